/*
 * Settings screen that shows the signed-in user's profile and the app version, and routes taps to
 * the about, feedback, disclaimer and profile-editing screens or to logout. onCreate runs init,
 * which reads uid from the "hx_info" preferences and then has initData request the user's info
 * with codes 15 and 16 and handler hand. hand passes the payload for code 15 to
 * analysisDataUserInfo, which fills the shared field user along with the avatar and name views.
 * Logout clears the stored credentials, then signs out through MyApplication.logout in logoutHX,
 * and also logs out the Tencent session when the login source is "3".
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.my.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.bean.UserBean;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_CustomerConsultant;
import com.ixrazo.gardedor.login.Activity_Login;
import com.ixrazo.gardedor.main.Activity_Main;
import com.ixrazo.gardedor.main.Main_Biz;
import com.ixrazo.gardedor.my.Activity_My_Modify;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SettingActivity extends BaseActivity {

	/**
	 * Profile image; tapping it opens the profile editor, but only after user has been filled.
	 */
	CircleImageView avatar;
	TextView loginNow;
	/**
	 * Starts null and is set only by analysisDataUserInfo when the response carries ret "0"; the
	 * avatar click checks it for null.
	 */
	UserBean user;
	/**
	 * Read from "hx_info" in initUID and sent with the user-info request; it is an empty string
	 * when nothing is stored.
	 */
	String uid;
	boolean isLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * initTitle and initView need the content view first, and initUID must come before initData
	 * because the request sends uid.
	 */
	private void init() {
		setContentView(R.layout.activity_my_setting);

		initTitle();
		initUID();
		initView();
		initData();
	}

	private void initView() {
		avatar = (CircleImageView) findViewById(R.id.my_user_avatar);
		loginNow = (TextView) findViewById(R.id.my_login_now);

		RelativeLayout aboutMe = (RelativeLayout) findViewById(R.id.setting_about_me);
		RelativeLayout version = (RelativeLayout) findViewById(R.id.setting_version);
		RelativeLayout idea = (RelativeLayout) findViewById(R.id.setting_back_idea);
		RelativeLayout mzsm = (RelativeLayout) findViewById(R.id.setting_mianzeshengming);
		RelativeLayout exit = (RelativeLayout) findViewById(R.id.setting_exit);
		TextView tv = (TextView) findViewById(R.id.setting_version_code);
		PackageManager manager = this.getPackageManager();

		// Reads the version name of this app's own package; if the lookup throws, the stack trace
		// is printed and the text view keeps its layout text.
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version_code = info.versionName;
			tv.setText(version_code);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// A single listener serves every clickable row and tells them apart by view id.
		avatar.setOnClickListener(listener);
		aboutMe.setOnClickListener(listener);
		version.setOnClickListener(listener);
		idea.setOnClickListener(listener);
		mzsm.setOnClickListener(listener);
		exit.setOnClickListener(listener);
	}

	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The about and disclaimer rows both open Activity_Diagnosis_CustomerConsultant and
			// pass the page address in the "url" extra; the disclaimer also passes a "title"
			// extra.
			case R.id.setting_about_me:
				Intent intent1 = new Intent();
				intent1.setClass(SettingActivity.this,
						Activity_Diagnosis_CustomerConsultant.class);
				intent1.putExtra("url", "http://app.example/index/about/");
				startActivity(intent1);
				break;
			case R.id.setting_back_idea:
				go2OtherActivity(BackIdeaActivity.class);
				break;
			case R.id.setting_mianzeshengming:
				Intent intent3 = new Intent();
				intent3.setClass(SettingActivity.this,
						Activity_Diagnosis_CustomerConsultant.class);
				intent3.putExtra("url", "http://app.example/index/agree/");
				intent3.putExtra("title", "mzsm");
				startActivity(intent3);
				break;
			case R.id.setting_exit:
				myLogout();
				break;
			case R.id.my_user_avatar:
				// user info not loaded yet
				if (user == null) {
					break;
				}
				// Copies five profile fields into extras so the editor opens with the current
				// values.
				Intent intent4 = new Intent();
				intent4.setClass(SettingActivity.this, Activity_My_Modify.class);
				intent4.putExtra("user_name", user.user_name);
				intent4.putExtra("sex", user.sex);
				intent4.putExtra("mobile", user.mobile);
				intent4.putExtra("identity_card", user.identity_card);
				intent4.putExtra("age", user.age);
				startActivity(intent4);
				break;
			}
		}
	};

	private void go2OtherActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	/**
	 * Only what code 15 is handled, the success code passed in initData; code 16 and any other
	 * code reach default and are ignored.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 15:
				analysisDataUserInfo(msg.getData().getString("ok"));
				break;
			default:
				break;
			}
		}
	};

	private void initData() {
		MyProgressDialog.show(this, "正在加载...", false, false);
		// The 15 and 16 passed here are the codes hand switches on; uid decides whose info is
		// fetched.
		Main_Biz.My_Info(this, 15, 16, uid, hand);
	}

	/**
	 * optString turns a numeric ret of 0 into "0", so {"ret":0,"data":{...}} passes the check; the
	 * data object is mapped by Gson into UserBean. Any other ret leaves user and the views
	 * unchanged. The progress dialog is stopped after either branch, but a JSONException goes
	 * straight to the catch and skips that stop.
	 */
	protected void analysisDataUserInfo(String response) {
		Log.d("TAG", "USER_INFO:=:" + response);
		try {
			JSONObject object = new JSONObject(response);
			if ("0".equals(object.optString("ret"))) {
				JSONObject obj = object.optJSONObject("data");
				Gson g = new Gson();
				// The anonymous TypeToken subclass captures UserBean as the target type for Gson.
				TypeToken<UserBean> token = new TypeToken<UserBean>() {
				};
				user = g.fromJson(obj.toString(), token.getType());
				// The avatar URL is handed to the ImageLoader singleton, which loads the image
				// into the avatar view.
				ImageLoader.getInstance().displayImage(user.avatar_file,
						avatar);
				loginNow.setText(user.user_name);
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The local name user shadows the field of the same name; here it refers to the preferences
	 * object.
	 */
	private void myLogout() {
		SharedPreferences user = getSharedPreferences("hx_info",
				Context.MODE_PRIVATE);
		Editor edit = user.edit();
		edit.putString("name", "");
		edit.putString("password", "");
		edit.putString("uid", "");
		edit.putBoolean("isLogin", false);
		// commit writes to storage synchronously, so the blanked uid and false isLogin are stored
		// before the remote logout starts, whatever that logout's result.
		edit.commit();

		logoutHX();

		// 如果是腾讯登录的，需要退出授权
		if (Activity_Login.source.equals("3")) {
			Tencent mTencent = Tencent
					.createInstance("YOUR_QQ_APP_ID", this);
			mTencent.logout(this);
		}

	}

	/**
	 * The outside-touch-proof dialog is dismissed in onSuccess, which also opens
	 * Activity_Main on pager 3 and closes this screen. onError dismisses it and shows a failure
	 * message so the user can try again. onProgress does nothing.
	 */
	void logoutHX() {
		// pd is final so the anonymous callbacks can dismiss it; runOnUiThread moves each
		// callback's UI work onto the main thread.
		final ProgressDialog pd = new ProgressDialog(this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		MyApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Intent intent = new Intent();
						intent.setClass(SettingActivity.this,
								Activity_Main.class);
						intent.putExtra("pagerId", 3);
						startActivity(intent);
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(SettingActivity.this, "退出失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * When no one is stored, uid defaults to an empty string and isLogin to false.
	 */
	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"hx_info", Context.MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	/**
	 * The back arrow only finishes this screen.
	 */
	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView name = (TextView) findViewById(R.id.title_bar_middle);
		name.setText("设置");
	}

	/**
	 * Stops any progress dialog still showing on return and reports the resume to MobclickAgent;
	 * onPause reports the matching pause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MyProgressDialog.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
