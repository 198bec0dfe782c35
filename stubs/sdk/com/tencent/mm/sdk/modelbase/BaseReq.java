/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), used because that SDK is not served by a
 * package registry under these package names. Only the members the app uses are here.
 */
package com.tencent.mm.sdk.modelbase;

/** 发给微信的请求 */
public abstract class BaseReq {

	public String transaction;
}
