/*
 * Shows one household service record passed in as a parcelable under "object". initView binds the
 * text views, then onCreate copies the record's status, date, id, name, address and remark into
 * them. AppUtils.getHouseStutsName turns the status code into a display name. If the extra is
 * missing, the views keep their layout defaults; the only action is the back button.
 */
package com.talrono.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityHousewifery;
import com.cyvirel.app.common.AppUtils;

public class CommunityHoursewifery_detailActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    CommunityHousewifery.Housewifery data = null;

    private void initView() {
        findViewById(R.id.common_top_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_top_middle)).setText(R.string.community_housewifery_detail_title);

        tv_stuts = (TextView) findViewById(R.id.tv_stuts);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

    }

    TextView tv_stuts;
    TextView tv_date;
    TextView tv_id;
    TextView tv_name;
    TextView tv_address;
    TextView tv_remark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_housewifery_detail);

        context = CommunityHoursewifery_detailActivity.this;
        // Read before initView but applied after it, because the text views must be bound first.
        data = getIntent().getParcelableExtra("object");
        initView();
        if (null != data) {
            // The raw status value is mapped to readable text instead of being shown directly.
            tv_stuts.setText(AppUtils.getHouseStutsName(context, data.status));
            tv_date.setText(data.r_date);
            tv_id.setText(data.id);
            tv_name.setText(data.name);
            tv_address.setText(data.address);
            tv_remark.setText(data.remark);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_top_left:
                finishActivity(this);
                break;
        }
    }
}
