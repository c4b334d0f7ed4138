/*
 * Shared constants and static values for the whole app: a log tag, cart storage names, a list
 * request size, a base directory, screen metrics and RGB parts of two colors.
 */
package com.ixrazo.gardedor.application;

import android.os.Environment;

public class GlobalData {

	public static final String LOG_TAG = "MARR";
	public static final String DIR_CART = "cart";
	public static final String FILE_CART_OFFLINE = "cart_offline.seri";
	
	public static final int REQ_COUNT_LIST = 40;
	/**
	 * Computed once, when the class loads, from the external storage directory at that moment.
	 */
	public static  String ABSOLUTE_PATH = Environment.getExternalStorageDirectory()+ "/gardedor";
	
	/**
	 * These are not set in this class; they stay 0 until other code assigns them.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static float DENSITY;
	public static int DENSITYDPI;
	
	public static int COLOR_43AF80_R = 0x43;
	public static int COLOR_43AF80_G = 0xAF;
	public static int COLOR_43AF80_B = 0x80;
	public static int COLOR_333333_R = 0x33;
	public static int COLOR_333333_G = 0x33;
	public static int COLOR_333333_B = 0x33;
	
}
