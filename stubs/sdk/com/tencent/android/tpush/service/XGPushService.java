/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), used because that SDK is not
 * served by a package registry. The push channel service: it has no server to listen to, so it
 * does nothing.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
