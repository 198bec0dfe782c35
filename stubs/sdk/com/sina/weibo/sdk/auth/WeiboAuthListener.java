/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), used because that SDK is not served by a
 * package registry. Only the members the app uses are here.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/** 微博授权结果回调 */
public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
