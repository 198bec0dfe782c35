/*
 * Lists the user's saved addresses and sends the user to the add or edit screens, reloading the
 * whole list when either screen returns. initData posts the address lists request with a body
 * built by ApiBody, and the Handler replaces the shared list with the reply and shows or hides the
 * empty view. Pull-to-refresh is disabled, so the list only loads from initView and
 * onActivityResult. Tapping a row opens the editor with the row position and the Parcelable
 * address, unless that address is marked certified or pickup.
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
import com.cyvirel.app.adapter.UserAddressAdapter;
import com.cyvirel.app.bean.AddressList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 我的地址 
 */
public class UserAddressActivity extends BaseActivity implements View.OnClickListener {
	private Loadlayout loadlayout;
	private UserAddressAdapter adapter;
	private PullToRefreshListView lv_refresh;
	private ListView lv_address;
	/**
	 * Owned by the adapter built once in initView; the Handler only changes its contents, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<AddressList.Address> list = new ArrayList<AddressList.Address>();
	private int PAGE_INDEX = 1;
	private TextView bt_top_right;
	private View empty;
	private ImageView iv_empty;
	private TextView tv_empty;
	private static final int PAGE_SIZE = 10;
	/**
	 * Request codes for the editor and the add screen; onActivityResult reloads the list for
	 * either one.
	 */
	private static final int REQUEST_EDITOR = 1000;
	private static final int REQUEST_SAVE = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		initView();
	}
	
   private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView)findViewById(R.id.common_top_middle)).setText(R.string.address_mine);
		loadlayout = new Loadlayout(this,R.style.loadingDialog);
		// The loading dialog can be closed with back, which is why the Handler checks isShowing
		// before dismissing it.
		loadlayout.setCancelable(true);
		bt_top_right = (TextView) findViewById(R.id.bt_top_right);
		bt_top_right.setVisibility(View.VISIBLE);
		bt_top_right.setText(R.string.address_create);
		bt_top_right.setOnClickListener(this);
		
		empty = findViewById(R.id.empty);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		
		lv_refresh = (PullToRefreshListView) findViewById(R.id.lv_address);
		// DISABLED turns off both pull gestures, so the wrapper acts as a plain list.
		lv_refresh.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_address = lv_refresh.getRefreshableView();
		lv_address.setSelector(R.color.Transparent);
		adapter = new UserAddressAdapter(this, list);
		lv_address.setAdapter(adapter);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position,long id) {
				final AddressList.Address address = (AddressList.Address) parent.getAdapter().getItem(position);
				Bundle b = new Bundle();
				// The editor gets both the row position and the address object itself.
				b.putInt("position", position);
				b.putParcelable("address", address);
				// certified and pickup addresses cannot be edited
				if(!address.is_cert.equals("1") && !address.is_pickup.equals("1")){
					intentJumpForResult(UserAddressActivity.this, AddressEditorActivity.class, b, REQUEST_EDITOR);
				}
			}
        });
		initData();
	}

	private void initData() {
		loadlayout.show();
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		JSONObject jsonBody = ApiBody.getInstance(this).putJsonObject_addr_lists();
		params.put("url", "https://www.shop.example/rest/Addr/");
		params.put("service_name", "lists");
		params.put("json", jsonBody);
		// Request code 1 comes back as msg.what, which the Handler treats as the address list
		// reply.
		ApiResult.getInstance(this).getJsonRequest(this,handler,1,params,AddressList.class, null);
	}
	
	/**
	 * 主线程
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			if(loadlayout!=null && loadlayout.isShowing()){
				loadlayout.dismiss();
			}
			switch (msg.what) {
			// Code -1 carries an AppException that shows its own toast; code 0 carries plain text.
			case -1:
				if(msg.obj != null){
					((AppException)msg.obj).makeToast(UserAddressActivity.this);
				}
				break;
			case 0:
				if(msg.obj != null){
					ToastUtil.showMessage(UserAddressActivity.this,msg.obj.toString());
				}
				break;
			case 1:
				if(msg.obj != null){
					Result result = (Result) msg.obj;
					if(result.succcess == 1){
						AddressList addressList = (AddressList) result.object;
						// A non-empty result hides the empty view and an empty one shows it; the
						// rows are always replaced, so deleting the last address empties the list.
						if(addressList.list.size() !=0){
							empty.setVisibility(View.GONE);
						}else{
							empty.setVisibility(View.VISIBLE);
							tv_empty.setText(R.string.empty_address);
						}
						list.clear();
						list.addAll(addressList.list);
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil.showMessage(UserAddressActivity.this,result.message);
					}
				}
				break;
			}
			return false;
		}
	});
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.bt_top_right:
			Bundle bundle = new Bundle();
			// The add screen is opened with show_pick set to 0.
			bundle.putInt("show_pick", 0);
			intentJumpForResult(UserAddressActivity.this, AddressAddActivity.class, bundle,REQUEST_SAVE);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The reload runs for either code whatever the resultCode, so backing out of an edit still
		// fetches the list again.
		case REQUEST_EDITOR:	//从修改收货地址回来
			initData();
			break;
		case REQUEST_SAVE:	//从添加收货地址回来
			initData();
			break;
		}
		// Runs for every requestCode and redraws the current rows at once, before any reloaded
		// data arrives.
		adapter.notifyDataSetChanged();
	}
	
}
