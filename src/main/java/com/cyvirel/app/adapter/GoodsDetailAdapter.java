/*
 * Supplies an empty list body for the goods detail screen: getCount is always 0, so the list
 * creates no rows and getItem has nothing to return.
 */
package com.cyvirel.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 商品详情列表适配器。详情内容都在列表头部，本适配器没有数据行。
 */
public class GoodsDetailAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
