/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), used because that SDK is not served by a
 * package registry under these package names. Only the members the app uses are here.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	/** 分享请求, scene 选择会话或朋友圈 */
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
