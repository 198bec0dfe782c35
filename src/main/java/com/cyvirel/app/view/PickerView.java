/*
 * Draws up to seven rows of the list around a centered selected row, each shrinking and fading
 * with its distance from the center. Drags feed mMoveLen, and moveBy turns each half-row of drag
 * into a step of mCurrentSelected. On release the offset drops to zero and the listener receives
 * the selected text.
 */
package com.cyvirel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 竖直滚动的文字选择器，中间一行为选中项。上下拖动切换，松手后停在最近的一项并回调 onSelect。
 * 数据直接使用调用方传入的列表（不复制），列表之后的变化在下次绘制时可见。
 */
public class PickerView extends View {

	/** 可见行数 */
	private static final int VISIBLE_ROWS = 5;
	private static final int COLOR_SELECTED = 0xFF333333;
	private static final int COLOR_NORMAL = 0xFF999999;

	private List<String> mDataList;
	private int mCurrentSelected = 0;
	/** 拖动产生的偏移，向下为正 */
	private float mMoveLen = 0;
	private float mLastDownY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * 设置数据，默认选中第一项
	 */
	public void setData(List<String> datas) {
		mDataList = datas;
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	/**
	 * 设置数据并选中与 selected 相同的一项，找不到时选中第一项
	 */
	public void setData(List<String> datas, String selected) {
		setData(datas);
		// setData has already reset the selection to 0, so a missing value leaves the first item
		// selected.
		int index = datas.indexOf(selected);
		if (index >= 0) {
			mCurrentSelected = index;
		}
	}

	private int size() {
		return mDataList == null ? 0 : mDataList.size();
	}

	private float itemHeight() {
		return getHeight() / (float) VISIBLE_ROWS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (VISIBLE_ROWS * 40 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = size();
		if (size == 0) {
			return;
		}
		if (mCurrentSelected >= size) {
			mCurrentSelected = size - 1;
		}
		float itemH = itemHeight();
		float centerY = getHeight() / 2f;
		// One extra row on each side, i from -3 to 3, keeps rows that are sliding into view drawn.
		for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= size) {
				continue;
			}
			float y = centerY + i * itemH + mMoveLen;
			// 离中线越远，字越小越淡
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (getHeight() / 2f));
			mPaint.setTextSize(itemH * (0.35f + 0.2f * scale));
			mPaint.setColor(i == 0 ? COLOR_SELECTED : COLOR_NORMAL);
			// setAlpha comes after setColor because setColor also replaces the alpha.
			mPaint.setAlpha((int) (80 + 175 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (size() == 0) {
			return super.onTouchEvent(event);
		}
		// 列表可能已被调用方缩短
		mCurrentSelected = Math.min(mCurrentSelected, size() - 1);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			moveBy();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的一项
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null) {
				// The listener fires on every release, even when the selection did not change.
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}

	/**
	 * 偏移超过半行时换到相邻一项；两端不再滚动
	 */
	private void moveBy() {
		float itemH = itemHeight();
		if (itemH <= 0) {
			return;
		}
		// With 100 px rows, an offset of 130 moves to the previous item and leaves 30.
		while (mMoveLen > itemH / 2 && mCurrentSelected > 0) {
			mCurrentSelected--;
			mMoveLen -= itemH;
		}
		while (mMoveLen < -itemH / 2 && mCurrentSelected < size() - 1) {
			mCurrentSelected++;
			mMoveLen += itemH;
		}
		// At either end the loops stop, so this clamp holds the offset to half a row.
		mMoveLen = Math.max(-itemH / 2, Math.min(itemH / 2, mMoveLen));
	}
}
