// Stand-in for Qihoo's app-store update check: the store is not reached and it always answers
// "no update", so nothing is shown.
package com.qihoo.appstore.updatelib;

import android.content.Context;

public class UpdateManager {
	public static void checkUpdate(Context context) {
	}

	public static void checkUpdate(Context context, boolean silent, boolean notify, String packageName, Object listener) {
	}
}
