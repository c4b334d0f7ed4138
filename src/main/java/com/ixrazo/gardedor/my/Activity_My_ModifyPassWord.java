/*
 * Screen for changing the password with an SMS code. Tapping the code button starts a 60-second
 * countdown and asks My_Modify_Biz to send a code to the number from the launching intent. Tapping
 * OK checks the three fields and submits the new password together with the code. Both requests
 * carry the uid read from the "hx_info" preferences and report back through the handler field,
 * keyed by My_Modify_Message codes. getjson reads the change reply and closes the screen when
 * "ret" is "0".
 */
package com.ixrazo.gardedor.my;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.gardedor.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_My_ModifyPassWord extends Activity implements View.OnClickListener {

	private TextView title;
	private TextView left_button;
	private TextView getcode;
	private EditText code,pwd1,pwd2;
	private Button ok,no;
	/**
	 * Total 60000 ms with 1000 ms ticks. Built in onCreate, so clicks that reach onClick find it
	 * set.
	 */
	private TimeCount time;
	/**
	 * Empty string when the preferences hold no uid.
	 */
	private String uid;
	/**
	 * Taken unchecked from the intent extra and sent as the cell for the code request; null if the
	 * extra is absent.
	 */
	private String phonenum;
	InputMethodManager manager;
	
	
	/**
	 * Walks every key but reacts only to "ret". Returns true once all keys are read, and false if
	 * str is not JSON or a value cannot be read as a string. For example, {"ret":"0","msg":"x"}
	 * shows the success toast, finishes and returns true; a numeric {"ret":1} is read as "1" and
	 * shows the failure toast.
	 */
	private  boolean getjson(String str){
		JSONObject jsonObj;
		boolean flag=false;
		try {
			jsonObj = new JSONObject(str);
			Iterator<String> It=jsonObj.keys();
			while(It.hasNext()){
				String key=It.next();
				try{
				String Value=jsonObj.getString(key);
				if (key.equals("ret")) {
					System.out.println("ret = "+Value);
					if (Value.equals("0")) {
						Toast.makeText(Activity_My_ModifyPassWord.this, "修改密码", 500).show();
						finish();
					}else {
						Toast.makeText(Activity_My_ModifyPassWord.this, "验证失败", 500).show();
					}
					
				}
				
				}catch (JSONException e) {
					e.printStackTrace();
					return flag;
				}
				
			}
			flag=true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return flag; 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a touch-down that no child view consumed reaches here, so tapping empty space hides
		// the keyboard of the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
	InputMethodManager.HIDE_NOT_ALWAYS);
			}
				}

		}
		return super.onTouchEvent(event);
	}
	/**
	 * Locks the code button while counting so a new code cannot be requested within 60 seconds.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getcode.setText("重新验证");
			getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getcode.setClickable(false);
			// Integer division: 59400 ms left shows "59秒".
			getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Fetched before any touch can arrive, because onTouchEvent uses it without a null check.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.dialog_my_possword);
		
		SharedPreferences preferences = getSharedPreferences(
				"hx_info", Activity.MODE_PRIVATE);
		
		uid = preferences.getString("uid", "");
		
		phonenum = getIntent().getStringExtra("phonenum");
		
		Log.d("TAG", "num:=: "+phonenum);
		
		time = new TimeCount(60000, 1000);
		initView();
	}
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		left_button = (TextView) findViewById(R.id.left_button);
		getcode = (TextView) findViewById(R.id.my_password_getcode);
		code = (EditText) findViewById(R.id.my_password_code);
		pwd1 = (EditText) findViewById(R.id.my_password_pwd1);
		pwd2 = (EditText) findViewById(R.id.my_password_pwd2);
		ok = (Button) findViewById(R.id.my_password_ok);
		no = (Button) findViewById(R.id.my_password_no);
		
		title.setText(R.string.my_code);
		
		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);
		getcode.setOnClickListener(this);
		ok.setOnClickListener(this);
		no.setOnClickListener(this);
		
	}
	
	/**
	 * Created as an activity field, so replies are handled on the main thread, where toasts and
	 * finish are allowed. The NO codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case My_Modify_Message.GET_PASSWORD_CODE_OK:
				// The code-sent reply is only logged; nothing is shown to the user.
				System.out.println("获取验证码===="+msg.getData().getString("ok"));
				break;
			case My_Modify_Message.GET_PASSWORD_CODE_NO:
				break;
			case My_Modify_Message.MODIFY_PASSWORD_OK:
				String json = msg.getData().getString("ok");
				getjson(json);
				break;
			case My_Modify_Message.MODIFY_PASSWORD_NO:
				break;
			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.my_password_getcode:
			// The timer starts before the request, so the button stays locked for 60 seconds even
			// if the request fails.
			time.start();
			getcode();
			break;
		case R.id.my_password_ok:
			modifyPassword();
			break;
		case R.id.my_password_no:
			finish();
			break;
		}
	}
	private void getcode() {
		My_Modify_Biz.getModifyPassword(this, phonenum, My_Modify_Message.GET_PASSWORD_CODE_OK, My_Modify_Message.GET_PASSWORD_CODE_NO, uid, handler);
	}
	private void modifyPassword() {
		StringBuffer text = new StringBuffer();
		String userpwd1 = pwd1.getText().toString().trim();
		String userpwd2 = pwd2.getText().toString().trim();
		String usercode = code.getText().toString().trim();
		
		// Only the first failing check shows a toast. For example, matching passwords with an
		// empty code give the empty-code message. The comparison is made after trimming, so "abc "
		// matches "abc".
		if (userpwd1.length()==0) {
			Toast.makeText(Activity_My_ModifyPassWord.this, "密码不能为空", Toast.LENGTH_LONG).show();
		}else if(userpwd2.length() == 0){
			Toast.makeText(Activity_My_ModifyPassWord.this, "确认密码不能为空", Toast.LENGTH_LONG).show();
		}else if(usercode.length() == 0){
			Toast.makeText(Activity_My_ModifyPassWord.this, "验证码不能为空", Toast.LENGTH_LONG).show();
		}else if(!userpwd1.equals(userpwd2)){
			Toast.makeText(Activity_My_ModifyPassWord.this, "两次密码不一致", Toast.LENGTH_LONG).show();
			text.append("两次密码不一致");
		}else{
			// Only the first password is sent; at this point it equals the second.
			My_Modify_Biz.modifyUserPass(this, userpwd1, usercode, My_Modify_Message.MODIFY_PASSWORD_OK, My_Modify_Message.MODIFY_PASSWORD_NO, uid, handler);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
