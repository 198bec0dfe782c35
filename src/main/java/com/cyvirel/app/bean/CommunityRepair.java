package com.cyvirel.app.bean;

import java.util.List;

public class CommunityRepair {
	public List<Repair> list;
	/**
	 * is_status and if_sync are string codes. pic1 to pic3 allow at most three images.
	 */
	public static class Repair
	{
		public String id;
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
	}
}
