/*
 * Shows a community fee bill, lets the user adjust it, and submits it for payment. A billDetail
 * request fills the screen, and its reply arrives in the handler as PAY_DETAIL. That reply sets
 * pay_price, score_price and orderID. Picking a coupon or invoice title opens a child screen whose
 * reply comes back in onActivityResult, and the points switch sets score_price. The shown final
 * price is recomputed from pay_price, coupon_price and score_price after each change. Submitting
 * sends billPay, and a successful PAY_ORDER reply opens the payment screen with that final amount.
 */
package com.talrono.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityPay_detail;
import com.cyvirel.app.bean.CouponList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.MathUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.SwitchButton;

import java.util.TreeMap;

import org.json.JSONObject;

public class CommunityPay_orderActivity_bak extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_pay_title;
	private TextView tv_payname;
	private TextView tv_address;
	private RelativeLayout rl_jifeng;
	private TextView myjifen;
	private TextView myfeiyong;
	private TextView tv_invoice;
	private TextView tv_total_price;
	private TextView tv_coupon_price;
	private TextView tv_coupon;
	private CouponList.Coupon coupon;
	private TextView tv_points_price;
	private TextView tv_final_price;

	// 参数
	private String id;
	/**
	 * Order code taken from the bill detail reply; it is forwarded as order_id when the payment
	 * screen opens.
	 */
	private String orderID;
	/**
	 * These three amounts always feed MathUtil.toSubtract in the same order, both for the
	 * displayed final price and for the amount passed to the payment screen.
	 */
	private float pay_price = 0;// 需要缴费的价格
	private float coupon_price = 0;// 优惠券优惠
	/**
	 * Set by the bill detail reply when the bill carries points, and again whenever the switch
	 * toggles.
	 */
	private float score_price = 0;// 积分优惠
	// 优惠券界面
	private final static int REQUET_CODE_COUPON = 1001;
	// 发票界面
	private final static int REQUET_CODE_INVOICE = 1000;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_pay_order);
		// The intent must carry extras; if it has no "ID" key the bill id falls back to "1".
		id = getIntent().getExtras().getString("ID", "1");
		// Views are bound before the request is sent, so the handler can fill them when the reply
		// arrives.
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
		tv_pay_title = (TextView) findViewById(R.id.txt_pay_title);
		tv_payname = (TextView) findViewById(R.id.payname);
		tv_address = (TextView) findViewById(R.id.tv_address);
		rl_jifeng = (RelativeLayout) findViewById(R.id.rl_jifeng);
		myjifen = (TextView) findViewById(R.id.myjifen);
		myfeiyong = (TextView) findViewById(R.id.myfeiyong);
		tv_invoice = (TextView) findViewById(R.id.tv_invoice);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_points_price = (TextView) findViewById(R.id.tv_points_price);
		tv_final_price = (TextView) findViewById(R.id.tv_final_price);
		tv_invoice.setText(R.string.no_default);
		SwitchButton switch_invoice = (SwitchButton) findViewById(R.id.switch_invoice);
		// Despite its id, this switch turns the points deduction on and off rather than the
		// invoice.
		switch_invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The deduction is read back from the text the bill detail reply wrote, so
					// turning the switch on before that reply parses the layout's initial text.
					score_price = Float.parseFloat(myfeiyong.getText()
							.toString().trim());
					tv_points_price.setText(getString(R.string.rmb,
							score_price));
				} else {
					score_price = 0;
					tv_points_price.setText(getString(R.string.rmb, 0));
				}
				// The final price is recomputed here so it reflects the current coupon and points
				// choices together.
				tv_final_price.setText(getString(R.string.rmb, MathUtil
						.toSubtract(pay_price, coupon_price, score_price)));
			}
		});

	}

	private void initData() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://www.api.example/rest/Chouse/");
		params.put("service_name", "billDetail");
		JSONObject jsonBody = ApiBody.getInstance(this)
				.putJsonObject_Pay_order_detail(id);
		params.put("json", jsonBody);
		// The reply is parsed as CommunityPay_detail and comes back through the handler with what
		// set to PAY_DETAIL.
		ApiResult.getInstance(CommunityPay_orderActivity_bak.this)
				.getJsonRequest(CommunityPay_orderActivity_bak.this, handler,
						PAY_DETAIL, params, CommunityPay_detail.class, null);
	}

	/**
	 * 下单
	 */
	private void orderSubmit() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://www.api.example/rest/Chouse/");
		params.put("service_name", "billPay");
		// Arguments in order are bill id, coupon id, coupon price, points deduction and invoice
		// title; missing values go as empty strings.
		JSONObject jsonBody = ApiBody.getInstance(this)
				.putJsonObject_Pay_order_submit(id, checkNull(1),
						checkNull(2), score_price + "", checkNull(3));
		params.put("json", jsonBody);
		ApiResult.getInstance(CommunityPay_orderActivity_bak.this)
				.getJsonRequest(CommunityPay_orderActivity_bak.this, handler,
						PAY_ORDER, params, null, null);
	}

	/**
	 * 空参数处理
	 */
	private String checkNull(int index) {
		// Returns "" whenever the requested value is absent. For example, with no coupon and the
		// invoice still showing its placeholder, indexes 1, 2 and 3 all give "".
		String backString = "";
		if (coupon != null) {
			if (index == 1) {
				backString = coupon.coupon_id;
			}
			if (index == 2) {
				backString = coupon.coupon_price;
			}
		}
		// The no_default placeholder text marks "no invoice", so only a real title is sent.
		if (!tv_invoice.getText().toString().equals(getString(R.string.no_default))) {
			if (index == 3) {
				backString = tv_invoice.getText().toString().trim();
			}
		}
		return backString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:// 返回
			finishActivity(this);
			break;
		case R.id.rl_invoice: {// 发票
				Bundle invoice = new Bundle();
				// The current title is passed so the invoice screen can prefill it; the
				// placeholder is sent as "".
				if (!tv_invoice.getText().toString().equals(getString(R.string.no_default))) {
					invoice.putString("title", tv_invoice.getText().toString().trim());
				} else {
					invoice.putString("title", "");
				}
				intentJumpForResult(CommunityPay_orderActivity_bak.this,
						OrderInvoiceActivity.class, invoice,
						REQUET_CODE_INVOICE);
			}
			break;
		case R.id.rl_coupon: {// 优惠券
				Bundle coupon_order = new Bundle();
				coupon_order.putInt("from", 1);
				coupon_order.putInt("sel_id", 1);
				// The chosen coupon id is passed as "title" only when the label shows the
				// coupon_default text and a coupon is held.
				if (tv_coupon.getText().toString().equals(getString(R.string.coupon_default)) && coupon != null) {
					coupon_order.putString("title", coupon.coupon_id);
				}
				intentJumpForResult(CommunityPay_orderActivity_bak.this,
						UserCouponActivity.class, coupon_order,
						REQUET_CODE_COUPON);
			}
			break;
		case R.id.tosubmit: {
				orderSubmit();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; only requestCode and the presence of data decide what
		// happens.
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("o2o", "requestCode = " + requestCode);
		if (requestCode == REQUET_CODE_INVOICE) {
			// An empty title, or one equal to the invoice_default text, resets the field to the
			// placeholder.
			if (data != null
					&& !TextUtils.isEmpty(data.getStringExtra("title"))
					&& !data.getStringExtra("title").equals(getString(R.string.invoice_default))) {
				tv_invoice.setText(data.getStringExtra("title"));
			} else {
				tv_invoice.setText(R.string.no_default);
			}
		} else if (requestCode == REQUET_CODE_COUPON) {
			// No data means no coupon chosen, so the coupon and its discount are cleared.
			if (data == null) {
				coupon = null;
				coupon_price = 0;
				tv_coupon.setText(R.string.coupon_default);
				tv_coupon_price.setText(getString(R.string.rmb, 0));
				tv_final_price.setText(getString(
						R.string.rmb,
						MathUtil.toSubtract(pay_price, coupon_price,
								score_price)));
			} else {
				coupon = data.getParcelableExtra("coupon");
				// coupon_price arrives as text and is parsed here, so a non-numeric price throws.
				coupon_price = Float.parseFloat(coupon.coupon_price);
				tv_coupon.setText(coupon.coupon_price + "元"
						+ coupon.coupon_title);
				tv_coupon_price.setText(getString(R.string.rmb,
						coupon.coupon_price));
				tv_final_price.setText(getString(
						R.string.rmb,
						MathUtil.toSubtract(pay_price, coupon_price,
								score_price)));
			}
		}
	}

	private static final int PAY_DETAIL = 1;
	private static final int PAY_ORDER = 1002;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// -1 carries an AppException to show, and 0 carries a plain message.
			case -1:
				if (null != msg.obj)
					((AppException) msg.obj).makeToast(CommunityPay_orderActivity_bak.this);
				break;
			case 0:
				if (null != msg.obj)
					ToastUtil.showMessage(CommunityPay_orderActivity_bak.this, msg.obj.toString());
				break;
			case PAY_DETAIL: {// 账单详情
				if (null != msg.obj) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						CommunityPay_detail bean = (CommunityPay_detail) result.object;
						tv_pay_title.setText(bean.list.year + "年预付款");
						tv_payname.setText(AppUtils.getPayTitleName(
								CommunityPay_orderActivity_bak.this,
								bean.list.from)
								+ "("
								+ AppUtils.getPayMonthName(
										CommunityPay_orderActivity_bak.this,
										bean.list.indays) + ")");
						tv_address.setText(AppUtils.getPayAddressName(
								CommunityPay_orderActivity_bak.this,
								bean.list.from) + bean.list.remark);
						// The points row is shown only when the score is not "0". score_price then
						// takes the score_dot value whether or not the switch is on.
						if (!"0".equals(bean.list.score)) {
							rl_jifeng.setVisibility(View.VISIBLE);
							myjifen.setText(bean.list.score);
							myfeiyong.setText(bean.list.score_dot);
							score_price = Float.parseFloat(bean.list.score_dot);
						}
						tv_total_price.setText(getString(R.string.rmb,
								bean.list.account));
						tv_coupon_price.setText(getString(R.string.rmb,
								bean.list.coupon_price));
						tv_points_price.setText(getString(R.string.rmb,
								bean.list.score_dot));
						tv_final_price.setText(getString(R.string.rmb,
								bean.list.account));
						orderID = bean.list.order_code;
						// pay_price is the bill account that the coupon and points deductions are
						// subtracted from.
						pay_price = Float.parseFloat(bean.list.account);
					}
				}

			}
				break;
			case PAY_ORDER: {// 缴费订单
				if (null != msg.obj) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						Bundle b = new Bundle();
						// The amount handed on is the same subtraction as the displayed final
						// price. Empty time and code plus type "community" go with it.
						b.putString(
								"pay",
								MathUtil.toSubtract(pay_price, coupon_price,
										score_price) + "");
						b.putString("order_id", orderID);
						b.putString("time", "");
						b.putString("code", "");
						b.putString("type", "community");
						intentJump(CommunityPay_orderActivity_bak.this,
								OrderPayActivity.class, b);
						finishActivity(CommunityPay_orderActivity_bak.this);
					} else {
						ToastUtil.showMessage(CommunityPay_orderActivity_bak.this, result.message);
					}
				}

			}
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage after this callback.
			return false;
		}
	});

}
