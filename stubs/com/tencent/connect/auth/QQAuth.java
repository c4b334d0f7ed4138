// Stand-in for the QQ SDK's older sign-in entry: it shares the session of the Tencent stand-in.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQAuth {
	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return Tencent.isSignedIn();
	}

	public QQToken getQQToken() {
		return Tencent.token();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		return Tencent.signIn(listener) ? 0 : -1;
	}

	public void logout(Context context) {
		Tencent.createInstance(null, context).logout(context);
	}
}
