/*
 * Feeds a fixed list of Fragments to a ViewPager, with each page title taken from a parallel list
 * at the same index.
 */
package com.cyvirel.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页三个Tab的Fragment适配器，标题与Fragment按下标一一对应
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<String> titles;
	private List<Fragment> fragments;

	public HomeFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null fragment list means no pages.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Missing titles give null instead of an exception: three fragments with two titles leave
		// page 2 untitled.
		return titles == null || position >= titles.size() ? null : titles.get(position);
	}
}
