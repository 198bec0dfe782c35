/*
 * Wraps one House under list whose only field is an id string.
 */
package com.cyvirel.app.bean;

public class CommunityHousewifery_add {
	public House list;
	
	public static class House
	{
		public String id;//家政服务id
	}
}
