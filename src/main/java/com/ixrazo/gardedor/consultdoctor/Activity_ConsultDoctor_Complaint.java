/*
 * Lets the user file a complaint about a consultation: four checkboxes and a free-text field are
 * joined into one comma-separated text, and the number of filled items is sent as the rate number.
 * onCreate reads the stored uid, wires the views and takes obj_id and review_uid from the
 * launching intent. Submit calls complaint(), which passes these values and the handler to
 * ConsultDoctor_Biz.valuation. When the handler receives message 15, it parses the "ok" string
 * with setData and closes the screen if that returns true.
 */
package com.ixrazo.gardedor.consultdoctor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.gardedor.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ConsultDoctor_Complaint extends Activity implements
		View.OnClickListener {

	// 返回 标题
	private TextView title, left_button;

	private CheckBox specialty, speed, nohelp, understand;
	private EditText complaint;
	private Button submit;
	private String obj_id, review_uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultdoctor_complaint);
		// 获取用户
		SharedPreferences settings = getSharedPreferences("hx_info", MODE_PRIVATE);
		// An empty string is stored when no uid was saved, and it is sent unchanged with the
		// complaint.
		uid = settings.getString("uid", "");

		title = (TextView) findViewById(R.id.title);
		left_button = (TextView) findViewById(R.id.left_button);
		specialty = (CheckBox) findViewById(R.id.specialty);
		speed = (CheckBox) findViewById(R.id.speed);
		nohelp = (CheckBox) findViewById(R.id.nohelp);
		understand = (CheckBox) findViewById(R.id.understand);
		complaint = (EditText) findViewById(R.id.complaint);
		submit = (Button) findViewById(R.id.submit);
		left_button.setBackgroundResource(R.drawable.title_back);
		submit.setOnClickListener(this);
		left_button.setOnClickListener(this);
		title.setText(R.string.doctor_complaint_title);

		getdata();
	};

	private void getdata() {

		Intent myInten = getIntent();

		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		obj_id = myInten.getExtras().getString("obj_id");
		review_uid = myInten.getExtras().getString("review_uid");

	}

	/**
	 * 获取用户的id
	 */
	private String uid;

	/**
	 * 解析数据
	 * 
	 * @param jsonStr
	 * @return boolean
	 */
	private boolean setData(String jsonStr) {
		boolean bool = false;
		System.out.println("json - " + jsonStr);

		try {
			JSONObject jSObject = new JSONObject(jsonStr);
			Iterator jsonKeys = jSObject.keys();
			// 这里做数据分析
			while (true) {
				if (!jsonKeys.hasNext()) {
					bool = true;
					break;
				}
				String keys = (String) jsonKeys.next();
				try {
					String value = jSObject.getString(keys);
					if (keys.equals("ret")) {
						if (value.equals("1")) {
							break;
						}
					}
					if (keys.equals("data")) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
			}
		} catch (JSONException e1) {
			// A string that cannot be parsed as a JSON object gives false.
			bool = false;
			e1.printStackTrace();
		}
		return bool;
	}

	/**
	 * 发消息 - 我要投诉
	 */
	private void complaint() {
		StringBuffer sb = new StringBuffer();
		// Counts the checked boxes plus one for non-empty text, so the range is 0 to 5. With
		// specialty and nohelp checked and the text "late", it is 3 and the content is "specialty
		// text,nohelp text,late". Without text, a trailing comma remains.
		int value = 0;

		if (specialty.isChecked()) {
			value++;
			sb.append(getResources().getString(
					R.string.doctor_complaint_specialty)
					+ ",");
		}
		if (speed.isChecked()) {
			value++;
			sb.append(getResources().getString(R.string.doctor_complaint_speed)
					+ ",");
		}
		if (nohelp.isChecked()) {
			value++;
			sb.append(getResources().getString(R.string.doctor_complaint_nohelp)
					+ ",");
		}
		if (understand.isChecked()) {
			value++;
			sb.append(getResources().getString(
					R.string.doctor_complaint_understand)
					+ ",");
		}

		String value_str = complaint.getText().toString().trim();

		if (value_str.length() > 0) {
			value++;
			sb.append(value_str);
		}

		// If nothing was chosen or typed, only a toast is shown and no request is made.
		if (value > 0) {
			System.out.println(" review_content = " + sb.toString());
			System.out.println(" review_rate_num = " + value);

			String review_rate_num = String.valueOf(value);
			ConsultDoctor_Biz.valuation(this, sb.toString(), obj_id, "ask",
					"complaint", review_rate_num, review_uid, 15, 16, uid,
					handler);
		} else {
			Toast.makeText(this, "请填写您的不满", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 退出
		case R.id.left_button:
			finish();
			break;
		case R.id.submit:
			complaint();
			break;
		case R.id.right_button:
			Intent intent = new Intent();
			intent.setClass(this, Activity_ConsultDoctor_Complaint.class);
			startActivity(intent);
			break;

		}
	}

	/**
	 * 主线程执行
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/*
			 * 主线程消息
			 */

			case 15:
				// 获取服务器数据
				if (setData(msg.getData().getString("ok"))) {
					Toast.makeText(Activity_ConsultDoctor_Complaint.this,
							"投诉成功", Toast.LENGTH_LONG).show();
					finish();
				}

				break;
			}
		}
	};

}
