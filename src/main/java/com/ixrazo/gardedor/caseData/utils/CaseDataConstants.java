/*
 * Builds folder paths under the external storage root, each ending with "/": an app folder with
 * icon, photo and video subfolders inside it. The values are computed once, when the class loads.
 */
package com.ixrazo.gardedor.caseData.utils;

import android.os.Environment;

public class CaseDataConstants {
	public final static String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/";

	public final static String CAHCE_SDCARD = SDCARD_PATH + "gardedor/";

	public final static String CAHCE_ICON = CAHCE_SDCARD + "icon/";
	public final static String CAHCE_PHOTO = CAHCE_SDCARD + "photo/";
	public final static String CAHCE_VIDEO = CAHCE_SDCARD + "video/";
}
