/*
 * Holds a list of user messages, each carrying id, integer type, title, content, image, type name
 * and raw and formatted create and read times.
 */
package com.cyvirel.app.bean;

import java.util.List;

public class UserMessageList {
	public List<UserMessage> list;
	public static class UserMessage{
		public String id;
		public int type_id;
		public String title;
		public String content;
		public String create_time;
		public String relation_id;
		public String img_url;
		public String type_name;
		public String read_time;
		public String format_ctime;
		public String format_rtime;
	}
}
