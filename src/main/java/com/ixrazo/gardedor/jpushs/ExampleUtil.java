/*
 * True for null, empty or whitespace-only strings, since the check runs after trim().
 */
package com.ixrazo.gardedor.jpushs;

public class ExampleUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
