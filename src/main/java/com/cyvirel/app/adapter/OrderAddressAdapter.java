/*
 * Binds saved delivery addresses to rows of an address picker. Each row shows name and phone in
 * one of three formats chosen by the sex code, the address text, a line marking the default
 * address, and one flag label. The flag shows either identity certification or in-store pickup,
 * and pickup wins when both apply.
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

public class OrderAddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity context;
	private List<AddressList.Address> list;
	/**
	 * Set only by the three-argument constructor; otherwise it stays null.
	 */
	private String address_id;

	public OrderAddressAdapter(Activity context, List<AddressList.Address> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	public OrderAddressAdapter(Activity context, List<AddressList.Address> list,
			String address_id) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.address_id = address_id;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows instead of failing.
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
	 * Child views are cached in a ViewHolder on the row's tag, and all fields are rebound each
	 * time because rows are recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address_order, parent, false);
			holder.name_moblie = (TextView) convertView
					.findViewById(R.id.tv_name_mobile);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_address_flag = (TextView) convertView
					.findViewById(R.id.tv_address_flag);
			holder.iv_address_order = (ImageView) convertView
					.findViewById(R.id.iv_address_order);
			holder.line = convertView.findViewById(R.id.line_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressList.Address address = list.get(position);
		holder.name_moblie.setText(address.name + " " + address.phone);
		holder.address.setText(address.address);

		// "1" and "0" pick the two gendered formats, and any other value picks the neutral one.
		// Each takes name and phone as arguments.
		if (address.sex.equals("1")) {
			holder.name_moblie.setText(context.getResources().getString(
					R.string.address_male_default, address.name, address.phone));
		} else if (address.sex.equals("0")) {
			holder.name_moblie.setText(context.getResources().getString(
					R.string.address_female_default, address.name, address.phone));
		} else {
			holder.name_moblie.setText(context.getResources().getString(
					R.string.address_unknown_default, address.name, address.phone));
		}

		// INVISIBLE rather than GONE keeps the line's space, so rows keep the same height whether
		// or not the address is the default.
		if (address.is_default.equals("1")) {
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.INVISIBLE);
		}
		// The pickup check runs after this, so its label overwrites this one. With is_cert "1" and
		// is_pickup "1" the row reads as pickup.
		if (address.is_cert.equals("1")) {
			holder.tv_address_flag.setVisibility(View.VISIBLE);
			holder.tv_address_flag.setText("身份认证");
		}
		if (address.is_pickup.equals("1")) {
			holder.tv_address_flag.setText("到店自提");
			holder.tv_address_flag.setVisibility(View.VISIBLE);
		} else if (!address.is_cert.equals("1")) {
			holder.tv_address_flag.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView name_moblie;
		TextView address;
		TextView tv_address_flag;
		ImageView iv_address_order;
		View line;
	}

}
