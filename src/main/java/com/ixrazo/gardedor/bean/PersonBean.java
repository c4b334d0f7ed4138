/*
 * Serializable person record with family_id, user_name and identity_card; in toString the
 * family_id label is spelled amily_id.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class PersonBean implements Serializable{

	public String family_id;
	public String user_name;
	public String identity_card;
	
	@Override
	public String toString() {
		return "PersonBean [amily_id=" + family_id + ", user_name=" + user_name
				+ ", identity_card=" + identity_card + "]";
	}
	
	
}
