/*
 * Confirms an appointment order and hands it to payment. init reads the stored uid and then the
 * booking fields from the intent, and initIntent at once submits the order through Diagnosis_Biz.
 * The reply arrives in hand with what 39, and analysisDataPay stores the order id, order number,
 * total amount and a fee display state. The rest of init fills the order summary and connects the
 * coupon row, both pay-method buttons and the submit row to the shared listener. A chosen coupon
 * comes back through onActivityResult and lowers total_amount. Submitting opens PayActivity with
 * the chosen method and current amount, but only while the agreement box is checked.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成订单，并进行支付
 * 
 */
@SuppressLint("HandlerLeak") public class OrderIsokActivity extends BaseActivity {

	// 就诊人的名称
	String user_name;
	// 就诊人的ID
	String family_id;
	// 医院的ID
	String hospital_id;
	// 医院名称
	String hospital_name;
	// 科室的ID
	String department_id;
	// 科室名称
	String department_name;
	/**
	 * initOrderInfo turns codes 1 to 4 into a label; any other value leaves the label text from
	 * the layout.
	 */
	String appointment_type;//1普通号，2专家号，3特需专家号，4指定专家号
	// 预约日期
	String appointment_time;
	// 上下午
	String day_time;
	// 时段编号：1上午，2下午，3晚上
	String day_time_ID;
	/**
	 * Read from the intent and only logged; the amount shown and paid comes from total_amount in
	 * the server reply.
	 */
	String price;
	// 医生,有可能为空
	DepartmentDoctorBean departmentDoctorBean;
	// 联系方式
	String mobile;
	// 提交后服务器给的订单号
	String order_id;

	/**
	 * 上传参数后解析数据，并构建新的页面
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String ok = bundle.getString("ok");
			switch (msg.what) {
			// 39 matches the success code given to submitOrder; 40 and any other code fall to
			// default.
			case 39:
				analysisDataPay(ok);// 解析订单支付信息
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 服务费
	 */
	TextView showPay;
	ScrollView mScrollView;

	/**
	 * 优惠
	 */
	TextView showDiscount;

	/**
	 * 选择支付方式
	 */
	ImageView alipayBton;
	ImageView wechatBton;
	
	/**
	 * Stays "" until a reply with ret "0" arrives, and "" matches no display branch, so showPay
	 * keeps its layout visibility.
	 */
	String show_state = "";
	String content = "";
	String uid;
	boolean isLogin;
	ProgressBar mProgressBar;
	/**
	 * Used only to post the scroll-to-bottom after the agreement box is checked.
	 */
	Handler handle = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 根据服务器返回的数据 解析显示界面
	 * 
	 * @param string
	 */
	protected void analysisDataPay(String string) {
		try {
			String sub_json = string;
			Log.d("TAG", "sub_json::::" + sub_json);

			JSONObject object = new JSONObject(sub_json);
			// Only a ret of "0" updates the order fields; otherwise they keep their earlier
			// values, which are null before the first successful reply.
			if ("0".equals(object.optString("ret"))) {
				JSONObject obj = object.optJSONObject("data");
				order_id = obj.optString("order_id");
				order_no = obj.optString("order_no");
				total_amount = obj.optString("total_amount");

				show_state = obj.optString("show_status");
				content = obj.optString("content");// 提示语
			}

			// 0显示费用，1隐藏费用并弹出提醒，2隐藏费用
			if ("0".equals(show_state)) {
				showPay.setVisibility(View.VISIBLE);
				showPay.setText("服务费用：" + total_amount + "元/次");
			} else if ("1".equals(show_state)) {
				showPay.setVisibility(View.GONE);
				showWarning();
			} else if ("2".equals(show_state)) {
				showPay.setVisibility(View.GONE);
			}
			
			mProgressBar.setVisibility(View.GONE);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 弹出警告对话框
	 */
	private void showWarning() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		// The negative button only dismisses, leaving the user here with the fee hidden; the
		// positive button also finishes the activity.
		builder.setTitle("温馨提醒").setNegativeButton("立即购买", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("再等等", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}

	// 这里是可以改变的：1是支付宝，2是微信
	String isPay = "1";

	/**
	 * 传递参数，进行支付
	 */
	private void go2PayActivity() {
		// total_amount is the server amount, lowered by any coupon applied in onActivityResult;
		// isPay is "1" or "2" as last set by the pay buttons.
		Intent it = new Intent(this, PayActivity.class);
		// 支付类型
		it.putExtra("isPay", isPay);
		// 金额
		it.putExtra("PRICE", total_amount);
		// 服务名称
		it.putExtra("serviceName", "1");
		// 返回的订单ID
		it.putExtra("order_id", order_id);
		// 返回的订单编号
		it.putExtra("order_no", order_no);
		startActivity(it);
	}
	
	// 返回的订单编号
	String order_no;
	// 付费价格
	String total_amount;
	// 点击事件
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the submit row, the coupon row and both pay buttons, branching
			// on the clicked view's id.
			switch (v.getId()) {
			case R.id.cost_pay:// 用户点击提交订单
				// Payment goes ahead only after the terms checkbox is ticked; otherwise a toast
				// asks the user to confirm.
				if (mAgreeCheckBox.isChecked()) {
					go2PayActivity();// 支付
				} else {
					Toast.makeText(OrderIsokActivity.this, "请确定易康服务说明", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.order_isok_discount:// 点击 抵用券
				Intent it = new Intent(OrderIsokActivity.this, DiscountListActivity.class);
				Log.d("TAG", "ORDERID:=:" + order_id);
				it.putExtra("order_id", order_id);
				// onActivityResult tests only the result code 66, not this request code 100.
				startActivityForResult(it, 100);
				break;

			// 点击支付宝支付
			case R.id.order_isok_alipay_btonpay:
				// isPay and the highlighted button change together, so the image always shows the
				// method that will be sent.
				isPay = "1";
				// 改变按钮的背景图片
				changeBtonBg(1);
				break;

			// 点击微信支付
			case R.id.order_isok_wechat_btonpay:
				isPay = "2";
				// 改变按钮的背景图片
				changeBtonBg(2);
				break;

			default:
				break;
			}
		}
	};

	private void init() {
		setContentView(R.layout.activity_order_isok);
		mScrollView = (ScrollView) findViewById(R.id.order_isok_scrollview);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbarekang);
		mProgressBar.setVisibility(View.VISIBLE);
		
		initTitle();
		// Must run before initIntent, because submitOrder, called at the end of initIntent, sends
		// uid.
		initUID();
		// 从上一个页面传递过来的数据
		initIntent();
		// 显示订单的具体信息
		initOrderInfo();
		// 设置抵用券的手势
		initDiscount();
		// 选择支付方式
		initPayType();
		// 是否同意易康的服务条款
		initAgree();
	}

	/**
	 * 上一个界面传递过来的intent
	 */
	private void initIntent() {
		Intent it = getIntent();
		user_name = it.getStringExtra("user_name");
		family_id = it.getStringExtra("family_id");
		hospital_id = it.getStringExtra("hospital_id");
		hospital_name = it.getStringExtra("hospital_name");
		department_id = it.getStringExtra("department_id");
		department_name = it.getStringExtra("department_name");
		appointment_type = it.getStringExtra("appointment_type");
		price = it.getStringExtra("price");
		appointment_time = it.getStringExtra("appointment_time");
		day_time = it.getStringExtra("day_time");
		// Maps the day-part text to slot ids 1 to 3; any other text leaves day_time_ID null, and
		// that null is sent with the order.
		if("上午".equals(day_time)) {
			day_time_ID = "1";
		} else if("下午".equals(day_time))  {
			day_time_ID = "2";
		} else if("晚上".equals(day_time)) {
			day_time_ID = "3";
		}
		// The doctor is optional; null means no specific doctor was chosen, which changes both the
		// summary and the submitted doctor id.
		departmentDoctorBean = (DepartmentDoctorBean) it.getSerializableExtra("doctor");
		mobile = it.getStringExtra("mobile");
		Log.d("TAG", "info:=:family_id:" + family_id + " hospital_id:" + hospital_id + " department_id:" + department_id
				+ " appointment_type:" + appointment_type + " appointment_time:" + appointment_time + " departmentDoctorBean:"
				+ departmentDoctorBean + " price:" + price);

		RelativeLayout submit = (RelativeLayout) findViewById(R.id.cost_pay);
		showPay = (TextView) findViewById(R.id.order_register_cost);
		submit.setOnClickListener(listener);

		// 提交订单，返回服务费用
		submitOrder();
	}

	/**
	 * 显示订单的具体信息
	 */
	private void initOrderInfo() {
		ImageView hospitalIcon = (ImageView) findViewById(R.id.order_isok_hospital_img);
		TextView orderType = (TextView) findViewById(R.id.order_isok_order_type);
		TextView userName = (TextView) findViewById(R.id.order_isok_order_name);
		TextView hospitalName = (TextView) findViewById(R.id.order_isok_order_hospital);
		TextView partName = (TextView) findViewById(R.id.order_isok_order_part);
		TextView doctorName = (TextView) findViewById(R.id.order_isok_order_doctor_name);
		TextView orderTime = (TextView) findViewById(R.id.order_isok_order_time);
		
		if ("1".equals(appointment_type)) {
			orderType.setText("挂号类型：普通号");
		} else if ("2".equals(appointment_type)) {
			orderType.setText("挂号类型：专家号");
		} else if ("3".equals(appointment_type)) {
			orderType.setText("挂号类型：特需专家号");
		} else if ("4".equals(appointment_type)) {
			orderType.setText("挂号类型：指定专家号");
		}
		userName.setText("姓名：" + user_name);
		hospitalName.setText("所属医院：" + hospital_name);
		partName.setText("所属科室：" + department_name);
		orderTime.setText("预约时间：" + appointment_time);
		// With no doctor, the name row is hidden and the hospital image keeps whatever the layout
		// sets.
		if (departmentDoctorBean == null)
			doctorName.setVisibility(View.GONE);
		else {
			doctorName.setVisibility(View.VISIBLE);
			doctorName.setText("医生姓名：" + departmentDoctorBean.user_name);
			ImageLoader.getInstance().displayImage(departmentDoctorBean.avatar_file, hospitalIcon);
		}
	}

	/**
	 * 是否同意
	 */
	CheckBox mAgreeCheckBox;
	private void initAgree() {
		mAgreeCheckBox = (CheckBox) findViewById(R.id.order_isok_agree_checkbox);
		mAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					// Posting runs the scroll after the current change handling returns, then
					// jumps to the bottom of the ScrollView.
					handle.post(new Runnable() {
						@Override
						public void run() {
							mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		});
	}

	// 初始化UID
	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info", MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}
	
	// 点击支付方式的按钮
	private void initPayType() {
		alipayBton = (ImageView) findViewById(R.id.order_isok_alipay_btonpay);
		wechatBton = (ImageView) findViewById(R.id.order_isok_wechat_btonpay);
		alipayBton.setOnClickListener(listener);
		wechatBton.setOnClickListener(listener);
	}

	// 当付费的时候选择优惠券
	private void initDiscount() {
		RelativeLayout discount = (RelativeLayout) findViewById(R.id.order_isok_discount);
		discount.setOnClickListener(listener);
		showDiscount = (TextView) findViewById(R.id.show_discount);
	}

	/**
	 * 更改两个按钮的图片
	 */
	private void changeBtonBg(int id) {
		// 1 highlights the Alipay button and 2 the WeChat one, each resetting the other; any other
		// id changes nothing.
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
	 * 生成订单
	 */
	protected void submitOrder() { 
		// Stays 0 if appointment_time does not parse; otherwise it is seconds since the epoch at
		// local midnight of that day, since the pattern has no time part.
		long unixTimestamp = 0; 
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
		try {
			 d = format.parse(appointment_time);
			 unixTimestamp = d.getTime()/1000;
        } catch (ParseException e) {
           e.printStackTrace();
        } 

		
		// Four cases: doctor_id is sent only when a doctor exists, and hospital and department go
		// as "" when both are empty. For example, a null hospital_id with department_id "" counts
		// as empty for both, so both are sent as "".
		if (departmentDoctorBean == null) {
			Log.d("TAG", "departmentDoctorBean:==:" + departmentDoctorBean);
			if (TextUtils.isEmpty(hospital_id) && TextUtils.isEmpty(department_id)) {
				Diagnosis_Biz.submitOrder(this, 39, 40, family_id, "", "", appointment_type, unixTimestamp+"", null, mobile,day_time_ID, uid, hand);
			} else {
				Diagnosis_Biz.submitOrder(this, 39, 40, family_id, hospital_id, department_id, appointment_type, unixTimestamp+"", null,
						mobile, day_time_ID, uid, hand);
			}
		} else {
			Log.d("TAG", "departmentDoctorBean:=else=:" + departmentDoctorBean);
			if (TextUtils.isEmpty(hospital_id) && TextUtils.isEmpty(department_id)) {
				Diagnosis_Biz.submitOrder(this, 39, 40, family_id, "", "", appointment_type, unixTimestamp+"", departmentDoctorBean.doctor_id,
						mobile, day_time_ID, uid, hand);
			} else {
				Diagnosis_Biz.submitOrder(this, 39, 40, family_id, hospital_id, department_id, appointment_type, unixTimestamp+"",
						departmentDoctorBean.doctor_id, mobile, day_time_ID, uid, hand);
			}
		}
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
		TextView title = (TextView) findViewById(R.id.title_bar_middle);
		title.setText("确认订单");
	}

	/**
	 * 返回数据，使用优惠券
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 66 is applied; its "amount" extra is the coupon value shown and
		// subtracted.
		if(resultCode == 66) {
			String dis = data.getExtras().getString("amount");
			showDiscount.setText("可用诊疗金 "+dis + " 元");
			
			// With total_amount "30" and dis "10", nowPrice is 20.0, so total_amount becomes
			// "20.0" and that string is what PayActivity receives.
			double nowPrice = Double.parseDouble(total_amount)-Double.parseDouble(dis); 
			total_amount = nowPrice+"";
			showPay.setText("服务费用：" + nowPrice + "元/次");
		}
	}
	
	/**
	 * 友盟统计方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause for Umeng session statistics.
		MobclickAgent.onResume(this);
		MyProgressDialog.stop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
