/*
 * Reuses HomeFragmentPagerAdapter unchanged for the order and after-sale order tabs; the
 * constructor only forwards its three arguments.
 */
package com.cyvirel.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 我的订单/售后订单列表Tab的Fragment适配器，行为同HomeFragmentPagerAdapter
 */
public class MyOderFragmentPagerAdapter extends HomeFragmentPagerAdapter {

	public MyOderFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm, titles, fragments);
	}
}
