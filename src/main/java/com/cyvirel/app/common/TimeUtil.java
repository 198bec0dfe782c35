/*
 * Formats timestamps and trims lists of half-hour pickup slots, written "HH:mm-HH:mm", down to
 * those still ahead. The shared static SimpleDateFormat instances serve both formatting helpers
 * and getServerTime. getReceiveTime works from a clock string, while getServerTime works from
 * epoch milliseconds and trims only when the wheel's current item is index 0.
 */
package com.cyvirel.app.common;

import com.cyvirel.app.view.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);
	public static final SimpleDateFormat TIME_FORMAT_DATE = new SimpleDateFormat(
			"HH:mm:ss", Locale.CHINA);

	public static String getCurrentTimestamp() {
		return DEFAULT_DATE_FORMAT.format(new Date(System.currentTimeMillis()));
	}

	public static String getTimeFormatDate(long time) {
		return TIME_FORMAT_DATE.format(new Date(time));
	}

	/**
	 * 根据当前时间，排除订单取件时间中过去的时间些
	 */
	public static String[] getReceiveTime(String[] alltime, String current_time) {
		// After 23:30 a fixed pair of past-midnight slots is returned instead of the input.
		String[] tmp = current_time.split(":");
		if (Integer.parseInt(tmp[0]) == 23 && Integer.parseInt(tmp[1]) > 30) {
			return new String[] { "00:00-00:30", "00:30-01:00" };
		}
		// Drops the first slot that starts in the current hour and is already running, plus
		// everything before it, e.g. "10:20" against ["10:00-10:30","10:30-11:00"] leaves
		// ["10:30-11:00"]; with no match the array is returned whole.
		for (int j = 0; j < alltime.length; j++) {
			String[] s = alltime[j].split("-")[0].split(":");
			String[] e = alltime[j].split("-")[1].split(":");
			if (tmp[0].equals(s[0]) && s[0].equals(e[0])
					&& Integer.parseInt(tmp[1]) <= 30) {
				return Arrays.copyOfRange(alltime, j + 1, alltime.length);
			} else if (tmp[0].equals(s[0]) && !s[0].equals(e[0])
					&& Integer.parseInt(tmp[1]) > 30) {
				return Arrays.copyOfRange(alltime, j + 1, alltime.length);
			}
		}
		return alltime;
	}

	/**
	 * 根据服务器时间，排除订单取件时间中过去的时间些
	 */
	public static String[] getServerTime(WheelView wv, String[] alltime,
			long current_time) {
		String[] strs = alltime;
		if (wv.getCurrentItem() == 0) {
			String currentTime = TimeUtil.TIME_FORMAT_DATE.format(new Date(current_time));
			String[] timeTemp = currentTime.split(":");
			int HTime = Integer.parseInt(timeTemp[0]);
			int MTime = Integer.parseInt(timeTemp[1]);
			if (HTime >= 8) {
				if (HTime > 18 || (HTime == 18 && MTime > 0)) {
					strs = new String[] {};
				} else {
					// Treats alltime[0] as the 08:00 slot in half-hour steps: at 09:45, (9-8)*2+2
					// = 4 slots are dropped, so the list starts at 10:00; after 18:00 the list is
					// empty and before 08:00 it is unchanged.
					strs = Arrays.copyOfRange(alltime,(HTime - 8) * 2 + (MTime > 30 ? 2 : 1),alltime.length);
				}
			}
		}
		return strs;
	}
}
