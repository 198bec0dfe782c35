/*
 * Binds paid community fee records to list rows, recycling them through a holder stored as the
 * view's tag. Two constructor flags stay fixed for the adapter's lifetime and steer every row.
 * type picks the property or parking title string. isYear picks a whole-year label built from the
 * record's year or a monthly label built from its start year and month. isYear also hides the
 * payment date lines for whole-year records.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityPayList_paid;

import java.util.List;

/**
 * 小区缴费记录 CommunityPayList_paid
 * 
 */
public class CommunityPayAdapter_paid_v1_1 extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CommunityPayList_paid.PayItem_paid> list;// 数据集合
	Context context;// 上下文
	/**
	 * Only 0 selects the property title. Any other value falls into the parking branch.
	 */
	int type = 0;// 缴费类型 0物业1停车
	/**
	 * Besides the label format, false makes the payment date lines visible.
	 */
	boolean isYear = true;// 缴费方式 true 全年 false 分月
	View.OnClickListener onClickListener;

	/**
	 * selected becomes type and isyear becomes isYear. Neither changes afterwards, so switching
	 * mode needs a new adapter.
	 */
	public CommunityPayAdapter_paid_v1_1(Context ct, List<CommunityPayList_paid.PayItem_paid> list, int selected, boolean isyear) {
		this.inflater = LayoutInflater.from(ct);
		this.list = list;
		this.context = ct;
		this.type = selected;
		this.isYear = isyear;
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
			convertView = inflater.inflate(R.layout.item_community_pay_paid_v1_1, parent, false);
			holder.payname = (TextView) convertView.findViewById(R.id.payname);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
			holder.txt_date_alert = (TextView) convertView.findViewById(R.id.txt_date_alert);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommunityPayList_paid.PayItem_paid item = list.get(position);
		// 记录展示
		if (type == 0) {
			// 物业缴费
			if (isYear) {
				// 全年
				holder.payname.setText(item.year + context.getString(R.string.community_pay_txt6) + context.getString(R.string.community_pay_title1));
			} else {
				// The monthly label concatenates the start year, the year suffix string, the start
				// month, the month suffix string and the fee title, with no spaces.
				holder.payname.setText(item.start_year + context.getString(R.string.community_pay_txt6) + item.start_month + context.getString(R.string.community_pay_txt7) + context.getString(R.string.community_pay_title1));
			}
		} else {
			// 停车缴费
			if (isYear) {
				// Uses the same two formats as the property branch, with the parking title string
				// in place of title1.
				holder.payname.setText(item.year + context.getString(R.string.community_pay_txt6) + context.getString(R.string.community_pay_title3));
			} else {
				holder.payname.setText(item.start_year + context.getString(R.string.community_pay_txt6) + item.start_month + context.getString(R.string.community_pay_txt7) + context.getString(R.string.community_pay_title3));
			}
		}
		holder.txt_address.setText(item.remark);// txt_address地址
		// The currency prefix comes from a string resource, and the account is appended as given.
		holder.price.setText(context.getResources().getString(R.string.rmb_flag_YUAN) + item.account);
		holder.txt_date.setText(item.pay_time);
		// Visibility is set in both branches so that recycled rows follow the current mode. The
		// date text is filled even when it is hidden.
		if (isYear) {
			holder.txt_date_alert.setVisibility(View.GONE);
			holder.txt_date.setVisibility(View.GONE);
		} else {
			holder.txt_date_alert.setVisibility(View.VISIBLE);
			holder.txt_date.setVisibility(View.VISIBLE);
		}

		return convertView;

	}

	/**
	 * 内部类
	 */
	class ViewHolder {

		TextView payname;// 费用名称
		TextView price;// 单价
		TextView txt_address;
		TextView txt_date_alert;
		TextView txt_date;

	}

	/**
	 * 子项 View.OnClickListener 点击事件封装类
	 */
	public abstract class OnConvertViewClickListener implements View.OnClickListener {
		/**
		 * This is the same tag-to-position helper as in CommunityPayAdapter. On click, each key in
		 * positionIds is read as an Integer tag of convertView.
		 */
		private View convertView;
		private int[] positionIds;

		public OnConvertViewClickListener(View convertView, int... positionIds) {
			this.convertView = convertView;
			this.positionIds = positionIds;
		}

		@Override
		public void onClick(View v) {
			int[] realPositions = new int[positionIds.length];
			int len = realPositions.length;
			for (int i = 0; i < len; ++i) {
				// Every key must map to an Integer tag, because a missing tag cannot be unboxed.
				realPositions[i] = (Integer) convertView.getTag(positionIds[i]);
			}
			onClickCallBack(v, realPositions);
		}

		public abstract void onClickCallBack(View v, int... realPositions);
	}
}
