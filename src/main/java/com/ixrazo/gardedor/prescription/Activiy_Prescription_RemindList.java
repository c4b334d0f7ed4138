/*
 * Shows the user's medication reminders in a list and lets them open, add or delete one. onCreate
 * and onResume request the list through Prescription_Biz, and the reply arrives at handler as a
 * message. remindList(String) then parses it into remind, the list backing simpleAdapter. Tapping
 * a row opens the detail screen with that row's ids. delItem sends a delete request for a row's id
 * and keeps the id in remindId until deleteState sees the reply, cancels that reminder's alarms
 * and requests the list again.
 */
package com.ixrazo.gardedor.prescription;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.gardedor.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activiy_Prescription_RemindList extends Activity implements
		View.OnClickListener {

	private TextView left_button;
	private TextView title;
	private TextView right_button;

	/**
	 * Sent as the data_id query parameter of every list request; nothing in this class changes it.
	 */
	private String data_id = "0";

	private ListView reminsList;

	private String uid;

	/**
	 * Rows are shared with simpleAdapter by reference, so clearing or adding here and then calling
	 * notifyDataSetChanged is what redraws the list.
	 */
	private ArrayList<HashMap<String, String>> remind = new ArrayList<HashMap<String, String>>();

	private SimpleAdapter simpleAdapter;
	/**
	 * Set by delItem and read by deleteState when the delete reply comes back, so it refers to the
	 * row most recently asked to be deleted.
	 */
	private String remindId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prescription_remindlist);
		SharedPreferences userinfo = getSharedPreferences("hx_info",
				MODE_PRIVATE);
		uid = userinfo.getString("uid", "");
		title = (TextView) this.findViewById(R.id.title);
		left_button = (TextView) this.findViewById(R.id.left_button);
		right_button = (TextView) this.findViewById(R.id.right_button);
		reminsList = (ListView) findViewById(R.id.remindlist);
		left_button.setBackgroundResource(R.drawable.title_back);
		title.setText(R.string.prescription_remindlist_title);
		right_button.setText(R.string.prescription_remindlist_add);
		left_button.setOnClickListener(this);
		right_button.setOnClickListener(this);
		// Each row binds the map keys name, medical_name, time, start_time and nick_name, in that
		// order, to the text views with the matching ids; id, data_id and family_id are kept only
		// for the click handler.
		simpleAdapter = new SimpleAdapter(this, remind,
				R.layout.item_prescription_remindlist, new String[] { "name",
						"medical_name", "time", "start_time", "nick_name" },
				new int[] { R.id.name, R.id.medical_name, R.id.time,
						R.id.start_time, R.id.nick_name });
		reminsList.setAdapter(simpleAdapter);


		reminsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes remind directly, which holds because the adapter's rows come
				// straight from remind with nothing added before them.
				HashMap<String, String> map = remind.get(pos);
				Intent intent = new Intent();
				intent.putExtra("id", map.get("id"));
				intent.putExtra("data_id", map.get("data_id"));
				intent.putExtra("family_id", map.get("family_id"));
				intent.setClass(Activiy_Prescription_RemindList.this,
						Activity_Prescription_RemindInfo.class);
				startActivity(intent);
			}
		});
		remindList();

	}
	/**
	 * Handles the delete reply. A ret of "0" means success: the reminder's alarms are cancelled
	 * and the list is fetched again. A ret of "1" only shows a failure toast. Returns false only
	 * when the reply is not a JSON object.
	 */
	private boolean deleteState(String str) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(str);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		// 遍历json对象中的所有键
		Iterator<String> iaddr = jsonobj.keys();
		while (iaddr.hasNext()) {
			String key = iaddr.next();
			try {
				String json = jsonobj.getString(key);
				if (key.equals("ret")) {
					if (json.equals("0")) {
						Toast.makeText(Activiy_Prescription_RemindList.this,
								"删除成功", Toast.LENGTH_LONG).show();
						// remindId must be numeric here, since parseInt throws on anything else.
						DeleteAlarm(Integer.parseInt(remindId));
						remindList();
						simpleAdapter.notifyDataSetChanged();
					} 
					if(json.equals("1")){
						Toast.makeText(Activiy_Prescription_RemindList.this,
								"删除失败", Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return true;
	}
	/**
	 * 处理handler返回请求
	 */
	private Handler handler = new Handler() {
		/**
		 * 重写处理消息方法，根据不同的消息体what区分
		 */
		@Override
		public void handleMessage(Message msg) {
			// 处理相应的消息
			switch (msg.what) {
			case Prescription_Message.REMINDLIST_OK:
				System.out.println("REMINDLIST_OK = "
						+ msg.getData().getString("ok"));
				remindList(msg.getData().getString("ok"));
				break;
			case Prescription_Message.DELETE_NOTIFY_OK:
				deleteState(msg.getData().getString("ok"));
				break;
			// Only the two success codes are handled; REMINDLIST_NO and DELETE_NOTIFY_NO fall
			// through to here and are dropped, so a failed request leaves the list as it was.
			default:
				break;
			}
		}
	};

	/**
	 * Parses the list reply. Any ret other than "1" stops parsing and returns false, and the data
	 * array replaces every row of remind. A JSON error in any field of any element stops parsing
	 * and can leave remind partly filled.
	 */
	private boolean remindList(String str) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(str);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		// 遍历json对象中的所有键
		Iterator<String> iaddr = jsonobj.keys();
		while (iaddr.hasNext()) {
			String key = iaddr.next();
			try {
				String json = jsonobj.getString(key);
				if (key.equals("ret")) {
					System.out.println("ret = " + json);
					if (!json.equals("1")) {
						return false;
					}
				}

				if (key.equals("data")) {
					System.out.println("data = " + json);
					remind.clear();
					JSONArray jsonary = new JSONArray(json);
					for (int i = 0; i < jsonary.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						
						map.put("id", jsonary.getJSONObject(i).getString("id"));
						map.put("data_id",
								jsonary.getJSONObject(i).getString("data_id"));
						map.put("days", jsonary.getJSONObject(i)
								.getString("days"));
						map.put("times",
								jsonary.getJSONObject(i).getString("times"));
						map.put("start_time",
								jsonary.getJSONObject(i).getString("start_time")
										+ "开始");
						map.put("start_on",
								jsonary.getJSONObject(i).getString("start_on"));
						map.put("uid", jsonary.getJSONObject(i).getString("uid"));
						map.put("family_id", jsonary.getJSONObject(i)
								.getString("family_id"));
						map.put("medical_name", jsonary.getJSONObject(i)
								.getString("medical_name"));
						map.put("c_on", jsonary.getJSONObject(i)
								.getString("c_on"));
						map.put("name",
								jsonary.getJSONObject(i).getString("name"));

						map.put("nick_name",
								jsonary.getJSONObject(i).getString("nick_name"));
						// Builds the display text from days and times, e.g. days 7 and times 3
						// give "7日3次".
						map.put("time",
								jsonary.getJSONObject(i).getString("days")
										+ "日"
										+ jsonary.getJSONObject(i).getString(
												"times") + "次");
						remind.add(map);

					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
				return false;
			}
			// Runs after each key, so the adapter is told of changes however many keys the reply
			// has.
			simpleAdapter.notifyDataSetChanged();
		}
		return true;

	}

	/**
	 * Sends the list request; the reply comes back to handler as REMINDLIST_OK or REMINDLIST_NO.
	 */
	private void remindList() {
		Prescription_Biz.remindList(Activiy_Prescription_RemindList.this,
				data_id, Prescription_Message.REMINDLIST_OK,
				Prescription_Message.REMINDLIST_NO, uid, handler);
	
	}
	/**
	 * Takes a view inside a list row, and getPositionForView maps it to that row's index in
	 * remind. That row's id is then sent with data_type "1" to the delete endpoint.
	 */
	public void delItem(View v)
	{
		System.out.println("ni 点击了");
		int pos = reminsList.getPositionForView(v);
		HashMap<String, String> map = remind.get(pos);
		remindId = map.get("id");
		System.out.println("remindId---->>>>>>>>>>"+remindId);
		Prescription_Biz.deleteNotify(Activiy_Prescription_RemindList.this,
				remindId, "1", Prescription_Message.DELETE_NOTIFY_OK,Prescription_Message.DELETE_NOTIFY_NO, uid, handler);
		map.remove(remind.get(pos));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			// 返回
			finish();
			break;

		case R.id.right_button:
			// 点击新增
			Intent intent = new Intent();
			intent.putExtra("type", "add");
			intent.setClass(Activiy_Prescription_RemindList.this,
					Activity_Prescription_RemindAdd.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here picks up reminders added or edited in the screens started from this one.
		remindList();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Cancels a reminder's alarms by rebuilding the PendingIntents that identify them. Each
	 * request code is the reminder id with 0, 1 or 2 appended, e.g. id 42 gives 420, 421 and 422.
	 * Cancelling matches on request code and intent, so the AlarmReceiver target and these codes
	 * must match the ones the alarms were set with.
	 */
	public void DeleteAlarm(int remind_id){
			 AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
			 Calendar c = Calendar.getInstance();
			 c.setTimeInMillis(System.currentTimeMillis());
			 c.set(Calendar.HOUR_OF_DAY, 2);
			 c.set(Calendar.MINUTE, 2);
			 c.set(Calendar.SECOND, 0);
			 c.set(Calendar.MILLISECOND, 0);
			 Intent intent = new Intent(this, com.ixrazo.gardedor.prescription.AlarmReceiver.class);
			 
			 // 每个提醒的闹钟请求码为提醒id后接序号0-2
			 for(int i=0; i<3; i++){
				 PendingIntent sender = PendingIntent.getBroadcast(this, Integer.parseInt(Integer.toString(remind_id)+Integer.toString(i)), intent, 0);
				 am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 259200000L, sender);
				 am.cancel(sender);
			 }

	   }
	
}
