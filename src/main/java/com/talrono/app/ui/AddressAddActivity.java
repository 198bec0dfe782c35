/*
 * Collects a new address (name, mobile, a sex code and detail text) and checks it locally. It then
 * posts it through ApiResult and returns the saved entry to the caller as an AddressList.Address.
 * The save button calls saveAddress, which validates the fields, shows the loading dialog and
 * sends the request tagged SUCCESS_SAVE. The reply comes back to the handler, which closes the
 * dialog and builds the address from the fields. It takes the new id from the reply, sets
 * RESULT_OK with an "address" extra and finishes.
 */
package com.talrono.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.AddressList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.UserInfo;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_address_name, et_address_mobile, et_address_detail;
	private TextView tv_village_name;
	private RadioGroup rg_sex;
	/**
	 * Sex code sent with the address: the radio listener sets "1" for male, "0" for female and "2"
	 * for the secret choice, and "1" is sent if the user never changes the selection.
	 */
	private String sex_address = "1";
	private Loadlayout loadlayout;
	private UserInfo.User user;
	/**
	 * Used both as the what code of the save request and as the case the handler matches.
	 */
	public final static int SUCCESS_SAVE = 0x0066;
	/**
	 * Receives replies from ApiResult: SUCCESS_SAVE carries a Result, code 0 carries text shown as
	 * a toast, and -1 carries an AppException that shows its own toast.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Closes the loading dialog for every message type, so it goes away whether the reply
			// is a success, a server message or an exception.
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
			case SUCCESS_SAVE:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					// A succcess of 1 means the server stored the address; any other value shows
					// the server's message and keeps the screen open.
					if (result.succcess == 1) {
						AddressList.Address address = new AddressList.Address();
						// The returned address is built from the fields as they read when the
						// reply arrives, not from the request body.
						address.address = et_address_detail.getText().toString().trim();
						address.name = et_address_name.getText().toString().trim();
						address.phone = et_address_mobile.getText().toString().trim();
						address.sex = sex_address;
						address.is_pickup = "0";
						try {
							// The new id is the "list" value of result.object parsed as JSON; on
							// JSONException the trace is printed and the address is still returned
							// without that id.
							address.id = new JSONObject(result.object.toString()).getString("list");
						} catch (JSONException e) {

							e.printStackTrace();
						}
						Intent data = new Intent();
						Bundle b = new Bundle();
						b.putParcelable("address", address);
						data.putExtras(b);
						// The result must be set before finishing so the caller receives RESULT_OK
						// together with the "address" parcelable.
						AddressAddActivity.this.setResult(RESULT_OK, data);
						finishActivity(AddressAddActivity.this);
						ToastUtil.showMessage(AddressAddActivity.this, R.string.success_save);
					} else {
						ToastUtil.showMessage(AddressAddActivity.this, result.message);
					}

				}
				break;
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(AddressAddActivity.this, msg.obj.toString());
				}
				break;
			case -1:
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(AddressAddActivity.this);
				}
				break;

			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add);
		initView();
	}

	private void initView() {
		user = PreferencesUtils.getUser();
		findViewById(R.id.common_top_left).setOnClickListener(this);
		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		loadlayout.setCancelable(true);
		findViewById(R.id.bt_top_right).setOnClickListener(this);
		((TextView) findViewById(R.id.bt_top_right)).setText(R.string.save);
		// The launching intent must carry extras, since getExtras() is dereferenced directly;
		// show_pick absent or 0 gives the plain title, any other value the service title.
		if (getIntent().getExtras().getInt("show_pick", 0) == 0) {
			((TextView) findViewById(R.id.common_top_middle)).setText(R.string.address_add);
		} else {
			((TextView) findViewById(R.id.common_top_middle)).setText(R.string.address_add_service);
		}

		et_address_name = (EditText) findViewById(R.id.et_address_name);
		et_address_mobile = (EditText) findViewById(R.id.et_address_mobile);
		et_address_detail = (EditText) findViewById(R.id.et_address_detail);
		tv_village_name = (TextView) findViewById(R.id.tv_village_name);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_male:
					sex_address = "1";
					break;
				case R.id.rb_female:
					sex_address = "0";
					break;
				case R.id.rb_secret:
					sex_address = "2";
					break;
				}

			}
		});
		// Formats the village line with the stored "housing_name", falling back to "COMMUNITY".
		tv_village_name.setText(getString(R.string.address_village, PreferencesUtils.getString("housing_name", "COMMUNITY")));
	}

	private void saveAddress() {
		// Checks run in order and only the first failure is toasted, with nothing sent; the
		// trimmed name must be 2 to 15 characters, so "Li" passes and a 16-character name fails.
		if (StringUtil.isEmpty(et_address_name.getText().toString().trim())) {
			ToastUtil.showMessage(this, R.string.address_name_hint);
		} else if (et_address_name.getText().toString().trim().length() < 2 || et_address_name.getText().toString().trim().length() > 15) {
			ToastUtil.showMessage(this, R.string.address_name_error);
		} else if (StringUtil.isEmpty(et_address_mobile.getText().toString().trim())) {
			ToastUtil.showMessage(this, R.string.address_mobile_hint);
		} else if (!et_address_mobile.getText().toString().trim().startsWith("1")) {
			ToastUtil.showMessage(this, R.string.phone_error);
		} else if (et_address_mobile.getText().toString().trim().length() != 11) {
			ToastUtil.showMessage(this, R.string.phone_error);
		} else if (StringUtil.isEmpty(et_address_detail.getText().toString().trim()) || et_address_detail.getText().toString().trim().length() < 5 || et_address_detail.getText().toString().trim().length() > 40) {
			ToastUtil.showMessage(this, R.string.address_error);
		} else {
			// Shown here and dismissed by the handler when any reply arrives.
			loadlayout.show();
			TreeMap<String, Object> params = new TreeMap<String, Object>();
			JSONObject jsonBody = ApiBody.getInstance(this).putJsonObject_addr_add(et_address_name.getText().toString().trim(), et_address_mobile.getText().toString().trim(), sex_address, et_address_detail.getText().toString().trim());
			params.put("url", "https://www.shop.example/rest/Addr/");
			params.put("service_name", "add");
			params.put("json", jsonBody);
			// The reply is delivered to handler with what set to SUCCESS_SAVE.
			ApiResult.getInstance(this).getJsonRequest(this, handler, SUCCESS_SAVE, params, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.bt_top_right:
			saveAddress();
			break;

		}
	}
}
