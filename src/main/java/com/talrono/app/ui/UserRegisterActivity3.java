/*
 * Final registration step: collects a password and an optional referrer id, then sends a regLogin
 * request with the phone and SMS code passed on by UserRegisterActivity2. Submit stays unclickable
 * until the trimmed password has at least six characters. It is also disabled while a request is
 * in flight, and each failure branch of handler turns it back on. On success the returned user is
 * stored through PreferencesUtils, and this screen, the two earlier registration screens and the
 * login screen are closed. A checkbox switches the password field between hidden and visible.
 */
package com.talrono.app.ui;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.AppManager;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.UserInfo;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.SwitchButton;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码 界面  完成
 */
public class UserRegisterActivity3 extends BaseActivity implements View.OnClickListener{
	private EditText et_pwd_register;
	private TextView tv_phone;
	private Button bt_submit;
	private ImageView  iv_et_delete;
	private CheckBox show_pwd;
	/**
	 * Both are read from intent extras in initView; code is the SMS code the previous step already
	 * checked.
	 */
	private String phone,code;//手机号，验证码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_step3);
		initView();
	}
	private SwitchButton switchButton;
	 private EditText et_register_recommend;
	@SuppressLint("NewApi") private void initView(){
		((TextView)findViewById(R.id.common_top_middle)).setText(R.string.register);
		findViewById(R.id.common_top_left).setOnClickListener(this);
		
		bt_submit = (Button)findViewById(R.id.bt_pwd_submit);
		bt_submit.setOnClickListener(this);
		
		et_pwd_register = (EditText)findViewById(R.id.et_pwd_pwd);
		et_pwd_register.addTextChangedListener(new ETTextWatcher());
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		show_pwd = (CheckBox)findViewById(R.id.show_pwd);
		
		iv_et_delete = (ImageView)findViewById(R.id.iv_et_delete);
		iv_et_delete.setOnClickListener(this);
		
		switchButton = (SwitchButton) findViewById(R.id.switch_recommend);
		et_register_recommend = (EditText) findViewById(R.id.et_register_recommend);
		// Turning the switch off also clears the referrer field, so register reads an empty value
		// from it.
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					et_register_recommend.setVisibility(View.VISIBLE);

				} else {
					et_register_recommend.setVisibility(View.GONE);
					et_register_recommend.setText("");
				}
			}
		});
		
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		
		show_pwd.setOnCheckedChangeListener(new showPassword());
		
	}
	
	@SuppressLint("NewApi") private void register(){
		
		if(StringUtil.isEmpty(et_pwd_register.getText().toString().trim())){
			ToastUtil.showMessage(this, R.string.password_isNotNull);
		}else{
			// Disabled before sending so a second tap cannot send a duplicate request; handler
			// re-enables it on every failure path.
			bt_submit.setClickable(false);
			TreeMap<String, Object> params = new TreeMap<>();
			params.put("url", "https://api.example/rest/Sys/");
			params.put("service_name", "regLogin");
			JSONObject jsonRegister = new JSONObject();
			try {
				// The user name is the phone number, and the password is trimmed before sending,
				// the same way the watcher measures it.
				jsonRegister.put("user_name", phone);
				jsonRegister.put("user_pwd", et_pwd_register.getText().toString().trim());
				jsonRegister.put("sms_code", code);
				jsonRegister.put("opt_source", 4);
				// 优先使用传入的推荐人，否则取输入框内容
				if (TextUtils.isEmpty(getIntent().getExtras().getString("introducer_id", "")))
				{
					// Used only when the intent has no non-empty introducer_id extra; it is empty
					// when the switch is off. getExtras() must be non-null at this point.
					jsonRegister.put("introducer_id", et_register_recommend.getText().toString().trim());
				}else{
					jsonRegister.put("introducer_id", getIntent().getExtras().getString("introducer_id", ""));
				}

				jsonRegister.put("device_tocken", PreferencesUtils.get_XG_Token());
				// The stored housing id is requested with COMMUNITY passed as the default, then
				// turned into a string by concatenating with the empty literal.
				jsonRegister.put("housing_id", "" + PreferencesUtils.getString("housing_id", "COMMUNITY"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("json", jsonRegister);
			// UserInfo.class is passed along with the request; on success handler casts
			// result.object to UserInfo.
			ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params, UserInfo.class, null);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.bt_pwd_submit:
			register();
			break;
		case R.id.iv_et_delete:
			et_pwd_register.setText("");
			break;
		}
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				if(msg.obj != null){
					Result result = (Result)msg.obj;
					if(result.succcess == 1){
						UserInfo userInfo = (UserInfo) result.object;
						// The user's list field is saved. Then this screen and the
						// UserRegisterActivity2, UserRegisterActivity1 and UserLoginActivity
						// screens are closed through AppManager, so back navigation does not
						// return to them.
						PreferencesUtils.putUser(userInfo.list);
						finishActivity(UserRegisterActivity3.this);
						AppManager.getAppManager().finishActivity(UserRegisterActivity2.class);
						AppManager.getAppManager().finishActivity(UserRegisterActivity1.class);
						AppManager.getAppManager().finishActivity(UserLoginActivity.class);
					}else{
						bt_submit.setClickable(true);
						ToastUtil.showMessage(UserRegisterActivity3.this, result.message);
					}
				}
				break;
			case 0:
				// A transport-level failure re-enables submit so the user can retry.
				bt_submit.setClickable(true);
				if(msg.obj != null){
					ToastUtil.showMessage(UserRegisterActivity3.this, msg.obj.toString());
				}
				break;
			case -1:
				bt_submit.setClickable(true);
				if(msg.obj != null){
					((AppException)msg.obj).makeToast(UserRegisterActivity3.this);
				}
				break;
				
			}
			return false;
		}
	});
	
	private class ETTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The delete icon appears for any content, even spaces, but the submit rule uses the
			// trimmed length of 6 or more, e.g. " abc12 " trims to 5 and stays disabled.
			if(s.length() > 0){
				iv_et_delete.setVisibility(View.VISIBLE);
			}else{
				iv_et_delete.setVisibility(View.GONE);
			}
			if(s.toString().trim().length() >= 6){
				bt_submit.setClickable(true);	
				bt_submit.setTextColor(getResources().getColor(android.R.color.white));
			}else{
				bt_submit.setClickable(false);
				bt_submit.setTextColor(getResources().getColor(R.color.bt_common_unselect));
			}
		}
	}
	
	/**
	 * 是否显示密码
	 */
	private class showPassword implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked){
				// Plain text input shows the characters. Resetting the typeface undoes the
				// monospace font that the password variation applies, and setSelection puts the
				// cursor back at the end after the input type changes.
				et_pwd_register.setInputType(InputType.TYPE_CLASS_TEXT);
				et_pwd_register.setTypeface(Typeface.DEFAULT);  
				et_pwd_register.setSelection(et_pwd_register.getText().length());
			}else{
				// The password variation combined with the text class masks the characters again.
				et_pwd_register.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
			            |InputType.TYPE_CLASS_TEXT);
				et_pwd_register.setTypeface(Typeface.DEFAULT);  
				et_pwd_register.setSelection(et_pwd_register.getText().length());
			}
		}
	}
}
