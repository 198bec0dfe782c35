package com.cyvirel.app.bean;

import java.util.List;

/**
 * count is a string, so parse it before doing arithmetic with it.
 */
public class CommunityAdvice {
	public String count;//记录条数
	/**
	 * Null until assigned, so check it before iterating.
	 */
	public List<Advice> list;
	
	public static class Advice
	{
		public String id;//社区意见id
		public String state;
		public String ctime;//申请时间
		public String content;//提交的文字内容
		public String pic1;//上传的图片
		public String pic2;//上传的图片
		public String pic3;//上传的图片
		public String class_name;//意见分类名称
		public String is_status;
		public String type;//是：否匿名0=》否，1=》是
		public String context_type;//意见或建议提交内容
	}
}
