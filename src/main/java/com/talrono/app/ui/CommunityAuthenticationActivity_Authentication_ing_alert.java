/*
 * Static notice page that shows a title and a back button that closes it; it loads no data.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;

/**
 * 待审核 弹窗
 * 
 */
public class CommunityAuthenticationActivity_Authentication_ing_alert extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_authentication_ing_alert);
		initView();
	}

	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.community_authentication);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top-left header button is the only handled click and closes this page.
		case R.id.common_top_left:
			finishActivity(CommunityAuthenticationActivity_Authentication_ing_alert.this);
			break;
		default:
			break;
		}
	}
}
