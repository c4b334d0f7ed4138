/*
 * Reports whether a call came within 3000 ms of the last accepted call, which throttles repeated
 * clicks across the whole app.
 */
package com.ixrazo.gardedor.util;

public class ClickUtil {
	private static long lastClickTime;
	public synchronized static boolean isFastClick() {// 3 秒内的重复点击视为快速点击
		long time = System.currentTimeMillis();
		if ( time - lastClickTime < 3000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
