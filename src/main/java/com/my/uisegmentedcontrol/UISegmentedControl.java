/*
 * Turns each child present after inflation into a segment. A click highlights that child, greys
 * the others and calls the listener with its index. The first segment is selected at start, and
 * setType selects a segment without calling the listener.
 */
package com.my.uisegmentedcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段选择：子视图（如“男”“女”）中点中的一段高亮，并回调该段
 */
public class UISegmentedControl extends LinearLayout {

	public interface onSegmentViewClickListener {
		void onSegmentViewClick(View v, int position);
	}

	private onSegmentViewClickListener listener;

	public UISegmentedControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This runs once after inflation, so children added later get no click handling.
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
					if (listener != null) {
						listener.onSegmentViewClick(v, position);
					}
				}
			});
		}
		select(0);
	}

	/** 选中性别："1" 为第一段（男），"0" 为第二段（女） */
	public void setType(String sex) {
		// Any value other than "0", null included, selects the first segment.
		select("0".equals(sex) ? 1 : 0);
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setBackgroundColor(i == position ? 0xFF1EC5B3 : 0xFFEEEEEE);
			// Children that are not TextViews change only their background.
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == position ? 0xFFFFFFFF : 0xFF333333);
			}
		}
	}
}
