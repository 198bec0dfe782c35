/*
 * Text helpers for emptiness checks, price formatting, dp-to-px conversion and half-width to
 * full-width conversion.
 */
package com.cyvirel.app.common;

import com.talrono.app.AppContext;

import java.util.Locale;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 价格格式：两位小数，如 "0.00" */
	public static String PriceFormat(float price) {
		// Locale.US forces a dot separator; 2.5 gives "2.50".
		return String.format(Locale.US, "%.2f", price);
	}

	/** dp 转 px（按应用的屏幕密度） */
	public static int dip2px(int dp) {
		float density = AppContext.getApplication().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds: 3 dp at density 1.5 is 4.5, giving 5.
		return (int) (dp * density + 0.5f);
	}

	/** 半角转全角，使 TextView 换行整齐 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (c[i] > 32 && c[i] < 127) {
				// Printable ASCII moves to the full-width block, so 'A' (65) becomes 65313.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
