/*
 * Holds a goods page: an int id, a title and a list of Goods. Each Goods has 34 fields, 32 strings
 * plus the ints inventory and count, and implements Parcelable so whole objects can travel in
 * Android Parcels. writeToParcel and the private Parcel constructor must stay in lockstep: values
 * go out in an order unrelated to field declaration, and the constructor reads them back in that
 * same order with the same types. GoodsCarList reuses Goods for its list.
 */
package com.cyvirel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GoodsList {
	public int id;
	public String title;
	public List<Goods> list;

	public static class Goods implements Parcelable
	{
		public String id;//商品id
		public String title;//商品名称
		public String subtitle;//商品副标题
		public String supplier_id;//商品供应商所属id
		public String housing_id;//	楼盘id
		public String goods_id;//商品子编号父商品编号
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
		public String keyword;//商品关键字
		public String recommend;//商品推荐id,0为不推荐，1为推荐
		public String trademark_id;//商品商标id
		public String picture_carousel_1;//商品轮播图
		public String picture_carousel_2;//商品轮播图
		public String picture_carousel_3;//商品轮播图
		public String picture_carousel_4;//商品轮播图
		public String picture_carousel_5;//商品轮播图
		public String shop_id;//商品店铺id
		public String sku;//商品标识编号
		public String original;//商品原价
		public String details;//商品详情
		public String specifications;//商品规格
		public String sellers;
        /**
         * Starts at 0 for objects made with new. It is parcelled as the 31st value, so a count set
         * before writing arrives unchanged after reading.
         */
        public int count = 0;

	    /**
	     * Returns 0 since only strings and ints are written, with no file descriptors.
	     */
	    @Override
	    public int describeContents()
	    {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags){
			// The write order here is the contract: 34 values, starting with sellers rather than
			// id. The two ints sit at fixed slots, inventory 25th and count 31st, and must be read
			// with readInt at exactly those slots. Adding a field means appending a write here and
			// a matching read at the same position in the constructor.
			dest.writeString(sellers);
			dest.writeString(housing_id);
			dest.writeString(picture_carousel_1);
			dest.writeString(picture_carousel_2);
			dest.writeString(picture_carousel_3);
			dest.writeString(picture_carousel_4);
			dest.writeString(picture_carousel_5);
			dest.writeString(recommend);
			dest.writeString(type);
			dest.writeString(type2);
			dest.writeString(type3);
			dest.writeString(type4);
			dest.writeString(id);
			dest.writeString(title);
			dest.writeString(details);
			dest.writeString(keyword);
			dest.writeString(grounding);
			dest.writeString(top);
			dest.writeString(supplier_id);
			dest.writeString(shop_id);
			dest.writeString(sku);
			dest.writeString(specifications);
			dest.writeString(thumbnail);
			dest.writeString(update_time);
			dest.writeInt(inventory);
			dest.writeString(goods_id);
			dest.writeString(create_time);
			dest.writeString(original);
			dest.writeString(subtitle);
			dest.writeString(trademark_id);
	    	dest.writeInt(count);
			dest.writeString(is_purchase);
			dest.writeString(purchase_max);
			dest.writeString(purchase_min);
	    }

	    /**
	     * Android finds this static CREATOR by name when unparcelling Goods; newArray returns a
	     * typed array of the given size.
	     */
	    public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>()
	    {
	        @Override
	        public Goods createFromParcel(Parcel in)
	        {
	            return new Goods(in);
	        }

	        @Override
	        public Goods[] newArray(int size)
	        {
	            return new Goods[size];
	        }
	    };
	    /**
	     * The private Parcel constructor removes the implicit default one, so this no-arg
	     * constructor is what allows new Goods().
	     */
	    public Goods(){};
	    private Goods(Parcel in)
	    {
			// Mirrors writeToParcel slot by slot. The field initializer sets count to 0 first,
			// then readInt at slot 31 overwrites it.
			sellers = in.readString();
			housing_id = in.readString();
			picture_carousel_1 = in.readString();
			picture_carousel_2 = in.readString();
			picture_carousel_3 = in.readString();
			picture_carousel_4 = in.readString();
			picture_carousel_5 = in.readString();
			recommend = in.readString();
			type = in.readString();
			type2 = in.readString();
			type3 = in.readString();
			type4 = in.readString();
			id = in.readString();
			title = in.readString();
			details = in.readString();
			keyword = in.readString();
			grounding = in.readString();
			top = in.readString();
			supplier_id = in.readString();
			shop_id = in.readString();
			sku = in.readString();
			specifications = in.readString();
			thumbnail = in.readString();
			update_time = in.readString();
			inventory = in.readInt();
			goods_id = in.readString();
			create_time = in.readString();
			original = in.readString();
			subtitle = in.readString();
			trademark_id = in.readString();
	    	count = in.readInt();
			is_purchase = in.readString();
			purchase_max = in.readString();
			purchase_min = in.readString();
	    }
	}
}
