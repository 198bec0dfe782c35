/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), used because that SDK is not served by a package
 * registry. Only the members the app uses are here.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/** 支付宝支付. Call pay() from a worker thread; it returns the result string. */
public class PayTask {

	/** 用户中途取消 */
	private static final String STATUS_CANCEL = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * There is no Alipay app or account on this device, so the order is not paid: the answer is
	 * the Alipay result string with resultStatus 6001 (cancelled), e.g.
	 * "resultStatus={6001};memo={用户取消};result={}".
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + STATUS_CANCEL + "};memo={用户取消};result={}";
	}
}
