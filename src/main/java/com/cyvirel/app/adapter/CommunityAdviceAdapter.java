/*
 * Binds community advice entries to list rows, reusing child views through a holder kept in each
 * row's tag. Each bind fills the time, status, type and content texts, and maps the status and
 * type codes to display names through AppUtils. It loads up to three pictures with the shared
 * ImageLoader and hides any picture slot whose URL is empty.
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
import com.cyvirel.app.bean.CommunityAdvice;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.ImageloaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 小区建议 Advice
 * 
 */
public class CommunityAdviceAdapter extends BaseAdapter {
	Context context;// 上下文
	private LayoutInflater inflater;
	View.OnClickListener onClickListener;
	private List<CommunityAdvice.Advice> list;// 数据集合

	public CommunityAdviceAdapter(Context ct, List<CommunityAdvice.Advice> list) {
		this.context = ct;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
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
			convertView = inflater.inflate(R.layout.item_community_advice,
					parent, false);
			holder.advice_time = (TextView) convertView
					.findViewById(R.id.advice_time);
			holder.advice_state = (TextView) convertView
					.findViewById(R.id.advice_state);
			holder.advice_type = (TextView) convertView
					.findViewById(R.id.advice_type);
			holder.advice_contexttype = (TextView) convertView
					.findViewById(R.id.advice_contexttype);
			holder.advice_context = (TextView) convertView
					.findViewById(R.id.advice_context);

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

		final CommunityAdvice.Advice advice = list.get(position);
		// The advice id is stored as the time view's tag, while the visible text is only the
		// creation time.
		holder.advice_time.setTag(advice.id);
		holder.advice_time.setText(advice.ctime);
		holder.advice_state.setText(AppUtils.getStutsName(context,
				advice.is_status));
		holder.advice_type.setText(advice.type);
		// This display name from AppUtils replaces the raw type set on the line above.
		holder.advice_type.setText(AppUtils.getAdviceTypeName(context,
				advice.type));

		holder.advice_context.setText(advice.content);
		// The class name is appended in parentheses with a leading space, so "Noise" shows as "
		// (Noise)".
		holder.advice_contexttype.setText(" (" + advice.class_name + ")");

		// Each picture slot is handled on its own. A non-empty URL is loaded into the slot with
		// options built from the default order drawable, and the slot is shown. An empty URL hides
		// the slot. Both branches set visibility, so a recycled row drops pictures from its
		// previous entry. The URL must not be null, since equals is called on it.
		if (!advice.pic1.equals("")) {
			ImageLoader.getInstance().displayImage(advice.pic1, holder.pic1,
					ImageloaderUtils.getOptions(false, false, R.drawable.ic_default_order));
			holder.pic1.setVisibility(View.VISIBLE);
		} else {
			holder.pic1.setVisibility(View.GONE);
		}
		if (!advice.pic2.equals("")) {
			ImageLoader.getInstance().displayImage(advice.pic2, holder.pic2,
					ImageloaderUtils.getOptions(false, false, R.drawable.ic_default_order));
			holder.pic2.setVisibility(View.VISIBLE);
		} else {
			holder.pic2.setVisibility(View.GONE);
		}
		if (!advice.pic3.equals("")) {
			ImageLoader.getInstance().displayImage(advice.pic3, holder.pic3,
					ImageloaderUtils.getOptions(false, false, R.drawable.ic_default_order));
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
		 * The time view carries the advice id as its tag. The id field is not looked up in
		 * getView.
		 */
		TextView advice_time;
		TextView advice_state;
		TextView advice_type;
		TextView advice_contexttype;
		TextView advice_context;
		TextView id;

		ImageView pic1;
		ImageView pic2;
		ImageView pic3;
	}

}
