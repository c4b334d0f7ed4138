/*
 * Sets up cyclic hour and minute wheels found in the given view, so dragging past 23 or 59 wraps
 * round to 00, and joins their shown items as HH:mm. screenheight must be set before
 * initDateTimePicker, and getTime needs that call first.
 */
package com.my.timepicker;

import android.view.View;

import com.ixrazo.gardedor.R;

/**
 * 时、分两个滚轮：getTime 返回补零的 HH:mm
 */
public class WheelMain_Minute {
	private final View view;
	private final boolean hasSelectTime;
	private WheelView wv_hours, wv_mins;
	public int screenheight;

	public WheelMain_Minute(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	public void initDateTimePicker(int hour, int minute) {
		wv_hours = wheel(R.id.hour, new NumericWheelAdapter(0, 23, "%02d"), "时", hour);
		wv_mins = wheel(R.id.mins, new NumericWheelAdapter(0, 59, "%02d"), "分", minute);
	}

	private WheelView wheel(int id, WheelAdapter adapter, String label, int current) {
		WheelView wheel = (WheelView) view.findViewById(id);
		// Cyclic is set before setCurrentItem, so a starting value out of range wraps instead of
		// clamping; hour 25 shows 01.
		wheel.setCyclic(true);
		wheel.setAdapter(adapter);
		wheel.setLabel(label);
		wheel.setCurrentItem(current);
		wheel.TEXT_SIZE = screenheight / 100 * (hasSelectTime ? 3 : 4);
		return wheel;
	}

	public String getTime() {
		return wv_hours.getAdapter().getItem(wv_hours.getCurrentItem()) + ":"
				+ wv_mins.getAdapter().getItem(wv_mins.getCurrentItem());
	}
}
