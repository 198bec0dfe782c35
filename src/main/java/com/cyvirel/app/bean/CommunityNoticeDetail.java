package com.cyvirel.app.bean;

public class CommunityNoticeDetail {
	/**
	 * One notice. Unlike Notice, it has no id field.
	 */
	public Detail list;
	
	public static class Detail
	{
		public  String title;//标题
		public  String content;//内容
		public  String ctime;//t添加日期
		public  String company;//发布机构
		public  String stime;//二为时间
		public  String housing_id;//	楼盘id
	}
}
