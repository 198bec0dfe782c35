/*
 * Wraps a nested Alipay object under list that holds ten string fields, such as partner,
 * sign_type, out_trade_no, subject and total_fee, with no logic to build or check them.
 */
package com.cyvirel.app.bean;

public class PayAlipay {
	public Alipay list;

	public static class Alipay
	{
	    public String partner;// 账号
	    public String seller_id;
	    public String payment_type;
	    public String notify_url;
	    public String _input_charset;
	    public String sign_type;
	    public String out_trade_no;// 订单号
	    public String subject;// 商品名称
	    public String total_fee;// 订单金额
	    public String body;// 商品描述
	}
}
