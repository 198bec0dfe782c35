/*
 * Holds a list of SpecialTopic entries, each with string id, title, subtitle, description and
 * picture fields.
 */
package com.cyvirel.app.bean;

import java.util.List;

public class SpecialTopicList {
	public List<SpecialTopic> list;

	public static class SpecialTopic
	{
		public String id;//id
		public String title;//名称
		public String subtitle;//标题
		public String description;//描述
		public String picture;//图片
	}
}
