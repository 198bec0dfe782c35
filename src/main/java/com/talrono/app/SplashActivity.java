/*
 * Shows the splash layout, starts the location service and push registration, then after three
 * seconds opens the guide screen on the first launch or the main screen on later launches,
 * finishing itself either way. The push callback stores the device token and posts it to the
 * handler. The handler sends it to the server only for a logged-in user. The delayed redirect and
 * the handler both run on the main thread.
 */
package com.talrono.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talrono.app.service.locationService;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.net.ApiResult;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 程序启动界面
 * 
 * 
 */

public class SplashActivity extends BaseActivity {

	/**
	 * Message code the push callback uses to hand the registered token to the handler.
	 */
	private static final int MSG_PUSH = 100;

	Context context;

	/**
	 * Also receives the response to pushToken, which arrives with what 1 and falls through to
	 * default, so the server's reply is not acted on.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PUSH:
				// A token obtained while logged out is stored locally but not sent to the server.
				if (PreferencesUtils.isLogin()) {
					if (!StringUtil.isEmpty(msg.obj.toString())) {
						PreferencesUtils.put_XG_Token(msg.obj.toString());
						pushToken(msg.obj.toString());
					}
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;

		PreferencesUtils.putString("apkpath", "");
		Bundle mBundle = new Bundle();
		mBundle.putInt("pp", 136);
		Intent i = new Intent(this, locationService.class);
		i.putExtras(mBundle);
		startService(i);
		XGPushConfig.enableDebug(this, true);
		initXGPush();
		MobclickAgent.updateOnlineConfig(context);
		redirectAfterDelay();
	}

	private void initXGPush() {
		XGPushConfig.enableDebug(this, true);
		Context context = getApplicationContext();
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);

		// On success the token is saved at once and then routed through the handler, created on
		// the main thread, so the login check and network call run there rather than in the
		// callback.
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				PreferencesUtils.put_XG_Token(data + "");
				Message msg = handler.obtainMessage();
				msg.what = MSG_PUSH;
				msg.obj = data;
				handler.sendMessage(msg);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {

			}
		});
	}

	private void pushToken(String token) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://www.app-host.example/rest/Sys/");
		params.put("service_name", "regTocken");
		JSONObject json = new JSONObject();
		try {
			json.put("device_tocken", token);
			json.put("device_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("json", json);
		ApiResult.getInstance(this).getJsonRequest(context, handler, 1, params, null, null);
	}

	private void redirectAfterDelay() {
		// 判断是否是第一次开启应用
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The "count" preference records whether the app has been opened before: 0 on
				// first launch sends the user to the guide and writes 1, so every later launch
				// goes to the main screen.
				SharedPreferences preferences = getSharedPreferences("count", MODE_PRIVATE);
				int count = preferences.getInt("count", 0);
				if (0 == count) {
					// 跳转到引导界面
					redirectToGuide();
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("count", ++count);
					editor.commit();
				} else {
					// 跳转到主界面
					redirectToMain();
				}
			}
		}, 3000);

	}

	protected void redirectToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	protected void redirectToGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
}
