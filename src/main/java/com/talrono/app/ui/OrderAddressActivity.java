/*
 * Lists the user's saved addresses, loaded from the server, and returns the one the user taps to
 * the calling screen as a result. The "show_pick" extra picks the title and the pickup_flag sent
 * with the list request. initData posts a "lists" request whose reply reaches handler with code 1,
 * and handler refills the shared list for the adapter. A tap returns the address and, for
 * non-pickup entries, sends a "modsel" request with its id. The top-right button opens the
 * add-address screen, and its result is passed straight back to this screen's caller.
 */
package com.talrono.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.OrderAddressAdapter;
import com.cyvirel.app.bean.AddressList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品中心——收货地址
 */
public class OrderAddressActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for the add-address screen; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_SAVE = 1001;

	private TextView bt_top_right;

	private PullToRefreshListView lv_refresh;
	private ListView lv_address;

	private View empty;
	private ImageView iv_empty;
	private TextView tv_empty;
	
	/**
	 * The same instance is given to the adapter. handler refills it in place and calls
	 * notifyDataSetChanged, so assigning a new list here would leave the adapter reading the old
	 * one.
	 */
	private List<AddressList.Address> list = new ArrayList<AddressList.Address>();

	private AddressList.Address select_add;
	
	private OrderAddressAdapter adapter;
	
	/**
	 * Takes ApiResult replies keyed by msg.what: -1 carries an AppException to toast, 1 carries
	 * the Result of the list request sent with code 1 in initData, and 0 carries a message to
	 * toast. Returning false lets the Handler's own handleMessage run too.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				if(msg.obj != null){
					((AppException) msg.obj).makeToast(OrderAddressActivity.this);
				}
				break;
			case 1:
				if(msg.obj != null){
					Result result = (Result)msg.obj;
					// A succcess of 1 means the list arrived, and anything else toasts the
					// server's message. With zero addresses only the empty view is shown, and list
					// is left as it was.
					if(result.succcess == 1){
						AddressList addressList = (AddressList)result.object;
						if(addressList.list.size() == 0){
							empty.setVisibility(View.VISIBLE);
							iv_empty.setImageResource(R.drawable.ic_launcher);
							tv_empty.setText(R.string.empty_address);
						}else{
							empty.setVisibility(View.GONE);
							list.clear();
							list.addAll(addressList.list);
							adapter.notifyDataSetChanged();
						}
					}else{
						ToastUtil.showMessage(OrderAddressActivity.this, result.message);
					}
				}
				break;
			case 0:
				if(msg.obj != null){
					ToastUtil.showMessage(OrderAddressActivity.this, msg.obj.toString());
				}
			}
			return false;
		}
	});
	
	// 加载布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);

		initView(); // 初始化视图
	}

	// 初始化视图
	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(
				OrderAddressActivity.this); // 返回
		bt_top_right = (TextView) this.findViewById(R.id.bt_top_right);
		bt_top_right.setVisibility(View.VISIBLE); // 新建
		bt_top_right.setText(R.string.address_create);
		bt_top_right.setOnClickListener(this);
		// getExtras() must return non-null, so callers have to start this screen with extras. A
		// show_pick of 0 or a missing show_pick gives the plain address title, and any other value
		// gives the service-address title.
		if(getIntent().getExtras().getInt("show_pick",0)==0){
			((TextView) this.findViewById(R.id.common_top_middle))
					.setText(R.string.address_list);
		}else{
			((TextView) this.findViewById(R.id.common_top_middle))
					.setText(R.string.address_service_list);
		}
		empty = this.findViewById(R.id.empty);
		iv_empty = (ImageView) this.findViewById(R.id.iv_empty);
		tv_empty = (TextView) this.findViewById(R.id.tv_empty);

		lv_refresh = (PullToRefreshListView) this
				.findViewById(R.id.lv_address);
		// Pull-to-refresh is turned off, so the widget only holds the list, and reloading happens
		// through initData.
		lv_refresh.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_address = lv_refresh.getRefreshableView();
		lv_address.setSelector(R.color.Transparent);
		// The adapter gets the shared list plus the caller's "address_id" extra.
		adapter = new OrderAddressAdapter(this, list, getIntent()
				.getStringExtra("address_id"));
		lv_address.setAdapter(adapter);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The tapped address goes back as the "address" extra in the caller's own intent,
				// with RESULT_OK.
				AddressList.Address backdata = (AddressList.Address) parent.getAdapter().getItem(
						position);
				Intent data = getIntent();
				data.putExtra("address", backdata);
				setResult(RESULT_OK, data);
				finish();
				// After finish the "modsel" request is still sent unless is_pickup is "1".
				// is_pickup must be non-null, or equals throws.
				if(!backdata.is_pickup.equals("1")){
					setDefaultAddress(backdata.id);
				}

			}
		});
		initData();
	}	
	
	private void initData(){
		
		// Parameters for the list request: the endpoint, a JSON body with pickup_flag, and the
		// service name "lists". For example, show_pick 2 gives pickup_flag 1, and show_pick 0
		// gives 0.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url","http://shop.example/rest/Addr/");
		try {
			JSONObject json = new JSONObject();
			if(getIntent().getExtras().getInt("show_pick",0)==0){
				json.put("pickup_flag", 0);
			}else{
				json.put("pickup_flag", 1);
			}
			params.put("json", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("service_name", "lists");
		
		// The reply is parsed as AddressList and delivered to handler with what 1.
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params, AddressList.class, null);
	}
	
	/**
	 * 设置默认地址
	 */
	private void setDefaultAddress(String address_id){
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url","http://shop.example/rest/Addr/");
        params.put("service_name", "modsel");
        JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", address_id);
		} catch (Exception e) {
		}
		params.put("json", jsonObject);
		// No handler is passed, so no reply or error from the "modsel" call reaches this screen.
		ApiResult.getInstance(this).getJsonRequest("http://shop.example/rest/Addr/", "modsel", jsonObject);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			this.finishActivity(this);
			break;
		case R.id.bt_top_right:
			// This screen's extras, including show_pick, are passed on to the add screen.
			this.intentJumpForResult(this, AddressAddActivity.class,
				getIntent().getExtras(), REQUEST_SAVE);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the add screen, including a cancel, reloads the list, forwards that
		// result code and data to this screen's caller, and closes this screen.
		if (requestCode == REQUEST_SAVE) {
			initData();
			setResult(resultCode, data);
			finish();
		}
	}
}
