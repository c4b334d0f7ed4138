/*
 * Shows the fee for an order that already exists and starts the payment for it. The launching
 * intent supplies the order number, price, fee type and the channel code isPay. Pressing pay calls
 * Diagnosis_Biz.e_pay with the matching channel and the handler hand. getCharge passes the
 * successful reply's text to the app's WXPayEntryActivity. That screen's result comes back through
 * onActivityResult, which either opens the payment success screen or shows a message dialog
 * through showMsg.
 */
package com.ixrazo.gardedor.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_PaySuccess;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

public class PayActivity extends BaseActivity{
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	/**
	 * The request code that onActivityResult checks to recognise the payment screen's result.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	//控件
	TextView serviceNameTextView;
	TextView moneyNum;
	Button payBton;
	//uid
	String uid;
	boolean isLogin;
	String isPay;
	String price;
	String serviceName;
	String order_id;
	String order_no;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * initUID must run before any pay tap because e_pay sends uid. initIntent must run before
	 * initView, which displays price and serviceName.
	 */
	private void init(){
		setContentView(R.layout.activity_pay_isok);
		initUID();
		initIntent();
		initTitle();
		initView();
	}
	
	private void initIntent() {
		if(getIntent() != null){
			Intent intent = getIntent();
			isPay = intent.getStringExtra("isPay");
			price = intent.getStringExtra("PRICE");
			serviceName = intent.getStringExtra("serviceName");
			order_id = intent.getStringExtra("order_id");
			order_no = intent.getStringExtra("order_no");
			Log.d("TAG", "pay order_id:"+order_id+" order_no:"+order_no+" obj_id:"+serviceName+" ispay:"+isPay+" price:"+price);
		}
	}
	
	private void initView() {
		serviceNameTextView = (TextView) findViewById(R.id.service_fee_name);
		// Values other than "1" and "2" leave the label as the layout defines it.
		if("1".equals(serviceName)){
			serviceNameTextView.setText("易康就医会员服务费");
		}else if("2".equals(serviceName)){
			serviceNameTextView.setText("易康就医陪诊服务费");
		}
		moneyNum = (TextView) findViewById(R.id.service_fee);
		moneyNum.setText(price+"元");
		payBton = (Button) findViewById(R.id.cost_pay);
		//设置点击事件
		payBton.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				MyProgressDialog.show(PayActivity.this, "请稍等...", true, false);
				long time = System.currentTimeMillis();
				if(time - lasttime < 2000){
					Toast.makeText(PayActivity.this, "请稍等，小易正在操作中", Toast.LENGTH_SHORT).show();
				}else{
					// isPay "1" pays through the alipay channel and "2" through wx. 25 and 26 are
					// the what values hand handles for the reply and the failure.
					if("1".equals(isPay)){
						Diagnosis_Biz.e_pay(PayActivity.this, order_no, "", CHANNEL_ALIPAY, price, "会员服务", 25, 26, uid, hand);
					}else if("2".equals(isPay)){
						Diagnosis_Biz.e_pay(PayActivity.this, order_no, "", CHANNEL_WECHAT, price, "会员服务", 25, 26, uid, hand);
					}
				}
				
				
			}
		});
	}
	//读取uid和登录状态
		private void initUID(){
			SharedPreferences mySharedPreferences = getSharedPreferences(
					"hx_info", MODE_PRIVATE);
			uid = mySharedPreferences.getString("uid", "");
			isLogin = mySharedPreferences.getBoolean("isLogin", false);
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
			title.setText("确认支付");
		}
	
	/**
	 * Created on the main thread while the activity is constructed, so getCharge and showMsg run
	 * there and can touch views and start activities.
	 */
	Handler hand = new Handler(){
   		public void handleMessage(Message msg) {
   			switch (msg.what) {
   			case 25:
				Log.d("TAG", "newinfo:=:"+msg.getData().getString("ok"));
				getCharge(msg.getData().getString("ok"));
				break;

			case 26:
				MyProgressDialog.stop();
				showMsg("", "支付失败", "");
				break;

			default:
				break;
			}
   		};
   	};
   	long lasttime = 0;
   	/**
   	 * The server text is passed unchanged as the charge extra. The progress dialog is closed
   	 * before the payment screen opens, and the method always returns true.
   	 */
   	private boolean getCharge(String data){
   		Log.d("TAG", "ch:=:"+data);
   		Intent intent = new Intent();
		String packageName = getPackageName();
		ComponentName componentName = new ComponentName(packageName,
				packageName + "." + "wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
		MyProgressDialog.stop();
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			
		return true;
	}
   	
   	@Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		super.onActivityResult(requestCode, resultCode, data);
   		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - payment succeed
				 * "fail"    - payment failed
				 * "cancel"  - user canceled
				 */
				if(result.equals("success")){
					Intent intent2 = null;;
					intent2 = new Intent();
					intent2.setClass(PayActivity.this, Activity_Diagnosis_PaySuccess.class);
					intent2.putExtra("order_id", order_id);
					intent2.putExtra("obj_id", serviceName);
					startActivity(intent2);
					PayActivity.this.finish();
				}
				if(result.equals("fail")){
					showMsg("", "支付失败", "");
				}
				if(result.equals("cancel")){
					showMsg("", "支付取消", "");
				}
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
			} else if (resultCode == RESULT_CANCELED) {
				showMsg("", "取消支付", "");
			} else if(resultCode == 2){
				showMsg("", "无效的提交凭证", "");
			}
		}
   	}
   	
   	/**
   	 * Each non-empty part is appended after a newline, so ("", "支付失败", "") displays "\n支付失败". The
   	 * dialog uses the alert_dialog layout, and its OK button dismisses it.
   	 */
   	public void showMsg(String title, String msg1, String msg2) {
		String str = title;
		if (msg1.length() != 0) {
			str += "\n" + msg1;
		}
		if (msg2.length() != 0) {
			str += "\n" + msg2;
		}

		View view = LayoutInflater.from(PayActivity.this).inflate(
				R.layout.alert_dialog, null);
		TextView mes = (TextView) view.findViewById(R.id.alert_message);
		Button message = (Button) view.findViewById(R.id.btn_ok);
		final AlertDialog dialog = new AlertDialog.Builder(PayActivity.this)
				.setView(view).show();
		mes.setText(str);
		message.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
   	
   	
   		@Override
   		protected void onResume() {
   			super.onResume();
   			// Paired with the onPause call so the analytics session covers the time this screen is
   			// visible.
   			MobclickAgent.onResume(this);
   		}
   		
   		@Override
   		protected void onPause() {
   			super.onPause();
   			MobclickAgent.onPause(this);
   		}
}
