package com.cyvirel.app.bean;

public class CommunityPay_order {
	public Pay_order list;
	
	public static class Pay_order
	{
		public String id;//缴费单ID或服务ID
		public String order_code;//全国公平竞争网订单号
		public String totalMoney;//缴费总金额
		/**
		 * For example, totalMoney 100 with a penalty of 5 gives payMoney 105.
		 */
		public String payMoney;//收费应缴金额=总金额+违约金
		public String status;//0未支付等于2 1已支付
		public String success;//是否预约成功
		public String coupon_price;//代金券抵扣金额
	}
}
