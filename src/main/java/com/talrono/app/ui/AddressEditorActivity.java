/*
 * Edits or deletes an existing address passed in as the "address" parcelable extra. initView
 * copies its fields into the form and selects the matching sex button. The save button runs
 * updateAddress, which validates the form and sends a "mod" request carrying the address id. The
 * delete button runs deleteAddress, which sends a "del" request with the user id and address id.
 * Replies reach the handler, which on success finishes with the result code SUCCESS_SAVE or
 * SUCCESS_DELETE instead of RESULT_OK and passes back the launching intent.
 */
package com.talrono.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.AddressList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditorActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_address_name, et_address_mobile, et_address_detail;
	private TextView tv_village_name;
	private TextView top_right;
	private RadioGroup rg_sex;
	private RadioButton rb_male, rb_female, rb_secret;
	/**
	 * Starts as the stored code of the address and is changed only by the radio listener; this
	 * value is sent in the update.
	 */
	private String sex_address;
	private AddressList.Address address;
	public final static int SUCCESS_SAVE = 0x0066;
	/**
	 * SUCCESS_SAVE and SUCCESS_DELETE serve both as message codes for the handler and as the
	 * result codes the caller receives.
	 */
	public final static int SUCCESS_DELETE = 0x0064;
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_DELETE:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						// Returns the launching intent unchanged, so the caller still has the
						// "address" extra that tells which entry was removed.
						AddressEditorActivity.this.setResult(SUCCESS_DELETE, getIntent());
						finishActivity(AddressEditorActivity.this);
						ToastUtil.showMessage(AddressEditorActivity.this, R.string.success_delete);
					} else {
						ToastUtil.showMessage(AddressEditorActivity.this, result.message);
					}

				}
				break;
			case SUCCESS_SAVE:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						// The result carries the extras the activity was launched with; the edited
						// field values are not added to it.
						Intent data = getIntent();
						Bundle b = getIntent().getExtras();
						data.putExtras(b);
						AddressEditorActivity.this.setResult(SUCCESS_SAVE, data);
						finishActivity(AddressEditorActivity.this);
						ToastUtil.showMessage(AddressEditorActivity.this, "保存成功");
					} else {
						ToastUtil.showMessage(AddressEditorActivity.this, result.message);
					}

				}
				break;
			// Code 0 carries text shown as a toast; -1 carries an AppException that shows its own
			// toast.
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(AddressEditorActivity.this, msg.obj.toString());
				}
				break;
			case -1:
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(AddressEditorActivity.this);
				}
				break;

			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_editor);
		initView();
	}

	private void initView() {
		// The caller must pass a non-null "address" whose sex is non-null, since its fields are
		// read and equals is called on sex below.
		address = getIntent().getParcelableExtra("address");
		findViewById(R.id.common_top_left).setOnClickListener(this);
		top_right = (TextView) findViewById(R.id.bt_top_right);
		top_right.setText(R.string.save);
		top_right.setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText(R.string.address_editor);
		findViewById(R.id.bt_delete).setOnClickListener(this);

		et_address_name = (EditText) findViewById(R.id.et_address_name);
		et_address_mobile = (EditText) findViewById(R.id.et_address_mobile);
		et_address_detail = (EditText) findViewById(R.id.et_address_detail);
		tv_village_name = (TextView) findViewById(R.id.tv_village_name);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		rb_secret = (RadioButton) findViewById(R.id.rb_secret);

		et_address_name.setText(address.name);
		// Puts the cursor at the end of the prefilled name.
		et_address_name.setSelection(et_address_name.getText().length());
		et_address_mobile.setText(address.phone);
		et_address_detail.setText(address.address);
		sex_address = address.sex;
		// "0" selects female, "1" male and any other code the secret button; sex_address keeps the
		// stored code even when it is none of these, until the user picks a button.
		if (address.sex.equals("0")) {
			rb_female.setChecked(true);
		} else if (address.sex.equals("1")) {
			rb_male.setChecked(true);
		} else {
			rb_secret.setChecked(true);
		}
		// The listener is attached after the initial check above, so that setChecked call does not
		// pass through it.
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
		tv_village_name.setText(getString(R.string.address_village, PreferencesUtils.getString("housing_name", "COMMUNITY")));
	}

	/**
	 * Sends the delete at once on tap, without a loading dialog; the body holds the user id from
	 * preferences and this address's id.
	 */
	private void deleteAddress() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://www.shop.example/rest/Addr/");
		params.put("service_name", "del");
		JSONObject del = new JSONObject();
		try {
			del.put("user_id", PreferencesUtils.getUser().user_id);
			del.put("id", address.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", del);
		ApiResult.getInstance(this).getJsonRequest(this, handler, SUCCESS_DELETE, params, null, null);
	}

	private void updateAddress() {
		// Name and detail are only checked for being empty; the mobile must start with "1" and be
		// exactly 11 characters, as with "13800000000".
		if (StringUtil.isEmpty(et_address_name.getText().toString().trim())) {
			ToastUtil.showMessage(this, R.string.address_name_hint);
		} else if (StringUtil.isEmpty(et_address_mobile.getText().toString().trim())) {
			ToastUtil.showMessage(this, R.string.address_mobile_hint);
		} else if (!et_address_mobile.getText().toString().trim().startsWith("1")) {
			ToastUtil.showMessage(this, R.string.phone_error);
		} else if (et_address_mobile.getText().toString().trim().length() != 11) {
			ToastUtil.showMessage(this, R.string.phone_error);
		} else if (StringUtil.isEmpty(et_address_detail.getText().toString().trim())) {
			ToastUtil.showMessage(this, R.string.address_detail_hint);
		} else {
			TreeMap<String, Object> params = new TreeMap<String, Object>();
			params.put("url", "https://www.shop.example/rest/Addr/");
			params.put("service_name", "mod");
			// The body carries the address id, which picks the record to change, plus the edited
			// name, phone, sex code and detail.
			JSONObject update = new JSONObject();
			try {
				update.put("id", address.id);
				update.put("name", et_address_name.getText().toString().trim());
				update.put("phone", et_address_mobile.getText().toString().trim());
				update.put("sex", sex_address);
				update.put("address", et_address_detail.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("mark", e.toString());
			}
			params.put("json", update);
			// The reply is delivered to handler with what set to SUCCESS_SAVE.
			ApiResult.getInstance(this).getJsonRequest(this, handler, SUCCESS_SAVE, params, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_delete:
			deleteAddress();
			break;
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.bt_top_right:
			updateAddress();
			break;

		}
	}
}
