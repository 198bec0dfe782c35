/*
 * Static screen shown when the user has no household service: it sets the shared title and fills
 * the empty view with an image and a no-service message, and its back button only closes it.
 */
package com.talrono.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;

public class CommunityHoursewiferyActivity_noService extends BaseActivity
		implements android.view.View.OnClickListener {

	private View empty;
	private ImageView iv_empty;
	private TextView tv_empty;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_housewifery_noservice);
		context = this;
		initView();
	}

	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);

		((TextView) findViewById(R.id.common_top_middle)).setText(R.string.community_housewifery);

		empty = (View) findViewById(R.id.empty);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// The image and text are set once here, as this screen loads no data that could change
		// them.
		iv_empty.setImageResource(R.drawable.ic_empty_advice);
		tv_empty.setText(R.string.empty_housewifery_noserviced);
	}

	/** ================================================== 控件监听 =============================== **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;

		}
	}

}
