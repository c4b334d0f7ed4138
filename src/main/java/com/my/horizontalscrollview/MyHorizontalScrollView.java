/*
 * A horizontal row of cells inside a single LinearLayout, the one child a HorizontalScrollView
 * allows. initDatas rebuilds the row from an adapter. A tap reports the cell first to the change
 * listener and then to the click listener.
 */
package com.my.horizontalscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的一排格子：点一格回调 OnItemClickListener，首格为当前项
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private final LinearLayout strip;
	private CurrentImageChangeListener changeListener;
	private OnItemClickListener clickListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strip = new LinearLayout(context);
		addView(strip);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
		changeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	public void initDatas(HorizontalScrollViewAdapter adapter) {
		strip.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View cell = adapter.getView(i, strip);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (changeListener != null) {
						changeListener.onCurrentImgChanged(position, cell);
					}
					if (clickListener != null) {
						clickListener.onClick(cell, position);
					}
				}
			});
			strip.addView(cell);
		}
		// The first cell is reported as current once the row is built, but only to a change
		// listener that is already set, so setCurrentImageChangeListener must be called before
		// initDatas. Nothing is reported for an empty adapter.
		if (adapter.getCount() > 0 && changeListener != null) {
			changeListener.onCurrentImgChanged(0, strip.getChildAt(0));
		}
	}
}
