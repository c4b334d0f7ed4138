/*
 * Serializable department record with an id, a title and a parent_id; toString prints parent_id
 * under the label parentID.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class DepartmentBean implements Serializable{

	public String id;
	public String title;
	public String parent_id;
	@Override
	public String toString() {
		return "DepartmentBean [id=" + id + ", title=" + title + ", parentID="
				+ parent_id + "]";
	}
	
}
