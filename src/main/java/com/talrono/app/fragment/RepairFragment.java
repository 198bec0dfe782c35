/*
 * Shows a paged, pull-to-refresh list of repair records filtered by the status passed to
 * getInstance. onCreateView inflates the layout once, and initView wires the list so pull-down
 * calls list_Refresh and pull-up calls list_loadMore. Both of these go through initData, which
 * requests the page named by pageNum. The reply arrives in handler, which appends rows to
 * list_data, switches between the list and the empty view, and may step pageNum back. pageNum and
 * list_data are shared state, changed by the two refresh methods and by the handler.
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
import com.talrono.app.ui.CommunityRepair_detailActivity;
import com.cyvirel.app.adapter.CommunityRepairAdapter;
import com.cyvirel.app.bean.CommunityRepair;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class RepairFragment extends BaseFragment {
	/**
	 * Set in onAttach and used for the adapter, the loading dialog, toasts and navigation, so it
	 * stays null until the fragment is attached.
	 */
	Activity context;

	/**
	 * Kept across onCreateView calls, so the inflated hierarchy and its list are reused when the
	 * fragment's view is created again.
	 */
	private View rootView;

	private PullToRefreshListView pullToRefreshListView;

	private ListView listview;

	private CommunityRepairAdapter adapter;

	/**
	 * Rows shown by the list: cleared on refresh and grown page by page in the handler, which then
	 * notifies the adapter.
	 */
	private List<CommunityRepair.Repair> list_data = new ArrayList<CommunityRepair.Repair>();

	/**
	 * 1-based page index sent with each request; list_loadMore raises it before requesting, and
	 * the handler may lower it when a page comes back empty.
	 */
	private int pageNum = 1;
	private static final int PAGE_SIZE = 10;

	private View empty;

	/**
	 * Holds -1 until onCreateView reads the value given to getInstance.
	 */
	int status = -1;

	private Loadlayout loadlayout;

	/**
	 * Stores the status under the key id, which onCreateView reads back; putting it in the
	 * arguments lets the value survive the system recreating the fragment.
	 */
	public static Fragment getInstance(int status) {
		RepairFragment fragment = new RepairFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", status);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		status = getArguments().getInt("id");
		// A view can have only one parent, so a cached root is detached from its old container
		// before it is returned again; only the first call inflates and runs initView.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_advice_all, null);
			initView();
		}

		return rootView;
	}

	private void initView() {
		 loadlayout=new Loadlayout(context, R.style.loadingDialog);
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listview_commnuity_advice);
		empty = rootView.findViewById(R.id.empty);
		((ImageView) rootView.findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_repair);
		((TextView) rootView.findViewById(R.id.tv_empty)).setText(R.string.empty_repair);

		// These three labels belong to the top (pull-down) indicator; the next three set the
		// bottom (pull-up) one.
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.pull_to_refresh));
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.release_to_refresh));
		pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.refreshing));

		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_to_load));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_to_load));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.loading));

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
		// BOTH enables pull-down and pull-up, which route to the two callbacks above.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listview = pullToRefreshListView.getRefreshableView();
		adapter = new CommunityRepairAdapter(context, list_data);
	listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommunityRepair.Repair backdata = (CommunityRepair.Repair) parent.getAdapter().getItem(position);
				Bundle b = new Bundle();
				// The detail screen receives the record id as a string under the key ID.
				b.putString("ID", "" + backdata.id);
				intentJump(context, CommunityRepair_detailActivity.class, b);
			}
		});
		// Runs last because list_Refresh notifies the adapter, which must already be set on the
		// list.
		list_Refresh();
	}

	private void initData() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://api.example/rest/Repair/");
		params.put("service_name", "lists");
		// Asks for PAGE_SIZE rows of page pageNum for this status; the message code 1 matches the
		// success case in handler.
		JSONObject jsonBody = ApiBody.getInstance(getActivity()).putJsonObject_Repair_lists(status, PAGE_SIZE, pageNum);

		params.put("json", jsonBody);
		ApiResult.getInstance(context).getJsonRequest(context, this.handler, 1, params, CommunityRepair.class, null);
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Stops the refresh spinner first, so it ends on error and on success alike.
			pullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
				case 0:
					if (msg.obj != null)
						ToastUtil.showMessage(context, msg.obj.toString());
					break;
				case 1:

					if (msg.obj != null) {
						Result result = (Result) msg.obj;
						if (result.succcess == 1) {
							CommunityRepair repairList = (CommunityRepair) result.object;
							// An empty first page hides the list and shows the empty placeholder
							// instead.
							if (repairList.list.size() == 0 && pageNum == 1) {
								pullToRefreshListView.setVisibility(View.GONE);
								empty.setVisibility(View.VISIBLE);
							} else {
								// An empty later page steps pageNum back, except at 2. For
								// example, if page 3 is empty, pageNum becomes 2 and the next
								// pull-up requests 3 again; if page 2 is empty, pageNum stays 2
								// and the next pull-up requests 3.
								if (pageNum != 1 && repairList.list.size() == 0) {
									if (pageNum != 2) {
										pageNum = pageNum - 1;
									}
								}
								if(repairList.list.size()!=0) {
									list_data.addAll(repairList.list);
								}

								pullToRefreshListView.setVisibility(View.VISIBLE);
								empty.setVisibility(View.GONE);

								// When rows already exist but this page added none, the footer
								// spinner is removed and all three footer labels show the
								// load-complete text.
								if (list_data.size() != 0 && !(repairList.list.size() != 0)) {
									pullToRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
									pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.load_complete));
									pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.load_complete));
									pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.load_complete));
								}
								// The adapter is notified only when this page added rows.
								if (repairList.list.size() != 0) {
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							// Any success value other than 1 shows the server's message.
							ToastUtil.showMessage(context, result.message);
						}
					}
					break;
			}
			return false;
		}
	});


	public void list_Refresh() {
		// Resets to page 1 and empties the list before requesting, notifying the adapter so the
		// old rows disappear at once.
		pageNum = 1;
		list_data.clear();
		adapter.notifyDataSetChanged();
		initData();
	}

	public void list_loadMore() {
		// Increments before requesting, so initData asks for the next page.
		pageNum++;
		initData();
	}
}
