/*
 * Lists the user's household service records page by page, ten to a page, in a pull-to-refresh
 * list whose rows open a detail screen. Pulling down, and every return to the screen through
 * onResume, resets to page 1 and clears the rows; pulling up asks for the next page. Each request
 * is given the shared handler, whose callback stops the pull indicator, steps PAGE_NUM back when
 * the reply's what is not 1, and then appends the records, shows the empty view for an empty first
 * page, or shows a toast. PAGE_NUM and list_data are the state these paths share.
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
import com.cyvirel.app.adapter.CommunityHousewiferyAdapter;
import com.cyvirel.app.bean.CommunityHousewifery;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class CommunityHoursewiferyActivity_history extends BaseActivity
		implements android.view.View.OnClickListener {

	private View empty;
	private ImageView iv_empty;
	private TextView tv_empty;
	private PullToRefreshListView lv_hoursewifery;
	private ListView listview;

	private CommunityHousewiferyAdapter adapter;
	/**
	 * Backing list handed to the adapter; it is changed in place (cleared, appended to) and never
	 * replaced, so the adapter keeps seeing the same list.
	 */
	private List<CommunityHousewifery.Housewifery> list_data = new ArrayList<CommunityHousewifery.Housewifery>();
	/**
	 * One-based index of the last page asked for.
	 */
	private int PAGE_NUM = 1;
	private static final int PAGE_SIZE = 10;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_housewifery_list);
		context = this;
		if (!AppUtils.isLogin()) {
			intentJump(this, UserLoginActivity.class);
			finishActivity(this);
		}
		if (AppUtils.is_have_service(this)) {
			initView();
		} else {
			finishActivity(this);
			intentJump(this,
					CommunityHoursewiferyActivity_noService.class);
		}
	}

	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);

		((TextView) findViewById(R.id.common_top_middle)).setText(R.string.community_housewifery);

		empty = (View) findViewById(R.id.empty);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_hoursewifery = (PullToRefreshListView) findViewById(R.id.lv_commnuity_housewifery);
		lv_hoursewifery.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list_Refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				list_loadMore();
			}

		});
		// BOTH turns on pull-down and pull-up, which reach list_Refresh and list_loadMore through
		// the listener above.
		lv_hoursewifery.setMode(PullToRefreshBase.Mode.BOTH);
		listview = lv_hoursewifery.getRefreshableView();
		adapter = new CommunityHousewiferyAdapter(context, list_data);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record is read through the adapter the ListView itself uses, so the position
				// is resolved against any header rows it wraps; it is then passed on as a
				// Parcelable under "object".
				CommunityHousewifery.Housewifery backdata = (CommunityHousewifery.Housewifery) parent.getAdapter().getItem(position);
				Bundle b = new Bundle();
				b.putParcelable("object", backdata);
				intentJump(CommunityHoursewiferyActivity_history.this, CommunityHoursewifery_detailActivity.class, b);
			}

		});

	}

	/**
	 * 重新获取新的列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first page load starts here, and coming back
		// from the detail screen reloads from page 1.
		list_Refresh();
	}

	private void list_Refresh() {
		PAGE_NUM = 1;
		// Rows are cleared and the adapter is notified before the request, so the list stands
		// empty while page 1 loads.
		list_data.clear();
		adapter.notifyDataSetChanged();
		initData(PAGE_NUM);
	}

	private void list_loadMore() {
		// The page number is raised before the request; the handler lowers it again if the reply
		// is not a success message.
		PAGE_NUM++;
		initData(PAGE_NUM);
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The pull indicator is stopped on every reply, whatever its outcome. A failed page
			// is asked for again by the next pull-up.
			lv_hoursewifery.onRefreshComplete();
			// Example: after two pull-ups PAGE_NUM is 3 and a reply arrives with what -1, so
			// PAGE_NUM drops to 2 and the next pull-up asks for page 3 again; page 1 is never
			// lowered. A reply with what 1 keeps the number even when result.succcess is not 1.
			if (msg.what != 1 && PAGE_NUM > 1)
				PAGE_NUM--;
			switch (msg.what) {
			// 网络访问异常
			case -1:
				if (msg.obj != null)
					((AppException) msg.obj).makeToast(CommunityHoursewiferyActivity_history.this);
				break;
			// 提示信息
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(CommunityHoursewiferyActivity_history.this, msg.obj.toString());
				}
				break;
			// 返回成功
			case 1:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						CommunityHousewifery housewifery_list = (CommunityHousewifery) result.object;
						// 第一页无数据时显示空视图
						if (housewifery_list.list.size() == 0 && PAGE_NUM == 1) {
							empty.setVisibility(View.VISIBLE);
							iv_empty.setImageResource(R.drawable.ic_empty_advice);
							tv_empty.setText(R.string.empty_housewifery);

						} else {
							empty.setVisibility(View.GONE);
							list_data.addAll(housewifery_list.list);
							adapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.showMessage(CommunityHoursewiferyActivity_history.this, result.message);
					}
				}
				break;
			}
			return false;
		}
	});

	/**
	 * 请求指定页的家政服务记录
	 */
	private void initData(int page_index) {
		// The JSON body carries PAGE_SIZE and the page index, and the handler is passed along so
		// the reply is read in handleMessage.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		JSONObject jsonBody = ApiBody.getInstance(this).putJsonObject_Household_lists(PAGE_SIZE, page_index);
		params.put("method", 1);
		params.put("url", "http://api.household-service.example/rest/household/");
		params.put("service_name", "lists");
		params.put("json", jsonBody);
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params,
				CommunityHousewifery.class, null);
	}

	/** ================================================== 控件监听 =============================== **/
	@Override
	public void onClick(View v) {
		// Only the back button is registered to this listener.
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;

		}
	}

}
