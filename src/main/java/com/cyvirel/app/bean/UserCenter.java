/*
 * Wraps a UserCenterInfo under list that holds six string fields, myorder through tobeevaluated,
 * with no logic.
 */
package com.cyvirel.app.bean;

public class UserCenter {
	public UserCenterInfo list;

	public static class UserCenterInfo
	{
		public String myorder;
		public String tobpay;
		public String tobeshipped;
		public  String mycoupon;
		public String mysocre;
		public String tobeevaluated;
	}
}
