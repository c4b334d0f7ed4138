/*
 * Sends the login, verification-code and registration requests and reads the JSON replies. The
 * three request methods build parallel key and value arrays, matched by index, and pass them to
 * the inherited submitApplications_post together with a success code, a failure code, the uid and
 * a Handler. The two processing methods each walk every top-level key of a reply and return false
 * as soon as a key named code holds "0".
 */
package com.ixrazo.gardedor.medicalrecords;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.biz.BaseBiz;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalRecords_Biz extends BaseBiz{
	
	//用户登录的网络请求
		public static void login(Context context,String cell,String pwd,int ok,int no,String uid, Handler handler){
			String [] params = {"cell","pass"};
			String [] values = {cell,pwd};
			// The ok and no values are the Message codes the caller's Handler switches on, for
			// example MedicalRecords_Message.LOGIN_OK and LOGIN_NO.
			submitApplications_post(context, "user/login?", params, values, ok, no,uid,handler);	
		}
		
		//获取验证码的网络请求 
		public static void getCode (Context context,String cell,int ok,int no,String uid,Handler handler){
			String [] params = {"cell","uid"};
			// The uid parameter is sent as an empty value; the uid argument is passed separately
			// to submitApplications_post.
			String [] values = {cell,""};
			submitApplications_post(context, "user/sendCode?", params, values, ok, no,uid,handler);	
		}
		
		//注册的网络请求 
		public static void enroll (Context context,String cell,String type,String pass,String code,int ok,int no,String uid,Handler handler){
			String [] params = {"uid","cell","type","pass","code"};
			String [] values = {"",cell,type,pass,code};
			submitApplications_post(context, "user/reg?", params, values, ok, no,uid,handler);	
		}
		
		/**
		 * 登录的数据处理
		 */
		public static boolean loginDataProcession (String object){
			JSONObject jsonobject;
			try {
				jsonobject = new JSONObject(object);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			Iterator<String> iterator = jsonobject.keys();
			String objKey;  
			while( iterator.hasNext()){  
			     objKey = iterator.next();  
					try {
						String objValue = jsonobject.getString(objKey);
						if( objKey.equals("code")&&objValue.equals("0") ){
							return false;
						}else{
							HashMap<String, String > map = new HashMap<String, String>();
							System.out.println("objKey = "+objKey);
							System.out.println("objValue = "+objValue);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}
				}
			return true;
		}
		
		/**
		 * 验证码的数据处理
		 */
		public static boolean verificationCodeDataProcession (String object,Activity activity){
			JSONObject jsonobject;
			try {
				jsonobject = new JSONObject(object);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			Iterator<String> iterator = jsonobject.keys();
			String objKey;  
			MyApplication application = (MyApplication) activity.getApplication();
			while( iterator.hasNext()){  
			     objKey = iterator.next();  
					try {
						HashMap<String, String > map = new HashMap<String, String>();
						String objValue = jsonobject.getString(objKey);
						 if( objKey.equals("code")&&objValue.equals("0") ){
							return false;
						}else if( objKey.equals("vcode") ){
							
						}else{
							System.out.println("objKey = "+objKey);
							System.out.println("objValue = "+objValue);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}
				}
			return true;
		}
}
