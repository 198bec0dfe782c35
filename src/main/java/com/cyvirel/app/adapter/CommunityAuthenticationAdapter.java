/*
 * Lists the user's verified houses, one row each with owner name, mobile and address. Rows are
 * recycled through a ViewHolder tag, and each bind also attaches the current Authentication to the
 * name view as its tag so the row's data can be read back later. The pickable flag, fixed in the
 * constructor, decides whether every row shows its trailing arrow.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityAuthentication;

import java.util.List;

/**
 * 已认证房屋 Authentication
 * 每行的 R.id.name 以该行的 Authentication 为tag，点击时列表页从这里取数据。
 */
public class CommunityAuthenticationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CommunityAuthentication.Authentication> list;// 数据集合
	/** 家政或缴费调起时可点选房屋，行尾显示箭头 */
	private boolean pickable;

	public CommunityAuthenticationAdapter(Context ct, List<CommunityAuthentication.Authentication> list, boolean ishouse, int backType) {
		this.inflater = LayoutInflater.from(ct);
		this.list = list;
		// Either condition is enough: ishouse true, or ishouse false with backType 1, makes rows
		// pickable; ishouse false with backType 0 hides the arrow.
		this.pickable = ishouse || backType == 1;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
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
			convertView = inflater.inflate(R.layout.item_community_authentication, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.mobile = (TextView) convertView.findViewById(R.id.tv_auth_mobile);
			holder.address = (TextView) convertView.findViewById(R.id.tv_auth_address);
			holder.arrow = convertView.findViewById(R.id.tv_auth_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunityAuthentication.Authentication auth = list.get(position);
		// Set on every bind, not only at inflate time, so a recycled row carries the entry it now
		// shows rather than an earlier one.
		holder.name.setTag(auth);
		holder.name.setText(auth.name);
		holder.mobile.setText(auth.mobile);
		holder.address.setText(auth.address);
		holder.arrow.setVisibility(pickable ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 内部类
	 */
	class ViewHolder {
		TextView name;// 业主姓名
		TextView mobile;// 手机号
		TextView address;// 房屋地址
		View arrow;
	}
}
