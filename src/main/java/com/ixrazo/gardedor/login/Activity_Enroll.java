/*
 * Registration screen: the user enters a phone number, an SMS code and a password twice, asks for
 * the code through Login_Biz.getCode, and submits through Login_Biz.enroll. Replies come back on
 * the handler by message code: 17 carries the registration result to setData, 18 stops the
 * progress dialog, and 45 carries the push-ID upload result to analysisNewRegisterID. setData
 * takes the uid out of the reply's "data" object through GetUid, which also stores it in the
 * "hx_info" preferences. On success, setData opens Activity_Main and then uploads the JPush
 * registration ID. The uid field is sent with every request and stays null until a reply supplies
 * one.
 */
package com.ixrazo.gardedor.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.main.Activity_Main;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页
 */

public class Activity_Enroll extends Activity implements View.OnClickListener {
	private TextView title,getcode,left_button,right_button;
	private EditText name, code, pwd1, pwd2;
	private Button enroll;
	private String msg;
	/**
	 * Sent as the registration type in enroll; nothing in this class changes it.
	 */
	private String type="1";
	/**  个人唯一标识用户id **/
	private String uid =null;
	/**
	 * Counts down on the get-code label: each tick disables it and shows the whole seconds left,
	 * and the finish handler re-enables it with retry text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getcode.setText("重新验证");
			getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getcode.setClickable(false);
			// Integer division truncates, so 59500 ms left shows "59秒".
			getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private TimeCount time;

	/**
	 * Codes 15 and 16 from getCode and 46 from loginJPush fall through to default, so those
	 * replies are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				setData(msg.getData().getString("ok"));
				break;
			case 45:
				analysisNewRegisterID(msg.getData().getString("ok"));
				break;
			case 18:
				// 18 is the failure code given to Login_Biz.enroll; it only closes the dialog.
				MyProgressDialog.stop();
				break;
           default:
				
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enroll);


 		title = (TextView) findViewById(R.id.title);
 		getcode = (TextView) findViewById(R.id.getcode);
 		left_button = (TextView) findViewById(R.id.left_button);
 		right_button = (TextView) findViewById(R.id.right_button);

		name = (EditText) findViewById(R.id.name);
		code = (EditText) findViewById(R.id.code);
		pwd1 = (EditText) findViewById(R.id.pwd1);
		pwd2 = (EditText) findViewById(R.id.pwd2);
		enroll = (Button) findViewById(R.id.enroll);
		
		title.setText(R.string.enroll_title);
		left_button.setBackgroundResource(R.drawable.title_back);
		right_button.setText(R.string.enroll_login);
		
		// 60 seconds in total, with a tick every second.
		time = new TimeCount(60000, 1000);

		getcode.setOnClickListener(this);
		left_button.setOnClickListener(this);
		enroll.setOnClickListener(this);
		right_button.setOnClickListener(this);

	}
	/**
	 * Returns false only when the reply is not JSON or one of its values cannot be read; the
	 * handler ignores the result.
	 */
	private boolean setData(String str){
		boolean OK=false;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(str);

		} catch (JSONException e) {
			e.printStackTrace();
			
			return OK;
		}
	// Keys are handled in whatever order the JSONObject gives. loginJPush reads uid, which is set
	// only once "data" has gone through GetUid, so it is called after the loop. After the loop, a
	// "ret" of "0" opens Activity_Main with pagerId 3; otherwise a non-empty uid opens it.
	boolean registered = false;
	Iterator<String> iterator = jsonObject.keys();
	String key = null;
	String value = null;
	while (iterator.hasNext())
	{
		key = iterator.next();
		try
		{
			value = jsonObject.getString(key);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return OK;
		}
		if(key.equals("ret")){
			System.out.println("ret = "+value);
			// The dialog is stopped on both outcomes, but only when the reply contains "ret";
			// otherwise it stays up until code 18 arrives.
			if (value.equals("0")) {
			     MyProgressDialog.stop();
				registered = true;
			}else {
				MyProgressDialog.stop();
			}
		}
		
		if(key.equals("msg")){
			msg=value;
			if(msg.length()!=0){
				// A non-empty server message is shown on either outcome.
				Toast.makeText(Activity_Enroll.this, msg, 500).show();
			}
		}
		if(key.equals("data")){
			   // The "data" value is read as a string and parsed again inside GetUid.
			   GetUid(value);
		}
	}
		if (registered) {
			 //此处需要跳转到主页
			Intent intent =new Intent();
			intent.setClass(Activity_Enroll.this, Activity_Main.class);
			intent.putExtra("pagerId", 3);
			startActivity(intent);
			// This screen stays open until analysisNewRegisterID sees a ret of "0" for the push-ID
			// upload and finishes it.
			loginJPush();
		} else if (uid != null && uid.length() != 0) {
			// This path neither uploads the push ID nor closes this screen.
			Intent in = new Intent(this, Activity_Main.class);
			in.putExtra("OK", "ok");
			startActivity(in);
		}
		OK=true;
		return OK;
	}
	private void loginJPush() {//注册JPush
		String id = JPushInterface.getRegistrationID(this);
		Log.d("TAG", "JPushID:=:" + id);
		// 45 and 46 are the success and failure codes the handler receives.
		Diagnosis_Biz.newMsgID(this, id, 45, 46, uid, handler);
	}

	protected void analysisNewRegisterID(String string) {
		try {
			JSONObject obj = new JSONObject(string);
			String ret = obj.optString("ret");
			// Only ret "0" closes the screen; any other value leaves it open with an error toast.
			if ("0".equals(ret)) {
				Toast.makeText(Activity_Enroll.this, "注册成功", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(Activity_Enroll.this, "请求数据失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**  获取Uid **/
	private void GetUid(String str){
		// Unlike setData, an unreadable value here is skipped with continue instead of ending the
		// parse.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(str);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		
		Iterator<String> iterator = jsonObject.keys();
		String key = null;
		String value = null;
		while (iterator.hasNext()){
			key = iterator.next();
			try
			{
				value = jsonObject.getString(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				continue;
			}
			if(key.equals("uid")){
                    // uid is replaced even by an empty value, which then clears the uid sent with
                    // later requests.
                    uid =value;
                    // Only a non-empty uid marks the user as logged in under "hx_info".
                    if(uid.length()!=0){
                    	SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",
       				         Activity.MODE_PRIVATE);						        
       				   SharedPreferences.Editor editor = mySharedPreferences.edit();	
       				   editor.putString("uid", uid);
       				   editor.putBoolean("isLogin", true);
       				   editor.commit();
                    }
			}
		}
		
	}
	/**
	 * @说明 用户提交注册信息，验证用户输入信息，符合要求弹出加载进度条
	 */
	public void enroll() {
		StringBuffer text = new StringBuffer();
		String username = name.getText().toString().trim();
		String userpwd1 = pwd1.getText().toString().trim();
		String userpwd2 = pwd2.getText().toString().trim();
		String usercode = code.getText().toString().trim();
		// Checks run in this order on trimmed input, and only the first failure is shown; for
		// example, an empty phone number hides every later error.
		if (username.length()==0) {
			Toast.makeText(Activity_Enroll.this, "手机号不能为空", 500).show();
		}else if (userpwd1.length()==0) {
			Toast.makeText(Activity_Enroll.this, "密码不能为空", 500).show();
		}else if (userpwd2.length()==0) {
			text.append("确认密码不能为空");
			Toast.makeText(Activity_Enroll.this, "确认密码不能为空", 500).show();
		}else if (usercode.length()==0) {
			Toast.makeText(Activity_Enroll.this, "验证码不能为空", 500).show();
		}else if ( !(userpwd1.equals(userpwd2))){
			Toast.makeText(Activity_Enroll.this, "两次密码不一致", 500).show();
		}else {
			System.out.println("确认无误开始提交 type ="+type);
			// The dialog is closed by setData or by handler code 18.
			MyProgressDialog.show(Activity_Enroll.this,"注册中...",false,false);
			Login_Biz.enroll( this, username, type, userpwd1, usercode, 17, 18,uid, handler);
		}
	}
	/**
	 * @说明 发送验证码请求
	 */
	public void getCode(String tel) {
		// Codes 15 and 16 are not handled, so success or failure of the code request gives no
		// feedback.
		Login_Biz.getCode(this, tel, 15, 16, uid,handler);
		
	 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.getcode:
			String tel = name.getText().toString().trim();
			if (tel.length()==0) {
				Toast.makeText(Activity_Enroll.this, "手机号不能为空", 500).show();
			}else {
				// The countdown starts before the request is sent, so the label stays locked for
				// 60 seconds whatever the reply is.
				time.start();
				getCode(tel);
			}
			break;
		case R.id.enroll:
			enroll();
			break;
		case R.id.right_button:
			// The login button simply closes this screen.
			finish();
			break;
		}
	}
}
