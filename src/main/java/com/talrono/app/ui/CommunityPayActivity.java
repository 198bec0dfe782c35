/*
 * Property-payment hub: the user chooses a house on the authentication screen, and that screen
 * returns the address and the house and area IDs through onActivityResult. Those two IDs are kept
 * in fields and gate both the online-payment and the payment-query buttons. Each button forwards
 * the IDs in a Bundle to its list screen. If no house has been chosen yet, the button shows a
 * toast instead.
 */
package com.talrono.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.view.Loadlayout;

public class CommunityPayActivity extends BaseActivity implements View.OnClickListener {

	private TextView address;
	private View empty;
	private ImageView iv_empty;
	Context context;

	/**
	 * Both stay null until onActivityResult accepts a house; the pay and query buttons require
	 * both to be non-null.
	 */
	String selected_houseID = null;
	String selected_areaID = null;

	/**
	 * Compared against the result code, not the request code: the house picker must finish with
	 * 1200 for its extras to be read.
	 */
	public static final int REQUESTCODE = 1200;
	/**
	 * Overwritten by each new instance in onCreate and not cleared here, so it refers to the most
	 * recently created screen.
	 */
	public static CommunityPayActivity instance = null;
	private Loadlayout loadlayout;
	private static final int PAGE_SIZE = 10;
	private int PAGE_INDEX = 1;
	boolean isAuthDo = false;
	boolean isAuth = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_pay_main);
		instance = this;
		context = this;
		initView_base();
	}

	private void initView_base() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		/** 标题 */
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.community_property);

		/** 在线缴费 图标+已缴信息 */
		findViewById(R.id.img_toPay).setOnClickListener(this);

		/** 代缴查询 图标+文字 */
		findViewById(R.id.img_toResearch)
				.setOnClickListener(this);

		/** 发票信息 图标+文字 */
		findViewById(R.id.rl_invoice)
				.setOnClickListener(this);

		address = (TextView) findViewById(R.id.address);

		// Created cancelable, but nothing in this class shows or dismisses it.
		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		loadlayout.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		/** 发票信息 图标+文字 */
		case R.id.rl_invoice: {
			Bundle bundle = new Bundle();
			// The authentication screen is opened with type 1 and this title, under request code
			// 1; its reply comes back through onActivityResult.
			bundle.putInt("type", 1);
			bundle.putString("title", getText(R.string.community_pay_txt1) + "");
			intentJumpForResult(this, CommunityAuthenticationActivity.class,
					bundle, 1);
			break;
		}
		/** 在线缴费 图标+已缴信息 */
		case R.id.img_toPay:
			// Both IDs are checked, so one ID returned without the other still counts as nothing
			// selected.
			if (selected_houseID != null && selected_areaID != null) {
				Bundle bundle = new Bundle();
				// The + "" turns the value into a String; since both are non-null here, the text
				// is passed through unchanged.
				bundle.putString("house_id", selected_houseID + "");
				bundle.putString("area_id", selected_areaID + "");
				intentJump(this, CommunityPay_no_list_Activity.class, bundle);
			} else {
				ToastUtil.showMessage(this, getResources().getString(
						R.string.community_pay_txt2));
			}
			break;
		/** 代缴查询 图标+文字 */
		case R.id.img_toResearch:
			if (selected_houseID != null && selected_areaID != null) {
				Bundle bundle = new Bundle();
				bundle.putString("house_id", selected_houseID + "");
				bundle.putString("area_id", selected_areaID + "");
				intentJump(this, CommunityPay_pad_list_Activity.class, bundle);
			} else {
				ToastUtil.showMessage(this, getResources().getString(
						R.string.community_pay_txt2));
			}
			break;
		case R.id.common_top_left:
			finishActivity(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Any result carrying code 1200 is accepted, whatever request produced it. A missing extra
		// sets its field back to null, so the buttons then show the toast again.
		if (resultCode == REQUESTCODE) {
			address.setText(data.getStringExtra("address"));
			selected_houseID = data.getStringExtra("house_id");
			selected_areaID = data.getStringExtra("area_id");
		}
	}

}
