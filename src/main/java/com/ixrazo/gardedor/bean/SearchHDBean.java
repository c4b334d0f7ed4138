/*
 * Serializable search result that carries hospital fields (address, insurance, addr, distance) and
 * doctor fields (doctor_id, job_name, department, effect and attitude ratings) together in one
 * type.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class SearchHDBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps stored results readable after compatible field changes.
	 */
	private static final long serialVersionUID = 8930355819233269234L;
	public String id;
	public String name;
	public String pic;
	public String insurance;
	public String address;
	public String doctor_id;
	public String doctor_year;
	public String doctor_year_text;
	public String avatar_file;
	public String rec_index;
	public String tag_content;
	public String des;
	public String type_text;
	public String detail;
	public String user_name;
	public String department_id;
	public String department_name;
	public String type;
	public String hospital_id;
	public String hospital_name;
	public String uid;
	public String treatment_effect;
	public String treatment_attitude;
	public String evaluate_count;
	public String rec_symbol;
	public String job_name;
	public String direction;
	public String addr;
	/**
	 * distance and the rating counts above are text and must be parsed before sorting by number.
	 */
	public String distance;
	
	
}
