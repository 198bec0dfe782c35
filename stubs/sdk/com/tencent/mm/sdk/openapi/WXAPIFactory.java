/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), used because that SDK is not served by a
 * package registry under these package names. Only the members the app uses are here.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** errCode the pay callback gets: the pay did not happen (no WeChat app to pay with) */
	public static final int ERR_USER_CANCEL = -2;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInAPI(context);
	}

	/**
	 * There is no WeChat app on this device. Nothing can be shared; a pay request is answered the
	 * way WeChat answers an app: its callback activity <package>.wxapi.WXPayEntryActivity is
	 * started with the result (here: not paid).
	 */
	private static class StandInAPI implements IWXAPI {
		private final Context context;

		StandInAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req instanceof PayReq) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra("errCode", ERR_USER_CANCEL);
				intent.putExtra("errStr", "WeChat is not installed");
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
			// nothing reached WeChat
			return false;
		}
	}
}
