// Stand-in for the Weibo SDK's share: Weibo is not on the device. A share answers as when the
// user cancels, unless a run or test has handed an account to SsoHandler; it then completes.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {
	/** What was shared last. */
	public static SendMultiMessageToWeiboRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean isWeiboAppInstalled() {
				return false;
			}

			public int getWeiboAppSupportAPI() {
				return -1;
			}

			public boolean registerApp() {
				return false;
			}

			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
					String token, WeiboAuthListener listener) {
				lastRequest = request;
				if (SsoHandler.uid == null) {
					listener.onCancel();
					return false;
				}
				listener.onComplete(new Bundle());
				return true;
			}
		};
	}
}
