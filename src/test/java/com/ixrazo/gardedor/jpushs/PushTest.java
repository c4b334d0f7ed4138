/*
 * Robolectric tests of the push receiver. push() sends the same broadcast the push service would
 * send, carrying a message and a JSON extras string. The "type" in that string decides the
 * outcome: 1 opens order tracking, 2 opens a web page with the content id as its URL, 3 opens a
 * doctor, and 4 opens the discount list. opened() then sends the notification-opened broadcast
 * without extras, and the tests expect the screen chosen by the most recent message.
 */
package com.ixrazo.gardedor.jpushs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.DiscountListActivity;
import com.ixrazo.gardedor.activity.DoctorDetailActivity;
import com.ixrazo.gardedor.activity.OrderFollowActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@After
	public void noRegistrationId() {
		// registrationId is static, so it is reset after each test; otherwise a value set by one
		// test would be sent in later ones.
		JPushInterface.registrationId = "";
	}

	/** What the push service sends the app: a broadcast to its receiver. */
	private static void push(String action, String message, String extras) {
		Application app = RuntimeEnvironment.getApplication();
		// The category is the app's package name so the broadcast reaches the app's push receiver.
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extras));
		App.settle();
	}

	private static String extras(int type, String id) {
		// For example, type 3 and id "2" give {"dd":{"type":"3","content":{"id":"2"}}}.
		return "{\"dd\":{\"type\":\"" + type + "\",\"content\":{\"id\":\"" + id + "\"}}}";
	}

	private static Intent opened() {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void customMessageAlertsAndItsNotificationOpensTheOrder() {
		String uid = App.login();
		Map<String, Object> order = App.order(uid);
		App.server.orders.paid((String) order.get("order_no"));
		// Each test calls App.start() before pushing.
		App.start();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "订单已支付", extras(1, (String) order.get("id")));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// A received custom message must make the device vibrate.
		assertTrue(shadowOf(vibrator).isVibrating());

		Intent follow = opened();
		assertEquals(OrderFollowActivity.class.getName(), follow.getComponent().getClassName());
		OrderFollowActivity steps = Robolectric.buildActivity(OrderFollowActivity.class, follow).setup().get();
		App.settle();
		// Once the order is paid, its tracking screen lists two steps.
		assertEquals(2, ((ListView) steps.findViewById(R.id.order_zhuizong_)).getAdapter().getCount());
	}

	@Test
	public void notificationsOpenTheScreenTheyAreAbout() {
		App.login();
		App.start();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "名医推荐", extras(3, "2"));
		Intent doctor = opened();
		assertEquals(DoctorDetailActivity.class.getName(), doctor.getComponent().getClassName());
		DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, doctor).setup().get();
		App.settle();
		assertEquals("李华", ((TextView) detail.findViewById(R.id.home_newer_doctor_name)).getText().toString());

		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "新闻", extras(2, "http://app.example/news"));
		assertEquals("http://app.example/news", opened().getStringExtra("web_url"));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "送你诊疗金", extras(4, ""));
		assertEquals(DiscountListActivity.class.getName(), opened().getComponent().getClassName());
	}

	@Test
	public void startSendsTheRegistrationId() {
		String uid = App.login();
		JPushInterface.registrationId = "rid-42";
		App.start();
		// The token is sent after start and is not waited on there, so the test waits until the
		// user's push_token on the server equals the registration id.
		App.until(() -> "rid-42".equals(App.server.users.users.get(uid).get("push_token")));
	}
}
