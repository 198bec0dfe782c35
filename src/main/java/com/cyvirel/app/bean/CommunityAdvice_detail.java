package com.cyvirel.app.bean;

import java.util.List;

public class CommunityAdvice_detail {
	/**
	 * Holds a single record, not a List, unlike CommunityAdvice.
	 */
	public LIST list;
	
	public static class LIST
	{
		public String id;//意见建议id
		public String state;
		public String ctime;//申请时间
		public String content;//提交的文字内容
		public String pic1;//上传的图片
		public String pic2;//上传的图片
		public String pic3;//上传的图片
		public String class_name;//意见分类名称
		public String is_status;//是否跟进
		public String type;//是否匿名0=》否，1=》是
		public String context_type;//意见或建议提交内容
		//前台物业意见反馈
		public List<backdata> feedback;
	}
	
	/**
	 * One entry of feedback. Both dtime and rtime carry a time.
	 */
	public static class backdata
	{
		public String dtime;//反馈时间
		public String r_name;//反馈人姓名
		public String content;//内容
		public String rtime;//反馈时间
	}
}
