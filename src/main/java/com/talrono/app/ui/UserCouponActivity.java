/*
 * Lists the user's coupons, redeems a typed code, and, when opened for a choice, hands the chosen
 * coupon back to the caller. The intent extras from and sel_id set the mode and are also sent with
 * each list request. Rows are selectable only for from 0 or 1, and only from 0 shows the no-coupon
 * row. List loads and redemptions share one handler, told apart by what-code 1 and SUCCESS_ADD,
 * and a successful redemption reloads the list through initData.
 */
package com.talrono.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.CouponAdapter;
import com.cyvirel.app.bean.CouponList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCouponActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * What-code for redemption replies, kept apart from 1 so that a single-Coupon reply is never
	 * handled as a CouponList.
	 */
	private static final int SUCCESS_ADD = 1000;

	private PullToRefreshListView lv_refresh;
	private ListView lv_coupon;	

	private Loadlayout loadlayout;
	private View empty;
	private ImageView iv_empty;
	private TextView tv_empty;
	private LinearLayout ll_nouse;	//不使用优惠券

	private EditText et_coupon;	//兑换码

	private List<CouponList.Coupon> list_data = new ArrayList<CouponList.Coupon>();
	private CouponAdapter adapter;

	private int from = 0;
	private int sel_id = 0;
	/**
	 * The launching intent; when a coupon is picked, it is reused as the result intent with the
	 * coupon added to its extras.
	 */
	private Intent data;

	private TextView tv_top_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);

		initView();
	}

	private void initView() {		
		data = getIntent();

		findViewById(R.id.common_top_left).setOnClickListener(this);		
		tv_top_right = (TextView) findViewById(R.id.bt_top_right);
		findViewById(R.id.bt_validate).setOnClickListener(this);

		et_coupon = (EditText) findViewById(R.id.et_coupon);

		empty = findViewById(R.id.empty);		
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);

		ll_nouse = (LinearLayout) findViewById(R.id.ll_nouse);

		// One dialog with the validate text serves both the list load and the redemption request.
		loadlayout = new Loadlayout(this, R.style.loadingDialog,R.string.coupon_validate_dialog);
		loadlayout.setCancelable(true);

		lv_refresh = (PullToRefreshListView) findViewById(R.id.lv_coupon);
		// Pull gestures are off, so the list only reloads through initData.
		lv_refresh.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_coupon = lv_refresh.getRefreshableView();

		// Missing keys fall back to from 2 and sel_id 0, the view-only mode.
		from = data.getExtras().getInt("from", 2);
		sel_id = data.getExtras().getInt("sel_id", 0);
		
		Log.v("o2o", "from   = " + from);
		Log.v("o2o", "sel_id = " + sel_id);
		
		adapter = new CouponAdapter(this, list_data, from);																		
		
		if(from == 0){
			ll_nouse.setVisibility(View.VISIBLE);
			findViewById(R.id.bt_nouse).setOnClickListener(this);
		}else{
			ll_nouse.setVisibility(View.GONE);
		}
		
		lv_coupon.setAdapter(adapter);
		initData();		

		lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (0 == from || 1 == from) {				
					// position is offset by the pull-to-refresh header
					CouponList.Coupon coupon = (CouponList.Coupon) adapter.getItem(position - 1);					
					// Only rows whose sel_id is "1" are returned; tapping any other row does
					// nothing and the screen stays open.
					if (coupon.sel_id.equals("1")) {	// 1：可选					
						Bundle b = new Bundle();
						b.putParcelable("coupon", coupon);
						data.putExtras(b);						
						setResult(RESULT_OK, data);
						finishActivity(UserCouponActivity.this);
					} 
				}
			}
		});
	}

	/**
	 * Empties the list and redraws before the request, so stale rows are not shown while loading.
	 * from is sent under the key consumption, and both values are sent as strings, e.g. from 0
	 * gives "0".
	 */
	private void initData() {
		// 重置一次
		list_data.clear();
		adapter.notifyDataSetChanged();
		loadlayout.show();
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("consumption", "" + from);
			jsonObject.put("sel_id", "" + sel_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}		

		params.put("url", "https://www.shop-service.example/rest/Coupon/");
		params.put("service_name", "lists");
		params.put("json", jsonObject);
		
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params, CouponList.class, null);
	}	

	public void addCoupon() {
		// A blank or whitespace-only code shows a hint and sends no request.
		if (StringUtil.isEmpty(et_coupon.getText().toString().trim())) {
			ToastUtil.showMessage(this, R.string.coupon_hint);
		} else {
			loadlayout.show();
			
			TreeMap<String, Object> params = new TreeMap<String, Object>();
			JSONObject jsonBody = ApiBody.getInstance(this).putJsonObject_Coupon_add(et_coupon.getText().toString().trim());									
			
			params.put("url", "https://www.shop-service.example/rest/Coupon/");
			params.put("service_name", "add");
			params.put("json", jsonBody);
			
			// The reply is parsed as a single CouponList.Coupon and delivered under SUCCESS_ADD.
			ApiResult.getInstance(this).getJsonRequest(this, handler, SUCCESS_ADD, params, CouponList.Coupon.class, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_validate:	
			addCoupon();
			break;
		case R.id.bt_nouse:	
			// RESULT_OK without a coupon: the caller drops the coupon it had.
			setResult(RESULT_OK);
			finishActivity(UserCouponActivity.this);
			break;
		case R.id.common_top_left:
			finishActivity(this);
			break;
		default:
			break;
		}
	}


	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(UserCouponActivity.this,msg.obj.toString());
				}
				break;
			case 1:
				if (msg.obj != null) {
					Result result=(Result)msg.obj;
					if(result.succcess==1){
						// A successful list reply replaces all rows and also clears the code
						// field, so the reload after a redemption empties the input. An empty list
						// shows the empty-coupon image and text.
						list_data.clear();
						et_coupon.setText("");
						
						CouponList couponList=(CouponList)result.object;
						if(couponList.list.size()==0){
							empty.setVisibility(View.VISIBLE);
							iv_empty.setImageResource(R.drawable.ic_empty_coupon);
							tv_empty.setText(R.string.coupon_empty);
						}else{
							empty.setVisibility(View.GONE);
						}
						list_data.addAll(couponList.list);
						adapter.notifyDataSetChanged();		
					}
				}					
				break;
				
			case SUCCESS_ADD:
				if (msg.obj != null) {
					Result result=(Result)msg.obj;
					// Only a succcess of 1 toasts the server message and reloads; any other reply
					// just ends with the dialog dismissed.
					if(result.succcess==1){
						ToastUtil.showMessage(UserCouponActivity.this, result.message);
						initData();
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
