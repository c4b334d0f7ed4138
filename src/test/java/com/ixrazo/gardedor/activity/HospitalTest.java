/*
 * Tests the hospital screens: the filtered hospital list with its address, category and sort
 * controls, the department-to-doctor drill-down on a hospital's detail, search across doctors and
 * hospitals, and two simpler list screens. Pickers are built from the request the screen recorded,
 * and answer hands the picker's result back to the screen, mimicking a real return. List rows are
 * counted with App.rows, and the hospital helper skips the header row when reading beans.
 */
package com.ixrazo.gardedor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.bean.HospitalBean;
import com.ixrazo.gardedor.bean.SearchHDBean;
import com.ixrazo.gardedor.main.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HospitalTest {

	/**
	 * Consumes the most recent plain launch, checks it targets the expected class, and builds and
	 * settles that activity from the same intent.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		App.settle();
		return activity;
	}

	/** Passes a picker's result back to the screen that asked for it. */
	private static void answer(Activity asker, Activity picker) {
		// Consumes the screen's for-result request and delivers the picker's result code and
		// intent against it, as the system would when the picker finishes.
		Intent request = shadowOf(asker).getNextStartedActivityForResult().intent;
		shadowOf(asker).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		App.settle();
	}

	/**
	 * Position 0 is the header, so hospital row n is read at adapter position n + 1.
	 */
	private static String hospital(ListView list, int row) {
		return ((HospitalBean) list.getAdapter().getItem(row + 1)).name;
	}

	@Test
	public void hospitalListFiltersAndOpensADetail() {
		Activity_Main main = App.start();
		main.findViewById(R.id.doctor_register_icon).performClick();
		ScreenHospitalActivity screen = open(main, ScreenHospitalActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.screen_hospital_listview);
		// Three hospitals show before any filter is chosen.
		assertEquals(3, App.rows(list));

		screen.findViewById(R.id.title_button_first).performClick();
		// peek leaves the request queued, so answer can consume it afterwards and match the result
		// to it.
		AddressListActivity address = Robolectric.buildActivity(AddressListActivity.class,
				shadowOf(screen).peekNextStartedActivityForResult().intent).setup().get();
		App.settle();
		// Left row 0 then right row 0 of the address picker narrows the list to two hospitals.
		App.click((ListView) address.findViewById(R.id.pop_listview_left1), 0);
		App.click((ListView) address.findViewById(R.id.pop_listview_right1), 0);
		answer(screen, address);
		assertEquals(2, App.rows(list));

		screen.findViewById(R.id.title_button_third).performClick();
		HospitalCategoryListActivity category = Robolectric.buildActivity(HospitalCategoryListActivity.class,
				shadowOf(screen).peekNextStartedActivityForResult().intent).setup().get();
		App.settle();
		// Category row 3 leaves a single hospital; category row 0, picked below, is followed by
		// the sort popup, after which both hospitals are expected in the order asserted.
		App.click((ListView) category.findViewById(R.id.hospital_category_listview), 3);
		answer(screen, category);
		assertEquals(1, App.rows(list));
		assertEquals("北京中医医院", hospital(list, 0));

		screen.findViewById(R.id.title_button_third).performClick();
		category = Robolectric.buildActivity(HospitalCategoryListActivity.class,
				shadowOf(screen).peekNextStartedActivityForResult().intent).setup().get();
		App.settle();
		App.click((ListView) category.findViewById(R.id.hospital_category_listview), 0);
		answer(screen, category);
		screen.findViewById(R.id.title_button_second).performClick();
		App.popup().findViewById(R.id.job_archiater).performClick();
		App.settle();
		assertEquals("北京协和医院", hospital(list, 0));
		assertEquals("北京中医医院", hospital(list, 1));

		// Position 2 is the second data row; its detail is started with that hospital's bean under
		// the key "DOCTOR", expected to have id "2".
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(HospitalDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((HospitalBean) detail.getSerializableExtra("DOCTOR")).id);
	}

	@Test
	public void detailListsADepartmentsDoctors() {
		// Only the id is set; the detail screen loads departments and doctors for hospital 1
		// itself.
		HospitalBean hospital = new HospitalBean();
		hospital.id = "1";
		HospitalDetailActivity detail = Robolectric.buildActivity(HospitalDetailActivity.class,
				new Intent().putExtra("DOCTOR", hospital)).setup().get();
		App.settle();
		ListView parents = (ListView) detail.findViewById(R.id.parent_department);
		// Two parent departments; picking parent 1 shows one child, and picking that child lists
		// one doctor, reached at position 1 below the header.
		assertEquals(2, parents.getAdapter().getCount());
		App.click(parents, 1);
		ListView children = (ListView) detail.findViewById(R.id.child_department);
		assertEquals(1, children.getAdapter().getCount());
		App.click(children, 0);
		App.settle();
		ListView doctors = (ListView) detail.findViewById(R.id.hospital_detail_doctor_list);
		assertEquals(1, App.rows(doctors));
		doctors.performItemClick(null, 1, 0);
		DepartmentDoctorBean doctor = (DepartmentDoctorBean) shadowOf(detail).getNextStartedActivity()
				.getSerializableExtra("doctor_detail");
		assertEquals("王芳", doctor.user_name);
	}

	@Test
	public void searchFindsDoctorsAndHospitals() {
		Activity_Main main = App.start();
		main.findViewById(R.id.right_layout).performClick();
		SearchActivity search = open(main, SearchActivity.class);
		((SearchView) search.findViewById(R.id.searchview)).setQuery("北京", true);
		App.settle();
		ListView results = (ListView) search.findViewById(R.id.search_reslut_listview);
		// Six result rows mix both kinds: row 1 is a doctor and opens the doctor detail, while row
		// 5 is a hospital and opens the hospital detail with id "1".
		assertEquals(6, App.rows(results));
		SearchHDBean first = (SearchHDBean) results.getAdapter().getItem(1);
		assertEquals("张明", first.user_name);
		results.performItemClick(null, 1, 0);
		assertEquals(DoctorDetailActivity.class.getName(), App.next(search));
		results.performItemClick(null, 5, 0);
		Intent hospital = shadowOf(search).getNextStartedActivity();
		assertEquals(HospitalDetailActivity.class.getName(), hospital.getComponent().getClassName());
		assertEquals("1", ((HospitalBean) hospital.getSerializableExtra("DOCTOR")).id);
	}

	@Test
	public void olderHospitalScreensListAndSearch() {
		// HospitalListActivity lists all three hospitals; SearchHospitalListActivity, given a name
		// fragment, lists only the one hospital whose name matches.
		HospitalListActivity all = Robolectric.buildActivity(HospitalListActivity.class).setup().get();
		App.settle();
		assertEquals(3, App.rows((ListView) all.findViewById(R.id.activity_hospital_list_listview)));

		SearchHospitalListActivity found = Robolectric.buildActivity(SearchHospitalListActivity.class,
				new Intent().putExtra("hospital_name", "中医")).setup().get();
		App.settle();
		ListView list = (ListView) found.findViewById(R.id.activity_hospital_list_listview);
		assertEquals(1, App.rows(list));
		assertEquals("北京中医医院", ((HospitalBean) list.getAdapter().getItem(1)).name);
	}
}
