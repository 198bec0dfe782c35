/*
 * Data holder with a count string and a nested Advice class that carries a single id string.
 */
package com.cyvirel.app.bean;

public class CommunityAdvice_add {
	public String count;//报修ID
	
	public static class Advice
	{
		public String id;//意见建议ID
	}
}
