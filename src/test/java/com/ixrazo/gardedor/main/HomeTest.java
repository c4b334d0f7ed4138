/*
 * Checks the home tab against the data App.server serves: three recommended doctors, two banners
 * and a version record. Banners and list rows open their target screens with the chosen item
 * passed as an intent extra, which is where doctor ids are checked. Shortcuts that need an account
 * lead to the login screen until App.login has run. After that, a fresh App.start shows the
 * signed-in targets.
 */
package com.ixrazo.gardedor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.AllTypeOrderRegisterActivity;
import com.ixrazo.gardedor.activity.DoctorDetailActivity;
import com.ixrazo.gardedor.activity.OrderServiceActivity;
import com.ixrazo.gardedor.activity.ScreenHospitalActivity;
import com.ixrazo.gardedor.activity.SearchActivity;
import com.ixrazo.gardedor.activity.WebViewActivity;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.login.Activity_Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsBannersAndRecommendedDoctors() {
		Activity_Main main = App.start();
		ListView doctors = (ListView) main.findViewById(R.id.home_newer_doctor_list);
		assertEquals(3, doctors.getAdapter().getCount());
		ViewPager banner = (ViewPager) main.findViewById(R.id.adv_pager);
		assertEquals(2, banner.getAdapter().getCount());
		// The first banner carries a doctor, so clicking it opens the doctor detail for doctor 1.
		banner.getChildAt(0).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(DoctorDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", ((DepartmentDoctorBean) opened.getSerializableExtra("doctor_detail")).doctor_id);
		// The pager is moved to the second banner and settled before that child is clicked; this
		// banner is a link opened in WebViewActivity.
		banner.setCurrentItem(1);
		App.settle();
		banner.getChildAt(1).performClick();
		opened = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://127.0.0.1/news", opened.getStringExtra("web_url"));

		// Clicking the row at position 1 must open doctor 2 with its name in the serialized bean.
		doctors.performItemClick(doctors.getChildAt(1), 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DoctorDetailActivity.class.getName(), detail.getComponent().getClassName());
		DepartmentDoctorBean doctor = (DepartmentDoctorBean) detail.getSerializableExtra("doctor_detail");
		assertEquals("2", doctor.doctor_id);
		assertEquals("李华", doctor.user_name);
	}

	@Test
	public void updatePromptOnlyWhenTheServerKnowsANewerVersion() {
		App.start();
		// With the server's default version record, no update dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		App.server.home.version().put("version_code", "2");
		try {
			App.start();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(prompt.isShowing());
			assertEquals("目前有新版本发布，是否更新?", shadowOf(prompt).getMessage().toString());
		} finally {
			// App.server is reached through a static field and shared with later tests, so the
			// version is put back even when an assertion fails.
			App.server.home.version().put("version_code", "1");
		}
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		Activity_Main main = App.start();
		main.findViewById(R.id.right_layout).performClick();
		assertEquals(SearchActivity.class.getName(), App.next(main));
		main.findViewById(R.id.doctor_register_icon).performClick();
		assertEquals(ScreenHospitalActivity.class.getName(), App.next(main));
		// Signed out, both of these shortcuts start the login screen instead of their own screens.
		main.findViewById(R.id.order_register_icon).performClick();
		assertEquals(Activity_Login.class.getName(), App.next(main));
		main.findViewById(R.id.doctor_service_icon).performClick();
		assertEquals(Activity_Login.class.getName(), App.next(main));
		// The left title button asks for confirmation, showing the hotline number, instead of
		// dialing at once.
		main.findViewById(R.id.title_bar_left1).performClick();
		assertEquals("确认拨打咨询电话？\n4000 123456",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// more starts nothing; it switches the main pager to page 2.
		main.findViewById(R.id.more).performClick();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

		// After signing in, a new main screen is started so the same two shortcuts reach their own
		// screens.
		App.login();
		main = App.start();
		main.findViewById(R.id.order_register_icon).performClick();
		assertEquals(AllTypeOrderRegisterActivity.class.getName(), App.next(main));
		main.findViewById(R.id.doctor_service_icon).performClick();
		assertEquals(OrderServiceActivity.class.getName(), App.next(main));
	}
}
