/*
 * Serializable doctor summary: id, name, hospital, title, specialty, description and picture, all
 * as strings.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class DoctorBean implements Serializable{
	public String id;
	public String name;
	public String hospital;
	public String doctorTitle;
	public String doctorGood; // 擅长
	public String desc;
	public String pic;
	
	
	/**
	 * toString prints pic under the label avatar.
	 */
	@Override
	public String toString() {
		return "DoctorBean [id=" + id + ", name=" + name + ", hospital="
				+ hospital + ", doctorTitle=" + doctorTitle + ", doctorGood="
				+ doctorGood + ", desc=" + desc + ", avatar=" + pic + "]";
	}
	
	
}
