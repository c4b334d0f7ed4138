/*
 * Creates a medication reminder for a family member. onCreate asks Prescription_Biz for the
 * default member, whose reply reaches the handler and fills the header and family_id; picking
 * another member through Activity_Family replaces both in onActivityResult. The cycle dialog sets
 * days and times and builds one row per reminder in remind, and each row's time is picked
 * separately. Submitting validates the rows and sends everything through addnotifyNew. The reply's
 * data goes to defaultAlarm, which then sets a repeating alarm for each row or cancels alarms by
 * request code, depending on the switch state sent.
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

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Prescription_RemindAdd extends Activity implements OnClickListener {
	private TextView title;
	private TextView left_button;

	/**
	 * Used as both the request code and the expected result code for the Activity_Family pick;
	 * onClick passes the literal 2, which must stay equal to this value.
	 */
	private static final int peopleback = 2;

	private String uid;
	private CircleImageView avatar;
	private TextView nick_name;
	private TextView sex;
	private TextView age;
	private UISwitchButton start_on;
	private EditText medical_name;
	private TextView cycle;
	private TextView start_time;
	private Button submit;
	private Button cancel;
	private AQuery mAQuery;
	private TextView changepeople;
	private ListView addnotify_list;
	private SimpleAdapter simpleAdapter;

	/**
	 * Set from the default-member reply or from a member picked in Activity_Family, and sent with
	 * the reminder.
	 */
	private String family_id;
	private String startTime = "";
	private String medicalName = "";
	private String startOn = "1";
	/**
	 * Both stay empty until a cycle is chosen; BeginAlarm parses days as the repeat interval in
	 * days, so alarms need a cycle to have been picked.
	 */
	private String days = "";
	private String times = "";

	/**
	 * Rebuilt from remind on each valid submit: one row number per row, and that row's "HH:mm"
	 * time in the same order.
	 */
	private ArrayList<String> remindlist = new ArrayList<String>();
	private ArrayList<String> remindlistTime = new ArrayList<String>();

	/**
	 * Backing list of simpleAdapter. Code changes these maps in place and then calls
	 * notifyDataSetChanged so the list view shows the change.
	 */
	private ArrayList<HashMap<String, String>> remind = new ArrayList<HashMap<String, String>>();

	/**
	 * Runs the Prescription_Biz replies on the UI thread; the JSON text is read from the "ok"
	 * bundle entry.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only 17 (default member) and 13 (add reminder) are handled; any other code,
			// including the 18 and 14 also passed to Prescription_Biz, is ignored here.
			switch (msg.what) {

			case 17:
				defaultFamily(msg.getData().getString("ok"));
				break;

			case 13:
				System.out.println("ADDNOTIFY_OK = "+ msg.getData().getString("ok"));

				addState(msg.getData().getString("ok"));
				break;
			}
		};
	};

	/**
	 * --------------动态添加提醒----------------
	 */

	private boolean addState(String json) {
		// Text that is not a JSON object returns false without a toast or any other change.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		Iterator iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String objKey = (String) iterator.next();
			try {
				String objValue = jsonObject.getString(objKey);

				// Keys are handled in iteration order; finish() does not stop the loop, so "data"
				// is still passed to defaultAlarm when it comes after "ret".
				if (objKey.equals("data")) {

					defaultAlarm(objValue);
				}

				if (objKey.equals("ret")) {
					if (objValue.equals("0")) {
						Toast.makeText(this, "上传成功", Toast.LENGTH_LONG).show();
						// A "ret" of "0" closes the screen; "1" only shows the failure toast, so
						// the form stays open for another try.
						finish();
					}
					if (objValue.equals("1")) {
						Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return true;

	}

	/**
	 * --------------动态启动闹钟----------------
	 */
	private int remind_id;

	/**
	 * Reads the remind_id the server returned for the new reminder; the alarm request codes are
	 * derived from it.
	 */
	private boolean defaultAlarm(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		Iterator iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String objKey = (String) iterator.next();
			try {
				String objValue = jsonObject.getString(objKey);

				if (objKey.equals("remind_id")) {
					remind_id = Integer.parseInt(objValue);

					// startOn holds the switch state from the last submit: "1" sets an alarm for
					// each row of remind, and any other value cancels by request code.
					if (startOn.equals("1")) {
						AddAlarm(remind, remind_id);
					} else {
						DeleteAlarm(remind_id);
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return true;

	}

	/**
	 * Finds the views, connects the click targets and the list adapter, and then starts the
	 * default-member request, whose reply fills the header.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_prescription_remindadd);
		// The uid sent with every request comes from the "hx_info" preferences and is "" when
		// nothing is stored there.
		SharedPreferences sp = getSharedPreferences("hx_info", MODE_PRIVATE);
		uid = sp.getString("uid", "");
		title = (TextView) this.findViewById(R.id.title);

		left_button = (TextView) this.findViewById(R.id.left_button);

		avatar = (CircleImageView) this.findViewById(R.id.avatar);
		nick_name = (TextView) this.findViewById(R.id.nick_name);
		changepeople = (TextView) this.findViewById(R.id.changepeople);
		sex = (TextView) this.findViewById(R.id.sex);
		age = (TextView) this.findViewById(R.id.age);
		medical_name = (EditText) this.findViewById(R.id.medical_name_add);
		cycle = (TextView) this.findViewById(R.id.cycle_add);
		addnotify_list = (ListView) this.findViewById(R.id.addnotify_add);
		start_time = (TextView) this.findViewById(R.id.start_time_add);
		start_on = (UISwitchButton) this.findViewById(R.id.start_on_add);
		submit = (Button) this.findViewById(R.id.submit_add);
		cancel = (Button) this.findViewById(R.id.cancel_add);

		title.setText(R.string.prescription_remindlist_add);

		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);
		changepeople.setOnClickListener(this);
		cycle.setOnClickListener(this);
		start_time.setOnClickListener(this);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);

		mAQuery = new AQuery(this);
		// The "name" and "time" keys of each map in remind are shown in the R.id.name and
		// R.id.time views of one row.
		simpleAdapter = new SimpleAdapter(this, remind,
				R.layout.item_prescription_editremind, new String[] { "name",
						"time" }, new int[] { R.id.name, R.id.time });

		addnotify_list.setAdapter(simpleAdapter);

		getHttpDefaultFamily();

	}

	private void getHttpDefaultFamily() {
		Prescription_Biz.getDefultFamily(this,
				17,
				18, uid, handler);
	}

	/**
	 * --------------获去默认成员---------------
	 */
	private boolean defaultFamily(String json) {
		// Parses the default-member reply; invalid JSON returns false and leaves the header
		// unchanged.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		Iterator iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String objKey = (String) iterator.next();
			try {
				String objValue = jsonObject.getString(objKey);
				// A "ret" of "1" returns at once, so "data" is applied only if it is reached
				// before that key.
				if (objKey.equals("ret") && objValue.equals("1")) {
					return false;
				}

				if (objKey.equals("data")) {
					defaultData(objValue);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * --------------默认成员数据---------------
	 */
	private boolean defaultData(String json) {
		// Passes only the "default_family" entry on to default_family; other keys are read and
		// then ignored.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		Iterator iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String objKey = (String) iterator.next();
			try {
				String objValue = jsonObject.getString(objKey);

				if (objKey.equals("default_family")) {
					default_family(objValue);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return true;

	}

	/**
	 * --------------默认成员信息---------------
	 */
	private boolean default_family(String json) {
		// Fills the header views and family_id from the member object; keys that are absent leave
		// their view unchanged.
		System.out.println("默认成员json = " + json);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		Iterator iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String objKey = (String) iterator.next();
			try {
				String objValue = jsonObject.getString(objKey);
				if (objKey.equals("avatar")) {
					mAQuery.id(avatar).image(objValue);
				}

				if (objKey.equals("user_name")) {

				}
				if (objKey.equals("nick_name")) {
					nick_name.setText(objValue);
				}
				if (objKey.equals("sex")) {

					System.out
							.println("---------------sex-------------------"
									+ objValue);
					// Any sex value other than "1", including a missing or unexpected one, is
					// shown as female here.
					if (objValue.equals("1")) {
						sex.setText("男性  ");
					} else {
						sex.setText("女性  ");
					}
				}
				if (objKey.equals("age")) {
					age.setText("年龄：" + objValue + "岁  ");
				}
				// Until this key arrives, or a member is picked, family_id stays null.
				if (objKey.equals("family_id")) {
					family_id = objValue;
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * --------------controller start------------
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.cycle_add:
			setCycle();

			break;
		case R.id.start_time_add:
			setTime();

			break;
		case R.id.submit_add:
			add();

			break;
		case R.id.cancel_add:
			finish();

			break;
		case R.id.changepeople:

			intent.setClass(Activity_Prescription_RemindAdd.this,
					Activity_Family.class);
			// The result comes back through onActivityResult, which accepts it only when both
			// codes equal peopleback.
			startActivityForResult(intent, 2);

			break;
		default:
			break;
		}

	}

	private void setTime() {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.picker_time_day, null);
		final ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain_Day wheelMain = new WheelMain_Day(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// The picker starts at today's date. The chosen text goes to start_time, and startDate
		// later reads its first three digit runs as year, month and day.
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						start_time.setText(wheelMain.getTime());

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void setCycle() {

		// Each of the four options is handled in the same way. For a label whose first character
		// is 2 and whose next-to-last character is 3, days becomes "2" and times "3", and three
		// rows are built.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_cycle, null);
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setView(view).show();
		final TextView t1 = (TextView) view.findViewById(R.id.dialog_cycle_1);
		final TextView t2 = (TextView) view.findViewById(R.id.dialog_cycle_2);
		final TextView t3 = (TextView) view.findViewById(R.id.dialog_cycle_3);
		final TextView t4 = (TextView) view.findViewById(R.id.dialog_cycle_4);
		final TextView close = (TextView) view
				.findViewById(R.id.dialog_cycle_close);

		t1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = t1.getText().toString().trim();
				cycle.setText(text);
				// Both substrings are single characters, so days and times can only be one digit
				// each.
				String numtimes = text.substring(text.length() - 2,
						text.length() - 1);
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
				String text = t2.getText().toString().trim();
				String numtimes = text.substring(text.length() - 2,
						text.length() - 1);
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
				String text = t3.getText().toString().trim();
				String numtimes = text.substring(text.length() - 2,
						text.length() - 1);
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
				String text = t4.getText().toString().trim();
				String numtimes = text.substring(text.length() - 2,
						text.length() - 1);
				cycle.setText(text);
				Set_date(numtimes);
				String numdays = text.substring(0, 1);
				days = numdays;
				times = numtimes;
				dialog.dismiss();
			}

		});

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	private void Set_date(String count) {
		int time = Integer.valueOf(count);
		// Clears the previous rows, so changing the cycle discards any times already picked. Each
		// new row holds the placeholder that add() looks for when it checks for unpicked times.
		remind.clear();
		for (int i = 0; i < time; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", "第" + (i + 1) + "次提醒时间");
			map.put("time", "请选择时间");
			remind.add(map);
		}
		simpleAdapter.notifyDataSetChanged();
	}

	/**
	 * Public so that a row view can call it with the tapped view. setListTime casts that view to
	 * TextView and finds its row by its position in addnotify_list.
	 */
	public void onMyClick(View v) {
		setListTime((TextView) v);
	}

	private void setListTime(final TextView v) {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.picker_time_minute, null);
		final ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain_Minute wheelMain = new WheelMain_Minute(timepickerview,
				true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(hour, mins);
		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is found when the dialog is confirmed, not when it opens, and
						// only that row's "time" entry is replaced.
						int postion = addnotify_list.getPositionForView(v);
						HashMap<String, String> map = remind.get(postion);
						map.remove("time");
						map.put("time", wheelMain.getTime());

						simpleAdapter.notifyDataSetChanged();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void add() {
		// When ClickUtil.isFastClick reports true, only a toast shows and nothing is validated or
		// sent.
		if (ClickUtil.isFastClick()) {
			Toast.makeText(this, "请勿重复点击", Toast.LENGTH_LONG).show();

		} else {
			String mess = null;

			StringBuffer sb = new StringBuffer();
			medicalName = medical_name.getText().toString().trim();
			startTime = start_time.getText().toString().trim();

			for (int i = 0; i < remind.size(); i++) {
				// Each row still holding the placeholder adds its own message, and the messages
				// are joined into one toast.
				if (remind.get(i).get("time").equals("请选择时间")) {
					sb.append("请您填写第" + (i + 1) + "次提醒时间");
				}

			}

			// The start time and the medicine name are checked only when every row has a time, and
			// at most one of those two messages is added.
			if (sb.length() == 0) {
				if (startTime.isEmpty()) {
					sb.append("请您填写开始时间");
				} else if (medical_name == null || medical_name.equals("")
						|| medical_name.length() == 0) {
					sb.append("请您填写药物名称");
				}
			}

			if (sb.length() == 0) {

				// A checked switch sends "1" and an unchecked one sends "2". The same value later
				// makes defaultAlarm either schedule or cancel the alarms.
				if (start_on.isChecked())
					startOn = "1";
				else
					startOn = "2";

				// rebuild the lists so a repeated submit does not send stale entries
				remindlist.clear();
				remindlistTime.clear();
				for (int i = 0; i < remind.size(); i++) {
					String name = remind.get(i).get("name").toString();
					// Takes the character after the first one of the row label. For the third row
					// (i = 2) that is "3"; this works because a cycle gives at most nine rows.
					String position = name.substring(1, 2);

					remindlist.add(position);
				}
				for (int i = 0; i < remind.size(); i++) {
					remindlistTime.add(remind.get(i).get("time"));
				}

				// The reply arrives as message 13 and is handled by addState.
				Prescription_Biz.addnotifyNew(this, family_id, "0", days,
						times, startTime, startOn, medicalName, remindlist,
						remindlistTime, 13,
						14, uid, handler);
			} else {
				mess = sb.toString();
				Toast.makeText(this, mess, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * --------------controller end------------
	 */

	/**
	 * --------------选择家人后的返回信息------------
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick or any other result code leaves the current member unchanged.
		if (resultCode == peopleback && requestCode == peopleback) {

			mAQuery.id(avatar).image(data.getStringExtra("icon"));
			nick_name.setText(data.getStringExtra("relationship"));
			String sexnum = data.getStringExtra("sex");
			// A sex value other than "1" or "0" leaves the previous text in place.
			if (sexnum.equals("1"))
				sex.setText("男性  ");
			else if (sexnum.equals("0"))
				sex.setText("女性  ");

			age.setText("年龄：" + data.getStringExtra("age") + "岁  ");
			family_id = data.getStringExtra("fid");

		}

	}

	/**
	 * --------------动态开启闹钟------------
	 */

	public void AddAlarm(ArrayList<HashMap<String, String>> remind,
			int remind_id) {
		System.out.println("---------------------alarmbegin");

		// Row i gets request code remind_id followed by the digit i: with remind_id 57, the rows
		// get 570, 571 and 572, so each row's alarm has its own PendingIntent.
		for (int i = 0; i < remind.size(); i++) {
			// Times must be "HH:mm": "08:30" gives hour 8 and minute 30. add() refuses to submit
			// while any row still holds the placeholder.
			int hour = Integer.parseInt((remind.get(i).get("time"))
					.substring(0, 2));
			int minute = Integer.parseInt((remind.get(i).get("time"))
					.substring(3, 5));
			BeginAlarm(
					hour,
					minute,
					Integer.parseInt(Integer.toString(remind_id)
							+ Integer.toString(i)));
		}

	}

	/** The start date at hour:minute, or null when startTime holds no year, month and day. */
	static Calendar startDate(String startTime, int hour, int minute) {
		// Splits on runs of non-digits, so any separators work, and month is shifted down by one
		// because Calendar months start at 0. Text with fewer than three parts, or a part that is
		// not a number, gives null.
		String[] parts = startTime.split("\\D+");
		if (parts.length < 3)
			return null;
		try {
			Calendar s = Calendar.getInstance();
			s.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
					Integer.parseInt(parts[2]), hour, minute, 0);
			s.set(Calendar.MILLISECOND, 0);
			return s;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Sets one repeating wake-up broadcast to AlarmReceiver, whose extras carry the member's name
	 * and the medicine name for the notification.
	 */
	public void BeginAlarm(int hour, int minute, int requestCode) {

		AlarmManager am;
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		int day = Integer.parseInt(days);
		// The repeat interval is the cycle's days in milliseconds: days "2" gives 2 × 86,400,000 =
		// 172,800,000.
		long millis = day * 24 * 60 * 60 * 1000;
		Calendar c = Calendar.getInstance();
		Calendar s = startDate(startTime, hour, minute);
		// A start date whose time at hour:minute is strictly later than now becomes the first
		// trigger; otherwise the choice below is made from today's clock.
		if (s != null && s.after(c)) {
			Intent intent = new Intent(Activity_Prescription_RemindAdd.this,
					AlarmReceiver.class);
			// 设置标题和内容以显示在通知栏内
			intent.putExtra("familyname", nick_name.getText().toString());
			intent.putExtra("medicalname", medical_name.getText().toString());

			PendingIntent pi = PendingIntent.getBroadcast(this, requestCode,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.setRepeating(AlarmManager.RTC_WAKEUP, s.getTimeInMillis(),
					millis, pi);
			return;
		}
		// When the start date is not later, the first trigger is today at hour:minute if that is
		// still ahead, otherwise the same time tomorrow. An equal hour with an equal or later
		// minute counts as today.
		if (hour > c.get(Calendar.HOUR_OF_DAY)) {
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			Intent intent = new Intent(Activity_Prescription_RemindAdd.this,
					AlarmReceiver.class);
			// 设置标题和内容以显示在通知栏内
			intent.putExtra("familyname", nick_name.getText().toString());
			intent.putExtra("medicalname", medical_name.getText().toString());

			// The same request code and an equal intent reuse the existing PendingIntent with this
			// intent's extras. Scheduling again therefore replaces the earlier alarm for that slot
			// rather than adding a second one.
			PendingIntent pi = PendingIntent.getBroadcast(this, requestCode,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
					millis, pi);
		} else if (hour == c.get(Calendar.HOUR_OF_DAY)) {
			if (minute < c.get(Calendar.MINUTE)) {
				c.setTimeInMillis(System.currentTimeMillis());
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				Intent intent = new Intent(Activity_Prescription_RemindAdd.this,
						AlarmReceiver.class);
				// 设置标题和内容以显示在通知栏内
				intent.putExtra("familyname", nick_name.getText().toString());
				intent.putExtra("medicalname", medical_name.getText()
						.toString());

				PendingIntent pi = PendingIntent.getBroadcast(this, requestCode,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// At 14:30 with a 14:10 reminder, c is today at 14:10, and adding 86,400,000 ms
				// moves the first trigger to 14:10 tomorrow.
				am.setRepeating(AlarmManager.RTC_WAKEUP,
						c.getTimeInMillis() + 24 * 60 * 60 * 1000, millis, pi);

			} else {
				c.setTimeInMillis(System.currentTimeMillis());
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				Intent intent = new Intent(Activity_Prescription_RemindAdd.this,
						AlarmReceiver.class);
				// 设置标题和内容以显示在通知栏内
				intent.putExtra("familyname", nick_name.getText().toString());
				intent.putExtra("medicalname", medical_name.getText()
						.toString());

				PendingIntent pi = PendingIntent.getBroadcast(this, requestCode,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
						millis, pi);
			}

		} else if (hour < c.get(Calendar.HOUR_OF_DAY)) {
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			Intent intent = new Intent(Activity_Prescription_RemindAdd.this,
					AlarmReceiver.class);
			// 设置标题和内容以显示在通知栏内
			intent.putExtra("familyname", nick_name.getText().toString());
			intent.putExtra("medicalname", medical_name.getText().toString());

			PendingIntent pi = PendingIntent.getBroadcast(this, requestCode,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					c.getTimeInMillis() + 24 * 60 * 60 * 1000, millis, pi);
		}

	}

	/**
	 * --------------取消动态闹钟显示------------
	 */

	public void DeleteAlarm(int remind_id) {
		AlarmManager am;
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Cancels alarms for a reminder that was saved with the switch off, using the same derived
		// request codes that AddAlarm uses.
		long millis = 3 * 24 * 60 * 60 * 1000;

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 2);
		c.set(Calendar.MINUTE, 2);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		Intent intent = new Intent(Activity_Prescription_RemindAdd.this,
				AlarmReceiver.class);
		// 设置标题和内容以显示在通知栏内
		intent.putExtra("familyname", nick_name.getText().toString());
		intent.putExtra("medicalname", medical_name.getText().toString());

		// Covers only the slots with index digits 0 to 2, for example request codes 570 to 572
		// when remind_id is 57.
		for (int i = 0; i < 3; i++) {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					this,
					Integer.parseInt(Integer.toString(remind_id)
							+ Integer.toString(i)), intent, 0);
			am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
					millis, pendingIntent);
			// Each slot is scheduled and then cancelled at once with the same PendingIntent, so no
			// alarm stays set for these request codes afterwards.
			am.cancel(pendingIntent);
		}

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Reports the pause to the analytics agent, matching the onResume call that started the
	 * session.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
