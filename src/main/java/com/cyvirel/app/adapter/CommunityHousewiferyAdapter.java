/*
 * Shows the user's housekeeping bookings in a ListView: service class, status text, booked date
 * and time, and address per row. getView reuses rows through a ViewHolder tag and binds the
 * Housewifery at the row's position, and getItem returns that same object. The status code is
 * turned into text through AppUtils with the stored Context, which is why the Context is kept.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityHousewifery;
import com.cyvirel.app.common.AppUtils;

import java.util.List;

/**
 * 家政预约记录 Housewifery，getItem 返回该行的 Housewifery
 * 
 */
public class CommunityHousewiferyAdapter extends BaseAdapter {

	/**
	 * Held for the adapter's lifetime because each bind needs it to resolve the status name.
	 */
	Context context;// 上下文
	private LayoutInflater inflater;
	private List<CommunityHousewifery.Housewifery> list;// 数据集合

	public CommunityHousewiferyAdapter(Context ct, List<CommunityHousewifery.Housewifery> list) {
		this.context = ct;
		this.inflater = LayoutInflater.from(ct);
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_community_housewifery, parent, false);
			holder.type = (TextView) convertView.findViewById(R.id.tv_house_type);
			holder.state = (TextView) convertView.findViewById(R.id.tv_house_state);
			holder.time = (TextView) convertView.findViewById(R.id.tv_house_time);
			holder.address = (TextView) convertView.findViewById(R.id.tv_house_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is reset on each bind so a recycled row shows only this booking.
		CommunityHousewifery.Housewifery item = list.get(position);
		holder.type.setText(item.pclass);
		holder.state.setText(AppUtils.getHouseStutsName(context, item.status));
		// 预约日期 + 时间
		holder.time.setText(item.r_date + " " + item.r_time);
		holder.address.setText(item.address);
		return convertView;
	}

	/**
	 * 内部类
	 */
	class ViewHolder {
		TextView type;// 服务类别
		TextView state;// 状态
		TextView time;// 预约时间
		TextView address;// 预约地址
	}
}
