/*
 * Shows the user's profile tab. In onCreateView and again in each onResume it reads the login
 * state from the "hx_info" preferences and, when logged in, asks Main_Biz.My_Info for the user
 * record. The reply reaches handler, which passes the body to getInfo; getInfo hands the nested
 * "data" object to data, which fills the avatar, the name and the profile fields and hands
 * "addr_list" to addr_list. onClick sends each tapped row to its screen, or to Activity_Login when
 * not logged in, and passes along the profile fields that data stored.
 */
package com.ixrazo.gardedor.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.my.MyProgressDialog;
import com.my.circleimageview.CircleImageView;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_CustomerConsultant;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_MyOrder;
import com.ixrazo.gardedor.family.Activity_Family;
import com.ixrazo.gardedor.login.Activity_Login;
import com.ixrazo.gardedor.my.Activity_My_FollowList;
import com.ixrazo.gardedor.my.Activity_My_Modify;
import com.ixrazo.gardedor.thirdshare.ThirdShareActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_My extends Fragment implements View.OnClickListener {
	private TextView title;
	private TextView left_button;
	private CircleImageView head_icon;
	private TextView mytoLogin;
	private TextView myorder;
	private TextView name;
	private RelativeLayout myfamily;
	private RelativeLayout myshare;
	private RelativeLayout myabout;
	private RelativeLayout myattention, agreement;
	/**
	 * Read from preferences, then replaced by the "uid" of each user info reply; it is sent with
	 * the info request and to the follow list.
	 */
	private String uid;
	/**
	 * Snapshot of the stored login flag, taken in onCreateView and onResume; onClick gates every
	 * row except the login prompt on it.
	 */
	private boolean isLogin;
	/**
	 * The four address parts are filled by addr_list and joined into addr.
	 */
	private String province;
	private String city;
	private String district;
	private String address;
	private String user_name;
	/**
	 * Profile values are filled by data and passed as extras to Activity_My_Modify; each stays
	 * null until a reply carrying that key arrives.
	 */
	private String sex;
	private String mobile;
	private String identity_card;
	private String age;
	private String addr;
	/**
	 * Passed as the "url" extra to Activity_Diagnosis_CustomerConsultant by the about row;
	 * agreement_url is passed the same way by the agreement row.
	 */
	private String about_url = "http://gardedor.example/index/gardedor/";
	private String agreement_url = "http://gardedor.example/index/agree/";
	private AQuery aQuery;
	/**
	 * Image address from the reply, loaded into head_icon through aQuery.
	 */
	private String avatar_file;
	private String username;
	private String password;

	/**
	 * Receives three messages: the user info result as MY_OK, with the body under "ok", its failure
	 * as MY_NO, and 27, which data() posts to close the loading dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Main_Message.MY_OK:
				Log.d("TAG",
						"json:====:" + msg.getData().getString("ok"));
				// The dialog is stopped here even when getInfo returns false, so a rejected reply
				// does not leave it open.
				getInfo(msg.getData().getString("ok"));
				MyProgressDialog.stop();
				break;

			// hides the loading dialog
			case Main_Message.MY_NO:
			case 27:
				MyProgressDialog.stop();
				break;
			}
		}
	};

	/**
	 * Returns false when the reply's "data" is the text false, when the reply isn't a JSON object,
	 * or when "ret" is "1"; otherwise it returns true after scanning every key. Only the "data"
	 * key changes any state.
	 */
	private boolean getInfo(String json) {
		try {
			// optString doesn't throw on a missing key, so a reply without "data" falls through to
			// the key scan.
			String dataRe = new JSONObject(json).optString("data");
			if ("false".equals(dataRe)) {
				return false;
			}
		} catch (JSONException e1) {
			// A parse failure here is only logged; the second parse below fails the same way and
			// returns false.
			e1.printStackTrace();
		}

		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		@SuppressWarnings("unchecked")
		Iterator<String> it = jsonObj.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			String objValue;
			try {
				// getString renders a nested object as its JSON text, which data parses again.
				objValue = jsonObj.getString(objKey);

				// A "ret" of "1" stops the scan; if "data" was reached first, its values have
				// already been applied to the fields and views.
				if (objKey.equals("ret")) {
					if (objValue.equals("1")) {
						return false;
					}
				}

				if (objKey.equals("data")) {
					data(objValue);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Copies each recognised key of the user object into its field, updating the avatar and name
	 * views at once, and returns false only if the text isn't a JSON object. Unknown keys are
	 * ignored.
	 */
	private boolean data(String data) {
		System.out.println("用户信息+++++++++++++" + data);
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		@SuppressWarnings("unchecked")
		Iterator<String> it = jsonObj.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			String objValue;
			try {
				objValue = jsonObj.getString(objKey);
				if (objKey.equals("avatar_file")) {
					// The field keeps the address, and aQuery fetches and shows the image in
					// head_icon.
					avatar_file = objValue;
					((AQuery) aQuery.id(head_icon)).image(avatar_file);
				}

				if (objKey.equals("user_name")) {
					user_name = objValue;
					name.setText(user_name);
				}

				if (objKey.equals("uid")) {
					uid = objValue;
				}

				if (objKey.equals("sex")) {
					sex = objValue;
				}

				if (objKey.equals("mobile")) {
					mobile = objValue;
				}

				if (objKey.equals("identity_card")) {
					identity_card = objValue;
				}

				if (objKey.equals("age")) {
					age = objValue;
				}

				// addr_list is a nested object, parsed in turn by addr_list.
				if (objKey.equals("addr_list")) {
					addr_list(objValue);
				}

				// Sent once per key, not once at the end: a record of eight keys gives handler
				// eight 27s, each one a call to MyProgressDialog.stop.
				Message msg = new Message();
				msg.what = 27;
				handler.sendMessage(msg);

			} catch (JSONException e) {
				// A key whose value can't be read is skipped, and the scan goes on with the next
				// key.
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Reads province, city, district and address from the nested object; returns false only when
	 * the text is not a JSON object.
	 */
	private boolean addr_list(String addr_list) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(addr_list);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		@SuppressWarnings("unchecked")
		Iterator<String> it = jsonObj.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			String objValue;
			try {
				objValue = jsonObj.getString(objKey);

				if (objKey.equals("province")) {
					province = objValue;
				}

				if (objKey.equals("city")) {
					city = objValue;
				}

				if (objKey.equals("district")) {
					district = objValue;
				}

				if (objKey.equals("address")) {
					address = objValue;
				}

				// Rebuilt after every key, so once all four are read addr is the parts joined in
				// fixed order with no separator: parts A, B, C and D give ABCD whatever order the
				// keys came in. A part not yet read enters as the text null.
				addr = province + city + district + address;

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return true;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; container is not used.
		View view = inflater.inflate(R.layout.fragment_my_new, null);

		title = (TextView) view.findViewById(R.id.title);
		left_button = (TextView) view.findViewById(R.id.left_button);
		head_icon = (CircleImageView) view.findViewById(R.id.immediatelyimage);
		name = (TextView) view.findViewById(R.id.name);
		mytoLogin = (TextView) view.findViewById(R.id.my_to_login);
		myorder = (TextView) view.findViewById(R.id.myorder);
		myfamily = (RelativeLayout) view.findViewById(R.id.family);
		myshare = (RelativeLayout) view.findViewById(R.id.my_share);
		myabout = (RelativeLayout) view.findViewById(R.id.about);
		myattention = (RelativeLayout) view.findViewById(R.id.attention);
		agreement = (RelativeLayout) view.findViewById(R.id.agreement);

		title.setText(R.string.my_title);

		// Every clickable view shares this fragment as its listener, and onClick tells them apart
		// by id.
		left_button.setOnClickListener(this);
		head_icon.setOnClickListener(this);
		myorder.setOnClickListener(this);
		myfamily.setOnClickListener(this);
		myshare.setOnClickListener(this);
		myabout.setOnClickListener(this);
		myattention.setOnClickListener(this);
		agreement.setOnClickListener(this);
		mytoLogin.setOnClickListener(this);
		// aQuery must exist before any reply reaches data, which uses it for the avatar.
		aQuery = new AQuery(getActivity());
		SharedPreferences mySharedPreferences = getActivity()
				.getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		// 取出私有数据
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
		username = mySharedPreferences.getString("name", "");
		password = mySharedPreferences.getString("password", "");

		// Only this path shows the loading dialog; the request started by onResume does not.
		if (isLogin) {
			mytoLogin.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);
			MyProgressDialog.show(getActivity(), "正在加载...", false, false);
			getUserInfo();
		} else {
			mytoLogin.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);

		}

		return view;
	}

	/**
	 * The response comes back to handler as MY_OK, and a failed request as MY_NO.
	 */
	private void getUserInfo() {
		Main_Biz.My_Info(getActivity(), Main_Message.MY_OK,
				Main_Message.MY_NO, uid, handler);
	}

	/**
	 * Also runs after onCreateView on first display, so a logged-in user's info is requested twice
	 * then. On later returns it picks up any login state stored in the meantime and reloads the
	 * profile.
	 */
	public void onResume() {
		super.onResume();
		SharedPreferences mySharedPreferences = getActivity()
				.getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		// 取出私有数据
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);

		if (isLogin) {
			mytoLogin.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);
			getUserInfo();
		} else {
			// When logged out the avatar background is reset to the launcher image; the name view
			// is hidden but keeps its old text.
			head_icon.setBackgroundResource(R.drawable.app_launcher3);
			mytoLogin.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
		}

	}

	/**
	 * Every row except my_to_login needs isLogin and otherwise opens Activity_Login. isLogin is
	 * the value from the last onCreateView or onResume, not a fresh read.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.immediatelyimage:
			if (isLogin) {
				intent = new Intent();
				intent.setClass(getActivity(), Activity_My_Modify.class);
				// These extras come from the last parsed reply and are null if none has arrived
				// yet.
				intent.putExtra("user_name", user_name);
				intent.putExtra("sex", sex);
				intent.putExtra("mobile", mobile);
				intent.putExtra("identity_card", identity_card);
				intent.putExtra("age", age);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), Activity_Login.class);
				startActivity(intent);
			}

			break;
		case R.id.my_to_login:
			intent = new Intent();
			intent.setClass(getActivity(), Activity_Login.class);
			startActivity(intent);
			break;
		case R.id.myorder:
			if (isLogin) {
				intent = new Intent();
				intent.setClass(getActivity(), Activity_Diagnosis_MyOrder.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), Activity_Login.class);
				startActivity(intent);
			}
			break;
		case R.id.family:
			if (isLogin) {
				intent = new Intent();
				intent.setClass(getActivity(), Activity_Family.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), Activity_Login.class);
				startActivity(intent);
			}
			break;
		case R.id.attention:
			if (isLogin) {
				intent = new Intent();
				intent.setClass(getActivity(), Activity_My_FollowList.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), Activity_Login.class);
				startActivity(intent);
			}
			break;
		case R.id.about:
			if (isLogin) {
				intent = new Intent();
				intent.setClass(getActivity(),
						Activity_Diagnosis_CustomerConsultant.class);
				// The about and agreement rows open the same screen and differ only in the "url"
				// extra.
				intent.putExtra("url", about_url);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), Activity_Login.class);
				startActivity(intent);
			}
			break;

		case R.id.my_share:
			if (isLogin) {
				intent = new Intent();
				intent.setClass(getActivity(), ThirdShareActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), Activity_Login.class);
				startActivity(intent);
			}
			break;
		case R.id.agreement:
			if (isLogin) {
				intent = new Intent();
				intent.setClass(getActivity(),
						Activity_Diagnosis_CustomerConsultant.class);
				intent.putExtra("url", agreement_url);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(getActivity(), Activity_Login.class);
				startActivity(intent);
			}
			break;
		}
	}

}
