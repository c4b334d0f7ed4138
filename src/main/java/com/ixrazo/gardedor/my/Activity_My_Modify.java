/*
 * Profile screen that shows the signed-in user's fields and lets each one be edited or the account
 * logged out. Name, sex, phone, ID and age come from intent extras. The avatar is fetched from the
 * server with the `uid` read from the "hx_info" preferences. Edits go through My_Modify_Biz and
 * replies return on the shared handler by message code. Logout clears the stored login and ends
 * the chat session, requests the remind list, then cancels the alarms of each remind it returns.
 */
package com.ixrazo.gardedor.my;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.easemob.EMCallBack;
import com.my.MyProgressDialog;
import com.my.circleimageview.CircleImageView;
import com.my.citypicker.WheelMain_City;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.login.Activity_Login;
import com.ixrazo.gardedor.main.Activity_Main;
import com.ixrazo.gardedor.main.Main_Biz;
import com.ixrazo.gardedor.prescription.AlarmReceiver;
import com.ixrazo.gardedor.prescription.Prescription_Biz;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every clickable row and the back button; it dispatches on the view id.
 */
public class Activity_My_Modify extends Activity implements OnClickListener{
	private TextView title,left_button;
	private Button logout;
	private AQuery aQuery;
	private RelativeLayout layoutHead;
	private RelativeLayout layoutNick;
	private RelativeLayout layoutID;
	private RelativeLayout layoutAge;
	private RelativeLayout layoutPhone;
	private RelativeLayout layoutPassword;
	private TextView setAge;
	private CircleImageView setIcon;
	private TextView setNick;
	private TextView setBoy;
	private TextView setGirl;
	private TextView setID;
	private TextView setPhone;

	/**
	 * Empty string when nothing is stored; sent with every server request made here, including the
	 * profile edits.
	 */
	private String uid;
	private String user_name;
	private String mobile;
	private String identity_card;
	/**
	 * `avatar_file` is filled only from the "avatar_file" key of the user-info reply, then loaded
	 * into the head icon.
	 */
	private String age,sex,resetAddress,avatar_file;
	private WheelMain_City cityWheelMain;
	/**
	 * Request code for the phone screen, matched again in onActivityResult.
	 */
	private static final int PHONE_NUM = 1;
	private List<String> list_id = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_modify);
		// `uid` must be read before getIntentInfo runs, since the info request is built from it.
		SharedPreferences user = getSharedPreferences("hx_info", MODE_PRIVATE);
		uid = user.getString("uid", "");
		
		Intent intent=getIntent();
		user_name=intent.getStringExtra("user_name");
		sex=intent.getStringExtra("sex");
		mobile=intent.getStringExtra("mobile");
		identity_card=intent.getStringExtra("identity_card");
		age=intent.getStringExtra("age");
		// Views and aQuery must exist before any reply reaches the handler, because getInfo and
		// data write to them.
		initView();
		aQuery = new AQuery(this);
		// getIntentInfo also runs in onResume, so a first start issues the info request from both
		// places.
		getIntentInfo();
		
		setInfo();
	}
	
	/**
	 * Looks up every view and wires each clickable row to this activity's onClick.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		left_button= (TextView) findViewById(R.id.left_button);
		setIcon = (CircleImageView) findViewById(R.id.my_head_icon);
		setNick = (TextView) findViewById(R.id.my_nickname);
		setBoy =(TextView) findViewById(R.id.my_sex_boy);
		setGirl =(TextView) findViewById(R.id.my_sex_girl);
		setID =(TextView) findViewById(R.id.my_text_id);
		setAge =(TextView) findViewById(R.id.my_text_age);
		setPhone =(TextView) findViewById(R.id.my_text_cellphone);
		logout=(Button) findViewById(R.id.logout);
		
		layoutHead = (RelativeLayout) findViewById(R.id.my_head_icon_layout);
		layoutNick = (RelativeLayout) findViewById(R.id.my_nickname_layout);
		layoutID = (RelativeLayout) findViewById(R.id.my_ID_layout);
		layoutAge = (RelativeLayout) findViewById(R.id.my_age_layout);
		layoutPhone = (RelativeLayout) findViewById(R.id.my_cellphone_layout);
		layoutPassword = (RelativeLayout) findViewById(R.id.my_code_layout);
		
		title.setText(R.string.my_title);
		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);
		layoutHead.setOnClickListener(this);
		layoutNick.setOnClickListener(this);
		setBoy.setOnClickListener(this);
		setGirl.setOnClickListener(this);
		layoutID.setOnClickListener(this);
		layoutAge.setOnClickListener(this);
		layoutPhone.setOnClickListener(this);
		layoutPassword.setOnClickListener(this);
		logout.setOnClickListener(this);
	}
	
	
	private void getIntentInfo() {
		// The dialog is stopped by handler code 16, by code 27 from data(), or by the failure
		// paths in getInfo and data.
		MyProgressDialog.show(this, "正在加载头像...", false, false);
		// Replies arrive on code 15; errors on code 16 stop the loading dialog.
		Main_Biz.My_Info(this, 15, 16, uid, handler);
	}
	
	/**
	 * 设置内容
	 */	
	private void setInfo(){
		
		// Sex "1" highlights the male button and "0" the female one; null, empty or any other
		// value leaves both as the layout draws them.
		setNick.setText(user_name);
		if(!TextUtils.isEmpty(sex)){
		if(sex.equals("1")){
			setBoy.setBackgroundResource(R.drawable.button_p);
			setBoy.setTextColor(getResources().getColor(R.color.white));
			
			setGirl.setBackgroundResource(R.drawable.common_tab_bg);
			setGirl.setTextColor(getResources().getColor(R.color.black));
		}else if("0".equals(sex)){
			setGirl.setBackgroundResource(R.drawable.button_p);
			setGirl.setTextColor(getResources().getColor(R.color.white));
			
			setBoy.setBackgroundResource(R.drawable.common_tab_bg);
			setBoy.setTextColor(getResources().getColor(R.color.black));
		}
		}
		
		
	
		
		setID.setText(identity_card);
		setAge.setText(age);
		setPhone.setText(mobile);
		
	}
	
	
	@Override
	public void onClick(View v) {

		// Each row opens a dialog, flips a sex button or starts another screen; unknown ids fall
		// to default.
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.my_head_icon_layout: // 设置头像
			myHeadIcon();
			break;
		case R.id.my_nickname_layout: // 设置昵称
			myNickName();
			break;
		case R.id.my_sex_boy: // 设置性别男
			mySexboy();
			break;
		case R.id.my_sex_girl: // 设置性别女
			mySexgirl();
			break;
		case R.id.my_ID_layout: // 设置身份证号
			myID();
			break;
		case R.id.my_age_layout: // 设置年龄
			myAge();
			break;
		case R.id.my_cellphone_layout: // 设置手机号
			myCellPhone();
			break;
		case R.id.my_code_layout: // 设置密码
			myCode();
			break;
		case R.id.logout: // 退出当前账号
			myLogout();
			break;

		default:
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		getIntentInfo();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 设置头像
	 */	
	private void myHeadIcon(){
		// No result is requested; the new avatar is picked up by the info reload in onResume.
		Intent intent = new Intent();
		intent.setClass(Activity_My_Modify.this, Activity_My_ModifyIcon.class);
		startActivity(intent);
	}
	
	/**
	 * 设置性别男
	 */	
	private void mySexboy(){
		// The highlight changes before the server answers; the reply on code 50 only produces a
		// toast.
		setBoy.setBackgroundResource(R.drawable.button_p);
		setBoy.setTextColor(getResources().getColor(R.color.white));
		setGirl.setBackgroundResource(R.drawable.common_tab_bg);
		setGirl.setTextColor(getResources().getColor(R.color.black));
		My_Modify_Biz.modifyUserSex(this, "1", 50, 51,uid,handler);

	}
	
	/**
	 * 设置性别女
	 */	
	private void mySexgirl(){
		setGirl.setBackgroundResource(R.drawable.button_p);
		setGirl.setTextColor(getResources().getColor(R.color.white));
		setBoy.setBackgroundResource(R.drawable.common_tab_bg);
		setBoy.setTextColor(getResources().getColor(R.color.black));
		My_Modify_Biz.modifyUserSex(this, "0", 50, 51,uid,handler);

	}
	
	/**
	 * 设置昵称
	 */	
	private void myNickName(){		
		// The same dialog_my layout backs the nickname, ID and age dialogs; only title, prefill
		// and input type differ.
		View nickView = LayoutInflater.from(this).inflate(R.layout.dialog_my,null);		
		final TextView title = (TextView) nickView.findViewById(R.id.my_dialog_title);
		final EditText edit = (EditText) nickView.findViewById(R.id.my_dialog_edit);
		Button no = (Button) nickView.findViewById(R.id.my_dialog_no);
		Button ok = (Button) nickView.findViewById(R.id.my_dialog_ok);
		final AlertDialog nickDialog = new AlertDialog.Builder(this).setView(nickView).show();
		
		title.setText("请输入昵称");
		// Prefilled with the value currently shown, so opening and confirming resends it
		// unchanged.
		edit.setText(setNick.getText());
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nickDialog.dismiss();						
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(edit.getText().length() == 0 || edit == null){
					Toast.makeText(Activity_My_Modify.this, "昵称不能为空", Toast.LENGTH_LONG).show();					
				}else{
					// Length is checked before trimming, so input of only spaces passes the check
					// and is sent as an empty name.
					String name = edit.getText().toString().trim();
					setNick.setText(name);
					My_Modify_Biz.modifyUserNick(Activity_My_Modify.this, name, 50,51,uid,handler);	
					nickDialog.dismiss();					
				}
			}
		});
	}
	
	/**
	 * 设置身份证号
	 */	
	private void myID(){		
		View IDView = LayoutInflater.from(this).inflate(R.layout.dialog_my,null);		
		final TextView title = (TextView) IDView.findViewById(R.id.my_dialog_title);
		final EditText edit = (EditText) IDView.findViewById(R.id.my_dialog_edit);
		Button no = (Button) IDView.findViewById(R.id.my_dialog_no);
		Button ok = (Button) IDView.findViewById(R.id.my_dialog_ok);
		final AlertDialog IDDialog = new AlertDialog.Builder(this).setView(IDView).show();
		
		title.setText("请输入身份证号");
		edit.setText(setID.getText());
		// The digits listener set next replaces the key handling, so accepted characters are 0-9
		// plus X and x.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
		
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IDDialog.dismiss();						
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(edit.getText().length() == 0 || edit == null){
					Toast.makeText(Activity_My_Modify.this, "ID不能为空", Toast.LENGTH_LONG).show();					
				}else{
					// Trimmed value is shown immediately and sent; no length or format check is
					// applied beyond non-empty.
					String id = edit.getText().toString().trim();
					setID.setText(id);
					My_Modify_Biz.modifyUserID(Activity_My_Modify.this, id, 50, 51,uid,handler);
					IDDialog.dismiss();										
				}
			}
		});
	}
	
	/**
	 * 设置年龄
	 */	
	private void myAge(){
		View ageView = LayoutInflater.from(this).inflate(R.layout.dialog_my,null);		
		final TextView title = (TextView) ageView.findViewById(R.id.my_dialog_title);
		final EditText edit = (EditText) ageView.findViewById(R.id.my_dialog_edit);
		Button no = (Button) ageView.findViewById(R.id.my_dialog_no);
		Button ok = (Button) ageView.findViewById(R.id.my_dialog_ok);
		final AlertDialog ageDialog = new AlertDialog.Builder(this).setView(ageView).show();
		title.setText("请输入年龄");
		edit.setText(setAge.getText());
		// Numeric keyboard only; no range is enforced, so any digit string, such as "0" or "999",
		// is sent as the age.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ageDialog.dismiss();						
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(edit.getText().length() == 0 || edit == null){
					Toast.makeText(Activity_My_Modify.this, "年龄不能为空", Toast.LENGTH_LONG).show();					
				}else{
					String age = edit.getText().toString().trim();
					setAge.setText(age);
					My_Modify_Biz.modifyUserAge(Activity_My_Modify.this, age, 50, 51,uid,handler);
					ageDialog.dismiss();										
				}
			}
		});
	}
	
	
	/**
	 * 设置手机号
	 */	
	private void myCellPhone(){
		
		// The phone screen replies with result code 3 and a "newphone" extra, handled in
		// onActivityResult.
		Intent intent = new Intent(Activity_My_Modify.this, Activity_My_ModifyPhone.class);
		intent.putExtra("phonenum", mobile);
		startActivityForResult(intent, PHONE_NUM);
		
	}
	
	/**
	 * 设置密码
	 */	
	private void myCode(){
		Intent intent = new Intent(this, Activity_My_ModifyPassWord.class);
		// Reads the displayed phone rather than `mobile`; both are updated together in
		// onActivityResult, so they match.
		intent.putExtra("phonenum", setPhone.getText().toString().trim());		
		startActivity(intent);
	}
	
	/**
	 * 退出当前账号
	 */	
	private void myLogout(){
		// `commit` writes synchronously, so the login is cleared before the chat logout and alarm
		// cleanup start.
		SharedPreferences user = getSharedPreferences("hx_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = user.edit();
		editor.putString("name", "");
		editor.putString("password", "");
		editor.putString("uid", "");
		editor.putBoolean("isLogin", false);
		editor.commit();
		// logoutHX finishes this screen on success, while the remind-list reply from outAlram
		// arrives later on code 11.
		logoutHX();
		outAlram();
		// Only when the login source is "3" is the Tencent session also logged out.
		if(Activity_Login.source.equals("3")){
			Tencent mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", this);
			mTencent.logout(this);
		}

	}
	
	void logoutHX() {
		// Not dismissed by an outside touch; each logout callback below dismisses it.
		final ProgressDialog pd = new ProgressDialog(this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		MyApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// The callback thread is not assumed, so dialog and navigation work is posted to
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Intent intent = new Intent();
						intent.setClass(Activity_My_Modify.this, Activity_Main.class);
						// Returns to the main screen on pager 3 and removes this screen from the
						// back stack.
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
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(Activity_My_Modify.this, message, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 from the phone request is used; a cancelled screen leaves phone and
		// `mobile` unchanged.
		if(resultCode == 3 && requestCode == PHONE_NUM){
			
			setPhone.setText(data.getStringExtra("newphone"));
			mobile = data.getStringExtra("newphone");
		}
	}
	
	/**
	 * Dispatches on the message codes passed to the Biz calls. 15 carries the user info, 50 the
	 * reply to any profile edit, 11 the remind list, and 27 or 16 stops the loading dialog. Any
	 * other code is ignored.
	 */
	private Handler handler = new Handler() {
		// Code 12, the error code for the remind list, and code 51 for edit errors fall to default
		// and are ignored.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 50:
				analysisDataSex(msg.getData().getString("ok"));
				break;
			case 15:
				getInfo(msg.getData().getString("ok"));
				break;
			case 16:
				MyProgressDialog.stop();
				break;
			case 27:
				MyProgressDialog.stop();
				
				break;
			case 11:
				remindList(msg.getData().getString("ok"));
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Requests the remind list with "0"; the reply on code 11 goes to remindList, which cancels
	 * each remind's alarms.
	 */
	private void outAlram(){
		Prescription_Biz.remindList(this, "0", 11, 12,uid,handler);
	}
	
	/**
	 * Walks the reply keys: a "ret" of "1" returns false at once. A "data" array cancels the
	 * alarms of every remind id in it. Any JSONException returns false.
	 */
	private boolean remindList(String json) {
		boolean a = true;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			String objValue = null;
			try {
				objValue = jsonObject.getString(objKey);
				if (objKey.equals("ret")) {
					System.out.println("ret = " + objValue);
					if (objValue.equals("1")) {
						a = false;
						return a;
					}
				}
				if (objKey.equals("data")) {
					System.out.println("data = " + objValue);
					JSONArray jsonArr = new JSONArray(objValue);
					for (int i = 0; i < jsonArr.length(); i++) {
						// Each id must be a numeric string; a non-numeric one throws
						// NumberFormatException, which the JSONException catch does not handle.
						DeleteAlarm(Integer.parseInt(jsonArr.getJSONObject(i).getString("id")));
					}
				}
				a = true;
			} catch (JSONException e) {
				e.printStackTrace();
				a = false;
				return a;
			}
		}
		return a;
	}
	
	/**
	 * Cancels the three alarm slots of one remind by rebuilding the PendingIntents that scheduled
	 * them.
	 */
	public void DeleteAlarm(int remind_id) {
		// 获取AlarmManager系统服务
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		c.set(Calendar.HOUR_OF_DAY, 2);
		c.set(Calendar.MINUTE, 2);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// Cancelling matches the intent's component and request code, so this must target the same
		// receiver the alarms were set with.
		Intent intent = new Intent(Activity_My_Modify.this, AlarmReceiver.class);

		// request codes are the remind id followed by the slot index 0-2
		for (int i = 0; i < 3; i++) {
			// Codes are built by string concatenation: remind 12 gives 120, 121 and 122. Ids large
			// enough to overflow an int after appending a digit make parseInt throw.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(Integer.toString(remind_id)
					+ Integer.toString(i)), intent, 0);
			// With flag 0, getBroadcast returns a matching PendingIntent or creates one, so
			// cancelling a slot that was never set does nothing.
			alarmManager.cancel(pendingIntent);
		}
	}
	
	/**
	 * Shared reply parser for every profile edit on code 50. "ret" of "0" shows success; otherwise
	 * the server's "msg" is shown. Unparseable text is only logged.
	 */
	protected void analysisDataSex(String string) {
		try {
			JSONObject object=new JSONObject(string);
			if ("0".equals(object.optString("ret"))) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * A "ret" of "1" stops the dialog, shows the server "msg" and returns false. A "data" value
	 * goes to data(). A bad value for one key is logged and the loop continues.
	 */
	private boolean getInfo(String json) {
		boolean a = true;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			MyProgressDialog.stop();
			return false;
		}
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			String objValue = null;
			try {
				objValue = jsonObject.getString(objKey);
				if (objKey.equals("ret")) {
					if (objValue.equals("1")) {
						a = false;
						MyProgressDialog.stop();
						Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
						return a;
					}
				}
				if (objKey.equals("data")) {
					data(objValue);
				}
				a = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return a;
	}
	
	/**
	 * Only "avatar_file" is used from the user object; its URL is loaded into my_head_icon through
	 * AQuery.
	 */
	private boolean data(String data) {
		System.out.println("用户信息+++++++++++++" + data);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			MyProgressDialog.stop();
			return false;
		}
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			String objValue = null;
			try {
				objValue = jsonObject.getString(objKey);
				if(objKey.equals("avatar_file")){
					avatar_file = objValue;
					aQuery.id(R.id.my_head_icon).image(avatar_file);
				}
				// Posted once per key of the data object, not just for the avatar, so code 27 and
				// the dialog stop repeat. An empty object posts none and leaves the dialog up.
				Message msg = new Message();
				msg.what = 27;
				handler.sendMessage(msg);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
