/*
 * Binds a list of after-sale orders to list rows, reusing each row's child views through a holder
 * stored as the view's tag. Each row shows the freight, a status label chosen by the order's
 * refund code, the price, the time and the product images. It then wires two click targets, both
 * keyed by the order id. The action button opens the refund detail screen, and a tap on the whole
 * row opens the order detail screen.
 */
package com.cyvirel.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrono.app.R;
import com.talrono.app.ui.OrderDetailsActivity;
import com.talrono.app.ui.RufundDetailActivity;
import com.cyvirel.app.bean.OrderList;
import com.cyvirel.app.common.ImageShow;

import java.util.List;

/**
 * 售后单
 * 
 */
public class AfterSaleOrderAdapter extends BaseAdapter {
	/**
	 * Kept as an Activity because it is used both to read string resources and to start the two
	 * detail screens.
	 */
	private Activity context;
	/**
	 * Held by reference. getCount and getView read it directly, so it must not be null.
	 */
	private List<OrderList.Order> mList;
	private LayoutInflater inflater;

	public AfterSaleOrderAdapter(Activity context, List<OrderList.Order> list) {
		this.context = context;
		this.mList = list;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once. Recycled rows take the
		// same holder back from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_my_order_listview_item, parent, false);

			holder.orderTime = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.orderState = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.orderPrice = (TextView) convertView
					.findViewById(R.id.order_price);
			holder.orderToAction = (Button) convertView
					.findViewById(R.id.order_to_action);
			holder.orderFreight = (TextView) convertView
					.findViewById(R.id.order_freight);

			holder.missing_img_ll = (RelativeLayout) convertView
					.findViewById(R.id.missing_img_ll);
			holder.missing_img = (ImageView) convertView
					.findViewById(R.id.missing_img);
			holder.tv_goods = (TextView) convertView
					.findViewById(R.id.tv_goods);
			holder.all_img_ll = (LinearLayout) convertView
					.findViewById(R.id.all_img_ll);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.img4);
			holder.img5 = (ImageView) convertView.findViewById(R.id.img5);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so that the click listeners built below capture this row's refund code for this
		// bind.
		final int style = mList.get(position).refund;

		final OrderList.Order order = mList.get(position);
		// Freight is a numeric string. A positive value shows the freight label with the amount
		// truncated to an int, so "12.8" is shown as 12. "0" or a negative value hides the label.
		// A null or non-numeric string makes parseDouble throw.
		if (Double.parseDouble(order.freight) > 0) {

			holder.orderFreight.setVisibility(View.VISIBLE);
			holder.orderFreight.setText("("
					+ context.getString(R.string.order_feight,
							(int) Double.parseDouble(order.freight)) + ")");

		} else {
			holder.orderFreight.setVisibility(View.GONE);
		}
		// 售后单类型 0：已取消 1：待退款 2：已退款
		if (style == 1) {
			holder.orderState.setText("待退款");
			holder.orderToAction.setVisibility(View.VISIBLE);
			holder.orderToAction.setText("退款详情");

			holder.orderPrice.setText("¥" + order.pay_price);
			holder.orderTime.setText(order.order_time);
		} else if (style == 2) {
			holder.orderState.setText("已退款");
			holder.orderToAction.setVisibility(View.VISIBLE);
			holder.orderToAction.setText("退款详情");

			holder.orderPrice.setText("¥" + order.pay_price);
			holder.orderTime.setText(order.order_time);

		} else if (style == 0) {
			holder.orderState.setText("已取消");
			holder.orderToAction.setVisibility(View.GONE);

			holder.orderPrice.setText("¥" + order.pay_price);
			holder.orderTime.setText(order.order_time);
		}

		// Passes the row's image containers, the five picture slots and the order's detail to
		// ImageShow.matchImage, which fills the product picture area.
		ImageShow.matchImage(holder.missing_img_ll, holder.missing_img,
				holder.tv_goods, holder.all_img_ll, holder.img1, holder.img2,
				holder.img3, holder.img4, holder.img5, order.detail);

		// Listeners are set on every bind and replace those from the row's previous use, so a
		// recycled row opens the order it now shows. The refund screen receives the code as the
		// int extra "style".
		holder.orderToAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RufundDetailActivity.class);
				Bundle b = new Bundle();
				b.putInt("style", style);
				b.putString("order_id", order.order_id);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		// A tap on the row opens the order details with is_refund set to true and the refund code
		// passed as a string under sel_id, so code 2 becomes "2".
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("order_id", order.order_id);
				b.putString("sel_id", style + "");
				b.putBoolean("is_refund", true);
				Intent intent = new Intent(context,
						OrderDetailsActivity.class);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		return convertView;

	}

	/**
	 * Caches one row's child views. img1 to img5 are the fixed picture slots handed to ImageShow.
	 */
	class ViewHolder {
		private TextView orderTime;
		private TextView orderState;
		private TextView orderPrice;
		private TextView orderFreight;
		private TextView tv_goods;
		private Button orderToAction;
		private RelativeLayout missing_img_ll;
		private ImageView missing_img;
		private LinearLayout all_img_ll;

		private ImageView img1;
		private ImageView img2;
		private ImageView img3;
		private ImageView img4;
		private ImageView img5;
	}

}
