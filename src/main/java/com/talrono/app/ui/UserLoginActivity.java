/*
 * Signs the user in with a phone number and password, and opens registration or password recovery
 * on request. doLogin checks the input and the network locally, then sends the login request,
 * whose reply comes back to the handler as what-code 1. On success the handler stores the user,
 * registers the saved push token if one exists, and closes this screen. It also opens community
 * selection when no housing_id is stored.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.UserInfo;
import com.cyvirel.app.common.NetUtil;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText username;// 使用卡号、账号或注册手机号
	private EditText password;// 密码
	private Loadlayout loadlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		initView();
	}

	private void initView() {

		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText(getResources().getString(R.string.login));

		loadlayout = new Loadlayout(this, R.style.loadingDialog,R.string.login_ing);
		loadlayout.setCancelable(true);

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);

		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.phone_register).setOnClickListener(this);		
		findViewById(R.id.forget_password).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.login_button:
			doLogin();
			break;
		case R.id.phone_register:
			Bundle b = new Bundle();
			intentJump(this, UserRegisterActivity1.class, b);
			break;		
		case R.id.forget_password:
			intentJump(this, UserPasswordActivity1.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: empty phone, empty password, password
	 * under 6 characters, no network. For example, a 5-character password shows the length hint
	 * and sends nothing.
	 */
	private void doLogin() {				
		if(TextUtils.isEmpty(username.getText().toString().trim())){
			ToastUtil.showMessage(this, "手机号不能为空");
		}else if (StringUtil.isEmpty(password.getText().toString().trim())){
			ToastUtil.showMessage(this, "密码不能为空");
		} else if (password.getText().toString().length() < 6){
				ToastUtil.showMessage(this, "密码长度6-20位数字和字母");		
		}else if (!NetUtil.isNetworkConnected(this)) {
			ToastUtil.showMessage(this, R.string.network_not_connected);
		} else {
			loadlayout.show();
			
			TreeMap<String, Object> params=new TreeMap<String, Object>();
			params.put("url", "https://www.shop-service.example/rest/Sys/");
			params.put("service_name", "login");
			JSONObject jsonBody=ApiBody.getInstance(this).putJsonObject_login(
					username.getText().toString().trim(),password.getText().toString().trim());		
			params.put("json", jsonBody);
			ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params, UserInfo.class, null);
		}
	}
	
	/**
	 * Codes -1 and 0 show an error toast and code 1 handles the login reply; the
	 * token-registration reply, sent under 1000, falls to default and only dismisses the dialog if
	 * one is showing.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
			case -1:// 有异常--给出提示
				if (msg.obj != null) {
					((AppException)msg.obj).makeToast(UserLoginActivity.this);
				}
				break;
			case 0:// 系统提示，--给出提示
				if (msg.obj != null) {
					ToastUtil.showMessage(UserLoginActivity.this, msg.obj.toString());
				}
				break;					
			case 1:// 1系统接口登录
				if (msg.obj != null) {
					Result result=(Result)msg.obj;					
					if(result.succcess==1){
						UserInfo userInfo=(UserInfo)result.object;					
						// 保存用户信息										
						PreferencesUtils.putUser(userInfo.list);						
						// 每登录成功后保存token
						String token=PreferencesUtils.get_XG_Token();
						// Skipped when no token has been saved, so login still completes without
						// push registration.
						if(!StringUtil.isEmpty(token)){
							pushToken(token);
						}						
						//登陆成功
						finishActivity(UserLoginActivity.this);
						// Read after the user is stored; an empty value opens
						// CommunitySelectActivity with from set to "guide".
						String housing_id=PreferencesUtils.getString("housing_id", "COMMUNITY");
						if (StringUtil.isEmpty(housing_id)) {
							Bundle b = new Bundle();
							b.putString("from", "guide");
							intentJump(UserLoginActivity.this, CommunitySelectActivity.class, b);
						}						
					}else{
						// Any succcess other than 1 shows the server's message and keeps the form
						// open for another try.
						ToastUtil.showMessage(UserLoginActivity.this, result.message);
					}
					
				}
				break;			
			default:
				break;
			}
			return false;
		}
	});
	

	
	/**
	 * Sends the saved token with device_type 1 through the same handler.
	 */
	private void pushToken(String token){
		TreeMap<String,Object> params=new TreeMap<String, Object>();
		params.put("url", "https://www.shop-service.example/rest/Sys/");
		params.put("service_name", "regTocken");
		
		JSONObject json=new JSONObject();
		try {
			json.put("device_tocken", token);
			json.put("device_type",1);
		} catch (JSONException e) {			
			e.printStackTrace();
		}		
		
		params.put("json", json);
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1000, params, UserInfo.class, null);
	}

}
