/*
 * Wraps a currentrs under list, which pairs an int status with an infos_class carrying area_id and
 * house_id strings.
 */
package com.cyvirel.app.bean;

public class CommunityAuthentication_status {
	public currentrs list;
	public static class currentrs
	{
		public int status;
		public infos_class infos;
	}
	public static class infos_class {
		public String area_id;
		public String house_id;
	}
}
