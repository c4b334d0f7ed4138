package com.ixrazo.gardedor.caseData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	private static CaseDataActivity open() {
		String uid = App.login();
		String fid = App.server.users.addFamily(uid, "王芳", "110101195001011234", true);
		App.server.users.member(uid, fid).put("relationship", "妈妈");
		App.server.reminds.records.put(uid, new ArrayList<>(Arrays.asList(
				Server.obj("data_type", "1", "diagnosis_time", "2026-11-02", "disease_desc", "咳嗽一周", "data_title", "初诊",
						"files", Arrays.asList("pic/x1.jpg", "pic/talk.mp3", "pic/clip.mp4")),
				Server.obj("data_type", "2", "diagnosis_time", "2026-11-03", "disease_desc", "血常规", "data_title", "化验单",
						"files", Arrays.asList("pic/blood.png")))));
		CaseDataActivity records = Robolectric.buildActivity(CaseDataActivity.class).setup().get();
		App.settle();
		return records;
	}

	private static int cells(View row, int strip) {
		return ((ViewGroup) ((ViewGroup) row.findViewById(strip)).getChildAt(0)).getChildCount();
	}

	@Test
	public void recordsShowTheirAttachmentsAndOpenTheirScreens() {
		CaseDataActivity records = open();
		ListView cases = (ListView) records.findViewById(R.id.item_case_data_info_list);
		assertEquals(1, cases.getAdapter().getCount());
		View row = cases.getAdapter().getView(0, null, cases);
		assertEquals("咳嗽一周", ((TextView) row.findViewById(R.id.item_case_data_info_list_info)).getText().toString());
		assertEquals(1, cells(row, R.id.item_case_data_info_list_photo_scrollview));
		assertEquals(1, cells(row, R.id.item_case_data_info_list_recoder_scrollview));
		assertEquals(1, cells(row, R.id.item_case_data_info_list_video_scrollview));

		View photo = ((ViewGroup) ((ViewGroup) row.findViewById(R.id.item_case_data_info_list_photo_scrollview))
				.getChildAt(0)).getChildAt(0);
		photo.findViewById(R.id.id_index_gallery_item_image).performClick();
		Intent describe = shadowOf(records).getNextStartedActivity();
		assertEquals(CaseDataDescribeActivity.class.getName(), describe.getComponent().getClassName());
		assertEquals("0", describe.getStringExtra("postion"));
		Activity screen = Robolectric.buildActivity(CaseDataDescribeActivity.class, describe).setup().get();
		assertEquals("咨询医生", ((TextView) screen.findViewById(R.id.title)).getText().toString());

		ListView reports = (ListView) records.findViewById(R.id.item_case_data_report_list);
		View report = reports.getAdapter().getView(0, null, reports);
		((ViewGroup) ((ViewGroup) report.findViewById(R.id.item_case_data_info_list_photo_scrollview)).getChildAt(0))
				.getChildAt(0).findViewById(R.id.id_index_gallery_item_image).performClick();
		assertEquals(CaseDataFormActivity.class.getName(), App.next(records));
	}

	@Test
	public void aPhotoFromTheGalleryIsShown() throws Exception {
		CaseDataActivity records = open();
		File picture = new File(records.getCacheDir(), "report.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		records.findViewById(R.id.item_case_data_report_photo).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(records).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
		shadowOf(records).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertNotNull(((ImageView) records.findViewById(R.id.item_sets_photos_add_image)).getDrawable());
	}
}
