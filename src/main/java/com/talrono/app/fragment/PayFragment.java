/*
 * Shows unpaid bills for one house in a pull-to-refresh list, using the house, area and bill type
 * passed in through the arguments. A reload empties list_data, which the adapter reads directly,
 * and sends a getUnpaidBills request through ApiResult. The reply arrives on the handler, which
 * appends the bills or shows the empty placeholder. The host activity must implement MyListener,
 * since onAttach casts it.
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
import com.cyvirel.app.adapter.CommunityPayAdapter_v1_1;
import com.cyvirel.app.bean.CommunityPayList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFragment extends BaseFragment {
    Activity context;
    private ListView listview;
    private PullToRefreshListView pullToRefreshListView;
    private CommunityPayAdapter_v1_1 adapter;
    private View empty;
    private ImageView iv_empty;
    private TextView tv_empty,tv_empty1;
    /**
     * Shared with the adapter by reference; it is emptied on each reload and filled by the
     * handler.
     */
    private List<CommunityPayList.PayItem> list_data = new ArrayList<CommunityPayList.PayItem>();
    private int pageNum = 1;
    private static final int PAGE_SIZE = 10;
    int type = 0;
    String houseId = null,areaId = null;
    /**
     * The arguments hold the bill type, house id and area id, which onCreateView reads back.
     */
    public static Fragment getInstance(int id, String h_id,String area_id) {
        Fragment pagerFragment = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", id);
        bundle.putString("houseid",h_id);
        bundle.putString("areaid",area_id);
        pagerFragment.setArguments(bundle);
        return pagerFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Throws ClassCastException if the host activity does not implement MyListener.
        myListener = (MyListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        houseId = bundle.getString("houseid");
        areaId = bundle.getString("areaid");
        View view = inflater.inflate(R.layout.fragment_advice_all, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_commnuity_advice);
        empty = view.findViewById(R.id.empty);
        iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty1 = (TextView) view.findViewById(R.id.tv_empty1);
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
        // Only the pull-down gesture is enabled, and onPullUpToRefresh also just reloads from the
        // start.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview = pullToRefreshListView.getRefreshableView();
        // The adapter must exist before list_Refresh, which calls notifyDataSetChanged on it.
        adapter = new CommunityPayAdapter_v1_1(context, list_data, type);
        listview.setAdapter(adapter);
        list_Refresh();
        return view;
    }

    /**
     * Clears and redraws at once, so the stale rows vanish before the new request completes.
     */
    public void list_Refresh() {
        pageNum = 1;
        list_data.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    public void list_loadMore() {
        list_Refresh();
    }

    /**
     * No loading dialog is shown here; only the pull indicator reflects progress.
     */
    private void initData() {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        JSONObject jsonBody = new JSONObject();
        try {
            // The housing id is read from stored preferences, not from the arguments.
            jsonBody.put("housing_id", PreferencesUtils.getString("housing_id", "COMMUNITY"));
            jsonBody.put("area_id", areaId);
            jsonBody.put("house_id", houseId);
            // Sent as text. A null house or area id is left out of the body because JSONObject.put
            // drops keys with null values.
            jsonBody.put("type", "" + type);
        } catch (JSONException e) {
            // Only logged; the request is still sent with the fields already set.
            e.printStackTrace();
        }
        params.put("url", "http://www.community-app.example/rest/dhouse/");
        params.put("service_name", "getUnpaidBills");
        params.put("json", jsonBody);
        ApiResult.getInstance(context).getJsonRequest(context, handler, 1, params, CommunityPayList.class, null);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Stops the pull indicator first so it ends on every reply.
            pullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        Result result = (Result) msg.obj;
                        if (result.succcess == 1) {
                            CommunityPayList payList = (CommunityPayList) result.object;
                            // An empty reply shows the placeholder. Otherwise the bills are
                            // appended to the list that list_Refresh cleared, so after one reload
                            // the list holds just that reply; for example, 3 bills give 3 rows.
                            if (payList.list.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                iv_empty.setImageResource(R.drawable.ic_empty_advice);
                                tv_empty.setText(R.string.empty_community_pay);
                                tv_empty1.setText(R.string.empty_community_pay1);
                            } else {
                                empty.setVisibility(View.GONE);
                                list_data.addAll(payList.list);
                            }
                            // Called in both branches so the cleared or filled list is redrawn.
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMessage(context, result.message);
                        }
                    }
                    break;
                case 0:
                    if (msg.obj != null) {
                        ToastUtil.showMessage(context, msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run after this callback.
            return false;
        }
    });
    private MyListener myListener;
    /**
     * Contract the host activity must implement; onAttach stores the activity in myListener.
     */
    public interface MyListener {
        void showMessage(CommunityPayList payList);
    }
}
