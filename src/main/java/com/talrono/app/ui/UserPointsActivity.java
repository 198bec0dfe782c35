/*
 * Shows the user's points history as a pull-to-refresh list that loads one page at a time from the
 * Scoring service's lists endpoint. list_data is shared between the adapter and the handler.
 * Pulling down resets PAGE_INDEX to 1 and empties the list, pulling up advances PAGE_INDEX, and
 * each reply appends its page. loadData shows the loading dialog and sends the request with
 * what-code 1 and PointsList as the expected type. The handler ends the refresh animation, closes
 * the dialog, and then appends items, shows the empty view or shows an error toast.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.UserPointsAdapter;
import com.cyvirel.app.bean.PointsList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class UserPointsActivity extends BaseActivity implements View.OnClickListener
{
    private ListView lv_points;
    private PullToRefreshListView lv_refresh;
    /**
     * The adapter is given this list by reference. It is changed only in the refresh listener and
     * the handler, and each change is followed by notifyDataSetChanged.
     */
    private List<PointsList.Points> list_data = new ArrayList<PointsList.Points>();
    private UserPointsAdapter adapter;
    /**
     * Holds the page last requested, starting at 1. The handler compares it with 1 to decide
     * whether an empty reply means the history itself is empty.
     */
    private int PAGE_INDEX = 1;
    private Loadlayout loadlayout;
    private View empty;
    private ImageView iv_empty;
    private TextView tv_empty;
    private TextView tv_empty1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_points);
        initView();
    }

    /**
     * 初始化
     */
    private void initView()
    {

        findViewById(R.id.common_top_left).setOnClickListener(
                UserPointsActivity.this);
        ((TextView) findViewById(R.id.common_top_middle))
                .setText(R.string.points_user);
        loadlayout = new Loadlayout(UserPointsActivity.this,
                R.style.loadingDialog);
        loadlayout.setCancelable(true);
        empty = findViewById(R.id.empty);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty1 = (TextView) findViewById(R.id.tv_empty1);
        lv_refresh = (PullToRefreshListView) findViewById(R.id.lv_points);
        // The library view wraps the real ListView, so the adapter goes on the inner view returned
        // by getRefreshableView.
        lv_points = lv_refresh.getRefreshableView();
        adapter = new UserPointsAdapter(UserPointsActivity.this, list_data);
        lv_points.setAdapter(adapter);
        lv_refresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
                {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // 下拉
                        PAGE_INDEX = 1;
                        // Clearing before the request drops the old rows at once. The reply for
                        // page 1 is then appended to an empty list instead of after stale rows.
                        list_data.clear();
                        adapter.notifyDataSetChanged();
                        loadData(PAGE_INDEX);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // 上拉
                        PAGE_INDEX = PAGE_INDEX + 1;
                        loadData(PAGE_INDEX);
                    }

                });

        // Page 1 is requested as soon as the views and listeners are ready.
        loadData(PAGE_INDEX);
    }

    /**
     * 加载数据
     */
    private void loadData(int page_index)
    {
        loadlayout.show();
        TreeMap<String, Object> params = new TreeMap<String, Object>();// 封装请求方式，服务名，json数据
        JSONObject jsonBody = ApiBody.getInstance(UserPointsActivity.this)
                .putJsonObject_Scoring_lists(page_index);
        params.put("url", "http://www.app.example/rest/Scoring/");
        params.put("service_name", "lists");
        params.put("json", jsonBody);
        // Passing PointsList.class here is what lets the handler cast a successful Result's object
        // to PointsList.
        ApiResult.getInstance(UserPointsActivity.this).getJsonRequest(
                UserPointsActivity.this, handler, 1, params, PointsList.class,
                null);
    }

    private Handler handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            // onRefreshComplete runs for every reply, including the first load that no pull
            // started, so any refresh indicator stops.
            lv_refresh.onRefreshComplete();
            if (loadlayout != null && loadlayout.isShowing())
            {
                loadlayout.dismiss();
            }
            switch (msg.what)
            {
                case -1:
                    if (msg.obj != null)
                    {
                        ((AppException) msg.obj).makeToast(UserPointsActivity.this);
                    }
                    break;
                case 0:
                    if (msg.obj != null)
                    {
                        ToastUtil.showMessage(UserPointsActivity.this,
                                msg.obj.toString());
                    }
                    break;
                case 1:
                    if (msg.obj != null)
                    {
                        Result resultData = (Result) msg.obj;
                        if (resultData.succcess == 1)
                        {
                            // The cast relies on the PointsList.class passed in loadData.
                            PointsList pointsList = (PointsList) resultData.object;
                            // The empty view appears only when page 1 comes back with no items. A
                            // later empty page, say page 3 with zero items, takes the else branch:
                            // the empty view is hidden, nothing is added, and the list keeps its
                            // rows.
                            if (pointsList.list.size() == 0 && PAGE_INDEX == 1)
                            {// 如果为空
                                empty.setVisibility(View.VISIBLE);
                                iv_empty.setImageResource(R.drawable.ic_empty_points);
                                tv_empty.setText(R.string.empty_points);
                                tv_empty1.setText(R.string.empty_points1);
                            }
                            else
                            {
                                empty.setVisibility(View.GONE);
                                list_data.addAll(pointsList.list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            ToastUtil.showMessage(UserPointsActivity.this,
                                    resultData.message);
                        }
                    }
                    break;

                default:
                    break;
            }

            return false;
        }
    });

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.common_top_left:
                // 返回
                finishActivity(UserPointsActivity.this);
                break;

            default:
                break;
        }
    }
}
