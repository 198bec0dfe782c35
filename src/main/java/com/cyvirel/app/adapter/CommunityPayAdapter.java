/*
 * Binds community fee payment entries to list rows and opens the payment order screen when an
 * unpaid row is tapped. getView recycles rows through a holder tag and builds the fee name, price,
 * address and status texts from the payment's codes via AppUtils. It hides the pay prompt for
 * status "2". The nested OnConvertViewClickListener turns tag keys on a row view into integer
 * positions for a subclass callback.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrono.app.R;
import com.talrono.app.ui.CommunityPay_orderActivity;
import com.cyvirel.app.bean.CommunityPay;
import com.cyvirel.app.common.AppUtils;

import java.util.List;

/**
 * 小区缴费 Pay
 * 
 */
public class CommunityPayAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CommunityPay.Pay> list;// 数据集合
	/**
	 * Used for the AppUtils resource lookups and for starting the payment order activity.
	 */
	Context context;// 上下文
	View.OnClickListener onClickListener;

	public CommunityPayAdapter(Context ct, List<CommunityPay.Pay> list) {
		this.inflater = LayoutInflater.from(ct);
		this.list = list;
		this.context = ct;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_community_pay,
					parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.txt_pay_title);
			holder.payname = (TextView) convertView
					.findViewById(R.id.payname);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.state = (TextView) convertView.findViewById(R.id.pay_state);
			holder.topay = (TextView) convertView.findViewById(R.id.txt_topay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// pay.title is only kept as a tag. The visible title is the year followed by the fixed
		// text "年预付单".
		final CommunityPay.Pay pay = list.get(position);
		holder.title.setTag(pay.title);
		holder.title.setText(pay.year+"年预付单");
		// The fee name is followed by the period in parentheses. Both parts come from AppUtils
		// lookups, one on pay.from and one on pay.indays.
		holder.payname.setText(AppUtils.getPayTitleName(context, pay.from)+"("+AppUtils.getPayMonthName(context, pay.indays)+")");
		holder.price.setText("¥"+pay.account);
		// The address prefix depends on pay.from and is joined directly to the remark with no
		// separator.
		holder.address.setText(AppUtils.getPayAddressName(context,pay.from)+pay.remark);
		holder.state.setText(AppUtils.getPayStutsName(context, pay.is_status));
		// 状态 "2" 时不显示缴费入口
		if (pay.is_status.equals("2")) {
			holder.topay.setVisibility(View.GONE);
		}else{
			// Visibility is set explicitly so that a recycled row which last showed a status "2"
			// entry gets its pay prompt back.
			holder.topay.setVisibility(View.VISIBLE);
		}
		
		// The listener is rebuilt on each bind to capture this row's payment. The field holds only
		// the last bound row's listener.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The status is checked again on tap. Rows with status "2" stay tappable but do
				// nothing, and other rows pass the payment id as the "ID" extra.
				if (!pay.is_status.equals("2")) {
					Intent go = new Intent();
					go.setClass(context, CommunityPay_orderActivity.class);
					go.putExtra("ID", pay.id);
					context.startActivity(go);
				}
			}
		};
		convertView.setOnClickListener(onClickListener);

		return convertView;

	}

	/**
	 * 内部类
	 */
	class ViewHolder {
		TextView title;// 标题
		TextView state;// 状态pay_state
		TextView payname;// 费用名称
		TextView price;// 单价
		TextView address;// 房号信息
		TextView topay;// 缴费
		TextView id;// 标识
	}

	/**
	 * 子项View.OnClickListener 点击事件封装类
	 */
	public abstract class OnConvertViewClickListener implements
			View.OnClickListener {
		/**
		 * positionIds holds tag keys, not positions. onClick resolves each key through
		 * convertView.getTag.
		 */
		private View convertView;
		private int[] positionIds;

		public OnConvertViewClickListener(View convertView, int... positionIds) {
			this.convertView = convertView;
			this.positionIds = positionIds;
		}

		@Override
		public void onClick(View v) {
			// Builds one entry per key, in the same order. For keys {k1, k2} it yields {tag(k1),
			// tag(k2)}. A key with no tag cannot be unboxed and throws.
			int[] realPositions = new int[positionIds.length];
			int len = realPositions.length;
			for (int i = 0; i < len; ++i) {
				realPositions[i] = (Integer) convertView
						.getTag(positionIds[i]);
			}
			onClickCallBack(v, realPositions);
		}

		public abstract void onClickCallBack(View v, int... realPositions);
	}
}
