/*
 * Last step of third-party binding for a new account: the user enters a password twice, and it is
 * sent with the bind_id, phone and code carried over from Activity_Thrid_Code. getDone checks the
 * fields and calls Thrid_Biz.bind. The reply reaches handler, getReturn checks it, and psrseData
 * saves the returned uid with isLogin true in "hx_info" and then closes this screen and the login
 * screen.
 */
package com.ixrazo.gardedor.login.thrid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class Activity_Thrid_Login extends Activity implements OnClickListener {

	private TextView title;
	private TextView left_button;
	private EditText pwd1;
	private EditText pwd2;
	private Button done;
	/**
	 * bindId, phoneNum and code come from Intent extras set by Activity_Thrid_Code and are sent
	 * unchanged with the password.
	 */
	private String bindId = null;
	private String phoneNum = null;
	private String code = null;
	/**
	 * Not loaded from preferences in this activity, so it is null when bind is called and is set
	 * only by psrseData from the reply.
	 */
	private String uid;
	/**
	 * Only THRID_BIND_OK is handled, and its Bundle's "ok" entry holds the reply text;
	 * THRID_BIND_NO falls to default and nothing is shown.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 进行下一步
			case Third_Message.THRID_BIND_OK:
				getReturn(msg.getData().getString("ok"));
				break;
			default:
				break;
			}
		};
	};
	

	/**
	 * A "ret" of "1" ends without saving, and "data" goes to psrseData. "ret" is checked before any
	 * key is handled, so key order does not matter.
	 */
	private boolean getReturn(String object) {
		System.out.println("绑定 返回数据===== "+object);
		JSONObject resultObject = null;
		try {
			resultObject = new JSONObject(object);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		if ("1".equals(resultObject.optString("ret"))) {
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
					psrseData(objValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * uid keeps its earlier value if the data object has no "uid" key, and a parse error returns
	 * before anything is saved, leaving the screen open.
	 */
	private boolean psrseData(String object) {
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
		// Activity_Login.instance is a static reference to the login screen, and finishing it too
		// takes the user past the whole login flow.
		Activity_Login.instance.finish();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enroll_thrid_password);
		Intent intent = getIntent();
		bindId = intent.getStringExtra("bind_id");
		phoneNum = intent.getStringExtra("phoneNum");
		code = intent.getStringExtra("code");
		System.out.println("bindId--code ---phoneNum+++++++++"+bindId+code+phoneNum);
		title = (TextView) findViewById(R.id.title);
		left_button = (TextView) findViewById(R.id.left_button);
		pwd1 = (EditText) findViewById(R.id.thrid_pwd1);
		pwd2 = (EditText) findViewById(R.id.thrid_pwd2);
		done = (Button) findViewById(R.id.thrid_done);
		title.setText(R.string.login_title);
		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);
		done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.thrid_done:
			getDone();
			break;
		default:
			break;
		}
	}

	/**
	 * Both fields are trimmed before checking, so "  abc " and "abc" match. The checks run as
	 * empty password, empty confirmation, then mismatch.
	 */
	private void getDone() {
		String userpwd1 = pwd1.getText().toString().trim();
		String userpwd2 = pwd2.getText().toString().trim();
		if (userpwd1.length() == 0) {
			Toast.makeText(this, "密码不能为空", 500).show();
		} else if (userpwd2.length() == 0) {
			Toast.makeText(this, "确认密码不能为空", 500).show();
		} else if (!userpwd1.equals(userpwd2)) {
			Toast.makeText(this, "两次密码不一样", 500).show();
		} else {
			Thrid_Biz.bind(this, bindId, phoneNum, userpwd1, code,
					Third_Message.THRID_BIND_OK, Third_Message.THRID_BIND_NO,
					uid, handler);
		}
	}
}
