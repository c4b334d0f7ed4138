package com.ixrazo.gardedor.my;

import android.content.Context;
import android.os.Handler;

import com.ixrazo.gardedor.biz.BaseBiz;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Static wrappers around the BaseBiz submit helpers. name[i] pairs with value[i], so both arrays
 * must keep the same length and order. okMessage and noMessage are the codes the callers' handlers
 * switch on as msg.what.
 */
public class My_Modify_Biz extends BaseBiz {
	/**
	 * 更改用户信息----头像
	 * @param context
	 * @param avatar 用户头像
	 * @param file 用户头像文件
	 * @param okMessage
	 * @param noMessage
	 * @param uid 用户ID
	 * @param mHandler
	 */
	public static void modifyUserIcon(Context context,String avatar,File file,int okMessage,int noMessage,String uid,Handler mHandler){
		String [] name = new String[]{"avatar"};
		String [] value = new String[]{avatar};
		
		// The file is keyed "avatar", the same key as the text parameter.
		Map<String,File> file_map = new HashMap<String, File>();
		file_map.put("avatar", file);
		
		submitApplications_post_file(context, "user/updateInfo?", name, value, file_map, okMessage, noMessage, uid, mHandler);
	}
	/**
	 * 更改用户信息----地址
	 * @param context
	 * @param address 地址
	 * @param okMessage
	 * @param noMessage
	 * @param uid
	 * @param mHandler
	 */
	public static void modifyUserAddr(Context context,String address,int okMessage,int noMessage,String uid,Handler mHandler){
		String[]name = new String[]{"address"};
		String[]value = new String[]{address};
		// Address, sex, identity card and age use GET, while nickname and avatar use POST; all of
		// them target "user/updateInfo?".
		submitApplications_get(context, "user/updateInfo?", name, value, okMessage, noMessage, uid, mHandler);
	}
	/**
	 * 更改用户信息----姓名
	 * @param context
	 * @param nick_name 姓名
	 * @param okMessage
	 * @param noMessage
	 * @param uid
	 * @param mHandler
	 */
	public static void modifyUserNick(Context context,String nick_name,int okMessage,int noMessage,String uid,Handler mHandler){
		String[]name = new String[]{"nick_name"};
		String[]value = new String[]{nick_name};
		submitApplications_post(context, "user/updateInfo?", name, value, okMessage, noMessage, uid, mHandler);
	}
	/**
	 * 更改用户信息----性别
	 * @param context
	 * @param sex 性别
	 * @param okMessage
	 * @param noMessage
	 * @param uid
	 * @param handler
	 */
	public static void modifyUserSex(Context context,String sex,int okMessage,int noMessage,String uid,Handler handler){
		String[]name = new String[]{"sex"};
		String[]value = new String[]{sex};
		submitApplications_get(context, "user/updateInfo?", name, value, okMessage, noMessage, uid, handler);
		
	}
	/**
	 * 更改用户信息
	 * @param context
	 * @param identity_card
	 * @param okMessage
	 * @param noMessage
	 * @param uid
	 * @param handler
	 */
	public static void modifyUserID(Context context,String identity_card,int okMessage,int noMessage,String uid,Handler handler){
		String[]name = new String[]{"identity_card"};
		String[]value = new String[]{identity_card};
		submitApplications_get(context, "user/updateInfo?", name, value, okMessage, noMessage, uid, handler);
	}
	/**
	 * 更改用户信息
	 * @param context
	 * @param age
	 * @param okMessage
	 * @param noMessage
	 * @param uid
	 * @param handler
	 */
	public static void modifyUserAge(Context context,String age,int okMessage,int noMessage,String uid,Handler handler){
		String[]name = new String[]{"age"};
		String[]value = new String[]{age};
		submitApplications_get(context, "user/updateInfo?", name, value, okMessage, noMessage, uid, handler);
	}
	/**
	 * 更改用户信息---得到验证码
	 * @param context
	 * @param cell  要更改的手机号
	 * @param okMessage
	 * @param noMessage
	 * @param uid
	 * @param handler
	 */
	public static void getUserPhoneCode(Context context,String cell,int okMessage,int noMessage,String uid,Handler handler){
		String[]name = new String[]{"cell"};
		String[]value =new String[]{cell};
		submitApplications_post(context, "user/sendCode/changeCell?", name, value, okMessage, noMessage, uid, handler);
	}
	/**
	 * 更改用户信息---验证码更改手机号码
	 * @param context
	 * @param cell 新的手机号
	 * @param code 验证码
	 * @param okMessage
	 * @param noMessage
	 * @param uid
	 * @param handler
	 */
	public static void modifyUserPhone(Context context,String cell,String code,int okMessage,int noMessage,String uid,Handler handler){
		// Sends the new number and the code together, and pairs with getUserPhoneCode.
		String[]name = new String[]{"cell","code"};
		String[]value = new String[]{cell,code};
		submitApplications_get(context, "user/updateCell?", name, value, okMessage, noMessage, uid, handler);
	}
	/**
	 * 忘记密码---得到验证码
	 * @param context
	 * @param cell 忘记密码的手机号
	 * @param okMessage
	 * @param noMessage
	 * @param uid
	 * @param handler
	 */
	public static void getUserPasswordCode(Context context,String cell,int okMessage,int noMessage,String uid,Handler handler){
		// This is the forgot-password code endpoint, distinct from "user/sendCode/pwdCell?" in
		// getModifyPassword.
		String[]name = new String[]{"cell"};
		String[]value = new String[]{cell};
		submitApplications_post(context, "user/sendCode/forget?", name, value, okMessage, noMessage, uid, handler);
	}
	/**
	 * 修改密码---得到验证码
	 * @param context
	 * @param cell
	 * @param okMessage
	 * @param noMessage
	 * @param uid
	 * @param handler
	 */
	public static void getModifyPassword(Context context,String cell,int okMessage,int noMessage,String uid,Handler handler){
		// Despite the name, this only requests a code for cell; modifyUserPass performs the
		// change.
		String[]name = new String[]{"cell"};
		String[]value =new String[]{cell};
		submitApplications_post(context, "user/sendCode/pwdCell?", name, value, okMessage, noMessage, uid, handler);
	}
	/**
	 * 更改用户密码
	 * @param context
	 * @param pass 新的密码
	 * @param code 验证码
	 * @param okMessage
	 * @param noMessage
	 * @param uid
	 * @param handler
	 */
	public static void modifyUserPass(Context context,String pass,String code,int okMessage,int noMessage,String uid,Handler handler){
		// The password is sent under "pass" alongside the code.
		String[]name = new String[]{"pass","code"};
		String[]value = new String[]{pass,code};
		submitApplications_post(context, "user/changePwd?", name, value, okMessage, noMessage, uid, handler);
	}
	/**
	 * 获取关注列表信息
	 * @param context
	 * @param uid
	 * @param okMessage
	 * @param noMessage
	 * @param handler
	 */
	public static void getListFollow(Context context,String uid,int okMessage,int noMessage,Handler handler){
		// uid is sent both as a named parameter and as the uid argument.
		String[]name = new String[]{"uid"};
		String[]value = new String[]{uid};
		submitApplications_get(context, "doctor/followlist1?", name, value, okMessage, noMessage, uid, handler);
	}
}
