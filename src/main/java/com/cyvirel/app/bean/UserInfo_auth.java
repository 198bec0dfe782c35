/*
 * Bean with one nested record of name, house, address, status, house and area ids.
 */
package com.cyvirel.app.bean;

/**
 * 用户认证信息
 */
public class UserInfo_auth {
	public info list;
	public static class info {
		public String name;
		public String house_name;
		public String address;
		public String status;
		public String house_id;
		public String area_id;
	}
}
