/*
 * Shows one shop order's details: onCreate reads the order id, optional sel_id and refund flag
 * from the launching intent, initView binds the views and calls initData, which requests the order
 * from the server. Every server reply comes back through handler, which hides the loading dialog
 * and, for a detail reply, fills address, invoice, payment, goods, price and status views. The
 * detail reply also sets orderPay, time and pickupCode, which onClick later passes to the payment
 * screen. The top-right button opens a confirmation dialog whose "yes" choice calls deleteOrder,
 * and that reply also ends in handler, where success closes the screen.
 */
package com.talrono.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.OrderDetailGoodsAdapter;
import com.cyvirel.app.bean.OrderDetail;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;
import com.cyvirel.app.view.NoScrollListView;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
	
	private Loadlayout loadlayout;		//加载对话框
	private ScrollView order_detail_scrollview;			//订单界面
	private TextView order_state;					//订单状态

	private TextView address_name;					//地址姓名+电话
	private TextView address_phone;					//联系电话
	private TextView address_detail;				//地址
	private TextView invoice_title_tv;				//发票信息标号
	private TextView invoice_title;					//发票信息

	private LinearLayout pay_type_ll;				//支付类型父布局
	private ImageView pay_style_img;				//支付方式图片
	private TextView pay_style;						//支付方式

	private NoScrollListView goodsDetailListView;							//商品详情列表

	private TextView goods_sum;								//商品总价
	private TextView freight;								//运费
	private TextView order_freight;
	private TextView coupon_price;							//优惠券
	private RelativeLayout ll_coupon;
	private TextView orderPayablePrice;						//应付款

	private RelativeLayout goToPaymentRL;					//去付款布局
	private LinearLayout goodsReceiptLL;							//收货提示布局
	
	private RelativeLayout evaluationRL;							//待评价的布局

	private TextView goodsReceiptTime;						//收货时间
	private TextView orderPriceTV;							//支付价格
	private TextView orderFee;							//运费
	private TextView orderTime;								//下单时间
	private TextView orderNum;								//订单号码

	private Context context;

	/**
	 * Order status codes, compared with the server's receive_status string to pick the status text
	 * and which bottom section to show.
	 */
	private String ORDER_STATE_TO_PAY = "0";              //待支付
	private String ORDER_STATE_GOODS_RECEIPT = "1";       //待收货
	private String ORDER_STATE_EVALUATION = "2";          //待评价
	private String ORDER_DEAL_SUCCESS = "3";              //交易成功
	private String ORDER_HAS_REJECTION= "4";              //已拒收
	private String ORDER_HAS_CANCELED = "5";              //已取消
	private String order_id;
	/**
	 * When true, the detail request uses a different service and sends sel_id, and the screen
	 * shows a fixed closed state instead of the status-specific sections.
	 */
	private boolean isRufundOrder = false;				//是否从退款进入的订单
	/**
	 * These three fields stay null until a successful detail reply fills them, and the pay button
	 * passes whatever they hold at that moment.
	 */
	private String pickupCode = null;
	private String time = null;
	private String orderPay = null;
	/**
	 * Message code for the cancel-order reply, kept apart from 1 (detail reply) and the 0 and -1
	 * codes used for messages and errors.
	 */
	private final int DELETE_ORDER = 1002;
	
	/**
	 * Sent to the server only on the refund path of initData.
	 */
	String sel_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		// The application context is kept for toasts, string formatting and the request calls.
		context = getApplicationContext();
		Bundle bundle = getIntent().getExtras();
		order_id = bundle.getString("order_id");
		sel_id = bundle.getString("sel_id");
		// Defaults to false when the launching intent does not carry the extra.
		isRufundOrder = bundle.getBoolean("is_refund", false);
		initView();
	}

	public void initView() {

		findViewById(R.id.common_top_left).setOnClickListener(this);
		findViewById(R.id.common_top_middle).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText("订单详情");

		findViewById(R.id.bt_top_right).setOnClickListener(this);
		// The loading dialog is shown by initData and deleteOrder and dismissed by handler on any
		// reply; being cancelable, the user can close it with back.
		loadlayout = new Loadlayout(this,R.style.loadingDialog);
		loadlayout.setCancelable(true);
		order_detail_scrollview = (ScrollView) findViewById(R.id.order_detail_scrollview);
		
		order_state = (TextView) findViewById(R.id.order_state);
		
		findViewById(R.id.bt_topay).setOnClickListener(this);
		findViewById(R.id.evaluation).setOnClickListener(this);

		address_name = (TextView) findViewById(R.id.name);
		address_phone = (TextView) findViewById(R.id.phone);
		address_detail = (TextView) findViewById(R.id.adress);
		invoice_title_tv = (TextView) findViewById(R.id.invoice_title_tv);
		invoice_title = (TextView) findViewById(R.id.invoice_title);
		
		pay_type_ll = (LinearLayout) findViewById(R.id.pay_type_ll);
		pay_style_img = (ImageView) findViewById(R.id.pay_style_img);
		pay_style = (TextView) findViewById(R.id.pay_style);

		goodsDetailListView = (NoScrollListView) findViewById(R.id.goods_detail_listview);
		
		goods_sum = (TextView) findViewById(R.id.goods_sum);
		
		freight = (TextView) findViewById(R.id.freight);
		order_freight = (TextView) findViewById(R.id.order_freight);
		coupon_price = (TextView) findViewById(R.id.coupon_price);
		ll_coupon = (RelativeLayout) findViewById(R.id.ll_coupon);
		orderPayablePrice = (TextView) findViewById(R.id.order_payable_price);
		
		goToPaymentRL = (RelativeLayout) findViewById(R.id.go_to_payment);
		goodsReceiptLL = (LinearLayout) findViewById(R.id.goods_receipt_ll);
		
		
		// 底部简述模块
		goodsReceiptTime = (TextView) findViewById(R.id.goods_receipt_time);
		
		
		evaluationRL = (RelativeLayout) findViewById(R.id.evaluation_rl);
		
		
		orderPriceTV = (TextView) findViewById(R.id.order_price);
		orderFee     = (TextView) findViewById(R.id.order_fee);
		orderTime    = (TextView) findViewById(R.id.order_time);
		orderNum     = (TextView) findViewById(R.id.order_num);
		// The request is sent only after every view is bound, because handler writes into these
		// fields when the reply arrives.
		initData();
	}

	private void initData() {
		loadlayout.show();
		// Carries the endpoint url, the service name and the JSON body to ApiResult; TreeMap keeps
		// the keys in sorted order.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://www.shop.example/rest/Order/");
		JSONObject json = new JSONObject();
		//退款追加过来的请求不一样
		if(isRufundOrder){
			params.put("service_name", "orderdetailservice");
			try {
				json.put("user_id", PreferencesUtils.getString("user_id"));
				json.put("order_id", order_id);
				json.put("sel_id", sel_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			params.put("service_name", "detail");
			try {
				json.put("user_id", PreferencesUtils.getString("user_id"));
				json.put("order_id", order_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params.put("json", json);
		// Code 1 routes the reply to the detail branch of handler, which expects a Result whose
		// object is an OrderDetail.
		ApiResult.getInstance(this).getJsonRequest(context, handler, 1, params,
				OrderDetail.class, null);
	}
	/**
	 * 取消订单
	 */
	private void deleteOrder(){
		loadlayout.show();
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://www.shop.example/rest/Order/");
		params.put("service_name", "del");
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", PreferencesUtils.getString("user_id"));
			json.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", json);
		// No bean class is passed, so handler checks only the success flag of the cancel reply.
		ApiResult.getInstance(this).getJsonRequest(context, handler, DELETE_ORDER, params,
				null, null);
	}
	/**
	 * Runs on the thread of the handler's looper. Every message first dismisses the loading
	 * dialog, then code 0 shows its text as a toast and -1 shows the AppException's own toast.
	 * Returning false lets Handler's default handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(context, msg.obj.toString());
				}
				break;
			case -1:
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(context);
				}
				break;
			case 1:
				if (msg.obj != null) {
					Result res = (Result) msg.obj;
					// Only a success value of 1 fills the screen; any other reply leaves the views
					// as the layout had them.
					if (res.succcess == 1) {
						OrderDetail bean = (OrderDetail) res.object;
						order_detail_scrollview.setVisibility(View.VISIBLE);
						// The cancel button is offered only for unpaid orders not opened from a
						// refund; in every other case it is hidden.
						if (bean.list.receive_status.equals(ORDER_STATE_TO_PAY) && !isRufundOrder) {
							((TextView)findViewById(R.id.bt_top_right)).setText("取消订单");
						}else{
							findViewById(R.id.bt_top_right).setVisibility(View.GONE);
						}
						
						// 地址
						if(bean.list.is_pickup.equals("1")){//自提
							address_name.setText(getString(R.string.address_order_default, bean.list.name));
							address_phone.setText(bean.list.phone);
							address_detail.setText(getString(R.string.address_detail_default, bean.list.address));
						}else{
							if (bean.list.sex.equals("1")) {
								address_name.setText(getString(R.string.address_male, bean.list.name,bean.list.phone));
							} else if (bean.list.sex.equals("0")) {
								address_name.setText(getString(R.string.address_female, bean.list.name,bean.list.phone));
							} else {
								address_name.setText(getString(R.string.address_unknown, bean.list.name,bean.list.phone));
							}
							address_detail.setText(getString(R.string.address_order, bean.list.address));
						}
						
						// 发票
						if ("0".equals(bean.list.is_invoice)) {       // 不开发票
							invoice_title_tv.setText(bean.list.invoice_title);
						} else if ("1".equals(bean.list.is_invoice)) {  // 开发票
							invoice_title.setText(bean.list.invoice_title);
						} 

						// 支付方式
						if (bean.list.pay_type.equals("1")) {
							pay_style_img.setImageResource(R.drawable.ic_pay_alipay);
							pay_style.setText("支付宝");
						} else if (bean.list.pay_type.equals("2")) {
							pay_style_img.setImageResource(R.drawable.ic_pay_wx);
							pay_style.setText("微信");
						} else if (bean.list.pay_type.equals("3")) {
							pay_style_img.setImageResource(R.drawable.ic_pay_card);
							pay_style.setText("银联支付");
						} else if(bean.list.pay_type.equals("4")){
							pay_style_img.setImageResource(R.drawable.ic_pay_cash);
							pay_style.setText("货到付款");
						}else{
						    pay_type_ll.setVisibility(View.GONE);	
						}

						// 商品列表
						OrderDetailGoodsAdapter detailGoodsAdapter = new OrderDetailGoodsAdapter(OrderDetailsActivity.this, bean.list.detail);
						goodsDetailListView.setAdapter(detailGoodsAdapter);
						
						// 商品总价
						goods_sum.setText(context.getString(R.string.rmb, bean.list.total));
						// 优惠券
						if(Double.parseDouble(bean.list.coupon_price) <= 0){
							ll_coupon.setVisibility(View.GONE);
						}else{
							ll_coupon.setVisibility(View.VISIBLE);
							coupon_price.setText(context.getString(R.string.rmb, bean.list.coupon_price));
						}
						// 应付款
						orderPay = bean.list.pay_price;
						orderPayablePrice.setText(context.getString(R.string.rmb, orderPay));
						orderPriceTV.setText(context.getString(R.string.rmb, orderPay));
						
						// 运费
						if(StringUtil.isEmpty(bean.list.freight) || Double.parseDouble(bean.list.freight) <= 0){
							freight.setText("免运费");
						}else{
							Log.i("o2o", "___order.freigh_______" + bean.list.freight + "___order.order_id____" + bean.list.order_id);
							order_freight.setVisibility(View.VISIBLE);
							orderFee.setVisibility(View.VISIBLE);
							freight.setText(context.getString(R.string.rmb, bean.list.freight));
							order_freight.setText("(" + getResources().getString(R.string.order_feight, bean.list.freight) + ")");
							orderFee.setText(getResources().getString(R.string.order_feight, bean.list.freight));
						}
						
						// 订单时间
						orderTime.setText(bean.list.order_time);
						// 订单号
						orderNum.setText(bean.list.order_id);
						
						// 收货时间
						time = bean.list.s_delivery_time + " - " + bean.list.d_delivery_time;
						// 提货码
						pickupCode = bean.list.captchas;	

						// 判断order状态
						if (isRufundOrder) {
							order_state.setText("交易关闭");
							findViewById(R.id.order_take_num).setVisibility(View.GONE);
							return false;
						}
						// Status "1" and "2" both show the pickup code, then "1" adds the
						// receipt-time section and "2" the evaluation section; "3" to "5" only set
						// the text, and an unknown code leaves the status view unchanged.
						if (bean.list.receive_status.equals(ORDER_STATE_TO_PAY)) {  //待付款
							order_state.setText("待支付");
							goToPaymentRL.setVisibility(View.VISIBLE);
						} else if (bean.list.receive_status.equals(ORDER_STATE_GOODS_RECEIPT)) {// 待收货底部显示
							order_state.setText("待发货");
							findViewById(R.id.order_take_num_rl).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.order_take_num)).setText(pickupCode);
							goodsReceiptLL.setVisibility(View.VISIBLE);
							goodsReceiptTime.setText(time);
						} else if (bean.list.receive_status.equals(ORDER_STATE_EVALUATION)) {// 待评价底部显示
							order_state.setText("待评价");
							findViewById(R.id.order_take_num_rl).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.order_take_num)).setText(pickupCode);
							evaluationRL.setVisibility(View.VISIBLE);
						} else if (bean.list.receive_status.equals(ORDER_DEAL_SUCCESS)) {// 交易成功
							order_state.setText("交易成功");
						} else if (bean.list.receive_status.equals(ORDER_HAS_REJECTION)) {   //已拒收
							order_state.setText("已拒收");
						} else if (bean.list.receive_status.equals(ORDER_HAS_CANCELED)) {    //已取消
							order_state.setText("已取消");
						}
					}
				}
				break;
			case DELETE_ORDER:  //删除订单
				if(msg.obj !=null ){
					Result res = (Result)msg.obj;
					if(res.succcess == 1){
						ToastUtil.showMessage(context, "取消订单成功");
						// On success the screen closes; a failed cancel only dismisses the loading
						// dialog.
						finishActivity(OrderDetailsActivity.this);
					}
				}
			default:
				break;
			}

			return false;
		}
	});

	@Override
	public void onClick(View v) {
		Bundle b = null;
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		// Forwards the amount, delivery time and pickup code stored by the last detail reply.
		case R.id.bt_topay:   // 去支付
			b = new Bundle();
			b.putString("order_id", order_id);
			b.putString("type", "order");
			b.putString("pay", orderPay);
			b.putString("time", time);
			b.putString("code", pickupCode);
			intentJump(this, OrderPayActivity.class, b);
			break;
		// This screen is closed after opening the evaluation screen, so back does not return here.
		case R.id.evaluation:
			Bundle bundle = new Bundle();
			bundle.putString("order_id", order_id);
			intentJump(this, OrderEvaluationActivity.class, bundle);
			finishActivity(this);
			break;
		case R.id.bt_top_right:   //删除订单按钮
		   // Asks for confirmation first: "no" just closes the dialog, "yes" sends the cancel
		   // request, and a tap outside also closes it.
		   new AlertDialog.Builder(this).setMessage("是否取消该订单?")
		      .setNegativeButton("否",new DialogInterface.OnClickListener(){
		    	
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton("是", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteOrder();
				}
		    	   
		    	}).show().setCanceledOnTouchOutside(true);
		break;
		default:
			break;
		}
	}
}
