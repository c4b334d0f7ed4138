/*
 * Serializable order record that holds status, patient, hospital, appointment, price and payment
 * details. Every value is a String, including the amounts and flags, so callers must parse numbers
 * and compare flag text themselves.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure, and adding
 * or removing a field makes older serialized OrderBean data unreadable.
 */
public class OrderBean implements Serializable{
	
	public String status;         //订单状态
	public String cancel_status;
	public String order_no;
	public String status_text;
	public String c_on;
	public String family_name;  //就诊人
	public String mobile;       //手机号
	public String hospital_pic;   //医院图片
	public String hospital_name;  //医院名字
	public String department_name;   //哪一科
	public String appointment_time;   //哪一天
	public String appointment_type;
	/**
	 * real_price, reduct_price, total_amount and the fee fields below are text; convert them
	 * before any sum, for example "100" minus "20" only gives 80 once both are parsed.
	 */
	public String real_price;
	public String reduct_price;  //折扣卷
	public String total_amount;  //总价格
	public String id;
	public String type; //类型
	public String diagnosis_time;  //哪一个时间
	public String family_id;
	public String hospital_id;
	public String diagnosis_id;
	public String appointment_fee;
	public String application_fee; //预定金
	public String make_appointment;  //是否拿号
	public String get_report_fee;   //陪同取报告费
	public String m_on;
	public String diagnosis_date;
	public String diagnosis_type_name;
	public String appointment_name;
	public String pic;
	public String nursing_age; //是否护理年龄
	public String pay_method; //支付方式
	
	/**
	 * content, show_status, doctor_id and pay_method are left out of toString, so logs do not show
	 * them.
	 */
	public String content;
	public String show_status;
	public String doctor_id;
	
	@Override
	public String toString() {
		return "OrderBean [status=" + status + ", cancel_status="
				+ cancel_status + ", order_no=" + order_no + ", status_text="
				+ status_text + ", c_on=" + c_on + ", family_name="
				+ family_name + ", mobile=" + mobile + ", hospital_pic="
				+ hospital_pic + ", hospital_name=" + hospital_name
				+ ", department_name=" + department_name
				+ ", appointment_time=" + appointment_time
				+ ", appointment_type=" + appointment_type + ", real_price="
				+ real_price + ", reduct_price=" + reduct_price
				+ ", total_amount=" + total_amount + ", id=" + id + ", type="
				+ type + ", diagnosis_time=" + diagnosis_time + ", family_id="
				+ family_id + ", hospital_id=" + hospital_id + ", diagnosis_id="
				+ diagnosis_id + ", appointment_fee=" + appointment_fee
				+ ", application_fee=" + application_fee
				+ ", make_appointment=" + make_appointment + ", get_report_fee="
				+ get_report_fee + ", m_on=" + m_on + ", diagnosis_date="
				+ diagnosis_date + ", diagnosis_type_name="
				+ diagnosis_type_name + ", appointment_name=" + appointment_name
				+ ", pic=" + pic + ", nursing_age=" + nursing_age + "]";
	}

}
