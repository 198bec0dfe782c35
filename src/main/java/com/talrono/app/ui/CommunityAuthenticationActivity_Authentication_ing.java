/*
 * Checks the user's authentication status with an "authStatus" request as soon as it opens, then
 * replaces itself with the next screen. The "intentType" extra read in onCreate chooses which
 * feature screen opens when the status is 1, and that status is stored in preferences first. A
 * status of 0 or -1 leads to the not-authenticated screen instead. Request errors and failed
 * results only show a toast and leave this page open.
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
import com.cyvirel.app.bean.CommunityAuthentication_status;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证状态查询页
 * 
 */
public class CommunityAuthenticationActivity_Authentication_ing extends BaseActivity implements
		View.OnClickListener {
	private Loadlayout loadlayout;
	/**
	 * Target after a successful check: 0 property payment, 1 quick repair, 2 advice, 3
	 * authentication list.
	 */
	int type = 0;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
			case -1:
				if (msg.obj != null) {
					((AppException)msg.obj).makeToast(CommunityAuthenticationActivity_Authentication_ing.this);
				}
				break;
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(CommunityAuthenticationActivity_Authentication_ing.this,msg.obj.toString());
				}
				break;
			case 1:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						CommunityAuthentication_status authStatus = (CommunityAuthentication_status) result.object;
						int status = authStatus.list.status;
						switch (status){
							// -1 and 0 are both treated as not authenticated; a status other than
							// -1, 0 or 1 closes the dialog and stays on this page.
							case -1:
							case 0:
								finishActivity(CommunityAuthenticationActivity_Authentication_ing.this);
								intentJump(CommunityAuthenticationActivity_Authentication_ing.this,CommunityAuthenticationActivity_noAuthentication.class);
								break;
							case 1:
								// The authenticated status is saved before any jump, including
								// when type matches no case.
								PreferencesUtils.putUser_Auth_v1_1(authStatus);
								// A type outside 0 to 3 stores the status but opens nothing and
								// keeps this page.
								switch (type){
									case 0://物业繳費
										finishActivity(CommunityAuthenticationActivity_Authentication_ing.this);
										intentJump(CommunityAuthenticationActivity_Authentication_ing.this,CommunityPayActivity.class);
										break;
									case 1://小區快修
										finishActivity(CommunityAuthenticationActivity_Authentication_ing.this);
										intentJump(CommunityAuthenticationActivity_Authentication_ing.this,CommunityRepairActivity.class);
										break;
									case 2://意見建議
										finishActivity(CommunityAuthenticationActivity_Authentication_ing.this);
										intentJump(CommunityAuthenticationActivity_Authentication_ing.this,CommunityAdviceActivity.class);
										break;
									case 3://认证列表
										finishActivity(CommunityAuthenticationActivity_Authentication_ing.this);
										intentJump(CommunityAuthenticationActivity_Authentication_ing.this,CommunityAuthenticationActivity.class);
										break;
								}
								break;
						}

					}else{
						ToastUtil.showMessage(CommunityAuthenticationActivity_Authentication_ing.this, result.message);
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
		setContentView(R.layout.activity_community_authentication_ing);
		// The intent must carry extras; a missing "intentType" gives 0, the property payment
		// target.
		type = getIntent().getExtras().getInt("intentType",0);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText(R.string.community_authentication);
		loadlayout = new Loadlayout(CommunityAuthenticationActivity_Authentication_ing.this, R.style.loadingDialog);
		// Lets the back key close the loading dialog while the check runs.
		loadlayout.setCancelable(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(CommunityAuthenticationActivity_Authentication_ing.this);
			break;
		default:
			break;
		}
	}

	private void initData() {
		loadlayout.show();
		TreeMap<String, Object> treeMap = new TreeMap<String, Object>();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile" , PreferencesUtils.getUser().user_name);
			jsonObject.put("housing_id" , PreferencesUtils.getString("housing_id","COMMUNITY"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request body comes from ApiBody, and the reply reaches the handler with what code 1.
		JSONObject jsonObject2 = ApiBody.getInstance(CommunityAuthenticationActivity_Authentication_ing.this).putJsonObject_userIsAuth();
		treeMap.put("url", "http://api.example/rest/dhouse/");
		treeMap.put("service_name", "authStatus");
		treeMap.put("json", jsonObject2);

		ApiResult.getInstance(CommunityAuthenticationActivity_Authentication_ing.this).getJsonRequest(CommunityAuthenticationActivity_Authentication_ing.this, handler, 1, treeMap, CommunityAuthentication_status.class, null);

	}
}
