package com.ixrazo.gardedor.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.biz.BaseBiz;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request builders for login, code and registration, plus parsers for their JSON replies.
 */
public class Login_Biz extends BaseBiz {
	
	/**
	 * 登陆
	 * 
	 * @param context
	 * @param cell 手机号
	 * @param pwd 密码
	 * @param ok 回调message
	 * @param no 回调message
	 * @param uid 用户ID
	 * @param handler 回调对象
	 */
	public static void login(Context context,String cell, String pwd, int ok, int no,String uid,Handler handler) {
		// name[i] is sent with value[i], so both arrays must keep the same length and order.
		String[] name = { "cell", "pass" };
		String[] value = { cell, pwd };
		String url = "user/login?";
		submitApplications_post(context,url,name,value,ok,no,uid, handler);
	}

	/**
	 * 获取验证码
	 * @param context
	 * @param cell 手机号
	 * @param ok
	 * @param no
	 * @param uid
	 * @param handler
	 */
	public static void getCode(Context context,String cell,int ok, int no,String uid,Handler handler) {
		String[] name= {"cell","uid"};
		// The "uid" field is always sent empty here; the uid argument is passed to the post on its
		// own.
		String[] value= {cell,""};
		String url="user/sendCode?";
		submitApplications_post(context,url,name,value,ok,no,uid, handler);
	}
	
	/**
	 * 注册
	 * @param context
	 * @param cell 手机号
	 * @param type
	 * @param pass 密码
	 * @param code 验证码
	 * @param ok
	 * @param no
	 * @param uid
	 * @param handler
	 */
	public static void enroll(Context context,String cell,String type,String pass,String code,int ok, int no,String uid,Handler handler) {
		String[] name= {"uid","cell","type", "pass","code"};
		// "uid" comes first and is always sent empty; the other values follow in the order of
		// name.
		String[] value= {"",cell,type,pass,code};
		String url="user/reg?";
		submitApplications_post(context,url,name,value,ok,no,uid, handler);
	}
	
	/**
	 * 登陆数据解析
	 * @param object
	 * @returns
	 */
	public static boolean loginDataProcession(String object) {
		// Returns false when the text is not JSON, when a value can't be read as a string, or when
		// "code" is present and not "0". A reply without "code" counts as success.
		JSONObject resultObject = null;
		try {
			resultObject = new JSONObject(object);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator<String> iterator = resultObject.keys();
		while (iterator.hasNext()) {
			String objKey = iterator.next();
			try {
				String objValue = resultObject.getString(objKey);
				// Key order is not fixed, so keys before "code" are still printed when it fails.
				if (objKey.equals("code")) {
					if (!objValue.equals("0")) {
						return false;
					}
				}
				Map<String, Object> map = new HashMap<String, Object>();
				System.out.println("objKey = " + objKey);
				System.out.println("objValue = " + objValue);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 获取验证码 数据解析
	 * @param object
	 * @returns
	 */
	public static boolean verificationCodeDataProcession(String object, Activity activity) {
		JSONObject resultObject = null;
		try {
			resultObject = new JSONObject(object);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator<String> iterator = resultObject.keys();
		MyApplication application = (MyApplication) activity.getApplication();
		while (iterator.hasNext()) {
			String objKey = iterator.next();
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				String objValue = resultObject.getString(objKey);
				if (objKey.equals("code")) {
					if (!objValue.equals("0")) {
						return false;
					}
				}
				if (objKey.equals("vcode")) {
				}
				System.out.println("objKey = " + objKey);
				System.out.println("objValue = " + objValue);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

}
