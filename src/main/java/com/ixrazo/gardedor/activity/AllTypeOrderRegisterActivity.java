/*
 * Runs a booking form where the user picks a patient, enters a phone number, picks a hospital,
 * department and date, chooses one of four appointment types and, for the appoint type, a doctor
 * from a spinner. Network calls go through Diagnosis_Biz with the handler hand, and replies come
 * back as JSON strings under the key "ok" with message codes 29, 37 and 45, which go to
 * analysisData, getDoctorList and analysisPriceList. Picker screens report back through
 * onActivityResult, which switches on the result code. Changing the type, department or doctor
 * calls getPrice, which refreshes pay and the cost label. Submitting runs isAllOK and then hands
 * every field to OrderIsokActivity.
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
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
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

/*
 * 预约挂号 
 */
@SuppressLint("HandlerLeak")
public class AllTypeOrderRegisterActivity extends BaseActivity {
	RadioGroup mRadioGroup;
	/**
	 * initButton fetches these four buttons, and addRadio2List puts them into rbList in this
	 * order, so index 0 to 3 equals orderType minus one and also the index into price.
	 */
	RadioButton normal, expert, special, appoint;
	HorizontalSlideDeleteListView mHorizontalSlideDeleteListView;
	HorizontalSlideAdapter adapter;
	/**
	 * The handler is created while the activity is built, so handleMessage runs on the main thread
	 * and may touch views. Only the success codes passed to Diagnosis_Biz (29, 37, 45) have cases;
	 * the other codes (30, 38, 46) reach default and do nothing.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 29:
				analysisData(msg.getData().getString("ok"));
				break;
			case 37:
				getDoctorList(msg.getData().getString("ok"));
				break;
			case 45:
				analysisPriceList(msg.getData().getString("ok"));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * This goes up on each click of the patient panel. When onResume finds exactly 1, it clears
	 * the hospital, department, date, type and doctor, rebuilds the screen and sets the counter
	 * back to 0.
	 */
	int deleteTag = 0;// 和编辑联系人一起使用，判断是否删除了联系人信息
	String mTotal_Amount = "";
	/**
	 * Gson replaces this list with a fresh one in getDoctorList; its order matches data_list, so
	 * one spinner position picks both a name and its bean.
	 */
	List<DepartmentDoctorBean> pdList = new ArrayList<DepartmentDoctorBean>();
	DepartmentDoctorBean mDepartmentDoctorBean = null;//保存专家信息
	RelationPersonBean mRelationPersonBean;
	RelationPersonBean rpb;
	String hospitalID = null, hName = null;
	String partID = null, pName = null;
	// 1普通，2专家，3特需，4指定
	String orderType = "1";
	/**
	 * analysisData fills this from price1 to price4; orderType "3", for example, reads price[2].
	 */
	String[] price = new String[4];
	/**
	 * This list is shared with HorizontalSlideAdapter; each write clears it before adding, so it
	 * holds at most one patient.
	 */
	List<PersonBean> personList = new ArrayList<PersonBean>();// 带联系人 信息
	RelativeLayout mPersonLayout;
	TextView mPersonName = null;
	String personName = null;
	TextView mPersonID = null;
	String personID = null;
	RelativeLayout mAppointLayout;// 指定专家列表
	Spinner mSpinner;// 指定专家列表点击显示的选项栏
	TextView mTime = null;
	EditText mPhoneNum;// 手机号码
	String mPhoneNumString = "";
	CheckBox mAgreePromise;// 易康承诺是否同意
	RelativeLayout mOKPay;
	InputMethodManager manager;
	TextView mShowPay;// 费用
	String pay;
	TextView mPayOrder;
	boolean isLogin;
	private ArrayAdapter<String> arr_adapter;//当前的SpinnerAdapter
	/**
	 * arr_adapter wraps this exact list, so the code always clears and refills it in place and
	 * then notifies the adapter, instead of assigning a new list.
	 */
	private List<String> data_list = new ArrayList<String>();// 指定专家列表的数据元集合
	TextView hospitalName = null, partName = null;
	TextView showDoctor;//选择医生的TextView
	/** 进度条 */
	ProgressBar mProgressBar;
	ScrollView mScrollView;
	String showDoctorString;//选择的医生
	String time;//日历上选择的年月日
	String day_time;//日历上选择的年月日+上下午
	String uid;
	/**
	 * Family id of the chosen patient, sent to the order screen as family_id.
	 */
	String fid=null;
	//监听
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.all_type_order_register_add_person://添加就诊人
				Intent intent = new Intent();
				intent.setClass(AllTypeOrderRegisterActivity.this,
						PersonListActivity.class);
				intent.putExtra("activityID", "");
				// onActivityResult reads a patient from the returned intent only under result code
				// 444.
				startActivityForResult(intent, 11);
				break;
			case R.id.order_register_show_person_info://编辑就诊人信息
				deleteTag++;
				Intent inena = new Intent(AllTypeOrderRegisterActivity.this,
						AddUpdatePersonInfoActivity.class);
				// The editor gets the current patient and is started without a result, so after
				// editing the screen learns of the change only through the deleteTag reset in
				// onResume.
				inena.putExtra("ADD_UPDATE", "3");
				inena.putExtra("PERSON", mRelationPersonBean);
				AllTypeOrderRegisterActivity.this.startActivity(inena);
				break;
			case R.id.all_type_person_hospital://选择医院
				Intent o2o = new Intent();
				o2o.setClass(AllTypeOrderRegisterActivity.this,
						Activity_Diagnosis_AllHospital.class);
				startActivityForResult(o2o, 12);
				break;
			case R.id.all_type_person_part://选择科室
				// The department picker needs hospital_id, so it opens only after a hospital
				// result has set hName.
				if (hName != null) {
					Intent o2o1 = new Intent();
					o2o1.setClass(AllTypeOrderRegisterActivity.this,
							Activity_Diagnosis_AllDepartment.class);
					o2o1.putExtra("hospital_id", hospitalID);
					startActivityForResult(o2o1, 13);
				} else {
					Toast.makeText(AllTypeOrderRegisterActivity.this,
							"请先选择医院", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.all_type_person_time://日历
				Intent timeOrder = new Intent(AllTypeOrderRegisterActivity.this, CalendarActivity.class);
				// The chosen date and half-day come back in onActivityResult under result code 99.
				startActivityForResult(timeOrder, 88);
				break;
			case R.id.gardedor_promise_agree:
				// The click has already toggled the box, so the scroll happens only when the box
				// becomes checked.
				if(mAgreePromise.isChecked()){
					scroll2Down();//滚动到底部
				}
				break;
			case R.id.cost_pay://提交订单
				// isAllOK shows a toast for the first missing field and returns false, so nothing
				// is started.
				if(isAllOK()){//检测订单信息是否完整
					Intent ok = new Intent();
					ok.setClass(AllTypeOrderRegisterActivity.this,
							OrderIsokActivity.class);
					ok.putExtra("user_name", personName);
					ok.putExtra("family_id", fid);
					ok.putExtra("hospital_id", hospitalID);
					ok.putExtra("hospital_name", hName);
					ok.putExtra("department_id", partID);
					ok.putExtra("department_name", pName);
					ok.putExtra("appointment_type", orderType);
					ok.putExtra("price", pay);
					ok.putExtra("appointment_time", time);
					// A doctor bean goes along only for the appoint type; every other type puts a
					// null extra.
					ok.putExtra("doctor", "4".equals(orderType) ? mDepartmentDoctorBean : null);
					ok.putExtra("mobile", mPhoneNumString);
					ok.putExtra("day_time", day_time);//传递年月日+上下午
					startActivity(ok);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * A plain handler used only by scroll2Down to defer the scroll.
	 */
	Handler handle = new Handler();
	@Override
	protected void onResume() {
		// The launching intent's ORDER_PERSON is applied on the first resume only, so a person
		// picked later through result 444 stays shown.
		super.onResume();
		// Closes any progress dialog still showing, such as one opened by getPrice before another
		// screen came up.
		MyProgressDialog.stop();
		MobclickAgent.onResume(this);
		Intent it = getIntent();
		if(it!=null){
			rpb = (RelationPersonBean) it.getSerializableExtra("ORDER_PERSON");
			it.removeExtra("ORDER_PERSON");
			if(rpb!=null){
				mRelationPersonBean = rpb;
				mPersonLayout.setVisibility(View.VISIBLE);
				personName = rpb.user_name;
				personID = rpb.identity_card;
				fid=rpb.fid;
				// The same one-entry rebuild of personList is done for result code 444.
				personList.clear();
				PersonBean shown = new PersonBean();
				shown.user_name = rpb.user_name;
				shown.family_id = rpb.fid;
				shown.identity_card = rpb.identity_card;
				personList.add(shown);
				adapter.notifyDataSetChanged();
			}
		}
		// initView inflates the layout again and sends the price request again, so the cleared
		// fields start from a fresh screen with the spinner visible.
		if(deleteTag==1){
			deleteTag=0;
			hospitalID = null; hName = null;
			partID = null; pName = null;
			time = null; day_time = null;
			orderType = "1";
			mDepartmentDoctorBean = null;
			pdList.clear();
			data_list.clear();
			initView();
		}
	}
	
	/**
	 * A ret of "0" means success: data.total_amount becomes both pay and the label, for example
	 * "50" shows as "服务费用：50/次". Any other ret shows the server's msg instead.
	 */
	protected void analysisPriceList(String string) {
		try {
			JSONObject obj = new JSONObject(string);
			if ("0".equals(obj.optString("ret"))) {
				JSONObject o = obj.optJSONObject("data");
				mTotal_Amount = o.optString("total_amount");
				pay = mTotal_Amount;
				mShowPay.setText("服务费用：" + mTotal_Amount + "/次");
			}else{
				Toast.makeText(AllTypeOrderRegisterActivity.this, obj.optString("msg"), Toast.LENGTH_LONG).show();
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both lists are cleared before parsing. A reply that fails or has a ret other than "0"
	 * therefore leaves them empty without notifying arr_adapter.
	 */
	protected void getDoctorList(String string) {
		pdList.clear();
		data_list.clear();
		JSONObject obj;
		try {
			obj = new JSONObject(string);
			if (("0").equals(obj.optString("ret"))) {
				String data = obj.optString("data");
				Gson g = new Gson();
				pdList = g.fromJson(
						data,
						new TypeToken<List<DepartmentDoctorBean>>() {
						}.getType());
				if (pdList.size() > 0) {
					for (int m = 0; m < pdList.size(); m++) {
						data_list.add(pdList.get(m).user_name);
					}
					// The first doctor's name is shown at once as the default choice, but only if
					// it is not empty.
					if (!TextUtils.isEmpty(data_list.get(0))) {
						showDoctor.setText(data_list.get(0));
					}
					arr_adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(AllTypeOrderRegisterActivity.this,
							"没有医生", Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent gets only touches that no child view handled, so a tap on empty
		// space hides the keyboard of the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (AllTypeOrderRegisterActivity.this.getCurrentFocus() != null) {
				if (AllTypeOrderRegisterActivity.this.getCurrentFocus()
						.getWindowToken() != null) {
					manager.hideSoftInputFromWindow(
							AllTypeOrderRegisterActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is set before initView because onTouchEvent needs manager to hide the keyboard.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	protected void analysisData(String string) {
		try {
			JSONObject obj = new JSONObject(string).optJSONObject("data");
			/** 价格 **/
			JSONObject ob = obj.optJSONObject("price");
			// The order price1 to price4 matches normal, expert, special and appoint, the same
			// indexes that setBgVg and rbList use.
			price[0] = ob.optString("price1");// 预约价格
			price[1] = ob.optString("price2");// 专家加号
			price[2] = ob.optString("price3");// 特需加号
			price[3] = ob.optString("price4");// 指定医生
			/** 联系人 **/
			String array = "";
			array = obj.optString("default_family");
			// The literal "[]" means no default patient. Any other value is parsed as a single
			// JSON object, unless a patient came with the launching intent.
			if(("[]").equals(array)){
				mPersonLayout.setVisibility(View.GONE);
			}else if(rpb==null){
				// A bean is built from the default patient so the edit panel has something to pass
				// to AddUpdatePersonInfoActivity.
				mRelationPersonBean = new RelationPersonBean();
				mPersonLayout.setVisibility(View.VISIBLE);
					JSONObject o = new JSONObject(array);
					fid = o.optString("family_id");
					String userName = o.optString("user_name");
					personName = userName;
					String ID = o.optString("identity_card");
					personID = ID;
					personList.clear();
					PersonBean pb = new PersonBean();
					pb.family_id = fid;
					pb.user_name = userName;
					pb.identity_card = ID;
					personList.add(pb);
					mRelationPersonBean.user_name = userName;
					mRelationPersonBean.identity_card = personID;
					mRelationPersonBean.fid = fid;
			}
			// pay starts from the price of the selected type. The label shows a fixed
			// "000" until analysisPriceList replaces it.
			pay = price[Integer.parseInt(orderType) - 1];
			mShowPay.setText("服务费用：000元/次");
			// This hides the progress bar made visible in initView, once the first server reply
			// has been parsed.
			mProgressBar.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is called from onCreate and again from the onResume reset; each call replaces every
	 * view, adapter and listener. initUID must run first because initShowPerson and initData both
	 * use uid.
	 */
	private void initView() {
		setContentView(R.layout.activity_all_type_order_register);
		initUID();
		initTitle();
		
		mScrollView = (ScrollView)findViewById(R.id.all_type_order_register_scrollview);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progressbarekang);
		mProgressBar.setVisibility(View.VISIBLE);

		initShowPerson();

		initData();
		initItem();
		initButton();
	}

	private void initShowPerson() {
		mPersonLayout = (RelativeLayout) findViewById(R.id.order_register_show_person_info);
		mHorizontalSlideDeleteListView = (HorizontalSlideDeleteListView) this.findViewById(R.id.listview);
		// The adapter shares personList and gets uid and the patient panel, so rows it changes are
		// the same data this screen reads.
		adapter = new HorizontalSlideAdapter(this, personList,uid,mPersonLayout);
		mHorizontalSlideDeleteListView.setAdapter(adapter);
		mPersonLayout.setOnClickListener(listener);
	}

	private void initData() {
		// 得到预约挂号的价格
		Diagnosis_Biz.getOrderRegisterType(this, 29, 30, uid, hand);
	}

	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",
				Activity.MODE_PRIVATE);
		// uid is an empty string when nothing is stored under "uid".
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	private void initItem() {
		RelativeLayout name = (RelativeLayout) findViewById(R.id.all_type_person_name);
		RelativeLayout phoneNum = (RelativeLayout) findViewById(R.id.all_type_person_phone_num);
		RelativeLayout hospital = (RelativeLayout) findViewById(R.id.all_type_person_hospital);
		hospitalName = (TextView) findViewById(R.id.all_type_choose_hospital_show);
		RelativeLayout part = (RelativeLayout) findViewById(R.id.all_type_person_part);
		partName = (TextView) findViewById(R.id.all_type_choose_part_show);
		RelativeLayout expert = (RelativeLayout) findViewById(R.id.all_type_person_expert);
		RelativeLayout time = (RelativeLayout) findViewById(R.id.all_type_person_time);
		ImageView addPerson = (ImageView) findViewById(R.id.all_type_order_register_add_person);
		mTime = (TextView) findViewById(R.id.all_type_choose_show_time);
		mPhoneNum = (EditText) findViewById(R.id.input_phone_num);
		mAgreePromise = (CheckBox)findViewById(R.id.gardedor_promise_agree);
		mOKPay = (RelativeLayout) findViewById(R.id.cost_pay);
		mOKPay.setOnClickListener(listener);
		mShowPay = (TextView) findViewById(R.id.order_register_cost);
		mPayOrder = (TextView) findViewById(R.id.order_register_pay);
		mSpinner = (Spinner) findViewById(R.id.all_type_choose_expert_list);
		mAppointLayout = (RelativeLayout) findViewById(R.id.all_type_person_expert);
		showDoctor = (TextView) findViewById(R.id.all_type_choose_doctor_show);
		//设置adapter
		arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list);
		arr_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(arr_adapter);

		// 控件监听
		addPerson.setOnClickListener(listener);
		name.setOnClickListener(listener);
		phoneNum.setOnClickListener(listener);
		hospital.setOnClickListener(listener);
		part.setOnClickListener(listener);
		expert.setOnClickListener(listener);
		time.setOnClickListener(listener);
		mAgreePromise.setOnClickListener(listener);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is taken modulo the list size to keep it inside data_list; with 3
				// doctors, position 2 stays 2.
				showDoctorString = data_list.get(arg2 % data_list.size());
				showDoctor.setText(showDoctorString);
				// Using the same index in pdList works because getDoctorList fills data_list in
				// pdList's order.
				mDepartmentDoctorBean = pdList.get(arg2 % data_list.size());//更新选择的专家信息
				//更改+1+2+3的价格
				getPrice();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}

	private void initButton() {
		mRadioGroup = (RadioGroup) findViewById(R.id.all_type_order_register_four_titles_radios);
		normal = (RadioButton) findViewById(R.id.order_register_normal_radio);
		expert = (RadioButton) findViewById(R.id.order_register_expert_radio);
		special = (RadioButton) findViewById(R.id.order_register_expert_special_radio);
		appoint = (RadioButton) findViewById(R.id.order_register_expert_appoint_radio);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// Each branch sets orderType, lets setBgVg apply a provisional pay and
						// highlight, and then asks the server for the real price. Only the appoint
						// branch shows the doctor panel and loads doctors.
						switch (arg1) {
						case R.id.order_register_normal_radio:
							orderType = "1";
							setBgVg(false, 0);
							getPrice();//更新价格
							break;
						case R.id.order_register_expert_radio:
							orderType = "2";
							setBgVg(false, 1);
							getPrice();//更新价格
							break;
						case R.id.order_register_expert_special_radio:
							orderType = "3";
							setBgVg(false, 2);
							getPrice();//更新价格
							break;
						case R.id.order_register_expert_appoint_radio:
							orderType = "4";
							setBgVg(true, 3);
							getPrice();//更新价格
							//如果选择了医院和科室，那么可以显示指定医生列表
							if (partID != null) {
								getZhiDingDoctor(hospitalID,partID);
							}else{
								Toast.makeText(AllTypeOrderRegisterActivity.this, "请先选择医院或科室", Toast.LENGTH_LONG).show();
							}
							break;
						default:
							break;
						}
					}
				});

	}
	
	//获取指定医生列表
	protected void getZhiDingDoctor(String hID,String idd) {
		//得到指定医生列表
		Diagnosis_Biz.getDepartmentDoctorList(this, hospitalID,
				idd, 37, 38, uid, hand);
	}

	//扶底
	protected void scroll2Down() {
		// post runs the scroll after the current click has been handled, not inside it.
		handle.post(new Runnable() {
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * For example, index 3 shows the doctor panel, sets pay to price[3], gives the appoint button
	 * the pressed background and gives the other three the normal one.
	 */
	protected void setBgVg(boolean isVisible, int index) {
		if (isVisible) {
			mAppointLayout.setVisibility(View.VISIBLE);
		} else {
			mAppointLayout.setVisibility(View.GONE);
		}
		addRadio2List();
		pay = price[index];
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				rbList.get(i).setBackgroundResource(R.drawable.btn_order_pressed);
			} else {
				rbList.get(i).setBackgroundResource(R.drawable.btn_order_normal);
			}
		}
	}

	List<RadioButton> rbList = new ArrayList<RadioButton>();

	private void addRadio2List() {
		// 重新填充，保证下标0-3对应当前界面的四个按钮
		rbList.clear();
		rbList.add(normal);
		rbList.add(expert);
		rbList.add(special);
		rbList.add(appoint);
	}

	/**
	 * Starts the given screen with no extras and without waiting for a result.
	 */
	protected void Go2OtherActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(AllTypeOrderRegisterActivity.this, cls);
		startActivity(intent);
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back arrow closes the screen and keeps no form state.
				AllTypeOrderRegisterActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.title_bar_middle)).setText("预约转诊");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode: 77 is a department, 88 a hospital, 99 a date and 444 a
		// patient.
		switch (resultCode) {
		case 77:
			partID = data.getExtras().getString("departmentid");
			partName.setText(data.getExtras().getString("departmentname"));
			pName = data.getExtras().getString("departmentname");
			// A new department clears the doctor choice, so getPrice below asks for the
			// department-wide price.
			showDoctorString = "";//清空指定医生的名称
			showDoctor.setText(showDoctorString);
			mDepartmentDoctorBean = null;
			//选择预约的情况下，获取指定医生列表
			if( orderType == "4"){
				//获取指定医生列表
				getZhiDingDoctor(hospitalID,partID);
			}
			//更新价格
			getPrice();
			break;
		case 88:
			// A new hospital clears the department and doctor. pName becomes null, so isAllOK asks
			// for a department again, while partID becomes an empty string instead of null.
			hospitalID = data.getExtras().getString("hospitalid");
			hospitalName.setText(data.getExtras().getString("hospitalname"));
			partName.setText("");
			pName = null;
			partID = "";
			showDoctor.setText("");
			showDoctorString = "";
			mDepartmentDoctorBean = null;
			// data_list and pdList are cleared and arr_adapter is notified.
			data_list.clear();// 选择了一个新的医院，数据元集合应该被清空
			pdList.clear();
			arr_adapter.notifyDataSetChanged();
			hName = data.getExtras().getString("hospitalname");
			break;
		case 99://选择好年月日回调
			String t = data.getExtras().getString("data");
			String noon = data.getExtras().getString("noon");
			// The label joins date and half-day with a space; time and day_time keep them apart
			// for the order screen.
			mTime.setText(t+" "+noon);
			time = t;
			day_time = noon;
			break;
		case 444:
			// This applies the patient exactly as onResume does with the launching intent.
			RelationPersonBean rpb = (RelationPersonBean) data.getExtras().getSerializable("ORDER_PERSON");
			mRelationPersonBean = rpb;
			mPersonLayout.setVisibility(View.VISIBLE);
			personName = rpb.user_name;
			personID = rpb.identity_card;
			fid = rpb.fid;
			personList.clear();
			PersonBean pb = new PersonBean();
			pb.user_name = rpb.user_name;
			pb.family_id = rpb.fid;
			pb.identity_card = rpb.identity_card;
			personList.add(pb);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	//获取费用
	private void getPrice(){
		// No request is sent until both a hospital and a department id are set; until then pay
		// keeps whatever setBgVg or analysisData last set.
		if (hospitalID != null) {
			if (partID != null) {
				MyProgressDialog.show(this, "在获取价格，请稍等...", true, true);
				// With no doctor chosen, or for any type but appoint, an empty doctor id is sent
				// to get the department-wide price.
				if(mDepartmentDoctorBean==null || !"4".equals(orderType)){//获取全科均价
					Diagnosis_Biz.getPrice(AllTypeOrderRegisterActivity.this,
							"1", orderType, hospitalID, partID, "", "0",
							"0", 45, 46, uid, hand);
				}else{//获取专家信息
					Diagnosis_Biz.getPrice(AllTypeOrderRegisterActivity.this,
							"1", orderType, hospitalID, partID,
							mDepartmentDoctorBean.doctor_id, "0", "0", 45,
							46, uid, hand);
				}
			}
		}
	}
	
	//是否填写了所有信息
	private boolean isAllOK(){
		// Checks run in order: phone not empty, phone exactly 11 characters, patient name and id,
		// hospital, department, date, then the promise checkbox. A 10-character phone number stops
		// at the second check. Only the length of the number is tested.
		boolean isAllOK = false;
		// This also stores the phone text, which the submit handler then sends as mobile.
		mPhoneNumString = mPhoneNum.getText().toString();
		if(mPhoneNumString.length()==0){
			Toast.makeText(AllTypeOrderRegisterActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
		}else if (mPhoneNumString.length() != 11) {
			Toast.makeText(AllTypeOrderRegisterActivity.this, "请填写正确的手机号", Toast.LENGTH_LONG).show();
		} else {
			if(personName==null || personID==null){
				Toast.makeText(AllTypeOrderRegisterActivity.this, "请填写就诊人姓名和身份证", Toast.LENGTH_LONG).show();
			}else{
				if (hName == null) {
					Toast.makeText(AllTypeOrderRegisterActivity.this, "请选择医院", Toast.LENGTH_LONG).show();
				} else if (pName == null) {
					Toast.makeText(AllTypeOrderRegisterActivity.this, "请选择科室", Toast.LENGTH_LONG).show();
				} else if (time == null) {
					Toast.makeText(AllTypeOrderRegisterActivity.this, "请选择就诊时间", Toast.LENGTH_LONG).show();
				} else {
					if(mAgreePromise.isChecked()){
						isAllOK=true;//提交数据
					}else{
						Toast.makeText(AllTypeOrderRegisterActivity.this, "请确认易康承诺", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return isAllOK;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with MobclickAgent.onResume so the analytics session covers only the time
		// this screen is in front.
		MobclickAgent.onPause(this);
	}
}
