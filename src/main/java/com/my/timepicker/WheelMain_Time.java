/*
 * Adds a fourth wheel after the date wheels, filled by StringWheelAdapter and starting at its
 * first item. getTime appends that wheel's current item followed by "午".
 */
package com.my.timepicker;

import android.view.View;

import com.ixrazo.gardedor.R;

/**
 * 年、月、日加上午/下午：getTime 返回 "yyyy-MM-dd 上午" 或 "yyyy-MM-dd 下午"
 */
public class WheelMain_Time extends WheelMain_Day {
	private WheelView wv_noon;

	public WheelMain_Time(View view, boolean hasSelectTime) {
		super(view, hasSelectTime);
	}

	@Override
	public void initDateTimePicker(int year, int month, int day) {
		super.initDateTimePicker(year, month, day);
		wv_noon = wheel(R.id.time, new StringWheelAdapter(), "午", 0);
	}

	@Override
	public String getTime() {
		return super.getTime() + " " + wv_noon.getAdapter().getItem(wv_noon.getCurrentItem()) + "午";
	}
}
