package com.cyvirel.app.bean;

/**
 * A single Pay. It is a separate class from CommunityPay.Pay, though the fields are nearly the
 * same.
 */
public class CommunityPay_detail {
	public Pay list;
	
	public static class Pay
	{
		public String id;//缴费ID或服务ID
		public String uuid;//内码
		public String uid;//用户id
		public String housing_id;//小区ID
		public String state;//状态0未支付；1已支付；
		public String payname;//缴费类型
		public String score;//积分商城积分抵扣
		public String coupon_name;//优惠券名称
		public String wid;
		public String coupon_id;//优惠卷id,coupon_id=0没使用优惠券，大于0的话使用了优惠券
		public String order_id;//微信支付生成的orderID
		public String order_code;//全国公平竞争网订单号
		public String if_sync;//是否同步1或者2
		public String type;//缴费类别
		public String price;//缴费金额
		public String bill_head;//发票抬头
		public String indays;//缴费期限原start_time,stop_time
		public String address;//房间号
		public String year;//缴费年度
		public String collectionEndDate;//缴费截至日期
		public String ctime;//创建时间
		public String stime;//缴费年月
		public String endDate;//收款截至日期
		public String score_dot;//积分所占比例
		public String coupon_price;//代金券抵扣金额
		public String title;//缴费类型
		public String account;//缴费账户
		public String totalAccount;//实际缴费
		public String from;//收费日期
		public String remark;//备注
		public String area_id;//期
		public String house_id;//房间名称
		public String is_status;//是否删除0:1
		public String startDate;//收款起始日期
	}
}
