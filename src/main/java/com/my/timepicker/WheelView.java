/*
 * A custom view that draws visibleItems rows of adapter text centred on currentItem and turns
 * vertical drags into whole-item steps. setCurrentItem is the only place the selection changes; it
 * wraps or clamps the index and notifies change listeners only on a real change. Scroll listeners
 * hear only the start and end of a touch. Row height is twice TEXT_SIZE, so measuring, drawing and
 * drag steps all follow whatever TEXT_SIZE callers set.
 */
package com.my.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：上下拖动选择一项，当前项居中加粗，后面跟标签
 */
public class WheelView extends View {
	/** 文字大小（像素），调用方可按屏幕高度改 */
	public int TEXT_SIZE = 24;
	private WheelAdapter adapter;
	private boolean cyclic;
	private String label;
	/**
	 * An index into the adapter, 0 by default.
	 */
	private int currentItem;
	private int visibleItems = 5;
	private float lastY;
	/**
	 * Upward distance not yet turned into whole steps; the remainder carries over between move
	 * events.
	 */
	private float dragged;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Resets to the first item; listeners fire only if the selection was elsewhere, and an
		// empty adapter leaves currentItem unchanged.
		setCurrentItem(0);
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With no adapter or no items, the call is ignored.
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo keeps negatives in range: count 12 and index -1 give (-1 + 12) %
			// 12 = 11.
			index = (index % count + count) % count;
		} else {
			// Example: count 31 and index 40 give 30.
			index = Math.max(0, Math.min(count - 1, index));
		}
		// currentItem is updated before the listeners run, so they read the new value;
		// WheelMain_Day relies on this in fitDays.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At the default TEXT_SIZE of 24, the preferred size is 120 wide and 48 × 5 = 240 high.
		setMeasuredDimension(resolveSize(TEXT_SIZE * 5, widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		float centerY = getHeight() / 2f;
		// visibleItems 5 gives offsets -2..2; an even count such as 4 also gives -2..2, so five
		// rows are drawn.
		for (int offset = -visibleItems / 2; offset <= visibleItems / 2; offset++) {
			int index = currentItem + offset;
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			}
			if (index < 0 || index >= count) {
				continue;
			}
			paint.setFakeBoldText(offset == 0);
			paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
			String text = adapter.getItem(index) + (offset == 0 && label != null ? label : "");
			// The TEXT_SIZE / 3 shift lowers the baseline so the text looks centred on its row: at
			// height 240, size 24 and offset -1, the baseline is 120 − 48 + 8 = 80.
			canvas.drawText(text, getWidth() / 2f, centerY + offset * itemHeight() + TEXT_SIZE / 3f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up gives a positive total and moves to later items.
			dragged += lastY - event.getY();
			lastY = event.getY();
			// The cast truncates toward zero: itemHeight 48 and dragged 100 give 2 steps with 4
			// left; -100 gives -2 steps with -4 left.
			int steps = (int) (dragged / itemHeight());
			if (steps != 0) {
				dragged -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		default:
			break;
		}
		// Consumes every touch event, so the wheel keeps the whole gesture.
		return true;
	}
}
