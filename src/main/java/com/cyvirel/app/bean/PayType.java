/*
 * Plain holder for one payment choice: a display name, an int resId and an int type.
 */
package com.cyvirel.app.bean;

public class PayType {
	public String name;
	public int resId;

	//0支付宝，1微信
	public int type;
}
