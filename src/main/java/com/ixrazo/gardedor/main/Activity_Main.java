/*
 * Hosts the app's main screen, a four-tab bottom bar tied to a pager of four fragments, and also
 * schedules medication reminder alarms and reacts to push messages. onCreate reads login state
 * from the "hx_info" preferences, builds the fragments, registers the push receiver and, when
 * logged in, requests the remind list. Server replies come back through the handler by message
 * code: 45 for the push ID upload and 220 for the remind list, whose JSON remindList turns into
 * repeating AlarmManager broadcasts to AlarmReceiver. Tab taps go through changeView, which moves
 * the pager, while swipes arrive in onPageSelected; both repaint icons and call setTextColor.
 */
package com.ixrazo.gardedor.main;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lannora.autolayout.AutoLayoutActivity;
import com.my.MyProgressDialog;
import com.my.MyViewPager;
import com.my.SysApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo.appstore.updatelib.UpdateManager;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.SettingActivity;
import com.ixrazo.gardedor.application.GlobalData;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.fragment.MyFragment;
import com.ixrazo.gardedor.fragment.OrderDoctorFragment;
import com.ixrazo.gardedor.fragment.OrderRegisterFragment;
import com.ixrazo.gardedor.imp.Go2OtherFragmentImp;
import com.ixrazo.gardedor.jpushs.ExampleUtil;
import com.ixrazo.gardedor.login.Activity_Login;
import com.ixrazo.gardedor.prescription.AlarmReceiver;
import com.ixrazo.gardedor.prescription.Prescription_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class Activity_Main extends AutoLayoutActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, Go2OtherFragmentImp {
	// Tab containers whose clicks onClick dispatches by view id; their order on screen matches
	// pager pages 0 to 3.
	private LinearLayout homelayout, communitylayout, informationlayout,
			mylayout;
	private ImageView homeimage, communityimage, informationimage, myimage;
	private TextView hometext, communitytext, informationtext, mytext;
	// Counter advanced by handler message 12; when it reaches 8 it is reset to 0 and the home tab
	// is shown.
	private int imagenumber;
	private MyViewPager viewPager;
	private Vibrator vibrator;
	private List<Fragment> lists;
	// Tab to open first, taken from the launching intent's "pagerId" extra, default 0.
	private int pagerId;
	// Tab labels in page order (home, community, information, my), because setTextColor treats
	// each list index as a page index.
	private List<TextView> toolbarText = new ArrayList<TextView>();
	// Reloaded from preferences in onCreate and onResume, so logging in on another screen takes
	// effect on return; it gates the community tab and the remind list request.
	public boolean isLogin;
	public String uid;
	public String name;
	public String password;
	InputMethodManager manager;

	// For push
	public static final String MESSAGE_RECEIVED_ACTION = "com.ixrazo.gardedor.jpush.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	// True only between onResume and onPause; static so other classes can see whether this screen
	// is showing.
	public static boolean isForeground = false;
	private MessageReceiver mMessageReceiver;
	// Set to the activity in onCreate so code holding no reference can reach it.
	public static Activity_Main instance = null;

	// For remind list
	private String remind_id;
	// Scratch fields for the remind item remindList is parsing; each item overwrites them.
	private String times;
	private String days;
	private String remind_time;
	private String family_name;
	private String medical_name;
	public static final int REQUEST_CODE_SETNICK = 1;

	// Runs on the main thread; the codes it handles are the ones handed to the request methods,
	// and each reply's JSON text travels in the data bundle under "ok".
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the home tab is forced here, and only on every eighth message.
			case 12:
				imagenumber++;
				if (imagenumber == 8) {
					imagenumber = 0;
					changeView(0);
				}
				break;
			case 45:
				String jsonStr1 = msg.getData().getString("ok");
				analysisNewRegisterID(jsonStr1);
				break;
			case 220:
				String jsonStr2 = msg.getData().getString("ok");
				remindList(jsonStr2);
				break;
			default:
				break;
			}
		}

	};

	// An activity only gets touches no child view consumed, so this hides the keyboard when blank
	// space is tapped.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击空白处收起软键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//检测更新
		UpdateManager.checkUpdate(this);
		// Fills the static GlobalData screen metrics before any fragment is created, so fragments
		// can read them.
		getScreenWH();

		manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));

		SysApplication.getInstance().addActivity(this);
		// Missing keys fall back to an empty uid, name and password and to a logged-out state.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"hx_info", Context.MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
		name = mySharedPreferences.getString("name", "");
		password = mySharedPreferences.getString("password", "");
		pagerId = getIntent().getIntExtra("pagerId", 0);

		// instance is set before registerMessageReceiver and the remind request, so their replies
		// can reach this activity.
		instance = this;
		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		homeimage = (ImageView) findViewById(R.id.homeimage);
		hometext = (TextView) findViewById(R.id.hometext);
		// Each label is added right after lookup, keeping toolbarText in page order.
		toolbarText.add(hometext);
		communityimage = (ImageView) findViewById(R.id.communityimage);
		communitytext = (TextView) findViewById(R.id.communitytext);
		toolbarText.add(communitytext);
		informationimage = (ImageView) findViewById(R.id.informationimage);
		informationtext = (TextView) findViewById(R.id.informationtext);
		toolbarText.add(informationtext);
		myimage = (ImageView) findViewById(R.id.myimage);
		mytext = (TextView) findViewById(R.id.mytext);
		toolbarText.add(mytext);
		homelayout = (LinearLayout) findViewById(R.id.home);
		communitylayout = (LinearLayout) findViewById(R.id.community);
		informationlayout = (LinearLayout) findViewById(R.id.information);
		mylayout = (LinearLayout) findViewById(R.id.my);
		// Must come after uid is read, because it sends uid along with the push registration ID.
		registerMessageReceiver();
		homelayout.setOnClickListener(this);
		communitylayout.setOnClickListener(this);
		informationlayout.setOnClickListener(this);
		mylayout.setOnClickListener(this);
		// The order of adds fixes the page index of each fragment, which changeView and
		// onPageSelected rely on.
		lists = new ArrayList<Fragment>();
		FragmentHomeNewer home_new = new FragmentHomeNewer();
		OrderRegisterFragment community = new OrderRegisterFragment();
		OrderDoctorFragment dortors = new OrderDoctorFragment();
		MyFragment my = new MyFragment();
		lists.add(home_new);
		lists.add(community);
		lists.add(dortors);
		lists.add(my);
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), viewPager, lists);
		// The listener is attached before the adapter, so the changeView call below also repaints
		// through onPageSelected when the page changes.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
		// Opens the tab requested by "pagerId"; an id outside 0 to 3 leaves the pager on page 0
		// with every icon and label unselected.
		changeView(pagerId);
		// An "OK" extra equal to "ok" moves the pager back to home after pagerId was applied.
		if (getIntent() != null) {
			String info = getIntent().getStringExtra("OK");
			if (info != null) {
				if (info.equals("ok")) {
					viewPager.setCurrentItem(0);
				}
			}
		}
		if (isLogin) {
			// A successful reply arrives as message 220 and is parsed by remindList, which
			// schedules one alarm per reminder time.
			Prescription_Biz.remindList(this, "0", 220, 221, uid, handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// Sends an analytics event with an empty id each time the home tab is tapped.
			MobclickAgent.onEvent(this, "");
			changeView(0);
			break;
		case R.id.community:

			// The community tab opens only for logged-in users; otherwise the login screen starts
			// and the current tab stays as it was.
			if (isLogin) {
				changeView(1);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, Activity_Login.class);
				startActivity(intent);
			}
			break;
		case R.id.information:
			changeView(2);
			break;
		case R.id.my:
			changeView(3);
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	public void changeView(int id) {
		homeimage.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_home_pre_new));
		communityimage.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_zhuanzhen_pre_new));
		informationimage.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_doctor_pre_new));
		myimage.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_center_pre_new));
		if (id == 0) {
			homeimage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_home_new));
			viewPager.setCurrentItem(0);
		} else if (id == 1) {
			communityimage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_zhuanzhen_new));
			viewPager.setCurrentItem(1);
		} else if (id == 2) {
			informationimage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_doctor_new));
			viewPager.setCurrentItem(2);
		} else if (id == 3) {
			myimage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_center_new));
			viewPager.setCurrentItem(3);
		}
		setTextColor(id);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int id) {
		homeimage.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_home_pre_new));
		communityimage.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_zhuanzhen_pre_new));
		informationimage.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_doctor_pre_new));
		myimage.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_center_pre_new));
		if (id == 0) {
			homeimage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_home_new));
		} else if (id == 1) {
			communityimage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_zhuanzhen_new));
		} else if (id == 2) {
			informationimage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_doctor_new));
		} else if (id == 3) {
			myimage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_center_new));
		}
		setTextColor(id);

	}

	// Colours label i with color_1ec5b3 when i equals id and all others with color_7f7f7f; with id
	// 2, labels 0, 1 and 3 turn grey.
	private void setTextColor(int id) {
		for (int i = 0; i < toolbarText.size(); i++) {
			if (i == id) {
				toolbarText.get(i).setTextColor(
						getResources().getColor(R.color.color_1ec5b3));
			} else {
				toolbarText.get(i).setTextColor(
						getResources().getColor(R.color.color_7f7f7f));
			}
		}
	}

	/* 返回键处理一次，提示再按一次退出易康就医，点击第二次关闭整个APP */
	long mPressedTime = 0;

	// Exit needs two presses within 2000 ms: a press at 10000 ms shows the toast, a press at 11500
	// ms (gap 1500) exits, but a press at 12500 ms (gap 2500) shows the toast again.
	@Override
	public void onBackPressed() {
		long mNowTime = System.currentTimeMillis();
		if ((mNowTime - mPressedTime) > 2000) {
			Toast.makeText(Activity_Main.this, "再按一次退出易康就医",
					Toast.LENGTH_LONG).show();
			mPressedTime = mNowTime;
		} else {// 退出
			this.finish();
			// finish alone would leave the process alive; System.exit ends it at once.
			System.exit(0);
		}
	}

	@Override
	protected void onResume() {
		// Login state is re-read here as well, without the name and password, so changes made on
		// other screens are seen on return.
		isForeground = true;
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"hx_info", Context.MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
		MobclickAgent.onResume(this);
		// Closes any loading dialog left open by a request made before leaving the screen.
		MyProgressDialog.stop();// 关闭网络请求的加载对话框
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// Returns false when the text is not JSON, when a JSONException is thrown, or when "ret" is
	// "1", and true otherwise. Keys are walked in the object's iteration order, and a "ret" of "1"
	// stops the walk, so "data" is handled only if it is reached first.
	private boolean remindList(String json) {
		boolean result = true;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		String objKey, objValue;
		Iterator<String> it = jsonObject.keys();
		try {
			while (it.hasNext()) {
				objKey = it.next().toString();
				objValue = jsonObject.getString(objKey);

				// 解析返回处方笺结果
				if (objKey.equals("ret") && objValue.equals("1")) {
					result = false;
					break;
				}

				// Each element of "data" gives an id, "times" (how many entries of remind_cycle to
				// read), "days" (repeat interval in days) and the two names shown by the alarm.
				if (objKey.equals("data")) {
					JSONArray jsonArr = new JSONArray(objValue);
					for (int i = 0; i < jsonArr.length(); i++) {
						remind_id = jsonArr.getJSONObject(i).getString("id");
						times = jsonArr.getJSONObject(i).getString("times");
						days = jsonArr.getJSONObject(i).getString("days");

						family_name = jsonArr.getJSONObject(i).getString(
								"nick_name");
						medical_name = jsonArr.getJSONObject(i).getString(
								"medical_name");
						for (int j = 0; j < Integer.parseInt(times); j++) {
							JSONArray jsonArr1 = jsonArr.getJSONObject(i)
									.getJSONArray("remind_cycle");

							remind_time = jsonArr1.getJSONObject(j).getString(
									"remind_time");

							int day = Integer.parseInt(days);
							// The request code is the id with the cycle index appended: id "17"
							// with j 2 gives "172", so 172, keeping each time slot of one reminder
							// distinct.
							int h = Integer.parseInt(remind_id
									+ Integer.toString(j));
							// Reads the time as two-digit hour and minute at fixed places: "08:30"
							// gives hour 8 and minute 30.
							int hour = Integer.parseInt(remind_time.substring(
									0, 2));
							int minute = Integer.parseInt(remind_time
									.substring(3, 5));

							BeginAlarm(hour, minute, h, day, family_name,
									medical_name);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return result;
	}

	// Sets a repeating RTC_WAKEUP alarm at hour:minute:00 that repeats every days days. It starts
	// today if that time is still ahead and tomorrow otherwise, judged by hour first and then by
	// minute. FLAG_UPDATE_CURRENT with the same request code reuses the PendingIntent and replaces
	// its extras, and setRepeating with an equal PendingIntent replaces the earlier alarm, so
	// scheduling a slot again updates it instead of adding a second one.
	public void BeginAlarm(int hour, int minute, int requestCode, int days,
			String family_name, String medical_name) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance();
		// Later hour today: with the clock at 14:20, hour 16 fires at 16:00 today.
		if (hour > c.get(Calendar.HOUR_OF_DAY)) {
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			Intent intent = new Intent(this, AlarmReceiver.class);
			intent.putExtra("familyname", family_name);
			intent.putExtra("medicalname", medical_name);
			PendingIntent pi = PendingIntent.getBroadcast(this, requestCode,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					c.getTimeInMillis(), days * 24 * 60 * 60 * 1000, pi);
		} else if (hour == c.get(Calendar.HOUR_OF_DAY)) {
			// Same hour but a minute already past: at 14:20 a time of 14:10 is moved 24 hours
			// ahead, to 14:10 tomorrow.
			if (minute < c.get(Calendar.MINUTE)) {
				c.setTimeInMillis(System.currentTimeMillis());
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				Intent intent = new Intent(this, AlarmReceiver.class);
				intent.putExtra("familyname", family_name);
				intent.putExtra("medicalname", medical_name);
				PendingIntent pi = PendingIntent.getBroadcast(this, requestCode,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						c.getTimeInMillis() + 24 * 60 * 60 * 1000,
						days * 24 * 60 * 60 * 1000, pi);
			} else {
				// Same hour with an equal or later minute starts today; at 14:20 a time of 14:20
				// gets a trigger a few seconds back, and AlarmManager fires an alarm whose trigger
				// time has passed right away.
				c.setTimeInMillis(System.currentTimeMillis());
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				Intent intent = new Intent(this, AlarmReceiver.class);
				intent.putExtra("familyname", family_name);
				intent.putExtra("medicalname", medical_name);
				PendingIntent pi = PendingIntent.getBroadcast(this, requestCode,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						c.getTimeInMillis(), days * 24 * 60 * 60 * 1000, pi);
			}
		} else if (hour < c.get(Calendar.HOUR_OF_DAY)) {
			// Earlier hour: at 14:20 an hour of 9 starts at 09:00 tomorrow.
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			Intent intent = new Intent(this, AlarmReceiver.class);
			intent.putExtra("familyname", family_name);
			intent.putExtra("medicalname", medical_name);
			PendingIntent pi = PendingIntent.getBroadcast(this, requestCode,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					c.getTimeInMillis() + 24 * 60 * 60 * 1000,
					days * 24 * 60 * 60 * 1000, pi);
		}
	}

	// Rebuilds the PendingIntents for request codes remind_id followed by 0, 1 and 2 (17 gives
	// 170, 171 and 172). PendingIntent matching ignores extras, so these match the ones BeginAlarm
	// made for that reminder. Each setRepeating is undone at once by the cancel after it, so no
	// alarm under those codes is left set.
	public void DeleteAlarm(int remind_id) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 2);
		c.set(Calendar.MINUTE, 2);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Intent intent = new Intent(this, AlarmReceiver.class);
		int i = 0;
		int h = 0;
		PendingIntent pendingIntent;
		while (i < 3) {
			h = Integer.parseInt(remind_id + Integer.toString(i));
			pendingIntent = PendingIntent.getBroadcast(this, h, intent, 0);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					c.getTimeInMillis(), 72 * 60 * 60 * 1000, pendingIntent);
			alarmManager.cancel(pendingIntent);
			i++;
		}
	}

	// For push

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				setCustomMsg(showMsg.toString());
			}
		}
	}

	// The receiver is registered dynamically with high priority and unregistered in onDestroy. The
	// push registration ID is then sent to the server with uid, and the reply comes back as
	// message 45.
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
		String id = JPushInterface.getRegistrationID(this);
		Log.d("TAG", "JPushID:=:" + id);
		Diagnosis_Biz.newMsgID(this, id, 45, 46 , uid, handler);
	}

	protected void analysisNewRegisterID(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);
			String ret = jsonObject.optString("ret");
			if (!"0".equals(ret)) {

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Text built by the receiver is never null, so each accepted push vibrates the device once and
	// is logged.
	private void setCustomMsg(String msg) {
		if (null != msg) {
			setVibrator();
			Log.d("TAG", "JPush:=:" + msg);
		}
	}

	// The pattern waits 100 ms and then vibrates for 400 ms.
	private void setVibrator() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Repeat index -1 plays the pattern once. cancel() is called here only in onDestroy.
		long[] pattern = { 100, 400 }; // OFF/ON
		vibrator.vibrate(pattern, -1);
	}

	// 系统通知栏
	@SuppressWarnings("deprecation")
	void setNotification() {
		Intent intent = new Intent(this, SettingActivity.class);
		PendingIntent intentp = PendingIntent
				.getActivity(this, 0, intent, 16);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setContentTitle("测试标题")
				// 设置通知栏标题
				.setContentText("测试内容")
				.setContentIntent(intentp)
				// 设置通知栏点击意图
				.setTicker("测试通知来啦")
				// 通知首次出现在通知栏，带上升动画效果的
				.setWhen(System.currentTimeMillis())
				// 通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				// 设置该通知优先级
				.setOngoing(false)
				// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
				.setDefaults(android.app.Notification.DEFAULT_VIBRATE)
				// 向通知添加振动效果
				// 设置通知小ICON
				.setSmallIcon(R.drawable.ic_launcher);
		mNotificationManager.notify(1023, mBuilder.build());
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		if (vibrator != null) {
			vibrator.cancel();
		}
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		super.onDestroy();
	}

	@Override
	public void go2OtherFragment(int index) {
		changeView(index);
	}
	
	// Writes width, height, density and densityDpi of the default display into static GlobalData
	// fields that other classes can read.
	private void getScreenWH() {
		DisplayMetrics metric = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metric);
		 GlobalData.SCREEN_WIDTH = metric.widthPixels;     // 屏幕宽度（像素）
		 GlobalData.SCREEN_HEIGHT = metric.heightPixels;   // 屏幕高度（像素）
		 GlobalData.DENSITY = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）
		 GlobalData.DENSITYDPI = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
	}
}
