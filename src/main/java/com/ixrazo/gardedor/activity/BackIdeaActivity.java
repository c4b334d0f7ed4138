/*
 * Collects a feedback text and a mobile number, caps the text at 400 characters as it is typed,
 * and sends both with the saved uid through Diagnosis_Biz.feedBack. The reply reaches the Handler
 * as message 45, with the JSON under the "ok" key. analysisPostFeed closes the screen when that
 * JSON's ret is "0". onCreate first gets the InputMethodManager that onTouchEvent uses to hide the
 * keyboard, then sets up the layout, title bar, saved uid and views in that order.
 */
package com.ixrazo.gardedor.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.util.MatchingTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BackIdeaActivity extends Activity {

	EditText mInputIdea,mInputPhone;
	TextView mShowNum;

	Button mSubmit;

	String msg, uid;
	boolean isLogin;
	
	/**
	 * Holds the whole text as last passed to onTextChanged; afterTextChanged checks the limit
	 * against it rather than against its own Editable.
	 */
	CharSequence temp; // 输入后的文本
	// 光标位置

	int start;
	/**
	 * start and end are the selection bounds read in afterTextChanged and used to pick which
	 * characters to cut.
	 */
	int end;
	InputMethodManager manager;// 输入框协助类

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only gets touches that no view consumed, so a tap on an empty area
		// hides the keyboard of whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) { // 获得相应动作
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 点击灰色区域，让软键盘消失
			}
		}
		return super.onTouchEvent(event);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 获得这个对象向系统要
		init();
	}

	private void init() {
		setContentView(R.layout.activity_back_idea);
		initTitle();
		initUID();
		initView();

	}

	private void initView() {
		mInputIdea = (EditText) findViewById(R.id.back_idea_idea_edit);
		mShowNum = (TextView) findViewById(R.id.back_idea_idea_show_num);
		mInputPhone = (EditText) findViewById(R.id.back_idea_input_phone);
		mSubmit = (Button) findViewById(R.id.back_idea_submit_warm_message);
		mSubmit.setOnClickListener(listener);
		mInputIdea.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The length is read before the change lands, so one is added; typing the 5th
				// character reports 5 while s still holds 4.
				mShowNum.setText("已输入  " + (s.length() + 1) + " 个字");
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				start = mInputIdea.getSelectionStart();
				end = mInputIdea.getSelectionEnd();
				// Once the text passes 400 characters, the selection and the characters just before
				// the cursor that crossed the limit are cut, so the excess input is dropped.
				if(temp.length() > 400) {  
                    Toast.makeText(BackIdeaActivity.this,"你输入的字数已经超过了限制！",Toast.LENGTH_SHORT).show();
                    // Example: pasting into a 398-character text gives 403 with the cursor at 403;
                    // excess is 3, from is 400, and delete(400, 403) leaves exactly 400 characters
                    // with the cursor at 400. Math.max keeps from at 0 or above and removes a
                    // selection wider than the excess in full.
                    int excess = temp.length() - 400;
                    int from = Math.max(0, start - excess);
                    s.delete(from, Math.max(end, from + excess));  
                    int tempSelection = from;  
                    // setText runs the watcher again and refreshes temp to the shortened text; at
                    // least excess characters were removed, so the second pass stays within 400
                    // and cuts nothing.
                    mInputIdea.setText(s);  
                    mInputIdea.setSelection(tempSelection);
                    msg = mInputIdea.getText().toString();
                }  
			}
		});
	}
	
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only what 45, the first of the two codes given to feedBack, is handled; the reply
			// string is read from the "ok" key.
			case 45:
				String backIdea = msg.getData().getString("ok");
				analysisPostFeed(backIdea);
				break;
			}
		};
	};
	protected void analysisPostFeed(String backIdea) {
		Log.d("TAG", "json:=:"+backIdea);
		try {
			// A ret of "0" counts as success and closes the screen. Any other value, including a
			// missing one (optString gives ""), shows the failure toast and keeps the input. Text
			// that cannot be parsed is only logged.
			JSONObject json = new JSONObject(backIdea);
			String ret = json.optString("ret");
			if("0".equals(ret)) {
				Toast.makeText(this, "评论成功", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(this, "评论失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String feed = mInputIdea.getText().toString();
			String mobile = mInputPhone.getText().toString();
			switch (v.getId()) {
			case R.id.back_idea_submit_warm_message:
				// The length check runs first, so isEmpty and its phone-number toast are reached
				// only for texts of 4 or more characters.
				if(feed.length()>=4 && isEmpty(mobile, feed)) {
					Diagnosis_Biz.feedBack(BackIdeaActivity.this,mobile,feed,
							45, 46,uid,hand);
				} else {
					Toast.makeText(BackIdeaActivity.this, "输入的内容少于4个字", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	/**
	 * Returns true only when the input is acceptable: the number passes MatchingTools.isMobileNO
	 * and the content is not null. Each rejection shows its own toast.
	 */
	private boolean isEmpty(String mobile, String content) {
		boolean isEmpty = false;
		if(!MatchingTools.isMobileNO(mobile)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
		} else if (content == null) {
			Toast.makeText(this, "请输入您的意见或建议", Toast.LENGTH_LONG).show();
		} else {
			isEmpty = true;
		} 
		return isEmpty;
	}
	
	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",
				Activity.MODE_PRIVATE);
		// uid falls back to "" when nothing was stored, and that value is still sent with the
		// feedback.
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false); // 是否已经登录
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackIdeaActivity.this.finish();
			}
		});
		TextView middle_title = (TextView) findViewById(R.id.title_bar_middle);
		middle_title.setText("意见反馈");
	}

	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen; the MobclickAgent onResume and onPause calls are
		// paired so Umeng records the page session.
		MyProgressDialog.stop();
		MobclickAgent.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
