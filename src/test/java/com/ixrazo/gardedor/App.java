/*
 * Test helpers for Robolectric tests against the backend Server. They poll the main looper until a
 * condition holds or a fixed time passes, open the main activity once the banner list has loaded,
 * create users and mark them logged in through the app's shared preferences, and drive fields,
 * list rows, popups and order creation. phones is a counter shared across a run, so each login
 * gets a distinct phone number.
 */
package com.ixrazo.gardedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import backend.Server;

import com.ixrazo.gardedor.activity.OrderIsokActivity;
import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.main.Activity_Main;
import com.ixrazo.gardedor.util.ClickUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the backend's replies, starting the app, logging in. */
public class App {
	/**
	 * A single Server from Server.get(), so every test sees the same stored users and orders.
	 */
	public static final Server server = Server.get();
	private static int phones = 0;

	/** Lets Volley's threads and the main looper run until the condition holds (at most 5 s). */
	public static void until(BooleanSupplier condition) {
		// 250 rounds of 20 ms give roughly 5 s; the condition is checked after each idle, so
		// replies posted to the main thread have already run.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("timed out waiting for the app");
	}

	/** Lets pending replies arrive: the main looper runs for a short while. */
	public static void settle() {
		// About 15 × 20 ms = 300 ms; the final idle runs whatever was posted during the last
		// sleep.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app as a device starts it: the banner reply first, then the launcher screen. */
	public static Activity_Main start() {
		// Building Activity_Main before picsList fills would show the screen without its banner
		// data.
		until(() -> !MyApplication.picsList.isEmpty());
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		settle();
		return main;
	}

	/** A new user on the server, logged in on the device as the app keeps it; returns the uid. */
	public static String login() {
		// The third call gives "13800000003"; after 9999 logins the number grows past eleven
		// digits.
		String phone = "1380000" + String.format("%04d", ++phones);
		String uid = server.users.addUser(phone, "123456", "用户" + phones);
		// commit writes synchronously, so screens built afterwards read the logged-in state.
		RuntimeEnvironment.getApplication().getSharedPreferences("hx_info", Context.MODE_PRIVATE).edit()
				.putString("uid", uid).putBoolean("isLogin", true).putString("name", "用户" + phones).commit();
		return uid;
	}

	/** Types into a field as a person does: the field takes the focus first. */
	public static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		// The shadow's focus is set as well, since requestFocus alone may not update what the
		// activity reports as focused.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	/** Taps a row of a list. */
	public static void click(AbsListView list, int position) {
		// getView with no convert view builds a fresh row just to pass as the clicked view.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	/** How many rows of data a list shows (header and footer rows left out). */
	public static int rows(ListView list) {
		// Example: an adapter count of 12 with one header and one footer gives 10.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** What the popup window shown last holds; null before any is shown. */
	public static View popup() {
		android.widget.PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return latest == null ? null : latest.getContentView();
	}

	/** An order of the user's default patient for doctor 1, made as the app's confirm screen makes it. */
	public static Map<String, Object> order(String uid) {
		String fid = server.users.addFamily(uid, "李四", "110101198001011234", true);
		DepartmentDoctorBean doctor = new DepartmentDoctorBean();
		doctor.doctor_id = "1";
		Calendar day = Calendar.getInstance();
		// The appointment date is two days after today.
		day.add(Calendar.DATE, 2);
		Robolectric.buildActivity(OrderIsokActivity.class, new Intent().putExtra("family_id", fid)
				.putExtra("hospital_id", "1").putExtra("department_id", "11").putExtra("appointment_type", "4")
				.putExtra("appointment_time", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()))
				.putExtra("doctor", doctor).putExtra("mobile", "13912345678").putExtra("day_time", "上午")).setup();
		settle();
		// Returns the first stored order whose uid matches, in the order the server's map
		// iterates.
		for (Map<String, Object> order : server.orders.orders.values()) {
			if (uid.equals(order.get("uid"))) {
				return order;
			}
		}
		throw new AssertionError("no order was made");
	}

	/** The app's 3-second double-tap guard (util/ClickUtil) runs out, as if that time had passed. */
	public static void doubleTapGuardExpires() {
		try {
			java.lang.reflect.Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
			lastClick.setAccessible(true);
			// setLong on null works because the field is static; 0 makes the last click look long
			// past.
			lastClick.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen that the activity started last, by class name. */
	public static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// An explicit intent gives its class name and an implicit one its action; null means
		// nothing was started.
		return intent == null ? null : intent.getComponent() == null ? intent.getAction()
				: intent.getComponent().getClassName();
	}
}
