/*
 * Shows a paged list of user messages, fetched from the Info "lists" service, in a pull-to-refresh
 * list. initView wires the list, adapter and listeners and then loads page 1. initData requests
 * the page in PAGE_INDEX, and handler receives the reply on the main thread, appends its items to
 * list_data and refreshes the adapter. PAGE_INDEX and list_data are shared by the refresh
 * listeners and handler: pull-down resets both, pull-up moves to the next page, and handler steps
 * the page back when a request fails. Tapping a row opens a screen chosen from that message's type
 * and related id.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.cyvirel.app.adapter.UserMessageAdapter;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.UserMessageList;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageActivity extends BaseActivity implements View.OnClickListener {

	private Loadlayout loadlayout;
	private View empty;
	private ImageView iv_empty;
	private TextView tv_empty;
	private TextView tv_empty1;
	private PullToRefreshListView lv_message;
	private ListView listview;
	private UserMessageAdapter adapter;
	/**
	 * Rows shown by the adapter; every change here is followed by notifyDataSetChanged so the list
	 * view redraws.
	 */
	private List<UserMessageList.UserMessage> list_data = new ArrayList<UserMessageList.UserMessage>();

	/**
	 * One-based page number of the latest request; it starts at 1 and pull-down resets it to 1.
	 */
	private int PAGE_INDEX = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message_list);
		initView();
	}

	private void initView() {
		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText(R.string.message_user);

		empty = findViewById(R.id.empty);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty1 = (TextView) findViewById(R.id.tv_empty1);
		
		lv_message = (PullToRefreshListView) findViewById(R.id.lv_user_message);
		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		lv_message.setMode(PullToRefreshBase.Mode.BOTH);
		lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PAGE_INDEX = 1;
				// Clearing and notifying before the request empties the view at once, so page 1 is
				// not appended after stale rows.
				list_data.clear();
				adapter.notifyDataSetChanged();
				initData(PAGE_INDEX);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// For example, after pages 1 and 2 have loaded, a pull-up asks for page 3, and its
				// items are appended after the existing ones.
				PAGE_INDEX++;
				initData(PAGE_INDEX);
			}
			
		});
		listview = lv_message.getRefreshableView();
		adapter = new UserMessageAdapter(this, list_data);
		listview.setAdapter(adapter);
		initData(PAGE_INDEX);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				UserMessageList.UserMessage backdata = (UserMessageList.UserMessage) parent
						.getAdapter().getItem(position);
				int type = backdata.type_id;
				Log.v("o2o", "backdata.id " + backdata.relation_id);
				// relation_id becomes a String by concatenation, and the type decides which screen
				// the helper opens.
				AppUtils.intentJumpForType(UserMessageActivity.this, type, "" + backdata.relation_id);

			}
		});
	}

	private void initData(int page_index) {
		loadlayout.show();

		TreeMap<String, Object> params = new TreeMap<String, Object>();
		JSONObject jsonObject = new JSONObject();
		params.put("url", "https://api.service.example/rest/Info/");
		params.put("service_name", "lists");
		try {
			jsonObject.put("page_num", page_index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jsonObject);
		// The 1 is the code that case 1 in handler handles, where the reply arrives as a Result
		// wrapping a UserMessageList.
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params,
				UserMessageList.class, null);
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			// Runs for every reply, success or failure, so the pull indicator is never left
			// spinning.
			lv_message.onRefreshComplete();
			if (msg.what != 1 && PAGE_INDEX > 1) // a failed page is asked for again by the next pull-up
				PAGE_INDEX--;
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						UserMessageList msgList = (UserMessageList) result.object;

						// The empty view appears only when page 1 has no items; an empty later
						// page adds nothing and keeps the rows already shown.
						if (msgList.list.size() == 0 && PAGE_INDEX == 1) {
							empty.setVisibility(View.VISIBLE);
							iv_empty.setImageResource(R.drawable.ic_empty_message);
							tv_empty.setText(R.string.empty_message);
							tv_empty1.setText(R.string.empty_message1);
						} else {
							empty.setVisibility(View.GONE);
							list_data.addAll(msgList.list);
							adapter.notifyDataSetChanged();
						}

					} else {
						ToastUtil.showMessage(UserMessageActivity.this,
								result.message);
					}
				}
				break;
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(UserMessageActivity.this, msg.obj.toString());
				}
				break;
			case -1:
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(UserMessageActivity.this);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_top_left) {
			finishActivity(this);
		}
	}
}
