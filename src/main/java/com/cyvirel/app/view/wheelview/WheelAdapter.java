package com.cyvirel.app.view.wheelview;

/**
 * WheelView 的数据接口
 */
public interface WheelAdapter {

	/** 项数 */
	int getItemsCount();

	/** 第 index 项的文字 */
	String getItem(int index);

	/** 最长一项的字符数，用于计算控件宽度 */
	int getMaximumLength();
}
