/*
 * Shows prepaid bills for one house, grouped either by year or by month, in a pull-to-refresh
 * list. The house, area, bill type and initial year/month choice come from the arguments, and
 * isYear decides which of the two request builders runs on each reload. Both builders show a
 * loading dialog and send the same request to the getPrepaidBills service, differing only in
 * date_type. The handler closes the dialog and the refresh indicator, toggles the empty
 * placeholder and builds a fresh adapter from each reply, so the list shows only the latest
 * response.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.BaseFragment;
import com.talrono.app.R;
import com.cyvirel.app.adapter.CommunityPayAdapter_paid_v1_1;
import com.cyvirel.app.bean.CommunityPayList_paid;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PadFragment extends BaseFragment {
    Activity context;
    private ListView listview;
    private PullToRefreshListView pullToRefreshListView;
    private CommunityPayAdapter_paid_v1_1 adapter;
    private View empty;
    private ImageView iv_empty;
    private TextView tv_empty;

    private List<CommunityPayList_paid.PayItem_paid> list_data = new ArrayList<CommunityPayList_paid.PayItem_paid>();
    private int pageNum = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Bill type from the "type" argument, sent as a string in each request body.
     */
    int type = 0;
    String houseId = null, areaId = null;
    private Loadlayout loadlayout;

    /**
     * isYear selects yearly (true) or monthly (false) bills for the first load.
     */
    public static Fragment getInstance(int id, String h_id, String area_id, boolean isYear) {
        Fragment pagerFragment = new PadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", id);
        bundle.putString("houseid", h_id);
        bundle.putString("areaid", area_id);
        bundle.putBoolean("isYear", isYear);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        houseId = bundle.getString("houseid");
        areaId = bundle.getString("areaid");
        // Falls back to the field's current value, true, when the argument is absent.
        isYear = bundle.getBoolean("isYear", isYear);
        loadlayout = new Loadlayout(context, R.style.loadingDialog);
        loadlayout.setCancelable(true);
        // The layout is inflated fresh on each call, and list_Refresh at the end sends a new
        // request every time the view is created.
        View view = inflater.inflate(R.layout.fragment_advice_all, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_commnuity_advice);
        empty = view.findViewById(R.id.empty);
        iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                list_Refresh();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                list_loadMore();
            }
        });
        // PULL_FROM_START enables only the header gesture, so the footer labels set below take
        // effect only if the mode is widened.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.pull_to_refresh));
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.release_to_refresh));
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.refreshing));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_to_load));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_to_load));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.loading));
        listview = pullToRefreshListView.getRefreshableView();
        // loadlayout, the views and listview must be set before this call, since the request shows
        // the dialog and the reply writes to the views.
        list_Refresh();
        return view;
    }

    /**
     * Resets the page state, then chooses the request by isYear: true sends the yearly query and
     * false the monthly one.
     */
    public void list_Refresh() {
        pageNum = 1;
        list_data.clear();
        if (isYear) {
            initData();
        } else {
            initData_month();
        }
    }


    /**
     * Restarts from the first page, the same as a pull-down.
     */
    public void list_loadMore() {
        list_Refresh();
    }
    /**
     * Defaults to yearly and is overwritten from the arguments in onCreateView.
     */
    boolean isYear = true;

    /**
     * Switches between yearly and monthly and reloads at once. It uses the dialog and the views,
     * so it must only be called after onCreateView has run.
     */
    public void change_boolean(boolean year) {
        isYear = year;
        list_Refresh();
    }

    private void initData() {
        // The handler dismisses this dialog when any reply arrives.
        loadlayout.show();
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        JSONObject jsonBody = new JSONObject();
        try {
            // The housing id comes from stored preferences rather than from the arguments.
            jsonBody.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
            // JSONObject.put removes the key for a null value, so a null area or house id is
            // simply absent from the body.
            jsonBody.put("area_id", areaId);
            jsonBody.put("house_id", houseId);
            // Sent as text; for example, type 2 becomes "2".
            jsonBody.put("type", "" + type);
            jsonBody.put("date_type", "y");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("url", "http://www.community-app.example/rest/dhouse/");
        params.put("service_name", "getPrepaidBills");
        params.put("json", jsonBody);
        ApiResult.getInstance(context).getJsonRequest(context, handler, 1, params, CommunityPayList_paid.class, null);
    }

    /**
     * Same as initData except for date_type "m", which asks for monthly rather than yearly bills.
     */
    private void initData_month() {
        loadlayout.show();
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
            jsonBody.put("area_id", areaId);
            jsonBody.put("house_id", houseId);
            jsonBody.put("type", "" + type);
            jsonBody.put("date_type", "m");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("url", "http://www.community-app.example/rest/dhouse/");
        params.put("service_name", "getPrepaidBills");
        params.put("json", jsonBody);
        ApiResult.getInstance(context).getJsonRequest(context, handler, 1, params, CommunityPayList_paid.class, null);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The dialog and the pull indicator are closed first so they end on every reply,
            // including failures.
            if (loadlayout != null && loadlayout.isShowing()) {
                loadlayout.dismiss();
            }
            pullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        Result result = (Result) msg.obj;
                        if (result.succcess == 1) {
                            CommunityPayList_paid payList = (CommunityPayList_paid) result.object;
                            // The placeholder is shown for an empty reply, but the new adapter
                            // below is still set, which clears any old rows.
                            if (payList.list.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                iv_empty.setImageResource(R.drawable.ic_empty_advice);
                                tv_empty.setText(R.string.empty_advice);
                            } else {
                                empty.setVisibility(View.GONE);
                            }
                            // A new adapter is built for each reply from the reply's own list,
                            // passing the current isYear as its last argument.
                            if (isYear) {
                                adapter = new CommunityPayAdapter_paid_v1_1(context, payList.list, type, true);
                                listview.setAdapter(adapter);
                            } else {
                                adapter = new CommunityPayAdapter_paid_v1_1(context, payList.list, type, false);
                                listview.setAdapter(adapter);
                            }
                        } else {
                            // A reply whose succcess is not 1 shows the server's message.
                            ToastUtil.showMessage(context, result.message);
                        }
                    }
                    break;
                case 0:
                    if (msg.obj != null) {
                        ToastUtil.showMessage(context, msg.obj.toString());
                    }
                    break;
                // Other what values only close the dialog and the pull indicator.
                default:
                    break;
            }
            return false;
        }
    });
}
