/*
 * A loading dialog that shows a message resource in a fixed layout and ignores taps outside it.
 */
package com.cyvirel.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.talrono.app.R;

/**
 * 加载中对话框：转圈 + 提示文字（默认"加载中..."）
 */
public class Loadlayout extends Dialog {

	public Loadlayout(Context context, int theme) {
		this(context, theme, R.string.view_loading);
	}

	/**
	 * @param messageResId 提示文字的资源id，如 R.string.login_ing
	 */
	public Loadlayout(Context context, int theme, int messageResId) {
		super(context, theme);
		// The layout must be set first, or findViewById below finds no message view.
		setContentView(R.layout.dialog_loading);
		((TextView) findViewById(R.id.tv_loading_message)).setText(messageResId);
		setCanceledOnTouchOutside(false);
	}
}
