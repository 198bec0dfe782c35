/*
 * Shows the detail of one advice entry. onCreate sets the layout and stores the context, then
 * initView binds the views, reads the "ID" extra and calls initData. initData shows the loading
 * dialog and sends a "detail" request whose reply reaches the handler with what code 1. The
 * handler closes the dialog, then on success fills the text fields, the feedback list and up to
 * three pictures; a what 0 reply only shows its text as a toast. Views must be bound before the
 * request goes out because the handler writes into them directly.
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

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.CommunityAdvice_detailAdapter;
import com.cyvirel.app.bean.CommunityAdvice_detail;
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
 * 意见建议详情
 * 
 */
public class CommunityAdvice_detailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Activity context used by the handler for the adapter and for the AppUtils status and type
	 * name lookups; set in onCreate before any request is sent.
	 */
	Context context;
	private TextView tv_create_time;
	private TextView tv_advice_state;
	private TextView tv_advice_id;
	private TextView tv_advice_content;
	private TextView advice_type;
	private TextView advice_contexttype;
	private ImageView iv_advice1;
	private ImageView iv_advice2;
	private ImageView iv_advice3;
	private Loadlayout loadlayout;
	ScrollListView mylistview;

	/**
	 * Built in a field initializer while the activity is constructed, so replies run on that
	 * thread and can touch views directly.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Closed before the switch so the dialog goes away for every reply, including unknown
			// what codes.
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					ToastUtil
							.showMessage(CommunityAdvice_detailActivity.this, msg.obj.toString());
				}
				break;
			case 1:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					// Only a succcess value of 1 fills the screen; any other value leaves the
					// fields as laid out, with no toast.
					if (result.succcess == 1) {
						CommunityAdvice_detail advice_detail = (CommunityAdvice_detail) result.object;

						tv_advice_state.setText(AppUtils.getStutsName(context, advice_detail.list.is_status));
						tv_create_time.setText(advice_detail.list.ctime);
						tv_advice_id.setText(advice_detail.list.id);
						tv_advice_content.setText(advice_detail.list.content);
						advice_type.setText(AppUtils.getAdviceTypeName(context,advice_detail.list.type));
						// The category name is shown after a space in parentheses, e.g. class_name
						// "Water" becomes " (Water)".
						advice_contexttype.setText(" (" + advice_detail.list.class_name + ")");

						// A fresh adapter is set for each successful reply, wrapping the feedback
						// rows of this entry.
						mylistview.setAdapter(new CommunityAdvice_detailAdapter(context, advice_detail.list.feedback));


						// Each picture slot is shown only when its URL is non-empty and set to
						// GONE otherwise. For example, pic1 set with pic2 and pic3 empty shows
						// only the first image and leaves no gaps.
						if(!advice_detail.list.pic1.equals("")){
							ImageLoader.getInstance().displayImage(advice_detail.list.pic1, iv_advice1, ImageloaderUtils.getOptions(false, false, R.drawable.ic_default_order));
							iv_advice1.setVisibility(View.VISIBLE);
						}else iv_advice1.setVisibility(View.GONE);
						if(!advice_detail.list.pic2.equals("")){
							ImageLoader.getInstance().displayImage(advice_detail.list.pic2, iv_advice2, ImageloaderUtils.getOptions(false, false, R.drawable.ic_default_order));
							iv_advice2.setVisibility(View.VISIBLE);
						}else iv_advice2.setVisibility(View.GONE);
						if(!advice_detail.list.pic3.equals("")) {
							ImageLoader.getInstance().displayImage(advice_detail.list.pic3, iv_advice3, ImageloaderUtils.getOptions(false, false, R.drawable.ic_default_order));
							iv_advice3.setVisibility(View.VISIBLE);
						}else iv_advice3.setVisibility(View.GONE);

					}
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run afterwards, which does
			// nothing here.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_advice_detail);
		// Must be assigned before initView, because initView starts the request whose reply uses
		// this context.
		context = CommunityAdvice_detailActivity.this;
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.community_advice_detail_title);
		loadlayout = new Loadlayout(CommunityAdvice_detailActivity.this, R.style.loadingDialog);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_advice_state = (TextView) findViewById(R.id.tv_advice_state);
		tv_advice_id = (TextView) findViewById(R.id.tv_advice_id);
		tv_advice_content = (TextView) findViewById(R.id.tv_advice_content);
		advice_type = (TextView) findViewById(R.id.advice_type);
		advice_contexttype = (TextView) findViewById(R.id.advice_contexttype);
		iv_advice1 = (ImageView) findViewById(R.id.iv_advice1);
		iv_advice2 = (ImageView) findViewById(R.id.iv_advice2);
		iv_advice3 = (ImageView) findViewById(R.id.iv_advice3);
		mylistview = (ScrollListView) findViewById(R.id.myListView);

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; without an "ID" key the request is sent with
		// "0".
		String str_id = extras.getString("ID", "0");
		initData(str_id);

	}

	private void initData(String ID) {
		loadlayout.show();
		TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
		JSONObject jsonObject = ApiBody.getInstance(CommunityAdvice_detailActivity.this)
				.putJsonObject_Advice_detail(ID);
		treeMap.put("url", "http://api.example/rest/Suggest/");
		treeMap.put("service_name", "detail");
		treeMap.put("json", jsonObject);
		// The what code 1 matches the handler's success case, and CommunityAdvice_detail is the
		// type the handler casts result.object to.
		ApiResult.getInstance(CommunityAdvice_detailActivity.this).getJsonRequest(
				CommunityAdvice_detailActivity.this, handler,
				1, treeMap,
				CommunityAdvice_detail.class, null);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top-left header button closes this screen.
		case R.id.common_top_left:
			finishActivity(CommunityAdvice_detailActivity.this);
			break;
		default:
			break;
		}
	}
}
