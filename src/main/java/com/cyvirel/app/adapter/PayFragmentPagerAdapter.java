/*
 * Reuses HomeFragmentPagerAdapter unchanged for the property payment tabs; the constructor only
 * forwards its three arguments.
 */
package com.cyvirel.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 物业缴费列表Tab的Fragment适配器，行为同HomeFragmentPagerAdapter
 */
public class PayFragmentPagerAdapter extends HomeFragmentPagerAdapter {

	public PayFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm, titles, fragments);
	}
}
