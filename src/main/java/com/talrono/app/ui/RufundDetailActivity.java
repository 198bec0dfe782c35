/*
 * Shows the refund details of one order. onCreate binds the views and reads the order id and state
 * code from the launching intent, then initData sends an order-detail request and shows a loading
 * dialog. The reply comes back through the handler, which closes the dialog and fills in the
 * refund time, amount and reason. When stock_status is not "1", the handler also shows the
 * missing-stock block with the rejection reason and the courier's name, phone, delivery window and
 * photo. The views must be bound before the request is sent, because the handler writes to them.
 */
package com.talrono.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.OrderDetail;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.ImageloaderUtils;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RufundDetailActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private Loadlayout loadlayout;
	private LinearLayout has_data_ll,is_missing_ll;
	private TextView orderStateTV,commonTopMiddle,reject_reason,reject_time,refund_amount;
	private TextView transport_name,transport_phone,transport_time;
	private ImageView transport_photo_iv;
	private int orderState;
	private String order_id;
	
	/**
	 * Runs on the main thread for each reply. The loading dialog is closed first, so it goes away
	 * on errors as well as on success. what 0 carries a plain text error, 1 carries a Result, and
	 * -1 carries an AppException that shows its own toast. Returning false lets the message go on
	 * to the Handler's own handleMessage.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
			case 0:// 严重错误
				if (msg.obj != null) {
					ToastUtil.showMessage(context, msg.obj.toString());
				}
				break;
			case 1:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					// Only a success flag of 1 fills the views; any other Result leaves the page
					// as the layout built it, with no message shown.
					if (result.succcess == 1) {
						OrderDetail bean= (OrderDetail) result.object;
						has_data_ll.setVisibility(View.VISIBLE);
						reject_time.setText(bean.list.end_order_time);//退款时间
						refund_amount.setText(getResources().getString(R.string.rmb, bean.list.pay_price));//退款金额
						// With stock_status "1", the free-text remarks become the reason and the
						// courier block stays hidden; any other value, null included, takes the
						// missing-stock branch.
						if("1".equals(bean.list.stock_status)){//库存充足
							reject_reason.setText(bean.list.remarks);
						}else{//库存不足
							is_missing_ll.setVisibility(View.VISIBLE);
							if(!StringUtil.isEmpty(bean.list.rejection_type)){//拒收原因
								// rejection_type has to be a numeric string here; codes 1 to 5
								// each pick a fixed reason, and any other number leaves
								// reject_reason unchanged.
								switch (Integer.parseInt(bean.list.rejection_type)) {
								case 1:
									reject_reason.setText("联系不到客户");
									break;
								case 2:
									reject_reason.setText("客户临时变卦");
									break;
								case 3:
									reject_reason.setText("商品质量问题");
									break;	
								case 4:
									reject_reason.setText("已过配送时间");
									break;	
								case 5:
									reject_reason.setText("");
									break;	
								}
							}else{
								reject_reason.setText("原因未知");
							}	
							transport_name.setText(bean.list.full_name);//配送员姓名
							transport_phone.setText(bean.list.user_name);//配送员电话
							// Joined with a dash, so a start of "09:00" and an end of "11:00" show
							// as "09:00-11:00"; a null field prints as "null".
							transport_time.setText(bean.list.start_delivery_times+"-"+bean.list.end_delivery_times);//配送时间
							
							// Without a photo URL, the ImageView keeps whatever its layout sets.
							if(!StringUtil.isEmpty(bean.list.head_portrait)){
								ImageLoader.getInstance().displayImage(bean.list.head_portrait, transport_photo_iv,ImageloaderUtils.getOptions(true, true,R.drawable.ic_home_owner));//配送员头像
							}
							
						}
					}
				}
				break;
			case -1:
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(context);
				}
				break;
			}
			return false;
		}
	});
	
 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initView's findViewById calls, and context is set before
		// any request so the handler's toasts have a Context.
		setContentView(R.layout.activity_refund_detail);
		context = this;
		initView();
	}
	private void initView() {
		commonTopMiddle = (TextView) findViewById(R.id.common_top_middle);
		commonTopMiddle.setVisibility(View.VISIBLE);
		commonTopMiddle.setText("退款详情");
		
		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		loadlayout.setCancelable(true);
		
		this.findViewById(R.id.common_top_left).setOnClickListener(this);
		orderStateTV = (TextView) findViewById(R.id.order_state);
		// getExtras() is read without a null check, so the launching intent has to carry extras; a
		// missing "style" gives -1 and a missing "order_id" gives an empty id.
		orderState=getIntent().getExtras().getInt("style", -1);
		order_id=getIntent().getExtras().getString("order_id", "");
		// Only states 1 and 2 set a label; -1 or any other value leaves the layout's text in
		// place.
		if(1==orderState){//在线支付待退款
			orderStateTV.setText("在线支付,待退款");
		}else if(2==orderState){//在线支付已退款
			orderStateTV.setText("在线支付,已退款");
		}
		
		//退货信息
		reject_reason = (TextView) findViewById(R.id.reject_reason);//拒收原因
		reject_time = (TextView) findViewById(R.id.reject_time);//退款时间
		refund_amount = (TextView) findViewById(R.id.refund_amount);//退款金额
		
		has_data_ll=(LinearLayout) findViewById(R.id.has_data_ll);
		is_missing_ll=(LinearLayout) findViewById(R.id.is_missing_ll);
		transport_photo_iv=(ImageView) findViewById(R.id.transport_photo_iv);//配送员头像
		transport_name = (TextView) findViewById(R.id.transport_name);//配送员姓名
		transport_phone = (TextView) findViewById(R.id.transport_phone);//配送员电话
		transport_time = (TextView) findViewById(R.id.transport_time);//配送时间
		
		initData();
	}
	private void initData(){
				loadlayout.show();
				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("url", "http://www.shop.example/rest/Order/");
				params.put("service_name", "orderdetailservice");
		        JSONObject json=new JSONObject();
				try {
					json.put("user_id", PreferencesUtils.getString("user_id"));
					json.put("order_id",order_id);
					// The state code is sent as sel_id in string form, so 2 becomes "2".
					json.put("sel_id", orderState+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.put("json", json);
				// The handler and the value 1 are passed along with OrderDetail.class; the
				// handler's case 1 casts the Result's object to OrderDetail.
				ApiResult.getInstance(RufundDetailActivity.this).getJsonRequest(context, handler, 1,params, OrderDetail.class, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		default:
			break;
		}
	}

}
