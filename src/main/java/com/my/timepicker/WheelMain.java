/*
 * Adds hour and minute wheels to the date wheels of WheelMain_Day. getTime appends " HH:mm" only
 * after the five-argument initDateTimePicker has run; otherwise it returns the date alone.
 */
package com.my.timepicker;

import android.view.View;

import com.ixrazo.gardedor.R;

/**
 * 年、月、日（可再加时、分）滚轮：getTime 返回 yyyy-MM-dd 或 yyyy-MM-dd HH:mm
 */
public class WheelMain extends WheelMain_Day {
	private WheelView wv_hours, wv_mins;

	public WheelMain(View view, boolean hasSelectTime) {
		super(view, hasSelectTime);
	}

	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		initDateTimePicker(year, month, day);
		// Both ranges start at 0, so hour and minute serve directly as wheel indexes.
		wv_hours = wheel(R.id.hour, new NumericWheelAdapter(0, 23, "%02d"), "时", hour);
		wv_mins = wheel(R.id.min, new NumericWheelAdapter(0, 59, "%02d"), "分", minute);
	}

	@Override
	public String getTime() {
		if (wv_hours == null) {
			return super.getTime();
		}
		return super.getTime() + " " + wv_hours.getAdapter().getItem(wv_hours.getCurrentItem()) + ":"
				+ wv_mins.getAdapter().getItem(wv_mins.getCurrentItem());
	}
}
