/*
 * Saves and reads a user name and password in the private "user_info" preferences file. The two
 * methods share the file name and the key constants, but the read method returns them under the
 * map keys "name" and "password".
 */
package com.ixrazo.gardedor.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 保持用户本地信息即用户名和密码的实现 使用本地的SharedPreferences
 */
public class MySharedPreferences {

	public static final String SHAREDPREFERENCESNAME = "user_info";
	public static final String NAME = "NAME";
	public static final String PASSWORD = "PASSWORD";

	/**
	 * 读取本地保存的用户信息
	 * 
	 * @param myContext
	 * @return 用户名和密码都不为空时包含name和password，否则为空
	 */
	public static HashMap<String, String> ReadSharedPreferences(Context myContext) {

		HashMap<String, String> data = new HashMap<String, String>();

		SharedPreferences user = myContext.getSharedPreferences(SHAREDPREFERENCESNAME, Context.MODE_PRIVATE);
		String strName = user.getString(NAME, "");
		String strPassWord = user.getString(PASSWORD, "");

		// Both values must be non-empty. For example, the name "a" with no stored password gives
		// an empty map, never a partial one.
		if (strName != null && strName.length() > 0 && strPassWord != null && strPassWord.length() > 0) {
			data.put("name", strName);
			data.put("password", strPassWord);
		}

		return data;
	}

	/**
	 * 写用户信息写到本地
	 * 
	 * @param strName
	 * @param strPassWord
	 * @param myContext
	 */
	public static void WriteSharedPreferences(String strName, String strPassWord, Context myContext) {
		SharedPreferences user = myContext.getSharedPreferences(SHAREDPREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user.edit();// 获取编辑器
		editor.putString(NAME, strName);
		editor.putString(PASSWORD, strPassWord);
		// commit writes to storage before it returns, so a read right after this call sees the new
		// values.
		editor.commit();// 提交修改
	}

}
