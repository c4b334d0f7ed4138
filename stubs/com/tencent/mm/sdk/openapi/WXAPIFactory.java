// Stand-in for the WeChat SDK: WeChat itself is not on the device. By default it is "not
// installed". A run or test may set installed, and hand in the code that a completed sign-in
// returns; without a code, a sign-in comes back cancelled. WeChat's answer reaches the app as it
// would on a device: its <package>.wxapi.WXEntryActivity is started and calls handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static boolean installed = false;
	public static String authCode;
	/** The request sent to WeChat last. */
	public static BaseReq lastRequest;

	private static final String TYPE = "_wxapi_type";
	private static final String ERR = "_wxapi_err";
	private static final String CODE = "_wxapi_code";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	/**
	 * The checkSignature flag is ignored here; the real SDK then checks WeChat's app signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return installed;
			}

			public boolean isWXAppInstalled() {
				return installed;
			}

			public boolean isWXAppSupportAPI() {
				return installed;
			}

			public boolean sendReq(BaseReq req) {
				lastRequest = req;
				if (!installed) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(TYPE, req.getType());
				if (req.getType() == SendAuth.TYPE && authCode == null) {
					intent.putExtra(ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
				} else {
					intent.putExtra(ERR, BaseResp.ErrCode.ERR_OK);
					intent.putExtra(CODE, authCode);
				}
				context.startActivity(intent);
				return true;
			}

			// Reads only the extras that this stub's sendReq puts in; the real SDK reads WeChat's
			// own answer.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(TYPE)) {
					return false;
				}
				BaseResp resp;
				if (intent.getIntExtra(TYPE, 0) == SendAuth.TYPE) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(CODE);
					resp = auth;
				} else {
					resp = new SendMessageToWX.Resp();
				}
				resp.errCode = intent.getIntExtra(ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
