/*
 * Compares a version code sent by the server with this app's installed versionCode.
 */
package com.ixrazo.gardedor.analysisdata;

import android.content.Context;
import android.content.pm.PackageManager;

public class HomeNewer {

	/**
	 * 服务器的版本号是否比本应用的新；版本号为空或不是数字时不提示
	 */
	public static boolean isUpdate(String versionCode, Context context) {
		if (versionCode == null || versionCode.trim().length() == 0) {
			return false;
		}
		try {
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// Strict greater-than: server "12" against installed 11 gives true, equal codes give
			// false, and "1.2" throws NumberFormatException and yields false.
			return Integer.parseInt(versionCode.trim()) > current;
		} catch (NumberFormatException e) {
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
