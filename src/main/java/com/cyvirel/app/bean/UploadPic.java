/*
 * Wraps a single uploadpic object whose only field is img_url.
 */
package com.cyvirel.app.bean;

public class UploadPic {
	public uploadpic list;
	
	public static class uploadpic
	{
		public String img_url;//图片
	}
}
