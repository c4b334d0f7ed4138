/*
 * Wires the year, month and day wheels found in the given view. The day wheel's range is kept
 * equal to the chosen month's length whenever the year or month changes, and getTime reads the
 * date back as text. screenheight must be set before initDateTimePicker, because wheel reads it
 * for the text size.
 */
package com.my.timepicker;

import android.view.View;

import com.ixrazo.gardedor.R;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮，getTime 返回 yyyy-MM-dd
 */
public class WheelMain_Day {
	private static final int START_YEAR = 1990, END_YEAR = 2100;
	private final View view;
	private final boolean hasSelectTime;
	/**
	 * Package-private so subclasses can add their own wheels through wheel() and read these.
	 */
	WheelView wv_year, wv_month, wv_day;
	public int screenheight;

	public WheelMain_Day(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/** month 从 0 开始（与 Calendar.MONTH 相同） */
	public void initDateTimePicker(int year, int month, int day) {
		// Wheel indexes are offsets from the first value: year 2024 becomes index 34.
		wv_year = wheel(R.id.year, new NumericWheelAdapter(START_YEAR, END_YEAR), "年", year - START_YEAR);
		wv_month = wheel(R.id.month, new NumericWheelAdapter(1, 12, "%02d"), "月", month);
		// Day 1 is index 0.
		wv_day = wheel(R.id.day, new NumericWheelAdapter(1, 31, "%02d"), "日", day - 1);
		OnWheelChangedListener fitDays = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				fitDays();
			}
		};
		// The listeners are added only after all three wheels exist, because fitDays reads all of
		// them; the direct call then fits the day range for the starting date.
		wv_year.addChangingListener(fitDays);
		wv_month.addChangingListener(fitDays);
		fitDays();
	}

	WheelView wheel(int id, WheelAdapter adapter, String label, int current) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setAdapter(adapter);
		wheel.setLabel(label);
		wheel.setCurrentItem(current);
		// Integer arithmetic: a screenheight of 1920 gives 19 × 3 = 57 pixels, and a screenheight
		// left at 0 gives 0.
		wheel.TEXT_SIZE = screenheight / 100 * (hasSelectTime ? 3 : 4);
		return wheel;
	}

	/** 日的滚轮只到所选月份的最后一天 */
	private void fitDays() {
		Calendar month = Calendar.getInstance();
		// clear drops the current time so that only the fields set next count.
		month.clear();
		// The month wheel's index is 0-based, like Calendar.MONTH, since item 0 shows "01".
		month.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// setAdapter resets the wheel to item 0, so the old index is saved and restored;
		// setCurrentItem clamps it, so day 31 (index 30) in February 2023 becomes index 27, the
		// 28th.
		int day = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericWheelAdapter(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
		wv_day.setCurrentItem(day);
	}

	public String getTime() {
		return (START_YEAR + wv_year.getCurrentItem()) + "-" + wv_month.getAdapter().getItem(wv_month.getCurrentItem())
				+ "-" + wv_day.getAdapter().getItem(wv_day.getCurrentItem());
	}
}
