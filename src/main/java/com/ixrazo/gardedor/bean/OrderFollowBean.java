/*
 * Serializable follow-up entry with time, status_text and sys_info strings; toString prints all
 * three.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class OrderFollowBean implements Serializable{

	public String time;
	public String status_text;
	public String sys_info;
	@Override
	public String toString() {
		return "OrderFollowBean [time=" + time + ", status_text=" + status_text
				+ ", sys_info=" + sys_info + "]";
	}

	
}
