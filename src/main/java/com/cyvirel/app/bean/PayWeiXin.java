/*
 * Wraps a WeiXin object under list that holds six string fields: appid, partnerid, prepayid,
 * noncestr, timestamp and paySign.
 */
package com.cyvirel.app.bean;

public class PayWeiXin {
	public WeiXin list;
	
	public static class WeiXin
	{
		public String appid;
	    public String partnerid;//商家ID
	    public String prepayid;//预支付订单
	    public String noncestr;
	    public String timestamp;//时间戳
	    public String paySign;//签名
	}
}
