package com.cyvirel.app.bean;

import java.util.List;

public class CommunityPayList_paid {
	public List<PayItem_paid> list;
	/**
	 * Paid entries carry no id. year and start_year are separate strings.
	 */
	public static class PayItem_paid
	{
		public String pay_time;//实际交费年月
		public String remark;//b备注
		public String from;//e起始日期
		public String account;//缴费金额
		public String year;//年份
		public String start_month;//起始月
		public String start_year;//起始年
	}
}
