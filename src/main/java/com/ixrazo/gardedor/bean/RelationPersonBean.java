/*
 * Serializable record of a related person linked to a user. It holds identity, contact, age, sex,
 * icon and completeness fields, with a toString that prints every field.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class RelationPersonBean implements Serializable{

	public String id;
	public String fid;
	public String uid;
	public String user_name;
	public String relationship;
	public String sex;
	public String identity_card;
	public String age;
	public String icon;
	public String mobile;
	/**
	 * Stored as text; any yes/no meaning must be decided by the code that reads it.
	 */
	public String info_complete;
	public String c_on;
	/**
	 * defaults and is_default are separate fields, and nothing in this class keeps them in step.
	 */
	public String defaults;
	public String is_default;
	
	
	@Override
	public String toString() {
		return "RelationPersonBean [id=" + id + ", fid=" + fid + ", uid="
				+ uid + ", user_name=" + user_name + ", relationship="
				+ relationship + ", sex=" + sex + ", identity_card="
				+ identity_card + ", age=" + age + ", icon=" + icon
				+ ", mobile=" + mobile + ", info_complete=" + info_complete
				+ ", c_on=" + c_on + ", defaults=" + defaults + ", is_default="
				+ is_default + "]";
	}
}
