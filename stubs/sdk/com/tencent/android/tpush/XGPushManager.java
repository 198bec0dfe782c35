/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), used because that SDK is not
 * served by a package registry. Only the members the app calls are here.
 */
package com.tencent.android.tpush;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class XGPushManager {

	private static final String PREFS = "xg_push_stand_in";
	private static final String KEY_TOKEN = "device_token";

	/**
	 * Registers this device. The token is made on the device once (random UUID hex) and kept in the
	 * app's own preferences, so it stays the same across starts. The callback arrives later on the
	 * main looper, as the real registration would.
	 */
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = sp.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_TOKEN, token).commit();
		}
		if (XGPushConfig.debug) {
			Log.d("XGPush", "register token " + token);
		}
		if (callback == null) {
			return;
		}
		final String result = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(result, 0);
			}
		});
	}
}
