/*
 * Shows the user's property bills in a pull-to-refresh list, but only after a user-info check
 * succeeds. onCreate sends the check; its reply (AUTH_SUCCESS) stores the user info. If a stored
 * house address is present, the reply builds the list, which then requests page 1. Otherwise the
 * screen closes and the no-authentication screen opens. Both requests post to one Handler, and
 * isAuthDo tells it whether a failure belongs to the check or to a bill page. Pages accumulate in
 * list_data, and PAGE_INDEX tracks the last page requested.
 */
package com.talrono.app.ui;

import android.content.Context;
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
import com.cyvirel.app.adapter.CommunityPayAdapter;
import com.cyvirel.app.bean.CommunityPay;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.UserInfo_auth;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPayActivity_bak extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView lv_pay;
	private ListView listview;
	private CommunityPayAdapter adapter;
	private List<CommunityPay.Pay> list_data = new ArrayList<CommunityPay.Pay>();
	private View empty;
	private ImageView iv_empty;
	private TextView tv_empty, tv_empty1;
	Context context;

	public static CommunityPayActivity_bak instance = null;
	private Loadlayout loadlayout;
	private static final int PAGE_SIZE = 10;
	/**
	 * Message code for the user-info reply, kept apart from code 1 for bill pages and from codes 0
	 * and -1, which the handler treats as failures.
	 */
	private static final int AUTH_SUCCESS = 0x3f3;

	/**
	 * One-based number of the most recently requested bill page; it is reset to 1 whenever
	 * list_data is cleared.
	 */
	private int PAGE_INDEX = 1;
	/**
	 * True only while the user-info request is the latest one sent; initData clears it.
	 */
	boolean isAuthDo = false;
	boolean isAuth = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_pay_list);
		instance = this;
		context = this;
		initView_base();
		initData_auth();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume follows onCreate while isAuth is still false, so the first page comes
		// from the auth reply. Later resumes clear the list and reload from page 1.
		if (isAuth) {
			PAGE_INDEX = 1;
			list_data.clear();
			initData(PAGE_INDEX);
		}
	}

	private void initView_base() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		/** 标题 */
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.community_property);

		lv_pay = (PullToRefreshListView) findViewById(R.id.lv_commnuity_pay);

		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		loadlayout.setCancelable(true);

		empty = findViewById(R.id.empty);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty1 = (TextView) findViewById(R.id.tv_empty1);
	}

	private void initView() {
		// Pulling down restarts at page 1 with an emptied list, and pulling up asks for the next
		// page, which the handler appends. For example, after pages 1 and 2 a pull-up requests
		// page 3.
		lv_pay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE_INDEX = 1;
				list_data.clear();
				adapter.notifyDataSetChanged();
				initData(PAGE_INDEX);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE_INDEX++;
				initData(PAGE_INDEX);
			}

		});

		lv_pay.setMode(PullToRefreshBase.Mode.BOTH);
		lv_pay.getLoadingLayoutProxy(true, false).setPullLabel(
				getResources().getString(R.string.pull_to_refresh));
		lv_pay.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getResources().getString(R.string.release_to_refresh));
		lv_pay.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getResources().getString(R.string.refreshing));
		lv_pay.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.pull_to_load));
		lv_pay.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.release_to_load));
		lv_pay.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getResources().getString(R.string.loading));

		listview = lv_pay.getRefreshableView();
		// 点击详情列表
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
			}
		});

		// The adapter is given list_data itself, so the handler's addAll followed by
		// notifyDataSetChanged is enough to show new rows.
		adapter = new CommunityPayAdapter(context, list_data);
		listview.setAdapter(adapter);

		initData(PAGE_INDEX);
	}

	private void initData(int page_index) {
		// Clearing the flag makes any later failure (code 0) count as a bill failure, which is
		// toasted instead of redirecting.
		isAuthDo = false;
		Map<String, Object> params = new TreeMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", PreferencesUtils.getUser().user_name);
			jsonObject.put("page_num", page_index);
			jsonObject.put("page_size", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("url", "http://www.service.example/rest/Chouse/");
		params.put("service_name", "userBills");
		params.put("json", jsonObject);

		// Sent with message code 1, which the handler treats as a bill page parsed into
		// CommunityPay.
		ApiResult.getInstance(this).getJsonRequest(this, handler,
				1, params, CommunityPay.class, null);
	}

	// 请求网络， 检查用户是否认证
	private void initData_auth() {
		// Dismissed by the handler on the first message it receives, whatever its code.
		loadlayout.show();
		isAuthDo = true;
		Map<String, Object> params = new TreeMap<String, Object>();
		JSONObject jsonBody = ApiBody.getInstance(this)
				.putJsonObject_userIsAuth();

		params.put("url", "http://www.service.example/rest/Chouse/");
		params.put("service_name", "userInfo");
		params.put("json", jsonBody);

		ApiResult.getInstance(this).getJsonRequest(context, handler,
				AUTH_SUCCESS, params, UserInfo_auth.class, null);
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every message first ends the pull-to-refresh animation and closes the loading
			// dialog, so neither stays up after a failure.
			lv_pay.onRefreshComplete();
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
			case 0:
				// A failure during the user-info check shows the authentication placeholder,
				// closes this screen and opens the no-authentication screen. A failure while
				// loading bills only hides the list and toasts the message.
				if (msg.obj != null && isAuthDo) {
					view_empty();

					finishActivity(CommunityPayActivity_bak.this);
					intentJump(CommunityPayActivity_bak.this,
							CommunityAuthenticationActivity_noAuthentication.class);
				} else if (msg.obj != null) {
					lv_pay.setVisibility(View.GONE);
					ToastUtil.showMessage(CommunityPayActivity_bak.this,
							msg.obj.toString());
				}
				break;

			case 1:
				lv_pay.setVisibility(View.VISIBLE);
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						CommunityPay bills = (CommunityPay) result.object;
						// Only an empty first page shows the empty placeholder. An empty later
						// page (say page 3) adds nothing, but because list_data already holds
						// rows, the footer labels change to load_complete.
						if (bills.list.size() == 0 && PAGE_INDEX == 1) {
							empty.setVisibility(View.VISIBLE);
							iv_empty.setImageResource(R.drawable.ic_empty_community_pay);
							tv_empty.setText(R.string.empty_community_pay);
							tv_empty1.setText(R.string.empty_community_pay1);
						} else {
							empty.setVisibility(View.GONE);
							list_data.addAll(bills.list);
							// The footer's loading image is removed and all three of its labels
							// read load_complete. Pull-down refresh does not reset these labels.
							if (list_data.size() != 0 && bills.list.size() == 0) {
								lv_pay.getLoadingLayoutProxy(false, true)
										.setLoadingDrawable(null);
								lv_pay.getLoadingLayoutProxy(false, true)
										.setPullLabel(
												getResources().getString(
														R.string.load_complete));
								lv_pay.getLoadingLayoutProxy(false, true)
										.setReleaseLabel(
												getResources().getString(
														R.string.load_complete));
								lv_pay.getLoadingLayoutProxy(false, true)
										.setRefreshingLabel(
												getResources().getString(
														R.string.load_complete));
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.showMessage(CommunityPayActivity_bak.this,
								result.message);
					}
				}
				break;

			case -1:
				AppException e = (AppException) msg.obj;
				if (msg.obj != null) {
					e.makeToast(CommunityPayActivity_bak.this);
				}
				break;

			case AUTH_SUCCESS:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						UserInfo_auth userinfo = (UserInfo_auth) result.object;
						PreferencesUtils.putUser_Auth(userinfo);

						// A non-empty stored house address is taken as proof of authentication; it
						// is read right after putUser_Auth stores the reply.
						if (!PreferencesUtils.getString("Auth_house_address")
								.equals("")) {
							isAuth = true;
							empty.setVisibility(View.GONE);
							// The list and its listeners are built only here. initView ends by
							// requesting page 1.
							initView();
						} else {
							isAuth = false;
							view_empty();
							finishActivity(CommunityPayActivity_bak.this);
							intentJump(CommunityPayActivity_bak.this,
									CommunityAuthenticationActivity_noAuthentication.class);
						}
					} else {
						ToastUtil.showMessage(context, result.message);
					}
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well; this plain Handler
			// does not override it.
			return false;
		}

	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左上角按钮
		case R.id.common_top_left:
			finishActivity(this);
			break;
		default:
			break;
		}

	}

	/**
	 * Used by both not-authenticated paths. It swaps the placeholder to the authentication prompt
	 * just before the screen closes.
	 */
	private void view_empty() {
		empty.setVisibility(View.VISIBLE);
		iv_empty.setImageResource(R.drawable.ic_empty_community_authentication);
		tv_empty.setText(R.string.empty_community_auth);
		tv_empty1.setText(R.string.alert_no_auth2);
	}

}
