/*
 * Holds a list of delivery addresses, each an Address that can be packed into a Parcel to pass
 * between Android components. writeToParcel writes the nine string fields in a fixed order, and
 * the private Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.cyvirel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AddressList {
	public List<Address> list;

	/**
	 * 地址，各字段都是非空字符串（用 equals 比较）
	 */
	public static class Address implements Parcelable {
		/**
		 * Defaults are empty strings, so a freshly built Address can be compared with equals
		 * without a null check.
		 */
		public String id = "";
		public String name = "";
		public String phone = "";
		public String sex = "";// 0 女，1 男，其他 保密
		public String address = "";
		public String is_default = "";// 1 默认地址
		public String is_cert = "";// 1 已认证
		public String is_pickup = "";// 0 送货，1 自提
		public String shop_id = "";

		public Address() {
		}

		/**
		 * Reads must follow writeToParcel's order exactly; swapping two lines would silently put
		 * values in the wrong fields.
		 */
		private Address(Parcel in) {
			id = in.readString();
			name = in.readString();
			phone = in.readString();
			sex = in.readString();
			address = in.readString();
			is_default = in.readString();
			is_cert = in.readString();
			is_pickup = in.readString();
			shop_id = in.readString();
		}

		@Override
		public int describeContents() {
			// No file descriptors are stored, so no special contents flag is reported.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(name);
			dest.writeString(phone);
			dest.writeString(sex);
			dest.writeString(address);
			dest.writeString(is_default);
			dest.writeString(is_cert);
			dest.writeString(is_pickup);
			dest.writeString(shop_id);
		}

		/**
		 * The Parcelable framework looks up this static field to rebuild Address objects and
		 * arrays.
		 */
		public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
			@Override
			public Address createFromParcel(Parcel in) {
				return new Address(in);
			}

			@Override
			public Address[] newArray(int size) {
				return new Address[size];
			}
		};
	}
}
