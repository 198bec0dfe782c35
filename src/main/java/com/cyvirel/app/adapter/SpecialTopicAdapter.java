/*
 * Lists special-offer topics with picture, title and subtitle. Rows are inflated from
 * item_special_topic only when no recycled view is offered, their views cached in a ViewHolder
 * tag, and each bind reads the SpecialTopic at that position and starts loading its picture
 * through the shared ImageLoader. getItem returns that same SpecialTopic object.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.SpecialTopicList.SpecialTopic;
import com.cyvirel.app.common.ImageloaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 精彩特惠 专题列表，getItem 返回该行的 SpecialTopic
 */
public class SpecialTopicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SpecialTopic> list;

	public SpecialTopicAdapter(Context context, List<SpecialTopic> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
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
			convertView = inflater.inflate(R.layout.item_special_topic, parent, false);
			holder.iv_topic = (ImageView) convertView.findViewById(R.id.iv_topic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_topic_title);
			holder.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_topic_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpecialTopic topic = list.get(position);
		// The picture URL goes to the holder's ImageView on every bind, so a recycled row is
		// re-pointed at this topic's image; the options come from ImageloaderUtils with
		// ic_default_topic.
		ImageLoader.getInstance().displayImage(topic.picture, holder.iv_topic,
				ImageloaderUtils.getOptions(true, true, R.drawable.ic_default_topic));
		holder.tv_title.setText(topic.title);
		holder.tv_subtitle.setText(topic.subtitle);
		return convertView;
	}

	/**
	 * 内部类
	 */
	class ViewHolder {
		ImageView iv_topic;// 专题图片
		TextView tv_title;// 名称
		TextView tv_subtitle;// 标题
	}
}
