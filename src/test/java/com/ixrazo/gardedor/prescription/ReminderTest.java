/*
 * Exercises the medicine-reminder and family-member screens under Robolectric against the
 * in-process App.server. Each test seeds state straight into the server's users and reminds
 * stores, then reads it back after driving the screens. Each test logs in with App.login first. It
 * then builds every following activity itself from the intent the previous screen started, because
 * Robolectric only records started activities. The AlarmManager shadow is how scheduled reminders
 * are counted and their broadcasts replayed, tying these screens to AlarmReceiver and
 * AlarmActivity. Results are checked on both sides: what the screen shows and what the server
 * stored.
 */
package com.ixrazo.gardedor.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.family.Activity_Family;
import com.ixrazo.gardedor.family.Activity_Family_Add;
import com.ixrazo.gardedor.main.Activity_Main;
import com.ixrazo.gardedor.my.Activity_My_Modify;
import com.my.switchbutton.UISwitchButton;
import com.my.timepicker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * Shadow of the application's AlarmManager; its getScheduledAlarms list is how the tests count
	 * the alarms the app set or cancelled.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** A reminder on the server for the user's default family member: twice a day, switched on. */
	private static String remind(String uid) {
		// Adds the member through the server's user store and keeps its id, so the seeded reminder
		// and later assertions share one family_id.
		String fid = App.server.users.addFamily(uid, "王芳", "110101195001011234", true);
		// The relationship, not the member's name, is what alarm texts and nick_name fields show,
		// which is why the tests expect 妈妈.
		App.server.users.member(uid, fid).put("relationship", "妈妈");
		List<Map<String, Object>> list = App.server.reminds.list(uid);
		// Pushes the reminder straight into this uid's list: id 7 with data_id 0 is what the edit
		// and older screens ask for, days 1 and times 2 go with the two remind times 08:00 and
		// 20:30, and start_on 1 marks it switched on.
		list.add(backend.Server.obj("id", "7", "uid", uid, "data_id", "0", "family_id", fid, "name", "王芳",
				"nick_name", "妈妈", "days", "1", "times", "2", "start_time", "2015_07-25", "start_on", "1",
				"medical_name", "阿司匹林", "c_on", "", "remind_cycle", java.util.Arrays.asList(
						backend.Server.obj("position", "1", "remind_time", "08:00"),
						backend.Server.obj("position", "2", "remind_time", "20:30"))));
		return fid;
	}

	@Test
	public void listOpensDetailAndDeletes() {
		String uid = App.login();
		remind(uid);
		Activiy_Prescription_RemindList list = Robolectric.buildActivity(Activiy_Prescription_RemindList.class)
				.setup().get();
		App.settle();
		ListView rows = (ListView) list.findViewById(R.id.remindlist);
		// Exactly the one seeded reminder must come back from the server.
		assertEquals(1, rows.getAdapter().getCount());
		App.click(rows, 0);
		// The detail screen is built from the recorded intent, so it gets the same extras the list
		// put in it.
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(Activity_Prescription_RemindInfo.class.getName(), detail.getComponent().getClassName());
		Activity_Prescription_RemindInfo info = Robolectric.buildActivity(Activity_Prescription_RemindInfo.class, detail)
				.setup().get();
		App.settle();
		assertEquals("阿司匹林", ((TextView) info.findViewById(R.id.medical_info_name_edit)).getText().toString());
		// The list's right-hand title button opens the add screen.
		list.findViewById(R.id.right_button).performClick();
		assertEquals(Activity_Prescription_RemindAdd.class.getName(), App.next(list));

		// populateItems lays the adapter's rows out as real child views so getChildAt can reach
		// them; the last child of a row acts as its delete control.
		shadowOf(rows).populateItems();
		ViewGroup row = (ViewGroup) rows.getChildAt(0);
		row.getChildAt(row.getChildCount() - 1).performClick();
		App.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deletion must reach both sides: the server's list and the adapter shown on screen.
		assertEquals(0, App.server.reminds.list(uid).size());
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void addAReminderWithItsAlarms() {
		String uid = App.login();
		String fid = remind(uid);
		// The seeded member is kept but its reminder dropped, so the reminder saved by this test
		// lands at index 0.
		App.server.reminds.list(uid).clear();
		Activity_Prescription_RemindAdd add = Robolectric.buildActivity(Activity_Prescription_RemindAdd.class).setup().get();
		App.settle();

		// The member is picked through Activity_Family started for a result: the test builds that
		// screen from the recorded intent, clicks its first row, and hands the result back to the
		// add screen by hand.
		add.findViewById(R.id.changepeople).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
		Activity_Family family = Robolectric.buildActivity(Activity_Family.class, asked.intent).setup().get();
		App.settle();
		App.click((ListView) family.findViewById(R.id.family), 0);
		shadowOf(add).receiveResult(asked.intent, shadowOf(family).getResultCode(), shadowOf(family).getResultIntent());
		assertEquals("妈妈", ((TextView) add.findViewById(R.id.nick_name)).getText().toString());

		add.findViewById(R.id.cycle_add).performClick();
		AlertDialog cycle = ShadowAlertDialog.getLatestAlertDialog();
		// The second choice of the cycle dialog gives two doses a day, so the times list grows to
		// two rows.
		cycle.findViewById(R.id.dialog_cycle_2).performClick();
		ListView times = (ListView) add.findViewById(R.id.addnotify_add);
		assertEquals(2, times.getAdapter().getCount());
		App.type(add, R.id.medical_name_add, "降压药");
		add.findViewById(R.id.submit_add).performClick();
		// Submitting with no times set yields one message per missing time, joined in a single
		// toast.
		assertEquals("请您填写第1次提醒时间请您填写第2次提醒时间", ShadowToast.getTextOfLatestToast());

		shadowOf(times).populateItems();
		// Wheel index equals the value picked: i 0 gives hour 8 and i 1 gives hour 20, each with
		// minute 5, which become the 08:05 and 20:05 checked after saving. Rows are laid out again
		// after each pick so the next row is reached in the current layout.
		for (int i = 0; i < 2; i++) {
			times.getChildAt(i).findViewById(R.id.time).performClick();
			AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
			((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(8 + 12 * i);
			((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(5);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			App.settle();
			shadowOf(times).populateItems();
		}
		((UISwitchButton) add.findViewById(R.id.start_on_add)).setChecked(true);
		App.doubleTapGuardExpires();
		add.findViewById(R.id.submit_add).performClick();
		// Times and medicine are filled in now, so the missing start date is what the submit
		// refuses next.
		assertEquals("请您填写开始时间", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.start_time_add).performClick();
		AlertDialog day = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) day.findViewById(R.id.day)).setCurrentItem(27);
		day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		String start = ((TextView) add.findViewById(R.id.start_time_add)).getText().toString();
		assertTrue(start.endsWith("-28"));
		App.doubleTapGuardExpires();
		add.findViewById(R.id.submit_add).performClick();
		// The screen finishing is the sign of a successful save.
		App.until(add::isFinishing);

		Map<String, Object> saved = App.server.reminds.list(uid).get(0);
		assertEquals("降压药", saved.get("medical_name"));
		assertEquals(fid, saved.get("family_id"));
		assertEquals("08:05", ((Map<?, ?>) ((List<?>) saved.get("remind_cycle")).get(0)).get("remind_time"));
		assertEquals("20:05", ((Map<?, ?>) ((List<?>) saved.get("remind_cycle")).get(1)).get("remind_time"));
		// One alarm is expected per remind time.
		assertEquals(2, alarms().getScheduledAlarms().size());
		// The server stores the start date as the same text the field showed.
		assertEquals(start, saved.get("start_time"));
		Activiy_Prescription_RemindList list = Robolectric.buildActivity(Activiy_Prescription_RemindList.class)
				.setup().get();
		App.settle();
		ListView rows = (ListView) list.findViewById(R.id.remindlist);
		// The list row shows the stored start date followed by 开始.
		assertEquals(start + "开始", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.start_time))
				.getText().toString());
	}

	@Test
	public void editAReminder() {
		String uid = App.login();
		String fid = remind(uid);
		// Two edits of the same reminder in a row: each save must replace it rather than add one,
		// so afterwards the first entry carries the last name, 钙片.
		for (String medicine : new String[] { "维生素", "钙片" }) {
			Activity_Prescription_RemindEdit edit = Robolectric.buildActivity(Activity_Prescription_RemindEdit.class,
					new Intent().putExtra("id", "7").putExtra("data_id", "0").putExtra("family_id", fid)).setup().get();
			App.settle();
			App.type(edit, R.id.medical_name_add, medicine);
			App.doubleTapGuardExpires();
			edit.findViewById(R.id.submit_add).performClick();
			App.until(edit::isFinishing);
		}
		assertEquals("钙片", App.server.reminds.list(uid).get(0).get("medical_name"));
		// Replays the broadcast of the first scheduled alarm, which shows the edit rescheduled the
		// alarms with the new medicine name.
		new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
				shadowOf(alarms().getScheduledAlarms().get(0).operation).getSavedIntent());
		AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertEquals("亲爱的妈妈该吃钙片了", ((TextView) alarm.findViewById(R.id.alarm_msg)).getText().toString());
	}

	@Test
	public void startSetsTheAlarmsAndLogoutCancelsThem() {
		String uid = App.login();
		remind(uid);
		// The seeding only writes to the server, so any alarms present after this call were set by
		// App.start from the server's reminders.
		App.start();
		List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
		assertEquals(2, set.size());
		// 86400000 ms is 24 hours, so each remind time repeats daily.
		assertEquals(86400000L, set.get(0).getIntervalMs());
		Intent fired = shadowOf(set.get(0).operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		// The broadcast carries the member's relationship and the medicine, the same extras
		// AlarmTest feeds in by hand.
		assertEquals("妈妈", fired.getStringExtra("familyname"));
		assertEquals("阿司匹林", fired.getStringExtra("medicalname"));

		Activity_My_Modify modify = Robolectric.buildActivity(Activity_My_Modify.class).setup().get();
		// Logging out must cancel every alarm that start set.
		modify.findViewById(R.id.logout).performClick();
		App.settle();
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void familyMembersAreAddedAndEdited() {
		String uid = App.login();
		Activity_Family family = Robolectric.buildActivity(Activity_Family.class).setup().get();
		App.settle();
		family.findViewById(R.id.add).performClick();
		Activity_Family_Add add = Robolectric.buildActivity(Activity_Family_Add.class,
				shadowOf(family).getNextStartedActivity()).setup().get();
		App.type(add, R.id.family_name, "张伟");
		App.type(add, R.id.relation, "爸爸");
		App.type(add, R.id.idcard, "110101196001011234");
		App.type(add, R.id.age, "66");
		App.type(add, R.id.cell, "13900001111");
		((ViewGroup) add.findViewById(R.id.sex)).getChildAt(1).performClick();
		add.findViewById(R.id.add).performClick();
		App.until(add::isFinishing);
		// Keeps the stored map itself; the asserts after the edit read this same object, so they
		// pass only if editing updates it in place.
		Map<String, Object> member = App.server.users.families.get(uid).get(0);
		assertEquals("爸爸", member.get("relationship"));
		assertEquals("0", member.get("sex"));

		family = Robolectric.buildActivity(Activity_Family.class).setup().get();
		App.settle();
		ListView list = (ListView) family.findViewById(R.id.family);
		shadowOf(list).populateItems();
		// Each family row has its own edit control, which opens Activity_Family_Add filled with
		// that member.
		list.getChildAt(0).findViewById(R.id.activity_add_person_edit).performClick();
		Activity_Family_Add edit = Robolectric.buildActivity(Activity_Family_Add.class,
				shadowOf(family).getNextStartedActivity()).setup().get();
		assertEquals("张伟", ((TextView) edit.findViewById(R.id.family_name)).getText().toString());
		App.type(edit, R.id.age, "67");
		edit.findViewById(R.id.add).performClick();
		App.until(edit::isFinishing);
		assertEquals("67", member.get("age"));
		// The sex, left untouched on the edit screen, must survive the save.
		assertEquals("0", member.get("sex"));
	}

	/** Confirms the date-and-time picker that the older reminder screen opened, at the given minute. */
	private static void pickMinute(int minute) {
		// Uses the min wheel of the older dialog, not the mins wheel of the newer time picker.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(R.id.min)).setCurrentItem(minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
	}

	@Test
	public void olderReminderScreenShowsOneAndAddsOne() {
		String uid = App.login();
		String fid = remind(uid);
		// type get with id, data_id and family_id makes the older screen show the seeded reminder.
		Activiy_Prescription_EditRemind shown = Robolectric.buildActivity(Activiy_Prescription_EditRemind.class,
				new Intent().putExtra("type", "get").putExtra("id", "7").putExtra("data_id", "0")
						.putExtra("family_id", fid)).setup().get();
		App.settle();
		assertEquals("妈妈", ((TextView) shown.findViewById(R.id.nick_name)).getText().toString());
		// days 1 and times 2 show as 1日2次, and start_on 1 turns the switch on.
		assertEquals("1日2次", ((TextView) shown.findViewById(R.id.cycle)).getText().toString());
		assertTrue(((UISwitchButton) shown.findViewById(R.id.start_on)).isChecked());

		// type add opens the same screen empty.
		Activiy_Prescription_EditRemind add = Robolectric.buildActivity(Activiy_Prescription_EditRemind.class,
				new Intent().putExtra("type", "add")).setup().get();
		App.settle();
		ListView times = (ListView) add.findViewById(R.id.addnotify);
		shadowOf(times).populateItems();
		// Each default time row gets minute 10 plus its index; the later check on the third entry
		// ending in :12 needs at least three rows.
		for (int i = 0; i < times.getAdapter().getCount(); i++) {
			times.getChildAt(i).findViewById(R.id.time).performClick();
			pickMinute(10 + i);
			shadowOf(times).populateItems();
		}
		add.findViewById(R.id.start_time).performClick();
		pickMinute(0);
		String start = ((TextView) add.findViewById(R.id.start_time)).getText().toString();
		App.type(add, R.id.medical_name_edit, "钙片");
		add.findViewById(R.id.submit).performClick();
		App.settle();
		// Index 1, because the seeded reminder stays at index 0.
		Map<String, Object> saved = App.server.reminds.list(uid).get(1);
		// The family is expected to be the seeded member even though the add intent named none.
		assertEquals(fid, saved.get("family_id"));
		assertEquals(start, saved.get("start_time"));
		assertTrue(((Map<?, ?>) ((List<?>) saved.get("remind_cycle")).get(2)).get("remind_time").toString().endsWith(":12"));
	}

	@Test
	public void prescriptionsListShowsTheRecords() {
		String uid = App.login();
		remind(uid);
		// Prescription records are kept per uid apart from the reminders; both entries here have
		// data_type 4 and must both be listed.
		App.server.reminds.records.put(uid, new java.util.ArrayList<>(java.util.Arrays.asList(
				backend.Server.obj("data_type", "4", "diagnosis_time", "2026-11-02", "disease_desc", "", "data_title", "处方",
						"files", java.util.Arrays.asList("pic/p1.jpg")),
				backend.Server.obj("data_type", "4", "diagnosis_time", "2026-12-01", "disease_desc", "", "data_title", "处方",
						"files", java.util.Arrays.asList("pic/p2.jpg")))));
		Activiy_Prescription_PrescriptionList list = Robolectric.buildActivity(
				Activiy_Prescription_PrescriptionList.class).setup().get();
		App.settle();
		ListView rows = (ListView) list.findViewById(R.id.prescriptionlist);
		assertEquals(2, rows.getAdapter().getCount());
		// Rows keep the server's order: row 1 shows the second record's diagnosis_time in its c_on
		// view.
		assertEquals("2026-12-01", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.c_on))
				.getText().toString());
	}
}
