/*
 * Runs the sign-in screen, which offers phone number plus code login and third-party sign-in
 * through QQ, Weibo and WeChat. Each server request goes through Diagnosis_Biz or Thrid_Biz and
 * carries a success and a failure what value. The replies come back through the shared handler,
 * which sends them to setData for password login or to getThirdData for QQ and Weibo. On success
 * the user id and login flag are written to the "hx_info" preferences and loginJPush sends the
 * push registration id. The activity finishes only when that last reply has ret "0". The static
 * source field records which third-party flow was started and decides how getThirdBind reads the
 * bind reply.
 */
package com.ixrazo.gardedor.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.ForgetPasswordActivity;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.login.thrid.Activity_Thrid_Code;
import com.ixrazo.gardedor.login.thrid.Thrid_Biz;
import com.ixrazo.gardedor.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Activity_Login extends Activity implements View.OnClickListener {
	
	/**
	 * Created and registered in onCreate and used by weixingLogin, so it is null until the first
	 * onCreate has run.
	 */
	public static IWXAPI api;
	
    /** 微博授权认证信息*/
    private AuthInfo mAuthInfo;
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken; 
    /**
     * Needs onActivityResult forwarding for SSO authorization to report back to AuthListener.
     */
    private SsoHandler mSsoHandler;
    private UsersAPI mUsersAPI;
    /**
     * Countdown that keeps the get-code button disabled for 60 seconds after a code is requested.
     */
    private TimeCount time;
    /** 登录来源：1 微博，2 微信，3 QQ */
    public static String source = "0";
	/**
	 * Recreated on every QQ click; updateUserInfo checks its session before fetching the profile.
	 */
	private QQAuth mQQAuth;
	private Tencent mTencent;
	private UserInfo mQQInfo;
	
	private Button getCode;
	private TextView title;
	private TextView enroll;
	private TextView left_button;
	private TextView right_button;
	private ImageView qqlogin;
	private ImageView weixinlogin;
	private ImageView weibologin;
	private EditText name;
	private EditText pwd;
	private Button login;
	private String message;
	private String is_bind_qq;
	private String is_bind_wb;
	
	/**
	 * Set only by setData from the reply's "ret" before setData1 runs; userData reads it to decide
	 * whether to save the login.
	 */
	private String STret;
	private String avatar_url;
	private String gender;
	private String nick_name;
	private String open_id_qq;
	private String access_token_qq;
	private String bindId_qq;
	private String open_id_wb;
	private String access_token_wb;
	private String bindId_wb;
	InputMethodManager manager;
	/**
	 * Points at the most recently created instance of this screen, assigned in onCreate.
	 */
	public static Activity_Login instance = null;
	private String uid;
	private String hxuser_name = null;
	private String hxpassword;
	private String user_name;
	/**
	 * Written to preferences as true by userData; nothing here sets it back to false.
	 */
	private boolean isLogin = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself hides the soft keyboard, but only if some
		// view has focus and is attached to a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null&& getCurrentFocus().getWindowToken() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Dispatches server replies by the what value passed to each request: 11 password login, 25
	 * QQ, 27 Weibo, 45 registration ID, 47 SMS code. The second number passed with each request
	 * marks a failed request and shows a toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				System.out.println("LOGIN_OK");
				setData(msg.getData().getString("ok"));
				break;
			case 25:
				System.out.println("QQ_OK = "+msg.getData().getString("ok"));
				getThirdData(msg.getData().getString("ok"));
				break;
			case 27:
				System.out.println("WEIBO_OK = "+msg.getData().getString("ok"));
				getThirdData(msg.getData().getString("ok"));
				break;
			case 45:
				analysisNewRegisterID(msg.getData().getString("ok"));
				break;
			case 47:
				analysisGetCode(msg.getData().getString("ok"));
				break;
			case 12:
			case 26:
			case 28:
			case 46:
			case 48:
				Toast.makeText(Activity_Login.this, "请求数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * A reply with ret "0" means the SMS was sent; any other ret shows the server's msg text. A
	 * reply that is not valid JSON only prints a stack trace and shows nothing.
	 */
	protected void analysisGetCode(String substring) {
		try {
			JSONObject jsonObject = new JSONObject(substring);
			if ("0".equals(jsonObject.optString("ret"))) {
				Toast.makeText(this, "短信已发出，请注意查收", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched first because onTouchEvent, userData and getThirdBind all use it to hide the
		// keyboard.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_login);
		instance = this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 创建授权认证信息
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", 
				"http://app.example/user/weibo",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		// Starts from the saved Weibo token; AuthListener.onComplete replaces it with the fresh
		// one.
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		
		getCode = (Button) findViewById(R.id.login_get_code);
		title = (TextView) findViewById(R.id.title);
		enroll = (TextView) findViewById(R.id.enroll);
		left_button = (TextView) findViewById(R.id.left_button);
		right_button = (TextView) findViewById(R.id.right_button);
		qqlogin = (ImageView) findViewById(R.id.qqlogin);
		weixinlogin = (ImageView) findViewById(R.id.weixinlogin);
		weibologin = (ImageView) findViewById(R.id.weibologin);
		login = (Button) findViewById(R.id.login);
		name = (EditText) findViewById(R.id.name);
		pwd = (EditText) findViewById(R.id.pwd);
		
		title.setText(R.string.login_title);
		left_button.setBackgroundResource(R.drawable.title_back);
		right_button.setText("忘记密码?");
		// The forgot-password button is hidden, so its click branch in onClick can only run if it
		// is made visible again.
		right_button.setVisibility(View.GONE);
		
		getCode.setOnClickListener(this);
		enroll.setOnClickListener(this);
		left_button.setOnClickListener(this);
		right_button.setOnClickListener(this);
		login.setOnClickListener(this);
		qqlogin.setOnClickListener(this);
		weixinlogin.setOnClickListener(this);
		weibologin.setOnClickListener(this);
		
		// 60000 ms total with a tick every 1000 ms; TimeCount turns each tick into a whole-second
		// label.
		time = new TimeCount(60000, 1000);
	}

	/**
	 * Walks the top-level keys of the password-login reply. On "ret" it sets STret and then parses
	 * the whole reply again in setData1 to reach "data". A non-empty "msg" is shown as a toast.
	 * Returns false on any parse error, but the handler ignores the result.
	 */
	private boolean setData(String json) {
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> sIterator = jsonObject.keys();
			while (sIterator.hasNext()) {
				// 获取key 
				String key = sIterator.next();
				// 根据key获取相应的value 
				try {
					String value = jsonObject.getString(key);
					if (key.equals("ret")) {
						System.out.println("ret = "+value);
						// Only "1" maps to STret "1"; every other value, such as "0" or "2", maps
						// to "0" and allows userData to save the login.
						if (value.equals("1")) {
							STret = "1";
						} else {
							STret = "0";
						}
						setData1(json);
					}
					if(key.equals("msg")) {
						message = value;
						if (message.length() != 0) {
							Toast.makeText(this, message, Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Parses the reply again and passes the "data" value, as a string, to userData; other keys are
	 * ignored.
	 */
	private boolean setData1(String json) {
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> sIterator = jsonObject.keys();
			while (sIterator.hasNext()) {
				// 获取key 
				String key = sIterator.next();
				// 根据key获取相应的value 
				try {
					String value = jsonObject.getString(key);
					if (key.equals("data")) {
						userData(value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 处理登录数据
	 * @param data
	 */
	private boolean userData(String data) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            Iterator<String> sIterator = jsonObject.keys();
            while (sIterator.hasNext()) {
                // 获取key
                String key = sIterator.next();
                // 根据key获取相应的value
                try {
                	 String value = jsonObject.getString(key);
                	 if (key.equals("uid")) {
                     	uid = value;
                     }
                	 if (key.equals("hxuser_name")) {
                     	hxuser_name = value;
                     }
                	 if (key.equals("hxpassword")) {
                     	hxpassword = value;
                     }
                	 if (key.equals("user_name")) {
                		 user_name = value;
                	 }
                	 // STret is "0" for any "ret" other than "1". When it is "0", the stored name,
                	 // password and uid are written to "hx_info" once, after the last key is read.
                	 if (STret.equals("0") && !sIterator.hasNext()) {
                     	isLogin = true;
                     	SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",Context.MODE_PRIVATE);
                 		SharedPreferences.Editor editor = mySharedPreferences.edit();
                 		editor.putString("name", user_name);
                 		editor.putString("password", hxpassword);
                 		editor.putString("uid", uid);
                 		editor.putBoolean("isLogin", isLogin);
                 		editor.commit();
                 		loginJPush();
                 		// Runs after the preferences are committed, so the stored login is in
                 		// place before the push id request goes out.
                 		manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                     }
                } catch (JSONException e) {
                     e.printStackTrace();
                     return false;
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            return false;
        }
	    return true;
	}
	
	/**
	 * 获取注册极光推送id
	 */
	private void loginJPush() {
		// Takes uid from the field, so callers set uid before calling. The reply arrives as what
		// 45 (analysisNewRegisterID) or 46 (failure toast).
		String registrationID = JPushInterface.getRegistrationID(this);
		Diagnosis_Biz.newMsgID(this, registrationID, 45, 46, uid, handler);
	}
	
	/**
	 * The screen closes only when the registration reply has ret "0"; otherwise it stays open with
	 * a toast, and invalid JSON only prints a stack trace.
	 */
	protected void analysisNewRegisterID(String substring) {
		try {
			JSONObject jsonObject = new JSONObject(substring);
			if ("0".equals(jsonObject.optString("ret"))) {
				finish();
			} else {
				Toast.makeText(this, "请求数据失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 登录
	 */
	public void login() {
		// Both inputs are trimmed, so a value made only of spaces counts as empty and no request
		// is sent.
		String name1 = name.getText().toString().trim();
		String pwd1 = pwd.getText().toString().trim();
		
		if (name1.length() == 0) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
		} else if (pwd1.length() == 0) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
		} else {
			// Success comes back as what 11 and goes to setData; failure comes back as what 12.
			Diagnosis_Biz.login(this, name1, pwd1, 11, 12, "", handler);
		} 
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.enroll:
			intent = new Intent();
			intent.setClass(this, Activity_Enroll.class);
			startActivity(intent);
			break;
		// The number must be exactly 11 characters; only the length is checked, not whether they
		// are digits.
		case R.id.login_get_code:
			String num = name.getText().toString().trim();
			if (num.length() > 0) {
				if (num.length() == 11) {
					// The countdown starts before the request is sent, so the button stays
					// disabled for 60 seconds even if the request fails.
					time.start();
					getCode(num);
				} else {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.login:
			login();
			break;
		case R.id.qqlogin:
			QQLogin();
			break;
		case R.id.weixinlogin:
			weixingLogin();
			break;
		case R.id.weibologin:
			weibologin();
			break;
		case R.id.right_button:
			intent = new Intent();
			intent.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 获取验证码
	 * @param string 手机号
	 */
	private void getCode(String string) {
		// The reply arrives as what 47, handled by analysisGetCode, or as 48 for failure.
		Diagnosis_Biz.getMobileCode(this, string, 47, 48, "", handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking for the analytics library; this pairs with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * QQ登录
	 */
	private void QQLogin() {
		source = "3";
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		mTencent.login(this, "all",
				new BaseUiListener());
	}
	
	/**
	 * Takes openid and access_token from the QQ login response, then asks for the profile. Missing
	 * keys leave the earlier values in place.
	 */
	private boolean qqData(String qqjson) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(qqjson);
            Iterator<String> sIterator = jsonObject.keys();
            while (sIterator.hasNext()) {
                // 获取key
                String key = sIterator.next();
                // 根据key获取相应的value
                try {
                	 String value = jsonObject.getString(key);
                	 if (key.equals("openid")) {
                     	open_id_qq = value;
                     }
                	 if (key.equals("access_token")) {
                     	access_token_qq = value;
                     }
                } catch (JSONException e) {
                     e.printStackTrace();
                     return false;
                }
            }
            updateUserInfo();
        } catch (JSONException e1) {
            e1.printStackTrace();
            return false;
        }
	    return true;
	}
	
	private void updateUserInfo() {
		// If mQQAuth has no valid session, no profile request is made and the QQ flow stops here
		// without a message.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {

				}
				@Override
				public void onComplete(final Object response) {
					// 这里调用解析信息的函数
					GetQqAuth(response.toString());
				}
				@Override
				public void onCancel() {

				}
			};
			// The profile reply goes to GetQqAuth; errors and cancels are ignored.
			mQQInfo = new UserInfo(this, mQQAuth.getQQToken());
			mQQInfo.getUserInfo(listener);
		}
	}
	
	/**
	 * Reads the avatar from figureurl_qq_2 and the nickname, and maps gender "男" to "1" and any
	 * other value to "0". It then sends the third-party login with what 25 for success and 26 for
	 * failure. Avatar or nickname keys missing from the profile keep earlier field values.
	 */
	private boolean GetQqAuth(String qqjson) {
		System.out.println("-------------qqjson--------------"+qqjson);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(qqjson);
            Iterator<String> sIterator = jsonObject.keys();
            while (sIterator.hasNext()) {
                // 获取key
                String key = sIterator.next();
                // 根据key获取相应的value
                try {
                	 String value = jsonObject.getString(key);
                	 if (key.equals("figureurl_qq_2")) {
                     	avatar_url = value;
                     }
                	 if (key.equals("gender")) {
                     	if (value.equals("男")) {
                    		gender = "1";
                    	} else {
                    		gender = "0";
                    	}
                     }
                	 if (key.equals("nickname")) {
                     	nick_name = value;
                     }
                } catch (JSONException e) {
                     e.printStackTrace();
                     return false;
                }
            }
            Thrid_Biz.thridLogin(this, source, open_id_qq, access_token_qq, avatar_url, nick_name, gender, "6", 25, 26, handler);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return false;
        }
	    return true;
	}
	
	/*
	 * 微信登录
	 */
	private void weixingLogin() {
		// Sets source to "2", for which getThirdBind has no branch. The request is sent only when
		// the app is installed and supports the API; otherwise a toast asks the user to install
		// it.
		source = "2";
		boolean isHaveWeixin = false;
		if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
			isHaveWeixin = true;
		} else {
			isHaveWeixin = false;
		}

		if (isHaveWeixin) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
		} else {
			Toast.makeText(this, "请先安装微信应用", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 微博登录
	 */
	private void weibologin() {
		// Sets source to "1" so getThirdBind takes the Weibo branch; the authorization result
		// arrives at AuthListener.
		source = "1";
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * 微博认证授权回调类。
	 * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
	 *    该回调才会被执行。
	 * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid token goes on to the profile request; otherwise a toast shows the
			// failure and any returned code.
			if (mAccessToken.isSessionValid()) {
				//获取用户信息接口
				 doComplete();
			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(Activity_Login.this, message, Toast.LENGTH_LONG)
						.show();
			}
		}
		/**  通过UID和AccessToken获取用户信息
		 */
		private void doComplete() {
			// The token's uid is the Weibo open id and is parsed to a long for UsersAPI.show,
			// whose reply goes to mListener.
			mUsersAPI = new UsersAPI(Activity_Login.this, "YOUR_WEIBO_APP_KEY", mAccessToken);       
			open_id_wb = mAccessToken.getUid();
			access_token_wb = mAccessToken.getToken();
			long uid = Long.parseLong(open_id_wb);
			mUsersAPI.show(uid, mListener);  
					
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(Activity_Login.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Parses the Weibo profile and then always sends the third-party login with what 27 and 28.
	 * When the response is empty or cannot be parsed, avatar_url, nick_name and gender keep
	 * whatever earlier values they held.
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				// 调用 User#parse 将JSON串解析成User对象
				User user = User.parse(response);
				if (user != null) {
					avatar_url=user.profile_image_url;//用户头像地址
					gender=user.gender;//性别 m.男 f.女 n.未知
					nick_name=user.screen_name;//用户昵称
					
					// Replaces the raw value from the line above: "m" becomes "1", and "f", "n" or
					// anything else becomes "0".
					if(user.gender.equals("m"))
						gender="1";
					else
						gender="0";
				} else {
					Toast.makeText(Activity_Login.this, "登录失败", Toast.LENGTH_LONG).show();
				}
			}
			Thrid_Biz.thridLogin(Activity_Login.this, source, open_id_wb, access_token_wb, avatar_url, nick_name, gender, "6", 27, 28,
					handler);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			// Turns the exception message into the SDK's error info and shows it as a toast.
			Toast.makeText(Activity_Login.this, info.toString(), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * 第三方登陆
	 * @param json
	 * @return
	 */
	private boolean getThirdData(String json) {
		System.out.println(" 第三方登陆判断= "+json);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			Iterator<String> sIterator = jsonObject.keys();
			while (sIterator.hasNext()) {
				// 获取key
				String key = sIterator.next();
				// 根据key获取相应的value
				try {
					String value = jsonObject.getString(key);
					if (key.equals("ret")) {
						System.out.println("ret = "+value);
						if (value.equals("1")) {
							return false;
						}
					}
					if (key.equals("data")) {
						getThirdBind(value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 第三方登陆判断绑定
	 * @param bind
	 * @return
	 */
	private boolean getThirdBind(String bind) {
		System.out.println(" 第三方登陆判断=====bind "+bind);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(bind);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> sIterator = jsonObject.keys();
		System.out.println("---------------------source----------------"+source);
		if (source.equals("3")) {//----QQ判断
			while (sIterator.hasNext()) {
				// 获取key
				String key = sIterator.next();
				// 根据key获取相应的value
				try {
					String value = jsonObject.getString(key);
					if (key.equals("bind_id")) {
						bindId_qq = value;
					}
					if (key.equals("is_bind")) {
						is_bind_qq = value;
					}
					if (key.equals("uid")) {
						uid = value;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
			// Any is_bind value other than "0" or "1" leaves the screen unchanged.
			if (is_bind_qq.equals("0")) {
				Intent intent = new Intent();
				intent.setClass(this, Activity_Thrid_Code.class);
				intent.putExtra("bind_id", bindId_qq);
				startActivity(intent);
			} else if (is_bind_qq.equals("1")) {
				SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",Context.MODE_PRIVATE);
		    	SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("uid", uid);
				editor.putBoolean("isLogin", true);
				editor.commit();
				loginJPush();
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				
			}
		} else if (source.equals("1")) {//------微博判断
			while (sIterator.hasNext()) {
				// 获取key
				String key = sIterator.next();
				// 根据key获取相应的value
				try {
					String value = jsonObject.getString(key);
					if (key.equals("bind_id")) {
						bindId_wb = value;
					}
					if (key.equals("is_bind")) {
						is_bind_wb = value;
					}
					if (key.equals("uid")) {
						uid = value;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
			// Same handling as the QQ branch, but using the Weibo bind fields.
			if (is_bind_wb.equals("0")) {
				Intent intent = new Intent();
				intent.setClass(this, Activity_Thrid_Code.class);
				intent.putExtra("bind_id", bindId_wb);
				startActivity(intent);
			} else if (is_bind_wb.equals("1")) {
				System.out.println("----------------第三方登录-----------------------");
				SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",Context.MODE_PRIVATE);
		    	SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("uid", uid);
				editor.putBoolean("isLogin", true);
				editor.commit();
				loginJPush();
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            
			}
		}
		return true;
	}
	
	/**
	*qq认证授权回调类。
	 */
	private class BaseUiListener implements IUiListener {
			@Override
			public void onComplete(Object response) {
					doComplete(response);
			}
				protected void doComplete(Object values) {
					qqData(values.toString());
				}
				
				@Override
				public void onError(UiError e) {
					
				}
				
				@Override
				public void onCancel() {
					
				}
	}
	
	/** **************验证码重新发送********************/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCode.setText("重新验证");
			getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCode.setClickable(false);
			getCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
