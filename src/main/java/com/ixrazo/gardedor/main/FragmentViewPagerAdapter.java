/*
 * Serves a fixed list of fragments to a ViewPager: position indexes straight into the list and the
 * page count is its size, so the list needs one fragment per page, in display order.
 */
package com.ixrazo.gardedor.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 主页面 ViewPager 的固定页面
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
