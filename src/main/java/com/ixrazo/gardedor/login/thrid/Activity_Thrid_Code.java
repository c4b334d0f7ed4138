/*
 * Handles the phone-number step of third-party account binding. A tap on the code button calls
 * Thrid_Biz.next and starts a 60-second countdown, and getCode/getThirdNext store the server's
 * userIsExists flag from the reply. getNext then branches on that flag. A value of "1" binds at
 * once with an empty password, and getData/getDataNext save the returned uid and close the login
 * screens; any other value passes bind_id, phone and code to Activity_Thrid_Login.
 */
package com.ixrazo.gardedor.login.thrid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.login.Activity_Login;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Thrid_Code extends Activity implements OnClickListener {
	// 控件
	private TextView title;
	private TextView getcode;
	private TextView left_button;
	private EditText name;
	private EditText code;
	private Button next;
	private TimeCount time;
	private String bindId = null;
	/**
	 * Comes from the code-request reply and is null until that reply is parsed, so without it
	 * getNext takes the password-screen path.
	 */
	private String userIsExists;
	/**
	 * Starts as the "uid" stored in the "hx_info" preferences (empty string if absent), is sent
	 * with each request, and is replaced by the uid in a successful bind reply.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enroll_thrid_code);
		SharedPreferences app = getSharedPreferences("hx_info",
				MODE_PRIVATE);
		uid = app.getString("uid", "");
		Intent intent = getIntent();
		bindId = intent.getStringExtra("bind_id");
		title = (TextView) findViewById(R.id.title);
		getcode = (TextView) findViewById(R.id.thrid_getcode);
		left_button = (TextView) findViewById(R.id.left_button);
		name = (EditText) findViewById(R.id.thrid_name);
		code = (EditText) findViewById(R.id.thrid_code);
		next = (Button) findViewById(R.id.thrid_enroll);
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		title.setText(R.string.login_title);
		left_button.setBackgroundResource(R.drawable.title_back);
		getcode.setOnClickListener(this);
		left_button.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	/**
	 * Only success codes are handled, and the reply text is read from the "ok" entry of the
	 * message's Bundle; failure codes fall to default and nothing is shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 获取验证码
			case Third_Message.THRID_LOGIN_NEXT_OK:
				getCode(msg.getData().getString("ok"));
				break;
			// 进行下一步
			case Third_Message.THRID_BIND_OK:
				System.out.println("-------------msg.getData().getString(ok)-----------------"+msg.getData().getString("ok"));
				getData(msg.getData().getString("ok"));
				break;
			default:
				break;
			}
		};
	};
	/**
	 * A "ret" of "1" returns false; the "data" object goes to getThirdNext, which records
	 * userIsExists.
	 */
	private boolean getCode(String object) {
		JSONObject resultObject = null;
		System.out.println(" 第三方登陆手机号 下一步===== " + object);
		try {
			resultObject = new JSONObject(object);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator<String> iterator = resultObject.keys();
		while (iterator.hasNext()) {
			String objKey = iterator.next();
			try {
				String objValue = resultObject.getString(objKey);
				if (objKey.equals("ret")) {
					System.out.println("ret = " + objValue);
					if (objValue.equals("1")) {
						return false;
					}
				}
				if (objKey.equals("data")) {
					getThirdNext(objValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private boolean getThirdNext(String object) {
		System.out.println("  " + object);
		JSONObject resultObject = null;
		try {
			resultObject = new JSONObject(object);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator<String> iterator = resultObject.keys();
		while (iterator.hasNext()) {
			String objKey = iterator.next();
			try {
				String objValue = resultObject.getString(objKey);
				if (objKey.equals("userIsExists")) {
					userIsExists = objValue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Handles the reply to the direct bind and passes its "data" value to getDataNext; it does not
	 * look at "ret".
	 */
	private boolean getData(String object) {
		JSONObject resultObject = null;
		try {
			resultObject = new JSONObject(object);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator<String> iterator = resultObject.keys();
		while (iterator.hasNext()) {
			String objKey = iterator.next();
			try {
				String objValue = resultObject.getString(objKey);
				if (objKey.equals("data")) {
					getDataNext(objValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Keeps the previous uid if the data object has no "uid" key, then saves it in "hx_info" with
	 * isLogin true. It finishes this screen and the login screen held in Activity_Login.instance;
	 * on a parse error nothing is saved and both stay open.
	 */
	private boolean getDataNext(String object) {
		JSONObject resultObject = null;
		try {
			resultObject = new JSONObject(object);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator<String> iterator = resultObject.keys();
		while (iterator.hasNext()) {
			String objKey = iterator.next();
			try {
				String objValue = resultObject.getString(objKey);
				if (objKey.equals("uid")) {
					uid = objValue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"hx_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("uid", uid);
		editor.putBoolean("isLogin", true);
		editor.commit();
		this.finish();
		Activity_Login.instance.finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		// 获取验证码
		case R.id.thrid_getcode:
			getCode();
			break;
		// 进行下一步
		case R.id.thrid_enroll:
			getNext();
			break;
		default:
			break;
		}
	}

	public void getCode() {
		// 获取手机号
		String username = name.getText().toString().trim();
		if (username.length() == 0) {
			Toast.makeText(Activity_Thrid_Code.this, "\n手机号不能为空\n",
					Toast.LENGTH_SHORT).show();
		} else {
			// 获取验证码
			time.start();
			Thrid_Biz.next(Activity_Thrid_Code.this, username,
					Third_Message.THRID_LOGIN_NEXT_OK, Third_Message.THRID_LOGIN_NEXT_NO, uid,
					handler);

		}
	}

	/**
	 * Checks run in order: empty phone, empty code, then a length other than 11, so "123" with a
	 * code gets the length message. Only after all three pass does userIsExists choose the path.
	 */
	private void getNext() {
		// 获取手机号
		String phoneNum = name.getText().toString().trim();
		// 验证码
		String usercode = code.getText().toString().trim();
		if (phoneNum.length() == 0) {
			Toast.makeText(Activity_Thrid_Code.this, "手机号不能为空",
					500).show();
		} else if (usercode.length() == 0) {
			Toast.makeText(Activity_Thrid_Code.this, "验证码不能为空",
					500).show();
		} else if (phoneNum.length() != 11) {
			Toast.makeText(Activity_Thrid_Code.this, "请填写正确的手机号",
					500).show();
		} else if ("1".equals(userIsExists)) {
			Thrid_Biz.bind(this, bindId, phoneNum, "", usercode,
					Third_Message.THRID_BIND_OK, Third_Message.THRID_BIND_NO,
					uid, handler);
		} else {
			// Any other value, including null when no code was requested, opens the password
			// screen with bind_id, phone and code, and this screen finishes.
			Intent intent = new Intent();
			intent.setClass(this, Activity_Thrid_Login.class);
			intent.putExtra("bind_id", bindId);
			intent.putExtra("phoneNum", phoneNum);
			intent.putExtra("code", usercode);
			startActivity(intent);
			this.finish();
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getcode.setText("重新验证");
			getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getcode.setClickable(false);
			// Integer division drops the remainder, e.g. 42500 ms left shows "42秒".
			getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
