/*
 * Price arithmetic that returns two-decimal strings through StringUtil.PriceFormat.
 */
package com.cyvirel.app.common;

import java.math.BigDecimal;

public class MathUtil {

	/** 应付金额 = 总额 - 优惠券 - 积分抵扣，返回两位小数的价格 */
	public static String toSubtract(float total, float coupon, float score) {
		// Float.toString keeps the short decimal form, so 10.1 - 2.2 - 0.5 yields exactly 7.4,
		// then "7.40".
		BigDecimal result = new BigDecimal(Float.toString(total)).subtract(new BigDecimal(Float.toString(coupon)))
				.subtract(new BigDecimal(Float.toString(score)));
		return StringUtil.PriceFormat(result.floatValue());
	}

	public static String toSubtract(float price) {
		return StringUtil.PriceFormat(price);
	}
}
