/*
 * Draws an on/off switch as a rounded track with a circular knob, taking its state from
 * CompoundButton so clicks toggle it.
 */
package com.cyvirel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角底条 + 圆形滑块，开为主题色、关为灰色。点击切换（CompoundButton.toggle）。
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFFFF5A00;
	private static final int COLOR_OFF = 0xFFCCCCCC;
	private static final int COLOR_KNOB = 0xFFFFFFFF;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable is needed for CompoundButton's click handling to toggle the state.
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Redraws on every state change, since onDraw reads isChecked.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认 50dp x 30dp
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		// 底条
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 滑块：开在右，关在左
		float knobRadius = radius - h / 10;
		// The knob center sits one radius in from the chosen end, so the knob stays inside the
		// rounded end.
		float cx = isChecked() ? w - radius : radius;
		paint.setColor(COLOR_KNOB);
		canvas.drawCircle(cx, radius, knobRadius, paint);
	}
}
