/*
 * Runs the last step of a password reset: the user enters a new password, which is sent to the Sys
 * "pwd" service along with the phone and SMS code carried over from step two. The submit button is
 * enabled only while the trimmed password is at least 6 characters long. On a successful reply,
 * handler closes this screen and, through AppManager, the two earlier step screens, so the whole
 * reset flow leaves the back stack together. Failures show the server's message or the exception's
 * toast.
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
import com.talrono.app.AppManager;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPasswordActivity3 extends BaseActivity implements View.OnClickListener {
	
	private EditText et_pwd_pwd;
	private Button bt_pwd_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_step3);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.common_top_middle))
		.setText(R.string.mine_password);
		findViewById(R.id.common_top_left).setOnClickListener(this);
		
		bt_pwd_submit = (Button) findViewById(R.id.bt_pwd_submit);
		bt_pwd_submit.setOnClickListener(this);
		// Disabled until the watcher sees a password of 6 or more characters.
		bt_pwd_submit.setClickable(false);
		
		et_pwd_pwd = (EditText) findViewById(R.id.et_pwd_pwd);
		et_pwd_pwd.addTextChangedListener(new ETTextWatcher());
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
			// Only a minimum length applies: "abc12" (5 characters) keeps submit off, "abc123" (6)
			// turns it on, and there is no upper limit here.
			if (s.toString().trim().length() >= 6) {
				bt_pwd_submit.setClickable(true);
				bt_pwd_submit.setTextColor(getResources().getColor(
						android.R.color.white));
			} else {
				bt_pwd_submit.setClickable(false);
				bt_pwd_submit.setTextColor(getResources().getColor(
						R.color.bt_common_unselect));
			}
		}
	}
	
	private void submitPassword() {
		if (StringUtil.isEmpty(et_pwd_pwd.getText().toString().trim())) {
			ToastUtil.showMessage(this, R.string.code_hint);
		} else {
			TreeMap<String, Object> params = new TreeMap<String, Object>();
			params.put("url", "https://api.service.example/rest/Sys/");
			params.put("service_name", "pwd");
			JSONObject pwd = new JSONObject();
			try {
				// The phone and code come from the extras that step two put in its Bundle under
				// "phone" and "smscode".
				pwd.put("user_name", getIntent().getStringExtra("phone"));
				pwd.put("user_pwd", et_pwd_pwd.getText().toString().trim());
				pwd.put("sms_code", getIntent().getStringExtra("smscode"));
				pwd.put("opt_souce", 4);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("json", pwd);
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
						ToastUtil.showMessage(UserPasswordActivity3.this,
								R.string.password_set_success);
						// Closing step two and step one as well means back navigation does not
						// return to the earlier reset screens.
						finishActivity(UserPasswordActivity3.this);
						
						AppManager.getAppManager().finishActivity(UserPasswordActivity2.class);
						AppManager.getAppManager().finishActivity(UserPasswordActivity1.class);
						
					} else {
						ToastUtil.showMessage(UserPasswordActivity3.this,
								result.message);
					}
				}
				break;
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(UserPasswordActivity3.this,
							msg.obj.toString());
				}
				break;
			case -1:
				if (msg.obj != null) {
					((AppException) msg.obj)
							.makeToast(UserPasswordActivity3.this);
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
		case R.id.bt_pwd_submit:
			submitPassword();
			break;

		default:
			break;
		}
	}
}
