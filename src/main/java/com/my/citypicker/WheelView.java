/*
 * A thin subclass of the timepicker wheel with only the attribute constructor, for use in layouts.
 */
package com.my.citypicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 省市区选择用的滚轮
 */
public class WheelView extends com.my.timepicker.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
