package com.cyvirel.app.bean;

import java.util.List;

public class CommunityPayList {
	public List<PayItem> list;
	/**
	 * account (amount due) and totalAccount (amount received) are strings, so parse both before
	 * comparing them.
	 */
	public static class PayItem
	{
		public String id;//交费记录主键
		public String order_code;//该订单的唯一编码
		public String housing_id;//楼盘id
		public String bill_head;//发票抬头
		public String house_id;//房屋ID
		public String area_id;//期
		public String uuid;//房间名称
		public String uid;//房间地址
		public String order_id;//微信支付返回的订单ID
		public String account;//应收金额
		public String remark;//备注
		public String stime;//收款时间
		public String collectionEndDate;//收款截至时间
		public String from;//收款日期
		public String ctime;//申请时间
		public String type;//类型0：为物业费收费,1：停车费,2：代理人报账,3：干扰费,4 借款,5：退款,6 物理办公费,40:活动费,其他为物业自定义类型
		public String wid;//改版后缴费ID
		public String totalAccount;//收款金额实收
		public String is_status;//是否删除
		public String endDate;//缴费年报
		public String startDate;//收费起始年报
		public String if_sync;//是否同步1未，2同步
		public String score;//积分商城所抵扣的积分数，score=0即没使用积分
		public String score_dot;//积分所占比例
		public String coupon_id;//优惠卷id,coupon_id=0
		public String coupon_price;//抵扣代金券的金额(积分所占部分的比例)
		public String coupon_name;//抵用代金券名字
		/**
		 * The year and month bounds are four separate strings; a range needs start_year with
		 * start_month and end_year with end_month.
		 */
		public String start_year;//起始年度
		public String end_year;//截至年度
		public String start_month;//起始月份
		public String end_month;//截至月份
	}
}
