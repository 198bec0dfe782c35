/*
 * Runs the checkout screen for an order whose price, type, id and coupon flag arrive as intent
 * extras, and lets the user pick one of four payment methods from a PayAdapter list. A button
 * click asks PayUtil to place the order for the chosen method, tagged with a message code. The
 * shared Handler receives that reply and starts the matching payment SDK. The outcome returns
 * through the Handler (MSG_ALIPAY), a local "WXPAY_ACTION" broadcast or onActivityResult, and each
 * of these puts "pay_result" 1 or 0 into the incoming extras and opens a result screen chosen by
 * the "type" extra.
 */
package com.talrono.app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrono.app.AppManager;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.PayAdapter;
import com.cyvirel.app.bean.PayAlipay;
import com.cyvirel.app.bean.PayResult;
import com.cyvirel.app.bean.PayWeiXin;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.UnionPay;
import com.cyvirel.app.common.PayUtil;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.view.Loadlayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Raw "pay" extra, parsed as a float only to show the formatted price.
	 */
	private String pay_price;
	/**
	 * Holds the "type" extra. "order" sends success to OrderPayResultActivity and passes "0" to
	 * PayUtil; any other value sends success to CommunityPay_successActivity and passes "1".
	 */
	String type="";
	private Loadlayout loadlayout;
	private TextView tv_pay_price;
	private ListView lv_pay;
	private PayAdapter adapter;
	private BroadcastReceiver pay_receiver;//微信支付广播
	private LocalBroadcastManager mBroadcastManager;
	private boolean is_coupon;//是否使用了优惠券
	private static final int SUCCESS_UNIONPAY = 100;//银联下单返回
	private static final int SUCCESS_WEIXIN = 101;//微信下单返回
	private static final int SUCCESS_ALIPAY = 102;//支付宝下单返回
	private static final int SUCCESS_CASH = 103;//现金支付成功
	private static final int MSG_ALIPAY = 1000;//支付宝支付返回
	/**
	 * Must be non-empty and not "0" before the three online methods are requested; cash payment
	 * sends it unchecked.
	 */
	private String order_id;
	// 微信支付
	private IWXAPI wx_api = null;
	/**
	 * Created on the first WeChat order reply and reused after that, with every field overwritten
	 * on each later request.
	 */
	private PayReq req = null;
	//支付宝的私钥
	public static final String RSA_PRIVATE =
			"YOUR_RSA_PRIVATE_KEY";
	
	/**
	 * Single dispatch point for PayUtil replies and SDK results. msg.what selects the step, and
	 * msg.obj carries a Result for order replies or a raw result string for MSG_ALIPAY.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Result result;
			
			switch (msg.what) {
			// -1 only hides the loading dialog; 0 also shows msg.obj as a toast when it is
			// present.
			case -1:
				if(loadlayout.isShowing())
					loadlayout.dismiss();
				break;
			case 0:
				if (loadlayout.isShowing())
					loadlayout.dismiss();
				if (msg.obj != null) {
					ToastUtil.showMessage(OrderPayActivity.this, msg.obj.toString());
				}
				break;
			// Code 1 acts only on a failed Result (succcess other than 1), opening the failure
			// screen while this activity stays open; a successful Result does nothing here.
			case 1:
				if (msg.obj != null) {
					result = (Result) msg.obj;
					Bundle b=getIntent().getExtras();
					if (result.succcess != 1) {
						b.putInt("pay_result", 0);
						intentJump(OrderPayActivity.this, OrderPayResultActivity.class, b);
					}
				}
				break;
			case MSG_ALIPAY://支付宝支付
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Bundle bundle=getIntent().getExtras();
					
					bundle.putInt("pay_result", 1);
					if("order".equals(type)){
						intentJump(OrderPayActivity.this, OrderPayResultActivity.class, bundle);
						finishActivity(OrderPayActivity.this);
					}else{
						intentJump(OrderPayActivity.this, CommunityPay_successActivity.class, bundle);
						finishActivity(OrderPayActivity.this);
					}
				} else {
					// Any other status opens the failure screen but keeps this activity, so the
					// user can choose a method again.
					Bundle b=getIntent().getExtras();
					b.putInt("pay_result", 0);
					intentJump(OrderPayActivity.this, OrderPayResultActivity.class, b);
				}
				break;
			// UnionPay order reply. A non-empty tn starts the UnionPay plugin, whose returned data
			// is read in onActivityResult; an empty tn shows respMsg instead.
			case SUCCESS_UNIONPAY:
				if(msg.obj!=null){
					result = (Result) msg.obj;
					if (result.succcess == 1) {
						UnionPay union=(UnionPay) result.object;
						if(!StringUtil.isEmpty(union.list.tn)){
							UPPayAssistEx.startPayByJAR(OrderPayActivity.this, PayActivity.class, null, null, union.list.tn, "00");
						}else{
							ToastUtil.showMessage(OrderPayActivity.this, union.list.respMsg);
						}
						
					} 
				}
				break;
			case SUCCESS_WEIXIN:
				if(msg.obj!=null){
					result = (Result) msg.obj;
					if (result.succcess == 1) {
						// wx_api must already have been created and registered in initView. The
						// outcome of sendReq is listened for by the receiver set up in
						// InitBroadCastReceiverPay, not by this Handler.
						if (req==null) {
								req = new PayReq();
						}
						PayWeiXin pay = (PayWeiXin) result.object;
						PayWeiXin.WeiXin weixin  = pay.list;
						
						req.appId = "YOUR_WX_APP_ID";
						req.partnerId = weixin.partnerid;
						req.nonceStr = weixin.noncestr;
						req.prepayId = weixin.prepayid;
						req.timeStamp = weixin.timestamp;
						req.packageValue = "Sign=WXPay";
						req.sign = weixin.paySign;
						wx_api.sendReq(req);
					} 
				}
				break;
			// Alipay order reply: the PayAlipay payload goes back to PayUtil with this Handler and
			// MSG_ALIPAY, the code this switch handles for the payment result.
			case SUCCESS_ALIPAY:
				if(msg.obj!=null){
					result=(Result) msg.obj;
					if(result.succcess==1){
						PayAlipay paya=(PayAlipay) result.object;
						PayUtil.getIntance().Alipay(OrderPayActivity.this, paya, handler, MSG_ALIPAY);
					}
				}
				break;
			// Cash needs no SDK step, so this reply counts as success without reading msg.obj.
			case SUCCESS_CASH:
				Bundle bundle=getIntent().getExtras();
				
				bundle.putInt("pay_result", 1);
				intentJump(OrderPayActivity.this, OrderPayResultActivity.class, bundle);
				finishActivity(OrderPayActivity.this);
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well; that method is not
			// overridden here.
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_list);
		initView();
		// The receiver is registered here and removed in onDestroy, so it listens for the whole
		// life of the activity.
		InitBroadCastReceiverPay();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides a loading dialog still showing when the user comes back to this screen, for
		// example the one shown before a WeChat request.
		if(loadlayout!=null && loadlayout.isShowing()){
			loadlayout.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mBroadcastManager and pay_receiver are set in InitBroadCastReceiverPay during onCreate,
		// so this depends on that call having run.
		mBroadcastManager.unregisterReceiver(pay_receiver);
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		// Created and registered with the app id once per activity instance, before any WeChat
		// request is sent from the Handler.
		if(wx_api==null){
			wx_api=WXAPIFactory.createWXAPI(OrderPayActivity.this, "YOUR_WX_APP_ID", false);
			wx_api.registerApp("YOUR_WX_APP_ID");
		}
		// Clears the shared cart list and asks AppManager to close the create-order, cart and
		// goods-detail screens.
		appContext.getCarList().clear();
		AppManager.getAppManager().finishActivity(OrderCreateActivity.class);
		AppManager.getAppManager().finishActivity(GoodsCarActivity.class);
		AppManager.getAppManager().finishActivity(GoodsDetailActivity.class);
		loadlayout=new Loadlayout(this, R.style.loadingDialog);
		// The "pay" extra must be a numeric string, because Float.parseFloat throws on null or
		// non-numeric text. For example "12.5" becomes 12.5f and is formatted by PriceFormat into
		// the R.string.rmb template.
		pay_price = getIntent().getExtras().getString("pay");
		type=getIntent().getExtras().getString("type");
		order_id=getIntent().getExtras().getString("order_id");
		is_coupon=getIntent().getBooleanExtra("is_coupon", false);
		findViewById(R.id.common_top_left).setOnClickListener(this);
		findViewById(R.id.bt_pay_sure).setOnClickListener(this);
		((TextView)findViewById(R.id.common_top_middle)).setText(R.string.pay_checkout_counter);
		tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
		tv_pay_price.setText(getString(R.string.rmb, StringUtil.PriceFormat(Float.parseFloat(pay_price))));
		lv_pay=(ListView) findViewById(R.id.lv_pay);
		// The adapter receives the type and coupon flag; its getSelectId value drives the method
		// switch in onClick.
		adapter=new PayAdapter(this,type,is_coupon);
		lv_pay.setAdapter(adapter);
	}	
	
	private void InitBroadCastReceiverPay(){
		mBroadcastManager = LocalBroadcastManager.getInstance(this); 
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WXPAY_ACTION");
		
		pay_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("WXPAY_ACTION")) {
                	// A "success" extra of 1 means paid; any other value, including a missing
                	// extra read as 0, means failed. Success opens the screen chosen by type and
                	// finishes this activity, while failure opens only OrderPayResultActivity and
                	// leaves this screen open.
                	if(intent.getIntExtra("success", 0)==1){
						Bundle bundle=getIntent().getExtras();
						
						bundle.putInt("pay_result", 1);
						if("order".equals(type)){
							intentJump(OrderPayActivity.this, OrderPayResultActivity.class, bundle);
							finishActivity(OrderPayActivity.this);
						}else{
							intentJump(OrderPayActivity.this, CommunityPay_successActivity.class, bundle);
							finishActivity(OrderPayActivity.this);
						}
					}else{
						Bundle bundle=getIntent().getExtras();
						bundle.putInt("pay_result", 0);
						intentJump(OrderPayActivity.this, OrderPayResultActivity.class, bundle);
					}
                }
            }
        };
        mBroadcastManager.registerReceiver(pay_receiver , intentFilter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			// For an order, the back button asks for confirmation first; other types leave at
			// once.
			if("order".equals(type)){
				showPayDialog();
			}else{
				finishActivity(this);
			}
			break;
		case R.id.bt_pay_sure:
			// -1 means no row is selected; the inner switch uses 0 to 3 for the methods named in
			// its comments.
			if(adapter.getSelectId()== -1){
        		ToastUtil.showMessage(this, "请选择支付方式!");
        		return;
        	}
        	switch (adapter.getSelectId()) {
			case 0://支付宝
				// The online methods need a real order id, so an empty id or "0" stops here with a
				// toast.
				if(StringUtil.isEmpty(order_id)||"0".equals(order_id)){
					ToastUtil.showMessage(this, "order_id 有问题");
					return;
				}
				if(type.equals("order")){
					PayUtil.getIntance().Alipay(this, handler, SUCCESS_ALIPAY, order_id, "0");
				}else{
					PayUtil.getIntance().Alipay(this, handler, SUCCESS_ALIPAY, order_id, "1");
				}
				break;
			case 1://微信
				if(StringUtil.isEmpty(order_id)||"0".equals(order_id)){
					ToastUtil.showMessage(this, "order_id 有问题");
					return;
				}
				// Only the WeChat path shows the loading dialog; Handler codes -1 and 0, or
				// onResume, hide it again.
				loadlayout.show();
				if(type.equals("order")){
					PayUtil.getIntance().WeiXinPay(this, handler, SUCCESS_WEIXIN, order_id, wx_api, "0");
				}else{
					PayUtil.getIntance().WeiXinPay(this, handler, SUCCESS_WEIXIN, order_id, wx_api, "1");
				}
				break;
			case 2://银联支付
				if(StringUtil.isEmpty(order_id)||"0".equals(order_id)){
					ToastUtil.showMessage(this, "order_id 有问题");
					return;
				}
				if(type.equals("order")){
					PayUtil.getIntance().UnionPay(this, handler, SUCCESS_UNIONPAY, order_id, "0");
				}else{
					PayUtil.getIntance().UnionPay(this, handler, SUCCESS_UNIONPAY, order_id, "1");
				}
				break;
			case 3://现金支付
				// Cash skips both the order id check and the order-type flag.
				PayUtil.getIntance().CashPay(this, handler, SUCCESS_CASH, order_id);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is done when no data intent comes back.
		if (data == null) {
			return;
		}
		Bundle bundle=getIntent().getExtras();
		// Reads the string "pay_result" from the returned data and compares it case-insensitively.
		// fail and cancel both open the failure screen, and any other text leaves the screen
		// unchanged.
		String resultText = data.getExtras().getString("pay_result");
		if (resultText.equalsIgnoreCase("success")) {
				// On success this activity finishes here, and again through finishActivity after
				// the result screen chosen by type is opened.
				this.finish();
				bundle.putInt("pay_result", 1);
				if("order".equals(type)){
					intentJump(OrderPayActivity.this, OrderPayResultActivity.class, bundle);
					finishActivity(OrderPayActivity.this);
				}else{
					intentJump(OrderPayActivity.this, CommunityPay_successActivity.class, bundle);
					finishActivity(OrderPayActivity.this);
				}
		}else if (resultText.equalsIgnoreCase("fail")) {
			bundle.putInt("pay_result", 0);
			intentJump(OrderPayActivity.this, OrderPayResultActivity.class, bundle);
		} else if (resultText.equalsIgnoreCase("cancel")) {
			bundle.putInt("pay_result", 0);
			intentJump(OrderPayActivity.this, OrderPayResultActivity.class, bundle);
	       
	    }
	}
	
	/**
	 * Confirmation shown when leaving an unpaid order. It cannot be closed by touching outside or
	 * pressing back, so one of its two buttons must be used.
	 */
	private void showPayDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_middle_normal, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText("确认要放弃付款？");
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText("您的订单已生成并将在30分钟后被取消,请尽快完成支付");
		Button left = (Button) view.findViewById(R.id.bt_dialog_left);
		Button right = (Button) view.findViewById(R.id.bt_dialog_right);
		left.setTextColor(getResources().getColor(R.color.common_text_color_blue));
		right.setTextColor(getResources().getColor(R.color.common_text_color_blue));
		left.setText("去意已决");
		right.setText("继续支付");
		// Leaving closes this screen and opens MyOrderActivity with toJump 0; the right button
		// only closes the dialog.
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finishActivity(OrderPayActivity.this);
				Bundle b = new Bundle();
				b.putInt("toJump", 0);
				intentJump(OrderPayActivity.this, MyOrderActivity.class, b);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
