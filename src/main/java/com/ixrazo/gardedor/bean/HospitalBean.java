/*
 * Serializable hospital record made of string fields. It has both address and addr, and toString
 * prints all nine fields.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class HospitalBean implements Serializable{

	public String id;
	public String name;
	public String address;
	public String insurance;
	public String type;
	public String pic;
	public String detail;
	public String addr;
	public String c_on;
	
	@Override
	public String toString() {
		return "HospitalBean [id=" + id + ", name=" + name + ", address="
				+ address + ", insurance=" + insurance + ", type=" + type
				+ ", pic=" + pic + ", detail=" + detail + ", addr=" + addr
				+ ", c_on=" + c_on + "]";
	}
	
}
