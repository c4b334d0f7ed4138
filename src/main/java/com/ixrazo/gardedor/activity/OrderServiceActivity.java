/*
 * Collects the details for booking a service and hands them to OrderServiceIsokActivity. initData
 * asks for the default family member and base fees, and the handler passes that reply (what 29) to
 * analysisDefaultFamily, which fills the patient row and fee labels. Patient, hospital, department
 * and time are picked on other screens, and onActivityResult stores each choice according to the
 * result code those screens return. Choosing a department or toggling the car option calls
 * getPrice, whose reply (what 45) sets totalFee. Submitting runs isEmpty and, when every field
 * passes, sends the stored strings on.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.PersonBean;
import com.ixrazo.gardedor.bean.RelationPersonBean;
import com.ixrazo.gardedor.customview.HorizontalSlideAdapter;
import com.ixrazo.gardedor.customview.HorizontalSlideDeleteListView;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_AllDepartment;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_AllHospital;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OrderServiceActivity extends BaseActivity {
	InputMethodManager manager;
	ImageView addPerson;
	RelativeLayout personInfoLayout, hospitalLayout, departmentLayout,
			starttimeLayout, submitLayout;
	HorizontalSlideAdapter adapter;
	HorizontalSlideDeleteListView mHorizontalSlideDeleteListView;
	
	TextView hospitalNameTextView, departmentNameTextView, showTime,
			carServiceTextView, showMoney;
	CheckBox serviceCheckBox;
	EditText phoneNumEditText;
	/**
	 * Routes replies by what: 29 is the default family member with base fees and 45 is a price
	 * quote, and both carry the reply body under "ok".
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 29:
				analysisDefaultFamily(msg.getData().getString("ok"));
				break;

			case 45:
				analysisPriceList(msg.getData()
						.getString("ok"));

				break;

			}
		};
	};

	/**
	 * totalFee is only set by a price quote, so it stays null until hospital and department have
	 * both been chosen and a quote has come back.
	 */
	String mTotal_Amount = "", totalFee;
	boolean isLogin;
	String uid;
	/**
	 * Set to 1 by opening the patient editor; onResume then rebuilds the whole screen once and
	 * resets it to 0.
	 */
	int tag = 0;

	String mPersonName;
	String mPersonID;
	RelationPersonBean mRelationPersonBean;
	TextView personName, personID;
	/**
	 * The hospital and department IDs start as empty strings because getPrice and the department
	 * click test them for emptiness, while isEmpty checks the names instead.
	 */
	String hospitalNameString = "", hospitalIDString = "", phoneNumString,
			departmentNameString = "", departmentIDString = "", time,
			isUseCar = "0", serviceFee, carServiceFee;
	String fid;
	List<PersonBean> personList = new ArrayList<PersonBean>();

	/**
	 * Reads total_amount into both the shown fee and totalFee, and shows car_price on the car
	 * option. A non-"0" ret shows the server's msg text instead. The dialog is stopped on both
	 * branches, but not when the body is not valid JSON.
	 */
	protected void analysisPriceList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String ret = obj.optString("ret");
			if ("0".equals(ret)) {
				JSONObject objData = obj.optJSONObject("data");
				mTotal_Amount = objData.optString("total_amount");
				totalFee = mTotal_Amount;
				showMoney.setText("服务费用：" + mTotal_Amount + "/次");

				String carFeeStr = objData.optString("car_price");

				carServiceTextView.setText("服务费 " + carFeeStr + "元/次");
			} else {

				Toast.makeText(this, obj.optString("msg"), Toast.LENGTH_LONG)
						.show();
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	protected void analysisDefaultFamily(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String ret = obj.optString("ret");
			if ("0".equals(ret)) {
				JSONObject objData = obj.optJSONObject("data");
				// Cleared first so the list holds at most the one default member.
				personList.clear();
				// default_family is read as text: "[]" means there is no default member and the
				// patient row is hidden, and anything else is parsed as one JSON object.
				String array = objData.optString("default_family");
				if ("[]".equals(array)) {
					personInfoLayout.setVisibility(View.GONE);
				} else {
					mRelationPersonBean = new RelationPersonBean();
					personInfoLayout.setVisibility(View.VISIBLE);
					JSONObject jo = new JSONObject(array);
					fid = jo.optString("family_id");
					mPersonName = jo.optString("user_name");
					mPersonID = jo.optString("identity_card");

					// The same person is kept twice: as a PersonBean for the row's adapter, and as
					// mRelationPersonBean, which the editor and the submit step read.
					PersonBean pb = new PersonBean();
					pb.user_name = mPersonName;
					pb.family_id = fid;
					pb.identity_card = mPersonID;
					personList.add(pb);

					mRelationPersonBean.user_name = mPersonName;
					mRelationPersonBean.identity_card = mPersonID;
					mRelationPersonBean.fid = fid;

				}

				// A new adapter is built on every reply, over the freshly cleared personList.
				adapter = new HorizontalSlideAdapter(this, personList, uid,
						personInfoLayout);
				mHorizontalSlideDeleteListView.setAdapter(adapter);

				// Only the labels change here; totalFee is not touched until a price quote
				// arrives.
				serviceFee = objData.optString("diagnosis_price");
				carServiceFee = objData.optString("car_price");
				carServiceTextView.setText("服务费 " + carServiceFee + "元/次");
				showMoney.setText("服务费用：" + serviceFee + "元/次");
				MyProgressDialog.stop();
			} else {
				MyProgressDialog.stop();
				Toast.makeText(this, obj.optString("msg"), Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MyProgressDialog.stop();
		if (tag == 1) {
			tag = 0;
			init();
		}
	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so tapping empty space
	 * hides the soft keyboard.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before init so that onTouchEvent always has it.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
	}

	/**
	 * Runs on create and again from onResume after the patient editor, inflating a fresh layout,
	 * re-binding every view and asking again for the default member.
	 */
	private void init() {
		setContentView(R.layout.activity_order_service);

		initTitle();
		initUID();
		initItem();
		initData();
	}

	private void initItem() {
		addPerson = (ImageView) findViewById(R.id.all_type_order_register_add_person);
		personInfoLayout = (RelativeLayout) findViewById(R.id.order_register_show_person_info);
		mHorizontalSlideDeleteListView = (HorizontalSlideDeleteListView) findViewById(R.id.listview);
		phoneNumEditText = (EditText) findViewById(R.id.input_phone_num);
		hospitalLayout = (RelativeLayout) findViewById(R.id.all_type_person_hospital);
		hospitalNameTextView = (TextView) findViewById(R.id.all_type_person_hospital_name);
		departmentLayout = (RelativeLayout) findViewById(R.id.all_type_person_part);
		departmentNameTextView = (TextView) findViewById(R.id.all_type_person_department_name);
		starttimeLayout = (RelativeLayout) findViewById(R.id.all_type_person_time);
		showTime = (TextView) findViewById(R.id.all_type_choose_show_time);
		serviceCheckBox = (CheckBox) findViewById(R.id.all_type_choose_service);
		carServiceTextView = (TextView) findViewById(R.id.car_service_fee);
		submitLayout = (RelativeLayout) findViewById(R.id.cost_pay);
		showMoney = (TextView) findViewById(R.id.order_register_cost);

		addPerson.setOnClickListener(listener);
		personInfoLayout.setOnClickListener(listener);
		hospitalLayout.setOnClickListener(listener);
		departmentLayout.setOnClickListener(listener);
		starttimeLayout.setOnClickListener(listener);
		submitLayout.setOnClickListener(listener);

		serviceCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both branches just set the flag ("1" with the car, "0" without) and ask
						// for a new quote, which getPrice only sends once hospital and department
						// are chosen.
						if (isChecked) {
							isUseCar = "1";
							getPrice();
						} else {
							isUseCar = "0";
							getPrice();
						}

					}
				});
	}

	private void initData() {
		MyProgressDialog.show(this, "正在加载...", true, true);
		Diagnosis_Biz.getOrderRegisterType(this, 29, 30, uid, hand);
	}

	/**
	 * One click listener serves all six form rows, told apart by view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_type_order_register_add_person:
				Intent intent = new Intent();
				intent.setClass(OrderServiceActivity.this,
						PersonListActivity.class);
				intent.putExtra("tag", "22");
				// The picked person comes back through onActivityResult with result code 222;
				// request code 90 is not checked there.
				startActivityForResult(intent, 90);
				break;

			case R.id.order_register_show_person_info:
				// Makes onResume reload the screen when the editor closes.
				tag++;
				Intent intent2 = new Intent();
				intent2.setClass(OrderServiceActivity.this,
						AddUpdatePersonInfoActivity.class);
				intent2.putExtra("ADD_UPDATE", "3");
				intent2.putExtra("activityID", "111");
				intent2.putExtra("PERSON", mRelationPersonBean);
				startActivityForResult(intent2, 90);
				break;

			case R.id.all_type_person_hospital:
				Intent intent3 = new Intent();
				intent3.setClass(OrderServiceActivity.this,
						Activity_Diagnosis_AllHospital.class);
				startActivityForResult(intent3, 91);

				break;

			case R.id.all_type_person_part:
				// The department list needs a hospital ID, so the user has to pick a hospital
				// first.
				if (hospitalIDString.isEmpty()) {
					Toast.makeText(OrderServiceActivity.this, "请先选择医院",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent4 = new Intent();
					intent4.setClass(OrderServiceActivity.this,
							Activity_Diagnosis_AllDepartment.class);
					intent4.putExtra("hospital_id", hospitalIDString);
					startActivityForResult(intent4, 92);
				}

				break;
			case R.id.all_type_person_time:

				Intent intent5 = new Intent();
				intent5.setClass(OrderServiceActivity.this,
						CalendarActivity.class);
				startActivityForResult(intent5, 93);

				break;
			case R.id.cost_pay:
				// isEmpty returns true only when every field is valid, so the next screen opens
				// only in that case.
				if (isEmpty()) {
					Intent intent6 = new Intent();
					intent6.setClass(OrderServiceActivity.this,
							OrderServiceIsokActivity.class);
					intent6.putExtra("family_id", fid);
					intent6.putExtra("person_name",
							mRelationPersonBean.user_name);
					intent6.putExtra("hospital_id", hospitalIDString);
					intent6.putExtra("hospital_name", hospitalNameString);
					intent6.putExtra("department_id", departmentIDString);
					intent6.putExtra("department_name", departmentNameString);
					// The appointment type is always sent as an empty string.
					intent6.putExtra("appointment_type", "");
					intent6.putExtra("appointment_time", time);
					intent6.putExtra("mobile", phoneNumString);
					intent6.putExtra("car_on", isUseCar);
					intent6.putExtra("total_amount", totalFee);
					startActivity(intent6);
				}

				break;

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Choices are told apart by the child screen's result code, not by the request code: 222
		// for patient, 88 for hospital, 77 for department and 99 for time.
		switch (resultCode) {
		// 选中就诊人
		case 222:
			// Replaces the current patient, and the list is reset to hold just this one person.
			mRelationPersonBean = (RelationPersonBean) data.getExtras()
					.getSerializable("ORDER_PERSON");
			personInfoLayout.setVisibility(View.VISIBLE);

			personList.clear();
			PersonBean pb = new PersonBean();
			pb.user_name = mRelationPersonBean.user_name;
			pb.family_id = mRelationPersonBean.fid;
			pb.identity_card = mRelationPersonBean.identity_card;
			personList.add(pb);
			// The adapter is built here if the default-patient reply did not build it.
			if (adapter == null) {
				adapter = new HorizontalSlideAdapter(this, personList, uid,
						personInfoLayout);
				mHorizontalSlideDeleteListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			fid = mRelationPersonBean.fid;
			break;
		// 选中医院
		case 88:
			hospitalIDString = data.getExtras().getString("hospitalid");
			hospitalNameString = data.getExtras().getString("hospitalname");
			hospitalNameTextView.setText(hospitalNameString);
			// A new hospital clears the department name, so isEmpty asks for a department again.
			departmentNameTextView.setText("");
			departmentNameString = null;
			break;
		
		// 选中医科
		case 77:
			departmentIDString = data.getExtras().getString("departmentid");
			departmentNameString = data.getExtras().getString("departmentname");

			departmentNameTextView.setText(departmentNameString);
			// With the department set, a quote can now be requested, since getPrice needs both
			// IDs.
			getPrice();
			break;
			
		// 陪诊时间
		case 99:
			// The chosen time arrives under the "data" extra; isEmpty only checks that it is not
			// null.
			time = data.getExtras().getString("data");

			showTime.setText(time);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends hospital, department and the car flag to Diagnosis_Biz, and the reply comes back to
	 * hand as what 45 for analysisPriceList.
	 */
	private void getPrice() {
		if (!hospitalIDString.equals("") && !departmentIDString.equals("")) {

			MyProgressDialog.show(this, "在获取价格，请稍等...", true, true);
			Diagnosis_Biz.getPrice(this, "2", "5", hospitalIDString,
					departmentIDString, "", isUseCar, "1", 45, 46, uid, hand);
		}
	}

	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",
				Activity.MODE_PRIVATE);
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
		title.setText("陪诊服务");
	}

	/**
	 * Checks the form in order (patient, phone, hospital, department, time) and shows a toast only
	 * for the first gap. The phone must be exactly 11 characters: an empty field asks for a
	 * number, while a 7-character entry asks for a correct one. It also stores the phone text in
	 * phoneNumString, which the submit step sends.
	 */
	private boolean isEmpty() {
		boolean z = false;
		phoneNumString = phoneNumEditText.getText().toString();
		if (mRelationPersonBean == null) {
			Toast.makeText(this, "请添加就诊人", Toast.LENGTH_LONG).show();
		} else if (phoneNumString.length() != 11) {
			if (phoneNumString.length() == 0) {
				Toast.makeText(this, "请添加手机号", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "请添加正确的手机号", Toast.LENGTH_LONG).show();
			}

		} else if (hospitalNameString == null || hospitalNameString.isEmpty()) {
			Toast.makeText(this, "请添加医院", Toast.LENGTH_LONG).show();
		} else if (departmentNameString == null || departmentNameString.isEmpty()) {
			Toast.makeText(this, "请添加科室", Toast.LENGTH_LONG).show();
		} else if (time == null) {
			Toast.makeText(this, "请添加就诊时间", Toast.LENGTH_LONG).show();
		} else {
			z = true;
		}

		return z;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
