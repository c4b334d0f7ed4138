// Stand-in for the QQ SDK: reads the signed-in account's user info.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		if (Tencent.isSignedIn()) {
			listener.onComplete(Tencent.userInfo());
		} else {
			listener.onCancel();
		}
	}
}
