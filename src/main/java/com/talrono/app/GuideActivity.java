/*
 * Shows the guide layout; its start button opens the main screen.
 */
package com.talrono.app;

import android.os.Bundle;
import android.view.View;

/**
 * 引导界面（第一次启动时显示），点“立即体验”进入主界面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.bt_guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_guide_start:
			intentJump(this, MainActivity.class);
			// Closing the guide after starting the main screen keeps the back key from returning
			// to it.
			finishActivity(this);
			break;
		default:
			break;
		}
	}
}
