/*
 * Serializable doctor entry from a department listing: ids and names for hospital, department and
 * job, experience and recommendation fields, a description, a price as text, and a list of tags.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentDoctorBean implements Serializable{
	public String doctor_id;
	public String uid;
	public String avatar_file;
	public String user_name;
    public String job_id;
    public String hospital_id;
    public String department_id;
    public String doctor_year;
    public String rec_index;
	public String hospital_name;
	public String job_name;
    public String department_name;
    /**
     * The list starts empty rather than null, so code that builds a bean directly can iterate it
     * without a null check.
     */
    public List<TagInfo> list = new ArrayList<TagInfo>();
    public String doctor_year_text;
    public String rec_symbol;
    public String desc;
    public String price;
    
	

	/**
	 * TagInfo is a non-static inner class, so each tag holds a reference to its enclosing
	 * DepartmentDoctorBean, and serializing a tag also writes that outer bean.
	 */
	public class TagInfo implements Serializable{
		
		public String tag_id;
		public String tag_name;
		
		@Override
		public String toString() {
			return "TagInfo [tag_id=" + tag_id + ", tag_name=" + tag_name
					+ "]";
		}
		
	}

	/**
	 * toString lists every field except price.
	 */
	@Override
	public String toString() {
		return "DepartmentDoctorBean [doctor_id=" + doctor_id + ", uid=" + uid
				+ ", avatar_file=" + avatar_file + ", user_name=" + user_name
				+ ", job_id=" + job_id + ", hospital_id=" + hospital_id
				+ ", department_id=" + department_id + ", doctor_year="
				+ doctor_year + ", rec_index=" + rec_index
				+ ", hospital_name=" + hospital_name + ", job_name="
				+ job_name + ", department_name=" + department_name + ", list="
				+ list + ", doctor_year_text=" + doctor_year_text
				+ ", rec_symbol=" + rec_symbol + ", desc=" + desc + "]";
	}
    
}
