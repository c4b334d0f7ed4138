// Stand-in for the QQ SDK: QQ itself is not on the device. A sign-in or share answers as when
// the user cancels, unless a run or test first hands in an account with setAccount; a sign-in
// then completes with that account's open id and token, and the user info gives its nickname.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	static String openId, accessToken, nickName;
	static boolean signedIn;
	/** What was shared last, as the app handed it over. */
	public static Bundle lastShare;

	public static void setAccount(String openId, String accessToken, String nickName) {
		Tencent.openId = openId;
		Tencent.accessToken = accessToken;
		Tencent.nickName = nickName;
		signedIn = false;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Signs in with the account handed in; false when there is none. */
	public static boolean signIn(IUiListener listener) {
		if (openId == null) {
			listener.onCancel();
			return false;
		}
		signedIn = true;
		listener.onComplete(json("openid", openId, "access_token", accessToken));
		return true;
	}

	public static boolean isSignedIn() {
		return signedIn;
	}

	public static QQToken token() {
		return new QQToken(openId, accessToken);
	}

	/** The user info of the signed-in account. */
	public static JSONObject userInfo() {
		// The gender and picture are fixed here; the real user info gives the account's own.
		return json("nickname", nickName, "gender", "男", "figureurl_qq_2", "");
	}

	private static JSONObject json(String... pairs) {
		JSONObject object = new JSONObject();
		try {
			object.put("ret", 0);
			for (int i = 0; i < pairs.length; i += 2) {
				object.put(pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return object;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		return signIn(listener) ? 0 : -1;
	}

	public void logout(Context context) {
		signedIn = false;
	}

	/**
	 * Always false here because sign-in and share answer at once; the real SDK passes QQ's result
	 * to the listener here.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(Bundle params, IUiListener listener) {
		lastShare = params;
		if (openId == null) {
			listener.onCancel();
		} else {
			listener.onComplete(json());
		}
	}
}
