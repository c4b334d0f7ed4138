/*
 * Covers the older diagnosis screens: the service booking form with its family, hospital,
 * department and half-day pickers, the doctor order step and its server refusal, the my-orders
 * list as both an activity and a fragment, and the process and message pages. As in the order
 * tests, each picker activity is built from the Intent the form queued, and its result is handed
 * back with receiveResult. The test then reads the server maps on App.server to check what was
 * booked.
 */
package com.ixrazo.gardedor.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.OrderMsgListActivity;
import com.ixrazo.gardedor.family.Activity_Family;
import com.ixrazo.gardedor.main.Fragment_Order;
import com.my.timepicker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	@Test
	public void serviceFormPicksTheMemberAndHalfDayAndGoesOn() {
		String uid = App.login();
		String fid = App.server.users.addFamily(uid, "王芳", "110101195001011234", true);
		// The member's relationship is what the form shows once the member is picked.
		App.server.users.member(uid, fid).put("relationship", "妈妈");
		Activity_Diagnosis_People form = Robolectric.buildActivity(Activity_Diagnosis_People.class).setup().get();
		App.settle();
		form.findViewById(R.id.getpeople).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		// Drains a plain started-activity entry so later reads see only newer Intents.
		shadowOf(form).getNextStartedActivity();
		Activity_Family family = Robolectric.buildActivity(Activity_Family.class, asked.intent).setup().get();
		App.settle();
		App.click((ListView) family.findViewById(R.id.family), 0);
		shadowOf(form).receiveResult(asked.intent, shadowOf(family).getResultCode(), shadowOf(family).getResultIntent());
		assertEquals("妈妈", ((TextView) form.findViewById(R.id.people)).getText().toString());
		form.findViewById(R.id.hospital_layout).performClick();
		asked = shadowOf(form).getNextStartedActivityForResult();
		Activity_Diagnosis_AllHospital hospitals = Robolectric.buildActivity(Activity_Diagnosis_AllHospital.class,
				asked.intent).setup().get();
		App.settle();
		App.click((ListView) hospitals.findViewById(R.id.hospital), 0);
		shadowOf(form).receiveResult(asked.intent, shadowOf(hospitals).getResultCode(),
				shadowOf(hospitals).getResultIntent());
		form.findViewById(R.id.department_layout).performClick();
		asked = shadowOf(form).getNextStartedActivityForResult();
		Activity_Diagnosis_AllDepartment departments = Robolectric.buildActivity(Activity_Diagnosis_AllDepartment.class,
				asked.intent).setup().get();
		App.settle();
		App.click((ListView) departments.findViewById(R.id.department), 0);
		App.click((ListView) departments.findViewById(R.id.child_department), 0);
		shadowOf(form).receiveResult(asked.intent, shadowOf(departments).getResultCode(),
				shadowOf(departments).getResultIntent());
		// The first hospital row and the first department and child department rows give 北京协和医院
		// and 心内科.
		assertEquals("北京协和医院", ((TextView) form.findViewById(R.id.gethospital)).getText().toString());
		assertEquals("心内科", ((TextView) form.findViewById(R.id.getdepartment)).getText().toString());
		// Two more queued entries from the pickers are drained before the next step is checked.
		shadowOf(form).getNextStartedActivity();
		shadowOf(form).getNextStartedActivity();

		form.findViewById(R.id.next).performClick();
		// Going on without a visit time is refused with a toast.
		assertEquals("请选择就诊时间", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.gettime).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		Calendar day = Calendar.getInstance();
		((WheelView) picker.findViewById(R.id.time)).setCurrentItem(0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		assertEquals(today, ((TextView) form.findViewById(R.id.gettime)).getText().toString());

		form.findViewById(R.id.next).performClick();
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(Activity_Diagnosis_Doctor.class.getName(), next.getComponent().getClassName());
		// The half day travels to the doctor step as "1" and is stored on the order as 上午.
		assertEquals("1", next.getStringExtra("day_time"));
		assertEquals(fid, next.getStringExtra("family_id"));

		Activity_Diagnosis_Doctor doctor = Robolectric.buildActivity(Activity_Diagnosis_Doctor.class, next).setup().get();
		doctor.findViewById(R.id.peopleplus).performClick();
		doctor.findViewById(R.id.dayplus).performClick();
		// A single press on each plus button reads 2 for both the people count and the day count.
		assertEquals("2", ((TextView) doctor.findViewById(R.id.getpeoplenumber)).getText().toString());
		assertEquals("2", ((TextView) doctor.findViewById(R.id.getdays)).getText().toString());
		App.type(doctor, R.id.getdescription, "腿脚不便");
		doctor.findViewById(R.id.agree).performClick();
		App.settle();
		Intent details = shadowOf(doctor).getNextStartedActivity();
		assertEquals(Activity_Diagnosis_Order_Details.class.getName(), details.getComponent().getClassName());
		Map<String, Object> order = App.server.orders.orders.get(details.getStringExtra("order_id"));
		assertEquals(uid, order.get("uid"));
		assertEquals("上午", order.get("day_time"));
		// The ids "1" and "11" belong to the first hospital row and the first child department row
		// picked above.
		assertEquals("1", order.get("hospital_id"));
		assertEquals("11", order.get("department_id"));
		assertEquals("1", order.get("appointment_type"));

		// the patient is removed meanwhile: the server refuses the booking, and the screen says so
		App.server.users.families.get(uid).clear();
		doctor = Robolectric.buildActivity(Activity_Diagnosis_Doctor.class, next).setup().get();
		doctor.findViewById(R.id.agree).performClick();
		App.settle();
		assertEquals("订单提交失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myOrdersListAndOpen() {
		String uid = App.login();
		Map<String, Object> order = App.order(uid);
		Activity_Diagnosis_MyOrder mine = Robolectric.buildActivity(Activity_Diagnosis_MyOrder.class).setup().get();
		App.settle();
		ListView list = (ListView) mine.findViewById(R.id.myorder_list);
		assertEquals(1, App.rows(list));
		// The single order sits at position 1, and the queued Intent marks it with isPay "1".
		list.performItemClick(null, 1, 0);
		Intent details = shadowOf(mine).getNextStartedActivity();
		assertEquals(order.get("id"), details.getStringExtra("order_id"));
		assertEquals("1", details.getStringExtra("isPay"));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment is hosted in a bare FragmentActivity under android.R.id.content.
		// executePendingTransactions runs the commit at once so its myorder_list exists before
		// settling.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Order()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		App.settle();
		assertEquals(1, App.rows((ListView) host.findViewById(R.id.myorder_list)));
	}

	@Test
	public void processPagesAndMessagesOpen() {
		App.login();
		Activity_Diagnosis_Process process = Robolectric.buildActivity(Activity_Diagnosis_Process.class).setup().get();
		App.settle();
		// Each process list holds two entries.
		assertEquals(2, ((ListView) process.findViewById(R.id.process_list1)).getAdapter().getCount());
		assertEquals(2, ((ListView) process.findViewById(R.id.process_list2)).getAdapter().getCount());
		// For the detail and message screens the test only checks that the activity can be built.
		assertTrue(Robolectric.buildActivity(Activity_Diagnosis_Process_Detail.class).setup().get() != null);
		assertTrue(Robolectric.buildActivity(OrderMsgListActivity.class).setup().get() != null);
	}
}
