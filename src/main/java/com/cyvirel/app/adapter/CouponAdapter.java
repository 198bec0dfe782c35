/*
 * Binds a list of coupons to list rows, inflating item_coupon only for new rows and caching its
 * child views in a ViewHolder kept as the row's tag. getView picks one of two styles from each
 * coupon's sel_id: "1" shows the unused marker with red-toned price and label, while "2" and "3"
 * grey the row and label it used or expired. Any other sel_id sets no styling, so the row keeps
 * whatever a recycled view last showed. The list is held by reference, so changes to it only
 * appear after the adapter is notified.
 */
package com.cyvirel.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.CouponList.Coupon;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private List<Coupon> list;

	private Activity context;

	private LayoutInflater inflater;

	private int from = -1;

	public CouponAdapter(Activity context, List<Coupon> list, int from) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.from = from;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list's order or size changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a null convertView is inflated; recycled rows reuse the holder from their tag and
		// skip every findViewById lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with false gives the row the list's layout params without attaching
			// it, which the adapter contract requires.
			convertView = inflater.inflate(R.layout.item_coupon, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_coupon_title);
			holder.price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
			holder.price_flag = (TextView) convertView.findViewById(R.id.tv_coupon_flag);
			holder.date_time = (TextView) convertView.findViewById(R.id.tv_coupon_date_time);
			holder.unuse = (TextView) convertView.findViewById(R.id.tv_coupon_unuse);
			holder.type = (TextView) convertView.findViewById(R.id.tv_coupon_type);
			holder.rl_coupon = (RelativeLayout) convertView.findViewById(R.id.rl_coupon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// sel_id must be non-null, because equals is called on it directly below.
		Coupon coupon = list.get(position);
		holder.title.setText(coupon.coupon_title);
		// coupon_alert_endtime is a format string that receives e_time as its argument.
		holder.date_time.setText(context.getResources().getString(R.string.coupon_alert_endtime, coupon.e_time));
		holder.price.setText(coupon.coupon_price);
		// Each styled property is set in both branches so a recycled row carries no colors or
		// background from its previous coupon.
		if (coupon.sel_id.equals("1")) {
			holder.unuse.setVisibility(View.VISIBLE);
			holder.rl_coupon.setBackgroundResource(R.drawable.ic_coupon_unuse);
			holder.type.setText(context.getString(R.string.coupon_unuse));
			holder.price_flag.setTextColor(context.getResources().getColor(R.color.bg_common_top));
			holder.price.setTextColor(context.getResources().getColor(R.color.bg_common_top));
			holder.type.setBackgroundResource(R.drawable.bt_red_white_cornor_unselctor);
			holder.type.setTextColor(context.getResources().getColor(R.color.bg_common_top));
			holder.type.setText(context.getString(R.string.coupon_unuse));
		} else if (coupon.sel_id.equals("2") || coupon.sel_id.equals("3")) {// 3: expired, greyed as a used one
			holder.unuse.setVisibility(View.GONE);
			holder.rl_coupon.setBackgroundResource(R.drawable.ic_coupon_use);
			holder.type.setBackgroundResource(R.drawable.bt_gray_white_cornor_unselctor);
			holder.price_flag.setTextColor(context.getResources().getColor(R.color.text_color_coupon_gray));
			holder.price.setTextColor(context.getResources().getColor(R.color.text_color_coupon_gray));
			holder.type.setTextColor(context.getResources().getColor(R.color.common_text_color_99));
			// Only the label differs between the two states: coupon_use for "2", coupon_expired
			// for "3".
			holder.type.setText(context.getString(coupon.sel_id.equals("2") ? R.string.coupon_use : R.string.coupon_expired));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private TextView price;
		private TextView price_flag;
		private TextView date_time;
		private TextView unuse;
		private TextView type;
		private RelativeLayout rl_coupon;
	}

}
