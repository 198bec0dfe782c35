/*
 * Holds a count string and a list of Housewifery records. Each record implements Parcelable so it
 * can be passed through Android Parcels. writeToParcel and the private Parcel constructor work as
 * a pair: the nine string fields are written and read back in the same fixed order. CREATOR is the
 * entry Android uses to rebuild records from a Parcel.
 */
package com.cyvirel.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommunityHousewifery {
	public String count;//记录条数
	public List<Housewifery>list;
	
	/**
	 * The only declared constructor is private, so Java generates no default constructor and code
	 * elsewhere cannot call new Housewifery(); CREATOR.createFromParcel is the path this class
	 * offers.
	 */
	public static class Housewifery implements Parcelable
	{
		public String id;//家政服务id
		public String status;//审批状态1：待审批，2：已预约，3：已完成，4：已取消
		public String r_date;//预约日期
		public String name;//预约人姓名
		public String phone;//预约人手机号
		public String address;//预约地址
		public String r_time;//预约时间
		public String remark;//备注
		public String pclass;//服务类别id

	    /**
	     * Returns 0 because only plain strings are written, with no file descriptors.
	     */
	    @Override
	    public int describeContents()
	    {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags)
	    {
	    	// This write order is the format: id first through pclass ninth, matching the
	    	// constructor's reads one for one. Reordering only one side would shift each value
	    	// into the wrong field.
	    	dest.writeString(id);
			dest.writeString(status);
			dest.writeString(r_date);
			dest.writeString(name);
			dest.writeString(phone);
			dest.writeString(address);
			dest.writeString(r_time);
			dest.writeString(remark);
			dest.writeString(pclass);
	    }

	    /**
	     * Android looks up this static field by name when unparcelling; newArray only allocates a
	     * typed array of the requested size.
	     */
	    public static final Parcelable.Creator<Housewifery> CREATOR = new Parcelable.Creator<Housewifery>()
	    {
	        @Override
	        public Housewifery createFromParcel(Parcel in)
	        {
	            return new Housewifery(in);
	        }

	        @Override
	        public Housewifery[] newArray(int size)
	        {
	            return new Housewifery[size];
	        }
	    };

	    private Housewifery(Parcel in)
	    {
	    	// Reads the nine strings in exactly the order writeToParcel wrote them; a field
	    	// written as null reads back as null.
	    	id = in.readString();
			status = in.readString();
			r_date = in.readString();
			name = in.readString();
			phone = in.readString();
			address = in.readString();
			r_time = in.readString();
			remark = in.readString();
			pclass = in.readString();
	    }
	}
}
