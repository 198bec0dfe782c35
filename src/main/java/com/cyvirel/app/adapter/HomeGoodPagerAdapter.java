/*
 * Pages a caller-owned list of Views in a ViewPager, returning each View itself as the page key.
 * instantiateItem maps a position onto the list by modulo, detaches the View from any parent and
 * records in positions which position now owns it; destroyItem removes the View only when that
 * record still matches, so a View shared by two positions is not pulled from the newer one.
 * getItemPosition forces a full rebuild after data changes.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页热点专题适配器，每页一个View。同一个View可能在列表中出现多次，
 * 显示时先从原来的父布局取下。
 */
public class HomeGoodPagerAdapter extends PagerAdapter {

	private ArrayList<? extends View> views;
	/** 每个View当前所在的位置 */
	private HashMap<View, Integer> positions = new HashMap<View, Integer>();

	public HomeGoodPagerAdapter(Context context, ArrayList<? extends View> views) {
		this.views = views;
	}

	public List<? extends View> getPageViews() {
		return views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据变化后重新生成全部页面
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 循环播放的子类位置数大于页面数，取 position % size
		View view = views.get(position % views.size());
		// Adding a View that still has a parent throws, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		positions.put(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// 同一个View已被其它位置取用时不移除
		Integer current = positions.get(view);
		// A view claimed by position 4 and then by 7 stays when position 4 is destroyed.
		if (current != null && current == position) {
			positions.remove(view);
			container.removeView(view);
		}
	}
}
