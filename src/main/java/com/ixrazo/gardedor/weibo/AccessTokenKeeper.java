/*
 * Rebuilds the saved Weibo token from the com_weibo_sdk_android preferences: uid and access_token,
 * each defaulting to an empty string, are put in a Bundle and handed to
 * Oauth2AccessToken.parseAccessToken.
 */
package com.ixrazo.gardedor.weibo;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 读取保存的微博授权
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static Oauth2AccessToken readAccessToken(Context context) {
		android.content.SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		Bundle values = new Bundle();
		values.putString("uid", pref.getString("uid", ""));
		values.putString("access_token", pref.getString("access_token", ""));
		return Oauth2AccessToken.parseAccessToken(values);
	}
}
