/*
 * Serializable reply or review entry: the target id, the user replied to, the author, the text, a
 * rating, a type, a category and a time, all as strings.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class ReviewBean implements Serializable{

	public String id;
	public String obj_id;  //-- 回复id
	public String	review_uid; //-- 被回复人
	public String review_content; // 回复内容
	public String	uid;  // 回复人
	/**
	 * The rating is a String; parse it before averaging or comparing scores.
	 */
	public String	review_rate; //-- 本次评分
	public String	type;  // -- 回复类型
	public String category; //-- 回复类别  
	public String	c_on; //-- 回复时间
	public String	 name;
	
	@Override
	public String toString() {
		return "ReviewBean [id=" + id + ", obj_id=" + obj_id + ", review_uid="
				+ review_uid + ", review_content=" + review_content + ", uid="
				+ uid + ", review_rate=" + review_rate + ", type=" + type
				+ ", category=" + category + ", c_on=" + c_on + ", name="
				+ name + "]";
	}

	
}
