/*
 * Lets the user pick a visit date on a single-selection CalendarView plus a morning or afternoon
 * option, then returns both to the caller. The month header is rebuilt from the "year-month"
 * string the calendar returns on open and on each month step. A tap on a day stores that day as
 * yyyy-MM-dd. The title-bar confirm button accepts only a date strictly after today and finishes
 * with result code 99, putting the date under "data" and the half-day label under "noon".
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.customview.CalendarView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CalendarActivity extends BaseActivity {
	private CalendarView calendar;
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	private SimpleDateFormat format;// 日期格式化
	/**
	 * Stays null until a day is tapped; isEmpty checks it before isOk parses it.
	 */
	private String date = null;// 选中的日期，如：2015-01-01
	String noonString = null;
	Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		initTitle();
		getMorningOrAfter();
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false);// 单选
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		// The calendar opens on the current month.
		calendar.setCalendarData(new Date());
		// Set after the radio listener is attached, so morning is the default until the group
		// reports another checked button.
		noonString = "上午";
		// The string is split on "-" and its first two parts are shown as year and month; the same
		// happens after each step left or right.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		calendarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
			}
		});
		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickRightMonth().split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
			}
		});
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				// Only downDate, the tapped day, is kept; with single selection the start and end
				// arguments are not used.
				date = format.format(downDate).toString();
			}
		});
	}
	private void getMorningOrAfter() {
		final RadioGroup rg = (RadioGroup) findViewById(R.id.morning_after);
		final RadioButton moring = (RadioButton) findViewById(R.id.morning);
		final RadioButton afternoon = (RadioButton) findViewById(R.id.afternoon);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's own label becomes noonString, so the caller receives the
				// text the button shows.
				if (checkedId == R.id.morning)
					noonString = moring.getText().toString();
				else if (checkedId == R.id.afternoon)
					noonString = afternoon.getText().toString();
			}
		});
	}
	
	/**
	 * 如果选择当前日期之后的日期是true，否则是false
	 * @param currTime  当前日期，包括年--月--日
	 * @param selectTime	选择的日期，包括年--月--日
	 * @return
	 */
	private boolean isOk(String currTime, String selectTime) {
		// Parts are compared as numbers in year, month, day order, and the first part that differs
		// decides. Equal years and months with days 11 and 10 give true; equal days give false, so
		// today itself is rejected. Both strings need three "-"-separated numeric parts or
		// parseInt throws.
		boolean ok = false;
		int currDay1 = Integer.parseInt(currTime.split("-")[0]);
		int currDay2 = Integer.parseInt(currTime.split("-")[1]);
		int currDay3 = Integer.parseInt(currTime.split("-")[2]);
		int selectDay1 = Integer.parseInt(selectTime.split("-")[0]);
		int selectDay2 = Integer.parseInt(selectTime.split("-")[1]);
		int selectDay3 = Integer.parseInt(selectTime.split("-")[2]);
		if (selectDay1 != currDay1) {
			ok = selectDay1 > currDay1;
		} else if (selectDay2 != currDay2) {
			ok = selectDay2 > currDay2;
		} else {
			ok = selectDay3 > currDay3;
		}
		return ok;
	}
	private void initTitle() {
		TextView right_title = (TextView) findViewById(R.id.title_bar_right);
		right_title.setText("确定");
		right_title.setBackgroundResource(R.color.gray_more_light);
		right_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// isEmpty runs first, so isOk never splits a null date.
				if (isEmpty()) {
					if(isOk(GetCurrTime(),date)) {
						Intent i = new Intent();
						i.putExtra("data", date);
						i.putExtra("noon", noonString);
						// The caller reads result code 99 with both extras. finish comes before
						// the toast, which uses the application context so it still shows after
						// this activity is gone; duration 0 is Toast.LENGTH_SHORT.
						setResult(99, i);
						finish();
						Toast.makeText(getApplicationContext(),
								date + " " + noonString, 0).show();
					} else {
						Toast.makeText(CalendarActivity.this, "请选择今天以后的日期", Toast.LENGTH_LONG).show();
					}
					
				}

			}
		});
		TextView middle_title = (TextView) findViewById(R.id.title_bar_middle);
		middle_title.setText("就诊时间");
	}

	/**
	 * Returns true only when both values are set. Each missing value shows its own toast, and the
	 * half-day is checked before the date.
	 */
	private boolean isEmpty() {
		boolean isEmpty = false;
		if (noonString == null) {
			Toast.makeText(this, "请选择上午或者下午", Toast.LENGTH_LONG).show();
		} else if (date == null) {
			Toast.makeText(this, "请选择日期", Toast.LENGTH_LONG).show();
		} else {
			isEmpty = true;
		}
		return isEmpty;
	}
	
	/**
	 * 得到当前年月日
	 * @return
	 */
	private String GetCurrTime(){
		// Uses the same pattern as format, so both strings given to isOk split into the same three
		// parts.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new java.util.Date());
        return date;
	} 

	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause so Umeng records the page session.
		MobclickAgent.onResume(this);
		MyProgressDialog.stop();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
