/*
 * Binds the property feedback entries of an advice detail to ListView rows. getView inflates
 * item_community_feedback only when no recycled row is offered, caches its three TextViews in a
 * ViewHolder stored as the row tag, and fills them from the entry at that position. The adapter
 * keeps the caller's list reference rather than a copy, so changes to it show after
 * notifyDataSetChanged.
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
import com.cyvirel.app.bean.CommunityAdvice_detail;

import java.util.List;

/**
 * 意见建议详情 物业反馈列表
 * 
 */
public class CommunityAdvice_detailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CommunityAdvice_detail.backdata> list;// 数据集合，可能为null

	public CommunityAdvice_detailAdapter(Context ct, List<CommunityAdvice_detail.backdata> list) {
		this.inflater = LayoutInflater.from(ct);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list draws no rows instead of failing.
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
		// No recycled row: inflate one and attach its holder; otherwise read the holder back from
		// the tag, which works because every row reaching here was inflated by this method.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_community_feedback, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.tv_feedback_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_feedback_time);
			holder.content = (TextView) convertView.findViewById(R.id.tv_feedback_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are overwritten on each bind, so nothing from the entry a recycled row
		// showed before survives.
		CommunityAdvice_detail.backdata back = list.get(position);
		holder.name.setText(back.r_name);
		// dtime为空时用rtime
		holder.time.setText(TextUtils.isEmpty(back.dtime) ? back.rtime : back.dtime);
		holder.content.setText(back.content);
		return convertView;
	}

	/**
	 * 内部类
	 */
	class ViewHolder {
		TextView name;// 反馈人
		TextView time;// 反馈时间
		TextView content;// 内容
	}
}
