/*
 * Loads the current property bill for one house, shows its date range and amounts, and lets the
 * user pick a later end date, apply a coupon or points, then submit a payment order. Each server
 * request posts its reply to one Handler under its own code: 1 for the first bill load, 1003 for a
 * reload after a new end date, 1002 for the submitted order. The bill replies fill shared fields:
 * the three amounts behind the final price, the comma-joined account lists and the Unix start and
 * end times. orderSubmit later sends these fields, so a bill reply must arrive before submitting.
 * A successful order opens OrderPayActivity.
 */
package com.talrono.app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityPay_detail_v1_1;
import com.cyvirel.app.bean.CommunityPay_order;
import com.cyvirel.app.bean.CouponList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.MathUtil;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;
import com.cyvirel.app.view.PickerView;
import com.cyvirel.app.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPay_orderActivity extends BaseActivity implements View.OnClickListener {

	private Loadlayout loadlayout;
	/**
	 * End-date labels shown by the time picker, filled only from first-load (code 1) replies;
	 * entries are appended on each such reply, not replaced.
	 */
	List<String> pay_data_time = new ArrayList<String>();

	/**
	 * The coupon code is passed to intentJumpForResult and matched in onActivityResult.
	 */
	private static final int REQUET_CODE_INVOICE = 1000, REQUET_CODE_COUPON = 1001;
	private TextView tv_startDate, tv_endDate, tv_total_price, couponTxt, callPhone;
	private TextView tv_pay_title;

	private String id;
	/**
	 * The final price is built from these three amounts: pay_price from the bill's totalMoney,
	 * coupon_price from the chosen coupon and score_price from the points switch.
	 */
	private float pay_price = 0, coupon_price = 0, score_price = 0;
	private TextView tv_coupon_price, tv_points_price, tv_final_price;
	/**
	 * "0" stands for no coupon; it is reset to "0" when the coupon screen returns no data and is
	 * sent as coupon_list_id.
	 */
	private String couponID = "0";
	
	/**
	 * Parallel comma-joined lists built from the same bill entries, so positions match; entries
	 * with ids 11 and 12 and accounts 50.0 and 60.0 give "11,12" and "50.0,60.0".
	 */
	private String account_ids = "";
	private String account_moneys = "";

	private TextView tv_payname;
	private RelativeLayout rl_jifeng;
	private TextView myjifen, myfeiyong;
	private String orderID;
	TableRow couponLine;
	
	/**
	 * Both stay null until the first bill reply; the start is set only by that reply, while the
	 * end also changes on picker selection and on a code 1003 reply.
	 */
	String unixStartDate = null, unixEndDate = null;
	int type = 0;
	/** 缴费房屋：账单列表传来的，没有时为业主认证的房屋 */
	String house_id, area_id;
	
	/**
	 * myPay holds the first load and is the one the picker searches for Unix end times;
	 * myPay_select holds the reload after a new end date.
	 */
	CommunityPay_detail_v1_1 myPay = null;
	CommunityPay_detail_v1_1 myPay_select = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_pay_order_v1_1);
		// Defaults come from the stored auth house; getString(key, default) keeps them when the
		// extras lack that key.
		house_id = PreferencesUtils.getString("Auth_house_id");
		area_id = PreferencesUtils.getString("Auth_area_id");
		if (getIntent().getExtras() != null) {
			type = getIntent().getExtras().getInt("type", 0);
			house_id = getIntent().getExtras().getString("house_id", house_id);
			area_id = getIntent().getExtras().getString("area_id", area_id);
		}
		// initView must run first because the handler writes to the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.community_property_title);
		findViewById(R.id.common_top_left).setOnClickListener(this);
		findViewById(R.id.tosubmit).setOnClickListener(this);
		findViewById(R.id.rl_invoice).setOnClickListener(this);
		findViewById(R.id.rl_coupon).setOnClickListener(this);

		// Shown before every request and dismissed at the top of the handler for any reply.
		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		loadlayout.setCancelable(true);

		tv_startDate = (TextView) findViewById(R.id.tv_startDate);
		tv_endDate = (TextView) findViewById(R.id.tv_endDate);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);

		couponLine = (TableRow) findViewById(R.id.couponPrice);
		couponTxt = (TextView) findViewById(R.id.coupon_title);
		callPhone = (TextView) findViewById(R.id.callPhone);
		tv_pay_title = (TextView) findViewById(R.id.txt_pay_title);

		tv_payname = (TextView) findViewById(R.id.payname);

		rl_jifeng = (RelativeLayout) findViewById(R.id.rl_jifeng);

		this.myjifen = (TextView) findViewById(R.id.myjifen);
		this.myfeiyong = (TextView) findViewById(R.id.myfeiyong);

		tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
		tv_points_price = (TextView) findViewById(R.id.tv_points_price);
		tv_final_price = (TextView) findViewById(R.id.tv_final_price);

		SwitchButton switch_invoice = (SwitchButton) findViewById(R.id.switch_invoice);
		switch_invoice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton cb,
							boolean isChecked) {
						// The points amount is parsed from myfeiyong's text, so that text must
						// parse as a float or parseFloat throws.
						if (isChecked) {
							score_price = Float.parseFloat(myfeiyong.getText()
									.toString().trim());
							tv_points_price.setText(
									getString(R.string.rmb, score_price));
						} else {
							score_price = 0;
							tv_points_price.setText(
									getString(R.string.rmb, 0));
						}
						// Both branches end by recomputing the final price from all three amounts.
						tv_final_price.setText(getString(R.string.rmb,
								MathUtil.toSubtract(pay_price, coupon_price,
										score_price)));
					}
				});
		
		callPhone.setText(getString(R.string.community_pay_txt14, AppUtils.getPhone()));
	}

	/** 加载账单 */
	private void initData() {
		// The first load sends both dates as "0", while initData_selectDataTime sends the stored
		// times; the reply comes back as code 1.
		loadlayout.show();
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://community.example/rest/dhouse/");
		params.put("service_name", "oneBills");
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("housing_id",
					PreferencesUtils.getString("housing_id","COMMUNITY"));
			jsonBody.put("area_id", area_id);
			jsonBody.put("house_id", house_id);
			jsonBody.put("type", type);
			jsonBody.put("unixStartDate", "0");
			jsonBody.put("unixEndDate", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jsonBody);
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1,
				params, CommunityPay_detail_v1_1.class, null);
	}
	
	/**
	 * Reloads the bill for the stored start and the end chosen in the picker; called from the
	 * dialog's confirm button, reply as code 1003.
	 */
	private void initData_selectDataTime(){
		loadlayout.show();
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://community.example/rest/dhouse/");
		params.put("service_name", "oneBills");
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("housing_id",
					PreferencesUtils.getString("housing_id","COMMUNITY"));
			jsonBody.put("area_id", area_id);
			jsonBody.put("house_id", house_id);
			jsonBody.put("type", type);
			jsonBody.put("unixStartDate", ""+unixStartDate);
			jsonBody.put("unixEndDate", ""+unixEndDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jsonBody);
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1003,
				params, CommunityPay_detail_v1_1.class, null);
	}

	/**
	 * Dispatches on msg.what: 0 shows msg.obj as text, -1 treats it as an AppException, and 1,
	 * 1002 and 1003 carry a Result for the matching request; returning false lets the Handler's
	 * own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unused")
		@Override
		public boolean handleMessage(Message msg) {
			// Dismissing before the switch closes the spinner for error replies too.
			if (loadlayout != null && loadlayout.isShowing())
				loadlayout.dismiss();
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(CommunityPay_orderActivity.this,msg.obj.toString());
				}
				break;
			case -1:
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(CommunityPay_orderActivity.this);
				}
				break;
			case 1:// 返回参数
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						myPay=null;
						myPay = (CommunityPay_detail_v1_1) result.object;
						tv_startDate.setText(myPay.list.formatStartTime);
						// totalMoney arrives as a string; "120.50" becomes 120.5 and is shown
						// after the yuan flag.
						pay_price = Float.parseFloat(myPay.list.totalMoney);
						tv_total_price.setText(getResources().getString(R.string.rmb_flag_YUAN)+pay_price);
						tv_final_price.setText(getString(R.string.rmb,
								MathUtil.toSubtract(pay_price, coupon_price,
										score_price)));

						unixStartDate = myPay.list.unixStartTime;
						// The end time and label come from the last entry of others; with no
						// entries, both keep their earlier values.
						if(myPay.list.others.size()>0){
							unixEndDate = myPay.list.others.get(myPay.list.others.size()-1).unixEndTime;
							tv_endDate.setText(myPay.list.others.get(myPay.list.others.size()-1).formatEndTime);
						}
						// Cleared before rebuilding, so a repeated reply does not append to the
						// previous lists.
						account_ids = "";
						account_moneys = "";
						for(int i = 0; i < myPay.list.others.size(); i++){
							account_ids+= myPay.list.others.get(i).id+",";
							account_moneys+= myPay.list.others.get(i).account+",";
							pay_data_time.add(myPay.list.others.get(i).formatEndTime);
						}
						// 去掉末尾的逗号
						if (account_ids.length() > 0) {
							// Strips the trailing comma, "11,12," becoming "11,12"; one length
							// check covers both lists because they grow together.
							account_ids = account_ids.substring(0, account_ids.length()-1);
							account_moneys = account_moneys.substring(0, account_moneys.length()-1);
						}
					}
				}
				break;
			case 1002:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						// On success the order's pay amount and code go to OrderPayActivity with
						// no coupon flag, empty time and code, and type "community".
						CommunityPay_order order = (CommunityPay_order) result.object;
						Bundle bundle = new Bundle();
						bundle.putString("pay", ""
								+ order.list.payMoney);
						bundle.putString("order_id", ""
								+ order.list.order_code);
						bundle.putBoolean("is_coupon", false);
						bundle.putString("time", "");
						bundle.putString("code", "");
						bundle.putString("type", "community");
						intentJump(CommunityPay_orderActivity.this,OrderPayActivity.class,bundle);
					}else{
						// On failure the server's message is shown instead.
						ToastUtil.showMessage(CommunityPay_orderActivity.this,result.message);
					}
				}
				break;
			case 1003:// 返回参数
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						myPay_select=null;
						myPay_select = (CommunityPay_detail_v1_1) result.object;
						// Only the price, end date and account lists are refreshed here;
						// unixStartDate and the picker labels stay as the first load left them.
						pay_price = Float.parseFloat(myPay_select.list.totalMoney);
						tv_total_price.setText(getResources().getString(R.string.rmb_flag_YUAN)+pay_price);
						tv_final_price.setText(getResources().getString(R.string.rmb_flag_YUAN)+MathUtil.toSubtract(pay_price - coupon_price));

						if(myPay_select.list.others.size()>0){
							unixEndDate = myPay_select.list.others.get(myPay_select.list.others.size()-1).unixEndTime;
							tv_endDate.setText(myPay_select.list.others.get(myPay_select.list.others.size()-1).formatEndTime);
						}
						account_ids = "";
						account_moneys = "";
						for(int i = 0; i < myPay_select.list.others.size(); i++){
							account_ids+= myPay_select.list.others.get(i).id+",";
							account_moneys+= myPay_select.list.others.get(i).account+",";
						}
						// 去掉末尾的逗号
						if (account_ids.length() > 0) {
							account_ids = account_ids.substring(0, account_ids.length()-1);
							account_moneys = account_moneys.substring(0, account_moneys.length()-1);
						}
					}
				}
				break;
			}
			return false;
		}
	});

	/** 提交订单 */
	private void orderSubmit() {
		// Sends the current account lists, pay_price as totalMoney, coupon id and price, both Unix
		// times and the stored user id; the reply comes back as code 1002.
		loadlayout.show();
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://community.example/rest/dhouse/");
		params.put("service_name", "oneBillsOrder");
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("account_ids", account_ids);
			jsonBody.put("account_moneys", account_moneys);
			jsonBody.put("totalMoney", MathUtil.toSubtract(pay_price));
			jsonBody.put("coupon_list_id", couponID);
			jsonBody.put("coupon_price", coupon_price);
			jsonBody.put("unixStartDate", ""+ unixStartDate);
			jsonBody.put("unixEndDate", ""+ unixEndDate);
			jsonBody.put("user_id", PreferencesUtils.getString("user_id"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jsonBody);
		// Logs the full request body under the tag "o2o".
		Log.v("o2o", "jsonBody = " + jsonBody.toString());
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1002,params, CommunityPay_order.class, null);
	}

	/** 判断优惠券信息是否为空 */
	private String checkNull(int check) {
		// Returns the coupon id for 1, its price for 2, and an empty string for any other value or
		// when no coupon is held.
		String backString = "";
		if (coupon != null) {
			if (check == 1) {
				backString = coupon.coupon_id;
			}
			if (check == 2) {
				backString = coupon.coupon_price;
			}
		}
		return backString;
	}

	/**
	 * Last coupon returned by UserCouponActivity; null when none has been picked or the picker
	 * returned no data.
	 */
	private CouponList.Coupon coupon;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_invoice:
			showTimeDialog();
			break;
		case R.id.rl_coupon:
			Bundle coupon_order = new Bundle();
			coupon_order.putInt("from", 1);
			coupon_order.putInt("sel_id", 1);
			// The current coupon id is passed as "title" only when a coupon object exists but its
			// price is 0.
			if (coupon_price == 0 && coupon != null) {
				coupon_order.putString("title", coupon.coupon_id);
			}
			intentJumpForResult(this, UserCouponActivity.class, coupon_order,
					REQUET_CODE_COUPON);
			break;
		case R.id.tosubmit:
			/** 提交订单 */
			orderSubmit();
			break;
		case R.id.common_top_left:
			finishActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the coupon request is handled; resultCode is not checked, so a null data always
		// clears the coupon and restores the default label.
		if (requestCode == REQUET_CODE_COUPON) {
			if (data == null) {
				coupon = null;
				couponID = "0";
				coupon_price = 0;
				couponTxt.setText(R.string.community_pay_txt12);
				tv_coupon_price.setText(getString(R.string.rmb,0));
				tv_final_price.setText(getString(R.string.rmb,
						MathUtil.toSubtract(pay_price, coupon_price,
								score_price)));
			} else {
				couponLine.setVisibility(View.VISIBLE);
				coupon = data.getParcelableExtra("coupon");
				couponID = coupon.coupon_id;
				// The coupon price arrives as a string; "10" gives the label "10元" followed by the
				// coupon title and a price line prefixed with "-".
				coupon_price = Float.parseFloat(coupon.coupon_price);
				couponTxt.setText(coupon.coupon_price + "元" + coupon.coupon_title);
				tv_coupon_price.setText("-"+getString(R.string.rmb, coupon.coupon_price));
				tv_final_price.setText(getString(R.string.rmb,
						MathUtil.toSubtract(pay_price, coupon_price,
								score_price)));
			}
		}
	}
	
	/**
	 * Builds a full-width, untitled dialog whose picker lists pay_data_time; selecting writes the
	 * end label and unixEndDate at once, so Cancel only closes the dialog and keeps the picked
	 * values.
	 */
	private void showTimeDialog() {
		final Dialog dialog = new Dialog(this, R.style.customDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_receive_time_pay, null);
		dialog.setContentView(view);
		
		PickerView pickerView_time = (PickerView) view.findViewById(R.id.date_time);
		pickerView_time.setData(pay_data_time);
		pickerView_time.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				tv_endDate.setText(text);
				// Finds the Unix end time by matching the label text against myPay entries; the
				// first equal entry wins.
				for(int i = 0; i < myPay.list.others.size(); i++){
					if(myPay.list.others.get(i).formatEndTime.equals(text)){
						unixEndDate = myPay.list.others.get(i).unixEndTime;
						break;
					}
				}
			}
		});
		
		view.findViewById(R.id.common_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.common_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reload starts before the dialog closes; its reply is handled under code
				// 1003.
				initData_selectDataTime();
				dialog.dismiss();
			}
		});
		
		dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		// Width comes from appContext's display metrics so the dialog spans the screen, with
		// height wrapping its content.
		dialog.getWindow().setLayout(appContext.getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

}
