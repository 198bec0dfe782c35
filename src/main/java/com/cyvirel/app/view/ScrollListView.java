/*
 * A NoScrollListView with no added behavior; it measures to its full content height like its
 * parent.
 */
package com.cyvirel.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView，高度随内容全部展开，放在ScrollView中随外层一起滚动
 */
public class ScrollListView extends NoScrollListView {

	public ScrollListView(Context context) {
		super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
