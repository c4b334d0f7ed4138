/*
 * Drives two looping wheel views found in a given view. One wheel offers 1 to 2 with a day label
 * and the other 1 to 3 with a count label. initDateTimePicker must run before any getter, because
 * it looks up the wheels. The getters turn the zero-based wheel positions back into one-based
 * values. Text size comes from screenheight, which is read during initialization, so it must be
 * set before then.
 */
package com.my.timepicker;

import android.view.View;

import com.ixrazo.gardedor.R;

public class WheelMain_Cycle {
	private View view;
	private WheelView wv_day;
	private WheelView wv_time;
	private static int START_YEAR = 1990, END_YEAR = 2100;
	public int screenheight;
	private boolean hasSelectTime;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	public WheelMain_Cycle(View view) {
		super();
		this.view = view;
		hasSelectTime = false;
		setView(view);
	}
	
	public WheelMain_Cycle(View view,boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		setView(view);
	}

	public void initDateTimePicker(int day, int time) {
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);// 可循环滚动
		wv_day.setAdapter(new NumericWheelAdapter(1, 2));// 设置日期数据
		wv_day.setLabel("日");// 添加文字
		// Values are one-based and positions zero-based, so passing day 2 selects position 1.
		wv_day.setCurrentItem(day - 1);// 初始化时显示的数据

		wv_time = (WheelView) view.findViewById(R.id.time);
		wv_time.setCyclic(true);// 可循环滚动
		wv_time.setAdapter(new NumericWheelAdapter(1, 3));// 设置次数数据
		wv_time.setLabel("次");// 添加文字
		wv_time.setCurrentItem(time - 1);// 初始化时显示的数据
		
		int textSize;
		
		// Integer math: screenheight 1920 gives 19, so 57 with select time and 76 without; an
		// unset screenheight of 0 gives size 0.
		if (hasSelectTime) { 
			textSize =  screenheight / 100 * 3;
		} else {
			textSize = screenheight / 100 * 4;
		}
		
		wv_day.TEXT_SIZE = textSize;
		wv_time.TEXT_SIZE = textSize;

		
	}

	public String getTime() {

		return String.valueOf(wv_time.getCurrentItem() + 1);

	}

	public String getDay() {

		return String.valueOf(wv_day.getCurrentItem() + 1);

	}

	/**
	 * Joins both values with their labels; for example, positions 0 and 2 give 1日3次.
	 */
	public String getString() {
		StringBuffer sb = new StringBuffer();
		if (!hasSelectTime) {
			sb.append(String.valueOf(wv_day.getCurrentItem() + 1) + "日");
			sb.append(String.valueOf(wv_time.getCurrentItem() + 1)
					+ "次");
		} else {
			sb.append(String.valueOf(wv_day.getCurrentItem() + 1) + "日");
			sb.append(String.valueOf(wv_time.getCurrentItem() + 1)
					+ "次");
		}

		return sb.toString();
	}

}
