/*
 * Holds one order as parsed from the server and turns it into the strings that a list row shows.
 * Only texts() reads the fields, and OrderListAdapter depends on the order of what it returns.
 */
package com.ixrazo.gardedor.diagnosis.adapter;

import com.ixrazo.gardedor.biz.BaseBiz;

/**
 * 订单列表的一行
 */
public class OrderListItem {
	private String id;
	private String order_no;
	private String status;
	private String status_text;
	private String family_name;
	private String diagnosis_time;
	private String hospital_name;
	private String department_name;
	private String appointment_type;
	private String total_amount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}

	/** 就诊日期（旧的列表叫 diagnosis_date） */
	public void setDiagnosis_date(String diagnosis_date) {
		// This setter and setDiagnosis_time write the same field, so whichever runs last wins.
		this.diagnosis_time = diagnosis_date;
	}

	public void setDiagnosis_time(String diagnosis_time) {
		this.diagnosis_time = diagnosis_time;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public void setAppointment_type(String appointment_type) {
		this.appointment_type = appointment_type;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	/** 一行显示的文字：订单号、状态、就诊人、日期、医院科室、类型、金额 */
	String[] texts() {
		// A prefixed field that was never set comes out as the word null, because string
		// concatenation renders a null reference that way. status is not shown here, only
		// status_text. Example: order_no "A1" gives 订单号：A1, and total_amount "30" gives 30元.
		return new String[] { "订单号：" + order_no, status_text, "就诊人：" + family_name, "就诊时间：" + diagnosis_time,
				hospital_name + " " + department_name, BaseBiz.getAppointmentType(appointment_type), total_amount + "元" };
	}
}
