/*
 * Holds a list of Points entries, each keeping id, user_id, scoring, expend_time, remarks and
 * expend as strings.
 */
package com.cyvirel.app.bean;

import java.util.List;

public class PointsList {
	public List<Points> list;
	
	public static class Points
	{
		public String id;
		public String user_id;//用户id
		public String scoring;//积分
		public String expend_time;//消费时间
		public String remarks;//备注
		public String expend;//代表+：积分
	}
}
