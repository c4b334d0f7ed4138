// Stand-in for the Weibo SDK's sign-in: Weibo itself is not on the device. A sign-in answers as
// when the user cancels, unless a run or test first hands in an account with setAccount; it then
// completes with that account's uid and token, and UsersAPI.show gives its nickname.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public static String uid, accessToken, screenName;

	public static void setAccount(String uid, String accessToken, String screenName) {
		SsoHandler.uid = uid;
		SsoHandler.accessToken = accessToken;
		SsoHandler.screenName = screenName;
	}

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		if (uid == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/**
	 * Empty here because authorize answers at once; the real SsoHandler finishes a sign-in from
	 * Weibo's activity result here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
