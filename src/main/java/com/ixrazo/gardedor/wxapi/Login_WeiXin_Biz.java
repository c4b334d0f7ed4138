/*
 * Runs a WeChat OAuth login and passes the HTTP replies to a caller's Handler. The constructor
 * stores the context and the shared SDK api in static fields, hands the activity's intent to the
 * SDK, and then sends an auth request. When the SDK reports approval, onResp swaps the returned
 * code for a token by a GET request. getPeopleInfo fetches a profile for a token and openid the
 * same way. Both requests run through getWeiXinInfo, which reads the static context, so a
 * constructor call must come first.
 */
package com.ixrazo.gardedor.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.biz.BaseBiz;
import com.ixrazo.gardedor.biz.MyStringRequest;
import com.ixrazo.gardedor.biz.VolleyCallback;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class Login_WeiXin_Biz extends BaseBiz implements IWXAPIEventHandler {
	public static IWXAPI api;
	private static Context context;
	private int ok, no;
	private Handler handler;

	public Login_WeiXin_Biz(Context context, int ok, int no, Handler handler) {
		this.context = context;
		this.ok = ok;
		this.no = no;
		this.handler = handler;

		api = MyApplication.api;

		Activity ac = (Activity) context;
		api.handleIntent(ac.getIntent(), this);// 有了这句话才能调用onResp

		// 调微信登陆
		loginWeiXin();
	}

	// 调微信登陆
	public static void loginWeiXin() {
		// Uses the static api, which the constructor assigns before calling this.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}

	// 获取用户信息
	public static void getPeopleInfo(Context context, String openId,
			String access_token, int ok, int no, Handler handler) {
		VolleyCallback callback = getCallback(ok, no, handler);
		String url = " https://api.weixin.qq.com/sns/userinfo?access_token="
				+ access_token + "&openid=" + openId;
		getWeiXinInfo(url, callback);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}

	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK goes on to a network request; denial, cancellation and any other code just
		// show a toast, and the handler gets nothing.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:// 用户同意
			// The code from the SendAuth response is single-use, so this request must be sent once
			// per approval.
			String access_token = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code="
					+ ((SendAuth.Resp) resp).code + "&grant_type=authorization_code";
			VolleyCallback callback = getCallback(ok, no, handler);
			getWeiXinInfo(access_token, callback);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝
			Toast.makeText(context, "ERR_AUTH_DENIED", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
			Toast.makeText(context, "ERR_USER_CANCEL", Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(context, "default", Toast.LENGTH_LONG).show();
			break;
		}
	}

	private static void getWeiXinInfo(String url, final VolleyCallback callback) {
		// Builds a new Volley queue on each call from the static context. The response body goes
		// to onRecv, and any Volley error goes to onErr with a fixed message.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		MyStringRequest stringRequest = new MyStringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callback.onRecv(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onErr("连接服务器出错");
					}
				}) {
		};
		mQueue.add(stringRequest);
	}
}
