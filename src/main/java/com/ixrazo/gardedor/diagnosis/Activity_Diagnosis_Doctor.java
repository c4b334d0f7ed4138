/*
 * Collects optional car pickup and lodging choices for an appointment whose details arrive in the
 * starting Intent, checks them and submits the whole order through Diagnosis_Biz.appointment. The
 * request values live in String fields: getValue fills the appointment fields in onCreate, while
 * the counters, the two picker dialogs and appointment() fill the rest. The reply comes back to
 * handler as message 15, 16 or -1. For message 15, parseData checks ret and hands the data object
 * to data(). data() then opens the order details screen and closes both this screen and the people
 * screen.
 */
package com.ixrazo.gardedor.diagnosis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.citypicker.WheelMain_City;
import com.my.switchbutton.UISwitchButton;
import com.my.timepicker.JudgeDate;
import com.my.timepicker.ScreenInfo;
import com.my.timepicker.WheelMain_Time;
import com.ixrazo.gardedor.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约接送车与住宿信息，并提交订单
 */
public class Activity_Diagnosis_Doctor extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private TextView title,left_button;
	private UISwitchButton car,stay;//勾选开关,接送，住宿
	private Button agree;//提交
	private TextView peopleplus,getpeoplenumber,peopleminus;//入住人数
	private TextView dayplus,getdays,dayminus;//住宿天数
	private TextView getaddr,getcar_time;//上下车地点，接送时间
	private WheelMain_Time timeWheelMain;
	private WheelMain_City cityWheelMain;
	private EditText min;//最低价格
	private EditText max;//最高价格
	private EditText getdescription;//备注
	private RelativeLayout cartime_layout,price_layout,peoplenum_layout,days_layout;
	/**
	 * Used only to test whether the pickup time text parses as a date, so the time wheel can start
	 * from it.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private String order_id;//订单ID
	//请求参数
	private String family_id;//就诊人
	private String hospital_id;//医院ID
	private String department_id;//科别ID
	private String make_appointment;//预约类型
	private String appointment_type;//挂号类型
	private String diagnosis_time;//就诊时间
	private String day_time;
	/**
	 * Replaced in getValue by the Intent extra, which becomes null if the extra is absent.
	 */
	private String diagnosis_on = "1";
	/**
	 * Holds "" until appointment() sets it to "1" or "0" from the switch, just before submitting.
	 */
	private String car_on = "";//是否要接送车
	/**
	 * Sent as is with the request; the people counters change stay_num, not this field.
	 */
	private String person_num = "1";//接送车人数
	/**
	 * Set by the time picker dialog and reset to "" when the car switch is off at submit time.
	 */
	private String appointment_time = "";//接送车时间
	private String appointment_addr = "";//车地址
	private String stay_on = "";//是否要住宿 1是，0否
	private String stay_price_start = "";//住宿最低价格
	private String stay_price_end = "";//住宿最高价格
	/**
	 * Kept as a decimal string and parsed again on every step of the counters.
	 */
	private String stay_num = "1";//入住人数
	private String stay_days = "1";//住宿天数
	private String memo = "";//备注

	private String uid;

	//解析提交订单后的返回信息
		private  boolean parseData(String text){
			System.out.println("parseData====="+"提交订单，返回信息"+text);
			JSONObject jsonObject;
			boolean rel=true;
			try {
				jsonObject = new JSONObject(text);
			}catch (JSONException e1) {
				e1.printStackTrace();
				return false;
			}
			Iterator iterator = jsonObject.keys();//遍历所有的key进行比较

			while(iterator.hasNext()){//一个个key进行比较
				String key = (String) iterator.next();
				String value="";
				try {
					value = jsonObject.getString(key);
					if(key.equals("ret")) {
						System.out.println("ret = "+value);
						// Returns at once, so keys that come later in iteration are skipped; the
						// handler then shows the failure toast.
						if(value.equals("1")){
							return  false;//返回错误信息
						}
					}
					if(key.equals("data")) {
						data(value);
					}
				}catch (JSONException e) {
					e.printStackTrace();
					rel=false;
					break;
				}
			}

			return rel;
		}
		
		//获取data中的订单信息
		private boolean data(String text){
			JSONObject jsonObject = null;
			boolean rel =true;
			try {
				jsonObject = new JSONObject(text);
			}catch (JSONException e1) {
				e1.printStackTrace();
				return false;
			}
			Iterator iterator = jsonObject.keys();//遍历所有的key进行比较
			while(iterator.hasNext()){//一个个key进行比较
				String key = (String) iterator.next();
				
				String value="";
				
				try {
					value = jsonObject.getString(key);
					
					if(key.equals("order_id")){
						order_id=value;//跳转到订单详情页面
						Intent intent = new Intent(this, Activity_Diagnosis_Order_Details.class);
						intent.putExtra("isPay", "1");
						intent.putExtra("order_id", order_id);
						startActivity(intent);
						Activity_Diagnosis_People.intofance.finish();
						finish();
					}
				}catch (JSONException e) {
					e.printStackTrace();
					rel=false;
					break;
				}
			}
			return rel;
		}
		
	
		/**
		 *  接收服务器返回的数据
		 */

		 	private Handler handler = new Handler(){
				// The codes match the 15 and 16 passed to Diagnosis_Biz.appointment. Code 15
				// carries the reply text under "ok", and a toast shows only when parsing fails.
				// Codes 16 and -1 always show the failure toast.
				public void handleMessage(Message msg){
					switch(msg.what){
						case 15://提交预约信息后的返回数据
							if (!parseData(msg.getData().getString("ok"))) {
								Toast.makeText(Activity_Diagnosis_Doctor.this, "订单提交失败", Toast.LENGTH_LONG).show();
							}
							break;
						case 16:
						case -1:
							Toast.makeText(Activity_Diagnosis_Doctor.this, "订单提交失败", Toast.LENGTH_LONG).show();
							break;
						
					}
				}
			};

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps the keyboard closed when the screen opens, even though it contains text
			// fields.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			setContentView(R.layout.acticity_diagnosis_doctor);

			// uid comes from the "hx_info" preferences and is "" when none is stored; it is sent
			// with the order.
			SharedPreferences sp = getSharedPreferences("hx_info", Context.MODE_PRIVATE);

			uid = sp.getString("uid", "");

			//设置标题
			title = (TextView) findViewById(R.id.title);
			left_button =(TextView) findViewById(R.id.left_button) ;

			agree = (Button) findViewById(R.id.agree);
			//车相关
			getcar_time = (TextView) findViewById(R.id.getcar_time);
			//人数相关
			peopleplus = (TextView) findViewById(R.id.peopleplus);
			getpeoplenumber = (TextView) findViewById(R.id.getpeoplenumber);
			peopleminus = (TextView) findViewById(R.id.peopleminus);
			//天数相关
			dayplus = (TextView) findViewById(R.id.dayplus);
			getdays = (TextView) findViewById(R.id.getdays);
			dayminus = (TextView) findViewById(R.id.dayminus);
			getaddr = (TextView) findViewById(R.id.getaddr);

			car = (UISwitchButton) findViewById(R.id.car);
			cartime_layout = (RelativeLayout) findViewById(R.id.cartime_layout);
			price_layout = (RelativeLayout) findViewById(R.id.price_layout);
			peoplenum_layout = (RelativeLayout) findViewById(R.id.peoplenum_layout);
			days_layout = (RelativeLayout) findViewById(R.id.days_layout);
			stay = (UISwitchButton) findViewById(R.id.stay);

			min = (EditText) findViewById(R.id.min);
			max = (EditText) findViewById(R.id.max);
			getdescription = (EditText) findViewById(R.id.getdescription);


			title.setText(R.string.diagnosis_car_title);
			left_button.setBackgroundResource(R.drawable.title_back);
			peopleplus.setOnClickListener(this);
			peopleminus.setOnClickListener(this);
			dayplus.setOnClickListener(this);
			dayminus.setOnClickListener(this);
			left_button.setOnClickListener(this);
			agree.setOnClickListener(this);

			getcar_time.setOnClickListener(this);

			getaddr.setOnClickListener(this);

			// Both switches share one listener, which recomputes the visibility of both sections.
			car.setOnCheckedChangeListener(this);
			stay.setOnCheckedChangeListener(this);

			// getIntent().getExtras() must not be null here, or getValue throws.
			getValue();
		}


	//天数
	public void stay_days(String direct){
		if(direct.equals("-")){
			if(Integer.valueOf(stay_days)>=2){
				stay_days = String.valueOf((Integer.valueOf(stay_days)-1));
			}
		}else if(direct.equals("+")){
			stay_days = String.valueOf((Integer.valueOf(stay_days)+1));
		}
		getdays.setText(stay_days);
	}
	//人数
	public void stay_num(String direct){
		if(direct.equals("-")){
			   if(Integer.valueOf(stay_num)>=2)
				stay_num = String.valueOf((Integer.valueOf(stay_num)-1));
		}else if(direct.equals("+")){
			stay_num = String.valueOf((Integer.valueOf(stay_num)+1));
		}

		getpeoplenumber.setText(stay_num);
	}

	//接收前一个Activity传值
	
	public void getValue(){
		Intent intent = getIntent();
		family_id =intent.getExtras().getString("family_id");
		hospital_id =intent.getExtras().getString("hospital_id");
		department_id =intent.getExtras().getString("department_id");
		make_appointment =intent.getExtras().getString("make_appointment");
		appointment_type =intent.getExtras().getString("appointment_type");
		diagnosis_time =intent.getExtras().getString("diagnosis_time");
		day_time =intent.getExtras().getString("day_time");
		diagnosis_on =intent.getExtras().getString("diagnosis_on"); 
	}
	

	//选择车子预约时间
	private void myTimePicker(){
	    View timepickerview=LayoutInflater.from(this).inflate(R.layout.picker_time, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		timeWheelMain = new WheelMain_Time(timepickerview, true);
		timeWheelMain.screenheight= screenInfo.getHeight();
		String time = getcar_time.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if(JudgeDate.isDate(time, "yyyy-MM-dd")){
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so it is passed to the wheel as is.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		timeWheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this)
		.setTitle("选择时间")
		.setView(timepickerview)
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getcar_time.setText(timeWheelMain.getTime());
				//去掉末尾两位
				appointment_time= timeWheelMain.getTime().substring(0, timeWheelMain.getTime().length()-2).toString().trim();
				System.out.println("---------------aaaaaaaa---------------"+ appointment_time);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	//判断填写内容是否合理
      public void appointment(){
    	  StringBuffer sb = new StringBuffer();
      
    	  //最低价格
    	  stay_price_start =min.getText().toString().trim();
    	  //最高价格
    	  stay_price_end = max.getText().toString().trim();
    	  //备注
    	  memo =getdescription.getText().toString().trim();
    	  //判断车
    	  if(car.isChecked()==true){
    		  car_on="1";
    		  if(getcar_time.getText().toString().equals(getString(R.string.diagnosis_car_time_button))){
    			  
    			  sb.append("请填写接送时间");
    			  
    		  }
    	  }else{
    		car_on ="0";
    		// appointment_addr is not cleared here, so an address picked earlier is still sent
    		// with car_on "0".
    		appointment_time="";
    	  }
    	  //判断住
    	  if(stay.isChecked()==true){
    		  stay_on="1";
    		  if(stay_price_start.length()==0||stay_price_end.length()==0){
    			  sb.append("请填写房间价格区间");
    		  }
    	  }else{
    		  stay_on="0";
  
      	  }
    	  //判断备注
    	  if(memo.length()==0){
    		  memo="";
    	  }
    	  if(sb.length()!=0){
    		  Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
    	  }else{
    		  System.out.println("------------diagnosis_time----------"+diagnosis_time);
    		  System.out.println("------------appointment_time----------"+appointment_time);
    		  // Codes 15 and 16 are the message codes handler switches on for the reply.
    		  Diagnosis_Biz.appointment(this, family_id, hospital_id, department_id, make_appointment, appointment_type,
    				  diagnosis_time, car_on, person_num, appointment_time, appointment_addr, stay_on,
    				  stay_price_start, stay_price_end, stay_num, stay_days, memo,diagnosis_on,uid,day_time, 15, 16, handler);
    	  }
      }
      
      
      //选择地址
      private void myCityPicker(){
  		AlertDialog timePickerDialog;
  	    View timepickerview=LayoutInflater.from(this).inflate(R.layout.picker_city,null);
  	    final EditText addr = (EditText) timepickerview.findViewById(R.id.addr);
  	    Button no = (Button)timepickerview.findViewById(R.id.no);
  	    Button ok = (Button) timepickerview.findViewById(R.id.ok);

  		cityWheelMain = new WheelMain_City(timepickerview,this);
  		 
  		timePickerDialog = new AlertDialog.Builder(this)
  		.setTitle("选择地址")
  		.setView(timepickerview)
  		.show();
  		final AlertDialog alertDialog = timePickerDialog;
  		no.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				alertDialog.dismiss();
  			}
  		});
  		ok.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				if(addr.getText().length()!=0&&addr!=null){
  					alertDialog.dismiss();
  					// Joins the wheel's value and the trimmed detail text with no separator
  					// between them.
  					appointment_addr = cityWheelMain.getValue()+addr.getText().toString().trim();
  					getaddr.setText(appointment_addr);
  				}else {
  					Toast.makeText(Activity_Diagnosis_Doctor.this, "请填写详细地址", Toast.LENGTH_LONG).show();
  				}
  			}
  		});

      }
      
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.agree:
			//提交
			appointment();
			break;
		case R.id.getcar_time:
			myTimePicker();
			break;
		case R.id.peopleplus:
			stay_num("+");
			break;
		case R.id.peopleminus:
			stay_num("-");
			break;
		case R.id.dayplus:
			stay_days("+");
			break;
		case R.id.dayminus:
			stay_days("-");
			break;
		case R.id.getaddr:
			myCityPicker();
			break;
		case R.id.left_button:
			finish();
			break;
			
		}
	
	}

	private void nextpage(){

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(car.isChecked()==false){
			cartime_layout.setVisibility(View.GONE);
		}else{
			cartime_layout.setVisibility(View.VISIBLE);
		}
		if(stay.isChecked()==false){
			price_layout.setVisibility(View.GONE);
			peoplenum_layout.setVisibility(View.GONE);
			days_layout.setVisibility(View.GONE);
		}else{
			price_layout.setVisibility(View.VISIBLE);
			peoplenum_layout.setVisibility(View.VISIBLE);
			days_layout.setVisibility(View.VISIBLE);
		}
	}


}
