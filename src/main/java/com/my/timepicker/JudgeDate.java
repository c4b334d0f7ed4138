/*
 * Tells whether a string parses under a SimpleDateFormat pattern with leniency off, so a value
 * such as month 13 is rejected instead of rolled over.
 */
package com.my.timepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/**
	 * 字符串是否是该格式的日期
	 */
	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
