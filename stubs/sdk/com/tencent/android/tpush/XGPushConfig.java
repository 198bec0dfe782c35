/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), used because that SDK is not
 * served by a package registry. Only the members the app calls are here.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static boolean debug;

	/** 打开或关闭推送日志 */
	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}
}
