/*
 * Shows one repair request. The ID from the launching intent's extras is sent to the Repair detail
 * service, and the reply, parsed as CommunityRepair_detail, fills in the status, creation time,
 * ID, text, up to three images and a list of feedback records. The loading dialog opens with the
 * request and closes on any handler message.
 */
package com.talrono.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.CommunityRepair_detailAdapter;
import com.cyvirel.app.bean.CommunityRepair_detail;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.ImageloaderUtils;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;
import com.cyvirel.app.view.ScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * "社区报修" 详情页面
 */
public class CommunityRepair_detailActivity extends BaseActivity implements View.OnClickListener{
	Context context;
	ScrollListView mylistview;
	
	private TextView tv_repair_state,tv_create_time,tv_repair_id,tv_repair_content;
	private ImageView iv_repair1,iv_repair2,iv_repair3;
	private Loadlayout loadlayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_repair_detail);
		context = this;
		initView();
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView)findViewById(R.id.common_top_middle)).setText(R.string.community_repair_detail_title);
		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		loadlayout.setCancelable(true);
		tv_repair_state = (TextView)findViewById(R.id.tv_repair_state);
		tv_create_time = (TextView)findViewById(R.id.tv_create_time);
		tv_repair_id = (TextView)findViewById(R.id.tv_repair_id);
		tv_repair_content = (TextView)findViewById(R.id.tv_repair_content);
		//图片
		iv_repair1 = (ImageView)findViewById(R.id.iv_repair1);
		iv_repair2 = (ImageView)findViewById(R.id.iv_repair2);
		iv_repair3 = (ImageView)findViewById(R.id.iv_repair3);
		//处理记录
		mylistview = (ScrollListView)findViewById(R.id.myListView);
		// getExtras() must be non-null; a missing ID key falls back to "0".
		initData(getIntent().getExtras().getString("ID", "0"));
	}
	
	private void initData(String id) {
		loadlayout.show();
		TreeMap<String,Object> params = new TreeMap<String,Object>();
		params.put("url", "http://www.service.example/rest/Repair/");
		params.put("service_name", "detail");
		JSONObject jsonBody = ApiBody.getInstance(this).putJsonObject_Repair_detail(id);
		params.put("json", jsonBody);
		// Passing CommunityRepair_detail.class lets the handler cast result.object to that type
		// directly.
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params, CommunityRepair_detail.class, null);
	}
	
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message message) {
			// Closes the loading dialog on every reply, whether it is an error or not.
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (message.what) {
			case -1:
				if (message.obj != null) {
					((AppException)message.obj).makeToast(CommunityRepair_detailActivity.this);
				}
				break;
			case 0:
				if(message.obj != null){
					ToastUtil.showMessage(CommunityRepair_detailActivity.this, message.obj.toString());
				}
				break;
			case 1://请求成功
				if(message.obj != null){
					Result result = (Result)message.obj;
					if (result.succcess == 1) {
						CommunityRepair_detail detail_info = (CommunityRepair_detail) result.object;
						// AppUtils.getStutsName_repair turns the numeric status into display text;
						// appending "" turns the other fields into strings, so a null field shows
						// as "null".
						tv_repair_state.setText(AppUtils.getStutsName_repair(context, detail_info.list.is_status));
						tv_create_time.setText(detail_info.list.ctime+"");
						tv_repair_id.setText(detail_info.list.id+"");
						tv_repair_content.setText(detail_info.list.content+"");
						// 没有图片地址时隐藏对应的图片
						if (!detail_info.list.pic1.equals(""))ImageLoader.getInstance().displayImage(detail_info.list.pic1,iv_repair1,ImageloaderUtils.getOptions(false,false,R.drawable.ic_default_order));
						else iv_repair1.setVisibility(View.GONE);
						if (!detail_info.list.pic2.equals(""))ImageLoader.getInstance().displayImage(detail_info.list.pic2,iv_repair2,ImageloaderUtils.getOptions(false,false,R.drawable.ic_default_order));
						else iv_repair2.setVisibility(View.GONE);
						if (!detail_info.list.pic3.equals(""))ImageLoader.getInstance().displayImage(detail_info.list.pic3,iv_repair3,ImageloaderUtils.getOptions(false,false,R.drawable.ic_default_order));
						else iv_repair3.setVisibility(View.GONE);
						// The feedback records are shown in the ScrollListView through
						// CommunityRepair_detailAdapter.
						mylistview.setAdapter(new CommunityRepair_detailAdapter(context, detail_info.list.feedback));
					}else{
						ToastUtil.showMessage(CommunityRepair_detailActivity.this, result.message);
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
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_top_left:
			// The back arrow finishes the activity without asking for confirmation.
			finishActivity(this);
			break;
		}
	}

}
