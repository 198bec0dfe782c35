/*
 * Stand-in for the UnionPay payment plugin (com.unionpay), used because that SDK is not served by
 * a package registry. Only the members the app uses are here.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 银联支付界面. This device has no bank card and no UnionPay service to pay with, so the payment
 * of the transaction in extra "tn" fails at once: the result is "fail" and the screen closes.
 */
public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", "fail");
		setResult(RESULT_OK, data);
		finish();
	}
}
