/*
 * Formats the current time, or a given time, into fixed-pattern strings, builds time-based keys,
 * and renders relative and absolute time text. Every formatting method replaces the shared static
 * sdf with a new SimpleDateFormat before using it. As a result, no formatting state carries
 * between calls; only the Random used for keys persists.
 */
package com.ixrazo.gardedor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 时间相关工具
 */
public class TimeTool {

	private static String TAG = "TimeTool";
	private static final String TIME_TRANSFER_ERROR = "时间传输有误";

	/**
	 * Reassigned by every method that formats, so it holds whichever pattern was set last.
	 */
	private static SimpleDateFormat sdf;

	/**
	 * 获取当天系统时间，格式为yyyy-MM-dd
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	/**
	 * 获取当天系统时间，格式为MMdd
	 * 
	 * @return
	 */
	public static String getCurrentDateStrA() {
		sdf = new SimpleDateFormat("MMdd");
		return sdf.format(new Date());
	}

	/**
	 * 获取当天系统时间，格式为yyyyMMdd
	 * 
	 * @return
	 */
	public static String getCurrentDateStrB() {
		sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(new Date());
	}

	/**
	 * 获取当天系统时间的时分秒
	 * 
	 * @return
	 */
	public static String getCurrentTime() {
		sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * 获取封装好的当前系统时间，格式yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getCurrentDateAndTime() {
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * 获取封装好的较短格式，为MM-dd HH:mm
	 * 
	 * @return
	 */
	public static String getCurrentShortTime() {
		sdf = new SimpleDateFormat("MM-dd HH:mm");
		return sdf.format(new Date());
	}

	/**
	 * 获取当前时间的封装字符串
	 * 
	 * @return
	 */
	public static String getCurrentDateAndTimeStr() {
		sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date());
	}

	/**
	 * 获取相对今天偏移 count 天的日期，格式为yyyy-MM-dd
	 */
	public static String getTheDate(int count) {
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// A negative count moves backwards; for example, -1 gives yesterday. Month and year
		// boundaries roll over through Calendar.
		cal.add(Calendar.DATE, count);
		return sdf.format(cal.getTime());
	}

	/**
	 * 获取一个唯一的KEY 格式使用 yyyyMMddHHmmss+Sys毫秒+随机数
	 */
	private static Random random = new Random();

	/**
	 * Concatenates the 14-digit local timestamp, the epoch milliseconds and a random number from 0
	 * to 999. The key length therefore varies with how many digits the random part has.
	 */
	public static String getOnlyKeyStr() {
		sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStr = sdf.format(new Date());
		StringBuffer key = new StringBuffer();
		key.append(timeStr);
		key.append(System.currentTimeMillis());
		// nextInt(1000) never returns a negative value, so abs leaves it unchanged.
		key.append(Math.abs(random.nextInt(1000)));
		return key.toString();
	}

	/**
	 * 根据类的字符串时间世界到现在的时间差
	 * 
	 */
	public static String getTimeToNow(String shortTime) {

		// Both sides are parsed with only month, day, hour and minute, so they share the same
		// default year and the difference ignores years. The absolute value makes future times
		// read the same as past ones.
		sdf = new SimpleDateFormat("MM-dd HH:mm");
		// This single-space result is returned if either parse throws.
		String value = " ";
		try {
			Date beginDate = sdf.parse(shortTime);
			Date endDate = sdf.parse(getCurrentShortTime());
			long second = Math
					.abs((endDate.getTime() - beginDate.getTime()) / 1000);
			long temp = 0;
			// Picks the largest whole unit. For example, a 90000-second gap gives 1 day ("1天前"),
			// while 3700 seconds gives 0 days and then 1 hour ("1小时前").
			temp = second / (24 * 60 * 60);
			if (temp > 0) {
				value = temp + "天前";
			} else {
				temp = second / (60 * 60);
				if (temp > 0) {
					value = temp + "小时前";
				} else {
					temp = second / 60;
					if (temp > 0) {
						value = temp + "分钟前";
					} else {
						value = second + "秒前";
					}
				}
			}
		} catch (Exception e) {

		}

		return value;
	}

	/**
	 * 根据秒数显示具体时间
	 * 
	 */
	public static String getDetailTime(long timeSec) {
		// Returned unchanged if building the string throws.
		String value = TIME_TRANSFER_ERROR;
		try {
			// The input is whole seconds since the epoch, converted to milliseconds for Calendar.
			long time = timeSec * 1000;
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			StringBuilder sb = new StringBuilder();
			sb.append(cal.get(Calendar.YEAR)).append("-");
			// Calendar months are zero-based, hence the +1. Year, month and day are not
			// zero-padded, unlike the time fields below.
			sb.append(cal.get(Calendar.MONTH) + 1).append("-");
			sb.append(cal.get(Calendar.DAY_OF_MONTH)).append(" ");

			int hours = cal.get(Calendar.HOUR_OF_DAY);
			// Pads the hour to two digits; both the zero branch and the under-ten branch yield two
			// digits, for example 7 becomes "07".
			if (hours == 0) {
				sb.append("00").append(":");
			} else if (hours < 10) {
				sb.append("0" + hours).append(":");
			} else {
				sb.append(hours).append(":");
			}
			int minutes = cal.get(Calendar.MINUTE);
			if (minutes == 0) {
				sb.append("00").append(":");
			} else if (minutes < 10) {
				sb.append("0" + minutes).append(":");
			} else {
				sb.append(minutes).append(":");
			}
			int seconds = cal.get(Calendar.SECOND);
			if (seconds == 0) {
				sb.append("00");
			} else if (seconds < 10) {
				sb.append("0" + seconds);
			} else {
				sb.append(seconds);
			}
			value = sb.toString();

		} catch (Exception e) {
		}

		return value;
	}

}
