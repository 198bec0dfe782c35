/*
 * Wraps a Vison_info under list; all six of its fields, including type and url, are strings.
 */
package com.cyvirel.app.bean;

public class UpdateVison {
	public Vison_info list;
	
	public static class Vison_info
	{
		public String id;
		public String name;//	应用名称
		public String title;//版本更新简述
		public String mem;//更新内容
		public String type;//0=》覆盖安装	1=》可卸载
		public String url;
	}
}
