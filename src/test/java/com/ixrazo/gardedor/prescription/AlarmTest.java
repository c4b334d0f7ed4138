/*
 * Checks under Robolectric that a reminder broadcast reaches the screen. A broadcast with a family
 * member's name and a medicine name goes to AlarmReceiver, which must start AlarmActivity. That
 * screen shows a greeting built from both extras and plays its alarm sound. It finishes when OK is
 * pressed.
 */
package com.ixrazo.gardedor.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@Test
	public void alarmBroadcastShowsTheReminderUntilOk() {
		Application app = RuntimeEnvironment.getApplication();
		Intent alarm = new Intent(app, AlarmReceiver.class);
		alarm.putExtra("familyname", "妈妈");
		alarm.putExtra("medicalname", "阿司匹林");
		// onReceive is called directly, without the AlarmManager, and the activity it starts is
		// only recorded on the application's shadow.
		new AlarmReceiver().onReceive(app, alarm);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
		// The activity is built from the recorded intent, so it receives the same extras the
		// receiver put there.
		ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class, started).setup();
		AlarmActivity activity = controller.get();
		assertEquals("亲爱的妈妈该吃阿司匹林了", ((TextView) activity.findViewById(R.id.alarm_msg)).getText().toString());
		assertTrue(activity.alarmMusic.isPlaying());

		activity.findViewById(R.id.alarm_ok).performClick();
		assertTrue(activity.isFinishing());
	}
}
