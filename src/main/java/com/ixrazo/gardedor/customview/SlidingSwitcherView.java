/*
 * A FrameLayout with no added behaviour; it has only the attribute constructor, so it is meant to
 * be inflated from a layout.
 */
package com.ixrazo.gardedor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 首页轮播区的容器
 */
public class SlidingSwitcherView extends FrameLayout {

	public SlidingSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
