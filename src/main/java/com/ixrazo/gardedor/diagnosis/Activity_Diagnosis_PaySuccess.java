/*
 * Shown after a successful payment. It first offers a share prompt whose positive button opens
 * ThirdShareActivity with third_tag "1". The back arrow and the pay_back button both open
 * PayOKOrderDetailActivity with the incoming order_id, obj_id and isPay "2", then finish, so back
 * navigation does not return to this screen. obj_id is null when this screen is started from the
 * order details screen, which passes only order_id.
 */
package com.ixrazo.gardedor.diagnosis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.PayOKOrderDetailActivity;
import com.ixrazo.gardedor.thirdshare.ThirdShareActivity;

public class Activity_Diagnosis_PaySuccess extends Activity implements View.OnClickListener {

	/**
	 * 定义全体变量名称
	 */
	private TextView title, left_button;
	private Button back;
	private String order_id,obj_id;
	/**
	 * Holds the launching intent, then is replaced by the outgoing intent when a button is tapped.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		// The prompt does not depend on the intent extras, so it can appear before they are read
		// below.
		initShareHongBao();
		title = (TextView) findViewById(R.id.title);
		left_button = (TextView) findViewById(R.id.left_button);
		back = (Button) findViewById(R.id.pay_back);	
		title.setText(R.string.pay_success);
		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);
		back.setOnClickListener(this);
		intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		obj_id = intent.getStringExtra("obj_id");
		Log.d("TAG", "success  order_id:"+order_id+" obj_id:"+obj_id);
	}

	/**
	 * The negative button has no listener, so it only closes the prompt. The positive button
	 * closes it and then starts sharing.
	 */
	private void initShareHongBao() {
		new AlertDialog.Builder(this).setMessage("送给好友150元诊疗金,邀请TA来用易康就医,你得10元诊疗金")
		.setTitle("分享诊疗金给小伙伴")
		.setPositiveButton("去分享", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent() ;
				intent.setClass(Activity_Diagnosis_PaySuccess.this, ThirdShareActivity.class) ;
				intent.putExtra("third_tag", "1") ;
				dialog.dismiss();
				startActivity(intent) ;
			}
		}).setNegativeButton("取消", null).create().show() ;
	}

	/*
	 * (非 Javadoc) 实现点击事件监听器接口
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Both cases build the same intent, so either control leads to the same screen with the
		// payment marked as "2".
		switch (v.getId()) {
		case R.id.left_button:
			intent = new Intent(this, PayOKOrderDetailActivity.class);
			intent.putExtra("order_id", order_id);
			intent.putExtra("obj_id", obj_id);
			intent.putExtra("isPay", "2") ;
			startActivity(intent);
			finish();
			break;
		case R.id.pay_back:
			intent = new Intent(this, PayOKOrderDetailActivity.class);
			intent.putExtra("order_id", order_id);
			intent.putExtra("obj_id", obj_id);
			intent.putExtra("isPay", "2") ;
			startActivity(intent);
			finish();
			break;
		}
	}

}
