/*
 * Shows one diagnosis order's details and starts its payment. onCreate reads the uid from
 * preferences and isPay and order_id from the intent, binds the views, shows a progress dialog and
 * asks Diagnosis_Biz.order_details for the order, which answers through the handler with code 19
 * or 20. On 19, setData parses the reply and hands its "data" object to data(), which fills the
 * views and stores orderId and payamount. Tapping pay calls e_pay with codes 25/26, and on 25
 * getCharge opens a payment screen whose result onActivityResult handles. pay() depends on orderId
 * and payamount, which are only set once data() has read them.
 */
package com.ixrazo.gardedor.diagnosis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.my.listviewforscrollview.ListViewForScrollView;
import com.my.listviewforscrollview.ServerListAdapter;
import com.ixrazo.gardedor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Diagnosis_Order_Details extends Activity implements View.OnClickListener{
	private TextView title ;
	private TextView leftButton ;
	private TextView diagnosis_time ;
	private TextView family_name ;
	private TextView status ;
	private TextView hospital_name ;
	private TextView department_name ;
	private TextView appointment_type ;
	private TextView person_num ;
	private TextView appointment_time ;
	private TextView memo ;
	private TextView older_textview_value ;
	/**
	 * Time in milliseconds of the last accepted pay tap; starting at 0 means the first tap always
	 * passes the 5000 ms check.
	 */
	private long lasttime = 0 ;
	private ListViewForScrollView serverList;
	private TextView order_no ;
	private TextView stay_days ;
	private TextView stay_price_start ;
	private TextView stay_price_end ;
	private TextView stay_num ;
	private LinearLayout pay ;
	private String status_text ;
	/**
	 * Four parallel lists where index i in each describes the same service entry; all four are
	 * rebuilt together from service_info.
	 */
	private List<String> serverImg = new ArrayList<String>();
	private List<String> serverTitle = new ArrayList<String>();
	private List<String> serverPrice = new ArrayList<String>();
	private List<String> serverFee = new ArrayList<String>();
	/**
	 * Raw total_amount string from the server, sent unchanged as the amount to e_pay.
	 */
	private String payamount ;
	private String uid ;
	private ServerListAdapter serverAdapter;
	private TextView total_amount_name ;
	/**
	 * id is the order id from the intent, used to fetch details and passed to the success screen;
	 * orderId is the server's order_no, sent to e_pay.
	 */
	private String id ;
	private String orderId ;
	private TextView appointment_addr ;
	private String car_on ;
	private String stay_on ;
	private TextView travel ;
	private TextView hasPay ;
	/**
	 * Intent extra: "1" to "4" each set the pay label, and any other value leaves the label as the
	 * layout defines it.
	 */
	private String isPay ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_order_details);
		// Falls back to "" when no uid has been stored.
		uid = getSharedPreferences("hx_info", MODE_PRIVATE)
				.getString("uid", "");
		isPay = getIntent().getExtras().getString("isPay");
		id = getIntent().getExtras().getString("order_id");
		title = (TextView) findViewById(R.id.title) ;
		leftButton = (TextView) findViewById(R.id.left_button) ;
		diagnosis_time = (TextView) findViewById(R.id.diagnosis_time) ;
		family_name = (TextView) findViewById(R.id.family_name) ;
		status = (TextView) findViewById(R.id.status) ;
		hospital_name = (TextView) findViewById(R.id.hospital_name) ;
		department_name = (TextView) findViewById(R.id.department_name) ;
		appointment_type = (TextView) findViewById(R.id.appointment_type) ;
		person_num = (TextView) findViewById(R.id.person_num) ;
		appointment_time = (TextView) findViewById(R.id.appointment_time) ;
		memo = (TextView) findViewById(R.id.memo) ;
		older_textview_value = (TextView) findViewById(R.id.older_textview_value) ;
		serverList = (ListViewForScrollView) findViewById(R.id.server_list) ;
		order_no = (TextView) findViewById(R.id.order_no) ;
		stay_days = (TextView) findViewById(R.id.stay_days) ;
		stay_price_start = (TextView) findViewById(R.id.stay_price_start) ;
		stay_price_end = (TextView) findViewById(R.id.stay_price_end) ;
		stay_num = (TextView) findViewById(R.id.stay_num) ;
		appointment_addr = (TextView) findViewById(R.id.appointment_addr) ;
		pay = (LinearLayout) findViewById(R.id.pay) ;
		travel = (TextView) findViewById(R.id.travel) ;
		hasPay = (TextView) findViewById(R.id.hasPay) ;
		total_amount_name = (TextView) findViewById(R.id.total_amount_name) ;
		leftButton.setBackgroundResource(R.drawable.title_back);
		title.setText(R.string.diagnosis_order_details_title);
		leftButton.setOnClickListener(this);
		// Stopped by message 27, which data() sends after each key it reads. It is also stopped
		// when the request fails or the response is rejected.
		MyProgressDialog.show(this, "正在加载...", false, false);
		// Starting visibility: car time and car person count are hidden, while address and stay
		// views are shown until data() sees car_on or stay_on equal to "0".
		appointment_time.setVisibility(View.GONE);
		appointment_addr.setVisibility(View.VISIBLE);
		person_num.setVisibility(View.GONE);
		stay_num.setVisibility(View.VISIBLE);
		stay_price_start.setVisibility(View.VISIBLE);
		stay_price_end.setVisibility(View.VISIBLE);
		stay_days.setVisibility(View.VISIBLE);
		// The request is asynchronous, so the isPay branches below run before any response
		// arrives.
		order_details(id);
		// The pay click listener is set only for "1", so in every other state tapping the pay area
		// does nothing.
		if(isPay.equals("1")){
			pay.setOnClickListener(this);
			hasPay.setText("立即支付");
			total_amount_name.setVisibility(View.VISIBLE);
		}
		if(isPay.equals("2")){
			hasPay.setText("已付款");
			total_amount_name.setVisibility(View.GONE);
		}
		if(isPay.equals("3")){
			hasPay.setText("进行中");
			total_amount_name.setVisibility(View.GONE);
		}
		if(isPay.equals("4")){
			hasPay.setText("已关闭");
			total_amount_name.setVisibility(View.GONE);
		}
	}
	/**
	 * Walks the top-level keys in the order JSONObject.keys() gives them. A "ret" of "1" returns
	 * false, and the handler then closes the dialog and shows a failure toast. "data" is passed to
	 * data(), whose return value is ignored here. If "data" comes before "ret", the views are
	 * already filled even when ret turns out to be "1". Example: {"ret":"0","data":{...}} returns
	 * true. Unparseable JSON returns false.
	 */
	private boolean setData(String response) {
		JSONObject jsonObject = null ;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return false ;
		}
		Iterator<?> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value;
			try {
				value = jsonObject.getString(key);
				if(key.equals("ret")) {
					System.out.println("ret = "+value);
					if(value.equals("1")){
						return false ;
					}
				}
				if(key.equals("data")){
					data(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false ;
			}
		}
		return true ;
	}
	/**
	 * Sets one view or field per known key and ignores unknown keys; any JSONException stops the
	 * loop and returns false, leaving the keys already handled applied.
	 */
	private boolean data(String response) {
		JSONObject jsonObject = null ;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return false ;
		}
		Iterator<?> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value;
			try {
				value = jsonObject.getString(key);
				if(key.equals("order_no")) {
					orderId = value.toString();
					order_no.setText("订单号："+value);
				}
				if(key.equals("diagnosis_time")) {
					diagnosis_time.setText("就诊时间："+value);
				}
				if(key.equals("status")) {
					status.setText(Diagnosis_Biz.getStatus(value));
				}
				if(key.equals("family_name")) {
					family_name.setText("就诊人："+value);
				}
				if(key.equals("hospital_name")) {
					hospital_name.setText("就诊医院："+value);
				}
				if(key.equals("department_name")) {
					department_name.setText("就诊医院："+value);
				}
				if(key.equals("appointment_type")) {
					appointment_type.setText(Diagnosis_Biz.getAppointmentType(value));
				}
				if(key.equals("service_info")){
					// The value is itself a JSON array string. Each element needs icon, title,
					// price and fee_text, or getString throws. Clearing first means a second
					// service_info replaces the entries instead of appending. Example: price "30"
					// is stored as "￥30".
					JSONArray jsonArr = new JSONArray(value);
					System.out.println("jsonArr++++++详情 "+jsonArr.toString());
					serverImg.clear();
					serverTitle.clear();
					serverPrice.clear();
					serverFee.clear();
					for (int i = 0; i < jsonArr.length(); i++) {
						serverImg.add(jsonArr.getJSONObject(i).getString("icon"));
						serverTitle.add(jsonArr.getJSONObject(i).getString("title"));
						serverPrice.add("￥"+jsonArr.getJSONObject(i).getString("price"));
						serverFee.add(jsonArr.getJSONObject(i).getString("fee_text"));
					}
					// A fresh adapter is built over the refilled lists on every service_info key.
					serverAdapter = new ServerListAdapter(this, serverImg, serverTitle, serverPrice, serverFee);
					serverList.setAdapter(serverAdapter);
				}
				// Only "0" hides the car views; any other value leaves them as onCreate set them.
				if(key.equals("car_on")){
					car_on = value ;
					if(car_on.equals("0")){
						appointment_time.setVisibility(View.GONE);
						appointment_addr.setVisibility(View.GONE);
					}
				}
				// "0" hides the stay views and also the car person count.
				if(key.equals("stay_on")){
					stay_on = value ;
					System.out.println("-----------------start_on----------------"+stay_on);
					if(stay_on.equals("0")){
						person_num.setVisibility(View.GONE);
						stay_num.setVisibility(View.GONE);
						stay_price_start.setVisibility(View.GONE);
						stay_price_end.setVisibility(View.GONE);
						stay_days.setVisibility(View.GONE);
					}
				}
				if(key.equals("person_num")) {
					person_num.setText("预约专车人数："+value+"人");
				}
				if(key.equals("appointment_time")) {
					appointment_time.setText("预约时间："+value);
				}
				if(key.equals("appointment_addr")) {
					appointment_addr.setText("预约地址："+value);
				}
				if(key.equals("stay_num")) {
					stay_num.setText("住宿安排人数："+value+"人");
				}
				if(key.equals("stay_price_start")) {
					stay_price_start.setText("价格区间："+value+"元");
				}
				if(key.equals("stay_price_end")) {
					stay_price_end.setText("-"+value+"元");
				}
				if(key.equals("stay_days")) {
					stay_days.setText("住宿天数："+value+"天");
				}
				if(key.equals("memo")) {
					memo.setText("病情描述："+value);
				}
				// For "120" the label reads "(￥120元)", and payamount keeps "120" for pay().
				if(key.equals("total_amount")) {
					total_amount_name.setText("(￥"+value+"元)");
					payamount = value ;
				}
				// The message is queued on the main looper, so the dialog closes only after this
				// parsing returns. Every key sends one, ignored keys included.
				Message msg = new Message() ;
				msg.what = 27 ;
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				return false ;
			}
		}
		return true ;
	}
	/**
	 * Created with the activity on the main thread, so every case runs on the UI thread. Codes 19
	 * and 20 come from order_details, 25 from e_pay and 27 from data(). Code 26, given to e_pay,
	 * has no case here and does nothing.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 19:
				Log.d("TAG", "ORDER_DETAILS_OK:"+msg.getData().getString("ok"));
				// On success the dialog is left open until a 27 message arrives.
				if (!setData(msg.getData().getString("ok"))) {
					MyProgressDialog.stop();
					Toast.makeText(Activity_Diagnosis_Order_Details.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 20:
				MyProgressDialog.stop();
				Toast.makeText(Activity_Diagnosis_Order_Details.this, "加载失败", Toast.LENGTH_SHORT).show();
				break;
			case 27:
				MyProgressDialog.stop();
				break;
			case 25:
				Log.d("TAG", "DIAGNOSIS_PAY_OK:"+msg.getData().getString("ok"));
				// The "ok" string from e_pay is the charge passed on to the payment screen.
				getCharge(msg.getData().getString("ok"));
			}
		};
	};
	private void order_details(String order_id) {
		// 19 is the success code and 20 the failure code the handler expects.
		Diagnosis_Biz.order_details(this, order_id, 19, 20, uid,handler);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_button:
			finish();
			break ;
		case R.id.pay:
			pay();
			break ;
		}
	}
	/**
	 * Taps less than 5000 ms after the last accepted one are rejected. Example: a tap at 10000 is
	 * accepted, one at 13000 is rejected with lasttime still 10000, and one at 15000 is accepted.
	 * lasttime is updated before the amount check, so a tap with a blank amount still starts the
	 * window.
	 */
	private void pay(){
		long time = System.currentTimeMillis();
		if (time - lasttime < 5000) {
			Toast.makeText(this, "请勿重复点击", Toast.LENGTH_SHORT).show();
			return;
		}
		lasttime = time;
		String amountText = payamount.toString().trim();
		String channel = CHANNEL_ALIPAY;
		// A blank total after trimming sends nothing and shows no message.
		if (!amountText.equals("")) {
			// 25 and 26 are the success and failure codes; the service description is fixed and
			// the second argument is empty.
			Diagnosis_Biz.e_pay(this, orderId, "", channel, amountText, "就诊服务", 25, 26, uid,
					handler);
		}
	}
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Starts the app's own .wxapi.WXPayEntryActivity explicitly, carrying the charge under the
	 * extra name shown. Its result comes back to onActivityResult under REQUEST_CODE_PAYMENT. The
	 * method always returns true.
	 */
	private boolean getCharge(String charge) {
		Log.d("TAG", "ch:=:"+charge);
		Intent intent = new Intent();
		String packageName = getPackageName();
		ComponentName componentName = new ComponentName(packageName,
				packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					System.out.println("---------------------支付成功--------------");
					Intent intent = new Intent();
					intent.setClass(this, Activity_Diagnosis_PaySuccess.class);
					intent.putExtra("order_id", id);
					startActivity(intent);
					finish();
				}
				if (result.equals("fail")) {
					showMsg("", "支付失败", "");
				}
				if (result.equals("cancel")) {
					showMsg("", "支付取消", "");
				}
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				showMsg("", "取消支付", "");
			} else if (resultCode == 2) {
				// invalid payment credentials
				showMsg("", "无效的提交凭证", "");
			}

		}
	}
	/**
	 * Joins the non-empty messages with newlines after the title, which is always kept. Example:
	 * ("", "支付失败", "") gives "\n支付失败", so the text starts with a blank line.
	 */
	public void showMsg(String title, String msg1, String msg2) {
		String str = title;
		if (msg1.length() != 0) {
			str += "\n" + msg1;
		}
		if (msg2.length() != 0) {
			str += "\n" + msg2;
		}
		View layout = LayoutInflater.from(Activity_Diagnosis_Order_Details.this).inflate(R.layout.alert_dialog, null);
		TextView msg = (TextView) layout.findViewById(R.id.alert_message);
		Button ok = (Button)layout.findViewById(R.id.btn_ok);
		// The text is set after show(); the view is the same inflated layout, so it updates the
		// visible dialog.
		final AlertDialog dialog = new AlertDialog.Builder(Activity_Diagnosis_Order_Details.this).setView(layout).show();
		msg.setText(str);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
