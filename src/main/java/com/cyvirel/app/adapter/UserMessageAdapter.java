/*
 * Binds the user's messages to rows showing a category name, a message title, a formatted time and
 * an icon picked from the numeric category id. It uses the usual holder pattern, with no click
 * handling or selection state.
 */
package com.cyvirel.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.UserMessageList;

import java.util.List;

public class UserMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<UserMessageList.UserMessage> list;

	public UserMessageAdapter(Activity context, List<UserMessageList.UserMessage> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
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
	 * The holder caches the four views per inflated row; text fields are rebound from the current
	 * message each time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_user_message, parent, false);
			holder.iv_user_message = (ImageView) convertView
					.findViewById(R.id.iv_user_message);
			holder.title = (TextView) convertView.findViewById(R.id.tv_message_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_message_content);
			holder.date_time = (TextView) convertView.findViewById(R.id.tv_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserMessageList.UserMessage userMessage = list.get(position);
		// The upper text view gets the category name and the second gets the message's own title,
		// so the field names do not line up with the view names.
		holder.title.setText(userMessage.type_name);
		holder.content.setText(userMessage.title);
		holder.date_time.setText(userMessage.format_ctime);
		// Ids 1 to 7 each map to one icon. For any other id no icon is set here, so the ImageView
		// keeps whatever it showed before.
		switch (userMessage.type_id) {
		case 7:// 优惠券
			holder.iv_user_message.setImageResource(R.drawable.ic_message_coupon);
			break;
		case 2:// 消息
			holder.iv_user_message.setImageResource(R.drawable.ic_message_msg);
			break;
		case 4:// 订单
			holder.iv_user_message.setImageResource(R.drawable.ic_message_order);
			break;
		case 5:// 建议
			holder.iv_user_message.setImageResource(R.drawable.ic_message_advice);
			break;
		case 6:// 积分
			holder.iv_user_message.setImageResource(R.drawable.ic_message_points);
			break;
		case 3:// 社区
			holder.iv_user_message.setImageResource(R.drawable.ic_message_community);
			break;
		case 1:// 报修
			holder.iv_user_message.setImageResource(R.drawable.ic_message_repair);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_user_message;
		TextView title;
		TextView content;
		TextView date_time;
	}

}
