/*
 * ListView that shows or hides a row's delete button after a horizontal swipe between press and
 * release.
 */
package com.ixrazo.gardedor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixrazo.gardedor.R;

/**
 * 向左滑动一行时露出该行的删除按钮（R.id.item_delete），向右滑动收起
 */
public class HorizontalSlideDeleteListView extends ListView {
	/**
	 * Minimum horizontal travel, in the pixel units that MotionEvent.getX reports, before a press
	 * counts as a swipe.
	 */
	private static final int SLIDE_DISTANCE = 60;
	private float downX;
	private int downPosition = INVALID_POSITION;

	public HorizontalSlideDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			float moved = ev.getX() - downX;
			if (downPosition != INVALID_POSITION && Math.abs(moved) > SLIDE_DISTANCE) {
				// The adapter position is turned into a child index because only the visible rows
				// exist as child views.
				View row = getChildAt(downPosition - getFirstVisiblePosition());
				View delete = row == null ? null : row.findViewById(R.id.item_delete);
				if (delete != null) {
					// A left swipe (negative travel) shows the button and a right swipe hides it;
					// returning true skips ListView's own handling of this release, including its
					// item click.
					delete.setVisibility(moved < 0 ? VISIBLE : GONE);
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
