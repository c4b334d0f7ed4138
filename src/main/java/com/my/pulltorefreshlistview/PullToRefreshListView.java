/*
 * A ListView with a fixed header row and a clickable footer row. Lifting the finger after a drag
 * of more than PULL_DISTANCE down while the header is visible calls onRefresh. A drag of that size
 * up with the last row visible, or a tap on the footer, calls onLoadMore. The refreshing and
 * loading flags stay set until stopRefresh or stopLoadMore, so the listener is not called again
 * before the caller reports its work done. The enable flags hide the rows and block their
 * triggers.
 */
package com.my.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点底部）加载更多的 ListView。
 * 第一行是下拉的头部，所以数据行的 position 从 1 开始。
 */
public class PullToRefreshListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Minimum vertical travel, in raw pixels, between the down and up events for a pull to count.
	 */
	private static final int PULL_DISTANCE = 80;
	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private boolean footerAdded;
	/**
	 * -1 means no down was recorded; an up without a down then counts as no movement.
	 */
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, "下拉刷新");
		addHeaderView(header, null, false);
		footer = row(context, "查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private static TextView row(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 20, 0, 20);
		view.setText(text);
		return view;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// footerAdded keeps repeated setAdapter calls from adding the same footer twice.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		header.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		header.setText("下拉刷新  最后更新：" + time);
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startRefresh() {
		if (pullRefreshEnable && !refreshing && listener != null) {
			refreshing = true;
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载…");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Example: down at raw y 300 and up at 420 gives 120, which is above 80 and counts as
			// a pull down; down at 420 and up at 300 gives -120, which counts as a pull up.
			float moved = downY < 0 ? 0 : ev.getRawY() - downY;
			downY = -1;
			if (moved > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
				startRefresh();
			} else if (moved < -PULL_DISTANCE && getLastVisiblePosition() >= getCount() - 1) {
				startLoadMore();
			}
			break;
		default:
			break;
		}
		// The event is still passed to ListView, so ordinary scrolling and row clicks keep
		// working.
		return super.onTouchEvent(ev);
	}
}
