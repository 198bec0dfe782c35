/*
 * Binds the user's saved addresses to rows of an address-management list. Each row shows name and
 * phone in one of three formats chosen by the sex code, the address text, and a line marking the
 * default. It also shows either a flag label or an arrow: the arrow appears only when the address
 * is neither certified nor a pickup point.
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
import com.cyvirel.app.bean.AddressList;

import java.util.List;

public class UserAddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity context;
	private List<AddressList.Address> list;

	public UserAddressAdapter(Activity context, List<AddressList.Address> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
	 * Views are cached in a ViewHolder on the row's tag; every visibility is set again because
	 * recycled rows keep earlier states.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address_user, parent, false);
			holder.name_moblie = (TextView) convertView
					.findViewById(R.id.tv_name_mobile);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_address_flag = (TextView) convertView
					.findViewById(R.id.tv_address_flag);
			holder.iv_address_user_arrow = (ImageView) convertView
					.findViewById(R.id.iv_address_user_arrow);
			holder.iv_address_order = (ImageView) convertView
					.findViewById(R.id.iv_address_order);
			holder.line = convertView.findViewById(R.id.line_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressList.Address address = list.get(position);
		// "1" and "0" select the two gendered formats, and anything else selects the neutral one,
		// each filled with name then phone.
		if (address.sex.equals("1")) {
			holder.name_moblie.setText(context.getResources().getString(
					R.string.address_male, address.name, address.phone));
		} else if (address.sex.equals("0")) {
			holder.name_moblie.setText(context.getResources().getString(
					R.string.address_female, address.name, address.phone));
		} else {
			holder.name_moblie.setText(context.getResources().getString(
					R.string.address_unknown, address.name, address.phone));
		}
		holder.address.setText(address.address);

		// INVISIBLE keeps the marker's space, so default and other rows stay aligned.
		if (address.is_default.equals("1")) {
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.INVISIBLE);
		}
		// Pickup is checked next and overwrites this label, so an address that is both certified
		// and pickup shows the pickup label.
		if (address.is_cert.equals("1")) {
			holder.iv_address_user_arrow.setVisibility(View.GONE);
			holder.tv_address_flag.setVisibility(View.VISIBLE);
			holder.tv_address_flag.setText("身份认证");
		}
		if (address.is_pickup.equals("1")) {
			holder.iv_address_user_arrow.setVisibility(View.GONE);
			holder.tv_address_flag.setVisibility(View.VISIBLE);
			holder.tv_address_flag.setText("到店自提");
		} else if (!address.is_cert.equals("1")) {
			holder.iv_address_user_arrow.setVisibility(View.VISIBLE);
			holder.tv_address_flag.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView name_moblie;
		TextView address;
		TextView tv_address_flag;
		ImageView iv_address_user_arrow;
		ImageView iv_address_order;
		View line;
	}

}
