/*
 * Receives WeChat SDK callbacks for both sharing and login. A share result closes this activity
 * and the share screen. A login result starts a chain of requests through Thrid_Biz, each answered
 * on the handler. First, the code is exchanged for openid and access_token (317); next, those
 * fetch the profile (319); finally, the profile is posted for a third-party login (313). That last
 * reply decides between opening the binding screen and storing the login in SharedPreferences. The
 * string fields carry values from one step to the next, so each step relies on the previous step
 * having filled them.
 */
package com.ixrazo.gardedor.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixrazo.gardedor.login.Activity_Login;
import com.ixrazo.gardedor.login.thrid.Activity_Thrid_Code;
import com.ixrazo.gardedor.login.thrid.Thrid_Biz;
import com.ixrazo.gardedor.thirdshare.ThirdShareActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private Context context = this;
	/**
	 * source is fixed at "2" and is sent with the third-party login. The other fields start null
	 * and are filled as the JSON replies are parsed.
	 */
	private String uid, nickname, sex, headimg, openid, access_token, bindID_weixin, isbind_weixin, source = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");

		// Dispatching the launching intent is what calls onReq or onResp for the result that
		// opened this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity receives a new SDK result, the new intent replaces the stored one and
		// is dispatched the same way.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("----------------------返回--------------------------------");
		switch (req.getType()) {
		case 3:
			System.out.println("--------------分享给好友----------------------");
			break;
		case 4:
			System.out.println("--------------分享到朋友圈----------------------");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case 0:
			int type = resp.getType();
			// 分享
			if (2 == type) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
				finish();
				// Requires ThirdShareActivity.intance to be set; if it is null, this line throws.
				ThirdShareActivity.intance.finish();
				break;
			}

			// 登陆
			String code = ((SendAuth.Resp) resp).code;
			String Url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET&code="
					+ code + "&grant_type=authorization_code";
			Thrid_Biz.getWeixinUserIdInfo(this, Url, 317, 318, handler);
			finish();
			break;
		case -4:
			System.out.println("----------------失败--------------------------");
			finish();
			break;
		case -2:
			System.out.println("----------------取消--------------------------");
			finish();
			break;
		default:
			finish();
			break;

		}
	}
	
	
	/**
	 * Dispatches on msg.what and reads the reply body from the "ok" string in the message bundle.
	 * Codes with no case are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String ok = data.getString("ok");
			switch (msg.what) {
			case 313://第三方登陆
				getThirdData(ok);
				break;
			case 317://获取openid
				getWeixinUserIdInfo(ok);
				break;
			case 319://根据openid和access_token获取用户信息
				getWeixinUserInfo(ok);
				break;
			}
		};
	};
	/** 第三方登陆 */
	private boolean getThirdData(String json) {
		System.out.println(" 第三方登陆判断= " + json);
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}

		String objKey;
		// Walks every top-level key. A ret of "1" stops the walk and returns false, so whether a
		// data key gets handled depends on the order JSONObject returns the keys in.
		boolean bool = true;
		Iterator<String> it = jsonObj.keys();
		while (it.hasNext()) {
			objKey = it.next();
			try {
				String objValue = jsonObj.getString(objKey);
				if (objKey.equals("ret")) {
					System.out.println("ret = " + objValue);
					// ret 为 1 时停止解析
					if (objValue.equals("1")) {
						bool = false;
						break;
					}
				}
				if (objKey.equals("data")) {
					// The string form of the data value is parsed again as its own JSON object.
					getThirdBind(objValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bool = false;
				break;
			}
		}
		return bool;
	}
	
	/** 第三方是否绑定用户 */
	private boolean getThirdBind(String bind) {

		System.out.println(" 第三方登陆判断=====bind " + bind);

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(bind);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}

		String objKey;
		Iterator<String> it = jsonObj.keys();
		System.out.println("---------------------source----------------" + source);
		while (it.hasNext()) {
			objKey = it.next();
			try {
				String objValue = jsonObj.getString(objKey);
				if (objKey.equals("bind_id")) {
					bindID_weixin = objValue;
				}
				if (objKey.equals("is_bind")) {
					isbind_weixin = objValue;
				}

				if (objKey.equals("uid")) {
					uid = objValue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		// Throws NullPointerException if the reply had no is_bind key. "0" opens the binding
		// screen with bind_id. "1" saves uid and isLogin to the hx_info preferences, then closes
		// this activity and the login screen. Any other value does nothing, yet the method still
		// returns true.
		if (isbind_weixin.equals("0")) {

			Intent intent = new Intent();
			intent.setClass(WXEntryActivity.this, Activity_Thrid_Code.class);
			intent.putExtra("bind_id", bindID_weixin);
			startActivity(intent);

		} else if (isbind_weixin.equals("1")) {
			System.out.println("----------------第三方登录-----------------------");
			SharedPreferences mySharedPreferences2 = getSharedPreferences("hx_info", Activity.MODE_PRIVATE);// MODE_PRIVATE系统默认的模式，也是私有数据
			SharedPreferences.Editor editor = mySharedPreferences2.edit();// 获取编辑器

			editor.putString("uid", uid);
			editor.putBoolean("isLogin", true);
			// commit writes synchronously, so the stored login is in place before the screens
			// close.
			editor.commit();

			WXEntryActivity.this.finish();
			// Requires Activity_Login.instance to be set.
			Activity_Login.instance.finish();
		}
		return true;
	}
	
	/** 解析获取的第三方用户openid */
	private boolean getWeixinUserIdInfo(String json) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}

		String objKey;
		Iterator<String> it = jsonObj.keys();
		while (it.hasNext()) {
			objKey = it.next();
			try {
				String objValue = jsonObj.getString(objKey);
				// Only access_token and openid are kept, and other keys are ignored. If either key
				// is missing, its null field is appended to the next URL as the text "null".
				if (objKey.equals("access_token")) {
					access_token = objValue;
					System.out.println("--------------access_token-----------");
				}
				if (objKey.equals("openid")) {
					openid = objValue;
					System.out.println("--------------openid------------" + openid);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		// Builds the profile request from the stored token and openid; its reply comes back to the
		// handler under 319.
		String Url2 = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
		Thrid_Biz.getWeixinUserInfo(context, Url2, 319, 320, handler);
		return true;
	}

	/** 解析获取的第三方用户信息 */
	private boolean getWeixinUserInfo(String json) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}

		String objKey;
		Iterator<String> it = jsonObj.keys();
		while (it.hasNext()) {
			objKey = it.next();
			try {
				String objValue = jsonObj.getString(objKey);
				if (objKey.equals("nickname")) {
					nickname = objValue;
				}
				if (objKey.equals("sex")) {
					// Only "1" maps to "1", and every other value maps to "0". If the key is
					// absent, sex keeps its previous value.
					if (objValue.equals("1")) {
						sex = "1";
					} else {
						sex = "0";
					}

				}
				if (objKey.equals("headimgurl")) {
					headimg = objValue;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		System.out.println ( "---------------------------openid--------------------------" + openid);

		// Posts the gathered profile with source and the fixed "6"; the reply returns under 313 to
		// getThirdData.
		Thrid_Biz.thridLogin(WXEntryActivity.this, source, openid, access_token, headimg, nickname, sex, "6", 313, 314, handler);
		return true;
	}
}
