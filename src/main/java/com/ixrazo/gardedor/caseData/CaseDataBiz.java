/*
 * Static request helpers for case data: each method packs its parameters into parallel key and
 * value arrays and passes them, with an endpoint path, result ids, a route string and a Handler,
 * to BaseBiz's submitApplications_post or submitApplications_get. postCaseData uploads one record
 * with its attachment paths, and the other methods issue GET queries.
 */
package com.ixrazo.gardedor.caseData;

import android.content.Context;
import android.os.Handler;

import com.ixrazo.gardedor.biz.BaseBiz;

public class CaseDataBiz extends BaseBiz {

	public static void postCaseData(Context context, String famId, String time,
			String diagnosCate, String dis, String typeDat, String appType,
			String desc, String dataTile, String titleId, String photos,
			int numPhotos, String videos, int numVideos, String sounds,
			int numSounds, int reqID, int errorID, String route, Handler handler) {
		// Twelve fixed keys come first, then one key per photo, video and sound, in that order.
		// For example, 2 photos, 1 video and 0 sounds give 15 slots: photo0 at 12, photo1 at 13
		// and video0 at 14.
		String[] ket = new String[12 + numPhotos + numVideos + numSounds];
		ket[0] = "family_id";
		ket[1] = "diagnosis_time";
		ket[2] = "diagnosis_type";
		ket[3] = "diagnosis_disease";
		ket[4] = "data_type";
		ket[5] = "appointment_type";
		ket[6] = "disease_desc";
		ket[7] = "data_title";
		ket[8] = "title_id";
		ket[9] = "photo";
		ket[10] = "video";
		ket[11] = "sound";

		for (int i = 0; i < numPhotos; i++) {
			System.out.println("photo1");
			ket[12 + i] = "photo" + i;
		}
		for (int i = 0; i < numVideos; i++) {
			System.out.println("video1");
			ket[12 + numPhotos + i] = "video" + i;
		}
		for (int i = 0; i < numSounds; i++) {
			System.out.println("sound1");
			ket[12 + numPhotos + numVideos + i] = "sound" + i;
		}

		String[] value = new String[ket.length];
		value[0] = famId;
		value[1] = time;
		value[2] = diagnosCate;
		value[3] = dis;
		value[4] = typeDat;
		value[5] = appType;
		value[6] = desc;
		value[7] = dataTile;
		value[8] = titleId;
		value[9] = photos;
		value[10] = videos;
		value[11] = sounds;
		// photos, videos and sounds hold their paths joined by ","; each path also goes under its
		// own key.
		for (int i = 0; i < numPhotos; i++) {
			// Each count must not exceed the number of comma-separated paths, or indexing the
			// split array throws ArrayIndexOutOfBoundsException. A zero count skips the split, so
			// that joined string is never parsed.
			value[12 + i] = photos.split(",")[i];
		}
		for (int i = 0; i < numVideos; i++) {
			value[12 + numPhotos + i] = videos.split(",")[i];
		}
		for (int i = 0; i < numSounds; i++) {
			value[12 + numPhotos + numVideos + i] = sounds.split(",")[i];
		}
		// key and value stay index-aligned, so a new field means changing both arrays and every
		// offset above together.
		submitApplications_post(context, "userdata/dataupload?", ket, value,
				reqID, errorID, route, handler);
	}

	public static void getDataBase(Context context, String data_type,
			int sucID, int errorID, String addres, Handler handler) {
		String[] key = { "data_type" };
		String[] vaule = { data_type };
		submitApplications_get(context, "userdata/index?", key, vaule, sucID,
				errorID, addres, handler);
	}

	public static void getDefaultFamily(Context context, String datId,
			int sucID, int errorID, String addres, Handler handler) {
		String[] key = { "family_id" };
		String[] vaule = { datId };
		submitApplications_get(context, "userdata/getDefaultFamily?", key, vaule,
				sucID, errorID, addres, handler);
	}

	public static void getDefaultFamilyTitle(Context context, int sucID,
			int errorID, String addres, Handler handler) {
		// Uses the same path as getDefaultFamily, but passes null key and value arrays instead of
		// a family_id.
		submitApplications_get(context, "userdata/getDefaultFamily?", null,
				null, sucID, errorID, addres, handler);
	}

}
