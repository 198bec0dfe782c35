/*
 * Lists the user's community authentications in a pull-to-refresh list and can hand a chosen entry
 * back to the screen that opened it. onCreate reads the "house" flag, the "type" return mode and
 * an optional title, then initView wires the list, adapter and row clicks and sends the first
 * "userAuth" request. Each reply reaches the handler, which stops the refresh animation and the
 * dialog, then appends rows to list_data, which the adapter shares, or shows the empty view.
 * Pulling from either end clears the list and reloads from page 1.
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
import com.cyvirel.app.adapter.CommunityAuthenticationAdapter;
import com.cyvirel.app.bean.CommunityAuthentication;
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
 * 社区认证列表
 * 
 */
public class CommunityAuthenticationActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private PullToRefreshListView lv_authentication;
	private CommunityAuthenticationAdapter adapter;
	/**
	 * Owned by the activity and passed to the adapter by reference; every change must be followed
	 * by notifyDataSetChanged.
	 */
	private List<CommunityAuthentication.Authentication> list_data = new ArrayList<CommunityAuthentication.Authentication>();
	/**
	 * Starts at 1 and is reset to 1 on each refresh; the handler reads it to tell a truly empty
	 * result from an empty later page.
	 */
	private int PAGE_INDEX = 1; // 分页的页数

	private Loadlayout loadlayout;

	private View empty;
	private TextView tv_empty;
	private TextView tv_empty1;
	private ImageView iv_empty;

	/**
	 * True when opened from the housekeeping add screen; a row tap then returns the row's name,
	 * mobile and address.
	 */
	boolean ishouse = false;
	/**
	 * A value of 1 makes a row tap return area_id, house_id and address to the property payment
	 * screen.
	 */
	int backType = 0;//从哪里跳过来

	String title = null;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Ends the pull animation for every reply, including errors.
			lv_authentication.onRefreshComplete();
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
			case -1:
				if (msg.obj != null) {
					((AppException)msg.obj).makeToast(CommunityAuthenticationActivity.this);
				}
				break;
			case 1:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						CommunityAuthentication authentications = (CommunityAuthentication) result.object;

						// An empty list on page 1 means the user has nothing yet, so the empty
						// view is shown; an empty later page just leaves the current rows
						// unchanged.
						if (authentications.list.size() == 0 && PAGE_INDEX == 1) {
							view_empty();
						} else {
							empty.setVisibility(View.GONE);
							if(authentications.list.size() != 0){
								list_data.addAll(authentications.list);
								adapter.notifyDataSetChanged();
							}
						}
					}else{
						ToastUtil.showMessage(CommunityAuthenticationActivity.this, result.message);
					}
				}

				break;
			// A what 0 reply carrying an object is treated as no data and shows the empty view
			// without a toast.
			case 0:
				if (msg.obj != null) {
					view_empty();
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
		setContentView(R.layout.activity_community_authentication_list);

		// getBooleanExtra gives false when no extras are present, so this read is safe before the
		// null check below.
		ishouse = getIntent().getBooleanExtra("house",false);
		// Without extras backType stays 0 and the default title is used; a missing "title" key
		// also falls back to it.
		if(getIntent().getExtras() != null){
			backType = getIntent().getExtras().getInt("type",0);
			title = getIntent().getExtras().getString("title");
			if(title == null)
				title = getText(R.string.community_authentication).toString();
		}else{
			title = getText(R.string.community_authentication).toString();
		}

		initView();
	}

	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText(title);
		loadlayout = new Loadlayout(CommunityAuthenticationActivity.this, R.style.loadingDialog);
		// 可以按back键关闭
		loadlayout.setCancelable(true);
		empty = findViewById(R.id.empty);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty1 = (TextView) findViewById(R.id.tv_empty1);

		lv_authentication = (PullToRefreshListView) findViewById(R.id.lv_commnuity_authentication);
		lv_authentication.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PAGE_INDEX = 1;
				list_data.clear();
				adapter.notifyDataSetChanged();
				initData(PAGE_INDEX);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up behaves like pulling down: a full reload from page 1, not a next
				// page.
				PAGE_INDEX = 1;
				list_data.clear();
				adapter.notifyDataSetChanged();
				initData(PAGE_INDEX);
			}
		});
		// BOTH enables the pull gesture at the top and at the bottom of the list.
		lv_authentication.setMode(PullToRefreshBase.Mode.BOTH);
		listview = lv_authentication.getRefreshableView();
		adapter = new CommunityAuthenticationAdapter(CommunityAuthenticationActivity.this, list_data,ishouse,backType);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's bean is read from the tag on its name TextView, so the adapter must
				// set that tag when it builds the row.
				TextView tv_name = (TextView)view.findViewById(R.id.name);
				CommunityAuthentication.Authentication itemBean = (CommunityAuthentication.Authentication)tv_name.getTag();

				//家政添加页调起
				if (ishouse == true){
					Intent bintent = new Intent(CommunityAuthenticationActivity.this,	CommunityHoursewifery_addActivity.class);
					bintent.putExtra("name",itemBean.name);
					bintent.putExtra("mobile",itemBean.mobile);
					bintent.putExtra("address",itemBean.address);
					// Result code 1002 hands the row's name, mobile and address back to the
					// housekeeping add screen that started this list.
					setResult(1002,bintent);
					finish();
				}

				//物业缴费调起
				if(backType == 1){
					Intent bintent = new Intent(CommunityAuthenticationActivity.this,	CommunityPayActivity.class);
					bintent.putExtra("area_id",itemBean.area_id);
					bintent.putExtra("house_id",itemBean.house_id);
					bintent.putExtra("address",itemBean.address);
					// The payment screen's REQUESTCODE is reused as the result code here.
					setResult(CommunityPayActivity.REQUESTCODE,bintent);
					finish();
				}
			}
		});


		// First load when the screen opens, at page 1.
		initData(PAGE_INDEX);
	}

	/**
	 * Shows the loading dialog and sends a "userAuth" request with a body built by ApiBody; the
	 * reply reaches the handler with what code 1 and is parsed as CommunityAuthentication.
	 */
	private void initData(int page_index) {
		loadlayout.show();
		TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
		JSONObject jsonObject = ApiBody.getInstance(CommunityAuthenticationActivity.this).putJsonObject_userAuth();
		treeMap.put("url", "http://api.example/rest/Chouse/");
		treeMap.put("service_name", "userAuth");
		treeMap.put("json", jsonObject);
		ApiResult.getInstance(CommunityAuthenticationActivity.this).getJsonRequest(CommunityAuthenticationActivity.this, handler, 1, treeMap, CommunityAuthentication.class, null);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(CommunityAuthenticationActivity.this);
			break;
		default:
			break;
		}

	}

	/**
	 * Fills the shared empty view with the authentication image and the two no-authentication
	 * texts.
	 */
	private void view_empty() {
		empty.setVisibility(View.VISIBLE);
		iv_empty.setImageResource(R.drawable.ic_empty_community_authentication);
		tv_empty.setText(R.string.empty_community_auth);
		tv_empty1.setText(R.string.alert_no_auth2);
	}
}
