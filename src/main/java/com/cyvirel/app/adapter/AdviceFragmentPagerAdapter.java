/*
 * Reuses HomeFragmentPagerAdapter unchanged for the advice list tabs; the constructor only
 * forwards the manager and the index-paired title and fragment lists.
 */
package com.cyvirel.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 意见建议列表Tab的Fragment适配器，行为同HomeFragmentPagerAdapter
 */
public class AdviceFragmentPagerAdapter extends HomeFragmentPagerAdapter {

	public AdviceFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm, titles, fragments);
	}
}
