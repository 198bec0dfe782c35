package com.cyvirel.app.bean;

public class UserInfo {
	public User list;

	/**
	 * Per their notes, thumbnail and head_portrait both hold an avatar. sex and is_cert are string
	 * codes.
	 */
	public static class User
	{
		public String user_id;
		public String user_name;//昵称
		public String phone_number;//手机号
		public String full_name;//全名
		public String thumbnail;// 头像
		public String sex;//1 男，2女
		public String refresh_time;//点赞刷新时间
		public String opt_source;//来源
		public String points;//积分
		public String age;//年龄
		public String registered_time;//注册时间
		public String device_type;//设备类型
		public String device_number;//设备号
		public String login_count;//登陆次数
		public String member_state;//会员状态：前端设备登陆状态
		public String level;//会员等级
		public String device_tocken;//设备tcoken
		public String head_portrait;// 头像
		public String is_cert;//1：实名验证通过，2：工作认证通过,3:阿里云认证成功
		public String cert_id;//认证图片id
		public String type_person;//人脸的类型,姓名、身份id
		public String housing_id;//楼盘id
		public String introducer_id;//推荐人ID
	}
}
