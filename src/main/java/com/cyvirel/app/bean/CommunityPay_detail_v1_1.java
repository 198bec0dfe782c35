/*
 * Holds a Pay_totalMoney under list: a total amount string, a start time in both formatted and
 * unix forms, and an others list of lt entries. Each lt carries its own id, amount, remark and
 * start and end times, again paired as formatted and unix strings.
 */
package com.cyvirel.app.bean;

import java.util.List;

public class CommunityPay_detail_v1_1 {
	public Pay_totalMoney list;
	
	public static class Pay_totalMoney
	{
		public String totalMoney;//总金额
		public String formatStartTime;//数据起始时间
		public String unixStartTime;//时间轴
		public List<lt>others;
	}
	public static class lt
	{
		public String id;//id
		public String is_status;//类型0,未同步的缴费，1,同步，2已经通知，3已经经费
		public String from;//起始时间
		public String wid;
		public String remark;//说明
		public String account;//缴费金额
		public String formatEndTime;//结束日期
		public String unixEndTime;//结束时期，时间轴
		public String formatStartTime;
		public String unixStartTime;
	}
}
