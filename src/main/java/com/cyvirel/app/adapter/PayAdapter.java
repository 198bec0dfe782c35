/*
 * Builds the list of payment methods shown as radio rows and tracks which row is selected. The
 * list is either passed in or built from four fixed methods. The cash-on-delivery method is
 * offered only when type is "order", and, in the coupon form, only when no coupon is used. The
 * selected row's position lives in index, which the radio listener updates and each getView reads
 * to check exactly one button; callers read it back through getSelectId.
 */
package com.cyvirel.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.PayType;

import java.util.ArrayList;
import java.util.List;

public class PayAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Position of the selected row, starting at 0, so the first method is preselected until the
	 * user taps another.
	 */
	private int index = 0;
	public boolean iscash=false;

	private List<PayType> list;
	private String type;

	/**
	 * Builds the fixed list. Cash on delivery is included only when type equals "order".
	 */
	public PayAdapter(Activity context, String type) {
		this.inflater = LayoutInflater.from(context);
		this.type = type;
		initData();
	}

	/**
	 * 添加支付方式
	 */
	public PayAdapter(Activity context, String type, boolean is_coupon) {
		this.inflater = LayoutInflater.from(context);
		this.type = type;
		initData(is_coupon);
	}

	/**
	 * Uses the caller's list as it is; type stays null, and no fixed entries are built.
	 */
	public PayAdapter(Activity context, List<PayType> lists) {
		this.inflater = LayoutInflater.from(context);
		this.list = lists;
	}

	/**
	 * Entries are added in type order 0, 1, 2 (and 3 when included), so a position in this list
	 * equals its PayType.type.
	 */
	private void initData() {
		list = new ArrayList<PayType>();
		PayType type_0 = new PayType();
		type_0.name = "支付宝支付";
		type_0.type = 0;
		type_0.resId = R.drawable.ic_pay_alipay;

		PayType type_1 = new PayType();
		type_1.name = "微信支付";
		type_1.type = 1;
		type_1.resId = R.drawable.ic_pay_wx;

		PayType type_2 = new PayType();
		type_2.name = "银联支付";
		type_2.type = 2;
		type_2.resId = R.drawable.ic_pay_card;

		PayType type_3 = new PayType();
		type_3.name = "货到付款";
		type_3.type = 3;
		type_3.resId = R.drawable.ic_pay_cash;

		list.add(type_0);
		list.add(type_1);
		list.add(type_2);
		if ("order".equals(type)) {
			list.add(type_3);
		}

	}

	/**
	 * 使用优惠券时不提供货到付款
	 * 
	 * @param is_coupon
	 *            true 不提供货到付款
	 */
	private void initData(boolean is_coupon) {
		list = new ArrayList<PayType>();
		PayType type_0 = new PayType();
		type_0.name = "支付宝支付";
		type_0.type = 0;
		type_0.resId = R.drawable.ic_pay_alipay;

		PayType type_1 = new PayType();
		type_1.name = "微信支付";
		type_1.type = 1;
		type_1.resId = R.drawable.ic_pay_wx;

		PayType type_2 = new PayType();
		type_2.name = "银联支付";
		type_2.type = 2;
		type_2.resId = R.drawable.ic_pay_card;

		PayType type_3 = new PayType();
		type_3.name = "货到付款";
		type_3.type = 3;
		type_3.resId = R.drawable.ic_pay_cash;

		list.add(type_0);
		list.add(type_1);
		list.add(type_2);
		// Example: type "order" with is_coupon true gives three entries, and with is_coupon false
		// gives four.
		if ("order".equals(type) && (!is_coupon)) {
			list.add(type_3);
		}

	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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

	/**
	 * Returns the list position, not PayType.type; the two match for the built-in lists but not
	 * necessarily for a list passed in.
	 */
	public int getSelectId() {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pay, parent, false);
			holder.rb_pay = (RadioButton) convertView.findViewById(R.id.rb_pay);
			holder.iv_pay = (ImageView) convertView.findViewById(R.id.iv_pay);
			holder.tv_pay_name = (TextView) convertView.findViewById(R.id.tv_pay_name);
			holder.tv_pay_desc = (TextView) convertView.findViewById(R.id.tv_pay_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayType pay = list.get(position);
		holder.iv_pay.setImageResource(pay.resId);
		holder.tv_pay_name.setText(pay.name);
		// The description is matched by the method's display name. INVISIBLE keeps its space so
		// every row lines up.
		if (pay.name.equals("货到付款")) {
			holder.tv_pay_desc.setVisibility(View.VISIBLE);
			holder.tv_pay_desc.setText("(只支持现金支付)");
		} else {
			holder.tv_pay_desc.setVisibility(View.INVISIBLE);
		}
		// Tapping anywhere in the row checks its radio button, which fires the listener below.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton rb = (RadioButton) v.findViewById(R.id.rb_pay);
				rb.setChecked(true);
			}
		});
		// Checking a button stores its position, and every change requests a redraw so the other
		// rows uncheck themselves. Because the listener is set before the setChecked calls below,
		// a state change made there also fires it; with false it only requests a redraw.
		holder.rb_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					index = position;
				}
				notifyDataSetChanged();
			}
		});
		// Checked state comes from index on every bind, so only the stored position shows as
		// selected, even on recycled rows.
		if (index == position) {
			holder.rb_pay.setChecked(true);
		} else {
			holder.rb_pay.setChecked(false);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_pay;
		private TextView tv_pay_name;
		private TextView tv_pay_desc;
		private RadioButton rb_pay;
	}

}
