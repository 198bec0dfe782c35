/*
 * Lists community advice entries for one status in a pull-to-refresh list, PAGE_SIZE items per
 * page. Pulling down resets to page 1 and clears the list, and pulling up advances pageNum. Both
 * then call initData, whose response reaches the handler, which appends rows, shows an empty view
 * for an empty first page, or toasts an error. pageNum and list_data are shared between the pull
 * callbacks and the handler, and the adapter renders list_data directly, so it is notified after
 * changes. Tapping a row opens its detail screen by id.
 */
package com.talrono.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.BaseFragment;
import com.talrono.app.R;
import com.talrono.app.ui.CommunityAdvice_detailActivity;
import com.cyvirel.app.adapter.CommunityAdviceAdapter;
import com.cyvirel.app.bean.CommunityAdvice;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class AdviceFragment extends BaseFragment {

	Activity context;
	private static final int PAGE_SIZE = 10;
	private ListView listview;
	private View empty;
	private ImageView iv_empty;
	private TextView tv_empty;
	private CommunityAdviceAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Backing list owned by the fragment and shared by reference with the adapter; rows accumulate
	 * across pages until list_Refresh clears it.
	 */
	private List<CommunityAdvice.Advice> list_data = new ArrayList<CommunityAdvice.Advice>();
	private int pageNum = 1;
	int status = -1;

	/**
	 * The status is stored under the argument key "id" and read back into status in onCreateView,
	 * where it filters each request.
	 */
	public static Fragment getInstance(int status) {
		AdviceFragment instance = new AdviceFragment();
		Bundle args = new Bundle();
		args.putInt("id", status);
		instance.setArguments(args);
		return instance;
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// Stops the pull indicator for every message, success or failure, before the message
			// is examined.
			pullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						CommunityAdvice data = (CommunityAdvice) result.object;
						if (data.list.size() == 0 && pageNum == 1) {
							empty.setVisibility(View.VISIBLE);
							pullToRefreshListView.setVisibility(View.GONE);
							iv_empty.setImageResource(R.drawable.ic_empty_advice);
							tv_empty.setText(R.string.empty_advice);
						} else {
							// A later empty page beyond page 2 steps pageNum back so the next
							// pull-up asks for the same page again; for example an empty page 3
							// leaves pageNum at 2, and the next pull-up requests 3 once more.
							if (pageNum != 1 && data.list.size() == 0 && pageNum != 2)
								pageNum--;
							if (data.list.size() != 0)
								list_data.addAll(data.list);
							pullToRefreshListView.setVisibility(View.VISIBLE);
							empty.setVisibility(View.GONE);
							// Once rows exist and a page comes back empty, the pull-up footer's
							// pull, release and refreshing labels all switch to the load-complete
							// text and its drawable is removed.
							if (list_data.size() != 0 && data.list.size() == 0) {
								pullToRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
								pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
										getResources().getString(R.string.load_complete));
								pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
										getResources().getString(R.string.load_complete));
								pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
										getResources().getString(R.string.load_complete));
							}
							if (data.list.size() != 0)
								adapter.notifyDataSetChanged();
						}
					} else
						ToastUtil.showMessage(context, result.message);
				}
				break;
			case 0:
				if (msg.obj != null)
					ToastUtil.showMessage(context, msg.obj.toString());
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires arguments set by getInstance; status holds -1 only until this line.
		status = getArguments().getInt("id");
		View view = inflater.inflate(R.layout.fragment_advice_all, container, false);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_commnuity_advice);
		empty = view.findViewById(R.id.empty);
		iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list_Refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				list_loadMore();
			}
		});
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				getResources().getString(R.string.pull_to_refresh));
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getResources().getString(R.string.release_to_refresh));
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getResources().getString(R.string.refreshing));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.pull_to_load));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.release_to_load));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getResources().getString(R.string.loading));
		listview = pullToRefreshListView.getRefreshableView();
		adapter = new CommunityAdviceAdapter(context, list_data);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's id is passed as a string under key "ID" to intentJump together with
				// the detail activity class.
				CommunityAdvice.Advice backdata = (CommunityAdvice.Advice) parent.getAdapter().getItem(position);
				Bundle b = new Bundle();
				b.putString("ID", backdata.id + "");
				intentJump(context, CommunityAdvice_detailActivity.class, b);
			}
		});
		// Loads page 1 as soon as the view is built.
		list_Refresh();
		return view;
	}

	public void list_Refresh() {
		pageNum = 1;
		list_data.clear();
		// Notifying right after clearing empties the visible list before the new page arrives, so
		// the adapter never shows rows that list_data no longer holds.
		adapter.notifyDataSetChanged();
		initData();
	}

	public void list_loadMore() {
		pageNum++;
		initData();
	}

	private void initData() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		// status, PAGE_SIZE and the current pageNum go into the request body; the class passed to
		// getJsonRequest matches the cast the handler makes on result.object, and replies come
		// back with what 1.
		JSONObject jsonBody = ApiBody.getInstance(getActivity()).putJsonObject_Advice_lists(status, PAGE_SIZE, pageNum);
		params.put("url", "http://www.app-host.example/rest/Suggest/");
		params.put("service_name", "lists");
		params.put("json", jsonBody);
		ApiResult.getInstance(context).getJsonRequest(context, handler, 1, params, CommunityAdvice.class, null);
	}
}
