/*
 * Integer message codes in OK/NO pairs, one pair per request kind, with consecutive values 11 to
 * 26 and PROGRESS_DIALOG at 27; all values are distinct, so they can share one switch.
 */
package com.ixrazo.gardedor.diagnosis;

public class Diagnosis_Message {
	/**
	 * Sits just past the last pair, so new codes must start at 28 to stay distinct.
	 */
	public static final int PROGRESS_DIALOG = 27;
	
	/**  医院所有  */
	public static final int ALLHOSPITAL_OK = 11;
	public static final int ALLHOSPITAL_NO = 12;
	
	/** 科室大分类  */
	public static final int DEPARTMENT_OK = 13;
	public static final int DEPARTMENT_NO = 14;
	
	/** 四大金刚 */
	public static final int APPOINTMENT_OK = 15;
	public static final int APPOINTMENT_NO = 16;
	
	/** 我的订单列表 */
	public static final int MYORDER_OK = 17;
	public static final int MYORDER_NO = 18;
	
	/** 订单详情  */
	public static final int ORDER_DETAILS_OK = 19;
	public static final int ORDER_DETAILS_NO = 20;
	
	/** 四大金刚价格 */
	public static final int DIAGNOSIS_INDEX_OK = 21;
	public static final int DIAGNOSIS_INDEX_NO = 22;
	
	/** 看病流程  */
	public static final int DIAGNOSIS_PROCESS_OK = 23;
	public static final int DIAGNOSIS_PROCESS_NO = 24;
	
	/** 向支付服务器提交数据 */
	public static final int DIAGNOSIS_PAY_OK = 25;
	public static final int DIAGNOSIS_PAY_NO = 26;
	
	
}
