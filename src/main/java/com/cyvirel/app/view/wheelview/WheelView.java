/*
 * Draws the adapter's items around a centered current row and moves that row with drags and
 * flings. Drag deltas and Scroller positions both pass through doScroll, which turns each item
 * height of scrollOffset into a change of currentItem and notifies the listeners. The
 * GestureDetector starts a fling and computeScroll advances it. scrollOffset drops to zero after a
 * release with no fling, or when the fling ends.
 */
package com.cyvirel.app.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示若干项，中间一行为当前项（深色，后接 label）。
 * 上下拖动或快速滑动改变当前项，每次变化通知 OnWheelChangedListener；松手后停在当前项。
 */
public class WheelView extends View {

	/** 可见项数 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int COLOR_CURRENT = 0xFF333333;
	private static final int COLOR_NORMAL = 0xFFAAAAAA;
	private static final int COLOR_LINE = 0xFFDDDDDD;

	/** 文字大小(px)，可由调用方修改后 requestLayout */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	/** 拖动偏移，向下为正，绝对值不超过半项高 */
	private float scrollOffset = 0;
	private float lastTouchY;
	private int lastScrollY;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private GestureDetector gestureDetector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18 sp in pixels; at scaledDensity 3 this is 54 px, giving 108 px items.
		TEXT_SIZE = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// computeScroll feeds doScroll differences from the last Scroller position, so a
				// new fling starts counting from 0.
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// An index beyond a shorter new adapter falls back to the first item.
		if (currentItem >= itemsCount()) {
			currentItem = 0;
		}
		scrollOffset = 0;
		// requestLayout is needed because the measured width depends on the adapter's longest
		// item.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 循环滚动：越过最后一项回到第一项 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** 当前项后面显示的文字 */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		// Item height is twice the text size, so changing TEXT_SIZE also changes row spacing and
		// measured height.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = (adapter == null ? 0 : adapter.getMaximumLength()) + (label == null ? 0 : label.length());
		// With a longest item of 4 chars, a 1-char label and 54 px text: (4 + 1) × 54 + 2 × 54 =
		// 378 px.
		setMeasuredDimension(resolveSize(chars * TEXT_SIZE + TEXT_SIZE * 2, widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int itemH = itemHeight();
		float centerY = getHeight() / 2f;
		// 当前项上下的分隔线
		paint.setColor(COLOR_LINE);
		canvas.drawLine(0, centerY - itemH / 2f, getWidth(), centerY - itemH / 2f, paint);
		canvas.drawLine(0, centerY + itemH / 2f, getWidth(), centerY + itemH / 2f, paint);
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// The double modulo maps negatives into range: index -2 with 12 items becomes 10.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			if (i == 0 && label != null) {
				text = text + label;
			}
			paint.setTextSize(i == 0 ? TEXT_SIZE : TEXT_SIZE * 0.85f);
			paint.setColor(i == 0 ? COLOR_CURRENT : COLOR_NORMAL);
			Paint.FontMetrics fm = paint.getFontMetrics();
			float y = centerY + i * itemH + scrollOffset;
			canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (itemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any running fling so the finger takes over.
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll(event.getY() - lastTouchY);
			lastTouchY = event.getY();
			break;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// This check must follow the detector call: a fling it just started leaves the scroller
		// unfinished, so the offset is kept for computeScroll.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			// 没有快速滑动，停在当前项
			scrollOffset = 0;
			invalidate();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// The last step of a fling snaps to the current item.
				scrollOffset = 0;
			}
			invalidate();
		}
	}

	/**
	 * 滚动 dy 像素：偏移超过半项高时换到相邻一项并通知监听；不循环时两端停住
	 */
	private void doScroll(float dy) {
		int count = itemsCount();
		float half = itemHeight() / 2f;
		if (half <= 0) {
			return;
		}
		int old = currentItem;
		scrollOffset += dy;
		// With 108 px items, cyclic, item 0 and offset 60, one pass gives item 11 of 12 and offset
		// -48.
		while (scrollOffset > half && (isCyclic || currentItem > 0)) {
			scrollOffset -= half * 2;
			currentItem = (currentItem - 1 + count) % count;
		}
		while (scrollOffset < -half && (isCyclic || currentItem < count - 1)) {
			scrollOffset += half * 2;
			currentItem = (currentItem + 1) % count;
		}
		if (!isCyclic) {
			// Without cycling the ends stop the loops, so the offset is clamped to half an item.
			scrollOffset = Math.max(-half, Math.min(half, scrollOffset));
		}
		if (old != currentItem) {
			// Listeners are called once per call with the first and last index, even when several
			// items were crossed.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}
}
