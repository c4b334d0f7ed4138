/*
 * Shows the order confirmation screen for an accompanied hospital visit and submits the order as
 * soon as the screen opens. onCreate reads the login uid from shared preferences, copies the order
 * details from the launching intent, fills the views, then calls Diagnosis_Biz.submitService with
 * the handler hand. The reply fills orderId, orderNO and price. Choosing a discount returns
 * through onActivityResult and lowers price, and the two payment icons set isPay. The pay button
 * forwards price, isPay and the order ids to PayActivity. The intent, the server reply and the
 * discount step all write price, and the last write wins.
 */
package com.ixrazo.gardedor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderServiceIsokActivity extends BaseActivity {
	//控件
	TextView serviceType;//服务类型
	TextView userName;
	TextView hospital;
	TextView department;
	TextView time;
	TextView carService;
	TextView showDiscount;
	ImageView alipayBton;
	ImageView wechatBton;
	RelativeLayout submitLayout;
	TextView showMoney;
	ScrollView mScrollView;
	//订单参数
	String fid;
	String personName;
	String hospitalID;
	String hospitalName;
	String departmnetID;
	String departmentName;
	String appointment_time;
	String mobile;
	String car_on;
	String price;
	String discountString;
	String orderNO;
	String orderId;
	//uid
	String uid;
	boolean isLogin;
	//判断支付方式
	String isPay = "1";//「1:支付宝 2:微信」
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * setContentView must run first because every later step looks up views. initUID and
	 * initIntent must run before the submission in initData, which sends uid and the intent
	 * fields.
	 */
	private void init(){
		setContentView(R.layout.activity_order_service_isok);
		mScrollView = (ScrollView) findViewById(R.id.order_isok_scrollview);
		initTitle();
		initUID();
		initIntent();
	}

	/**
	 * Every extra is read as a string, so a missing extra leaves its field null and its label
	 * shows the text "null". total_amount only seeds price until the server reply replaces it.
	 */
	private void initIntent() {
		if(getIntent() != null){
			Intent intent = getIntent();
			
			fid = intent.getStringExtra("family_id");
			personName = intent.getStringExtra("person_name");
			hospitalID = intent.getStringExtra("hospital_id");
			hospitalName = intent.getStringExtra("hospital_name");
			departmnetID = intent.getStringExtra("department_id");
			departmentName = intent.getStringExtra("department_name");
			appointment_time = intent.getStringExtra("appointment_time");
			mobile = intent.getStringExtra("mobile");
			car_on = intent.getStringExtra("car_on");
			price = intent.getStringExtra("total_amount");
		}
		Log.d("TAG", "fid:=:"+fid+" hid:=:"+hospitalID+"dpartid:=:"+departmnetID+"app:=:"+appointment_time+" mobile:=:"+mobile+"car_on:=:"+car_on);
		initItem();
		initData();
	}

	/**
	 * The discount row gets a click listener but is not kept as a field. The labels are filled
	 * from the intent values, so those must already have been read.
	 */
	private void initItem() {
		//控件初始化
		serviceType =(TextView) findViewById(R.id.order_isok_order_type);
		userName =(TextView) findViewById(R.id.order_isok_order_name);
		hospital =(TextView) findViewById(R.id.order_isok_order_hospital);
		department =(TextView) findViewById(R.id.order_isok_order_part);
		time =(TextView) findViewById(R.id.order_isok_order_time);
		carService =(TextView) findViewById(R.id.order_isok_doctor_order_time);
		showDiscount =(TextView) findViewById(R.id.show_discount);
		RelativeLayout discount =(RelativeLayout) findViewById(R.id.order_isok_discount);
		alipayBton = (ImageView) findViewById(R.id.order_isok_alipay_btonpay);
		wechatBton = (ImageView) findViewById(R.id.order_isok_wechat_btonpay);
		submitLayout = (RelativeLayout) findViewById(R.id.cost_pay);
		showMoney = (TextView) findViewById(R.id.order_register_cost);
		//设置点击事件
		discount.setOnClickListener(listener);
		alipayBton.setOnClickListener(listener);
		wechatBton.setOnClickListener(listener);
		submitLayout.setOnClickListener(listener);
		//数据初始化
		userName.setText("姓名："+personName);
		hospital.setText("所属医院："+hospitalName);
		department.setText("所属科室："+departmentName);
		time.setText("就诊日期："+appointment_time);
		// Only the exact string "1" counts as chosen; null or any other value is shown as not
		// used.
		if("1".equals(car_on)){
			carService.setText("专车服务：已选定");
		}else{
			carService.setText("专车服务：未使用");
		}
		showMoney.setText("服务费用："+price+"元/次");
	}
	
	/**
	 * Draws the tapped icon as pressed and the other as normal; ids other than 1 and 2 change
	 * nothing.
	 */
	private void changeBtonBg(int id){
		switch (id) {
		case 1:
			alipayBton.setImageResource(R.drawable.zhifu_pressed);
			wechatBton.setImageResource(R.drawable.zhifu_normal);
			break;
		case 2:
			wechatBton.setImageResource(R.drawable.zhifu_pressed);
			alipayBton.setImageResource(R.drawable.zhifu_normal);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The appointment date is sent as whole seconds since the epoch. The yyyy-MM-dd text is parsed
	 * as midnight in the device's default time zone, and the milliseconds are divided by 1000. If
	 * the text does not match the pattern, the parse error is only printed and 0 is sent.
	 */
	private void initData() {
		MyProgressDialog.show(this, "正在加载...", false, false);
		//进行提交操作
		Long timestamp = 0l;
		try {
			SimpleDateFormat simleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = simleDateFormat.parse(appointment_time);
			timestamp = date.getTime() / 1000L;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 39 and 40 are the what values the handler below switches on, for the reply and for the
		// failure.
		Diagnosis_Biz.submitService(this, 39, 40, fid, hospitalID, departmnetID, timestamp+"", mobile, car_on, uid, hand);
	}
	
	/**
	 * Created without a looper argument while the activity is constructed, so it runs on the main
	 * thread and can update views directly.
	 */
	Handler hand = new Handler(){
   		public void handleMessage(Message msg) {
   			switch (msg.what) {
			case 39:
				Log.d("TAG", "service:=:"+msg.getData().getString("ok"));
				analysisOrderinfo(msg.getData().getString("ok"));
				break;
			case 40:
				MyProgressDialog.stop();
				Toast.makeText(OrderServiceIsokActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
   		};
   	};
   	
   	/**
   	 * Only a ret of "0" counts as success. In that case order_id, order_no and total_amount are
   	 * read from data, and optString turns any absent key into an empty string. The progress dialog
   	 * is stopped on every path, including malformed JSON.
   	 */
   	protected void analysisOrderinfo(String info){
   		try{
   			JSONObject jsonObject = new JSONObject(info);
   			if("0".equals(jsonObject.optString("ret"))){
   				JSONObject data = jsonObject.optJSONObject("data");
   				orderId = data.optString("order_id");
   				orderNO = data.optString("order_no");
   				price = data.optString("total_amount");
   				showMoney.setText("服务费用："+price+"元/次");
   			}else{
   				Toast.makeText(this, "订单提交失败", Toast.LENGTH_SHORT).show();
   			}
   		} catch(JSONException e){
   			e.printStackTrace();
   			Toast.makeText(this, "订单提交失败", Toast.LENGTH_SHORT).show();
   		}
   		MyProgressDialog.stop();
   	}
   	
   	@Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		super.onActivityResult(requestCode, resultCode, data);
   		// Only result code 66 applies a discount. The amount is subtracted from the current price
   		// and stored back as the double's text, so price "50" with amount "10" becomes "40.0".
   		// That text is what the pay button then sends.
   		if(resultCode == 66){
   			discountString = data.getExtras().getString("amount");
   			showDiscount.setText("可用诊疗金"+discountString+" 元");
   			double nowPrice = Double.parseDouble(price)-Double.parseDouble(discountString);
   			price = nowPrice+"";
   			showMoney.setText("服务费用："+nowPrice+"元/次");
   		}
   	}
   	
	/**
	 * Reads the same hx_info preferences as PayActivity; uid defaults to an empty string when the
	 * key is absent.
	 */
	private void initUID(){
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"hx_info", MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}
	
	private void initTitle(){
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_bar_middle);
		title.setText("确认订单");
	}
	
   	View.OnClickListener listener = new View.OnClickListener() {
   		public void onClick(View view) {
   			Intent intent;
   			switch (view.getId()) {
   			case R.id.order_isok_discount:
   				intent = new Intent();
   				intent.setClass(OrderServiceIsokActivity.this, DiscountListActivity.class);
   				intent.putExtra("order_id", orderId);
   				startActivityForResult(intent, 100);
   				break;
				
			case R.id.order_isok_alipay_btonpay:
				isPay = "1";
				changeBtonBg(1);
				break;
			case R.id.order_isok_wechat_btonpay:
				isPay = "2";
				changeBtonBg(2);
				break;
				
			case R.id.cost_pay:
				// orderId stays empty until analysisOrderinfo gets a successful reply, so paying
				// is refused until the order exists on the server.
				if(TextUtils.isEmpty(orderId)){
					Toast.makeText(OrderServiceIsokActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
					break;
				}
				intent = new Intent(OrderServiceIsokActivity.this, PayActivity.class);
				intent.putExtra("isPay", isPay);
				intent.putExtra("PRICE", price);
				// serviceName "2" makes PayActivity show the accompanied-visit fee label and send
				// 2 as obj_id after success.
				intent.putExtra("serviceName", "2");
				intent.putExtra("order_id", orderId);
				intent.putExtra("order_no", orderNO);
				startActivity(intent);
				break;

			default:
				break;
			}
   		}
	};
   		
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Closes any progress dialog still showing each time the screen comes back to the
		// foreground.
		MyProgressDialog.stop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
   		
}
