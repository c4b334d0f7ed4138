/*
 * Tests the registration form and the patient records it books for. Patients are added, chosen and
 * deleted through the person list and editor, the main screen's form is filled from hospital,
 * department and calendar pickers, and a second form shows what happens when a patient is edited
 * and then another is picked. Pickers run as real activities via pick and answer, or are answered
 * directly via reply. Robolectric records a for-result launch in both its for-result and plain
 * started-activity lists, so each helper drains both, which lets a later getNextStartedActivity
 * see only the launch under test.
 */
package com.ixrazo.gardedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.RelationPersonBean;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_AllDepartment;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_AllHospital;
import com.ixrazo.gardedor.main.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/** Opens the picker the screen asked for, lets the test choose, and hands the result back. */
	private static <T extends Activity> T pick(Activity asker, Class<T> type) {
		// peek leaves the request queued for answer, which consumes it when the picker's result is
		// delivered.
		ShadowActivity.IntentForResult asked = shadowOf(asker).peekNextStartedActivityForResult();
		assertEquals(type.getName(), asked.intent.getComponent().getClassName());
		T picker = Robolectric.buildActivity(type, asked.intent).setup().get();
		App.settle();
		return picker;
	}

	private static void answer(Activity asker, Activity picker) {
		ShadowActivity.IntentForResult asked = shadowOf(asker).getNextStartedActivityForResult();
		// The same launch is also in the plain started list; dropping it here lets the null check
		// before the promise box hold.
		shadowOf(asker).getNextStartedActivity();
		shadowOf(asker).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		App.settle();
	}

	/** Taps a button of the form and hands it the answer its picker gives. */
	private static void reply(Activity form, int button, int code, Intent answer) {
		form.findViewById(button).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(asked.intent, code, answer);
	}

	/**
	 * Depth-first, in child order: the first TextView whose text equals the string wins, and null
	 * comes back when none does.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void patientsAreAddedChosenAndDeleted() {
		String uid = App.login();
		PersonListActivity list = Robolectric.buildActivity(PersonListActivity.class,
				new Intent().putExtra("tag", "33")).setup().get();
		App.settle();
		list.findViewById(R.id.add_person_bton).performClick();
		AddUpdatePersonInfoActivity add = Robolectric.buildActivity(AddUpdatePersonInfoActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		App.type(add, R.id.activity_add_person_info_name, "王小明");
		// A ten-character ID number is refused with a toast; the eighteen-character one is
		// accepted and the editor finishes once saved.
		App.type(add, R.id.activity_add_person_info_ID, "1101011990");
		add.findViewById(R.id.title_bar_right).performClick();
		assertEquals("请填写正确的身份证号码", ShadowToast.getTextOfLatestToast());
		App.type(add, R.id.activity_add_person_info_ID, "11010119900307123X");
		add.findViewById(R.id.title_bar_right).performClick();
		App.until(add::isFinishing);
		// The new patient is the uid's first family record.
		Map<String, Object> added = App.server.users.families.get(uid).get(0);
		assertEquals("王小明", added.get("user_name"));

		list = Robolectric.buildActivity(PersonListActivity.class, new Intent().putExtra("tag", "33")).setup().get();
		App.settle();
		ListView rows = (ListView) list.findViewById(R.id.activity_add_person_listview);
		// Choosing row 0 finishes the list with result code 333 and the person under
		// "ORDER_PERSON", and makes that record the default ("1").
		shadowOf(rows).populateItems();
		rows.getChildAt(0).findViewById(R.id.activity_add_person_bton).performClick();
		App.until(list::isFinishing);
		assertEquals(333, shadowOf(list).getResultCode());
		assertEquals("王小明", ((RelationPersonBean) shadowOf(list).getResultIntent()
				.getSerializableExtra("ORDER_PERSON")).user_name);
		assertEquals("1", added.get("is_default"));

		// The editor is given a hand-built person with the record's fid and ADD_UPDATE "2";
		// deleting finishes it with code 55 and leaves the uid with no family records.
		RelationPersonBean person = new RelationPersonBean();
		person.fid = (String) added.get("fid");
		person.user_name = "王小明";
		person.identity_card = "11010119900307123X";
		AddUpdatePersonInfoActivity edit = Robolectric.buildActivity(AddUpdatePersonInfoActivity.class,
				new Intent().putExtra("ADD_UPDATE", "2").putExtra("PERSON", person).putExtra("activityID", ""))
				.setup().get();
		edit.findViewById(R.id.activity_addupdate_delete).performClick();
		App.until(edit::isFinishing);
		assertEquals(55, shadowOf(edit).getResultCode());
		assertEquals(0, App.server.users.families.get(uid).size());
	}

	@Test
	public void registrationFormIsFilledAndSubmitted() {
		String uid = App.login();
		App.server.users.addFamily(uid, "李四", "110101198001011234", true);
		Activity_Main main = App.start();
		main.findViewById(R.id.community).performClick();
		App.settle();

		// Paying before choosing a hospital stops at the hospital toast.
		main.findViewById(R.id.cost_pay).performClick();
		assertEquals("请选择医院", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.all_type_person_hospital).performClick();
		Activity_Diagnosis_AllHospital hospitals = pick(main, Activity_Diagnosis_AllHospital.class);
		App.click((ListView) hospitals.findViewById(R.id.hospital), 0);
		answer(main, hospitals);
		assertEquals("北京协和医院", ((TextView) main.findViewById(R.id.all_type_choose_hospital_show)).getText().toString());

		main.findViewById(R.id.all_type_person_part).performClick();
		Activity_Diagnosis_AllDepartment departments = pick(main, Activity_Diagnosis_AllDepartment.class);
		App.click((ListView) departments.findViewById(R.id.department), 0);
		ListView children = (ListView) departments.findViewById(R.id.child_department);
		// Child row 1 is read through the adapter, since the ListView has no laid-out rows;
		// choosing it makes the form send department_id "12".
		assertEquals("消化内科", ((TextView) children.getAdapter().getView(1, null, children).findViewById(R.id.name))
				.getText().toString());
		App.click(children, 1);
		answer(main, departments);
		assertEquals("消化内科", ((TextView) main.findViewById(R.id.all_type_choose_part_show)).getText().toString());

		main.findViewById(R.id.all_type_person_time).performClick();
		CalendarActivity calendar = pick(main, CalendarActivity.class);
		// The calendar opens on the current month; the target is three days later, and when that
		// crosses a month boundary (the 30th of a 31-day month gives the 2nd), the header differs
		// and the right arrow moves on.
		Calendar day = Calendar.getInstance();
		TextView shown = (TextView) calendar.findViewById(R.id.calendarCenter);
		assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月", shown.getText().toString());
		day.add(Calendar.DATE, 3);
		if (!shown.getText().toString().equals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月")) {
			calendar.findViewById(R.id.calendarRight).performClick();
		}
		// The day number is matched as text within the calendar view, and the first view whose
		// text matches is clicked.
		withText(calendar.findViewById(R.id.calendar), String.valueOf(day.get(Calendar.DATE))).performClick();
		calendar.findViewById(R.id.afternoon).performClick();
		calendar.findViewById(R.id.title_bar_right).performClick();
		answer(main, calendar);

		App.type(main, R.id.input_phone_num, "13912345678");
		main.findViewById(R.id.cost_pay).performClick();
		// With the promise box unchecked, the form only shows a toast and starts no activity.
		assertEquals("请确认易康承诺", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		((CheckBox) main.findViewById(R.id.gardedor_promise_agree)).setChecked(true);
		main.findViewById(R.id.cost_pay).performClick();
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderIsokActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("李四", order.getStringExtra("user_name"));
		assertEquals("1", order.getStringExtra("hospital_id"));
		assertEquals("12", order.getStringExtra("department_id"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), order.getStringExtra("appointment_time"));
		assertEquals("下午", order.getStringExtra("day_time"));
		assertEquals("13912345678", order.getStringExtra("mobile"));
		// No doctor was chosen, so the intent has no doctor extra or a null one.
		assertFalse(order.hasExtra("doctor") && order.getSerializableExtra("doctor") != null);
	}

	/** The patient a registration form shows. */
	private static String shown(Activity form) {
		// getView builds the first row directly, so the text is read without laying the list out.
		ListView list = (ListView) form.findViewById(R.id.listview);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_text)).getText().toString();
	}

	/** Saves the editor the form opened, with a new name for its patient. */
	private static AddUpdatePersonInfoActivity rename(Intent editing, String name) {
		AddUpdatePersonInfoActivity editor = Robolectric.buildActivity(AddUpdatePersonInfoActivity.class, editing)
				.setup().get();
		App.type(editor, R.id.activity_add_person_info_name, name);
		editor.findViewById(R.id.title_bar_right).performClick();
		App.until(editor::isFinishing);
		return editor;
	}

	@Test
	public void anEditedPatientThenAPickedOneIsBookedFor() {
		String uid = App.login();
		String fid = App.server.users.addFamily(uid, "李四", "110101198001011234", true);
		String other = App.server.users.addFamily(uid, "王五", "110101197001011234", false);
		Activity_Main main = App.start();
		main.findViewById(R.id.order_register_icon).performClick();
		Activity first = Robolectric.buildActivity(AllTypeOrderRegisterActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		App.settle();
		first.findViewById(R.id.order_register_show_person_info).performClick();
		// After the rename, the editor starts a new form whose "ORDER_PERSON" is the default
		// patient, who must appear with the new name.
		Intent form = shadowOf(rename(shadowOf(first).getNextStartedActivity(), "李四四")).getNextStartedActivity();
		assertEquals(fid, ((RelationPersonBean) form.getSerializableExtra("ORDER_PERSON")).fid);
		// The controller is kept so the form can be paused while its picker runs and resumed once
		// its answer is delivered.
		ActivityController<AllTypeOrderRegisterActivity> shownForm = Robolectric.buildActivity(
				AllTypeOrderRegisterActivity.class, form).setup();
		Activity second = shownForm.get();
		App.settle();
		assertEquals("李四四", shown(second));

		second.findViewById(R.id.all_type_order_register_add_person).performClick();
		shownForm.pause();
		PersonListActivity people = pick(second, PersonListActivity.class);
		ListView rows = (ListView) people.findViewById(R.id.activity_add_person_listview);
		shadowOf(rows).populateItems();
		((View) withText(rows, "王五").getParent()).findViewById(R.id.activity_add_person_bton).performClick();
		App.until(people::isFinishing);
		answer(second, people);
		shownForm.resume();
		// Checked after resume, so the form must show the picked patient after both the result and
		// the resume.
		assertEquals("王五", shown(second));
		second.findViewById(R.id.order_register_show_person_info).performClick();
		assertEquals("王五", ((RelationPersonBean) shadowOf(second).getNextStartedActivity()
				.getSerializableExtra("PERSON")).user_name);

		// Hand-made answers with result codes 88, 77 and 99 fill hospital, department and time
		// without building the pickers.
		reply(second, R.id.all_type_person_hospital, 88, new Intent().putExtra("hospitalid", "1")
				.putExtra("hospitalname", "北京协和医院"));
		reply(second, R.id.all_type_person_part, 77, new Intent().putExtra("departmentid", "11")
				.putExtra("departmentname", "心内科"));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 3);
		reply(second, R.id.all_type_person_time, 99, new Intent().putExtra("data",
				new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())).putExtra("noon", "上午"));
		App.settle();
		App.type(second, R.id.input_phone_num, "13912345678");
		((CheckBox) second.findViewById(R.id.gardedor_promise_agree)).setChecked(true);
		second.findViewById(R.id.cost_pay).performClick();
		// The confirm screen places the order, which must be for the picked patient, not the
		// default one.
		Robolectric.buildActivity(OrderIsokActivity.class, shadowOf(second).getNextStartedActivity()).setup();
		App.settle();
		assertEquals(other, App.server.orders.orders.values().stream().filter(o -> uid.equals(o.get("uid")))
				.findFirst().get().get("family_id"));

		// On the main screen's form the editor runs for a result, and the form shows the new name
		// once that result is delivered.
		main.findViewById(R.id.community).performClick();
		App.settle();
		main.findViewById(R.id.order_register_show_person_info).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		AddUpdatePersonInfoActivity editor = rename(asked.intent, "王五五");
		shadowOf(main).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("王五五", shown(main));
	}
}
