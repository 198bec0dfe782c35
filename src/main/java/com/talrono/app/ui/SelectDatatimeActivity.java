/*
 * Lets the user pick from a cyclic wheel of hour strings shown in a dialog that toDialog opens;
 * the confirm button writes into the EditText. showDateTimePicker builds a new Dialog on each call
 * from the time_layout view, loads the wheel from the today_hour_array resource and wires the
 * confirm and cancel buttons. Both buttons close the dialog through the shared dialog field.
 */
package com.talrono.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.view.wheelview.ArrayWheelAdapter;
import com.cyvirel.app.view.wheelview.OnWheelChangedListener;
import com.cyvirel.app.view.wheelview.WheelView;

@Deprecated
public class SelectDatatimeActivity extends BaseActivity implements View.OnClickListener {
	EditText selectTime;
	Context context;
	/** 时间对话框 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectdatatime);
		context = this;
		initView();
	}

	private void initView() {
		selectTime = (EditText) findViewById(R.id.editText1);
	}

	/**
	 * Takes a View so it can be bound as a click handler; the view itself is not used.
	 */
	public void toDialog(View v) {
		showDateTimePicker();
	}

	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(context).inflate(R.layout.time_layout, null);

		// The popup is focusable, set by the last argument true, and sized to its content.
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});

		// 设置好参数之后再show
		popupWindow.showAsDropDown(view);

	}

	private void showDateTimePicker() {
		String[] hour_data = getResources().getStringArray(R.array.today_hour_array);

		dialog = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_layout, null);
		WheelView wv_time = (WheelView) view.findViewById(R.id.month);
		wv_time.setAdapter(new ArrayWheelAdapter<String>(hour_data));
		// Cyclic, so scrolling past the last hour wraps round to the first.
		wv_time.setCyclic(true);
		wv_time.setLabel("");

		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		};

		OnWheelChangedListener wheelListener_time = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		};

		// 设置监听
		wv_time.addChangingListener(wheelListener_time);

		// 按钮
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

		// 确定
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				StringBuffer str = new StringBuffer();

				selectTime.setText(str.toString());
				dialog.dismiss();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// The inflated view becomes the dialog's content before show, so the buttons found above
		// are the ones displayed.
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onClick(View v) {

	}

}
