/*
 * Binds a list of orders to rows of an order-history list. Each row shows the order number, a
 * status label, the paid price and a freight note, plus an image strip filled by ImageShow from
 * the order's detail. The row's action button and pickup-code area depend on the receive_status
 * code. Clicks open other screens with the order id in a Bundle: the whole row opens the details
 * screen, and the button opens the payment or evaluation screen, depending on status.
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
import com.talrono.app.ui.OrderEvaluationActivity;
import com.talrono.app.ui.OrderPayActivity;
import com.cyvirel.app.bean.OrderList;
import com.cyvirel.app.common.ImageShow;
import com.cyvirel.app.common.StringUtil;

import java.util.List;

/**
 * 我的订单adapter
 * 
 */
public class MyOrderAdapter extends BaseAdapter {

	/**
	 * Shared by every row; each inflated view is built from it once and then recycled.
	 */
	private LayoutInflater inflater;
	/**
	 * Kept as an Activity because the click handlers start new activities from it and read string
	 * resources.
	 */
	private Activity context;
	/**
	 * Held by reference, so changes made by the caller show up after notifyDataSetChanged.
	 */
	private List<OrderList.Order> mList;

	public MyOrderAdapter(Activity context, List<OrderList.Order> list) {
		this.context = context;
		mList = list;
		this.inflater = LayoutInflater.from(context);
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
		return position;
	}

	/**
	 * On a new row, every child view is looked up once and stored in a ViewHolder kept as the
	 * view's tag; recycled rows read the holder back. All text and visibility are set again on
	 * each call, because a recycled row still carries the last order's values.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_my_order_listview_item,
					parent, false);
			holder.orderID = (TextView) convertView.findViewById(R.id.order_time_tv);
			holder.orderState = (TextView) convertView.findViewById(R.id.order_state);
			holder.orderPrice = (TextView) convertView.findViewById(R.id.order_price);
			holder.orderTakeNumRl = (RelativeLayout) convertView
					.findViewById(R.id.order_take_num_rl);
			holder.orderTakeNum = (TextView) convertView
					.findViewById(R.id.order_take_num);
			holder.orderToAction = (Button) convertView
					.findViewById(R.id.order_to_action);
			holder.order_freight = (TextView) convertView
					.findViewById(R.id.order_freight);
			holder.missing_img_ll = (RelativeLayout) convertView
					.findViewById(R.id.missing_img_ll);
			holder.missing_img = (ImageView) convertView
					.findViewById(R.id.missing_img);
			holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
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
		// Both values are final so the click listeners below can capture them; they are re-created
		// on each bind, so a recycled row always acts on the order it now shows.
		final String style = mList.get(position).receive_status;
		final OrderList.Order order = mList.get(position);
		
		// freight is a numeric string, and parseDouble throws on anything non-numeric. Empty, zero
		// or negative hides the label. A positive value is cut to whole units, e.g. "8.5" is shown
		// with 8 inside parentheses.
		if(!StringUtil.isEmpty(order.freight)){
			if(Double.parseDouble(order.freight) <= 0){
				holder.order_freight.setVisibility(View.GONE);
			}else{
				holder.order_freight.setVisibility(View.VISIBLE);
				holder.order_freight.setText("(" 
				+ context.getString(R.string.order_feight, (int)Double.parseDouble(order.freight))
				 + ")");
				
			}
		}else{
			holder.order_freight.setVisibility(View.GONE);
		}
		
		// Status codes "0" to "5" each set the label and price; only "0" (pay) and "2" (evaluate)
		// show the action button, and only "1" shows the pickup-code area, filled from captchas.
		if (style.equals("0")) {
			holder.orderState.setText("待支付");
			holder.orderTakeNumRl.setVisibility(View.GONE);
			holder.orderToAction.setVisibility(View.VISIBLE);
			holder.orderToAction.setText("去支付");
			holder.orderPrice.setText("¥" + order.pay_price);
			holder.orderID.setText(context.getResources().getString(R.string.order_id,
					order.order_id));
		} else if (style.equals("1")) {
			holder.orderState.setText("待发货");
			holder.orderTakeNumRl.setVisibility(View.VISIBLE);
			holder.orderToAction.setVisibility(View.GONE);
			holder.orderTakeNum.setText(order.captchas);
			holder.orderPrice.setText("¥" + order.pay_price);
			holder.orderID.setText(context.getResources().getString(R.string.order_id,
					order.order_id));
		} else if (style.equals("2")) {
			holder.orderState.setText("待评价");
			holder.orderTakeNumRl.setVisibility(View.GONE);
			holder.orderToAction.setVisibility(View.VISIBLE);
			holder.orderToAction.setText("评价");
			holder.orderPrice.setText("¥" + order.pay_price);
			holder.orderID.setText(context.getResources().getString(R.string.order_id,
					order.order_id));
		} else if (style.equals("3")) {
			holder.orderState.setText("已完成");
			holder.orderTakeNumRl.setVisibility(View.GONE);
			holder.orderToAction.setVisibility(View.GONE);
			holder.orderPrice.setText("¥" + order.pay_price);
			holder.orderID.setText(context.getResources().getString(R.string.order_id,
					order.order_id));
		} else if (style.equals("4")) {
			holder.orderState.setText("已拒收");
			holder.orderTakeNumRl.setVisibility(View.GONE);
			holder.orderToAction.setVisibility(View.GONE);
			holder.orderPrice.setText("¥" + order.pay_price);
			holder.orderID.setText(context.getResources().getString(R.string.order_id,
					order.order_id));
		} else if (style.equals("5")) {
			holder.orderState.setText("已取消");
			holder.orderTakeNumRl.setVisibility(View.GONE);
			holder.orderToAction.setVisibility(View.GONE);
			holder.orderPrice.setText("¥" + order.pay_price);
			holder.orderID.setText(context.getResources().getString(R.string.order_id,
					order.order_id));
		}

		// The image-area views and the order's detail are handed to ImageShow, which decides how
		// they are shown.
		ImageShow.matchImage(holder.missing_img_ll, holder.missing_img,
				holder.tv_goods, holder.all_img_ll, holder.img1, holder.img2,
				holder.img3, holder.img4, holder.img5, order.detail);
		
		holder.orderToAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is shown only for status "0" and "2", so those are the only cases
				// handled. The payment screen gets a time range joined with " - ", e.g. start
				// "9:00" and end "11:00" give "9:00 - 11:00".
				if (style.equals("0")) {
					Bundle b = new Bundle();
					b.putString("order_id", order.order_id);
					b.putString("type", "order");
					b.putString("pay", order.pay_price);
					b.putString("time", order.s_delivery_time + " - " + order.d_delivery_time);
					b.putString("code", order.captchas);
					Intent intent = new Intent(context, OrderPayActivity.class);
					intent.putExtras(b);
					context.startActivity(intent);
				} else if (style.equals("2")) {	
					Bundle b = new Bundle();
					b.putString("order_id", order.order_id);
					Intent intent = new Intent(context, OrderEvaluationActivity.class);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			}
		});
		
		// A tap anywhere else on the row opens the details screen, passing only the order id.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("order_id", order.order_id);
				Intent intent = new Intent(context, OrderDetailsActivity.class);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {

		private TextView orderID;// 订单编号
		private TextView orderState;// 订单状态
		private TextView orderTakeNum;// 提货码
		private RelativeLayout orderTakeNumRl;//提货码父布局
		private TextView orderPrice;// 订单金额
		private TextView order_freight;//运费
		private Button orderToAction;// 去付款或评价

		private RelativeLayout missing_img_ll;
		private ImageView missing_img;
		private TextView tv_goods;
		private LinearLayout all_img_ll;
		private ImageView img1, img2, img3, img4, img5;

	}

}
