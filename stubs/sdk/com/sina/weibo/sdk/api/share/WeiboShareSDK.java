/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), used because that SDK is not served by a
 * package registry. Only the members the app uses are here.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new StandInAPI();
	}

	/**
	 * There is no Weibo app on this device and no Weibo web authorization behind this stand-in, so
	 * nothing is sent: each request answers false, and the web flow reports an error to its
	 * listener.
	 */
	private static class StandInAPI implements IWeiboShareAPI {

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return false;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			return false;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
				String token, WeiboAuthListener listener) {
			if (listener != null) {
				listener.onWeiboException(new WeiboException("Weibo sharing is not available"));
			}
			return false;
		}

		@Override
		public boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request handler) {
			// no Weibo app sends requests to this app
			return false;
		}
	}
}
