package com.cyvirel.app.view.wheelview;

/**
 * WheelView 当前项变化的监听
 */
public interface OnWheelChangedListener {

	/**
	 * @param wheel 变化的控件
	 * @param oldValue 原来的当前项
	 * @param newValue 新的当前项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
