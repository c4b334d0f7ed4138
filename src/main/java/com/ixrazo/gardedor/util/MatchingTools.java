/*
 * Checks only the shape of mobile and ID numbers with whole-string regexes; null gives false.
 */
package com.ixrazo.gardedor.util;

public class MatchingTools {

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobile) {
		// A 1, then a digit from 3 to 9, then nine more digits: 11 in all.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 身份证号：15 位数字，或 17 位数字加校验位（数字或 X）
	 */
	public static boolean isIdCard(String idCard) {
		return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
	}
}
