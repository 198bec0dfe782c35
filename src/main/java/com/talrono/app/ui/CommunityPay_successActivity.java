/*
 * Shows the payment result screen. Its back button closes both this screen and the
 * CommunityPayActivity that started the flow.
 */
package com.talrono.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;

public class CommunityPay_successActivity extends BaseActivity implements
		View.OnClickListener {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_pay_result);
		context = this;
		initView();
	}

	private void initView() {
		findViewById(R.id.toback).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.pay_result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toback:
			finishActivity(CommunityPay_successActivity.this);
			// This needs CommunityPayActivity.instance to be non-null. Clearing it afterwards
			// drops the static reference to the finished activity.
			CommunityPayActivity.instance.finish();
			CommunityPayActivity.instance = null;
			break;

		}
	}

}
