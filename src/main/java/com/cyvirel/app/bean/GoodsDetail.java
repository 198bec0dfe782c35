package com.cyvirel.app.bean;

import java.util.List;

public class GoodsDetail {
	public Detail list;
	
	public static class Detail
	{
		public String id;
		public String title;//商品名称
		public String subtitle;//商品副标题
		public String housing_id;//	楼盘id
		public String is_purchase;//是否需要采购1 为不需要有则需要
		public String thumbnail;//商品缩略图
		public String type;//商品分类id
		public String type2;//商品分类id
		public String type3;//商品分类id
		public String type4;//商品分类id
		/**
		 * inventory is an int, while purchase_max and purchase_min are strings. Parse those before
		 * comparing them with inventory.
		 */
		public int inventory;//商品库存
		public String purchase_max;//商品最大采购量
		public String purchase_min;//商品最小采购量
		public String sellers;//商品卖点
		public String brand_name;//品牌名称
		public String picture_carousel_1;//商品轮播图
		public String picture_carousel_2;//商品轮播图
		public String picture_carousel_3;//商品轮播图
		public String picture_carousel_4;//商品轮播图
		public String picture_carousel_5;//商品轮播图
		public String original;//商品原价
		public String details;//商品详情
		public String specifications;//商品规格
		/**
		 * Null until assigned. Each entry holds only img_pic.
		 */
		public List<GoodsImage> images_list;
		
		public static class GoodsImage
		{
			public String img_pic;
		}
	}
}
