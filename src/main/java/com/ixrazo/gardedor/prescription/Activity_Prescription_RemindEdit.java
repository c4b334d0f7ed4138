/*
 * Lets the user edit an existing medication reminder: it loads the reminder by id, fills the form,
 * lets the user change the person, the cycle, the start date and each reminder time, then sends
 * the update and reschedules local alarms. Server calls go through Prescription_Biz, and the
 * handler acts on replies with message codes 19 (detail) and 21 (update result). The list remind
 * backs the reminder list adapter and is the state shared by loading, the cycle dialog, the time
 * picker and submission. Alarms use request codes made by joining the reminder id and the row
 * index, which AddAlarm and DeleteAlarm must build the same way.
 */
package com.ixrazo.gardedor.prescription;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.my.circleimageview.CircleImageView;
import com.my.switchbutton.UISwitchButton;
import com.my.timepicker.ScreenInfo;
import com.my.timepicker.WheelMain_Day;
import com.my.timepicker.WheelMain_Minute;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.family.Activity_Family;
import com.ixrazo.gardedor.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so every button of the form is dispatched through onClick by view id.
 */
public class Activity_Prescription_RemindEdit extends Activity implements
		OnClickListener {

	private TextView title, sex, age, cycle, left_button, nick_name,
			start_time, changepeople;
	private Button submit, cancel;
	private AQuery aQuery;
	private SimpleAdapter simpleAdapter;
	private ListView addnotify_list;
	/**
	 * Day count and reminders per day of the cycle, kept as strings; they come from the server
	 * detail or from a cycle dialog label, and days is parsed as an int for the alarm interval.
	 */
	private String days, times;
	/**
	 * id starts as the launching intent's extra and is overwritten by the server data; it must
	 * parse as an int because alarm request codes are built from it.
	 */
	private String id= "", familyId= "", dataId= "";
	/**
	 * startOn is sent as "1" when the switch is on and "2" when off; startTime holds the start
	 * date text read at submit.
	 */
	private String startOn = "1", startTime = "";
	private EditText medical_name;
	private String medicalName;
	/**
	 * Filled only in edit(): remindlist holds each row's position digit and remindlistTime the
	 * matching time, index for index, as sent to the server.
	 */
	private ArrayList<String> remindlist = new ArrayList<String>();
	private ArrayList<String> remindlistTime = new ArrayList<String>();
	private UISwitchButton start_on;
	/**
	 * Each row map has "name" for the label and "time" for the picked time or the 请选择时间
	 * placeholder; rows are replaced wholesale by remind_cycle and Set_date, and single times
	 * change in setListTime.
	 */
	private ArrayList<HashMap<String, String>> remind = new ArrayList<HashMap<String, String>>();
	private CircleImageView avatar;
	/**
	 * Request code of the person picker, matched again in onActivityResult.
	 */
	private static final int peopleback = 2;
	/**
	 * Read from the "hx_info" preferences, empty when none is stored, and passed to each server
	 * call.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_prescription_remindadd);
		
		SharedPreferences userInfo = getSharedPreferences("hx_info", Context.MODE_PRIVATE);
		uid = userInfo.getString("uid", "");
		
		title = (TextView) findViewById(R.id.title);
		left_button = (TextView) findViewById(R.id.left_button);// 返回

		avatar = (CircleImageView) findViewById(R.id.avatar);
		nick_name = (TextView) findViewById(R.id.nick_name);
		changepeople = (TextView) findViewById(R.id.changepeople);
		sex = (TextView) findViewById(R.id.sex);
		age = (TextView) findViewById(R.id.age);
		medical_name = (EditText) findViewById(R.id.medical_name_add);
		cycle = (TextView) findViewById(R.id.cycle_add);// 周期选择
		addnotify_list = (ListView) findViewById(R.id.addnotify_add);
		start_time = (TextView) findViewById(R.id.start_time_add);
		start_on = (UISwitchButton) findViewById(R.id.start_on_add);
		submit = (Button) findViewById(R.id.submit_add);
		cancel = (Button) findViewById(R.id.cancel_add);

		title.setText(R.string.prescription_remindlist_edit);
		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);
		changepeople.setOnClickListener(this);
		cycle.setOnClickListener(this);
		start_time.setOnClickListener(this);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);

		// 载入圖片工具
		aQuery = new AQuery(this);

		// 初始化
		simpleAdapter = new SimpleAdapter(this, remind,
				R.layout.item_prescription_editremind, new String[] { "name",
						"time" }, new int[] { R.id.name, R.id.time });
		// The adapter holds the remind list itself, so later changes to it show only after
		// notifyDataSetChanged.
		addnotify_list.setAdapter(simpleAdapter);
		
		Intent intent = getIntent();
		// The launching intent must carry extras or getExtras() is null and this throws; a missing
		// key just yields null.
		id = intent.getExtras().getString("id");
		dataId = intent.getExtras().getString("data_id");
		familyId = intent.getExtras().getString("family_id");
		
		// The handler is handed to the request so the detail reply can come back as message 19 and
		// fill the form.
		getHttpDetailRemind();
	}
	/**
	 * 处理数据
	 */
	private Handler handler = new Handler() {
		// Both replies carry the response body under the "ok" key of the message data; other codes
		// are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 19:// 醫囑單的詳細提醒
				getDetailRemind(msg.getData().getString("ok"));
				break;
			case 21:// 修改提醒的返回结果
				getEditState(msg.getData().getString("ok"));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the update reply: "ret" of "0" shows a success toast and closes the screen, "1" shows
	 * a failure toast, any other value does nothing. Returns false only when the body is not JSON.
	 */
	private boolean getEditState(String msg) {
		System.out.println("修改  判断提交 返回是否成功》》》》"+msg);
		JSONObject e = null;
		// 尝试着解析json
		try {
			e = new JSONObject(msg);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		// 获得key, 循环遍历
		Iterator iter = e.keys();
		while (iter.hasNext()) {
			// 获取key
			String objKey = (String) iter.next();
			// 获取value值
			String objValue = null;
			try {
				objValue = e.getString(objKey);
				if (objKey.equals("ret")) {
					if (objValue.equals("0")) {
						Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
						finish();
					}
					if (objValue.equals("1")) {
						Toast.makeText(this, "修改失败", Toast.LENGTH_LONG).show();	
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Opens the reminder info screen for a "remind_id" found in the reply, passing the current
	 * data and family ids along; returns false when the body is not JSON.
	 */
	private boolean remindInfo(String msg) {
		JSONObject e = null;
		// 尝试着解析json
		try {
			e = new JSONObject(msg);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		// 获得key, 循环遍历
		Iterator iter = e.keys();
		while (iter.hasNext()) {
			// 获取key
			String objKey = (String) iter.next();
			// 获取value值
			String objValue = null;
			try {
				objValue = e.getString(objKey);
				if (objKey.equals("remind_id")) {
					final String remind_id = objValue;
					Intent intent = new Intent();
					intent.putExtra("id", remind_id);
					intent.putExtra("data_id", dataId);
					intent.putExtra("family_id", familyId);
					intent.setClass(Activity_Prescription_RemindEdit.this,
							Activity_Prescription_RemindInfo.class);
					startActivity(intent);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 从后台取得数据
	 */
	private void getHttpDetailRemind() {
		Prescription_Biz.getDetailRemind(this, id, 19, 20, uid, handler);
	}

	/**
	 * Here success is "ret" equal to "1", unlike the update reply where "0" means success; any
	 * other value stops the loop and returns false. Keys are read in the object's order, so a
	 * "data" key placed before "ret" is applied before the check.
	 */
	private boolean getDetailRemind(String msg) {
		JSONObject e = null;
		// 尝试着解析json
		try {
			e = new JSONObject(msg);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		// 获得key, 循环遍历
		Iterator iter = e.keys();
		while (iter.hasNext()) {
			// 获取key
			String objKey = (String) iter.next();
			// 获取value值
			String objValue = null;
			try {
				objValue = e.getString(objKey);
				if (objKey.equals("ret")) {
					System.out.println("ret = " + objValue);
					if (!objValue.equals("1")) {
						return false;
					}
				}
				if (objKey.equals("data")) {
					data(objValue);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Every element overwrites the same fields, so with several entries the last one wins. A
	 * start_on of "1" or "2" sets the switch; any other value or a missing key leaves it as it
	 * was. The label is rebuilt in the form setCycle parses back, e.g. days 1 and times 3 give
	 * 1日3次.
	 */
	private boolean data(String data) {
		try {
			JSONArray dataArray = new JSONArray(data);
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject data1 = (JSONObject) dataArray.get(i);
				id = data1.get("id").toString();
				dataId = data1.get("data_id").toString();
				days = data1.get("days").toString(); // 周期
				times = data1.get("times").toString();// 1天2次
				start_time.setText(data1.get("start_time").toString());
				if (data1.has("start_on")) {
					if (data1.get("start_on").toString().equals("1")) {
						start_on.setChecked(true);
					} else if (data1.get("start_on").toString().equals("2")) {
						start_on.setChecked(false);
					}
				}
				medicalName = data1.get("medical_name").toString();
				medical_name.setText(medicalName);

				// Both values are nested JSON kept as text; get() throws on a missing key, which
				// ends the parse with the fields set so far kept and returns false.
				familyInfo(data1.get("family_info").toString());
				remind_cycle(data1.get("remind_cycle").toString());

			}
			cycle.setText(days + "日" + times + "次");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 获取亲友档案
	 * 
	 * @param msg
	 */
	private boolean familyInfo(String msg) {
		JSONObject e = null;
		// 尝试着解析json
		try {
			e = new JSONObject(msg);

		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		// 获得key, 循环遍历
		Iterator iter = e.keys();
		while (iter.hasNext()) {
			// 获取key
			String objKey = (String) iter.next();
			// 获取value值
			String objValue = null;
			try {

				objValue = e.getString(objKey);
				if (objKey.equals("icon")) {
					aQuery.id(avatar).image(objValue);
				}
				if (objKey.equals("user_name")) {

				}
				// 头衔
				if (objKey.equals("relationship")) {
					nick_name.setText(objValue);// 姓名标题
				}
				// 性别
				if (objKey.equals("sex")) {
					if (objValue.equals("1")) {
						sex.setText("男性" + "  ");
					} else if (objValue.equals("0")) {
						sex.setText("女性" + "  ");
					}
				}
				// 年龄
				if (objKey.equals("age")) {
					age.setText("年龄：" + objValue + "岁  ");
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取某人提醒周期
	 * 
	 * @param msg
	 */
	private boolean remind_cycle(String msg) {
		// One row per element, labelled from "position" (position 2 gives 第2次提醒时间) and showing its
		// stored remind_time. On a JSON error the rows added so far stay in the list, the adapter
		// is not notified and false is returned.
		remind.clear();
		try {
			JSONArray ja = new JSONArray(msg);
			for (int ii = 0; ii < ja.length(); ii++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject temp = (JSONObject) ja.get(ii);

				map.put("name", "第" + temp.getString("position") + "次提醒时间");
				map.put("time", temp.getString("remind_time"));
				remind.add(map);
			}
			simpleAdapter.notifyDataSetChanged();
			return true;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the person picker branch uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.left_button:// 返回
			finish();
			break;
		case R.id.cycle_add:
			setCycle();
			break;
		case R.id.start_time_add:
			setTime();
			break;
		case R.id.submit_add: // 编辑页面提交数据按钮
			edit();
			break;
		case R.id.cancel_add:
			finish();
			break;
		case R.id.changepeople:
			intent.setClass(Activity_Prescription_RemindEdit.this,
					Activity_Family.class);
			// The chosen person comes back in onActivityResult under request code peopleback.
			startActivityForResult(intent, peopleback);
			break;
		default:
			break;
		}

	}
	/**
	 * 设置日期
	 */
	private void setTime() {
		// Opens a date wheel preset to today; confirming writes the wheel's text into start_time,
		// which edit() reads as the start date, and cancelling leaves the field unchanged.
		View timepickerview = LayoutInflater.from(
				Activity_Prescription_RemindEdit.this).inflate(
				R.layout.picker_time_day, null);
		ScreenInfo screenInfo = new ScreenInfo(
				Activity_Prescription_RemindEdit.this);
		final WheelMain_Day wheelMian = new WheelMain_Day(timepickerview, true);
		wheelMian.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is handed to the wheel as is.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		wheelMian.initDateTimePicker(year, month, day);

		new AlertDialog.Builder(Activity_Prescription_RemindEdit.this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								start_time.setText(wheelMian.getTime());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();
	}
	/**
	 * 设置提醒周期
	 */
	private void setCycle() {
		// Picking one of four choices cancels the reminder's alarms, replaces the rows with empty
		// ones for the new count and stores days and times taken from the label. For a label 1日3次,
		// days is the first character "1" and times the character before the last, "3", so both
		// must be single digits. Alarms are set again only when the new times are picked and
		// submitted.
		View view = LayoutInflater.from(
				Activity_Prescription_RemindEdit.this).inflate(
				R.layout.dialog_cycle, null);
		final AlertDialog dialog = new AlertDialog.Builder(
				Activity_Prescription_RemindEdit.this).setView(view)
				.show();
		final TextView t1 = (TextView) view.findViewById(R.id.dialog_cycle_1);
		final TextView t2 = (TextView) view.findViewById(R.id.dialog_cycle_2);
		final TextView t3 = (TextView) view.findViewById(R.id.dialog_cycle_3);
		final TextView t4 = (TextView) view.findViewById(R.id.dialog_cycle_4);
		TextView close = (TextView) view.findViewById(R.id.dialog_cycle_close);
		t1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelled before the rows are reset because the old times no longer apply;
				// parseInt throws if id is not numeric.
				DeleteAlarm(Integer.parseInt(id));
				String text = t1.getText().toString().trim();
				cycle.setText(text);
				// Takes the digit just before the trailing character, e.g. "3" from 1日3次.
				String numtimes = text.substring(
						text.length() - 2, text.length() - 1);
				Set_date(numtimes);
				String numdays = text.substring(0, 1);
				days = numdays;
				times = numtimes;
				dialog.dismiss();
			}
		});
		t2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as the first choice, applied to the second label.
				DeleteAlarm(Integer.parseInt(id));
				String text = t2.getText().toString().trim();
				String numtimes = text.substring(
						text.length() - 2, text.length() - 1);
				cycle.setText(text);
				Set_date(numtimes);
				String numdays = text.substring(0, 1);
				days = numdays;
				times = numtimes;
				dialog.dismiss();
			}
		});
		t3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DeleteAlarm(Integer.parseInt(id));
				String text = t3.getText().toString().trim();
				String numtimes = text.substring(
						text.length() - 2, text.length() - 1);
				cycle.setText(text);
				Set_date(numtimes);
				String numdays = text.substring(0, 1);
				days = numdays;
				times = numtimes;
				dialog.dismiss();
			}
		});
		t4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DeleteAlarm(Integer.parseInt(id));
				String text = t4.getText().toString().trim();
				String numtimes = text.substring(
						text.length() - 2, text.length() - 1);
				cycle.setText(text);
				Set_date(numtimes);
				String numdays = text.substring(0, 1);
				days = numdays;
				times = numtimes;
				dialog.dismiss();
			}
		});
		// Closing changes neither the cycle nor the rows.
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 初始化时间
	 * 
	 * @param s
	 */
	private void Set_date(String s) {
		// Builds s rows, each showing the 请选择时间 placeholder that edit() rejects until a time is
		// picked; s "2" gives rows 第1次提醒时间 and 第2次提醒时间. A non-numeric s throws
		// NumberFormatException.
		int time = Integer.valueOf(s);
		remind.clear();
		remindlist.clear();
		remindlistTime.clear();
		for (int i = 0; i < time; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", "第" + (i + 1) + "次提醒时间");
			map.put("time", "请选择时间");
			remind.add(map);
		}
		simpleAdapter.notifyDataSetChanged();
	}

	/**
	 * Public and taking a View so it can be bound from a layout; the view is cast to TextView and
	 * must sit inside a row of the reminder list.
	 */
	public void onMyClick(View v) {
		setListTime((TextView) v);
	}

	/**
	 * Opens an hour and minute wheel preset to the current time; confirming stores the wheel text
	 * as the time of the row that holds v.
	 */
	private void setListTime(final TextView v) {
		View timepickerview = LayoutInflater.from(
				Activity_Prescription_RemindEdit.this).inflate(
				R.layout.picker_time_minute, null);
		ScreenInfo screenInfo = new ScreenInfo(
				Activity_Prescription_RemindEdit.this);
		final WheelMain_Minute wheelMain = new WheelMain_Minute(timepickerview,
				true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);

		wheelMain.initDateTimePicker(hour, mins);

		new AlertDialog.Builder(Activity_Prescription_RemindEdit.this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// getPositionForView gives the row index of the tapped view; a
								// view outside the list gives an invalid position and get() would
								// throw.
								int position = addnotify_list
										.getPositionForView(v);
								HashMap<String, String> map = remind
										.get(position);
								map.remove("time");
								// AddAlarm later reads the hour from characters 0 to 2 and the
								// minute from 3 to 5 of this text.
								map.put("time", wheelMain.getTime());
								simpleAdapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();
	}

	/**
	 * ClickUtil.isFastClick() blocks a quick second submit. Unpicked rows are all reported
	 * together first; only when there are none is the start date checked, and only then the
	 * medicine name, so one group of messages shows at a time.
	 */
	private void edit() {
		if (!ClickUtil.isFastClick()) {
			// Cleared on each attempt so repeated submits do not append duplicates.
			remindlist.clear();
			remindlistTime.clear();
			StringBuffer sb = new StringBuffer();
			medicalName = medical_name.getText().toString().trim();
			startTime = start_time.getText().toString().trim();
			for (int i = 0; i < remind.size(); i++) {
				if (remind.get(i).get("time").equals("请选择时间")) {
					sb.append("请您填写第" + (i + 1) + "次提醒时间");
				}
			}
			if (sb.length() == 0) {
				if (startTime.isEmpty()) {
					sb.append("请您填写开始时间");
				} else if (medical_name == null || medical_name.equals("")
						|| medical_name.length() == 0) {
					sb.append("请您填写药物名称");
				}
			}
			if (sb.length() == 0) {
				if (start_on.isChecked()) {
					startOn = "1";
				} else {
					startOn = "2";
				}
				for (int i = 0; i < remind.size(); i++) {
					String name = remind.get(i).get("name").toString();
					// Takes the digit after 第, so 第2次提醒时间 gives "2"; this holds because the cycle
					// allows single-digit counts only.
					String position = name.substring(1, 2);
					remindlist.add(position);
				}
				for (int i = 0; i < remind.size(); i++) {
					remindlistTime.add(remind.get(i).get("time"));
				}
				// Alarms are scheduled only when the switch is on, and cleared when it is off.
				// The update is sent either way.
				if(startOn.equals("1")){
					AddAlarm(remind , Integer.parseInt(id));
				} else {
					DeleteAlarm(Integer.parseInt(id));
				}
				// The reply comes back as message 21 and is read by getEditState, which closes the
				// screen on success.
				Prescription_Biz.addnotifyUpdate(
						Activity_Prescription_RemindEdit.this, id, familyId, "0",
						days, times, startTime, startOn, medicalName,
						remindlist, remindlistTime, 21, 22, uid, handler);

			} else {
				Toast.makeText(Activity_Prescription_RemindEdit.this,
						sb.toString(), Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(Activity_Prescription_RemindEdit.this,
					"请勿重复点击", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is Activity.RESULT_CANCELED, so a picker closed without a choice changes
		// nothing.
		if (resultCode == 0) {

		} else {
			switch (requestCode) {
			case peopleback:// 选择人员页面回传
				// 載入圖片
				aQuery.id(avatar).image(data.getStringExtra("icon"));
				// 姓名
				nick_name.setText(data.getStringExtra("relationship"));
				// The result intent must carry "sex" or equals throws; only "1" and "0" change the
				// label.
				String sexnum = data.getStringExtra("sex");
				if (sexnum.equals("1")) {
					String sex1 = "男性";
					sex.setText(sex1);
				} else if (sexnum.equals("0")) {
					String sex1 = "女性";
					sex.setText(sex1);
				}
				age.setText("年龄：" + data.getStringExtra("age") + "岁");
				// edit() sends this familyId, so the reminder moves to the chosen person only on
				// submit.
				familyId = data.getStringExtra("fid");
				break;
			}
		}
	}

	/**
	 * Schedules one alarm per row. Request codes join the reminder id and the row index as decimal
	 * text, e.g. id 57 and index 2 give 572; DeleteAlarm builds the same codes for indices 0 to 2.
	 * A joined number beyond int range makes parseInt throw.
	 */
	public void AddAlarm(
			ArrayList<HashMap<String, String>> remind, int remind_id) {
		System.out.println("------------alarm---------------------------");
		for (int i = 0; i < remind.size(); i++) {	
			// Each time must be in HH:MM form, e.g. "08:30" gives hour 8 and minute 30; a
			// placeholder row would throw here, which the check in edit() keeps out.
			int hour = Integer.parseInt(remind.get(i).get("time").substring(0, 2));
			int minute =  Integer.parseInt(remind.get(i).get("time").substring(3, 5));
           
			BeginAlarm(hour, minute, Integer.parseInt(Integer.toString(remind_id)+Integer.toString(i)));
		}
	}


	/**
	 * Sets a repeating wake-up alarm every days days. The interval is int milliseconds: 1 day is
	 * 86,400,000 and 7 days 604,800,000, but 25 days or more exceed the int range. Every branch
	 * reuses the same request code with FLAG_UPDATE_CURRENT, so AlarmManager replaces any earlier
	 * alarm for that code.
	 */
	public void BeginAlarm(int hour, int minute ,int remind_id){
		            
	       	AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	       	int day = Integer.parseInt(days) ;
			Calendar c = Calendar.getInstance();
			// startDate from the add screen takes the start date text with this hour and minute; a
			// null result falls through to the time-of-day rules below.
			Calendar s = Activity_Prescription_RemindAdd.startDate(startTime, hour, minute);
			// A start date still ahead gives the first trigger on that day.
			if (s != null && s.after(c)) {
				Intent intent = new Intent(Activity_Prescription_RemindEdit.this, AlarmReceiver.class);
				// The receiver gets the person and medicine names as shown on screen when the
				// alarm is set.
				intent.putExtra("familyname", nick_name.getText().toString());
				intent.putExtra("medicalname", medical_name.getText().toString());
				PendingIntent pi = PendingIntent.getBroadcast(Activity_Prescription_RemindEdit.this,remind_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, s.getTimeInMillis(),day * 24 * 60 * 60 * 1000, pi); // 按周期重复执行
				return;
			}
			// Otherwise the first trigger is today if the chosen hour is still ahead.
			if (hour > c.get(Calendar.HOUR_OF_DAY)) {
				// The calendar is reset to now and set to the reminder time with seconds and
				// milliseconds zeroed.
				c.setTimeInMillis(System.currentTimeMillis());
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				Intent intent = new Intent(Activity_Prescription_RemindEdit.this, AlarmReceiver.class);
				intent.putExtra("familyname", nick_name.getText().toString());
				intent.putExtra("medicalname", medical_name.getText().toString());
				PendingIntent pi = PendingIntent.getBroadcast(Activity_Prescription_RemindEdit.this,remind_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				//开始时间,间隔时间，执行的操作
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),day * 24 * 60 * 60 * 1000, pi); // 按周期重复执行
			} else if (hour == c.get(Calendar.HOUR_OF_DAY)) {
				// In the current hour a minute already passed moves the first trigger a day ahead;
				// the current minute or a later one keeps it today, e.g. at 14:20 a 14:10 reminder
				// starts tomorrow and 14:30 today.
				if (minute < c.get(Calendar.MINUTE)) {
					c.setTimeInMillis(System.currentTimeMillis());
					c.set(Calendar.HOUR_OF_DAY, hour);
					c.set(Calendar.MINUTE, minute);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);

					Intent intent = new Intent(Activity_Prescription_RemindEdit.this, AlarmReceiver.class);
					intent.putExtra("familyname", nick_name.getText().toString());
					intent.putExtra("medicalname", medical_name.getText().toString());
					PendingIntent pi = PendingIntent.getBroadcast(Activity_Prescription_RemindEdit.this,remind_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					//开始时间,间隔时间，执行的操作
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis()+24 * 60 * 60 * 1000 ,day * 24 * 60 * 60 * 1000, pi); // 按周期重复执行
				
				} else {
					c.setTimeInMillis(System.currentTimeMillis());
					c.set(Calendar.HOUR_OF_DAY, hour);
					c.set(Calendar.MINUTE, minute);
					c.set(Calendar.SECOND, 0);
					c.set(Calendar.MILLISECOND, 0);
					
					Intent intent = new Intent(Activity_Prescription_RemindEdit.this, AlarmReceiver.class);
					intent.putExtra("familyname", nick_name.getText().toString());
					intent.putExtra("medicalname", medical_name.getText().toString());
					PendingIntent pi = PendingIntent.getBroadcast(Activity_Prescription_RemindEdit.this,remind_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					//开始时间,间隔时间，执行的操作
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() ,day * 24 * 60 * 60 * 1000 , pi); // 按周期重复执行
				
				}
			} else if (hour < c.get(Calendar.HOUR_OF_DAY)) {
				// An earlier hour always starts tomorrow, e.g. at 14:20 a 09:00 reminder first
				// fires tomorrow at 09:00.
				c.setTimeInMillis(System.currentTimeMillis());
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);

				Intent intent = new Intent(Activity_Prescription_RemindEdit.this, AlarmReceiver.class);
				intent.putExtra("familyname", nick_name.getText().toString());
				intent.putExtra("medicalname", medical_name.getText().toString());
				PendingIntent pi = PendingIntent.getBroadcast(Activity_Prescription_RemindEdit.this,remind_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				 //开始时间,间隔时间，执行的操作
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis()+24 * 60 * 60 * 1000 ,day * 24 * 60 * 60 * 1000, pi); // 按周期重复执行
	
			}
	}
	
	
	/**
	 * Cancels the alarms with request codes for row indices 0, 1 and 2, e.g. 570, 571 and 572 for
	 * id 57. The rebuilt intent targets the same receiver, and extras are not part of
	 * PendingIntent matching, so it matches what BeginAlarm registered under each code. Each pass
	 * registers a 3-day alarm at 02:02 and cancels it at once, leaving no alarm for that code.
	 */
	public void DeleteAlarm(int remind_id){
		for(int i = 0;i<3;i++){
		   AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);	
		   Calendar c = Calendar.getInstance();
		   c.setTimeInMillis(System.currentTimeMillis());
		   c.set(Calendar.HOUR_OF_DAY, 2);
		   c.set(Calendar.MINUTE, 2);
		   c.set(Calendar.SECOND, 0);
		   c.set(Calendar.MILLISECOND, 0);
		   Intent intent = new Intent(Activity_Prescription_RemindEdit.this, AlarmReceiver.class);
		   intent.putExtra("familyname", nick_name.getText().toString());
		   intent.putExtra("medicalname", medical_name.getText().toString());
		   PendingIntent pendingIntent = PendingIntent.getBroadcast(Activity_Prescription_RemindEdit.this, Integer.parseInt(Integer.toString(remind_id)+Integer.toString(i)), intent, 0);
		   alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 3 * 24 * 60 * 60 * 1000, pendingIntent);
		   alarmManager.cancel(pendingIntent);
		}
	}
	
	/**
	 * Reports the session start here and its end in onPause to the analytics agent, so both calls
	 * stay paired with the lifecycle.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
