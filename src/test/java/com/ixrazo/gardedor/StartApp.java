/*
 * Finds the launcher activity through the package manager and waits up to about 5 s for the banner
 * list to fill. It then builds that activity, lets the main looper run about 3 s, prints the
 * activity's class name and walks the decor view. The walk prints every shown non-empty text and
 * the selected page of the view whose id is viewpager.
 */
package com.ixrazo.gardedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrazo.gardedor.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the app as a device would and prints what its first
 * screen shows. Not a test; surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// the app's own first request (the banner pictures) is answered while a device shows its
		// start-up, before the first screen opens
		for (int i = 0; i < 50 && MyApplication.picsList.isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// 30 × 100 ms for the first screen's own requests to be answered.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== " + launcher.getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so the whole subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view.getId() == R.id.viewpager) {
			System.out.println("[selected tab: " + ((ViewPager) view).getCurrentItem() + "]");
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// A ViewPager lays its pages side by side, so only the child whose left edge
				// equals the pager's scrollX, the page on screen, is printed.
				if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
					print(child);
				}
			}
		}
	}
}
