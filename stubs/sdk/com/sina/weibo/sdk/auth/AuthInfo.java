/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), used because that SDK is not served by a
 * package registry. Only the members the app uses are here.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** 授权参数: app key, 回调地址和权限 */
public class AuthInfo {

	final String appKey;
	final String redirectUrl;
	final String scope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
