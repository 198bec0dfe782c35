/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), used because that SDK is not served by a
 * package registry under these package names. Only the members the app uses are here.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** 微信支付请求 */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
