/*
 * Keeps a process-wide list of activities behind a lazily created, synchronized singleton.
 */
package com.my;

import android.app.Activity;
import android.os.Build;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的页面
 */
public class SysApplication {
	private static SysApplication instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			// Each add first drops entries that are already finishing or destroyed. isDestroyed
			// exists only from API 17, so older devices prune on isFinishing alone. Removal goes
			// through the iterator to avoid ConcurrentModificationException.
			if (a.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed())) {
				it.remove();
			}
		}
		activities.add(activity);
	}
}
