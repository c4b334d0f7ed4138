/*
 * Shows a fixed list of ready-made views as ViewPager pages. setItems swaps the list and tells the
 * pager. instantiateItem attaches the view at a position to the container and returns that same
 * view as the page key, so isViewFromObject can compare by identity and destroyItem can detach it
 * again.
 */
package com.my.indexadapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以现成的若干视图作为 ViewPager 的页面
 */
public class IndexLayoutAdapter extends PagerAdapter {
	private List<View> items = new ArrayList<View>();

	public IndexLayoutAdapter(Context context) {
	}

	public void setItems(List<View> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = items.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
