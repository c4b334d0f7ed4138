/*
 * Serializable record of one date and day, with am, pm and night string fields; toString prints
 * all five.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class DoctorWorkinfoBean implements Serializable {

	public String am;
	public String pm;
	public String night;
	public String date;
	public String day;
	@Override
	public String toString() {
		return "DoctorWorkinfoBean [am=" + am + ", pm=" + pm + ", night="
				+ night + ", date=" + date + ", day=" + day + "]";
	}
	
	
}
