/*
 * Binds community repair requests to list rows, with a holder kept as each row's tag. Each bind
 * shows the creation time and a status label for codes "0" to "2". It shows the content with a
 * line limit that depends on whether any picture exists. It loads up to three pictures through the
 * shared ImageLoader and hides empty slots.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityRepair;
import com.cyvirel.app.common.ImageloaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 小区维修列表 Advice
 * 
 */

public class CommunityRepairAdapter extends BaseAdapter {
	Context context;// 上下文
	private LayoutInflater inflater;
	View.OnClickListener onClickListener;
	private List<CommunityRepair.Repair> list;// 数据集合

	public CommunityRepairAdapter(Context ct, List<CommunityRepair.Repair> list) {
		this.list = list;
		this.context = ct;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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
			convertView = inflater.inflate(R.layout.item_community_repair,
					parent, false);
			holder.advice_time = (TextView) convertView
					.findViewById(R.id.advice_time);// 日期
			holder.advice_state = (TextView) convertView
					.findViewById(R.id.advice_state);// 报修状态
			holder.advice_context = (TextView) convertView
					.findViewById(R.id.advice_context);// 报修内容

			holder.pic1 = (ImageView) convertView
					.findViewById(R.id.advice_pic1);
			holder.pic2 = (ImageView) convertView
					.findViewById(R.id.advice_pic2);
			holder.pic3 = (ImageView) convertView
					.findViewById(R.id.advice_pic3);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final CommunityRepair.Repair repair = list.get(position);

		holder.advice_time.setText(repair.ctime); // 日期
		// 0_待维修 1_维修中 2_已维修
		if (repair.is_status.equals("0")) {
			holder.advice_state.setText("待维修");
		} else if (repair.is_status.equals("1")) {
			holder.advice_state.setText("维修中");
		} else if (repair.is_status.equals("2")) {
			holder.advice_state.setText("已维修");
		}

		// With no pictures the content may take up to five lines, and otherwise two, so a single
		// picture URL gives a two-line limit. isEmpty treats null and "" alike here.
		if (TextUtils.isEmpty(repair.pic1) && TextUtils.isEmpty(repair.pic2)
				&& TextUtils.isEmpty(repair.pic3)) {
			holder.advice_context.setMaxLines(5);
		} else {
			holder.advice_context.setMaxLines(2);
		}
		holder.advice_context.setText(repair.content);

		// Each slot is loaded and shown only for a non-empty URL and is hidden otherwise, so a
		// recycled row drops pictures from its previous entry. The first getOptions flag is true
		// here, unlike in the advice list.
		if (!repair.pic1.equals("")) {
			ImageLoader.getInstance().displayImage(repair.pic1, holder.pic1,
					ImageloaderUtils.getOptions(true, false, R.drawable.ic_default_order));
			holder.pic1.setVisibility(View.VISIBLE);
		} else {
			holder.pic1.setVisibility(View.GONE);
		}
		if (!repair.pic2.equals("")) {
			ImageLoader.getInstance().displayImage(repair.pic2, holder.pic2,
					ImageloaderUtils.getOptions(true, false, R.drawable.ic_default_order));
			holder.pic2.setVisibility(View.VISIBLE);
		} else {
			holder.pic2.setVisibility(View.GONE);
		}
		if (!repair.pic3.equals("")) {
			ImageLoader.getInstance().displayImage(repair.pic3, holder.pic3,
					ImageloaderUtils.getOptions(true, false, R.drawable.ic_default_order));
			holder.pic3.setVisibility(View.VISIBLE);
		} else {
			holder.pic3.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 内部类
	 */
	class ViewHolder {
		/**
		 * Only the time, state, content and three picture views are looked up in getView. The
		 * other fields stay null.
		 */
		TextView advice_time;// 日期
		TextView advice_state;// 维修状态
		TextView advice_type;
		TextView advice_contexttype;
		TextView advice_context;// 内容
		TextView id;// 标识

		ImageView pic1;// 图片1
		ImageView pic2;// 图片2
		ImageView pic3;// 图片3
	}
}
