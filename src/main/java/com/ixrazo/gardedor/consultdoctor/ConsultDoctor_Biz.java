/*
 * Static request helpers for doctor screens. Each builds parallel arrays of parameter names and
 * values and passes them to BaseBiz together with an endpoint path, the caller's ok and no message
 * codes, the user id and the handler. The two arrays must stay in the same order and have the same
 * length, since names and values are paired by index.
 */
package com.ixrazo.gardedor.consultdoctor;

import android.content.Context;
import android.os.Handler;

import com.ixrazo.gardedor.biz.BaseBiz;

/**
 * 医生相关的请求：结果按调用方给的 ok / no 编号交给 handler
 */
public class ConsultDoctor_Biz extends BaseBiz {

	/** 医生列表（第一页） */
	public static void doctorList(Context context, String page_size, String page_index, int ok, int no,
			String uid, Handler handler) {
		String nameArray[] = { "page_size", "page_index" };
		String valueArray[] = { page_size, page_index };
		// Same endpoint as doctor(), only without the department and sort filters; the page
		// fetched is whatever page_index says.
		submitApplications_get(context, "doctor/doctorIndex?", nameArray, valueArray, ok, no, uid, handler);
	}

	/** 按科室和排序方式的医生列表 */
	public static void doctor(Context context, String department_id, String sort, String page_size,
			String page_index, int ok, int no, String uid, Handler handler) {
		String nameArray[] = { "department_id", "sort", "page_size", "page_index" };
		String valueArray[] = { department_id, sort, page_size, page_index };
		// department_id and sort come before the paging parameters.
		submitApplications_get(context, "doctor/doctorIndex?", nameArray, valueArray, ok, no, uid, handler);
	}

	/** 医生详情 */
	public static void doctorDetail(Context context, String doctor_id, int ok, int no, String uid,
			Handler handler) {
		String nameArray[] = { "doctor_id" };
		String valueArray[] = { doctor_id };
		// Detail lookup by doctor_id, unlike the follow helpers, which take doctor_uid.
		submitApplications_get(context, "doctor/index?", nameArray, valueArray, ok, no, uid, handler);
	}

	/** 是否已关注该医生 */
	public static void checkFollowDoctor(Context context, String doctor_uid, int ok, int no, String uid,
			Handler handler) {
		String nameArray[] = { "doctor_uid" };
		String valueArray[] = { doctor_uid };
		submitApplications_get(context, "doctor/checkIsFollow?", nameArray, valueArray, ok, no, uid, handler);
	}

	/** 关注或取消关注医生 */
	public static void followDoctor(Context context, String doctor_uid, int ok, int no, String uid,
			Handler handler) {
		String nameArray[] = { "doctor_uid" };
		String valueArray[] = { doctor_uid };
		// Same doctor_uid parameter as checkFollowDoctor, sent to the follow endpoint.
		submitApplications_get(context, "doctor/follow?", nameArray, valueArray, ok, no, uid, handler);
	}

	/** 评价或投诉 */
	public static void valuation(Context context, String review_content, String obj_id, String category,
			String type, String review_rate, String review_uid, int ok, int no, String uid, Handler handler) {
		String nameArray[] = { "review_content", "obj_id", "category", "type", "review_rate", "review_uid" };
		String valueArray[] = { review_content, obj_id, category, type, review_rate, review_uid };
		// The only helper here that uses a POST; the other five use GET, and all six values are
		// sent as given.
		submitApplications_post(context, "review/addReview?", nameArray, valueArray, ok, no, uid, handler);
	}
}
