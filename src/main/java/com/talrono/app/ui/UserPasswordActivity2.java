/*
 * Runs the second step of a password reset: the user types the SMS code sent to the phone from
 * step one, and the Sys "checkcode" service verifies it. A 60-second MyCount timer starts on entry
 * and keeps the resend button disabled while it runs; after that the button resends the code
 * through "pwdsms". Both requests share one handler and are told apart by their request code: 1
 * for the check and SUCCESS_CODE for the resend. A successful check passes the phone and code on
 * to UserPasswordActivity3.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPasswordActivity2 extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for resending the SMS code, kept apart from 1, which is used for checking it.
	 */
	private static final int SUCCESS_CODE = 200;
	private EditText et_pwd_code;
	private TextView tv_phone;
	private Button bt_code_pwd;
	private Button bt_submit;
	private String phone;
	/**
	 * Current countdown; a successful resend replaces it with a new timer, and onDestroy cancels
	 * it.
	 */
	private MyCount myCountthread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_step2);
		initView();
	}

	private void initView() {
		// The timer's ticks arrive through the main-thread message queue, so the first tick runs
		// after initView has assigned bt_code_pwd.
		myCountthread = new MyCount(60000, 1000);// 初始化时间
		myCountthread.start();// 开始
		
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.mine_password);
		findViewById(R.id.common_top_left).setOnClickListener(this);
		bt_code_pwd = (Button) findViewById(R.id.bt_code_pwd);
		bt_code_pwd.setOnClickListener(this);
		
		bt_submit = (Button) findViewById(R.id.bt_pwd_code_submit);
		bt_submit.setOnClickListener(this);
		bt_submit.setClickable(false);
		
		et_pwd_code = (EditText) findViewById(R.id.et_pwd_code);
		et_pwd_code.addTextChangedListener(new ETTextWatcher());
		
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		phone = getIntent().getStringExtra("phone");
		if (!StringUtil.isEmpty(phone)) {
			// Masks the middle digits, so "12345678901" shows as "123****8901". It relies on step
			// one having passed exactly 11 characters.
			String phone_text = phone.substring(0, 3) + "****"
					+ phone.subSequence(7, 11);
			tv_phone.setText(phone_text);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so the timer does not touch the button after the screen is gone.
		myCountthread.cancel();
	}

	private class ETTextWatcher implements TextWatcher {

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
			// Submit is enabled only when the trimmed code is exactly 6 characters long.
			if (s.toString().trim().length() == 6) {
				bt_submit.setClickable(true);
				bt_submit.setTextColor(getResources().getColor(
						android.R.color.white));
			} else {
				bt_submit.setClickable(false);
				bt_submit.setTextColor(getResources().getColor(
						R.color.bt_common_unselect));
			}
		}
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Resend becomes possible only after the countdown ends, because every tick disables
			// the button.
			bt_code_pwd.setClickable(true);
			bt_code_pwd.setText(R.string.get_cdoe_again);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			bt_code_pwd.setClickable(false);
			// Shows the whole seconds left, rounded down; for example, 59500 ms gives 59.
			bt_code_pwd.setText(getResources().getString(R.string.seconds, millisUntilFinished / 1000));
		}
	}

	private void getCode() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "https://api.service.example/rest/Sys/");
		params.put("service_name", "pwdsms");
		JSONObject jsonCode = new JSONObject();
		try {
			// Resends to the number received from step one, not to anything typed on this screen.
			jsonCode.put("mobile", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jsonCode);
		ApiResult.getInstance(this).getJsonRequest(this, handler,SUCCESS_CODE, params, null,
				null);
	}

	private void submitData() {
		if (StringUtil.isEmpty(et_pwd_code.getText().toString().trim())) {
			ToastUtil.showMessage(this, R.string.code_hint);
		} else {
			TreeMap<String, Object> params = new TreeMap<String, Object>();
			params.put("url", "https://api.service.example/rest/Sys/");
			params.put("service_name", "checkcode");
			JSONObject request = new JSONObject();
			try {
				request.put("mobile", phone);
				request.put("sms_code", et_pwd_code.getText().toString().trim());
				request.put("sms_type", 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("json", request);
			ApiResult.getInstance(this).getJsonRequest(this, handler, 1,
					params, null, null);
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						Bundle b = new Bundle();
						b.putString("phone", phone);
						b.putString("smscode", et_pwd_code.getText().toString()
								.trim());
						intentJump(UserPasswordActivity2.this, UserPasswordActivity3.class, b);
					} else {
						ToastUtil.showMessage(UserPasswordActivity2.this,
								result.message);
					}
				}
				break;
			case SUCCESS_CODE:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						// A fresh timer restarts the 60-second lockout only after the server
						// confirms the resend; a failed resend leaves the button usable.
						myCountthread = new MyCount(60000, 1000);// 初始化时间
						myCountthread.start();// 开始
						
						ToastUtil.showMessage(UserPasswordActivity2.this,
								R.string.code_again_success_hint);
					} else {
						ToastUtil.showMessage(UserPasswordActivity2.this,
								result.message);
					}
				}
				break;
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(UserPasswordActivity2.this,
							msg.obj.toString());
				}
				break;
			case -1:
				if (msg.obj != null) {
					((AppException) msg.obj)
							.makeToast(UserPasswordActivity2.this);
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
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.bt_code_pwd:
			getCode();
			break;
		case R.id.bt_pwd_code_submit:
			submitData();
			break;

		default:
			break;
		}
	}
}
