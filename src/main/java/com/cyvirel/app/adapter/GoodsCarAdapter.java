/*
 * Lists cart goods in the product-list row layout, letting the user open a product's detail screen
 * or change its quantity. Changes go to the hosting screen through a Handler, using
 * GoodsCarActivity's MSG_REDUICE, MSG_PLUS and MSG_STOCK codes. getView binds a row and attaches
 * listeners that read and update the on-screen count text, putting the row's Goods in msg.obj.
 * Lowering a count of 1 sends no message directly: showDelDialog asks first and sends the prepared
 * message, with arg1 holding the position, only if Delete is pressed. Other decrements send arg1
 * as -1. The listeners never write the Goods count field.
 */
package com.cyvirel.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrono.app.R;
import com.talrono.app.ui.GoodsCarActivity;
import com.talrono.app.ui.GoodsDetailActivity;
import com.cyvirel.app.bean.GoodsList.Goods;
import com.cyvirel.app.common.ImageloaderUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsCarAdapter extends BaseAdapter {

	private List<Goods> list;

	private Activity context;

	private LayoutInflater inflater;

	/**
	 * Must be non-null, since every quantity tap calls obtainMessage on it.
	 */
	private Handler handler;

	public GoodsCarAdapter(Activity context, List<Goods> list, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Reuses the product-list row layout but caches only the views this screen binds.
			convertView = inflater.inflate(R.layout.item_goods_list, parent, false);
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods_item);
			holder.iv_reduce = (ImageView) convertView.findViewById(R.id.iv_count_reduce);
			holder.iv_plus = (ImageView) convertView.findViewById(R.id.iv_count_plus);
			holder.tv_purchase = (TextView) convertView.findViewById(R.id.tv_purchase);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count_item);
			holder.tv_goods_title = (TextView) convertView.findViewById(R.id.tv_goods_title_item);
			holder.tv_goods_spec = (TextView) convertView.findViewById(R.id.tv_goods_params_item);
			holder.tv_goods_current_price = (TextView) convertView.findViewById(R.id.tv_goods_price_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Goods goodsCar = list.get(position);

		if (!TextUtils.isEmpty(goodsCar.is_purchase) && goodsCar.is_purchase.equals("1")) {
			holder.tv_purchase.setVisibility(View.VISIBLE);
		} else {
			holder.tv_purchase.setVisibility(View.GONE);
		}

		// A zero count hides the count and minus button with GONE, so they take no space.
		if (goodsCar.count != 0) {
			holder.tv_count.setVisibility(View.VISIBLE);
			holder.iv_reduce.setVisibility(View.VISIBLE);
		} else {
			holder.tv_count.setVisibility(View.GONE);
			holder.iv_reduce.setVisibility(View.GONE);
		}
		// Options differ from the product list's true, true, but share the same default drawable.
		ImageLoader.getInstance().displayImage(goodsCar.thumbnail, holder.iv_goods,
				ImageloaderUtils.getOptions(false, false, R.drawable.ic_default_goods_list));
		holder.tv_goods_title.setText(goodsCar.title);
		holder.tv_goods_spec.setText(goodsCar.subtitle);
		holder.tv_goods_current_price.setText(context.getResources().getString(R.string.rmb, goodsCar.sellers));
		holder.tv_count.setText(String.valueOf(goodsCar.count));
		// Tags are set on every bind: the count text tags the minus button, and minus and plus
		// both tag the count text, so listeners reach their siblings from the clicked view.
		holder.tv_count.setTag(holder.iv_reduce);
		holder.iv_reduce.setTag(holder.tv_count);
		holder.iv_plus.setTag(holder.tv_count);
		// Tapping the row opens the detail screen with the item's goods_id in the extras under the
		// key "goods_id".
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("goods_id", goodsCar.goods_id);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		holder.iv_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message code is set before branching, so both the dialog path and the direct
				// path send MSG_REDUICE.
				Message msg = handler.obtainMessage();
				msg.what = GoodsCarActivity.MSG_REDUICE;
				TextView tv_count = (TextView) v.getTag();
				int count = Integer.parseInt(tv_count.getText().toString());
				// At count 1 the text stays 1 and the message waits for confirmation, with arg1
				// holding the position. Otherwise the count drops, for example 3 to 2, and is sent
				// at once with arg1 -1 in place of a position.
				if (count == 1) {
					msg.arg1 = position;
					msg.obj = goodsCar;
					showDelDialog(msg);
				} else {
					count--;
					msg.obj = goodsCar;
					msg.arg1 = -1;
					tv_count.setText(String.valueOf(count));
					msg.obj = list.get(position);
					handler.sendMessage(msg);
				}
			}

		});
		holder.iv_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView tv_count = (TextView) v.getTag();
				// Empty count text is treated as 0 so parseInt does not throw.
				if (StringUtil.isEmpty(tv_count.getText().toString())) {
					tv_count.setText("0");
				}
				tv_count.setVisibility(View.VISIBLE);
				((ImageView) tv_count.getTag()).setVisibility(View.VISIBLE);
				int count = Integer.parseInt(tv_count.getText().toString());
				Message msg = handler.obtainMessage();
				// Limited goods check purchase_max first, then inventory. At the max only a toast
				// shows, and the message sent below keeps the zero what from obtainMessage.
				if (!TextUtils.isEmpty(goodsCar.is_purchase) && goodsCar.is_purchase.equals("1")) {
					// When is_purchase is "1", purchase_max must parse as an integer or parseInt
					// throws.
					int max = Integer.parseInt(goodsCar.purchase_max);
					if (count < max) {
						if (count < goodsCar.inventory) {
							count++;
							tv_count.setText(String.valueOf(count));
							msg.what = GoodsCarActivity.MSG_PLUS;
							msg.obj = goodsCar;
						} else {
							msg.what = GoodsCarActivity.MSG_STOCK;
						}
					} else {
						ToastUtil.showMessage(context, R.string.purchase_hint);
					}
				} else {
					if (count < goodsCar.inventory) {
						count++;
						tv_count.setText(String.valueOf(count));
						msg.what = GoodsCarActivity.MSG_PLUS;
						msg.obj = goodsCar;
					} else {
						msg.what = GoodsCarActivity.MSG_STOCK;
					}
				}
				// A message goes out on every plus tap, whichever branch ran.
				handler.sendMessage(msg);
			}

		});
		return convertView;
	}

	/**
	 * Shows a confirm dialog for the prepared message: Cancel only dismisses, so the message is
	 * never sent, and Delete dismisses before sending it, so the handler runs after the dialog is
	 * gone.
	 */
	private void showDelDialog(final Message msg) {
		final Dialog dialog = new Dialog(context, R.style.customDialogStyle);
		// Inflated with a null parent because the dialog itself hosts the view.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_middle_normal, null);
		dialog.setContentView(view);
		TextView content = (TextView) view.findViewById(R.id.tv_dialog_title);
		Button bt_dialog_left = (Button) view.findViewById(R.id.bt_dialog_left);
		Button bt_dialog_right = (Button) view.findViewById(R.id.bt_dialog_right);
		content.setText(R.string.shopcar_del_hint);
		bt_dialog_left.setText(R.string.cancel);
		bt_dialog_right.setText(R.string.delete);
		bt_dialog_left.setTextColor(context.getResources().getColor(R.color.common_text_color_blue));
		bt_dialog_right.setTextColor(context.getResources().getColor(R.color.common_text_color_blue));
		bt_dialog_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_dialog_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				handler.sendMessage(msg);
			}
		});
		dialog.show();
	}

	class ViewHolder {
		ImageView iv_goods;
		TextView tv_purchase;
		TextView tv_goods_title;
		TextView tv_goods_spec;
		ImageView iv_reduce;
		TextView tv_count;
		ImageView iv_plus;
		TextView tv_goods_current_price;

	}

}
