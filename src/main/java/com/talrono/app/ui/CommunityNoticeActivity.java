/*
 * Lists community notices page by page and opens a notice's detail on tap. initData requests page
 * PAGE_INDEX of PAGE_SIZE items, and handler appends each successful page to list_data, which the
 * adapter displays. Pull-down restarts from page 1 with an emptied list, and pull-up asks for the
 * next page. A failed page is stepped back so the next pull retries it, and an empty first page
 * shows the empty view instead of the list.
 */
package com.talrono.app.ui;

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
import com.cyvirel.app.adapter.CommunityNoticeAdapter;
import com.cyvirel.app.bean.CommunityNotice;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityNoticeActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView lv_notice;
    private ListView listview;
    /**
     * Shared with the adapter: entries are added or cleared here, and the adapter is notified
     * after each change.
     */
    private List<CommunityNotice.Notice> list_data = new ArrayList<CommunityNotice.Notice>();
    private CommunityNoticeAdapter adapter;

    private TextView tv_empty;
    private ImageView iv_empty;
    private View empty;

    private static final int PAGE_SIZE = 10;
    /**
     * 1-based number of the last page requested. The refresh listeners change it before calling
     * initData, and handler rolls it back on failure.
     */
    private int PAGE_INDEX = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_notice_list);
        initView();
    }

    private void initView() {
        findViewById(R.id.common_top_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_top_middle)).setText(R.string.community_notice);

        empty = findViewById(R.id.empty);
        iv_empty = ((ImageView) findViewById(R.id.iv_empty));
        tv_empty = ((TextView) findViewById(R.id.tv_empty));

        lv_notice = (PullToRefreshListView) findViewById(R.id.lv_commnuity_notice);
        // BOTH turns on pull-down refresh as well as pull-up loading of more pages.
        lv_notice.setMode(PullToRefreshBase.Mode.BOTH);
        lv_notice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting, clearing and notifying happen before the request, so the old rows
                // vanish at once and the new page 1 is not appended after them.
                PAGE_INDEX = 1;
                list_data.clear();
                adapter.notifyDataSetChanged();
                initData(PAGE_INDEX);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page before asking; after pages 1 and 2 have loaded, a pull-up
                // requests page 3.
                PAGE_INDEX++;
                initData(PAGE_INDEX);
            }
        });
        listview = lv_notice.getRefreshableView();
        adapter = new CommunityNoticeAdapter(this, list_data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_notice_title = (TextView) view.findViewById(R.id.tv_notice_title);
                // The Notice is read from the tag on the row's title view rather than from
                // list_data by position, and only its id is passed to the detail screen.
                CommunityNotice.Notice notice = (CommunityNotice.Notice) tv_notice_title.getTag();

                Bundle b = new Bundle();
                b.putString("id", notice.id);
                intentJump(CommunityNoticeActivity.this, CommunityNoticeDetailActivity.class, b);
            }
        });
        // Loads page 1 when the screen opens.
        initData(PAGE_INDEX);
    }

    /**
     * Sends page_num and page_size as the JSON body. The reply is parsed into CommunityNotice and
     * posted to handler with what 1.
     */
    private void initData(int page_index) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        JSONObject json = new JSONObject();
        try {
            json.put("page_num", page_index);
            json.put("page_size", PAGE_SIZE);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        params.put("url", "http://api.example/rest/Notice/");
        params.put("service_name", "show");
        params.put("json", json);
        ApiResult.getInstance(CommunityNoticeActivity.this).getJsonRequest(this, handler, 1,
                params, CommunityNotice.class, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_top_left:
                finishActivity(this);
                break;
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // The refresh indicator is stopped for every reply, success or failure.
            lv_notice.onRefreshComplete();
            if (message.what != 1 && PAGE_INDEX > 1) // 加载失败的页下次上拉重新加载
                PAGE_INDEX--;
            // With PAGE_INDEX at 3 and a what of 0, it drops to 2, so the next pull-up asks for
            // page 3 again. Page 1 is never decremented, and a what-1 reply whose succcess is not
            // 1 keeps its page number.
            switch (message.what) {
                // A what of -1 carries an AppException that shows its own toast; a what of 0
                // carries a plain error text.
                case -1:
                    if (null != message.obj)
                        ((AppException) message.obj).makeToast(CommunityNoticeActivity.this);
                    break;
                case 0:
                    if (null != message.obj)
                        ToastUtil.showMessage(CommunityNoticeActivity.this, message.obj.toString());
                    break;
                case 1:
                    if (null != message.obj) {
                        Result result = (Result) message.obj;
                        if (result.succcess == 1) {
                            CommunityNotice notices = (CommunityNotice) result.object;
                            // An empty page after page 1 falls to the else branch, adds nothing
                            // and hides the empty view. Rows already loaded stay.
                            if (notices.list.size() == 0 && PAGE_INDEX == 1) {// 第一页数据为空
                                empty.setVisibility(View.VISIBLE);
                                iv_empty.setImageResource(R.drawable.ic_empty_message);
                                tv_empty.setText(R.string.empty_notice);
                            } else {
                                empty.setVisibility(View.GONE);
                                list_data.addAll(notices.list);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showMessage(CommunityNoticeActivity.this, result.message);
                        }
                    }
                    break;
            }
            return false;
        }
    });

}
