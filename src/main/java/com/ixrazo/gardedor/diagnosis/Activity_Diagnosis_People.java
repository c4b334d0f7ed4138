/*
 * Collects the inputs for a medical-visit booking (patient, hospital, department, date with
 * half-day, registration and escort switches, and a doctor type) and passes them as string extras
 * to Activity_Diagnosis_Doctor. On start it reads the stored uid and asks Diagnosis_Biz for
 * pricing. The reply reaches handler, and getPriceData, priceData and getDefault unpack it layer
 * by layer, keeping desc_url and the default family member. Hospital, department and patient come
 * back from picker screens through onActivityResult, and the date comes from an in-place wheel
 * dialog. nextpage checks the required fields before building the intent.
 */
package com.ixrazo.gardedor.diagnosis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.switchbutton.UISwitchButton;
import com.my.timepicker.JudgeDate;
import com.my.timepicker.ScreenInfo;
import com.my.timepicker.WheelMain_Time;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.family.Activity_Family;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Diagnosis_People extends Activity implements
		View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult matches only the first three, so
	 * a result from the consultant screen changes nothing.
	 */
	private static final int hospitalback = 1;
	private static final int peopleback = 2;
	private static final int departmentback = 3;
	private static final int customerConsultantback = 4;
	private TextView title, left_button, right_button, gettime,
			getdepartment, getcustomerConsultant ,gethospital ,people ,getpeople;
	/**
	 * Static reference to the instance most recently created, assigned in onCreate.
	 */
	public static Activity_Diagnosis_People intofance=null;
	private RadioGroup gendergroup;
	private RadioButton diagnosis_tpdoctor, diagnosis_zjdoctor,
			diagnosis_zmdoctor;
	// 选择时间
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private WheelMain_Time wheelMain;
	/**
	 * Ids sent on to the doctor screen; peopleid is filled either from the pricing reply's
	 * family_id or from the family picker, and any id never chosen is sent as null.
	 */
	private String departmentid, hospitalid, peopleid;
	private RelativeLayout hospitalLayout, departLayout;
	private String uid;
	private UISwitchButton register, peizhen;
	/**
	 * Doctor type sent on as appointment_type: "1", "2" or "3" from the three radio buttons,
	 * starting at "1".
	 */
	private String appointment_type = "1";
	/**
	 * "1" when the picked time ends in 上午, otherwise "2"; stays null until the picker is
	 * confirmed.
	 */
	private String day_time; // 上午下午
	private Button next;
	/**
	 * desc_url comes from the pricing reply and is the url handed to the consultant screen; it is
	 * null until that reply is parsed.
	 */
	private String diagnosis_on, desc_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_diagnosis_people);
		// uid defaults to an empty string when none is stored, and is sent with the price request.
		SharedPreferences preferences = getSharedPreferences("hx_info", Context.MODE_PRIVATE);
		uid=preferences.getString("uid", "");
		intofance=this;
		// 引用控件
		title = (TextView) findViewById(R.id.title);
		left_button = (TextView) findViewById(R.id.left_button);
		right_button = (TextView) findViewById(R.id.right_button);
		gettime = (TextView) findViewById(R.id.gettime);
		getdepartment = (TextView) findViewById(R.id.getdepartment);
		getcustomerConsultant = (TextView) findViewById(R.id.customer_consultant);
		 getcustomerConsultant.getPaint() .setFlags(Paint. UNDERLINE_TEXT_FLAG ); 
		register = (UISwitchButton) findViewById(R.id.register);
		people = (TextView) findViewById(R.id.people);
		getpeople = (TextView) findViewById(R.id.getpeople);
		gethospital = (TextView) findViewById(R.id.gethospital);
		next = (Button) findViewById(R.id.next);
		gendergroup = (RadioGroup) findViewById(R.id.gendergroup);
		diagnosis_tpdoctor = (RadioButton) findViewById(R.id.diagnosis_tpdoctor);
		diagnosis_zjdoctor = (RadioButton) findViewById(R.id.diagnosis_zjdoctor);
		diagnosis_zmdoctor = (RadioButton) findViewById(R.id.diagnosis_zmdoctor);
		hospitalLayout = (RelativeLayout) findViewById(R.id.hospital_layout);
		departLayout = (RelativeLayout) findViewById(R.id.department_layout);
		peizhen = (UISwitchButton) findViewById(R.id.peizhen);
		// 给控件赋值
		title.setText(R.string.diagnosis_title);
		left_button.setBackgroundResource(R.drawable.title_back);
		getpeople.setOnClickListener(this);
		departLayout.setOnClickListener(this);
		getcustomerConsultant.setOnClickListener(this);
		hospitalLayout.setOnClickListener(this);
		left_button.setOnClickListener(this);
		next.setOnClickListener(this);
		gettime.setOnClickListener(this);
		diagnosis_tpdoctor.setOnClickListener(this);
		diagnosis_zjdoctor.setOnClickListener(this);
		diagnosis_zmdoctor.setOnClickListener(this);
		DisplayMetrics metric = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）
		System.out.println("--------------------"+width+"------------------"+height);
        // Screens narrower than 750 pixels get 12sp labels on the three type buttons; wider
        // screens keep the layout's size.
        if(width<750){
			diagnosis_zjdoctor.setTextSize(12);
			diagnosis_zmdoctor.setTextSize(12);
			diagnosis_tpdoctor.setTextSize(12);
		}
		// The register switch shows or hides the type group and rechecks the first type; either
		// branch sets appointment_type back to "1", so a type picked before hiding is not kept.
		register.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (register.isChecked()) {
					gendergroup.setVisibility(View.VISIBLE);
					diagnosis_tpdoctor.setChecked(true);
					appointment_type = "1";
				} else {
					gendergroup.setVisibility(View.GONE);
					appointment_type = "1";
				}
			}
		});
		// Passes handler so the pricing reply can come back as message 21 and fill desc_url and
		// the default patient.
		getPrice();
	}

	
	
	
	/**
	 * Codes 21 and 22 go to Diagnosis_Biz with the handler; only 21 has a case in handler, so
	 * anything else is dropped.
	 */
	private void getPrice() {// 获取价格
		Diagnosis_Biz.diagnosis_price(this,
				21,
				22, uid, handler);
	}

	/**
	 * Created during construction on the main thread, so it handles messages there and the parsing
	 * below may update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21: // 获取价格数据成功
				// The reply body is read from the "ok" entry of the message bundle; the boolean
				// result of getPriceData is not used.
				String doctornews = msg.getData().getString("ok");
				getPriceData(doctornews);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Unwraps the outer reply. Keys are walked in iteration order, and a "ret" of "1" returns
	 * false at once, so "data" is passed on only if it is reached first or ret has another value;
	 * malformed JSON also returns false.
	 */
	private boolean getPriceData(String doctornews) {
		System.out.println("价格++++++++++++++++++++" + doctornews);
		JSONObject c;
		try {
			c = new JSONObject(doctornews);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> iterator = c.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				String value = c.getString(key);
				if (key.equals("ret")) {
					System.out.println("ret = " + value);
					if (value.equals("1")) {
						return false;
					}
				}
				if (key.equals("data")) {
					priceData(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Second layer: keeps desc_url and hands the "default" object to getDefault; other keys are
	 * ignored, and malformed JSON returns false with nothing set.
	 */
	private boolean priceData(String doctornews) {
		System.out.println("url++++++++++++++++++++" + doctornews);
		JSONObject c;
		try {
			c = new JSONObject(doctornews);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> iterator = c.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				String value = c.getString(key);
				if (key.equals("desc_url")) {
					desc_url = value;
				}
				if(key.equals("default")){
					getDefault(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	/**
	 * Third layer, the default family member: a "user_name" key sets the patient label to 自己
	 * whatever its value, and "family_id" becomes peopleid, which stands until the family picker
	 * returns another.
	 */
	private boolean getDefault(String doctornews) {
		System.out.println("默认成员+++++++++++++++++"+doctornews);
		JSONObject c;
		try {
			c = new JSONObject(doctornews);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> iterator = c.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				String value = c.getString(key);	
				 if(key.equals("user_name")) {
					people.setText("自己");
				}
				key.equals("nick_name");
				if(key.equals("family_id")){
					peopleid=value;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	// 底部时间显示
	private void myTimePicker() {
		// Builds the date wheel inside a dialog; the field is only updated when the positive
		// button is pressed, and cancelling leaves gettime and day_time as they were.
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.picker_time, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain_Time(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = gettime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// If gettime holds a yyyy-MM-dd date the wheel opens on it; otherwise, for example while
		// the placeholder is shown, it opens on today.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to initDateTimePicker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// getTime ends in a two-character half-day label: 上午 gives day_time "1"
						// and any other ending gives "2".
						if (wheelMain
								.getTime()
								.substring(
										wheelMain.getTime().length() - 2,
										wheelMain.getTime().length())
								.equals("上午"))

						{
							day_time = "1";
						}

						else
						{
							day_time = "2";
						}

						// Drops those last two characters and trims, so a space before the label
						// disappears and gettime shows only the date part.
						gettime.setText(wheelMain
								.getTime()
								.substring(0,
										wheelMain.getTime().length() - 2)
								.toString().trim());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	/**
	 * Checks hospital, department and time in that order and reports only the first empty one,
	 * because the branches are else-if. The time counts as unset while gettime still shows the
	 * diagnosis_gettime string. When all three are set, both switches become "1" or "0" and every
	 * value goes on as a string extra.
	 */
	public void nextpage() {
		StringBuffer sb = new StringBuffer();
		if (gethospital.getText().toString().equals("")) {
			sb.append("请选择就诊医院");
		} else if (getdepartment.getText().toString().equals("")) {
			sb.append("请选择就诊科室");
		} else if (gettime.getText().toString()
				.equals(getString(R.string.diagnosis_gettime))) {
			sb.append("请选择就诊时间");
		}
		if (sb.length() != 0) {
			Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT).show();
		} else {
			System.out.println("else");
			Intent intent = new Intent();
			String make_appointment;
			// Registration on sends make_appointment "1", off sends "0"; the escort switch below
			// maps the same way into diagnosis_on.
			if (register.isChecked()) {
				make_appointment = "1";
			} else {
				make_appointment = "0";
			}
			String diagnosis_on;
			if (peizhen.isChecked()) {
				diagnosis_on = "1";
			} else {
				diagnosis_on = "0";
			}
			intent.putExtra("hospital_id", hospitalid);
			intent.putExtra("family_id", peopleid);
			intent.putExtra("department_id", departmentid);
			intent.putExtra("make_appointment", make_appointment);
			intent.putExtra("diagnosis_time", gettime.getText().toString());
			intent.putExtra("appointment_type", appointment_type);
			intent.putExtra("diagnosis_on", diagnosis_on);
			intent.putExtra("day_time", day_time);
			intent.setClass(this, Activity_Diagnosis_Doctor.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		// One intent serves whichever branch starts a screen; it is unused by the branches that do
		// not.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.getpeople:
			intent.setClass(this, Activity_Family.class);
			startActivityForResult(intent, peopleback);
			break;
		case R.id.hospital_layout: // 就诊医院
			intent.setClass(this, Activity_Diagnosis_AllHospital.class);
			startActivityForResult(intent, hospitalback);
			break;
		case R.id.department_layout: // 科室
			intent.setClass(this, Activity_Diagnosis_AllDepartment.class);
			startActivityForResult(intent, departmentback);
			break;
		case R.id.gettime: // 预约时间
			myTimePicker();
			break;
		case R.id.next:
			nextpage();
			break;
		case R.id.left_button: // 点击返回
			finish();
			break;
		// Each type button overwrites appointment_type, and the register listener resets it to "1"
		// whenever the switch changes.
		case R.id.diagnosis_tpdoctor: // 学诊类型
			appointment_type = "1";
			break;
		case R.id.diagnosis_zjdoctor: // 学诊类型
			appointment_type = "2";
			break;
		case R.id.diagnosis_zmdoctor: // 学诊类型
			appointment_type = "3";
			break;
		case R.id.customer_consultant://小E顾问
			intent.setClass(this, Activity_Diagnosis_CustomerConsultant.class);
			// desc_url is null here if the pricing reply has not been parsed yet.
			intent.putExtra("url", desc_url);
			startActivityForResult(intent, customerConsultantback);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent content) {// 界面回退时值信息传递
		super.onActivityResult(requestCode, resultCode, content);
		// A selection comes back as 2 (family), 88 (hospital) or 77 (department); any other code
		// leaves the fields as they were.
		if (resultCode == 2 || resultCode == 88 || resultCode == 77) {
			if (requestCode == hospitalback) {
				String hospitalname = content.getStringExtra("hospitalname");
				// Splits a name before its last "(" onto a new line: "Central (East)" becomes
				// "Central " and "(East)" on the next line.
				if (hospitalname.lastIndexOf("(") >= 0) {// 换行
					hospitalname = hospitalname.substring(0,
							hospitalname.lastIndexOf("("))
							+ "\n"
							+ hospitalname.substring(hospitalname
									.lastIndexOf("("));
				}
				gethospital.setText(hospitalname);
				hospitalid = content.getStringExtra("hospitalid");
			}
			if (requestCode == peopleback) {
				// The family picker sets both the label and peopleid, replacing the default taken
				// from the pricing reply.
				people.setText(content.getStringExtra("relationship"));
				peopleid = content.getStringExtra("peopleid");
			}
			if (requestCode == departmentback) {
				getdepartment.setText(content.getStringExtra("departmentname"));
				departmentid = content.getStringExtra("departmentid");
			}
		}
	}

}
