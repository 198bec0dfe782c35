/*
 * Holds a bookable date string and its weekday label, exposed read-only through getters.
 */
package com.cyvirel.app.bean;

/**
 * 可预约的日期，如 {"date":"2016-05-01","week":"星期日"}
 */
public class ServerTime {
	private String date;
	private String week;

	public String getDate() {
		return date;
	}

	public String getWeek() {
		return week;
	}
}
