/*
 * Renders unpaid property bills, one row per PayItem with fee name, a fixed unpaid label, billing
 * period, remark and amount. The fee name comes from AppUtils using the bill's own type or, when
 * that is empty, the list-wide type given to the constructor. Rows are recycled through a
 * ViewHolder, so every view state, including whether the period line is visible, is set again on
 * each bind.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityPayList;
import com.cyvirel.app.common.AppUtils;

import java.util.List;

/**
 * 小区未缴账单 CommunityPayList
 * 只做展示，"去缴费"在列表页统一处理。
 */
public class CommunityPayAdapter_v1_1 extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CommunityPayList.PayItem> list;// 数据集合
	Context context;// 上下文
	int type = 0;// 列表的缴费类型 0物管缴费 2物业代缴，账单本身没有type时使用

	public CommunityPayAdapter_v1_1(Context ct, List<CommunityPayList.PayItem> list, int type) {
		this.inflater = LayoutInflater.from(ct);
		this.list = list;
		this.context = ct;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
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
			convertView = inflater.inflate(R.layout.item_community_pay_v1_1, parent, false);
			holder.payname = (TextView) convertView.findViewById(R.id.payname);
			holder.state = (TextView) convertView.findViewById(R.id.pay_state);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fee name key is item.type when present, else the adapter type as text; with item.type
		// empty and type 2 the lookup receives "2".
		final CommunityPayList.PayItem item = list.get(position);
		// 费用名称 按账单类型
		holder.payname.setText(AppUtils.getPayTitleName(context, TextUtils.isEmpty(item.type) ? "" + type : item.type));
		// Every bill in this list gets the same unpaid label.
		holder.state.setText(R.string.community_pay_nopay);
		// 账期 起始年月-截至年月，没有起始年度时不显示
		if (TextUtils.isEmpty(item.start_year)) {
			// Hidden when start_year is empty; the other branch sets VISIBLE again because a
			// recycled row may still be hidden from an earlier bill.
			holder.txt_date.setVisibility(View.GONE);
		} else {
			String year = context.getString(R.string.community_pay_txt6);
			String month = context.getString(R.string.community_pay_txt7);
			// Built as start year, year label, start month, month label, then " - " and the same
			// for the end, with both labels read from string resources.
			holder.txt_date.setText(item.start_year + year + item.start_month + month + " - " + item.end_year + year + item.end_month + month);
			holder.txt_date.setVisibility(View.VISIBLE);
		}
		holder.txt_address.setText(item.remark);// 备注
		// Prefixes the currency sign resource to the raw account string; no number formatting is
		// applied.
		holder.price.setText(context.getResources().getString(R.string.rmb_flag_YUAN) + item.account);
		return convertView;
	}

	/**
	 * 内部类
	 */
	class ViewHolder {
		TextView payname;// 费用名称
		TextView state;// 状态
		TextView txt_date;// 账期
		TextView txt_address;// 备注
		TextView price;// 应收金额
	}
}
