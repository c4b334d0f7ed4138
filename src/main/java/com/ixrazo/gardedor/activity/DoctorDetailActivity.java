/*
 * Shows one doctor's profile and a two-week appointment grid, and starts booking when a slot is
 * tapped. The bean from the launching intent supplies only the doctor id, which is sent with the
 * stored uid in two requests whose replies reach the handler as JSON strings. One reply fills the
 * profile views and mDoctorInfo; the other fills the current and next week lists. The shared field
 * list holds whichever week is shown: the radio group and the schedule parser swap it,
 * setDoctorWorkinfo paints the grid from it, and each of the 21 slot buttons reads its own index
 * from it when tapped. Booking needs both the stored login flag and a parsed mDoctorInfo.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.my.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.bean.DoctorWorkinfoBean;
import com.ixrazo.gardedor.consultdoctor.ConsultDoctor_Biz;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.login.Activity_Login;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint warning for the anonymous Handler subclass held in hand.
 */
@SuppressLint("HandlerLeak")
public class DoctorDetailActivity extends Activity {

	CircleImageView doctorAvatar;
	TextView doctorName;
	TextView doctorJobName;
	TextView hospitalName;
	TextView departmentName;
	TextView doctorGoodAt;
	TextView desc;

	/**
	 * Index i means the same day across week, weekID, weekday and the three slot arrays, so a
	 * header label and the three buttons under it share one index into list.
	 */
	TextView[] week = new TextView[7];
	int[] weekID = new int[] { R.id.date_week1, R.id.date_week2, R.id.date_week3, R.id.date_week4, R.id.date_week5,
			R.id.date_week6, R.id.date_week7 };
	String[] weekday = new String[] { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	Button[] morning = new Button[7];
	int[] morningID = new int[] { R.id.date_morning1, R.id.date_morning2, R.id.date_morning3, R.id.date_morning4,
			R.id.date_morning5, R.id.date_morning6, R.id.date_morning7 };

	Button[] afternoon = new Button[7];
	int[] afternoonID = new int[] { R.id.date_afternoon1, R.id.date_afternoon2, R.id.date_afternoon3,
			R.id.date_afternoon4, R.id.date_afternoon5, R.id.date_afternoon6, R.id.date_afternoon7 };

	Button[] night = new Button[7];
	int[] nightID = new int[] { R.id.date_night1, R.id.date_night2, R.id.date_night3, R.id.date_night4,
			R.id.date_night5, R.id.date_night6, R.id.date_night7 };

	/**
	 * Taken from the intent extra "doctor_detail"; only its doctor_id is read, to build both
	 * requests.
	 */
	DepartmentDoctorBean mDepartmentDoctorBean;
	/**
	 * Filled from the detail reply and stays null until a reply with ret "0" is parsed; go2Check
	 * books nothing while it is null.
	 */
	DepartmentDoctorBean mDoctorInfo;
	/**
	 * Sent with both requests, which are built during onCreate, so a uid refreshed later in
	 * onResume does not reach them.
	 */
	String uid;
	/**
	 * Reread on every onResume, so a login finished in another screen counts once the user comes
	 * back here.
	 */
	boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Created on the thread that builds the activity, so the parse methods it calls can touch
	 * views directly; each reply string is read from the message bundle under "ok".
	 */
	Handler hand = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 17 and 45 are the first of the two codes this activity passes to the detail and
			// schedule requests; 18, 46 and any other what fall to default and are ignored.
			case 17:
				analysisDoctorDetail(msg.getData().getString("ok"));
				break;
			case 45:
				analysisDoctorWorkinfo(msg.getData().getString("ok"));
				break;
			default:
				break;
			}
		};

	};

	/**
	 * On ret "0" Gson maps the data object onto mDoctorInfo and the views are filled; any other
	 * ret shows the reply's msg in a toast. The progress dialog is stopped after either branch.
	 */
	protected void analysisDoctorDetail(String string) {
		try {
			Log.d("TAG", "doctor_detail::" + string);
			JSONObject obj = new JSONObject(string);
			String code = obj.optString("ret");
			if ("0".equals(code)) {
				JSONObject jso = obj.optJSONObject("data");
				Gson gson = new Gson();
				mDoctorInfo = gson.fromJson(jso.toString(), new TypeToken<DepartmentDoctorBean>() {
				}.getType());
				ImageLoader.getInstance().displayImage(mDoctorInfo.avatar_file, doctorAvatar);
				doctorName.setText(mDoctorInfo.user_name);
				doctorJobName.setText(mDoctorInfo.job_name);
				hospitalName.setText(mDoctorInfo.hospital_name);
				departmentName.setText(mDoctorInfo.department_name);
				// Tags are read by hand from tag_info and appended to whatever list Gson produced.
				// TagInfo is an inner class, so each one needs an enclosing DepartmentDoctorBean,
				// here a throwaway instance.
				JSONArray array = jso.optJSONArray("tag_info");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsoo = array.optJSONObject(i);
					DepartmentDoctorBean.TagInfo tag = new DepartmentDoctorBean().new TagInfo();
					tag.tag_name = jsoo.optString("tag_name");
					tag.tag_id = jsoo.optString("tag_id");
					mDoctorInfo.list.add(tag);
				}
				// Joins tag names with commas and cuts the trailing one: tags a and b give "a,b,"
				// and then "a,b". With no tags the label keeps its layout text.
				String tag = "";
				if (mDoctorInfo.list.size() > 0) {
					for (int i = 0; i < mDoctorInfo.list.size(); i++) {
						tag = tag + mDoctorInfo.list.get(i).tag_name + ",";
					}
					doctorGoodAt.setText("擅长：\n" + tag.substring(0, tag.length() - 1));
				}

				desc.setText(mDoctorInfo.desc);
			} else {
				Toast.makeText(this, obj.optString("msg"), Toast.LENGTH_LONG).show();
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	List<DoctorWorkinfoBean> nowWeekList = new ArrayList<DoctorWorkinfoBean>();
	List<DoctorWorkinfoBean> nextWeekList = new ArrayList<DoctorWorkinfoBean>();
	List<DoctorWorkinfoBean> list = new ArrayList<DoctorWorkinfoBean>();

	/**
	 * After a successful parse list is pointed at the current week and the grid is repainted, so
	 * every schedule reply shows this week whichever radio button is checked.
	 */
	protected void analysisDoctorWorkinfo(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String code = obj.optString("ret");
			if ("0".equals(code)) {
				JSONObject data = obj.optJSONObject("data");
				Gson gson = new Gson();
				// Each week is read as JSON text with optString and parsed on its own into a list
				// of day beans.
				String now_week = data.optString("now_week");
				nowWeekList = gson.fromJson(now_week, new TypeToken<List<DoctorWorkinfoBean>>() {
				}.getType());
				String next_week = data.optString("next_week");
				nextWeekList = gson.fromJson(next_week, new TypeToken<List<DoctorWorkinfoBean>>() {
				}.getType());
				// A week the reply leaves out parses to null and is shown as an empty week.
				if (nowWeekList == null) nowWeekList = new ArrayList<DoctorWorkinfoBean>();
				if (nextWeekList == null) nextWeekList = new ArrayList<DoctorWorkinfoBean>();
				list = nowWeekList;
				setDoctorWorkinfo(nowWeekList);
			} else {
				Toast.makeText(this, obj.optString("msg"), Toast.LENGTH_LONG).show();
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Order matters: the layout must be set before any findViewById, and initUID must run before
	 * initIntent because both requests send uid.
	 */
	private void init() {
		setContentView(R.layout.activity_doctor_detail);
		initButton();
		initTitle();
		initUID();
		initIntent();
		initBton();
	}

	/**
	 * Handler i reads entry i of list and does nothing while list has no entry i. A slot opens
	 * booking only when its count parses to a number above zero. A
	 * non-numeric value throws.
	 */
	private void initButton() {
		for (int i = 0; i < weekID.length; i++) {
			week[i] = (TextView) findViewById(weekID[i]);
		}

		// Each handler reads the field list when tapped, not a copy, so it follows whichever week
		// the radio group or the last reply installed.
		morning[0] = (Button) findViewById(R.id.date_morning1);
		morning[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 0 && Integer.parseInt(list.get(0).am) > 0) {
					go2Check(list.get(0).date, "上午");
				}
			}
		});
		morning[1] = (Button) findViewById(R.id.date_morning2);
		morning[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 1 && Integer.parseInt(list.get(1).am) > 0) {
					go2Check(list.get(1).date, "上午");
				}
			}
		});
		morning[2] = (Button) findViewById(R.id.date_morning3);
		morning[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 2 && Integer.parseInt(list.get(2).am) > 0) {
					go2Check(list.get(2).date, "上午");
				}
			}
		});
		morning[3] = (Button) findViewById(R.id.date_morning4);
		morning[3].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 3 && Integer.parseInt(list.get(3).am) > 0) {
					go2Check(list.get(3).date, "上午");
				}
			}
		});
		morning[4] = (Button) findViewById(R.id.date_morning5);
		morning[4].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 4 && Integer.parseInt(list.get(4).am) > 0) {
					go2Check(list.get(4).date, "上午");
				}
			}
		});
		morning[5] = (Button) findViewById(R.id.date_morning6);
		morning[5].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 5 && Integer.parseInt(list.get(5).am) > 0) {
					go2Check(list.get(5).date, "上午");
				}
			}
		});
		morning[6] = (Button) findViewById(R.id.date_morning7);
		morning[6].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 6 && Integer.parseInt(list.get(6).am) > 0) {
					go2Check(list.get(6).date, "上午");
				}
			}
		});

		// Afternoon row: same pattern as the morning row, testing pm.
		afternoon[0] = (Button) findViewById(R.id.date_afternoon1);
		afternoon[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 0 && Integer.parseInt(list.get(0).pm) > 0) {
					go2Check(list.get(0).date, "下午");
				}
			}
		});
		afternoon[1] = (Button) findViewById(R.id.date_afternoon2);
		afternoon[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 1 && Integer.parseInt(list.get(1).pm) > 0) {
					go2Check(list.get(1).date, "下午");
				}
			}
		});
		afternoon[2] = (Button) findViewById(R.id.date_afternoon3);
		afternoon[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 2 && Integer.parseInt(list.get(2).pm) > 0) {
					go2Check(list.get(2).date, "下午");
				}
			}
		});
		afternoon[3] = (Button) findViewById(R.id.date_afternoon4);
		afternoon[3].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 3 && Integer.parseInt(list.get(3).pm) > 0) {
					go2Check(list.get(3).date, "下午");
				}
			}
		});
		afternoon[4] = (Button) findViewById(R.id.date_afternoon5);
		afternoon[4].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 4 && Integer.parseInt(list.get(4).pm) > 0) {
					go2Check(list.get(4).date, "下午");
				}
			}
		});
		afternoon[5] = (Button) findViewById(R.id.date_afternoon6);
		afternoon[5].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 5 && Integer.parseInt(list.get(5).pm) > 0) {
					go2Check(list.get(5).date, "下午");
				}
			}
		});
		afternoon[6] = (Button) findViewById(R.id.date_afternoon7);
		afternoon[6].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 6 && Integer.parseInt(list.get(6).pm) > 0) {
					go2Check(list.get(6).date, "下午");
				}
			}
		});

		// Night row: same pattern, testing night.
		night[0] = (Button) findViewById(R.id.date_night1);
		night[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 0 && Integer.parseInt(list.get(0).night) > 0) {
					go2Check(list.get(0).date, "晚上");
				}
			}
		});
		night[1] = (Button) findViewById(R.id.date_night2);
		night[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 1 && Integer.parseInt(list.get(1).night) > 0) {
					go2Check(list.get(1).date, "晚上");
				}
			}
		});
		night[2] = (Button) findViewById(R.id.date_night3);
		night[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 2 && Integer.parseInt(list.get(2).night) > 0) {
					go2Check(list.get(2).date, "晚上");
				}
			}
		});
		night[3] = (Button) findViewById(R.id.date_night4);
		night[3].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 3 && Integer.parseInt(list.get(3).night) > 0) {
					go2Check(list.get(3).date, "晚上");
				}
			}
		});
		night[4] = (Button) findViewById(R.id.date_night5);
		night[4].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 4 && Integer.parseInt(list.get(4).night) > 0) {
					go2Check(list.get(4).date, "晚上");
				}
			}
		});
		night[5] = (Button) findViewById(R.id.date_night6);
		night[5].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 5 && Integer.parseInt(list.get(5).night) > 0) {
					go2Check(list.get(5).date, "晚上");
				}
			}
		});
		night[6] = (Button) findViewById(R.id.date_night7);
		night[6].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (list.size() > 6 && Integer.parseInt(list.get(6).night) > 0) {
					go2Check(list.get(6).date, "晚上");
				}
			}
		});
	}

	/**
	 * Passes codes 45 and 46 and hand to the schedule request; the handler's case 45 parses the
	 * schedule reply.
	 */
	private void initWeekData() {
		String doctor_id = mDepartmentDoctorBean.doctor_id;
		Diagnosis_Biz.getDoctorWorkinfo(this, doctor_id, 45, 46, uid, hand);
	}

	/**
	 * Starts the detail request and then the schedule request without waiting between them; the
	 * two parsers write separate fields.
	 */
	private void initIntent() {
		if (getIntent() != null) {
			mDepartmentDoctorBean = (DepartmentDoctorBean) getIntent().getSerializableExtra("doctor_detail");
			initDoctorDetail();
			initWeekData();
		}
	}

	/**
	 * The dialog opened here is the one analysisDoctorDetail stops once a reply is parsed.
	 */
	private void getDoctorDetailData() {
		MyProgressDialog.show(this, "正在加载...", false, false);
		String doctor_id = mDepartmentDoctorBean.doctor_id;
		ConsultDoctor_Biz.doctorDetail(this, doctor_id, 17, 18, uid, hand);
	}

	/**
	 * The profile views are looked up before the request is sent, so they are bound when the reply
	 * is parsed.
	 */
	private void initDoctorDetail() {
		doctorAvatar = (CircleImageView) findViewById(R.id.home_newer_doctor_avatar);
		doctorName = (TextView) findViewById(R.id.home_newer_doctor_name);
		doctorJobName = (TextView) findViewById(R.id.home_newer_doctor_title);
		hospitalName = (TextView) findViewById(R.id.home_newer_hospital);
		departmentName = (TextView) findViewById(R.id.home_newer_doctor_office);
		doctorGoodAt = (TextView) findViewById(R.id.home_newer_doctor_descripe);
		desc = (TextView) findViewById(R.id.doctor_detail_desc);
		getDoctorDetailData();
	}

	/**
	 * A week switch both repoints list, which the slot buttons read, and repaints the grid; the
	 * chosen tab turns white and the other gray.
	 */
	private void initBton() {
		RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.date_bton);
		final RadioButton nowWeek = (RadioButton) findViewById(R.id.week_now_bton);
		final RadioButton nextWeek = (RadioButton) findViewById(R.id.week_next_bton);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.week_now_bton:
					list = nowWeekList;
					nowWeek.setBackgroundResource(R.color.white);
					nextWeek.setBackgroundResource(R.color.gray_eeeeee);
					setDoctorWorkinfo(nowWeekList);
					break;
				case R.id.week_next_bton:
					list = nextWeekList;
					nowWeek.setBackgroundResource(R.color.gray_eeeeee);
					nextWeek.setBackgroundResource(R.color.white);
					setDoctorWorkinfo(nextWeekList);
					break;

				default:
					break;
				}

			}

		});
	}

	/**
	 * The parameter hides the field list. Day labels are written only for the days the list holds,
	 * and a day it lacks has no bookable slot. A slot is drawn as bookable only when its value is
	 * exactly "1".
	 */
	protected void setDoctorWorkinfo(List<DoctorWorkinfoBean> list) {
		// Example: with five days, week[0] to week[4] get new labels while week[5] and week[6]
		// keep the text they had, and every slot at index 5 or 6 gets order_date_bg.
		if (week.length > 0 && weekday.length > 0 && list.size() > 0) {
			for (int i = 0; i < week.length && i < list.size(); i++) {
				week[i].setText(weekday[i] + "\n" + list.get(i).date);
			}
		}

		// Each row is repainted in full, so a slot marked in the previous week is reset when the
		// new week lacks it.
		for (int i = 0; i < morning.length; i++) {
			if (i < list.size() && "1".equals(list.get(i).am)) {
				morning[i].setBackgroundResource(R.drawable.btn_appointement);
			} else {
				morning[i].setBackgroundResource(R.drawable.order_date_bg);
			}
		}
		for (int i = 0; i < afternoon.length; i++) {
			if (i < list.size() && "1".equals(list.get(i).pm)) {
				afternoon[i].setBackgroundResource(R.drawable.btn_appointement);
			} else {
				afternoon[i].setBackgroundResource(R.drawable.order_date_bg);
			}
		}
		for (int i = 0; i < night.length; i++) {
			if (i < list.size() && "1".equals(list.get(i).night)) {
				night[i].setBackgroundResource(R.drawable.btn_appointement);
			} else {
				night[i].setBackgroundResource(R.drawable.order_date_bg);
			}
		}

	}

	// 去预约
	private void go2Check(String date, String day_time) {
		// isLogin is the stored flag, not a live check; when it is false the login screen opens,
		// and onResume rereads the flag on return.
		if (isLogin) {
			// A tap by a logged-in user before the detail reply has been parsed does nothing.
			if (mDoctorInfo == null) {
				return;
			}
			Intent intent = new Intent(this, OrderDoctorAddpersonActivity.class);
			intent.putExtra("date", date);
			intent.putExtra("price", mDoctorInfo.price);// 医生的价格
			intent.putExtra("day_time", day_time);// 上午, 下午, 晚上
			// The bean passed on is the parsed detail, not the intent's bean, so price and tags
			// come from the server reply.
			intent.putExtra("DDB", mDoctorInfo);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, Activity_Login.class);
			startActivity(intent);
		}
	}

	private void initUID() {
		// Reads the private "hx_info" preferences; missing keys give an empty uid and false for
		// isLogin.
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	private void initTitle() {
		// The back arrow in the title bar closes this screen.
		ImageView mLeftBack = (ImageView) findViewById(R.id.title_bar_left1);
		mLeftBack.setImageResource(R.drawable.back_05);
		mLeftBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView mTitle = (TextView) findViewById(R.id.title_bar_middle);
		mTitle.setText("医生详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyProgressDialog.stop();
		MobclickAgent.onResume(this);
		// Rereading preferences here is what lets a return from Activity_Login enable booking
		// without recreating the activity.
		initUID();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the analytics call in onResume.
		MobclickAgent.onPause(this);
	}
}
