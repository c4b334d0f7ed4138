/*
 * Serializable user account record made of string fields, including salt, three hx-prefixed
 * fields, a push token and a province; it has no toString override.
 */
package com.ixrazo.gardedor.bean;

import java.io.Serializable;

public class UserBean implements Serializable{
	public String uid;
	public String mobile;
	public String age;
	public String sex;
	public String salt;
	public String user_name;
	public String identity_card;
	public String avatar_file;
	public String hxuser_name;
	public String source_type;
	public String hxpassword;
	public String hxnick_name;
	public String push_token;
	public String province;
	
}
