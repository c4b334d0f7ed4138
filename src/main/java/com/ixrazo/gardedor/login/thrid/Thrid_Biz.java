/*
 * Builds request parameters for third-party login and binding and hands them to BaseBiz, together
 * with the caller's ok and no message codes and Handler. The form requests send parallel
 * name/value arrays to relative "user/…" paths. The two WeChat methods instead fetch a full Url
 * through a callback from BaseBiz.getCallback.
 */
package com.ixrazo.gardedor.login.thrid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.ixrazo.gardedor.biz.BaseBiz;
import com.ixrazo.gardedor.biz.VolleyCallback;

public class Thrid_Biz extends BaseBiz {

	/**
	 * 第三方登陆 下一步
	 */
	public static void next(Context context, String photonum, int ok, int no,
			String uid, Handler handler) {
		// name and value are paired by index, so both arrays must keep the same length and order.
		String[] name = { "cell" };
		String[] value = { photonum };
		String url = "user/sendCode/bind?";
		submitApplications_post(context, url, name, value, ok, no, uid, handler);
	}

	/**
	 * 进行第三方 绑定登陆注册
	 */
	public static void bind(Context context, String bind_id,
			String login_name, String login_pwd, String code, int ok, int no,
			String uid, Handler handler) {
		String name[] = { "bind_id", "login_name", "login_pwd", "code", "type" };
		// type is always "1" for binding, and the password is empty when Activity_Thrid_Code binds
		// an existing account.
		String value[] = { bind_id, login_name, login_pwd, code, "1" };
		String url = "user/bind?";
		submitApplications_post(context, url, name, value, ok, no, uid, handler);
	}

	/**
	 * 第三方登陆
	 */
	public static void thridLogin(Context context, String source,
			String open_id, String open_token, String avatar_url,
			String nick_name, String gender, String v_type, int ok, int no,
			Handler handler) {
		String name[] = { "source", "open_id", "open_token", "avatar_url",
				"refresh_token", "expires_in", "nick_name", "gender", "is_v",
				"v_type", "desc" };
		// refresh_token and expires_in are fixed at "1", is_v at "0" and desc at "未知", and uid is
		// sent as null.
		String value[] = { source, open_id, open_token, avatar_url, "1", "1",
				nick_name, gender, "0", v_type, "未知" };
		String uid = null;
		for (int i = 0; i < value.length; i++) {
			System.out.println("-----------------"+name[i]+"----"+value[i]);
		}
		String url = "user/thirdPartyLogin?";
		submitApplications_post(context, url, name, value, ok, no, uid, handler);
	}
	
	/**
	 * 获取微信用户ID信息
	 */
	public static void getWeixinUserIdInfo(Context context,
			String Url, int ok, int no,
			Handler handler) {
		// Fills BaseBiz.imei and version only when version is null or blank. If the package lookup
		// throws, version stays unset and the next call tries again.
		if (BaseBiz.version == null || BaseBiz.version.trim().length() == 0) {
			PackageManager manager = context.getPackageManager();
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				BaseBiz.imei = tm.getDeviceId();
				PackageInfo info = manager.getPackageInfo(
						context.getPackageName(), 0);
				BaseBiz.version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		System.out.println("Url = "+Url);
		VolleyCallback callback = BaseBiz.getCallback(ok, no, handler);
		BaseBiz.getJson(context, Url, callback);
	}
	
	/**
	 * 获取微信用户信息
	 */
	public static void getWeixinUserInfo(Context context,
			String Url, int ok, int no,
			Handler handler) {
		// Unlike getWeixinUserIdInfo, this does not fill imei or version before the request.
		VolleyCallback callback = BaseBiz.getCallback(ok, no, handler);
		BaseBiz.getJson(context, Url, callback);
	}

}
