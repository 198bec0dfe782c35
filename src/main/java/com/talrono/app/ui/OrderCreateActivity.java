/*
 * Runs an order-confirmation screen. It reads the goods, their total and a goods JSON string from
 * the launching intent and shows them with a running payable price. The user picks an address,
 * delivery time, invoice title and coupon through child screens or a picker dialog. The payable
 * amount lives in order_price and is rebuilt from goods_price, a flat freight of 5 when goods
 * total 39 or less, and coupon_price whenever the address or coupon changes. Network calls go
 * through ApiResult with the shared handler and a message code; a server time refreshes the
 * default delivery slot, and a successful submit opens the payment screen. Several submit-time
 * choices are read back from view texts compared against string resources, so those texts must
 * stay in step with the resources.
 */
package com.talrono.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.GoodsOrderAdapter;
import com.cyvirel.app.bean.AddressList;
import com.cyvirel.app.bean.CouponList;
import com.cyvirel.app.bean.GoodsList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.TimeUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.PickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName OrderCreateActivity
 * @Description 订单确认
 * 
 */
public class OrderCreateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes routed to handler; they sit apart from the 0 (plain text toast) and -1
	 * (AppException) cases handled there.
	 */
	private static final int MSG_ADDRESS_TYPE = 100; // 确认类型
	private static final int SUCCESS_TIME = 101; // 时间显示成功
	private static final int SUCCESS_SUBMIT = 102; // 提交订单成功

	/**
	 * Last text reported by the picker's select listener. It stays null until the user scrolls,
	 * and it persists across dialog openings, so a later dialog confirmed without scrolling reuses
	 * the earlier choice.
	 */
	private String select_time; // 选择的时间

	private TextView tv_invoice; // 发票
	private final static int REQUET_CODE_INVOICE = 1000;
	private TextView tv_coupons; // 优惠券
	private final static int REQUET_CODE_COUPON = 1001;

	private TextView tv_address_name_mobile; // 地址
	private TextView tv_address_detail;
	private TextView tv_address_community;
	private final static int REQUET_CODE_ADDRESS = 1002;

	private TextView tv_text_time; // 时间
	private TextView tv_receive_time;
	/**
	 * Full slot list from today_hour_array, passed with a time string to TimeUtil.getReceiveTime,
	 * whose first element is shown as the default slot.
	 */
	private String[] local_date_time;
	/**
	 * Server time from the "his" field of the times reply. It is empty until that reply arrives,
	 * and the dialog then falls back to the device clock.
	 */
	private String curr_time;

	private TextView tv_total_goods_price; // 商品总价
	private TextView tv_freight; // 配送费用
	/**
	 * Payable amount: goods total plus freight minus coupon_price. Coupon changes adjust it by
	 * difference rather than recomputing it, so it must stay consistent with coupon_price.
	 */
	private float order_price = 0;
	private TextView tv_coupon; // 优惠券前面的文字
	private TextView tv_coupon_price; // 优惠券价格
	/**
	 * Amount of the applied coupon, 0 when none, kept so a replacement or removal can add it back.
	 */
	private float coupon_price = 0; // 优惠金额
	private TextView tv_order_price; // 应付价格
	private ListView lv_order_create_goods; // 商品列表

	/**
	 * Id of the chosen delivery address, or the shop id for a pickup address. It is handed to the
	 * address screen when reopening it.
	 */
	private String address_id = null; // 地址ID

	private GoodsOrderAdapter adapter;
	private List<GoodsList.Goods> list = null; // 商品列表

	private AddressList.Address pick_address; // 地址实体

	private float goods_price; // 商品总价

	private CouponList.Coupon coupon;
	/**
	 * Set only in submitOrder and forwarded to the payment screen.
	 */
	private boolean is_coupon;

	private SharedPreferences sp;

	/**
	 * Runs on the thread that created the activity, where the views may be touched; every case
	 * returns false.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(OrderCreateActivity.this, msg.obj.toString());
				}
				break;
			case -1:
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(OrderCreateActivity.this);
				}
				break;
			case MSG_ADDRESS_TYPE: // 显示地址
				updateAddress(pick_address);
				break;
			case SUCCESS_TIME:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					// Only a reply flagged succcess == 1 is used; other replies are dropped
					// silently.
					if (result.succcess == 1) {
						JSONObject json;
						try {
							json = new JSONObject(result.object.toString());
							// The server's time replaces the device-clock default set in initView,
							// so the shown slot follows server time once this arrives.
							curr_time = json.getJSONObject("list").getString("his");
							tv_receive_time.setText(TimeUtil.getReceiveTime(local_date_time, curr_time)[0]);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case SUCCESS_SUBMIT:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						// Payment extras carry the payable price, the shown slot and the coupon
						// flag computed at submit time.
						Bundle pay = new Bundle();
						pay.putBoolean("is_coupon", is_coupon);
						pay.putString("pay", order_price + "");
						pay.putString("time", tv_receive_time.getText().toString());
						try {
							JSONObject jsonObject = new JSONObject(result.object.toString());
							// Without a "list" object the payment screen still opens, but with no
							// code, order_id or type.
							if (jsonObject.has("list")) {
								jsonObject = jsonObject.getJSONObject("list");
								pay.putString("code", jsonObject.getString("captchas"));
								pay.putString("order_id", jsonObject.getString("order_id"));
								pay.putString("type", "order");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						intentJump(OrderCreateActivity.this, OrderPayActivity.class, pay);
					}
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_create);
		initView();
	}

	/**
	 * @Title initView
	 * @Description 初始化界面
	 */
	private void initView() {

		// The "village" value stored here is prefixed to every address line shown.
		sp = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);

		// The extras must hold goods_list and goods_price; goods_json is read later at submit, so
		// all three are required.
		Bundle b = getIntent().getExtras();
		list = b.getParcelableArrayList("goods_list");

		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText(R.string.order_create);

		findViewById(R.id.rl_address).setOnClickListener(this);
		findViewById(R.id.rl_courier).setOnClickListener(this);
		findViewById(R.id.rl_receive_time).setOnClickListener(this);
		findViewById(R.id.rl_invoice).setOnClickListener(this);
		findViewById(R.id.rl_coupons).setOnClickListener(this);

		findViewById(R.id.bt_topay).setOnClickListener(this);

		tv_invoice = (TextView) findViewById(R.id.tv_invoice);
		tv_coupons = (TextView) findViewById(R.id.tv_coupons);

		// 地址信息
		tv_address_name_mobile = (TextView) findViewById(R.id.tv_address_name_mobile);
		tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
		tv_address_community = (TextView) findViewById(R.id.tv_address_community);

		// 收货时间
		tv_text_time = (TextView) findViewById(R.id.tv_text_time);
		tv_receive_time = (TextView) findViewById(R.id.tv_receive_time);
		local_date_time = getResources().getStringArray(R.array.today_hour_array);
		// Seeds the slot from the device clock so something shows before the server time returns.
		tv_receive_time.setText(TimeUtil.getReceiveTime(local_date_time, TimeUtil.getTimeFormatDate(System.currentTimeMillis()))[0]);

		// 商品价格
		tv_total_goods_price = (TextView) findViewById(R.id.total_goods_price);
		tv_freight = (TextView) findViewById(R.id.freight);
		tv_coupon_price = (TextView) findViewById(R.id.coupon_price);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_order_price = (TextView) findViewById(R.id.order_price);

		lv_order_create_goods = (ListView) findViewById(R.id.lv_order_create_goods);
		adapter = new GoodsOrderAdapter(OrderCreateActivity.this, list);
		lv_order_create_goods.setAdapter(adapter);

		goods_price = b.getFloat("goods_price");
		tv_total_goods_price.setText(getString(R.string.rmb, StringUtil.PriceFormat(goods_price)));
		// Freight is free above 39. For example, goods of 45 give a payable 45, while goods of 30
		// give 30 + 5 = 35.
		if (goods_price > 39.0f) {
			order_price = goods_price;
			tv_freight.setText(R.string.order_feight_free);
			tv_freight.setTextColor(getResources().getColor(R.color.text_color_99));
		} else {
			order_price = goods_price + 5;
			tv_freight.setText(getString(R.string.rmb, "5"));
		}
		tv_order_price.setText(getString(R.string.order_price, StringUtil.PriceFormat(order_price)));
		// Colours the first four characters of the formatted price black; the rest keeps the
		// view's own colour.
		SpannableStringBuilder style = new SpannableStringBuilder(tv_order_price.getText().toString());
		style.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.black)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_order_price.setText(style);

		// Runs after the views exist because its reply writes to tv_receive_time.
		initTime();
	}

	/**
	 * @Title updateAddress
	 * @Description 更新地址信息
	 */
	private void updateAddress(AddressList.Address address) {
		// A null address leaves every field and the price unchanged.
		if (address != null) {
			this.pick_address = address;
			// A pickup address always has free freight, whatever the goods total.
			if (address.is_pickup.equals("1")) { // 自提地址
				tv_text_time.setText(R.string.address_get_time);

				address_id = address.shop_id;
				order_price = goods_price; // 获得免费配送，判断是否使用优惠券来更新价格
				// A coupon counts as applied when its label differs from coupon_default; in that
				// case the current coupon_price is taken off again after the reset to goods_price.
				if (tv_coupon_price.getText().toString().trim().equals(getResources().getString(R.string.coupon_default))) {

				} else {
					order_price = order_price - coupon_price;
				}
				tv_order_price.setText(getString(R.string.order_price, StringUtil.PriceFormat(order_price)));

				tv_freight.setText(R.string.order_feight_free);
				tv_freight.setTextColor(getResources().getColor(R.color.text_color_99));
				// Pickup lines use the address_detail_default and address_order_default formats,
				// not the delivery ones.
				tv_address_detail.setText(getString(R.string.address_detail_default, sp.getString("village", "") + address.address));
				if (address.sex.equals("0")) {
					tv_address_name_mobile.setText(getString(R.string.address_order_default, address.name, address.phone));
				} else if (address.sex.equals("1")) {
					tv_address_name_mobile.setText(getString(R.string.address_order_default, address.name, address.phone));
				} else {
					tv_address_name_mobile.setText(getString(R.string.address_order_default, address.name, address.phone));
				}
			} else { // 送货地址
				tv_text_time.setText(R.string.address_receive_time);
				address_id = address.id;
				// Same threshold as initView. For example, goods 30 with a 10 coupon gives 30 + 5
				// − 10 = 25, and goods 45 with the same coupon gives 35.
				if (goods_price > 39.0f) {
					order_price = goods_price;
					// 使用优惠券之后判断
					if (tv_coupon_price.getText().toString().trim().equals(getResources().getString(R.string.coupon_default))) {
						order_price = order_price;
					} else {
						order_price = order_price - coupon_price;
					}
					tv_order_price.setText(getString(R.string.order_price, StringUtil.PriceFormat(order_price)));

					tv_freight.setText(R.string.order_feight_free);
					tv_freight.setTextColor(getResources().getColor(R.color.text_color_99));
				} else {
					order_price = goods_price + 5;
					// 使用优惠券之后判断
					if (tv_coupon_price.getText().toString().trim().equals(getResources().getString(R.string.coupon_default))) {
						order_price = order_price;
					} else {
						order_price = order_price - coupon_price;
					}

					tv_order_price.setText(getString(R.string.order_price, StringUtil.PriceFormat(order_price)));

					tv_freight.setText(getString(R.string.rmb, "5"));
				}
				tv_address_detail.setText(getString(R.string.address_order, sp.getString("village", "") + address.address));
				// The sex code chooses the female, male or unknown format for the name and phone.
				if (address.sex.equals("0")) {
					tv_address_name_mobile.setText(getString(R.string.address_female, address.name, address.phone));
				} else if (address.sex.equals("1")) {
					tv_address_name_mobile.setText(getString(R.string.address_male, address.name, address.phone));
				} else {
					tv_address_name_mobile.setText(getString(R.string.address_unknown, address.name, address.phone));
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.rl_address:
			Bundle b = new Bundle();
			// The current address_id lets the address screen mark the present selection.
			b.putInt("show_pick", 0);
			b.putString("address_id", address_id);
			intentJumpForResult(this, OrderAddressActivity.class, b, REQUET_CODE_ADDRESS);
			break;
		case R.id.rl_receive_time: // 弹出时间选择框
			showTimeDialog();
			break;
		case R.id.rl_invoice: // 弹出发票
			Bundle invoice = new Bundle();
			// Sends the current title only when it differs from the placeholder text, otherwise an
			// empty title.
			if (!tv_invoice.getText().toString().equals(getString(R.string.invoice_default))) {
				invoice.putString("title", tv_invoice.getText().toString().trim());
			} else {
				invoice.putString("title", "");
			}

			intentJumpForResult(OrderCreateActivity.this, OrderInvoiceActivity.class, invoice, REQUET_CODE_INVOICE);
			break;
		case R.id.rl_coupons: // 选择优惠券
			Bundle coupon_order = new Bundle();
			coupon_order.putInt("from", 0);
			// When a coupon is applied, its coupon_id travels as "title" so the coupon screen can
			// mark it.
			coupon_order.putInt("sel_id", 1);
			if (!tv_coupons.getText().toString().equals(getString(R.string.coupon_default)) && coupon != null) {
				coupon_order.putString("title", coupon.coupon_id);
			}
			intentJumpForResult(OrderCreateActivity.this, UserCouponActivity.class, coupon_order, REQUET_CODE_COUPON);
			break;
		case R.id.bt_topay: // 提交订单
			submitOrder();
			break;

		default:
			break;
		}
	}

	/**
	 * @Title initTime
	 * @Description 初始化时间
	 */
	private void initTime() {
		// Requests the server time; the reply arrives on SUCCESS_TIME.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://www.shop.example/rest/Sys/");
		params.put("service_name", "times");

		ApiResult.getInstance(this).getJsonRequest(this, handler, SUCCESS_TIME, params, null, null);
	}

	/**
	 * @Title submitOrder
	 * @Description 提交订单
	 */
	private void submitOrder() {
		// An address needs either an id or a shop id before submitting.
		if (pick_address == null || (StringUtil.isEmpty(pick_address.id) && StringUtil.isEmpty(pick_address.shop_id))) {
			ToastUtil.showMessage(OrderCreateActivity.this, "请填写收货地址");
			return;
		}
		// Blocks a zero or negative payable amount. For example, goods 20 + freight 5 − coupon 30
		// = −5 is refused with a toast.
		if (order_price <= 0) {
			ToastUtil.showMessage(OrderCreateActivity.this, "应付价超过优惠券金额才能提交订单");
			return;
		}

		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "https://www.shop.example/rest/Order/");
		params.put("service_name", "add");

		JSONObject submit = new JSONObject();
		try {
			// Any is_pickup value other than "0" is sent as pickup (1).
			if (pick_address.is_pickup.equals("0")) { // 送货地址
				submit.put("is_pickup", 0);
			} else {
				submit.put("is_pickup", 1);
			}
			// Prefers the address id and falls back to the shop id.
			if (!StringUtil.isEmpty(pick_address.id)) {
				submit.put("addr_id", pick_address.id);
			} else {
				submit.put("addr_id", pick_address.shop_id);
			}

			if (coupon != null) {
				is_coupon = true;
				submit.put("coupon_number", coupon.coupon_code);
				// coupon_price must parse as a float, or Float.parseFloat throws
				// NumberFormatException, which this catch does not cover.
				submit.put("coupon_price", StringUtil.PriceFormat(Float.parseFloat(coupon.coupon_price)));
			} else {
				is_coupon = false;
				submit.put("coupon_number", "");
				submit.put("coupon_price", "");
			}

			submit.put("total", StringUtil.PriceFormat(goods_price));
			submit.put("pay_price", StringUtil.PriceFormat(order_price));
			// Freight is derived from the label text: 0 when it reads order_feight_free, otherwise
			// 5.
			if (tv_freight.getText().toString().trim().equals(getString(R.string.order_feight_free))) {
				submit.put("freight", 0);
			} else {
				submit.put("freight", 5);
			}
			submit.put("pay_type", 0);
			// is_invoice is 1 only when the invoice label differs from the placeholder text.
			if (tv_invoice.getText().toString().trim().equals(getString(R.string.invoice_default))) {
				submit.put("is_invoice", 0);
			} else {
				submit.put("is_invoice", 1); // 1需要，0不需要发票
			}
			submit.put("invoice_type", 1); // 普通发票
			submit.put("invoice_title", tv_invoice.getText().toString().trim());
			submit.put("goods_info", getIntent().getExtras().getString("goods_json"));
			// The slot text is expected as start-end; element 1 exists only if it contains a
			// hyphen.
			String[] delivery_time = tv_receive_time.getText().toString().trim().split("-");
			// More than two slots left from the current device time counts as today (0), otherwise
			// tomorrow (1).
			if (TimeUtil.getReceiveTime(local_date_time, TimeUtil.getTimeFormatDate(System.currentTimeMillis())).length > 2) {
				submit.put("delivery_time", 0); // 今日
			} else {
				submit.put("delivery_time", 1); // 明日
			}
			submit.put("s_delivery_time", delivery_time[0]);
			submit.put("d_delivery_time", delivery_time[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a JSONException occurred, the stack trace is printed and the partly filled object is
		// still sent.
		params.put("json", submit);

		ApiResult.getInstance(this).getJsonRequest(this, handler, SUCCESS_SUBMIT, params, null, null);
	}

	/**
	 * @Title showTimeDialog
	 * @Description 显示时间选择弹出框
	 */
	private void showTimeDialog() {
		final Dialog dialog = new Dialog(this, R.style.customDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_receive_time, null);
		dialog.setContentView(view);
		// The picker's listener only records text; nothing is shown until the confirm button
		// copies it.
		PickerView pickerView = (PickerView) view.findViewById(R.id.date_time);

		// 初始化数据
		final String[] date_time = getResources().getStringArray(R.array.today_hour_array);
		List<String> data = new ArrayList<String>(Arrays.asList(date_time));
		pickerView.setData(data);
		pickerView.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				select_time = text;
			}
		});
		final String[] new_time_arr;
		// Before the server time arrives, the slot list is computed from the device clock.
		if (StringUtil.isEmpty(curr_time)) { // 时间为空则初始化一下时间
			new_time_arr = TimeUtil.getReceiveTime(date_time, TimeUtil.getTimeFormatDate(System.currentTimeMillis()));
			pickerView.setData(new ArrayList<String>(Arrays.asList(new_time_arr)));
		} else {
			new_time_arr = TimeUtil.getReceiveTime(date_time, curr_time);
			if (StringUtil.isEmpty(tv_receive_time.getText().toString().trim())) { // 如果当前选中时间为空则初始化
				pickerView.setData(new ArrayList<String>(Arrays.asList(new_time_arr)));
			} else { // 如果当前选中时间不为空则选中一下
				// Preselects the slot currently shown so reopening starts there.
				pickerView.setData(new ArrayList<String>(Arrays.asList(new_time_arr)), tv_receive_time.getText().toString().trim());
			}

		}

		// 取消
		view.findViewById(R.id.common_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确定
		view.findViewById(R.id.common_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no scroll recorded, confirm shows the first slot of the computed list.
				if (!StringUtil.isEmpty(select_time)) {
					tv_receive_time.setText(select_time);
				} else {
					tv_receive_time.setText(new_time_arr[0]);
				}

				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.commonAnimDialogStyle); // 添加动画
		// Stretches the dialog to the full screen width with height fitted to its content.
		window.setLayout(appContext.getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// An empty returned title resets the label to the invoice placeholder.
		case REQUET_CODE_INVOICE: // 发票
			if (data != null) {
				if (!StringUtil.isEmpty(data.getStringExtra("title"))) {
					tv_invoice.setText(data.getStringExtra("title"));
				} else {
					tv_invoice.setText(R.string.invoice_default);
				}
			}
			break;
		case REQUET_CODE_COUPON: // 优惠券
			// Returned data means a coupon was chosen. For example, payable 45 with old coupon 0
			// and new coupon 10 gives 35; switching to a coupon of 5 then gives 35 − 5 + 10 = 40.
			if (data != null) {
				tv_coupon.setVisibility(View.VISIBLE);
				tv_coupon_price.setVisibility(View.VISIBLE);
				coupon = data.getParcelableExtra("coupon");
				tv_coupons.setText(coupon.coupon_price + "元" + coupon.coupon_title);
				tv_coupon_price.setText(getResources().getString(R.string.coupon_price, coupon.coupon_price));
				// 换掉之前的优惠金额
				order_price = order_price - Float.parseFloat(coupon.coupon_price) + coupon_price;
				tv_order_price.setText(getString(R.string.order_price, StringUtil.PriceFormat(order_price)));

				SpannableStringBuilder style = new SpannableStringBuilder(tv_order_price.getText().toString());
				style.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.black)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_order_price.setText(style);

				coupon_price = Float.parseFloat(coupon.coupon_price);
			} else if (resultCode == RESULT_OK) { // 不使用优惠券
				coupon = null;
				order_price = order_price + coupon_price;
				coupon_price = 0;
				tv_coupons.setText(R.string.coupon_default);
				tv_coupon_price.setText(R.string.coupon_default);
				tv_order_price.setText(getString(R.string.order_price, StringUtil.PriceFormat(order_price)));
			}
			break;
		case REQUET_CODE_ADDRESS: // 地址
			// Hides the prompt line and recomputes price and labels for the returned address.
			if (data != null) {
				tv_address_community.setVisibility(View.GONE);
				pick_address = data.getParcelableExtra("address");
				updateAddress(pick_address);
			} else {
				// With no returned address and no name shown yet, the prompt line is shown
				// instead.
				if (!StringUtil.isEmpty(tv_address_name_mobile.getText().toString())) {

				} else {
					tv_address_community.setVisibility(View.VISIBLE);
					tv_address_community.setText(R.string.address_default_create);
				}
			}
			break;
		default:
			break;
		}
	}
}
