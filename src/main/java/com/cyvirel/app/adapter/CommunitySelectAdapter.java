/*
 * Lists selectable communities with an icon and a name, and marks the one whose id matches the
 * stored housing id. The stored id is read from PreferencesUtils once in the constructor, so a
 * later change appears only after a new adapter is built. Rows are recycled through a holder tag.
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
import com.cyvirel.app.bean.Community;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;

import java.util.List;

/**
 * 小区选择
 * 
 */
public class CommunitySelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 布局加载器
	private List<Community> list;// 数据集合
	private String select;

	public CommunitySelectAdapter(Activity context, List<Community> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		select = PreferencesUtils.getString("housing_id", "COMMUNITY");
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
			convertView = inflater.inflate(R.layout.item_commnuity_select,
					parent, false);
			holder.community_name = (TextView) convertView.findViewById(R.id.tv_community);

			holder.community_image = (ImageView) convertView
					.findViewById(R.id.iv_community);
			holder.iv_defualt = (ImageView) convertView.findViewById(R.id.iv_defualt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Community community = list.get(position);

		// image_resid is a drawable resource id, which is set directly with no loading.
		holder.community_image.setImageResource(community.image_resid);
		// The whole Community object is stored as the name view's tag, so it can be read back from
		// the row.
		holder.community_name.setTag(community);
		holder.community_name.setText(community.name);

		// The mark is shown only when a stored id exists and equals this community's id. The else
		// branch clears it on recycled rows.
		if (!StringUtil.isEmpty(select) && select.equals(community.id)) {
			holder.iv_defualt.setVisibility(View.VISIBLE);
		} else {
			holder.iv_defualt.setVisibility(View.GONE);
		}

		return convertView;

	}

	class ViewHolder {
		private TextView community_name;
		private ImageView community_image;
		private ImageView iv_defualt;
	}

}
