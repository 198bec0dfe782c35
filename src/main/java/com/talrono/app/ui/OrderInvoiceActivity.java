/*
 * Edits the invoice title for an order and returns it to the caller as the "title" extra with
 * RESULT_OK. The title that arrives in the launching intent sets the starting state: a non-empty
 * title turns the switch on and prefills the field, while an empty one hides the invoice section.
 * Turning the switch off hides the section and clears the field. Each exit path writes into the
 * launching intent's own extras and returns that same intent, using the default invoice string
 * when no invoice is wanted.
 */
package com.talrono.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.view.SwitchButton;

public class OrderInvoiceActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView bt_top_right;// 右上角
	private SwitchButton switch_invoice;// 是否开发票
	private LinearLayout ll_invoice;// 发票信息
	private EditText et_title;// 发票抬头
	/**
	 * Holds the title received at launch; only the save button reads the text as edited in the
	 * field.
	 */
	private String title;
	private View line, line1;
	private Intent data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_invoice);
		initView();
	}

	@SuppressLint("ResourceAsColor") private void initView() {
		data = getIntent();
		findViewById(R.id.common_top_left).setOnClickListener(this);
		TextView topMiddle = (TextView) findViewById(R.id.common_top_middle);
		topMiddle.setText(R.string.invoice_info);
		line = findViewById(R.id.line);
		line1 = findViewById(R.id.line1);
		bt_top_right = (TextView) findViewById(R.id.bt_top_right);
		// The save text starts dimmed, and the watcher brightens it whenever the field holds any
		// text.
		bt_top_right.setTextColor(getResources().getColor(R.color.theme_color_unselect));
		bt_top_right.setText(R.string.save);
		bt_top_right.setOnClickListener(this);

		switch_invoice = (SwitchButton) findViewById(R.id.switch_invoice);
		ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
		et_title = (EditText) findViewById(R.id.et_title);
		et_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					bt_top_right
							.setTextColor(getResources().getColor(R.color.white));
					// 发票抬头最长为30个字
					if (s.length() == 30) {
						// The toast appears only when the length becomes exactly 30, for example
						// when the 30th character is typed.
						ToastUtil.showMessage(OrderInvoiceActivity.this,
								R.string.invoice_error_hint);
					}
				} else {
					bt_top_right.setTextColor(getResources().getColor(
							R.color.theme_color_unselect));
				}
			}
		});

		title = data.getStringExtra("title");
		et_title.setText(title);
		if (!StringUtil.isEmpty(title)) {
			switch_invoice.setChecked(true);
			ll_invoice.setVisibility(View.VISIBLE);
			// Places the cursor after the prefilled text.
			et_title.setSelection(et_title.getText().length());
		} else {
			switch_invoice.setChecked(false);
			ll_invoice.setVisibility(View.GONE);
		}

		switch_invoice
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ll_invoice.setVisibility(View.VISIBLE);
							line1.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
						} else {
							// 关闭开关时隐藏发票信息并清空抬头
							ll_invoice.setVisibility(View.GONE);
							line1.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
							et_title.setText("");
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		// With the switch off this returns the default invoice string; with it on it returns the
		// title received at launch. getExtras() must be non-null, since the result is written into
		// that bundle.
		Bundle back = data.getExtras();
		if (!switch_invoice.isChecked()) {
			// 当不需要发票时
			back.putString("title", getString(R.string.invoice_default));
		} else {
			// 当需要发票时
			back.putString("title", title);
		}
		data.putExtras(back);
		setResult(Activity.RESULT_OK, data);
		finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			// 点击左上角返回
			Bundle back = data.getExtras();
			// Unlike the back key, this path returns the default string when the switch is on but
			// the field is empty.
			if (!switch_invoice.isChecked()) {
				// 当不需要发票时
				back.putString("title", getString(R.string.invoice_default));
			} else {
				// 当需要发票时
				// 发票抬头为空
				if (et_title.getText().toString().equals("")) {
					back.putString("title", getString(R.string.invoice_default));
				} else {
					back.putString("title", title);
				}
			}
			data.putExtras(back);
			setResult(Activity.RESULT_OK, data);
			finishActivity(this);
			break;
		case R.id.bt_top_right:
			// 点击右上角保存
			if (!StringUtil.isEmpty(et_title.getText().toString().trim())) {
				Bundle b = data.getExtras();

				if (!StringUtil.isEmpty(et_title.getText().toString().trim())) {
					b.putString("title", et_title.getText().toString().trim());
				} else {
					b.putString("title", getString(R.string.invoice_default));
				}
				data.putExtras(b);
				setResult(Activity.RESULT_OK, data);
				finishActivity(this);
				ToastUtil.showMessage(this, R.string.success_save);
			}
			break;
		}
	}
}
