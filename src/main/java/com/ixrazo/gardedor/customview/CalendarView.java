/*
 * Month calendar built from a fixed 6 by 7 grid of TextViews. month always points at the first day
 * of the shown month; fill redraws every cell from it and from the selected range, and each cell's
 * tag is the Date it shows, or null for blanks. Taps go through pick, which updates the range,
 * redraws the grid and tells the listener.
 */
package com.ixrazo.gardedor.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历：一次显示一个月，点日期选中。getYearAndmonth 等返回 "年-月"
 */
public class CalendarView extends LinearLayout {

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private final Calendar month = Calendar.getInstance();
	/**
	 * 42 cells cover the worst case: a 31-day month starting on Saturday needs 6 leading blanks
	 * plus 31 days, which is 37 cells.
	 */
	private final TextView[] cells = new TextView[42];
	private OnItemClickListener listener;
	/**
	 * When true, taps build a start-to-end range; when false, each tap selects a single day.
	 */
	private boolean selectMore;
	private Date selectedStart, selectedEnd;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int row = 0; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				final TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, 16, 0, 16);
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pick((Date) v.getTag());
					}
				});
				cells[row * 7 + col] = cell;
				line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line);
		}
		// Snapping to day 1 keeps month stepping from skipping short months and lets fill read the
		// first weekday directly.
		month.set(Calendar.DAY_OF_MONTH, 1);
		fill();
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	/** 显示该日期所在的月份 */
	public void setCalendarData(Date date) {
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		fill();
	}

	public String getYearAndmonth() {
		// MONTH is zero-based, hence the +1; there is no zero padding, so March gives a month part
		// of 3.
		return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		fill();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		fill();
		return getYearAndmonth();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	private void pick(Date down) {
		if (down == null) {
			return;
		}
		// A new range starts when single-select is on, nothing is picked yet, a range is already
		// complete, or the tap is before the start; otherwise the tap closes the range.
		if (!selectMore || selectedStart == null || selectedEnd != null || down.before(selectedStart)) {
			selectedStart = down;
			// In single mode start and end are the same day.
			selectedEnd = selectMore ? null : down;
		} else {
			selectedEnd = down;
		}
		fill();
		if (listener != null) {
			listener.OnItemClick(selectedStart, selectedEnd, down);
		}
	}

	private void fill() {
		Calendar day = (Calendar) month.clone();
		// Weeks start on Sunday: a month whose first day is a Wednesday gives offset 3, so cells 0
		// to 2 stay blank and cell 3 shows 1.
		int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			int d = i - offset + 1;
			TextView cell = cells[i];
			if (d < 1 || d > days) {
				cell.setText("");
				// Blank cells drop their tag, so a tap on them does nothing in pick.
				cell.setTag(null);
				cell.setBackgroundColor(Color.TRANSPARENT);
				continue;
			}
			day.set(Calendar.DAY_OF_MONTH, d);
			Date date = day.getTime();
			cell.setText(String.valueOf(d));
			cell.setTag(date);
			// With no end yet, only the start day is highlighted; otherwise every day from start
			// through end inclusive is highlighted.
			boolean selected = selectedStart != null && !date.before(selectedStart)
					&& !date.after(selectedEnd == null ? selectedStart : selectedEnd);
			cell.setBackgroundColor(selected ? 0xFF1EC5B3 : Color.TRANSPARENT);
			cell.setTextColor(selected ? Color.WHITE : 0xFF333333);
		}
	}
}
