/*
 * Serializable system notice with message text, date, type, read state and raw JSON as strings; it
 * has no toString override.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class SystemInfoBean implements Serializable{

	public String id;
	public String uid;
	public String message;
	public String c_on;
	public String type;
	public String is_read;
	public String json_data;
	public String obj_id;
	
}
