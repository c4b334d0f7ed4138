/*
 * Horizontal scrolling base whose only child is a LinearLayout strip; subclasses fill it through
 * show.
 */
package com.ixrazo.gardedor.caseData.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的一排格子：子类把适配器的每一格放进来
 */
class StripScrollView extends HorizontalScrollView {
	final LinearLayout strip;

	StripScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout defaults to horizontal orientation, so cells line up side by side inside
		// the single child a HorizontalScrollView allows.
		strip = new LinearLayout(context);
		addView(strip);
	}

	/** 清空这一排 */
	public void clear() {
		strip.removeAllViews();
	}

	void show(View cell) {
		strip.addView(cell);
	}
}
