package com.cyvirel.app.bean;

import java.util.List;

public class GoodsSearchList {
	public Search list;

	/**
	 * recommend and result are two separate lists of the same SearchGoods type. Either one is null
	 * until assigned.
	 */
	public static class Search
	{
		public List<SearchGoods> recommend;
        public List<SearchGoods> result;

        /**
         * Not Parcelable, unlike GoodsList.Goods, so it cannot go into a Parcel as it is.
         */
        public static class SearchGoods
        {
    		public String id;//商品id
    		public String title;//商品名称
    		public String subtitle;//商品副标题
    		public String goods_id;//商品子编号父商品编号
    		public String housing_id;//	楼盘id
    		public String is_purchase;//是否需要采购1 为不需要有则需要
    		public String grounding;//是否上架 0,不上架，1.上架
    		public String thumbnail;//商品缩略图
    		public String type;//商品分类id
    		public String type2;//商品分类id
    		public String type3;//商品分类id
    		public String type4;//商品分类id
    		public String create_time;//商品生成时间
    		public String update_time;//上次更新时间
    		public String top;//是否置顶图片
    		public int inventory;//商品库存
    		public String purchase_max;//商品最大采购量
    		public String purchase_min;//商品最小采购量
    		public String keyworld;//商品关键字
    		public String recommend;//商品推荐id,0,为不推荐，1，为推荐
    		public String trademark_id;//商品商标id
    		public String picture_carousel_1;//商品轮播图
    		public String picture_carousel_2;//商品轮播图
    		public String picture_carousel_3;//商品轮播图
    		public String picture_carousel_4;//商品轮播图
    		public String picture_carousel_5;//商品轮播图
    		public String supplier_id;//商品供应商所属id
    		public String shop_id;//商品店铺id
    		public String sku;//商品标识编号
    		public String original;//商品原价
    		public String details;//商品详情
    		public String specifications;//商品规格
    		public String sellers;
    		/**
    		 * Starts at 0 for each new instance.
    		 */
    		public int count = 0;
        }
	}
}
