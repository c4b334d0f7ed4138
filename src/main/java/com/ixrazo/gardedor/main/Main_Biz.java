/*
 * Wraps each server request of the main screens as a static call to the inherited
 * submitApplications_get. Each call names an endpoint path and any query parameters, and hands on
 * the caller's ok and no codes, uid and handler unchanged.
 */
package com.ixrazo.gardedor.main;

import android.content.Context;
import android.os.Handler;

import com.ixrazo.gardedor.biz.BaseBiz;

public class Main_Biz extends BaseBiz {
	public static void newerHome(Context context, int ok, int no, String uid,
			Handler handler) {
		// Endpoints without parameters pass null for both arrays.
		submitApplications_get(context, "index/newindex?", null,
				null, ok, no, uid, handler);
	}
	
	public static void getHospitalList(Context context, int ok, int no, String uid,
			Handler handler) {
		// Names and values are parallel arrays matched by index; here the one parameter,
		// page_size, is fixed at "100".
		String nameArray[] = { "page_size" };
		String valueArray[] = { "100" };
		submitApplications_get(context, "hospital/hospitalList?", nameArray,
				valueArray, ok, no, uid, handler);
	}
	
	public static void getDoctorNewList(Context context, String hospital_id,String department_id,String doctor_id,String page_size,String page_index,int ok, int no, String uid,Handler handler) {
		// The five names match the five arguments in the same order, so reordering one array
		// without the other sends values under the wrong names.
		String nameArray[] = { "hospital_id","department_id","doctor_id","page_size","page_index" };

		String valueArray[] = { hospital_id, department_id, doctor_id, page_size,page_index };
		submitApplications_get(context, "doctor/doctorIndex?", nameArray, valueArray, ok, no, uid,
				handler);
	}

	public static void Home(Context context, int ok, int no, String uid,
			Handler handler) {
		submitApplications_get(context, "index/appinfo?", null,
				null, ok, no, uid, handler);
	}
	
	public static void Home_new(Context context, int ok, int no, String uid,
			Handler handler) {
		submitApplications_get(context, "index/appindex?", null,
				null, ok, no, uid, handler);
	}

	public static void My_Info(Context context, int ok, int no, String uid,
			Handler handler) {
		submitApplications_get(context, "user/userinfo?", null,
				null, ok, no, uid, handler);
	}
	
	public static void DispatchUID(Context context, int ok, int no,
			String uid, Handler handler){
		submitApplications_get(context, "user/dispatchUser?", null,
				null, ok, no, uid, handler);
	}
	
	public static void getPicUrl(Context context, int ok, int no, String uid,
			Handler handler) {
		submitApplications_get(context, "index/focusPic?", null,
				null, ok, no, uid, handler);
	}

}
