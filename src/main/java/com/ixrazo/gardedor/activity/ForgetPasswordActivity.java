/*
 * Lets a user reset a password by requesting a verification code for a phone number, then
 * submitting that code with a new password typed twice. Tapping the code link starts a 60-second
 * countdown and sends the code request, and the OK button checks the fields before sending the
 * change request. Both requests report back through the shared handler by message code: 56 for the
 * code reply, 58 for a change reply and 59 for a failed change. A 58 reply whose "ret" is "0"
 * closes the screen.
 */
package com.ixrazo.gardedor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.my.My_Modify_Biz;
import com.ixrazo.gardedor.util.MatchingTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	EditText phoneNum, mobileCode, newPwd, checkPwd;
	TextView getCode;
	TimeCount mTimeCount;
	/**
	 * phonenum is set only by getcode() and reused by submit() as the phone number of the change
	 * request, so it holds the number last used to request a code.
	 */
	String phonenum, uid;
	boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setContentView(R.layout.activity_forget_password);
		initUID();
		initTitle();
		initView();
		// 60000 ms in total with a tick every 1000 ms, so the code link stays locked for about a
		// minute after each request.
		mTimeCount = new TimeCount(60000, 1000);
	}

	private void initView() {
		phoneNum = (EditText) findViewById(R.id.my_phone_num);
		mobileCode = (EditText) findViewById(R.id.my_password_code);
		newPwd = (EditText) findViewById(R.id.my_password_pwd1);
		checkPwd = (EditText) findViewById(R.id.my_password_pwd2);
		getCode = (TextView) findViewById(R.id.my_password_getcode);
		Button noButton = (Button) findViewById(R.id.my_password_no);
		Button okButton = (Button) findViewById(R.id.my_password_ok);
		getCode.setOnClickListener(this);
		noButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_password_getcode:
			// The countdown starts before getcode() checks the number, so the link locks whether
			// or not a request is sent.
			mTimeCount.start();
			getcode();
			break;
		case R.id.my_password_no:
			finish();
			break;
		case R.id.my_password_ok:
			submit();
			break;
		default:
			break;
		}
	}

	private void getcode() {
		phonenum = phoneNum.getText().toString().trim();
		if (phonenum.length() == 0) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
		} else if (!MatchingTools.isMobileNO(phonenum)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
		} else {
			// 56 and 57 are the message codes the request posts back; the handler only acts on 56,
			// and only to print the reply.
			My_Modify_Biz.getUserPasswordCode(this, phonenum, 56, 57, uid,
					handler);
		}
	}

	private void submit() {
		String newPwdStr = newPwd.getText().toString().trim();
		String checkPwdStr = checkPwd.getText().toString().trim();
		String code = mobileCode.getText().toString().trim();
		// Checks run in order: code, password, confirmation, then equality. Only the first failing
		// check shows a toast.
		if (code.length() == 0) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
		} else if (newPwdStr.length() == 0) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
		} else if (checkPwdStr.length() == 0) {
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			// Both strings are non-empty by this point, so only the equality test decides the
			// branch.
			if (newPwdStr.length() > 0 && checkPwdStr.length() > 0
					&& !newPwdStr.equals(checkPwdStr)) {
				Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
			} else {
				// The dialog stays open until analysisData, the 59 failure case or onResume stops
				// it.
				MyProgressDialog.show(this, "正在操作...", true, false);
				Diagnosis_Biz.modifyPwd(this, code, newPwdStr, phonenum, 58,
						59, code, handler);
			}
		}
	}

	/**
	 * Parses a change reply. "ret" equal to "0" shows success and finishes; any other value shows
	 * the server's "msg". On a JSONException the trace is printed and the dialog is left open.
	 */
	protected void analysisData(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if ("0".equals(object.optString("ret"))) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
				MyProgressDialog.stop();
				finish();
			} else {
				MyProgressDialog.stop();
				Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",
				MODE_PRIVATE);
		// Defaults are an empty uid and not logged in when nothing is stored under "hx_info".
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_bar_middle);
		title.setText("忘记密码");
	}

	/* 定义一个倒计时的内部类 */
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
			// Integer division gives whole seconds, for example 59999 ms remaining shows "59秒".
			getCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 56:
				String result = msg.getData().getString("ok");
				System.out.println("获取验证码====" + result);
				break;
			case 58:
				String response = msg.getData().getString("ok");
				analysisData(response);
				break;
			case 59:
				MyProgressDialog.stop();
				Toast.makeText(ForgetPasswordActivity.this, "操作失败", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Stops any progress dialog still shown when the screen comes back to the front.
		MyProgressDialog.stop();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
