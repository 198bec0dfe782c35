/*
 * Shows a paged list of the user's orders, filtered by a status code passed in through the
 * arguments, in a pull-to-refresh list that supports both pull-down reload and pull-up paging.
 * initData builds a request from the status, page size and page number and hands it to ApiResult,
 * whose reply comes back as a Message to the handler field. The handler either shows the empty
 * placeholder or merges the page into myOrdersData, which the adapter reads directly. The
 * page_index field is shared between the request side and the handler, which uses it to decide
 * whether a reply replaces the list or extends it.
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
import com.talrono.app.AppException;
import com.talrono.app.BaseFragment;
import com.talrono.app.R;
import com.cyvirel.app.adapter.MyOrderAdapter;
import com.cyvirel.app.bean.OrderList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class MyOrderFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView orderRefreshLV;
    private ListView orderLV;
    private MyOrderAdapter orderAdapter;
    /**
     * Shared with MyOrderAdapter by reference, so every change here must be followed by
     * notifyDataSetChanged for the list to redraw.
     */
    private List<OrderList.Order> myOrdersData = new ArrayList<>();// 数据集合
    private Activity context;
    private Loadlayout loadlayout;
    private static final int PAGE_SIZE = 100;
    /**
     * One-based page number of the most recent request. It is reset to 1 on every full reload and
     * raised before each pull-up request, and the handler reads it to tell a first page from a
     * later one.
     */
    private int page_index = 1;
    /**
     * Order status sent with each request, taken from the "id" argument in onCreateView.
     */
    int status = 1;
    private View empty;
    private ImageView iv_empty;
    private TextView tv_empty,tv_empty1;

    public static Fragment getInstance(int id) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read on every call, so a recreated view keeps the status the fragment was built with.
        status = getArguments().getInt("id");
        // The inflated view is cached across view recreations. A cached view may still be attached
        // to its old container, and Android refuses to add a view that already has a parent, so it
        // is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_my_order, null);
            initView();
        }

        return rootView;
    }

    private void initView() {
        empty = rootView.findViewById(R.id.empty);
        iv_empty = (ImageView) rootView.findViewById(R.id.iv_empty);
        tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
        tv_empty1 = (TextView) rootView.findViewById(R.id.tv_empty1);
        loadlayout = new Loadlayout(context, R.style.loadingDialog);
        loadlayout.setCancelable(true);
        orderRefreshLV = (PullToRefreshListView) rootView.findViewById(R.id.my_order_listview);
        // BOTH enables the header for reloading and the footer for the next page. The proxies
        // below set the labels for the header (true, false) and the footer (false, true)
        // separately.
        orderRefreshLV.setMode(PullToRefreshBase.Mode.BOTH);
        orderRefreshLV.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.pull_to_refresh));
        orderRefreshLV.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.release_to_refresh));
        orderRefreshLV.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.refreshing));
        orderRefreshLV.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.pull_to_load));
        orderRefreshLV.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.release_to_load));
        orderRefreshLV.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.loading));
        orderRefreshLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request makes the old rows vanish at once
                // rather than after the reply.
                myOrdersData.clear();
                orderAdapter.notifyDataSetChanged();
                page_index = 1;
                initData(page_index, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is incremented before the call, so the handler sees this request's
                // page number; for example, after page 1 a pull-up sends page 2. No dialog is
                // shown because the footer already shows progress.
                initData(++page_index, false);
            }
        });
        orderLV = orderRefreshLV.getRefreshableView();
        orderAdapter = new MyOrderAdapter(context, myOrdersData);
        orderLV.setAdapter(orderAdapter);
    }

    /**
     * The parameter shadows the field, and only the field is seen by the handler. When isUp is
     * true the blocking loading dialog is shown; lifecycle reloads pass true and gesture reloads
     * pass false.
     */
    public void initData(int page_index, boolean isUp) {
        if (isUp == true)
            loadlayout.show();
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("url", "https://www.community-app.example/rest/Order/");
        params.put("service_name", "lists");
        // The body carries the status, PAGE_SIZE (100) and the requested page number.
        JSONObject jsonBody = ApiBody.getInstance(getActivity()).putJsonObject_my_order(status, PAGE_SIZE, page_index);
        params.put("json", jsonBody);
        ApiResult.getInstance(context).getJsonRequest(context, handler, 1, params,
                OrderList.class, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // orderAdapter is only set in initView, so this skips the request when visibility
            // changes before the view exists. Otherwise the page resets to 1 and a full reload
            // runs with the dialog.
            if (orderAdapter != null)
                initData(page_index = 1, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page each time the fragment resumes.
        initData(page_index = 1, true);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // 刷新结束
            orderRefreshLV.onRefreshComplete();

            if (loadlayout != null && loadlayout.isShowing()) {
                loadlayout.dismiss();
            }
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        Result result = (Result) msg.obj;
                        if (result.succcess == 1) {
                            OrderList bean = (OrderList) result.object;
                            // The empty placeholder appears only when the first page comes back
                            // empty; an empty later page leaves the current rows in place.
                            if (bean.list.size() == 0 && page_index == 1) {
                                empty.setVisibility(View.VISIBLE);
                                iv_empty.setImageResource(R.drawable.ic_empty_order);
                                tv_empty.setText(R.string.empty_order);
                                tv_empty1.setText(R.string.empty_order1);
                                orderLV.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.GONE);
                                orderLV.setVisibility(View.VISIBLE);
                                // A first-page reply replaces the rows and later pages are
                                // appended. For example, page 1 with 100 rows gives 100, and page
                                // 2 with 40 more gives 140.
                                if (page_index == 1)
                                    myOrdersData.clear();
                                myOrdersData.addAll(bean.list);
                                // Reaching here with an empty page means earlier pages already
                                // filled the list, so the footer switches to the load-complete
                                // text and drops its spinner drawable.
                                if (myOrdersData.size() != 0 && bean.list.size() == 0) {
                                    orderRefreshLV.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
                                    orderRefreshLV.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.load_complete));
                                    orderRefreshLV.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.load_complete));
                                    orderRefreshLV.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.load_complete));
                                }
                                orderAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 0:
                    // Replies with what 0 carry an object whose text is shown as a toast.
                    if (msg.obj != null) {
                        ToastUtil.showMessage(getActivity(), msg.obj.toString());
                    }
                    break;
                case -1:
                    // Replies with what -1 carry an AppException, which shows its own toast.
                    if (msg.obj != null) {
                        ((AppException) msg.obj).makeToast(getActivity());
                    }
                    break;

                default:
                    break;
            }


            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });
}
