/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), used because the version the app
 * was written for is not served by a package registry (the served 6.0.1 lacks updateOnlineConfig).
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** 更新在线参数: no Umeng account/server is configured, so there is nothing to fetch. */
	public static void updateOnlineConfig(Context context) {
	}
}
