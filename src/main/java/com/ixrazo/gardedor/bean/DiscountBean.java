/*
 * Serializable discount record. Every value, including amount, min_amount, duration and the dates,
 * is a String, so callers must parse it before comparing or doing arithmetic.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class DiscountBean implements Serializable{

	public String id;
	public String name;
	public String mobile;
	public String amount;
	public String min_amount;
	public String duration;
	public String status;
	public String c_on;
	public String m_on;
	public String start_on;
	public String end_on;
	public String type;
	
	
}
