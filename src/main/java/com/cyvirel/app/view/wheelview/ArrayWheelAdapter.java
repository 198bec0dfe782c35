/*
 * Exposes an array to WheelView, showing each element through String.valueOf.
 */
package com.cyvirel.app.view.wheelview;

/**
 * 数组数据的 WheelAdapter，每项显示 toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			// Out-of-range indexes return null, which WheelView skips when drawing.
			return String.valueOf(items[index]);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : items) {
			// A null element counts as "null", four characters.
			max = Math.max(max, String.valueOf(item).length());
		}
		return max;
	}
}
