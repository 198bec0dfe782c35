/*
 * Runs the first step of a password reset: the user enters a phone number and, once it passes
 * local checks, an SMS code is requested from the Sys "pwdsms" service. ETTextWatcher enables the
 * request button only while the trimmed input is 11 characters long. getCode checks the number
 * again and sends the request, and handler reacts to the reply on the main thread. On success the
 * trimmed number is passed as "phone" to UserPasswordActivity2.
 */
package com.talrono.app.ui;

import android.os.Bundle;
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

public class UserPasswordActivity1 extends BaseActivity implements
		View.OnClickListener {

	private EditText et_pwd_phone;
	private Button bt_pwd_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_step1);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.mine_password);
		bt_pwd_code = (Button) findViewById(R.id.bt_pwd_code);
		bt_pwd_code.setOnClickListener(this);
		// Starts disabled because the field is empty; the watcher below turns it on at 11
		// characters.
		bt_pwd_code.setClickable(false);

		findViewById(R.id.common_top_left).setOnClickListener(this);
		et_pwd_phone = (EditText) findViewById(R.id.et_pwd_phone);
		et_pwd_phone.addTextChangedListener(new ETTextWatcher());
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
			// Only the length is tested here: "12345678901" (11 characters) enables the button,
			// while 10 or 12 characters disable it. The leading-digit rule is left to getCode.
			if (s.toString().trim().length() == 11) {
				bt_pwd_code.setClickable(true);
				bt_pwd_code.setTextColor(getResources().getColor(
						android.R.color.white));
			} else {
				bt_pwd_code.setClickable(false);
				bt_pwd_code.setTextColor(getResources().getColor(
						R.color.bt_common_unselect));
			}
		}
	}

	private void getCode() {
		// Checks run in order: not empty, starts with "1", exactly 11 characters. Each failure
		// shows a toast and sends nothing.
		if (StringUtil.isEmpty(et_pwd_phone.getText().toString().trim())) {
			ToastUtil.showMessage(this, R.string.phone_hint);
		} else {
			if (!et_pwd_phone.getText().toString().trim().startsWith("1")) {
				ToastUtil.showMessage(this, R.string.phone_error);
				return;
			}
			if(et_pwd_phone.getText().toString().trim().length() != 11){
				ToastUtil.showMessage(this, R.string.phone_error);
				return;
			}

			TreeMap<String, Object> params = new TreeMap<String, Object>();
			params.put("url", "https://api.service.example/rest/Sys/");
			params.put("service_name", "pwdsms");
			JSONObject jsonCode = new JSONObject();
			try {
				jsonCode.put("mobile", et_pwd_phone.getText().toString()
						.trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("json", jsonCode);
			// The 1 matches case 1 in handler; no bean class is passed, and only the Result's
			// succcess flag and message are read.
			ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params,
					null, null);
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
						ToastUtil.showMessage(UserPasswordActivity1.this,
								R.string.code_success_hint);
						Bundle b = new Bundle();
						// The field is read again when the reply arrives, so the number passed on
						// is whatever it holds then, trimmed.
						b.putString("phone", et_pwd_phone.getText().toString()
								.trim());
						intentJump(UserPasswordActivity1.this,UserPasswordActivity2.class, b);
					} else {
						ToastUtil.showMessage(UserPasswordActivity1.this,
								result.message);
					}
				}
				break;
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(UserPasswordActivity1.this,
							msg.obj.toString());
				}
				break;
			case -1:
				if (msg.obj != null) {
					((AppException) msg.obj)
							.makeToast(UserPasswordActivity1.this);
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
		case R.id.bt_pwd_code:
			getCode();
			break;

		default:
			break;
		}
	}
}
