/*
 * Robolectric tests of the doctor list, the doctor details page, complaints and the older fragment
 * tabs. Each test logs in, adds any extra data it needs to App.server, builds the screen, settles
 * it and checks rows and the intents the screen started. host() puts a fragment into a bare
 * FragmentActivity so tabs can be checked without their usual parent screen.
 */
package com.ixrazo.gardedor.consultdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Server;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.fragment.ChooseHospitalPartFragment;
import com.ixrazo.gardedor.fragment.OrderDoctorFragmentNew;
import com.ixrazo.gardedor.main.Fragment_Doctors;
import com.ixrazo.gardedor.main.Fragment_Home_New;
import com.ixrazo.gardedor.main.Fragment_My;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConsultDoctorTest {

	/**
	 * The list's adapter has one row before the first doctor, so doctor row n is read at position
	 * n + 1. The item click at position 1 below opens the first doctor in the same way.
	 */
	private static String name(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.user_name1)).getText()
				.toString();
	}

	/** A plain host activity showing the fragment, as the older tabs showed it. */
	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the add at once, so the fragment's views exist before settling and before any
		// findViewById on the host.
		host.getSupportFragmentManager().executePendingTransactions();
		App.settle();
		return host;
	}

	@Test
	public void doctorListByDepartmentOpensADoctor() {
		App.login();
		Activity_ConsultDoctor doctors = Robolectric.buildActivity(Activity_ConsultDoctor.class).setup().get();
		App.settle();
		ListView list = (ListView) doctors.findViewById(R.id.doctor_list);
		// Unfiltered, the list shows all five doctors.
		assertEquals(5, App.rows(list));
		assertEquals("张明", name(list, 0));

		doctors.findViewById(R.id.department_doctor).performClick();
		// Choosing entry 1 in the department popup narrows the list to a single doctor, whose
		// detail screen gets doctor_id "3".
		App.click((ListView) App.popup().findViewById(R.id.first), 1);
		App.settle();
		assertEquals(1, App.rows(list));
		assertEquals("王芳", name(list, 0));
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(doctors).getNextStartedActivity();
		assertEquals(Activity_ConsultDoctor_Details.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("doctor_id"));
	}

	@Test
	public void doctorPageFollowsShowsReviewsAndChats() {
		String uid = App.login();
		// The review is filed for review_uid "1001", the uid of the doctor the page shows, so it
		// appears in the page's evaluation list.
		App.server.reviews.reviews.add(Server.obj("id", "r1", "obj_id", "2", "review_uid", "1001", "review_content", "很专业",
				"uid", uid, "review_rate", "5", "type", "review", "category", "ask", "c_on", "2026-12-01", "name", "用户"));
		Activity_ConsultDoctor_Details page = Robolectric.buildActivity(Activity_ConsultDoctor_Details.class,
				new Intent().putExtra("doctor_id", "1")).setup().get();
		App.settle();
		assertEquals("张明", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
		page.findViewById(R.id.attention).performClick();
		App.settle();
		// The page is opened with doctor_id "1", but following records the doctor's uid "1001",
		// and the answers URL is built from that uid as well.
		assertTrue(App.server.doctors.followed(uid).contains("1001"));

		// The click handler is called directly with a null view, so it must not use its argument.
		page.onAnswers(null);
		Intent answers = shadowOf(page).getNextStartedActivity();
		assertEquals(WebView_ConsultDoctor_Answers.class.getName(), answers.getComponent().getClassName());
		assertTrue(answers.getStringExtra("url").endsWith("doctor/1001/answers"));
		// Only checks that the answers web screen builds from the intent.
		Robolectric.buildActivity(WebView_ConsultDoctor_Answers.class, answers).setup();

		ListView evaluation = (ListView) page.findViewById(R.id.evaluation);
		assertEquals(1, evaluation.getAdapter().getCount());
		View review = evaluation.getAdapter().getView(0, null, evaluation);
		assertEquals("用户", ((TextView) review.findViewById(R.id.name)).getText().toString());
		assertEquals("很专业", ((TextView) review.findViewById(R.id.user_name)).getText().toString());
		// Tapping a review opens the full evaluation list, built here from the intent the page
		// started.
		App.click(evaluation, 0);
		Activity_ConsultDoctor_EvaluationDetails all = Robolectric.buildActivity(
				Activity_ConsultDoctor_EvaluationDetails.class, shadowOf(page).getNextStartedActivity()).setup().get();
		App.settle();
		assertEquals(1, ((ListView) all.findViewById(R.id.evaluation)).getAdapter().getCount());

		page.findViewById(R.id.submit).performClick();
		assertEquals(ChatActivity.class.getName(), App.next(page));
	}

	@Test
	public void complaintIsSent() {
		String uid = App.login();
		Activity_ConsultDoctor_Complaint complaint = Robolectric.buildActivity(Activity_ConsultDoctor_Complaint.class,
				new Intent().putExtra("obj_id", "9").putExtra("review_uid", "1001")).setup().get();
		((CheckBox) complaint.findViewById(R.id.speed)).setChecked(true);
		complaint.findViewById(R.id.submit).performClick();
		App.settle();
		Map<String, Object> sent = App.server.reviews.reviews.get(App.server.reviews.reviews.size() - 1);
		assertEquals("complaint", sent.get("type"));
		assertEquals(uid, sent.get("uid"));
		assertTrue(sent.get("review_content").toString().contains("回复太慢"));
		// The screen finishes itself once the complaint has been sent.
		assertTrue(complaint.isFinishing());
	}

	@Test
	public void olderTabsShowWhatTheServerHolds() {
		String uid = App.login();
		FragmentActivity doctors = host(new Fragment_Doctors());
		assertEquals(5, App.rows((ListView) doctors.findViewById(R.id.doctor_list)));
		FragmentActivity my = host(new Fragment_My());
		assertEquals(App.server.users.users.get(uid).get("user_name"),
				((TextView) my.findViewById(R.id.name)).getText().toString());
		FragmentActivity home = host(new Fragment_Home_New());
		// The home tab shows three doctors in its horizontal strip, and each feature tile must
		// have an image set.
		assertEquals(3, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.doctor_scrollview)).getChildAt(0)).getChildCount());
		for (int tile : new int[] { R.id.doctor, R.id.prescription, R.id.data }) {
			assertNotNull(((ImageView) home.findViewById(tile)).getDrawable());
		}
		FragmentActivity parts = host(new ChooseHospitalPartFragment());
		assertEquals(4, ((ListView) parts.findViewById(R.id.department)).getAdapter().getCount());
		// This fragment is only required to build and settle without throwing.
		host(new OrderDoctorFragmentNew());
	}
}
