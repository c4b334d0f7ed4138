// Stand-in for the Weibo SDK's user API: answers for the account handed to SsoHandler.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
	private final Oauth2AccessToken token;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
		this.token = token;
	}

	public void show(long uid, RequestListener listener) {
		if (!String.valueOf(uid).equals(SsoHandler.uid) || !token.isSessionValid()) {
			listener.onWeiboException(new WeiboException("{\"error\":\"invalid token\",\"error_code\":21332}"));
			return;
		}
		try {
			// The gender and picture are fixed here; the real API gives the account's own.
			listener.onComplete(new JSONObject().put("id", uid).put("screen_name", SsoHandler.screenName)
					.put("gender", "m").put("profile_image_url", "").toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
