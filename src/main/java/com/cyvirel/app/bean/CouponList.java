/*
 * Holds a list of Coupon records that implement Parcelable so they can be passed through Android
 * Parcels. writeToParcel emits the eight string fields in a fixed order, and the private Parcel
 * constructor reads them back in the same order, reached through CREATOR. A public no-arg
 * constructor also lets code build coupons directly.
 */
package com.cyvirel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CouponList {
	public List<Coupon> list;
	
	public static class Coupon implements Parcelable
	{
		public String  coupon_id;//卡卷id
		public String  coupon_code;//卡卷码
		public String  s_time;//卡卷开始时间
		public String  e_time;//卡卷结束时间
		public String  user_time;//卡卷使用时间
		public String  coupon_title;//卡卷名称
		public String  coupon_price;//卡卷金额
		public String  sel_id;//卡卷使用状况，0未使用，1已使用
		
	    /**
	     * Returns 0 because only strings are written, with no file descriptors.
	     */
	    @Override
	    public int describeContents()
	    {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags)
	    {
	    	// Order is the contract with the Parcel constructor: coupon_id first, sel_id eighth.
	    	// Changing one side alone misaligns every later field.
	    	dest.writeString(coupon_id);
	    	dest.writeString(coupon_code);
	    	dest.writeString(s_time);
	    	dest.writeString(e_time);
	    	dest.writeString(user_time);
	    	dest.writeString(coupon_title);
	    	dest.writeString(coupon_price);
	    	dest.writeString(sel_id);
	    }

	    /**
	     * Android finds this static CREATOR by name to rebuild Coupon objects; newArray just
	     * allocates a typed array.
	     */
	    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>()
	    {
	        @Override
	        public Coupon createFromParcel(Parcel in)
	        {
	            return new Coupon(in);
	        }

	        @Override
	        public Coupon[] newArray(int size)
	        {
	            return new Coupon[size];
	        }
	    };
	    /**
	     * Declaring the private Parcel constructor removes the implicit default one, so this
	     * explicit no-arg constructor is needed for new Coupon().
	     */
	    public Coupon(){};
	    private Coupon(Parcel in)
	    {
	    	// Mirrors writeToParcel read for read, all eight as strings.
	    	coupon_id = in.readString();
	    	coupon_code = in.readString();
	    	s_time = in.readString();
	    	e_time = in.readString();
	    	user_time = in.readString();
	    	coupon_title = in.readString();
	    	coupon_price = in.readString();
	    	sel_id = in.readString();
	    }
	}
}
