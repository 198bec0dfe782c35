/*
 * Wraps one defaultAddress under list, holding name, phone and address strings.
 */
package com.cyvirel.app.bean;

public class UserAddress_default {
	public defaultAddress list;

	public static class defaultAddress {
		public String name;//用户名称
		public String phone;//电话
		public String address;//地址
	}
}
