/*
 * Turns the view-per-page adapter of HomeGoodPagerAdapter into a looping banner by reporting a
 * huge page count once there are more than two images.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 轮播图适配器。三张及以上循环播放：位置数很大，页面取 position % size；
 * 一张或两张时不循环（调用方两张时在0和1之间来回切换）。
 * 列表由调用方持有并修改，修改后调用 notifyDataSetChanged。
 */
public class BannerPagerAdapter extends HomeGoodPagerAdapter {

	public BannerPagerAdapter(Context context, ArrayList<ImageView> pageViews) {
		super(context, pageViews);
	}

	@Override
	public int getCount() {
		int size = getPageViews().size();
		// Size 3 gives Integer.MAX_VALUE positions, and instantiateItem folds them back with
		// modulo; sizes 0, 1 and 2 give exactly that many pages.
		return size > 2 ? Integer.MAX_VALUE : size;
	}
}
