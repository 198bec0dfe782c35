/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), used because that SDK is not served by a
 * package registry. Only the members the app uses are here.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

	public String transaction;
	public WeiboMultiMessage multiMessage;
}
