/*
 * Reuses the order layout to show a payment screen for the "ID" passed in the intent, which is
 * only logged. Back closes the screen. Submit opens OrderPayActivity with the fixed pay value "23"
 * and closes this screen.
 */
package com.talrono.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;

public class CommunityPay_resultActivity extends BaseActivity implements
		View.OnClickListener {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_pay_order);
		context = this;
		String id = getIntent().getStringExtra("ID");
		Log.v("o2o", "id = " + id);
		initView();
	}

	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		findViewById(R.id.tosubmit).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.community_property_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.tosubmit: {
				Bundle b = new Bundle();
				// The pay value is this literal string, not derived from the id.
				b.putString("pay", "23");
				intentJump(CommunityPay_resultActivity.this,
						OrderPayActivity.class, b);
				finishActivity(this);
			}
			break;
		}
	}

}
