/*
 * Builds request parameters for the hospital, department, doctor, order, family-member, review,
 * payment and login features, and hands them to the inherited submitApplications_get or
 * submitApplications_post helpers. Each static method fixes a relative path ending in '?' (or
 * '&'), packs its arguments into parallel name and value arrays, and passes the caller's two int
 * codes, a string tag and a Handler through unchanged. Every method is void and keeps no state, so
 * any outcome reaches callers only through those helpers. A few methods choose their keys or their
 * path from a tag string or a null check.
 */
package com.ixrazo.gardedor.diagnosis;

import android.content.Context;
import android.os.Handler;

import com.ixrazo.gardedor.biz.BaseBiz;

import java.io.UnsupportedEncodingException;

public class Diagnosis_Biz extends BaseBiz{

	/** 版本更新 */
	public static void versionUp(Context context,
			int OK,
			int NO,
			String tag,
			Handler handler){
		// Sends no parameters: both the name and value arrays are passed as null, as in the other
		// parameterless calls below.
		submitApplications_get(context, 
				"index/upgrad?", 
				null, 
				null, 
				OK, 
				NO, 
				tag,
				handler);
	}
	
	/** 医院 */
	public static void hospital(Context context,
			int OK,
			int NO,
			String tag,
			Handler handler){
		submitApplications_get(context, 
				"hospital/index?", 
				null ,
				null,
				OK, 
				NO,
				tag,
				handler);
	}

	/** 获取医院列表 */
	public static void getHospitalList(Context context,
			String page_size,
			String page_index,
			int OK,
			int NO,
			String tag,
			Handler handler){
		// Keys and values are paired by index, so a new parameter must go at the same position in
		// both arrays; page_size and page_index are passed on as strings without checks.
		String[] name = new String[]{"page_size","page_index"};
		String[] value = new String[]{page_size,page_index};
		submitApplications_get(context, 
				"hospital/hospitalList?", 
				name,
				value,
				OK, 
				NO,
				tag,
				handler);
	}
	
	/** 获取城市区域医院列表  */
	public static void getHospitalList(Context context,
			String page_size,
			String page_index,
			int OK,
			int NO,
			String tag,
			String city_code,
			String category_id,
			String sort,
			Handler handler){
		// This overload adds city, category and sort filters on the same hospitalList path; tag
		// sits between NO and city_code in its parameters, so callers must mind the argument
		// order.
		String[] name = new String[]{"page_size","page_index","city_code","category_id","sort"};
		String[] value = new String[]{page_size,page_index,city_code,category_id,sort};
		submitApplications_get(context, 
				"hospital/hospitalList?", 
				name,
				value,
				OK, 
				NO,
				tag,
				handler);
	}
	
	/** 获取医院科室列表  */
	public static void getHospitalDetail(Context context,
			String hospitalID,
			int OK,
			int NO,
			String tag,
			Handler handler){
		// The departments of one hospital are asked for with hospitalID as the single hospital_id
		// value.
		String[] name = new String[]{"hospital_id"};
		String[] value = new String[]{hospitalID};
		submitApplications_get(context, 
				"hospital/hospitalDepartment?", 
				name,
				value,
				OK, 
				NO,
				tag,
				handler);
	}
	
	/** 获取科室下的医生  */
	public static void getDepartmentDoctorList(Context context,
			String hospitalID,
			String departmentID,
			int OK, 
			int NO,
			String tag,
			Handler handler){
		// Asks for a department's doctors with no paging keys; getDepartmentDoctorListMore hits
		// the same path with page_size and page_index added.
		String[] name = new String[]{"hospital_id","department_id"};
		String[] value = new String[]{hospitalID,departmentID};
		submitApplications_get(context, 
				"doctor/hospital_doctor_list?", 
				name,
				value,
				OK, 
				NO,
				tag,
				handler);
	}
	
	
	/** 获取科室下的医生  */
	public static void getDepartmentDoctorListMore(Context context,
			String page_size,
			String page_index,
			String hospital_id,
			String department_id,
			int OK, 
			int NO,
			String tag,
			Handler handler){
		// Same path as getDepartmentDoctorList; the four values follow the key order page_size,
		// page_index, hospital_id, department_id.
		String[] name = new String[]{"page_size","page_index","hospital_id","department_id"};
		String[] value = new String[]{page_size,page_index,hospital_id,department_id};
		submitApplications_get(context, 
				"doctor/hospital_doctor_list?", 
				name,
				value,
				OK, 
				NO,
				tag,
				handler);
	}
	
	/** 获取挂号方式  */
	public static void getOrderRegisterType(Context context,
			int OK, 
			int NO,
			String tag,
			Handler handler){
		submitApplications_get(context, 
				"user/getDefaultFamily?", 
				null, 
				null,
				OK, 
				NO,
				tag, 
				handler);
	}
	
	/** 预约挂号就诊人列表 */
	public static void getOrderPersonList(Context context,
			int OK, 
			int NO,
			String tag,
			Handler handler){
		submitApplications_get(context, 
				"user/familyList2?", 
				null, 
				null,
				OK, 
				NO,
				tag, 
				handler);
	}
	
	/** 改变默认家庭成员 */
	public static void setDefaultPerson(Context context,
			String familyID,
			int OK, 
			int NO,
			String tag,
			Handler handler){
		// The path keeps a slash before '?', as getCityList, getHospitalCategory and getPrice also
		// do.
		String[] name = new String[] {"family_id"};
		String[] value = new String[] {familyID};
		submitApplications_get(context, 
				"user/setDefaultFamily/?", 
				name, 
				value,
				OK, 
				NO,
				tag, 
				handler);
	}
	/** 添加修改就诊人 */
	public static void addUpdate(Context context,
			String tag,
			String name,
			String ID,
			String functoin,
			String fid,
			int OK, 
			int NO,
			String tag2,
			Handler handler){
		// tag picks the key set: '1' sends user_name, identity_card and operator; '2' adds fid;
		// any other value leaves both arrays null, so the post is submitted with null names and
		// values.
		String[]names = null;
		String[]values = null;
		if("1".equals(tag)){
			names = new String[] {"user_name","identity_card","operator"};
			values = new String[] {name,ID,functoin};
		}else if("2".equals(tag)){
			names = new String[] {"user_name","identity_card","operator","fid"};
			String na = null;
			try {
				// For tag '2' the name is turned into bytes with the platform default charset and
				// decoded back as UTF-8, so name must not be null here; with a UTF-8 default, as
				// on Android, the text comes back unchanged.
				na = new String(name.getBytes(),"utf-8");
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not expected to run;
				// if it did, na would stay null and be sent as user_name.
				e.printStackTrace();
			}
			values = new String[] {na,ID,functoin,fid};
		}
		 // tag2, not tag, is forwarded as the request tag; tag only chooses the key set.
		 submitApplications_post(context, 
				 			"user/operatorUserFamily?", 
				 			names, 
				 			values,
				 			OK, 
				 			NO,
				 			tag2, 
				 			handler);
	}
	/** 开诊科室大分类 */
	public static void department(Context context,
			int OK, 
			int NO,
			String tag,
			Handler handler){
		submitApplications_get(context, 
				"hospital/department?", 
				null, 
				null,
				OK, 
				NO,
				tag, 
				handler);
	}
	
	/** 提交预约挂号  */
	public static void submitOrder(Context context,
			int OK, 
			int NO,
			String family_id,
			String hospital_id,
			String department_id,
			String appointment_type,
			String appointment_time,
			String doctor_id,
			String mobile,
			String day_time,
			String tag,
			Handler handler){
		// A null doctor_id picks the seven-key form without doctor_id; any non-null value, even an
		// empty string, takes the eight-key form, where doctor_id sits between appointment_time
		// and mobile.
		if(doctor_id==null){
			String[] name = new String[] {"family_id","hospital_id",
												"department_id","appointment_type",
												"appointment_time","mobile","day_time"};
			String[] value = new String[] {family_id,hospital_id,
												   department_id,appointment_type,
												   appointment_time,mobile,day_time};
			submitApplications_post(context, 
					"diagnosis/submitOrder?", 
					name, 
					value,
					OK, 
					NO,
					tag, 
					handler);
		}else{
		// Both branches post to the same diagnosis/submitOrder path; only the key list differs.
		String[] name = new String[] {"family_id","hospital_id",
							"department_id","appointment_type",
							"appointment_time","doctor_id","mobile","day_time"};
		String[] value = new String[] {family_id,hospital_id,
						   department_id,appointment_type,
						   appointment_time,doctor_id,mobile,day_time};
		submitApplications_post(context, 
				"diagnosis/submitOrder?", 
				name, 
				value,
				OK, 
				NO,
				tag, 
				handler);
		}
	}
	
	/** 提交四大金刚类服务  */
	public static void submitService(Context context,
			int OK, 
			int NO,
			String family_id,
			String hospital_id,
			String department_id,
			String appointment_time,
			String mobile,
			String car_on,
			String tag,
			Handler handler){
		// Posts family, hospital, department, time and mobile keys like submitOrder, plus car_on,
		// but to diagnosis/submitDiagnosis.
		String[] name = new String[] {"family_id","hospital_id",
							"department_id","appointment_time","mobile","car_on"};
		String[] value = new String[] {family_id,hospital_id,
						   department_id,appointment_time,mobile,car_on};
		 submitApplications_post(context, 
				"diagnosis/submitDiagnosis?", 
				name, 
				value,
				OK, 
				NO,
				tag, 
				handler);
	}
	
	/** 获取预约挂号代金券列表 */
	public static void getDiscountList(Context context,
			String order_id,
			int OK, 
			int NO,
			String tag,
			Handler handler){
		// order_id is the only key, so the coupon list is asked for one order at a time.
		String[] name = new String[] {"order_id"};
		String[] value = new String[] {order_id};
		submitApplications_get(context, 
						"diagnosis/couponList?", 
						name, 
						value,
						OK, 
						NO,
						tag, 
						handler);
	}
	
	/** 删除就诊人 
	 * @param tag 2是代表删除就诊人，3是代表取消默认就诊人  
	 * @param fid ID */
	public static void deletePerson(Context context,
			String fid,
			String tag,
			int OK, 
			int NO,
			String tag2,
			Handler handler){
		// names has one slot whose key depends on tag: '2' uses fid and '3' uses family_id; the
		// same fid argument is the value in both cases.
		String[]names = new String[1];
		String[]values = null;

		if("2".equals(tag)){
			names[0] = "fid";
		}else if("3".equals(tag)){
			names[0] = "family_id";
		}
		values = new String[] {fid};
		// tag '2' goes to user/deleteUserFamily and '3' to user/setNotDefaultFamily; any other tag
		// sends no request at all.
		if("2".equals(tag))
			 submitApplications_get(context, 
					 			"user/deleteUserFamily?", 
					 			names, 
					 			values,
					 			OK, 
					 			NO,
					 			tag2, 
					 			handler);
		else if("3".equals(tag))
			submitApplications_get(context, 
		 			"user/setNotDefaultFamily?", 
		 			names, 
		 			values,
		 			OK, 
		 			NO,
		 			tag2, 
		 			handler);
	}
	/** 获取订单详情 */
	public static void submitOrder(Context context,
			String order_id,
			int OK,
			int NO,
			String tag,
			Handler handler){
		// Although it shares its name with the order-submitting method, this overload issues a GET
		// to diagnosis/diagnosisdetail with only order_id, the same request orderDetail makes.
		String[]name = new String[] {"order_id"};
		String[]value = new String[] {order_id};
		submitApplications_get(context, 
				"diagnosis/diagnosisdetail?", 
				name, 
				value,
				OK, 
				NO,
				tag, 
				handler);
	}
	/** 获取我的订单列表 */
	public static void getOrderList(Context context,
			String page_size,
			String page_index,
			int OK, 
			int NO,
			String tag,
			Handler handler){
		// getOrderList and myOrder send identical page_size and page_index requests to
		// diagnosis/getOrderList.
		String[] name = new String[] {"page_size","page_index"};
		String[] value = new String[] {page_size,page_index};
		submitApplications_get(context, 
				"diagnosis/getOrderList?", 
				name, 
				value,
				OK, 
				NO,
				tag, 
				handler);
	}
	
	/** 申请预约 (四大金刚) */
	public static void appointment(Context context,
			String family_id,
			String hospital_id,
			String department_id,
			String make_appointment,
			String appointment_type,
			String diagnosis_time,
			String car_on,
			String person_num,
			String appointment_time,
			String appointment_addr,
			String stay_on,
			String stay_price_start,
			String stay_price_end,
			String stay_num,
			String stay_days,
			String memo,
			String diagnosis_on,
			String uid,
			String day_time,
			int OK,
			int NO,
			Handler handler){
		// The 19 keys and 19 values line up one to one in the method's parameter order, from
		// family_id through day_time; a new field must be added at the same position in both
		// arrays.
		String[]name = new String[] {"family_id","hospital_id","department_id",
				"make_appointment","appointment_type","diagnosis_time",
				"car_on","person_num","appointment_time","appointment_addr",
				"stay_on","stay_price_start","stay_price_end","stay_num",
				"stay_days","memo","diagnosis_on","uid","day_time"};
		String[]value = new String[] {family_id,hospital_id,department_id,
				make_appointment,appointment_type,diagnosis_time,
				car_on,person_num,appointment_time,appointment_addr,stay_on,
				stay_price_start,stay_price_end,stay_num,stay_days,
				memo,diagnosis_on,uid,day_time};
		// uid is used twice: once as a posted key and once as the tag argument, since this method
		// takes no separate tag.
		submitApplications_post(context, 
				"diagnosis/appointment?", 
				name, 
				value,
				OK, 
				NO,
				uid, 
				handler);
	}
	
	/** 我的订单  */
	public static void myOrder(Context context,
			String page_size,
			String page_index,
			int OK,
			int NO,
			String tag,
			Handler handler){
		String[]name = new String[] {"page_size","page_index"};
		String[]value = new String[] {page_size,page_index};
		submitApplications_get(context, 
				"diagnosis/getOrderList?", 
				name, 
				value,
				OK, 
				NO,
				tag, 
				handler);
	}
	/** 四大金刚详情  */
	public static void order_details(Context context,
			String order_id,
			int OK,
			int NO,
			String uid,
			Handler handler){
		// order_details asks diagnosis/detail, a different path from the diagnosis/diagnosisdetail
		// path used by orderDetail, with the same single order_id key.
		String[]name = new String[] {"order_id"};
		String[]value = new String[] {order_id};
		submitApplications_get(context, 
				"diagnosis/detail?", 
				name, 
				value,
				OK, 
				NO,
				uid, 
				handler);
	}
	
	/** 获取医生工作信息  */
	public static void getDoctorWorkinfo(Context context,
			String doctor_id,
			int OK,
			int NO,
			String tag,
			Handler handler){
		String[]name = new String[] {"doctor_id"};
		String[]value = new String[] {doctor_id};
		submitApplications_get(context, 
				"doctor/doctorWorkInfo?", 
				name, 
				value,
				OK, 
				NO,
				tag, 
				handler);
	}
	/** 四大金刚价格  */
	public static void diagnosis_price(Context context,
			int OK,
			int NO,
			String uid,
			Handler handler){
		submitApplications_get(context, 
				"diagnosis/index?", 
				null, 
				null,
				OK, 
				NO,
				uid, 
				handler);
	}
	
	/** 看病流程  */
	public static void diagnosis_process(Context context,
			int OK,
			int NO,
			String uid,
			Handler handler){
		submitApplications_get(context, 
				"index/desc?", 
				null, 
				null,
				OK, 
				NO,
				uid, 
				handler);
	}
	/** 使用代金券   */
	public static void useDiscount(Context context,
			String order_id,
			String coupon_id,
			int OK,
			int NO,
			String uid,
			Handler handler){
		// Posts the order and coupon pair to diagnosis/reduceMoney, with order_id first in both
		// arrays.
		String[]name = new String[] {"order_id","coupon_id"};
		String[]value = new String[] {order_id,coupon_id};
		submitApplications_post(context, 
				"diagnosis/reduceMoney?", 
				name, 
				value,
				OK, 
				NO,
				uid, 
				handler);
	}
	/** 单个订单详情  */
	public static void orderDetail(Context context,
			String order_id,
			int OK,
			int NO,
			String uid,
			Handler handler){
		String[]name = new String[] {"order_id"};
		String[]value = new String[] {order_id};
		submitApplications_get(context, 
				"diagnosis/diagnosisdetail?", 
				name, 
				value,
				OK, 
				NO,
				uid, 
				handler);
	}
	/** 获取token */
	public static void newMsgID(Context context,
			String reg_id,
			int OK,
			int NO,
			String uid,
			Handler handler){
		// reg_id is the only sent key; uid here is just the forwarded tag, not a parameter.
		String[]name = new String[] {"reg_id"};
		String[]value = new String[] {reg_id};
		submitApplications_get(context, 
				"user/buildToken?", 
				name, 
				value,
				OK, 
				NO,
				uid, 
				handler);
	}
	
	/** 订单评价列表 */
	public static void orderReviewList(Context context,
			String obj_id,
			String pageNum,
			String pageIndex,
			int OK,
			int NO,
			String uid,
			Handler handler){
		String[]name = null;
		String[]value = null;
		// Paging keys are added only when both pageNum and pageIndex are non-null: for example
		// ('5', '10', '1') sends obj_id=5, page_size=10, page_index=1, while a null in either
		// sends obj_id alone.
		if(pageNum!=null&&pageIndex!=null){
			name = new String[] {"obj_id","page_size","page_index"};
			value = new String[] {obj_id,pageNum,pageIndex};
		}else{
			name = new String[] {"obj_id"};
			value = new String[] {obj_id};
		}
		submitApplications_get(context,
				"review/service_review_list?", 
				name, 
				value,
				OK, 
				NO,
				uid, 
				handler);
	}
	/** 获取评论词汇列表  */
	public static void getReviewWord(Context context,
			int OK,
			int NO,
			String uid,
			Handler handler){
		submitApplications_get(context,
							 "review/getReviewWord?", 
							 null, 
							 null,
							 OK, 
							 NO,
							 uid, 
							 handler);
	}
	
	/** 意见反馈  */
	public static void feedBack(Context context,
			String mobile,
			String content,
			int OK,
			int NO,
			String uid,
			Handler handler){
		String[]name = new String[] {"mobile","content"};
		String[]value = new String[] {mobile,content};
		submitApplications_post(context,
								 "user/feedBack?", 
								 name, 
								 value,
								 OK, 
								 NO,
								 uid, 
								 handler);
	}
	
	/** 订单取消 */
	public static void orderCancel(Context context,
			String order_id,
			int OK,
			int NO,
			String uid,
			Handler handler){
		String[]name = new String[] {"order_id"};
		String[]value = new String[] {order_id};
		submitApplications_get(context, 
				"diagnosis/cancel_order?", 
				name, 
				value, 
				OK, 
				NO, 
				uid, 
				handler);		
	}
	
	/** 订单退款 */
	public static void drawback(Context context,
			String order_id,
			int OK,
			int NO,
			String uid,
			Handler handler){
		// orderCancel, drawback and getOrderProgress differ only in path; each sends order_id
		// alone by GET.
		String[]name = new String[] {"order_id"};
		String[]value = new String[] {order_id};
		submitApplications_get(context, 
				"diagnosis/drawback?", 
				name, 
				value, 
				OK, 
				NO, 
				uid, 
				handler);
	}
	/** 订单状态 */
	public static void getOrderProgress(Context context,
			String order_id,
			int OK,
			int NO,
			String uid,
			Handler handler){
		String[]name = new String[] {"order_id"};
		String[]value = new String[] {order_id};
		submitApplications_get(context, 
				"diagnosis/getOrderProcess?", 
				name, 
				value, 
				OK, 
				NO, 
				uid, 
				handler);	
	}
	
	/** 系统消息 */
	public static void getSystemInfo(Context context,
			int page_index,
			int page_size,
			int OK,
			int NO,
			String uid,
			Handler handler){
		String[]name = new String[] {"page_index","page_size"};
		// The int arguments become strings by concatenation, so page_index 2 and page_size 20 give
		// '2' and '20'; page_index comes first here, the reverse of the string-based list methods.
		String[]value = new String[] {page_index+"",page_size+""};
		submitApplications_get(context, 
				"user/message?", 
				name, 
				value, 
				OK, 
				NO, 
				uid, 
				handler);	
	}
	
	/** 提交评论 */
	public static void submitComment(Context context,
			String review_content,
			String obj_id,
			String category,
			String type,
			String review_rate,
			String review_uid,
			int OK,
			int NO,
			String uid,
			Handler handler){
		// Six keys are posted in this order; review_uid is a separate value from uid, which is
		// only the forwarded tag.
		String[]name = new String[] {"review_content","obj_id",
				"category","type","review_rate","review_uid"};
		String[]value = new String[] {review_content,obj_id,
				category,type,review_rate,review_uid};
		submitApplications_post(context, 
				"review/addReview?", 
				name, 
				value, 
				OK, 
				NO, 
				uid, 
				handler);	
	}
	/** 搜索医院*/
	public static void searchHospital(Context context,
			String hospital_name,
			int OK,
			int NO,
			String uid,
			Handler handler){
		String[]name = new String[] {"hospital_name"};
		String[]value = new String[] {hospital_name};
		// Unlike the other list lookups here, the hospital name search is sent by POST.
		submitApplications_post(context, 
				"hospital/hospitalSearch?", 
				name, 
				value, 
				OK, 
				NO, 
				uid, 
				handler);	
	}
	/**
	 * Searches by free text only, sending search_content to search/index without paging keys.
	 */
	public static void search(Context context,
			String content,
			int OK,
			int NO,
			String uid,
			Handler handler){
		String[]name = new String[] {"search_content"};
		String[]values = new String[] {content};
		submitApplications_get(context, 
				"search/index?", 
				name, 
				values, 
				OK, 
				NO, 
				uid, 
				handler);
	}
	
	/**
	 * Paged form of search: the int page_index and page_size are turned into strings and sent
	 * after search_content, so 0 and 15 become '0' and '15'.
	 */
	public static void search(Context context,
			String content,
			int OK,
			int NO,
			int page_index,
			int page_size,
			String uid,
			Handler handler){
		String[]name = new String[] {"search_content","page_index","page_size"};
		String[]values = new String[] {content,page_index+"",page_size+""};
		submitApplications_get(context, 
				"search/index?", 
				name, 
				values, 
				OK, 
				NO, 
				uid, 
				handler);
	}
	
	
	/** 修改密码 */
	public static void modifyPwd(Context context,
			String code,
			String pass,
			String mobile,
			int OK,
			int NO,
			String uid,
			Handler handler){
		// code, pass and mobile are sent by GET to user/forgetPwd in that order.
		String[]name = new String[] {"code","pass","mobile"};
		String[]values = new String[] {code,pass,mobile};
		submitApplications_get(context, 
							"user/forgetPwd?", 
							name, 
							values, 
							OK, 
							NO, 
							uid, 
							handler);
	} 
	/** 向支付服务器提交支付信息 */
	public static void e_pay(Context context,
			String order_no,
			String client_ip,
			String channel,
			String amount,
			String body,
			int OK,
			int NO,
			String uid,
			Handler handler){
		String[]name = new String[] {"order_no","client_ip",
				"channel",	"amount","body"};   // 商品描述
		String[]values = new String[] {order_no,client_ip,
				channel,amount,body};
		// The fixed product_category=2 pair is already part of the path, which therefore ends in
		// '&' instead of '?'.
		submitApplications_post(context, 
								"diagnosis/pay?product_category=2&", 
								name,
								values,
								OK, 
								NO,
								uid, 
								handler);
	}
	/** 获取城市列表 */
	public static void getCityList(Context context,
			int OK,
			int NO,
			String uid,
			Handler handler){
		submitApplications_get(context, 
				"location/getProvinceList/?", 
				null, 
				null, 
				OK, 
				NO, 
				uid, 
				handler);
	}
	/** 获取医院分类  */
	public static void getHospitalCategory(Context context,
			String city_code,
			int page_index,
			int page_size,
			int OK,
			int NO,
			String uid,
			Handler handler){
		// page_index and page_size are turned into strings as in getSystemInfo and come before
		// city_code in the key order.
		String[]name = new String[] {"page_index","page_size","city_code"};
		String[]values = new String[] {page_index+"",page_size+"",city_code};
		submitApplications_get(context, 
				"hospital/getCategory/?", 
				name, 
				values, 
				OK, 
				NO, 
				uid, 
				handler);
	}
	/** 获取手机验证码  */
	public static void getMobileCode(Context context,
			String mobile,
			int OK,
			int NO,
			String uid,
			Handler handler){
		// The phone number is sent under the key 'cell', not 'mobile'.
		String[]name = new String[] {"cell"};
		String[]values = new String[] {mobile};
		submitApplications_post(context,
				"user/sendCode/login?", 
				name, 
				values,
				OK, 
				NO, 
				uid, 
				handler);
	}
	
	/** 向自己服务器登录 */
	public static void login(Context context,
			String mobile,
			String code,
			int OK,
			int NO,
			String uid,
			Handler handler){
		// Uses the same 'cell' key as getMobileCode, plus the code, and posts both to
		// user/wechatLogin/login.
		String[]name = new String[] {"cell","code"};
		String[]values = new String[] {mobile,code};
		submitApplications_post(context, 
					"user/wechatLogin/login?", 
					name, 
					values,
					OK, 
					NO, 
					uid, 
					handler);
	}
	/** 获取医院挂号选择科室和陪同时的费用 */
	public static void getPrice(Context context,
			String type,
			String apponitment_type,
			String hospital_id,
			String department_id,
			String doctor_id,
			String car_on,
			String diagnosis_on,
			int OK,
			int NO,
			String uid,
			Handler handler){
		// The parameter apponitment_type is sent under the key appointment_type, and the values
		// put diagnosis_on before car_on to match the keys, the reverse of the method's parameter
		// order.
		String[]name = new String[] {"type","appointment_type",
				"hospital_id","department_id","doctor_id","diagnosis_on","car_on"};
		String[]values = new String[] {type,apponitment_type,
				hospital_id,department_id,doctor_id,diagnosis_on,car_on};
		submitApplications_get(context, 
							"diagnosis/getPrice/?", 
							name, 
							values, 
							OK, 
							NO, 
							uid, 
							handler);
		
	}
	/** 聊天  */
	public static void getMessage(Context context,
			int OK,
			int NO,
			String uid,
			Handler handler){
		// Asks user/msglist for the message list with no parameters.
		submitApplications_get(context, 
							"user/msglist?", 
							null, 
							null, 
							OK, 
							NO, 
							uid, 
							handler);
	}
}
