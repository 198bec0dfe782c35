/*
 * Shows the signed-in user's profile header and order counters, and routes taps to the order,
 * coupon, points, address, password, about and logout screens. onCreate builds the views once from
 * the stored user, and onResume sends an order-status request each time the screen comes to the
 * front. The reply arrives as message 1 on the shared handler, which hides the loading dialog and
 * fills the counter badges. initView must run before the first initData, because the request path
 * shows loadlayout, which initView creates. Logout goes through a confirmation dialog that clears
 * the cart and the stored user before opening the login screen.
 */
package com.talrono.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.UserCenter;
import com.cyvirel.app.bean.UserInfo;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.CircleImageView;
import com.cyvirel.app.view.Loadlayout;

import java.util.TreeMap;

import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shown by initData and dismissed by the handler on whatever reply comes back, so it does not
	 * stay up after a response.
	 */
	private Loadlayout loadlayout;
	
	/**
	 * Badges for the waiting-payment, to-be-shipped and to-be-evaluated counts; the handler hides
	 * each one when its count is empty or "0".
	 */
	private TextView waitingPaymentNum;	
	private TextView waitingSendNum;
	private TextView waitingEvaluationNum;
	
	private CircleImageView minePhoto;
	private TextView minePhone;
	private ImageView gradeIcon;
	
	/**
	 * Reused across onClick cases; each case that passes extras creates a fresh Bundle, so extras
	 * from an earlier tap are not carried over.
	 */
	private Bundle bundle;			
	
	/**
	 * Read once in initView, so the header shows only the user stored when the activity was
	 * created.
	 */
	private UserInfo.User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_user_center);
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate, so the counts
		// are fetched again whenever the user comes back to this screen.
		initData();
	}

	private void initView() {		
		user = PreferencesUtils.getUser();
		minePhoto = (CircleImageView) findViewById(R.id.iv_mine_photo);
		minePhone = (TextView) findViewById(R.id.tv_mine_phone);
		gradeIcon = (ImageView) findViewById(R.id.grade_icon);

		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		loadlayout.setCancelable(true);

		findViewById(R.id.rl_waiting_payment).setOnClickListener(this);
		waitingPaymentNum = (TextView) findViewById(R.id.waiting_payment_num);
		
		findViewById(R.id.rl_sending_goods).setOnClickListener(this);
		waitingSendNum = (TextView) findViewById(R.id.waiting_send_num);
		
		findViewById(R.id.rl_waiting_evaluation).setOnClickListener(this);	
		waitingEvaluationNum = (TextView) findViewById(R.id.waiting_evaluation_num);
		
		// mask the middle digits of an 11-digit phone number
		if(user.user_name.trim().length() == 11){
			// Keeps the first three and last four characters, e.g. "12345678901" becomes
			// "123****8901"; any other length is shown as stored.
			String phone_text=user.user_name.substring(0, 3)+"****"+user.user_name.subSequence(7, 11);
			minePhone.setText(phone_text);
		}else{
			minePhone.setText(user.user_name);
		}
		
		minePhoto.setImageResource(R.drawable.user_mine_photo);
		
		// Levels "0" and "1" share the first badge; a value outside 0–5 leaves the icon as the
		// layout set it.
		if("1".equals(user.level.trim()) || "0".equals(user.level.trim())){
			gradeIcon.setImageResource(R.drawable.user_vip1);
		}else if("2".equals(user.level.trim())){
			gradeIcon.setImageResource(R.drawable.user_vip2);
		}else if("3".equals(user.level.trim())){
			gradeIcon.setImageResource(R.drawable.user_vip3);
		}else if("4".equals(user.level.trim())){
			gradeIcon.setImageResource(R.drawable.user_vip4);
		}else if("5".equals(user.level.trim())){
			gradeIcon.setImageResource(R.drawable.user_vip5);
		}
						
		findViewById(R.id.common_top_left).setOnClickListener(this);

		findViewById(R.id.rl_order).setOnClickListener(this);
		findViewById(R.id.rl_coupon).setOnClickListener(this);
		findViewById(R.id.rl_points).setOnClickListener(this);
		findViewById(R.id.rl_address).setOnClickListener(this);
		findViewById(R.id.rl_password).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);

		findViewById(R.id.exit).setOnClickListener(this);		
	}	
	
	/**
	 * The result is not returned here: ApiResult parses the reply as UserCenter and posts it to
	 * handler with what-code 1.
	 */
	private void initData() {		
		loadlayout.show();
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		JSONObject jsonBody = ApiBody.getInstance(this).putJsonObject_order_status();
	
		params.put("url", "https://www.shop-service.example/rest/Order/");
		params.put("service_name", "orderstatus");
		params.put("json", jsonBody);
		
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params, UserCenter.class, null);
	}	
	
	/**
	 * Returns true only for a non-empty value other than "0"; e.g. "3" passes and "0" fails.
	 */
	private boolean checkData(String str){
		if(!StringUtil.isEmpty(str) && !"0".equals(str)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// from 2 with sel_id 0 opens the coupon list in view-only mode, since UserCouponActivity
		// hides its no-coupon row and ignores row taps unless from is 0 or 1.
		case R.id.rl_coupon:			
			bundle = new Bundle();
			bundle.putInt("from", 2);
			bundle.putInt("sel_id", 0);
			intentJump(this, UserCouponActivity.class, bundle);
			break;
		case R.id.common_top_left:
			finish();
			break;		
		case R.id.rl_address:
			bundle = new Bundle();
			intentJump(this, UserAddressActivity.class, bundle);
			break;
		// Each order entry sends its own toJump value: 1 here, 2 for sending goods, 3 for
		// evaluation and 0 for the full order list.
		case R.id.rl_waiting_payment:
			bundle = new Bundle();
			bundle.putInt("toJump", 1);			
			intentJump(this, MyOrderActivity.class, bundle);
			break;
		case R.id.rl_sending_goods:
			bundle = new Bundle();
			bundle.putInt("toJump", 2);	
			intentJump(this, MyOrderActivity.class, bundle);
			break;
		case R.id.rl_waiting_evaluation:
			bundle = new Bundle();
			bundle.putInt("toJump", 3);	
			intentJump(this, MyOrderActivity.class, bundle);
			break;
		case R.id.rl_order:
			bundle = new Bundle();
			bundle.putInt("toJump", 0);	
			intentJump(this, MyOrderActivity.class, bundle);
			break;	
		case R.id.rl_points:
			intentJump(this, UserPointsActivity.class);
			break;
		case R.id.rl_password:
			intentJump(this, UserPasswordActivity_setNew.class);
			break;
		case R.id.rl_about:
			bundle = new Bundle();
			bundle.putString("url", "http://www.shop-service.example/app/content/about");
			bundle.putString("title", getString(R.string.mine_about_title));
			intentJump(this, WebViewActivity.class, bundle);
			break;
		case R.id.exit:
			toExit();
			break;
		default:
			break;
		}
	}

	private void toExit() {
		final Dialog dialog = new Dialog(this, R.style.customDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_middle_normal, null);
		dialog.setContentView(view);

		TextView tv_dialog_title = (TextView)view.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText(R.string.user_center_to_exit_hint);
		
		Button bt_dialog_left = (Button)view.findViewById(R.id.bt_dialog_left);
		Button bt_dialog_right = (Button)view.findViewById(R.id.bt_dialog_right);
		bt_dialog_left.setText(R.string.cancel);
		bt_dialog_right.setText(R.string.sure);		
		bt_dialog_left.setTextColor(getResources().getColor(R.color.common_text_color_blue));
		bt_dialog_right.setTextColor(getResources().getColor(R.color.common_text_color_blue));

		bt_dialog_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_dialog_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart and the stored user are cleared before leaving for the login screen, so
				// that screen starts without the old session data.
				appContext.getCarList().clear();
				PreferencesUtils.clearUser();									
				finishActivity(UserCenterActivity.this);
				intentJump(UserCenterActivity.this, UserLoginActivity.class);
			}
		});
		dialog.show();
	}

	/**
	 * Each message first dismisses the loading dialog; what 0 toasts the text in msg.obj and what
	 * 1 applies the order-status Result. Returning false lets the Handler's own handleMessage run
	 * as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
			case 0:// 系统提示
				if (msg.obj != null) {
					ToastUtil.showMessage(UserCenterActivity.this, msg.obj.toString());
				}
				break;
			case 1:// 订单状态
				if (msg.obj != null) {
					Result result=(Result)msg.obj;
					// Only a succcess of 1 updates the screen; any other value leaves the badges
					// from the last successful reply.
					if(result.succcess==1){
						UserCenter userCenter=(UserCenter)result.object;
						UserCenter.UserCenterInfo info=userCenter.list;
						
						if(checkData(info.tobpay)){
							waitingPaymentNum.setVisibility(View.VISIBLE);
							waitingPaymentNum.setText(info.tobpay);
						}else{
							waitingPaymentNum.setVisibility(View.GONE);
						}
						
						if(checkData(info.tobeshipped)){
							waitingSendNum.setVisibility(View.VISIBLE);
							waitingSendNum.setText(info.tobeshipped);
						}else{
							waitingSendNum.setVisibility(View.GONE);
						}
						
						if(checkData(info.tobeevaluated)){
							waitingEvaluationNum.setVisibility(View.VISIBLE);
							waitingEvaluationNum.setText(info.tobeevaluated);
						}else{
							waitingEvaluationNum.setVisibility(View.GONE);
						}										
						
						// Unlike the three order badges, these two texts are only overwritten when
						// the value passes checkData; an empty or "0" value keeps the text already
						// there.
						if(checkData(info.mycoupon)){
							((TextView) findViewById(R.id.my_coupon_num)).setText(info.mycoupon);
						}
						
						if(checkData(info.mysocre)){
							((TextView) findViewById(R.id.mine_points_num)).setText(info.mysocre);
						}
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});


	
}
