/*
 * Shows one medicine reminder read-only, fetching it by id through Prescription_Biz when the
 * screen is created and again on each resume. The reply comes back to the handler as message 19,
 * with the JSON under "ok". It is parsed in stages: getDetailRemind checks ret and passes data on,
 * data fills the medicine, cycle, start time and switch, familyInfo fills the member header, and
 * remind_cycle rebuilds the rows behind the SimpleAdapter. The reply replaces id and data_id from
 * the launching intent, and the right button hands them to the edit screen.
 */
package com.ixrazo.gardedor.prescription;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.my.circleimageview.CircleImageView;
import com.my.switchbutton.UISwitchButton;
import com.ixrazo.gardedor.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Prescription_RemindInfo extends Activity implements OnClickListener{

	private TextView left_button;
	private TextView right_button;
	private TextView title;
	private TextView nick_name;
	private TextView changepeople;
	private TextView sex;
	private TextView age;
	private TextView medical_name;
	private TextView cycle;
	private ListView addnotify_list;
	private TextView start_time;
	private UISwitchButton start_on;
	
	private CircleImageView avatar;
	
	private SimpleAdapter simpleAdapter;
	private AQuery aQuery;
	private String uid;
	private String days;
	private String times;
	private String medicalName;
	/**
	 * Holds "1" for on and "2" for off from the last reply; it is null until one arrives, so the
	 * switch listener unchecks the switch before loading.
	 */
	private String isStart;
	
	private String id="";
	private String familyId="";
	private String dataId="";
	private String startOn = "1";
	
	private ArrayList<String> remindlist = new ArrayList<String>();
	/**
	 * The adapter keeps this very list, so it is cleared and refilled in place, never replaced;
	 * each map holds "position" and "time" for R.id.name and R.id.time.
	 */
	private ArrayList<HashMap<String, String>> remind = new ArrayList<HashMap<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prescription_remindinfo);
		SharedPreferences sp = getSharedPreferences("hx_info",MODE_PRIVATE);
		uid = sp.getString("uid", "");
		title = (TextView)findViewById(R.id.title);
		left_button = (TextView)findViewById(R.id.left_button);
		right_button = (TextView)findViewById(R.id.right_button);
		avatar = (CircleImageView)findViewById(R.id.avatar);
		nick_name = (TextView)findViewById(R.id.nick_name);
		changepeople  = (TextView)findViewById(R.id.changepeople);
		changepeople.setVisibility(View.GONE);
		sex = (TextView)findViewById(R.id.sex);
		age = (TextView)findViewById(R.id.age);
		medical_name = (TextView)findViewById(R.id.medical_info_name_edit);
		cycle = (TextView)findViewById(R.id.cycle_info);
		addnotify_list = (ListView)findViewById(R.id.addnotify_info);
		start_time = (TextView)findViewById(R.id.start_time_info);
		start_on = (UISwitchButton)findViewById(R.id.start_on_info);
		
		left_button.setBackgroundResource(R.drawable.title_back);
		right_button.setText(R.string.modifiy);
		title.setText(R.string.prescription_remindlist_title);
		
		left_button.setOnClickListener(this);
		right_button.setOnClickListener(this);
		aQuery = new AQuery(this);
		simpleAdapter = new SimpleAdapter(this,remind, R.layout.item_prescription_editremind, new String[]{"position","time"}, new int[]{R.id.name,R.id.time});
		addnotify_list.setAdapter(simpleAdapter);
		Intent intent = getIntent();
		// Needs extras on the launching intent; getExtras() returns null without them, and this
		// line then throws.
		id = intent.getExtras().getString("id");
		System.out.println("------------------"+id);
		dataId = intent.getExtras().getString("data_id");
		familyId = intent.getExtras().getString("family_id");
		
		// The switch is read-only here: always snap it back to the loaded state
		start_on.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				if("1".equals(isStart)){					
					start_on.setChecked(true);
				}else {			
					start_on.setChecked(false);
				}	
			}
		});
		getHttpDetailRemind();
	}

	
	private void getHttpDetailRemind(){
		// Only what 19 is handled by the handler below; any other message code is ignored.
		Prescription_Biz.getDetailRemind(this, id, 19, 20, uid, handler);
	}
	
	/**
	 * Keys arrive in JSONObject order, so "data" can be applied before "ret" is read; a ret other
	 * than "1" then returns false with the views already filled.
	 */
	private boolean getDetailRemind(String json){
		JSONObject object;
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		for(Iterator<String> iterator = object.keys();iterator.hasNext();){
			String key = iterator.next();
			try {
				String value = object.getString(key);
				if(key.equals("ret")){
					System.out.println("ret = "+value);
					if(!value.equals("1")){
						return false;
					}
				}if(key.equals("data")){
					data(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Each array entry overwrites the fields and views, so with several entries the last one
	 * decides what is shown and what is passed to the edit screen. A start_on other than "1" or
	 * "2" leaves the switch as it was.
	 */
	private boolean data(String json){
		JSONArray array;
		try {
			array = new JSONArray(json);
			for(int i=0;i<array.length();i++){
				JSONObject jo = (JSONObject) array.get(i);
				id = jo.get("id").toString();
				dataId = jo.get("data_id").toString();
				days = jo.get("days").toString();
				times = jo.get("times").toString();
				isStart = jo.get("start_on").toString();
				start_time.setText(jo.get("start_time").toString());
				if(isStart.equals("1")){
					start_on.setChecked(true);
				}else if(isStart.equals("2")){
					start_on.setChecked(false);
				}
				medicalName = jo.get("medical_name").toString();
				medical_name.setText(medicalName);
				familyInfo(jo.get("family_info").toString());
				remind_cycle(jo.get("remind_cycle").toString());
			}
			// Set once after the loop, e.g. days "1" and times "3" give "1日3次".
			cycle.setText(days+"日"+times+"次");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * A failure on one key is logged and skipped, so the other fields still fill; after the object
	 * parses it returns true.
	 */
	private boolean familyInfo(String json) {
		System.out.println("成员详细信息json = "+json);
		JSONObject object;
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		for (Iterator<String> iterator = object.keys();iterator.hasNext();) {
			String key = iterator.next();
			try {
				String value = object.getString(key);	
				
				if (key.equals("icon")) {
					aQuery.id(avatar).image(value);
				}
				if (key.equals("user_name")) {
					
				}
				if (key.equals("relationship")) {
					nick_name.setText(value);
				}
				if (key.equals("sex")) {
					// Only "1" gives the male label; any other value, including an empty one,
					// gives the female label.
					if (value.equals("1")) {
						sex.setText("男性  ");
					}else {
						sex.setText("女性  ");
					}
				}
				if (key.equals("age")) {
					age.setText("年龄："+value+"岁  ");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Must run after data has set times, because the loop count comes from times and not from the
	 * array length.
	 */
	private boolean remind_cycle(String json){
		// Clearing first keeps the refetch on each resume from doubling the rows.
		remind.clear();
		try {
			JSONArray jsonarr = new JSONArray(json);
			
			// If times is larger than the array, get throws at the first missing index, e.g. times
			// "3" with two entries shows two rows and returns false; the catch still notifies the
			// adapter.
			for(int i=0;i<Integer.parseInt(times);i++){
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject jo = (JSONObject)jsonarr.get(i);
				map.put("position", "第"+jo.getString("position")+"次提醒时间");
				System.out.println("循环======position>>>>>>>"+jo.getString("position"));
				map.put("time", jo.getString("remind_time"));
				System.out.println("循环时间======time>>>>>>>"+jo.getString("remind_time"));
				remind.add(map);
			}
			simpleAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			simpleAdapter.notifyDataSetChanged();
			
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Built during activity construction, so messages are handled on the main thread, where the
	 * parsing methods may touch views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 19:
				Bundle bundle = msg.getData();
				getDetailRemind(bundle.getString("ok"));
				break;
			}
		}
		
	};


	
	
	/**
	 * Turns off clicks on the view passed in; nothing in this class turns them back on.
	 */
	public void onMyClick(View view){
		view.setClickable(false);
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.left_button:
			finish();
			break;
		// Passes the ids from the latest reply, not the intent's originals.
		case R.id.right_button:
			intent.setClass(this, Activity_Prescription_RemindEdit.class);
			intent.putExtra("id", id);
			intent.putExtra("data_id", dataId);
			intent.putExtra("family_id", familyId);
			startActivity(intent);
			break;
		}
	}	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches so changes made on the edit screen show on return; together with onCreate, the
		// first display makes two requests.
		getHttpDetailRemind(); 
		// Starts the analytics session that onPause closes; the two calls must stay paired.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}	
	
}
