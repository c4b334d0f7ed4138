/*
 * Robolectric tests of the case-records screen. open() logs in, adds one family member and three
 * records to the server for that user, builds CaseDataActivity and settles it. The tests then
 * drive clicks, read rows built by the list adapters, and check what the server stored through
 * savedFiles. Records with data_type "1" fill the case list and the one with "2" fills the report
 * list, so each test starts with two case rows and one report row.
 */
package com.ixrazo.gardedor.caseData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.Server;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.caseData.describe.CaseDataDescribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * The records list is a mutable ArrayList keyed by the logged-in uid, so a save from the
	 * screen can append to it and savedFiles can read the new entry at the end.
	 */
	private static CaseDataActivity open() {
		String uid = App.login();
		String fid = App.server.users.addFamily(uid, "王芳", "110101195001011234", true);
		App.server.users.member(uid, fid).put("relationship", "妈妈");
		App.server.reminds.records.put(uid, new ArrayList<>(Arrays.asList(
				Server.obj("data_type", "1", "diagnosis_time", "2026-11-02", "disease_desc", "咳嗽一周", "data_title", "初诊",
						"files", Arrays.asList("pic/x1.jpg", "pic/talk.mp3", "pic/clip.mp4")),
				Server.obj("data_type", "1", "diagnosis_time", "2026-11-20", "disease_desc", "复查", "data_title", "复诊",
						"files", Arrays.asList("pic/x2.jpg")),
				Server.obj("data_type", "2", "diagnosis_time", "2026-11-03", "disease_desc", "血常规", "data_title", "化验单",
						"files", Arrays.asList("pic/blood.png")))));
		CaseDataActivity records = Robolectric.buildActivity(CaseDataActivity.class).setup().get();
		App.settle();
		return records;
	}

	/**
	 * Counts the attachment cells in one strip of a row (photos, recordings or videos): the
	 * strip's first child holds one child view per file.
	 */
	private static int cells(View row, int strip) {
		return ((ViewGroup) ((ViewGroup) row.findViewById(strip)).getChildAt(0)).getChildCount();
	}

	@Test
	public void recordsShowTheirAttachmentsAndOpenTheirScreens() {
		CaseDataActivity records = open();
		ListView cases = (ListView) records.findViewById(R.id.item_case_data_info_list);
		assertEquals(2, cases.getAdapter().getCount());
		// Position 1 is the second case record, which has only one jpg, so its video strip must be
		// empty.
		View row = cases.getAdapter().getView(1, null, cases);
		assertEquals(0, cells(row, R.id.item_case_data_info_list_video_scrollview));
		// The same row view is passed back as convertView for position 0, so the adapter must
		// rebind it: that record has one jpg, one mp3 and one mp4, giving one cell in each strip.
		row = cases.getAdapter().getView(0, row, cases);
		assertEquals("咳嗽一周", ((TextView) row.findViewById(R.id.item_case_data_info_list_info)).getText().toString());
		assertEquals(1, cells(row, R.id.item_case_data_info_list_photo_scrollview));
		assertEquals(1, cells(row, R.id.item_case_data_info_list_recoder_scrollview));
		assertEquals(1, cells(row, R.id.item_case_data_info_list_video_scrollview));

		View photo = ((ViewGroup) ((ViewGroup) row.findViewById(R.id.item_case_data_info_list_photo_scrollview))
				.getChildAt(0)).getChildAt(0);
		// Clicking the photo in a case row opens the describe screen with the photo's index, 0
		// here, in the "postion" extra.
		photo.findViewById(R.id.id_index_gallery_item_image).performClick();
		Intent describe = shadowOf(records).getNextStartedActivity();
		assertEquals(CaseDataDescribeActivity.class.getName(), describe.getComponent().getClassName());
		assertEquals("0", describe.getStringExtra("postion"));
		// The describe screen is built from the exact intent the list sent, so it sees the same
		// extras.
		Activity screen = Robolectric.buildActivity(CaseDataDescribeActivity.class, describe).setup().get();
		assertEquals("咨询医生", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// Rebinding the reused view to position 1 must drop the video cell left over from position
		// 0, so the count goes back to 0.
		assertEquals(0, cells(cases.getAdapter().getView(1, row, cases), R.id.item_case_data_info_list_video_scrollview));

		ListView reports = (ListView) records.findViewById(R.id.item_case_data_report_list);
		View report = reports.getAdapter().getView(0, null, reports);
		((ViewGroup) ((ViewGroup) report.findViewById(R.id.item_case_data_info_list_photo_scrollview)).getChildAt(0))
				.getChildAt(0).findViewById(R.id.id_index_gallery_item_image).performClick();
		// A photo in a report row leads to CaseDataFormActivity instead of the describe screen.
		assertEquals(CaseDataFormActivity.class.getName(), App.next(records));
	}

	/** A photo picked from the gallery, as the gallery answers the screen. */
	private static void photo(CaseDataActivity records, String name) throws Exception {
		// An 8×8 PNG is written into the cache directory so that the URI handed back points at a
		// real image file.
		File picture = new File(records.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		records.findViewById(R.id.item_case_data_report_photo).performClick();
		// The screen must have asked for content with ACTION_GET_CONTENT. The answer is sent back
		// on that same intent, so its request code matches what the screen expects.
		ShadowActivity.IntentForResult asked = shadowOf(records).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
		shadowOf(records).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/**
	 * The uid is read from the "hx_info" preferences the app keeps after login, and the last
	 * record in that user's list is the one the screen just saved.
	 */
	private static List<?> savedFiles(CaseDataActivity records) {
		List<Map<String, Object>> saved = App.server.reminds.records.get(records.getSharedPreferences("hx_info", 0)
				.getString("uid", ""));
		return (List<?>) saved.get(saved.size() - 1).get("files");
	}

	/**
	 * Covers tab switching, picking a report kind, adding two gallery photos and one recording,
	 * and saving. The saved file list and the report list are then checked.
	 */
	@Test
	public void aReportIsSavedWithItsKindPhotosAndARecording() throws Exception {
		CaseDataActivity records = open();
		ViewPager pager = (ViewPager) records.findViewById(R.id.case_data_pager);
		TextView reportTab = (TextView) records.findViewById(R.id.case_data_report);
		reportTab.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(records.getResources().getColor(R.color.select), reportTab.getCurrentTextColor());
		records.findViewById(R.id.case_data_info).performClick();
		assertEquals(0, pager.getCurrentItem());
		// Moving the pager directly, as a swipe would, must recolor the report tab just as
		// clicking it does.
		pager.setCurrentItem(1);
		assertEquals(records.getResources().getColor(R.color.select), reportTab.getCurrentTextColor());

		records.findViewById(R.id.item_case_data_report_type).performClick();
		Dialog kinds = ShadowDialog.getLatestDialog();
		((RadioButton) kinds.findViewById(R.id.dialog_huayandan_2)).setChecked(true);
		// Confirming the kinds dialog with the second radio button checked writes that kind's
		// label into the report-type view.
		kinds.findViewById(R.id.dialog_huayandan_btn).performClick();
		assertEquals("尿常规", ((TextView) records.findViewById(R.id.item_case_data_report_type)).getText().toString());
		photo(records, "a.png");
		photo(records, "b.png");
		assertNotNull(((ImageView) records.findViewById(R.id.item_sets_photos_add_image)).getDrawable());
		// Pressing begin and then stop in the recorder dialog must add exactly one recording to
		// the list shown under the form.
		records.findViewById(R.id.item_case_data_info_recoder).performClick();
		Dialog recorder = ShadowDialog.getLatestDialog();
		recorder.findViewById(R.id.dialog_recoder_btn_begin).performClick();
		recorder.findViewById(R.id.dialog_recoder_btn_stop).performClick();
		assertEquals(1, ((ListView) records.findViewById(R.id.item_case_data_info_recoder_show)).getAdapter().getCount());
		App.type(records, R.id.item_case_data_report_edit, "尿检");
		records.findViewById(R.id.item_case_data_report_save).performClick();
		App.settle();
		List<?> files = savedFiles(records);
		// The uploaded photos keep their file names under a "pic/" prefix and their order of
		// selection, and the recording comes after them.
		assertEquals(Arrays.asList("pic/a.png", "pic/b.png"), files.subList(0, 2));
		assertTrue(files.get(2).toString().endsWith(".mp3"));
		ListView reports = (ListView) records.findViewById(R.id.item_case_data_report_list);
		// The report list grows from one row to two, and the new row at position 1 shows both
		// photos.
		assertEquals(2, reports.getAdapter().getCount());
		View saved = reports.getAdapter().getView(1, null, reports);
		assertEquals("尿检", ((TextView) saved.findViewById(R.id.item_case_data_info_list_info)).getText().toString());
		assertEquals(2, cells(saved, R.id.item_case_data_info_list_photo_scrollview));
	}

	@Test
	public void aCaseRecordIsSavedWithATakenVideo() {
		CaseDataActivity records = open();
		records.findViewById(R.id.item_case_data_info_video).performClick();
		// The video dialog's make button must start ACTION_VIDEO_CAPTURE for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_video_btn_make).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(records).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, asked.intent.getAction());
		// the camera keeps the clip it recorded in the media store and answers with its row
		ContentValues recorded = new ContentValues();
		recorded.put(MediaStore.Video.Media.DISPLAY_NAME, "visit.mp4");
		recorded.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		// Inserting into the media store gives a content URI whose display name the screen can
		// read back.
		Uri clip = records.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, recorded);
		shadowOf(records).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(clip));
		App.type(records, R.id.item_case_data_info_edit, "头痛");
		records.findViewById(R.id.item_case_data_info_save).performClick();
		App.settle();
		List<?> files = savedFiles(records);
		assertEquals(1, files.size());
		// The stored name starts with the clip's display name and keeps its .mp4 extension, with
		// possible extra characters in between.
		assertTrue(files.get(0).toString().matches("pic/visit.*\\.mp4"));
		ListView cases = (ListView) records.findViewById(R.id.item_case_data_info_list);
		// The case list grows from two rows to three, and the new row at position 2 shows one
		// video cell.
		assertEquals(3, cases.getAdapter().getCount());
		assertEquals(1, cells(cases.getAdapter().getView(2, null, cases), R.id.item_case_data_info_list_video_scrollview));
	}
}
