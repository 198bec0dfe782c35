/*
 * Shows one notice fetched by id. initView binds the views and then calls initData with the "id"
 * extra from the launch Intent, which shows a loader and requests the detail. handler closes the
 * loader on any reply. On success it fills the title, content, issuing unit and time from the
 * reply's list object; otherwise it toasts the error text.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityNoticeDetail;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityNoticeDetailActivity extends BaseActivity implements View.OnClickListener {

    private Loadlayout loadlayout;
    private TextView tv_title, tv_first, tv_content, tv_unit, tv_date_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_notice_detail);
        initView();
    }

    private void initView() {
        findViewById(R.id.common_top_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_top_middle)).setText(R.string.community_notice_detail);
        // Cancelable, so the user can hide the loader early; the reply still fills the views when
        // it arrives.
        loadlayout = new Loadlayout(this, R.style.loadingDialog);
        loadlayout.setCancelable(true);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_first = (TextView) findViewById(R.id.tv_first);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_date_time = (TextView) findViewById(R.id.tv_date_time);

        // Called only after every view is bound, since the reply writes into them.
        initData(getIntent().getStringExtra("id"));
    }

    /**
     * Sends the id as the JSON body {"id": id}. With a missing extra, put receives null and the
     * body carries no id key.
     */
    private void initData(String id) {
        loadlayout.show();
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("url", "http://api.example/rest/Notice/");
        params.put("service_name", "detail");
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        params.put("json", json);
        // The reply is parsed into CommunityNoticeDetail and posted to handler with what 1.
        ApiResult.getInstance(CommunityNoticeDetailActivity.this).getJsonRequest(this, handler, 1,
                params, CommunityNoticeDetail.class, null);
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
            // The loader is closed first, so it never outlives a reply, whether success or error.
            if (loadlayout != null && loadlayout.isShowing())
                loadlayout.dismiss();
            switch (message.what) {
                case 0:
                    if (null != message.obj) {
                        ToastUtil.showMessage(CommunityNoticeDetailActivity.this, message.obj.toString());
                    }
                    break;
                case 1:
                    if (null != message.obj) {
                        Result result = (Result) message.obj;
                        if (result.succcess == 1) {
                            // On success the detail sits under notice.list, and each of its fields
                            // is written straight into its view.
                            CommunityNoticeDetail notice = (CommunityNoticeDetail) result.object;
                            tv_title.setText(notice.list.title);
                            tv_content.setText(notice.list.content);
                            tv_unit.setText(notice.list.company);
                            tv_date_time.setText(notice.list.ctime);
                        } else {
                            ToastUtil.showMessage(CommunityNoticeDetailActivity.this, result.message);
                        }
                    }
                    break;
            }
            return false;
        }
    });

}
