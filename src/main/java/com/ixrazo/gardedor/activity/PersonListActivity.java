/*
 * Shows the signed-in user's list of people to book for, and returns the one tapped to the screen
 * that opened it. On startup it reads the caller's tag and the stored uid, then asks Diagnosis_Biz
 * for the list. Replies arrive on hand, which parses them into rpList and builds the adapter. A
 * tap stores the chosen person in mRelationPersonBean and asks the server to make that person the
 * default. Only when that reply carries ret "0" is the person put in the result Intent and the
 * screen finished. onResume rebuilds the layout and reloads the list each time the screen comes
 * back to the front.
 */
package com.ixrazo.gardedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.adapter.RelationPersonAdapter;
import com.ixrazo.gardedor.bean.RelationPersonBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加就诊人
 */
public class PersonListActivity  extends Activity {
	RelationPersonAdapter adapter;
	boolean isLogin;
	String uid;
	/**详细关系人*/
	RelationPersonBean mRelationPersonBean;
	
	/**
	 * 31 and 33 match the first codes passed to Diagnosis_Biz in initData and onItemClick, and 32
	 * and 34 the failure codes; every other code falls to default and is dropped.
	 */
	Handler hand = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 31:
				analysisData(msg.getData().getString("ok"));
				break;

			case 33:
				Log.d("TAG", "default:=:"+msg.getData().getString("ok"));
				analysisDataAddPerson(msg.getData().getString("ok"));
				break;
			case 32:
			case 34:
				MyProgressDialog.stop();
				Toast.makeText(PersonListActivity.this, "加载失败!", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		};
	};
	/**关系人列表*/
	List<RelationPersonBean> rpList = new ArrayList<RelationPersonBean>();
	/**传递过来的tag*/
	String tag;
	String activity_tag = "";
	
	/**
	 * Reads the set-default reply. When ret is "0", it sends mRelationPersonBean back under
	 * "ORDER_PERSON" with a result code chosen by tag: "11" gives 111, "22" gives 222 and "33"
	 * gives 333, while any other tag, null included, gives 444. Any other ret keeps the screen
	 * open and shows a failure toast.
	 */
	protected void analysisDataAddPerson(String data) {
		try {
			JSONObject object = new JSONObject(data);
			String ret = object.optString("ret");
			if("0".equals(ret)){
				Toast.makeText(this, "添加就诊人成功!", Toast.LENGTH_LONG).show();
				MyProgressDialog.stop();
				Intent it = new Intent();
				if("11".equals(tag)){
					it.setClass(PersonListActivity.this, OrderDoctorAddpersonActivity.class);
					it.putExtra("ORDER_PERSON", mRelationPersonBean);
					setResult(111, it);
				}else if("22".equals(tag)){
					it.setClass(PersonListActivity.this, OrderServiceActivity.class);
					it.putExtra("ORDER_PERSON", mRelationPersonBean);
					setResult(222, it);
				}else if("33".equals(tag)){
					it.putExtra("ORDER_PERSON", mRelationPersonBean);
					setResult(333, it);
				}else{
					it.setClass(this, AllTypeOrderRegisterActivity.class);
					it.putExtra("ORDER_PERSON", mRelationPersonBean);
					setResult(444, it);
					Log.d("TAG", "ahah22:"+tag +"  rpb:"+mRelationPersonBean);
				}
				finish();
			}else {
				MyProgressDialog.stop();
				Toast.makeText(this, "添加就诊人失败!", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// A reply that is not JSON only prints the trace here: no result is set and the
			// progress dialog is not stopped on this path.
			e.printStackTrace();
		}
		
	}

	private void initUID() {
		// uid falls back to "" and isLogin to false when nothing is stored; uid is sent with both
		// server requests.
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	protected void analysisData(String data) {
		try {
			JSONObject object = new JSONObject(data);
			String array = object.optString("data");
			Gson g = new Gson();
			// optString gives "" when "data" is missing, and Gson returns null for empty input, so
			// the null check below is what keeps rpList non-null for the adapter.
			rpList = g.fromJson(array, new TypeToken<List<RelationPersonBean>>() {
				
			}.getType());
			if (rpList == null) {
				rpList = new ArrayList<RelationPersonBean>();
			}
			// Shows the server order reversed, e.g. [A, B, C] is listed as C, B, A.
			Collections.reverse(rpList);
			MyProgressDialog.stop();
			initListView();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(PersonListActivity.this);
		MyProgressDialog.stop();
		// Repeats the setup done in init except initIntent, so tag and activity_tag keep the
		// values read in onCreate.
		setContentView(R.layout.activity_add_person_list);
		initTitle();
		initUID();
		initData();
		initButton();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	private void init() {
		setContentView(R.layout.activity_add_person_list);
		initTitle();
		initIntent();
		initUID();
		initData();
		initButton();
	}
	
	private void initIntent() {
		if(getIntent()!=null){
			// tag stays null when the extra is missing, whereas activity_tag is overwritten with
			// null, since getStringExtra returns null for an absent key.
			if(getIntent().getStringExtra("tag")!=null){
				tag = getIntent().getStringExtra("tag");
				Log.d("TAG", "ahah11:"+tag);
			}
			Log.d("TAG", "ahah22:"+tag);
			activity_tag = getIntent().getStringExtra("activityID");
		}
	}

	private void initData() {
		MyProgressDialog.show(PersonListActivity.this, "正在加载...", false, false);
		Diagnosis_Biz.getOrderPersonList(this , 31 ,32 ,uid, hand);
		
	}

	private void initListView() {
		ListView lv = (ListView) findViewById(R.id.activity_add_person_listview);
		adapter = new RelationPersonAdapter(rpList , this ,uid ,tag ,activity_tag);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.selectPosition(position);
				// Wraps position into the list size, e.g. 5 people and position 7 give index 2;
				// the same index picks the fid sent to setDefaultPerson.
				mRelationPersonBean = rpList.get(position % rpList.size() );
				MyProgressDialog.show(PersonListActivity.this, "正在加载...", false, false);
				Diagnosis_Biz.setDefaultPerson(PersonListActivity.this, rpList.get(position% rpList.size()).fid, 33 ,34 ,uid, hand);
			}
		});
	}

	private void initButton() {
		ImageView add = (ImageView) findViewById(R.id.add_person_bton);
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it =  new Intent();
				it.setClass(PersonListActivity.this, AddUpdatePersonInfoActivity.class);
				// The add screen is started without asking for a result; a newly added person
				// appears because onResume reloads the list when this screen comes back.
				it.putExtra("activityID", "1");
				it.putExtra("ADD_UPDATE", "1");
				startActivity(it);
			}
		});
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
		TextView tv = (TextView) findViewById(R.id.title_bar_middle);
		tv.setText("添加就诊人");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
