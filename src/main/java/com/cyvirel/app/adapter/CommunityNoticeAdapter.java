/*
 * Lists community notices with title, publishing company and creation time. Rows are recycled
 * through a ViewHolder tag, and each bind attaches the current Notice to the title view as its tag
 * so the row's notice can be recovered from that view. The adapter shares the caller's list
 * reference.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityNotice;

import java.util.List;

/**
 * 小区公告 Notice
 * 每行的 R.id.tv_notice_title 以该行的 Notice 为tag，点击时列表页从这里取 id。
 */
public class CommunityNoticeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CommunityNotice.Notice> list;// 数据集合

	public CommunityNoticeAdapter(Context ct, List<CommunityNotice.Notice> list) {
		this.inflater = LayoutInflater.from(ct);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list means zero rows.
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
		// Inflate only when no recycled row is offered; otherwise the holder saved in the tag
		// gives the row's views without another lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_community_notice, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_notice_title);
			holder.company = (TextView) convertView.findViewById(R.id.tv_notice_company);
			holder.time = (TextView) convertView.findViewById(R.id.tv_notice_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunityNotice.Notice notice = list.get(position);
		// Reset on each bind, since a recycled row would otherwise keep the tag of the notice it
		// showed before.
		holder.title.setTag(notice);
		holder.title.setText(notice.title);
		holder.company.setText(notice.company);
		holder.time.setText(notice.ctime);
		return convertView;
	}

	/**
	 * 内部类
	 */
	class ViewHolder {
		TextView title;// 标题
		TextView company;// 发布机构
		TextView time;// 时间
	}
}
