/*
 * Wraps the reminder endpoints. Each method lays out its request parameters as two parallel
 * arrays, with name[i] paired with value[i]. It hands them to BaseBiz with an endpoint path, the
 * uid, the handler, and the ok and no message codes that the reply will carry. List, detail,
 * delete, user data and default family requests use GET, while adding and updating reminders use
 * POST.
 */
package com.ixrazo.gardedor.prescription;

import android.content.Context;
import android.os.Handler;

import com.ixrazo.gardedor.biz.BaseBiz;

import java.util.List;

public class Prescription_Biz extends BaseBiz {

	public Prescription_Biz() {
	}

	public static void remindList(Context context, String data_id, int ok,
			int no, String uid, Handler handler) {

		// The two arrays must stay the same length and in the same order, since a name is matched
		// to its value only by index.
		String name[] = { "data_id" };
		String value[] = { data_id };

		BaseBiz.submitApplications_get(context, "userdata/remindList?", name,
				value, ok, no, uid, handler);
	}

	public static void getDetailRemind(Context context, String id, int ok,
			int no, String uid, Handler handler) {


		String name[] = { "id"};
		String value[] = { id };

		BaseBiz.submitApplications_get(context, "userdata/getDetailRemind?",
				name, value, ok, no, uid, handler);
	}

	public static void addnotify(Context context, String family_id,
			String data_id, String days, String times, String start_time,
			String start_on, String medical_name, List<String> list, int ok,
			int no, String uid, Handler handler) {

		// Seven fixed fields come first, then one position_N per list entry numbered from 1; e.g.
		// two entries give nine parameters, with position_1 at index 7 and position_2 at index 8.
		String name[] = new String[7 + list.size()];
		name[0] = "family_id";
		name[1] = "data_id";
		name[2] = "days";
		name[3] = "times";
		name[4] = "start_time";
		name[5] = "start_on";
		name[6] = "medical_name";
		for (int i = 0; i < list.size(); i++) {
			name[(i + 7)] = "position_" + String.valueOf(i + 1);
		}
		String value[] = new String[7 + list.size()];
		value[0] = family_id;
		value[1] = data_id;
		value[2] = days;
		value[3] = times;
		value[4] = start_time;
		value[5] = start_on;
		value[6] = medical_name;
		for (int i = 0; i < list.size(); i++) {
			value[(i + 7)] = list.get(i);
		}
		BaseBiz.submitApplications_post(context, "userdata/addNotify?", name,
				value, ok, no, uid, handler);
	}

	
	public static void addnotifyNew(Context context, String family_id, String data_id,
			String days, String times, String start_time, String start_on,
			String medical_name, List<String> list,List<String> listtiems, int ok, int no,
			String uid, Handler handler) {
		
		// Positions follow the seven fixed fields, and remind_time_N entries follow the positions;
		// with two positions and three times the arrays hold twelve entries, and remind_time_1
		// sits at index 9.
		String name[] = new String[7+list.size()+listtiems.size()];
		name[0] = "family_id";
		name[1] = "data_id";
		name[2] = "days";
		name[3] = "times";
		name[4] = "start_time";
		name[5] = "start_on";
		name[6] = "medical_name";
		for(int i = 0;i<list.size();i++){
	    	name[(i+7)] = "position_"+String.valueOf(i+1);
	    }
		for(int i = 0;i<listtiems.size();i++){
	    	name[(i+7+list.size())] = "remind_time_"+String.valueOf(i+1);
	    }
	    String value[] = new String[7+list.size()+listtiems.size()];
	    value[0] = family_id;
	    value[1] = data_id;
	    value[2] = days;
	    value[3] = times;
	    value[4] = start_time;
	    value[5] = start_on;
	    value[6] = medical_name;
	    for(int i = 0;i<list.size();i++){
	    	value[(i+7)] = list.get(i);
	    }
	    for(int i = 0;i<listtiems.size();i++){
	    	value[(i+7+list.size())] = listtiems.get(i);
	    }
	    BaseBiz.submitApplications_post(context, "userdata/addNotify?", name, value, ok, no,uid,handler);
	}

	public static void addnotifyUpdate(Context context, String remind_id,String family_id, String data_id,
			String days, String times, String start_time, String start_on,
			String medical_name, List<String> list,List<String> listtiems, int ok, int no,
			String uid, Handler handler) {
		
		// Same layout as addnotifyNew with remind_id inserted at index 7, so both list offsets
		// start at 8 instead of 7; e.g. two positions put remind_time_1 at index 10.
		String name[] = new String[8+list.size()+listtiems.size()];
		name[0] = "family_id";
		name[1] = "data_id";
		name[2] = "days";
		name[3] = "times";
		name[4] = "start_time";
		name[5] = "start_on";
		name[6] = "medical_name";
		name[7] = "remind_id";
		for(int i = 0;i<list.size();i++){
	    	name[(i+8)] = "position_"+String.valueOf(i+1);
	    }
		for(int i = 0;i<listtiems.size();i++){
	    	name[(i+8+list.size())] = "remind_time_"+String.valueOf(i+1);
	    }
	    String value[] = new String[8+list.size()+listtiems.size()];
	    value[0] = family_id;
	    value[1] = data_id;
	    value[2] = days;
	    value[3] = times;
	    value[4] = start_time;
	    value[5] = start_on;
	    value[6] = medical_name;
	    value[7] = remind_id;
	    for(int i = 0;i<list.size();i++){
	    	value[(i+8)] = list.get(i);
	    }
	    for(int i = 0;i<listtiems.size();i++){
	    	value[(i+8+list.size())] = listtiems.get(i);
	    }
	    BaseBiz.submitApplications_post(context, "userdata/addNotify/update?", name, value, ok, no,uid,handler);
	}

	public static void deleteNotify(Context context, String id, String data_type,
			int ok, int no,String uid, Handler handler) {

		// data_type is whatever the caller passes; the list screen sends "1".
		String name[] = {"id",
		"data_type"};
		String value[] = { id,
		data_type };

		BaseBiz.submitApplications_get(context, "userdata/deleteNotify?", name,
				value, ok, no, uid, handler);
	}

	// 用户个人资料
	public static void userData(Context context, String data_type, int ok,
			int no,String uid, Handler handler) {

		String name[] = { "data_type" };
		String value[] = { data_type };

		BaseBiz.submitApplications_get(context, "userdata/index?", name, value,
				ok, no, uid, handler);
	}
	public static void getDefultFamily(Context context, int ok,
			int no,String uid, Handler handler) {
		// Takes no parameters, so both arrays are passed as null.
		BaseBiz.submitApplications_get(context, "userdata/getDefaultFamily?", null, null,
				ok, no, uid, handler);
	}

}
