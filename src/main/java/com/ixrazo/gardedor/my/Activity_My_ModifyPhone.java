/*
 * Screen for changing the account phone number with an SMS code. The number field starts with the
 * current number from the "phonenum" extra. The code button starts a 60-second countdown and, when
 * the field is not empty, asks My_Modify_Biz for a code sent to the typed number. OK checks the
 * fields and submits the number and code. handler routes the code reply to analysisCodeJson and
 * the change reply to parseJson. On success, parseJson returns the new number to the caller and
 * finishes.
 */
package com.ixrazo.gardedor.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

public class Activity_My_ModifyPhone extends Activity implements View.OnClickListener {

	private TextView title;
	private TextView left_button;
	private EditText phonenum;
	private EditText code;
	private TextView getcode;
	/**
	 * Built in initView with 60000 ms total and 1000 ms ticks.
	 */
	TimeCount mTimeCount;
	private Button ok;
	private Button no;
	private String uid;
	/**
	 * Current number from the intent; shown in the field for editing.
	 */
	private String oldnum;
	/**
	 * Set only in getcode, so it holds the number last used to request a code, or null if no code
	 * was requested. parseJson returns it to the caller.
	 */
	private String newnum;
	
	InputMethodManager manager;
	
	/**
	 * Walks every key but acts only on "ret". Returns false if str is not JSON or a value cannot
	 * be read as a string; otherwise returns true once all keys are read.
	 */
	private boolean parseJson(String str) {
		boolean flag=false;
		System.out.println("修改后返回信息========"+str);
		Log.d("TAG", "JSON:=:"+str);
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(str);
			Iterator<String> It = jsonObj.keys();
			while (It.hasNext()) {
				String key = It.next();
				try {
					String value = jsonObj.getString(key);
					if (key.equals("ret")) {
						System.out.println("ret = " + value);
						if (value.equals("0")) {
							Intent intent = new Intent();
							intent.putExtra("newphone", newnum);
							// Result code 3 with the "newphone" extra is what the caller receives.
							// It carries newnum, not the cell passed to modifyPhone.
							setResult(3, intent);
							Toast.makeText(Activity_My_ModifyPhone.this,
									"修改手机号成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							// Shows the server's "msg", which is empty if that key is missing.
							Toast.makeText(Activity_My_ModifyPhone.this, jsonObj.optString("msg"), Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return flag;
				}
			}
			flag=true;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return flag; 
	}
	
	/**
	 * optString turns a numeric ret of 0 into "0", so both string and number forms count as
	 * success.
	 */
	protected void analysisCodeJson(String string) {
		try {
			JSONObject object = new JSONObject(string);
			String ret = object.optString("ret");
			if("0".equals(ret))
				Toast.makeText(Activity_My_ModifyPhone.this, "验证码已发送，请注意查收",Toast.LENGTH_LONG).show();
			else
				Toast.makeText(Activity_My_ModifyPhone.this, object.optString("msg"),Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			// A reply that is not JSON is only logged; the user sees no toast.
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.dialog_my_phone);
		
		SharedPreferences preferences = getSharedPreferences(
				"hx_info", Activity.MODE_PRIVATE);
		
		uid = preferences.getString("uid", "");
		
		oldnum = getIntent().getStringExtra("phonenum");
		
		initView();
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		left_button = (TextView) findViewById(R.id.left_button);
		getcode = (TextView) findViewById(R.id.my_phone_getcode);
		phonenum = (EditText) findViewById(R.id.my_phone_num);
		code = (EditText) findViewById(R.id.my_phone_code);
		ok = (Button) findViewById(R.id.my_phone_ok);
		no = (Button) findViewById(R.id.my_phone_no);
		
		title.setText(R.string.my_title);
		phonenum.setText(oldnum);
		
		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);
		ok.setOnClickListener(this);
		no.setOnClickListener(this);
		getcode.setOnClickListener(this);
		
		mTimeCount = new TimeCount(60000,1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.my_phone_no:
			finish();
			break;
		case R.id.my_phone_ok:
			modifyPhone();
			break;
		case R.id.my_phone_getcode:
			// The countdown starts even when the field is empty and no request is sent.
			mTimeCount.start();
			getcode();
			break;
		}
	}


	private void getcode() {
		newnum = phonenum.getText().toString().trim();
		if (newnum.length()==0) {
			Toast.makeText(Activity_My_ModifyPhone.this, "\n手机号不能为空\n",Toast.LENGTH_SHORT).show();
		}else{
			My_Modify_Biz.getUserPhoneCode(this, newnum, My_Modify_Message.GET_PHONE_CODE_OK, My_Modify_Message.GET_PHONE_CODE_NO, uid, handler);
		}
	}
	private void modifyPhone() {
		StringBuffer text = new StringBuffer();
		String cell = phonenum.getText().toString().trim();
		String phonecode = code.getText().toString().trim();
		
		// Checks run in order: empty number, empty code, then a length of exactly 11. For example,
		// a 10-character number with a code gives "请填写正确的手机号". Only the length is checked, not
		// whether the characters are digits.
		if (cell.length()==0) {
			text.append("手机号不能为空");
		}else if (phonecode.length() == 0) {
			text.append("验证码不能为空");
		}else if(cell.length()!=11){
			text.append("请填写正确的手机号");
		}else{
			// On this path text stays empty, so no toast follows.
			My_Modify_Biz.modifyUserPhone(this, cell, phonecode, My_Modify_Message.MODIFY_PHONE_OK, My_Modify_Message.MODIFY_PHONE_NO, uid, handler);
		}
		// show the validation message, if any
		if (text.length() > 0) {
			Toast.makeText(Activity_My_ModifyPhone.this, text.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case My_Modify_Message.GET_PHONE_CODE_OK:
				System.out.println("获取验证码===="+msg.getData().getString("ok"));
				// The raw reply is logged first and then turned into a sent or error toast.
				analysisCodeJson(msg.getData().getString("ok"));
				break;
			case My_Modify_Message.GET_PHONE_CODE_NO:
				break;
			case My_Modify_Message.MODIFY_PHONE_OK:
				String json = msg.getData().getString("ok");
				parseJson(json);
				break;
			case My_Modify_Message.MODIFY_PHONE_NO:
				break;
			}
		};
	};
	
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
	
    /**
     * Disables the code button while counting and shows the whole seconds left, for example 30500
     * ms as "30秒".
     */
    private class TimeCount extends CountDownTimer {   
        public TimeCount(long millisInFuture, long countDownInterval) {   
            super(millisInFuture, countDownInterval); 
                      
        }   
        @Override   
        public void onTick(long millisUntilFinished) {  
            getcode.setClickable(false);  
            getcode.setText(millisUntilFinished/1000+"秒");   
        }   
        @Override   
        public void onFinish() { 
            // Re-enables requests and restores the original button label.
            getcode.setClickable(true);  
            getcode.setText("获取验证码");  
        }   
    }
}
