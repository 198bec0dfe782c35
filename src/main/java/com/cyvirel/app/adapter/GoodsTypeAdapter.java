/*
 * Backs a fixed category menu of eleven entries with hard-coded ids, built once when the adapter
 * is created. getView highlights whichever row's id equals the stored current id, so selection is
 * tracked by category id and not by position.
 */
package com.cyvirel.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.GoodsCategoryList;
import com.cyvirel.app.bean.GoodsCategoryList.GoodsCategory;

import java.util.ArrayList;
import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {

	private List<GoodsCategory> list;
	private Activity context;
	/**
	 * The selected category id, not a list position: getView compares it with category.id. -1
	 * matches no id, so nothing is highlighted until it is set. Example: setCurrentCategoryId(391)
	 * highlights the second row, and 0 highlights the first.
	 */
	private int currentCategoryId = -1;
	private LayoutInflater inflater;

	public GoodsTypeAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		initType();
	}

	/**
	 * Rows appear in the order they are added, and the ids follow no order. A caller turning a
	 * clicked position into an id should read getItem(position).id. Position 1 holds id 391, and
	 * position 5 holds id 1.
	 */
	private void initType() {
		list = new ArrayList<GoodsCategoryList.GoodsCategory>();
		GoodsCategory type1 = new GoodsCategory();
		GoodsCategory type2 = new GoodsCategory();
		GoodsCategory type3 = new GoodsCategory();
		GoodsCategory type4 = new GoodsCategory();
		GoodsCategory type5 = new GoodsCategory();
		GoodsCategory type6 = new GoodsCategory();
		GoodsCategory type7 = new GoodsCategory();
		GoodsCategory type8 = new GoodsCategory();
		GoodsCategory type9 = new GoodsCategory();
		GoodsCategory type10 = new GoodsCategory();
		GoodsCategory type11 = new GoodsCategory();
		type1.id = 0;
		type1.title = "精彩特惠";
		list.add(type1);
		type2.id = 391;
		type2.title = "优选水果";
		list.add(type2);
		type3.id = 290;
		type3.title = "风味熟食";
		list.add(type3);
		type4.id = 226;
		type4.title = "粮油调味";
		list.add(type4);
		type5.id = 312;
		type5.title = "冷藏冷冻";
		list.add(type5);
		type6.id = 1;
		type6.title = "方便速食";
		list.add(type6);
		type7.id = 136;
		type7.title = "酒水饮料";
		list.add(type7);
		type8.id = 479;
		type8.title = "休闲零食";
		list.add(type8);
		type9.id = 327;
		type9.title = "乳品冲调";
		list.add(type9);
		type10.id = 94;
		type10.title = "纸品清洁";
		list.add(type10);
		type11.id = 41;
		type11.title = "个人护理";
		list.add(type11);
	}
	
	public int getCurrentCategoryId() {
		return currentCategoryId;
	}

	/**
	 * Only stores the id. Rows change colour when the list next redraws, for example after
	 * notifyDataSetChanged.
	 */
	public void setCurrentCategoryId(int currentCategoryId) {
		this.currentCategoryId = currentCategoryId;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id returned is the position, not the category id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_goods_type, parent, false);
			holder.goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
			holder.left_line = (TextView) convertView.findViewById(R.id.left_line);
			holder.right_line = (TextView) convertView.findViewById(R.id.right_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsCategory category = list.get(position);
		holder.goods_type.setText(category.title);
		// Both branches set every view property, so a recycled row never keeps the highlight of
		// the row it showed before. The selected row shows the left line on a white background,
		// and every other row shows the right line on the grey f6 background with 66 text.
		if(category.id == currentCategoryId){//当前选中的
			holder.left_line.setVisibility(View.VISIBLE);
			holder.right_line.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
			holder.goods_type.setTextColor(context.getResources().getColor(R.color.bg_common_top));
		}else{
			holder.left_line.setVisibility(View.INVISIBLE);
			holder.right_line.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.text_color_f6));
			holder.goods_type.setTextColor(context.getResources().getColor(R.color.text_color_66));
		}
		return convertView;
	}

	class ViewHolder {
		TextView goods_type;
		TextView left_line,right_line;
	}

}
