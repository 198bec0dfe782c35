package com.cyvirel.app.bean;

import java.util.List;

public class CommunityAuthentication {
	public String count;//记录条数
	public List<Authentication>list;
	
	/**
	 * One application. status and ifrync are string codes, so compare them with "0", "1" or "2",
	 * not with ints.
	 */
	public static class Authentication
	{
		public String id;
		public String uid;
		public String uuid;
		public String name;//名字
		public String address;//地址
		public String tel;//电话
		public String ctime;//申请时间
		public String ifrync;//是否已同步0,未1,同步，若为0,前台查询询审核状态，ifrync：1 同步后前台可以直接上报电表读数
		public String status;//审核状态0未审核；1通过；2拒绝
		public String utime;//审核时间
		public String auth_code;//验证码
		public String housing_id;//小区ID
		public String area_id;//期，片区
		public String building_id;//栋
		public String house_id;//房屋id
		public String house_name;//房间名称
		public String mobile;//手机号
		public String sex;//性别
	}
}
