/*
 * Shows the outcome of a payment from the extras another screen passes in. An int "pay_result" of
 * 1 selects the success panel, and any other value selects the error panel. The success panel
 * fills the order id, pick-up code and receive time from the same extras, while the error panel
 * shows a right button with a retry label. Leaving through back or the left button also asks
 * AppManager to close the goods-detail and payment screens, through back only when the "from"
 * extra is "order".
 */
package com.talrono.app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrono.app.AppManager;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.common.ShareUtil;
import com.cyvirel.app.common.StringUtil;

public class OrderPayResultActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_order_id, tv_pay_code, tv_receive_time, tv_coupon_price,
	tv_coupon_title, tv_coupon_text, tv_empty;
	private LinearLayout ll_coupon;
	private View error;
	private Button bt_left,bt_right;
	private Bundle bundle;
	private View success;
	private ImageView iv_empty;
	/**
	 * Defaults to "" when the extra is absent, so the equals check in onBackPressed always has a
	 * value to compare.
	 */
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		findViewById(R.id.common_top_left).setVisibility(View.GONE);
		((TextView)findViewById(R.id.common_top_middle)).setText(R.string.pay_result);
		bt_left=(Button) findViewById(R.id.bt_left);
		bt_left.setOnClickListener(this);
		bt_right=(Button) findViewById(R.id.bt_right);
		bt_right.setOnClickListener(this);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_pay_code = (TextView) findViewById(R.id.tv_pay_code);
		tv_receive_time = (TextView) findViewById(R.id.tv_receive_time);
		tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
		tv_coupon_title = (TextView) findViewById(R.id.tv_coupon_title);
		tv_coupon_text = (TextView) findViewById(R.id.tv_coupon_text);
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		error=findViewById(R.id.error);
		success=findViewById(R.id.sv_pay_success);
		iv_empty=(ImageView) findViewById(R.id.iv_empty);
		tv_empty=(TextView) findViewById(R.id.tv_empty);
		// The extras bundle must be present. Its getInt returns 0 when "pay_result" is missing,
		// which leads to the error branch.
		bundle=getIntent().getExtras();
		from=getIntent().getExtras().getString("from","");
		if(bundle.getInt("pay_result")==1){
			bt_right.setVisibility(View.GONE);
			success.setVisibility(View.VISIBLE);
			// The order id line is hidden, not shown empty, when "order_id" is missing or empty.
			if(!StringUtil.isEmpty(bundle.getString("order_id"))){
				tv_order_id.setText(getString(R.string.order_id, bundle.getString("order_id")));
			}else{
				tv_order_id.setVisibility(View.GONE);
			}
			bt_left.setBackgroundResource(R.drawable.bt_theme_cornor_unselctor);
			bt_left.setTextColor(getResources().getColor(R.color.white));
			error.setVisibility(View.GONE);
			tv_receive_time.setText(getString(R.string.pay_result_alert_time)+bundle.getString("time"));
			// A missing pick-up code shows a fixed message asking the user to contact the store
			// manager instead of a formatted code.
			if(!StringUtil.isEmpty(bundle.getString("code"))){
				tv_pay_code.setText(getString(R.string.pay_code, bundle.getString("code")));
			}else{
				tv_pay_code.setText("取货码异常,请联系店长");
			}
		}else{
			// Failure gives the left button a white background with theme-coloured text and shows
			// the right button labelled R.string.pay_reset.
			bt_left.setBackgroundColor(getResources().getColor(R.color.white));
			bt_left.setTextColor(getResources().getColor(R.color.theme_color));
			bt_right.setVisibility(View.VISIBLE);
			bt_right.setText(R.string.pay_reset);
			success.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
			iv_empty.setImageResource(R.drawable.ic_pay_error);
			tv_empty.setText(R.string.pay_error);
		}
	}
	
	@Override
	public void onBackPressed() {
		finishActivity(this);
		// This screen is closed first. Only when opened from an order flow are the goods-detail
		// and payment screens closed as well.
		if(from.equals("order")){
			AppManager.getAppManager().finishActivity(GoodsDetailActivity.class);
			AppManager.getAppManager().finishActivity(OrderPayActivity.class);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike back, the left button always closes the goods-detail and payment screens.
		case R.id.bt_left:
			finishActivity(this);
			AppManager.getAppManager().finishActivity(GoodsDetailActivity.class);
			AppManager.getAppManager().finishActivity(OrderPayActivity.class);
			break;
		case R.id.bt_right:
			// Acts only when the label is not R.string.share_now, such as after a failure where it
			// reads pay_reset. It then clears the shared cart list and closes only this screen,
			// not OrderPayActivity.
			if(!bt_right.getText().toString().trim().equals(getString(R.string.share_now))){
				appContext.getCarList().clear();
				finishActivity(this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Share sheet in which each target first dismisses the dialog. The QQ and two WeChat entries
	 * then call ShareUtil with fixed text, and the last shareWX argument is 1 for one WeChat entry
	 * and 0 for the circle entry.
	 */
	private void showShareDialog() {
		final Dialog dialog = new Dialog(this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
		dialog.setContentView(view);
		View sina = view.findViewById(R.id.tv_sina);
		sina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		View qq = view.findViewById(R.id.tv_qq);
		qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ShareUtil.getInstance(OrderPayResultActivity.this).shareQQ("test title", "summuny", "http://www.baidu.com", "https://www.baidu.com/img/bd_logo1.png");
			}
		});
		View wx = view.findViewById(R.id.tv_wx);
		wx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ShareUtil.getInstance(OrderPayResultActivity.this).shareWX("test title", "summuny", "http://www.baidu.com",R.drawable.ic_launcher, 1);
			}
		});
		View wx_circle = view.findViewById(R.id.tv_wx_circle);
		wx_circle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ShareUtil.getInstance(OrderPayResultActivity.this).shareWX("test title", "summuny", "http://www.baidu.com",R.drawable.ic_launcher, 0);
			}
		});
		View bt_cancel = view.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		// Width comes from appContext's display metrics, so the sheet spans the screen, and height
		// wraps its content.
		dialog.getWindow().setLayout(appContext.getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
	
}
