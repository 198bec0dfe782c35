/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), used because that SDK is not served by a
 * package registry. Only the members the app uses are here.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	/** 处理微博客户端发来的请求 */
	interface Request {
	}
}
