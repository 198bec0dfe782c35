/*
 * Shows the not-authenticated page. onCreate sets the layout, then initView binds the title and
 * back button and prepares a cancellable loading dialog. The handler closes the dialog and shows a
 * toast for AppException errors (what -1) and for failed results; a what 0 reply gets no feedback.
 * initData sends the same "userAuth" request as the authentication list, with replies tagged what
 * code 1.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityAuthentication;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 未认证详情
 * 
 */
public class CommunityAuthenticationActivity_noAuthentication extends BaseActivity implements View.OnClickListener {

	private Loadlayout loadlayout;

	boolean ishouse = false;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
			case -1:
				if (msg.obj != null) {
					((AppException)msg.obj).makeToast(CommunityAuthenticationActivity_noAuthentication.this);
				}
				break;
			// Consumed without any toast or view change.
			case 0:
				break;
			case 1:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					// A successful reply is cast to CommunityAuthentication but nothing on screen
					// changes.
					if (result.succcess == 1) {
						CommunityAuthentication authentications = (CommunityAuthentication) result.object;

					}else{
						ToastUtil.showMessage(CommunityAuthenticationActivity_noAuthentication.this, result.message);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_authentication_noauthentication);
		initView();
	}

	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText(R.string.community_authentication);
		loadlayout = new Loadlayout(CommunityAuthenticationActivity_noAuthentication.this, R.style.loadingDialog);
		// Lets the back key close the loading dialog.
		loadlayout.setCancelable(true);
	}

	/**
	 * Shows the loading dialog, then sends the request with a body built by ApiBody, parsed as
	 * CommunityAuthentication.
	 */
	private void initData(int page_index) {
		loadlayout.show();
		TreeMap<String, Object> treeMap = new TreeMap<String, Object>();

		JSONObject jsonObject = ApiBody.getInstance(CommunityAuthenticationActivity_noAuthentication.this).putJsonObject_userAuth();
		treeMap.put("url", "http://api.example/rest/Chouse/");
		treeMap.put("service_name", "userAuth");
		treeMap.put("json", jsonObject);
		ApiResult.getInstance(CommunityAuthenticationActivity_noAuthentication.this).getJsonRequest(CommunityAuthenticationActivity_noAuthentication.this, handler, 1, treeMap, CommunityAuthentication.class, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(CommunityAuthenticationActivity_noAuthentication.this);
			break;
		default:
			break;
		}
	}
}
