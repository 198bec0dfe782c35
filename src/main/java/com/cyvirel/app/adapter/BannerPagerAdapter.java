package com.cyvirel.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 轮播图适配器。三张及以上循环播放：位置数很大，页面取 position % size；
 * 一张或两张时不循环（调用方两张时在0和1之间来回切换）。
 * 列表由调用方持有并修改，修改后调用 notifyDataSetChanged。
 */
public class BannerPagerAdapter extends PagerAdapter {

	private ArrayList<ImageView> pageViews;
	/** 每个页面当前所在的位置，循环时同一张图会先后用于多个位置 */
	private HashMap<View, Integer> positions = new HashMap<View, Integer>();

	public BannerPagerAdapter(Context context, ArrayList<ImageView> pageViews) {
		this.pageViews = pageViews;
	}

	public List<ImageView> getPageViews() {
		return pageViews;
	}

	@Override
	public int getCount() {
		int size = pageViews.size();
		return size > 2 ? Integer.MAX_VALUE : size;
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
		ImageView view = pageViews.get(position % pageViews.size());
		// 循环时这张图可能仍挂在别的位置上，先取下再加入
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
		// 已被新位置取用的图片不移除
		Integer current = positions.get(view);
		if (current != null && current == position) {
			positions.remove(view);
			container.removeView(view);
		}
	}
}
