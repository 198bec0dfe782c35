/*
 * Holds a list of Notice entries, each keeping id, title, ctime, company, is_status and stime as
 * strings.
 */
package com.cyvirel.app.bean;

import java.util.List;

public class CommunityNotice {
	public List<Notice>list;
	
	public static class Notice
	{
		public String id;
		public  String title;//标题
		public  String ctime;//时间
		public  String company;//发布机构
		public  String is_status;
		public  String stime;//二为时间
	}
}
