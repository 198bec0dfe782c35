/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), used because that SDK is not served by a
 * package registry under these package names. Only the members the app uses are here.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** 消息内容的类型, 如网页 */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public byte[] thumbData;
	public String title;
	public String description;
}
