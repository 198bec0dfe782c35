/*
 * Two-level category tree. Each GoodsCategory has an int id, a title and a list of Category
 * entries, and each entry carries an int id, an image resource id, a title, a description and an
 * image path.
 */
package com.cyvirel.app.bean;

import java.util.List;

public class GoodsCategoryList {
	public List<GoodsCategory> list;

	public static class GoodsCategory
	{
		public int id;
		public String title;
		public List<Category> categorys;

        public static class Category
        {
        	public int id;//分类id
        	public int resid;//分类分类图片id
        	public String title;//分类分类名称
        	public String desc;//分类分类备注
        	public String pic_assets_url;//分类的分类图片
        }
	}
}
