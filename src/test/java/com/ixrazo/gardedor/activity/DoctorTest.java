/*
 * Tests doctor browsing: the main screen's doctor tab narrowed by the hospital and department
 * popups, the doctor detail schedule with and without a login, and the followed-doctors list with
 * chat and unfollow. Row counts on header lists go through App.rows, while the doctor helper skips
 * the header to read a bean. One step points the static BaseBiz.Url at an address the test expects
 * to fail, and the finally block restores it so later tests reach the server again.
 */
package com.ixrazo.gardedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.biz.BaseBiz;
import com.ixrazo.gardedor.login.Activity_Login;
import com.ixrazo.gardedor.main.Activity_Main;
import com.ixrazo.gardedor.my.Activity_My_FollowList;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorTest {

	/**
	 * Adapter position 0 belongs to the list's header, so visible row n is read at position n + 1.
	 */
	private static String doctor(ListView list, int row) {
		return ((DepartmentDoctorBean) list.getAdapter().getItem(row + 1)).user_name;
	}

	@Test
	public void doctorsTabFiltersByHospitalAndDepartment() {
		Activity_Main main = App.start();
		main.findViewById(R.id.information).performClick();
		App.settle();
		ListView list = (ListView) main.findViewById(R.id.order_doctor_listview);
		// Five doctors show before any filter; hospital row 0 cuts the list to three, and left
		// department row 1 with right row 0 cuts it to one.
		assertEquals(5, App.rows(list));

		main.findViewById(R.id.choose_hospital_bton).performClick();
		App.until(() -> App.popup() instanceof ListView);
		App.click((ListView) App.popup(), 0);
		App.settle();
		assertEquals(3, App.rows(list));

		main.findViewById(R.id.choose_department_bton).performClick();
		App.settle();
		App.click((ListView) App.popup().findViewById(R.id.left_listview), 1);
		App.click((ListView) App.popup().findViewById(R.id.right_listview), 0);
		App.settle();
		assertEquals(1, App.rows(list));
		assertEquals("王芳", doctor(list, 0));
		// Position 1 is the first doctor below the header; the detail intent carries that doctor's
		// bean under "doctor_detail", expected to have id "3".
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DoctorDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", ((DepartmentDoctorBean) detail.getSerializableExtra("doctor_detail")).doctor_id);

		// BaseBiz.Url is a shared static, so the finally block puts it back even when the wait for
		// the network toast fails.
		String url = BaseBiz.Url;
		BaseBiz.Url = "127.0.0.1:9/";
		try {
			main.findViewById(R.id.choose_department_bton).performClick();
			App.until(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			BaseBiz.Url = url;
		}
	}

	@Test
	public void doctorDetailShowsTheScheduleAndBooksASlot() {
		DepartmentDoctorBean chosen = new DepartmentDoctorBean();
		chosen.doctor_id = "1";
		DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class,
				new Intent().putExtra("doctor_detail", chosen)).setup().get();
		App.settle();
		assertEquals("张明", ((TextView) detail.findViewById(R.id.home_newer_doctor_name)).getText().toString());
		assertEquals("主任医师", ((TextView) detail.findViewById(R.id.home_newer_doctor_title)).getText().toString());
		// While logged out, afternoon slot 1 starts nothing and morning slot 1 starts the login
		// screen.
		detail.findViewById(R.id.date_afternoon1).performClick();
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		detail.findViewById(R.id.date_morning1).performClick();
		assertEquals(Activity_Login.class.getName(), App.next(detail));

		App.login();
		// After App.login the detail screen is built again, and this second screen sends a slot
		// click to the booking form.
		detail = Robolectric.buildActivity(DoctorDetailActivity.class,
				new Intent().putExtra("doctor_detail", chosen)).setup().get();
		App.settle();
		// Moving to the next week and clicking evening slot 3 starts the booking form with the
		// evening day_time, the 200 price and the same doctor bean under "DDB".
		detail.findViewById(R.id.week_next_bton).performClick();
		detail.findViewById(R.id.date_night3).performClick();
		Intent book = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderDoctorAddpersonActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("晚上", book.getStringExtra("day_time"));
		assertEquals("200", book.getStringExtra("price"));
		assertEquals("1", ((DepartmentDoctorBean) book.getSerializableExtra("DDB")).doctor_id);
	}

	@Test
	public void followedDoctorsListAndUnfollow() {
		String uid = App.login();
		// The follow is added on the server before the list screen is built, because the screen
		// loads its rows during setup.
		App.server.doctors.followed(uid).add("1002");
		Activity_My_FollowList follows = Robolectric.buildActivity(Activity_My_FollowList.class,
				new Intent().putExtra("uid", uid)).setup().get();
		App.settle();
		ListView list = (ListView) follows.findViewById(R.id.followlist);
		assertEquals(1, list.getAdapter().getCount());
		App.click(list, 0);
		Intent chat = shadowOf(follows).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("李华", chat.getStringExtra("user_name"));

		// populateItems lays out the adapter's rows so getChildAt returns a real row; the row's
		// last child is the control the test presses to unfollow.
		shadowOf(list).populateItems();
		android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(0);
		row.getChildAt(row.getChildCount() - 1).performClick();
		App.settle();
		// Unfollowing removes the doctor both from the server's set and from the adapter, leaving
		// no rows.
		assertFalse(App.server.doctors.followed(uid).contains("1002"));
		assertEquals(0, list.getAdapter().getCount());
	}
}
