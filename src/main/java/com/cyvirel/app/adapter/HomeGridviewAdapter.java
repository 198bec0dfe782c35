/*
 * Fills the home screen grid. Positions 0 to 9 each show two category images side by side, taken
 * from the first two entries of that item's categorys, and any higher position shows a plain
 * bottom layout with no data. Image taps send a local broadcast carrying the chosen category's id
 * under "id". Taps elsewhere on an image row send the same action with no extra.
 */
package com.cyvirel.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrono.app.R;
import com.cyvirel.app.bean.GoodsCategoryList.GoodsCategory;

import java.util.List;

public class HomeGridviewAdapter extends BaseAdapter {

	private List<GoodsCategory> list;
	private LayoutInflater inflater;
	private Activity context;
	AssetManager assetManager = null;

	public HomeGridviewAdapter(Activity context, List<GoodsCategory> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Has to agree with the position > 9 test in getView, so recycled views are never reused
	 * across the two layouts. Example: position 9 is type 0, and position 10 is type 1.
	 */
	@Override
	public int getItemViewType(int position) {
		return position > 9 ? 1 : 0;
	}

	class ViewHolder {
		private ImageView iv_good, iv_good1;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// The bottom layout needs no binding. Its holder only marks the view as inflated.
		if (position > 9) {
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.common_buttom, parent, false);
				convertView.setTag(holder);
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
			}

		} else {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_home_gridview, parent, false);
				holder.iv_good = (ImageView) convertView.findViewById(R.id.iv_good);
				holder.iv_good1 = (ImageView) convertView.findViewById(R.id.iv_good1);
				// Each image is set to half the parent's width by a quarter of it, a 2:1 box.
				// Example: a parent 1080 wide gives 540 by 270. The size is fixed when the row is
				// inflated.
				holder.iv_good.setLayoutParams(new LinearLayout.LayoutParams(parent.getWidth() / 2, parent.getWidth() / 4));
				holder.iv_good1.setLayoutParams(new LinearLayout.LayoutParams(parent.getWidth() / 2, parent.getWidth() / 4));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GoodsCategory goodsCategory = list.get(position);
			// Each category shown here must have at least two entries in categorys, because
			// indexes 0 and 1 are read on every bind.
			holder.iv_good.setImageResource(goodsCategory.categorys.get(0).resid);
			holder.iv_good1.setImageResource(goodsCategory.categorys.get(1).resid);
			holder.iv_good.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("talrono");
					// Each image's listener sends the id of the entry it displays, 0 for the left
					// image and 1 for the right.
					intent.putExtra("id", goodsCategory.categorys.get(0).id);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			});
			holder.iv_good1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("talrono");
					intent.putExtra("id", goodsCategory.categorys.get(1).id);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			});
			assetManager = context.getAssets();
			// A tap outside the two images sends the broadcast with no "id" extra.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent  = new Intent("talrono");
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			});
		}
		return convertView;
	}

}
