/*
 * Shows the points history as rows of remark, time and signed score. Rows are recycled through a
 * ViewHolder tag, and each bind reads the Points at that position; the score text joins the sign
 * string and the amount. The list reference is the caller's and may be null.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.PointsList;

import java.util.List;

/**
 * 我的积分 积分明细
 */
public class UserPointsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PointsList.Points> list;

	public UserPointsAdapter(Context context, List<PointsList.Points> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_user_points, parent, false);
			holder.tv_remarks = (TextView) convertView.findViewById(R.id.tv_points_remarks);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_points_time);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_points_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PointsList.Points points = list.get(position);
		holder.tv_remarks.setText(points.remarks);
		holder.tv_time.setText(points.expend_time);
		// expend 为正负号，如 "+" 与 "10" 显示为 +10
		holder.tv_score.setText((points.expend == null ? "" : points.expend) + points.scoring);
		return convertView;
	}

	/**
	 * 内部类
	 */
	class ViewHolder {
		TextView tv_remarks;// 备注
		TextView tv_time;// 消费时间
		TextView tv_score;// 积分
	}
}
