package com.talrono.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 微信支付回调: WeChat starts this activity with the pay result (int extra "errCode", 0 = paid).
 * It tells OrderPayActivity through the local broadcast "WXPAY_ACTION" (int extra "success",
 * 1 = paid, else 0) and closes.
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int errCode = getIntent().getIntExtra("errCode", -1);
		Intent intent = new Intent("WXPAY_ACTION");
		intent.putExtra("success", errCode == 0 ? 1 : 0);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}
}
