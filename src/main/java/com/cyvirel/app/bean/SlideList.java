package com.cyvirel.app.bean;

import java.util.List;

public class SlideList {
	public List<Slide> list;
	
	public static class Slide
	{
		public int id;
		public String create_time;//广告生成时间
		public String end_time;//广告结束时间
		public String ad_title;//广告名称
		public String ad_picture;//广告图片
		public int ad_id;//商品id
		/**
		 * An int code that is 0 when unset. Per the note, 1 means goods in the app and 2 means a
		 * web page.
		 */
		public int jump_type;//跳转类型：1，商品：1app 2廣告：2網頁
		public String jump_content;//跳转内容
		public String housing_id;//楼盘id
	}
}
