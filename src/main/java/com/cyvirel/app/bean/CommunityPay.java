package com.cyvirel.app.bean;

import java.util.List;

/**
 * Every amount and flag is a string. Parse price and coupon_price before arithmetic, and compare
 * coupon_id with "0" unless you parse it.
 */
public class CommunityPay {
	public List<Pay>list;
	
	/**
	 * Per their notes, both id and wid identify the payment.
	 */
	public static class Pay
	{
		public String id;//缴费ID或服务ID
		public String uuid;//内码
		public String uid;//用户id
		public String housing_id;//小区ID
		public String state;//状态0未支付；1已支付；
		public String is_status;//是否删除0:2:3:
		public String payname;//缴费类型
		public String score;//积分商城积分抵扣
		public String coupon_name;//优惠券名称
		public String ctime;//创建时间
		public String endDate;//缴费截至日期
		public String price;//缴费应付金额
		public String bill_head;//发票抬头
		public String wid;//改版后缴费ID
		public String coupon_id;//优惠卷id,coupon_id=0没使用优惠券，大于0的话使用了优惠券
		public String indays;//缴费期限原start_time,stop_time
		public String address;//房间号
		public String order_id;//订单号
		public String order_code;//订单号生成的随机数
		public String year;//缴费年度
		public String if_sync;//是否同步1未，2同步
		public String type;//缴费类别
		public String area_id;//期
		public String stime;//缴费年月
		public String score_dot;//	积分所占比例
		public String coupon_price;//代金券抵扣金额
		public String collectionEndDate;//收款截至日期
		public String title;//缴费类型
		public String account;//缴费账户
		public String totalAccount;//实际缴费
		public String from;//收费日期
		public String remark;//备注
		public String house_id;//房间名称
		public String startDate;//收款起始日期
	}
}
