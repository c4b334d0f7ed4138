/*
 * One banner entry that analysisPic fills with Gson from a pic_N object; its pic_url goes into
 * MyApplication.picsList.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class BannerBean implements Serializable{

	public String pic_url;
	public String type;
	public String obj_id;   //类型ID
	public String title;
	@Override
	public String toString() {
		return "BannerBean [pic_url=" + pic_url + ", type=" + type
				+ ", obj_id=" + obj_id + ", title=" + title + "]";
	}
	
}
