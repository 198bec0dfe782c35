package com.cyvirel.app.bean;

import java.util.List;

public class CommunityRepair_detail {
	public Repair_detail list;
	
	/**
	 * Has the same fields as CommunityRepair.Repair, plus uid and feedback.
	 */
	public static class Repair_detail
	{
		public String id;
		public String uid;
		public String name;//报修人姓名
		public String tel;
		public String bo_id;//报修类型
		public String content;//报修说明
		public String address;//报修地址
		public String ctime;//申请时间 谁
		public String is_status;//状态2未跟进；3待整改；4待接收；5已接收
		public String m_time;//接收时间
		public String m_uid;//接收员工UID
		public String m_name;//接收员工人姓名
		public String pic1;
		public String pic2;
		public String pic3;
		public String house_id;//房间ID
		public String housing_id;//楼盘ID
		public String area_id;//期
		public String if_sync;//是否同步：1，未同步；2，已同步
		public String area_name;//片区名字
		//前台物业报修反馈
		public List<backdata> feedback;
	}
	
	/**
	 * One feedback entry. type is the string "0" for staff or "1" for user, so compare it as a
	 * string.
	 */
	public static class backdata
	{
		public String id;//主键
		public String r_uid;//反馈人用户ID
		public String type;//0员工反馈，1，用户反馈
		public String pid;//评价id
		public String content;//内容
		public String dtime;//反馈时间
		public String r_name;//反馈人姓名
		public String rtime;//反馈时间
	}
}
