/*
 * Shows a form for a person's name and ID card number, and adds, edits or deletes that person
 * through Diagnosis_Biz. The ADD_UPDATE extra picks the mode. The mode sets the title, decides
 * which request the done button sends and whether the delete button acts, and for modes 1 to 3 a
 * PERSON extra pre-fills the form. Each request is sent with message codes, and the shared Handler
 * reads the reply's JSON ret field. It then returns a result, opens the order form or shows a
 * failure toast. The user id sent with every request comes from the hx_info preferences.
 */
package com.ixrazo.gardedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixrazo.gardedor.bean.RelationPersonBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.util.MatchingTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUpdatePersonInfoActivity extends Activity {

	EditText name;
	EditText ID;
	/**
	 * Filled from the text fields when done is tapped, then read by the handler to build the
	 * person it passes on.
	 */
	String username,userID;
	/**
	 * Mode from ADD_UPDATE: 1 adds, 2 and 3 edit and enable delete; any other value leaves both
	 * the done and delete buttons doing nothing.
	 */
	String tag;
	/**
	 * Person from the PERSON extra for modes 1 to 3, otherwise null; edit and delete read its fid,
	 * so modes 2 and 3 rely on it.
	 */
	RelationPersonBean rpb;
	/**
	 * Built from the typed values after a successful save and sent on as ORDER_PERSON.
	 */
	RelationPersonBean mRelationPersonBean;
	InputMethodManager manager;

	/**
	 * 登录状态
	 */
	boolean isLogin;
	/**
	 * 用户id
	 */
	String uid;
	/**
	 * Handles replies on the thread that created the activity: what 35 carries the add or edit
	 * reply and 43 the delete reply, each as a JSON string under the key ok.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 35:
				try {
					JSONObject object = new JSONObject(msg.getData().getString(
							"ok"));

					Log.d("TAG", "jsonhaha:=:"+msg.getData().getString(
							"ok"));
					// Only ret "0" is acted on. Any other value stops the progress dialog and shows a message.
					if ("0"
                            .equals(object.optString("ret"))) {
						MyProgressDialog.stop();
						mRelationPersonBean = new RelationPersonBean();
						mRelationPersonBean.user_name = username;
						mRelationPersonBean.identity_card = userID;
						// An edited person keeps its record id, so the form it goes to can book for it.
						if (rpb != null) {
							mRelationPersonBean.fid = rpb.fid;
						}
						// Where the person goes depends on activityTag. With "222" it is returned
						// with result 333. With null it opens AllTypeOrderRegisterActivity and is
						// also returned with 66, using the same Intent for both. With any other
						// value it is only returned with 66.
						Intent it = new Intent();
						if (activityTag != null) {
							Log.d("TAG", "ac_idIF:=:"+activityTag);
							if ("222".equals(activityTag)) {
								it.putExtra("ORDER_PERSON", mRelationPersonBean);
								setResult(333, it);
							}
						}else {
							it.setClass(AddUpdatePersonInfoActivity.this,
									AllTypeOrderRegisterActivity.class);
							it.putExtra("ORDER_PERSON", mRelationPersonBean);
							startActivity(it);
						}
						if (!"222".equals(activityTag)) {
							it.putExtra("ORDER_PERSON", mRelationPersonBean);
							setResult(66, it);
						}
						// Every success path closes the form, whatever activityTag holds.
						finish();
					} else {
						MyProgressDialog.stop();
						Toast.makeText(AddUpdatePersonInfoActivity.this, "操作失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 43:
				try {
					JSONObject jsonobject = new JSONObject(msg.getData().getString("ok"));
					// A successful delete returns result 55 with RESULT set to ok and closes the
					// form; a failed one keeps the form open.
					if ("0".equals(jsonobject.optString("ret"))) {

						Toast.makeText(AddUpdatePersonInfoActivity.this, "删除成功",Toast.LENGTH_LONG).show();
						final Intent intent = new Intent();
						intent.putExtra("RESULT", "ok");
						setResult(55, intent);
						finish();
					}else {
						Toast.makeText(AddUpdatePersonInfoActivity.this, "删除失败",Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};
	String activityTag = null;


	/**
	 * Called only for touches that no child view consumed, so a tap on empty space hides the
	 * keyboard, and the event still reaches the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏键盘管理器
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		init();
	}

	/**
	 * setContentView must come first, because initIntent calls initTitle, which looks up title bar
	 * views; initIntent must also come before initView, which pre-fills from rpb.
	 */
	private void init() {
		setContentView(R.layout.activity_add_person_info);
		initIntent();
		initUID();
		initView();
		initButton();

	}

	private void initButton() {
		final Button bton = (Button) findViewById(R.id.activity_addupdate_delete);
		bton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//修改状态下删除就诊人
				if ("2".equals(tag)) {
					// Both branches send the same delete request for rpb.fid with codes 43 and 44;
					// in mode 1 the button does nothing.
					Diagnosis_Biz.deletePerson(AddUpdatePersonInfoActivity.this,
							rpb.fid,
							tag, 43, 44, uid, hand);
				} else if("3".equals(tag)) {
					Log.d("TAG", "3333");

					Diagnosis_Biz.deletePerson(AddUpdatePersonInfoActivity.this,
							rpb.fid, tag, 43,
							44, uid, hand);
				}
			}
		});
	}

	private void initView() {
		name = (EditText) findViewById(R.id.activity_add_person_info_name);
		ID = (EditText) findViewById(R.id.activity_add_person_info_ID);

		if (rpb != null) {
			name.setText(rpb.user_name);
			ID.setText(rpb.identity_card);
		}

	}

	/**
	 * 获取跳转过来的参数
	 */
	private void initIntent() {
		Intent it = getIntent();
		String value = it.getStringExtra("ADD_UPDATE");
		tag = value;
		// For other modes rpb stays null and the fields start empty.
		if ("2".equals(value) || "3".equals(value) || "1".equals(value)) {
			rpb = (RelationPersonBean) it.getSerializableExtra("PERSON");
		}
		// activityID decides where a saved person is sent; see case 35 in the handler.
		activityTag = it.getStringExtra("activityID");
		Log.d("TAG", "ac_id:=:"+activityTag);
		initTitle(value);
	}

	/**
	 * 用户信息
	 */
	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",
				Activity.MODE_PRIVATE);
		// A missing uid becomes an empty string, and requests still send it.
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	/**
	 * 标题栏
	 *
	 * @param tag
	 */
	private void initTitle(String tag) {
		// 返回按钮
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AddUpdatePersonInfoActivity.this.finish();
			}
		});
		// 判断添加或修改
		if ("1".equals(tag)) {
			((TextView) findViewById(R.id.title_bar_middle))
					.setText("添加就诊人");
		} else if ("2".equals(tag)) {
			((TextView) findViewById(R.id.title_bar_middle)).setText("修改就诊人");
		}
		// 确定按钮
		TextView ok = (TextView) findViewById(R.id.title_bar_right);
		ok.setText("完成");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Read at tap time and kept in fields, so the handler builds the person from
				// exactly what was sent.
				username = name.getText().toString();
				userID = ID.getText().toString();
				//判断用户操作   普通添加
				if ("1".equals(tag)) {
					Log.d("TAG", "HHH");

					// Checks run in order: empty ID, then ID format via MatchingTools.isIdCard,
					// then empty name. The first failure shows its toast and nothing is sent; for
					// example, a valid ID with a blank name stops at the third check.
					if (userID.length() == 0) {
						Toast.makeText(AddUpdatePersonInfoActivity.this,
								"请填写身份证号码", Toast.LENGTH_LONG).show();
					} else if (!MatchingTools.isIdCard(userID)) {
						Toast.makeText(AddUpdatePersonInfoActivity.this,
								"请填写正确的身份证号码", Toast.LENGTH_LONG).show();
					} else if (username.length() == 0) {

						Toast.makeText(AddUpdatePersonInfoActivity.this,
								"请填写名字", Toast.LENGTH_LONG).show();
					} else {

						// The dialog cannot be cancelled, so it stays up until the handler or
						// onResume stops it. The add request sends no fid.
						MyProgressDialog.show(AddUpdatePersonInfoActivity.this,
								"正在添加...", false, false);
						Diagnosis_Biz.addUpdate(
								AddUpdatePersonInfoActivity.this, "1",
								username, userID, "add", null, 35, 36, uid, hand);

					}
				}else if ("2".equals(tag) || "3".equals(tag)) {
					Log.d("TAG", "EDIT");


					if (userID.length() == 0) {
						Toast.makeText(AddUpdatePersonInfoActivity.this,
								"请填写身份证号码", Toast.LENGTH_LONG).show();
					} else if (!MatchingTools.isIdCard(userID)) {
						Toast.makeText(AddUpdatePersonInfoActivity.this,
								"请填写正确的身份证号码", Toast.LENGTH_LONG).show();
					} else if (username.length() == 0) {
						Toast.makeText(AddUpdatePersonInfoActivity.this,
								"请填写名字", Toast.LENGTH_LONG).show();
					} else {
						//加载
						MyProgressDialog.show(AddUpdatePersonInfoActivity.this,
								"正在修改...", false, false);
						// Mode 3 also edits here, sending type 2 and the existing rpb.fid just as
						// mode 2 does.
						Diagnosis_Biz.addUpdate(
								AddUpdatePersonInfoActivity.this, "2",
								username, userID, "edit", rpb.fid, 35,
								36, uid, hand);
					}
				}

			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears any progress dialog still showing whenever the activity comes back to the front.
		MyProgressDialog.stop();
		// Analytics calls in pairs: each onResume here is matched by onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
