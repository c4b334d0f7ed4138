/*
 * Drives the booking screen for a referral appointment, where the user gathers a patient,
 * hospital, department, referral type, optional doctor, visit time, phone number and an agreement
 * tick, then moves on to payment. Server calls go through Diagnosis_Biz with a message code, and
 * the replies come back through the handler, which routes each code to its parser. Picker
 * activities send their choices back through onActivityResult, which sets the shared fields
 * hospitalID, partID, orderType and mDepartmentDoctorBean. Those fields decide when getPrice runs
 * and what it sends. A hospital must be chosen before a department, since the department picker is
 * given the current hospital ID.
 */
package com.ixrazo.gardedor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.AddUpdatePersonInfoActivity;
import com.ixrazo.gardedor.activity.CalendarActivity;
import com.ixrazo.gardedor.activity.OrderIsokActivity;
import com.ixrazo.gardedor.activity.PersonListActivity;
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

/**
 * 预约转诊fragment
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class OrderRegisterFragment extends BaseFragment {

	View view;
	Context context;
	TextView mPersonName, mPersonID;
	Spinner mSpinner;
	RadioGroup mRadioGroup;
	RelativeLayout mPersonLayout, mAppointLayout;
	TextView mShowPay, mTime;
	HorizontalSlideDeleteListView mHorizontalSlideDeleteListView;
	HorizontalSlideAdapter adapter;
	RadioButton normal, expert, special, appoint;
	CheckBox isAgree;
	// Holds the patient on display; the patient-row click sends it to the edit screen, so it must
	// be set by analysisData or by a returned result before that row is tapped.
	RelationPersonBean mRelationPersonBean;
	TextView hospitalNameTextView, departmentName, showDoctor;
	EditText phoneEdit;
	String uid;
	boolean isLogin;// 登录标示

	// Bound to the looper of the thread that builds the fragment; codes 29, 37 and 45 match the
	// success codes handed to Diagnosis_Biz in initData, getZhiDingDoctor and getPrice, and each
	// payload is read from the "ok" string in the message data.
	Handler hand = new Handler() {
		@Override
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

	// Filled only by analysisPriceList and passed on as the price extra; it stays "" until a price
	// reply succeeds.
	String mTotal_Amount = "";
	// Patient and visit-time state read by isEmpty and copied into the payment intent; time and
	// day_time come from the calendar result (code 99).
	String fid, personName, personID, time, pay, day_time;

	// Parses a price reply; ret "0" shows total_amount per visit, and any other ret shows the
	// server's msg, so mTotal_Amount keeps its last value.
	protected void analysisPriceList(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if ("0".equals(object.optString("ret"))) {
				JSONObject data = object.optJSONObject("data");
				mTotal_Amount = data.optString("total_amount");
				mShowPay.setText("服务费用：" + mTotal_Amount + "元/次");
			} else {
				Toast.makeText(context, object.optString("msg"), Toast.LENGTH_LONG).show();
			}
			// Closes the dialog opened in getPrice whichever branch ran; on a JSONException this
			// line is skipped.
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Four price strings, price1 to price4, filled by analysisData in that order.
	String[] price = new String[4];

	// Backs the swipe-to-delete list; the code here keeps at most one entry, because analysisData
	// and result 333 clear it before adding and result 66 edits entry 0.
	List<PersonBean> personList = new ArrayList<PersonBean>();
	// Set only by the hospital result (code 88); a null value makes isEmpty ask for a hospital.
	String hName;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	// Runs init again every time the fragment resumes, so views, the user ID and the order-type
	// request are refreshed; on first display this follows the init in onCreateView.
	@Override
	public void onResume() {
		super.onResume();
		MyProgressDialog.stop();
		MobclickAgent.onResume(context);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(context).inflate(R.layout.activity_all_type_order_register, null);
		init();
		return view;
	}

	// Order matters: the user ID must be loaded before initItem passes it to the list adapter and
	// before initData sends it.
	private void init() {
		initTitle();
		initUID();
		initItem();
		initData();
	}

	// Asks for the order types and the default patient; success comes back as message 29 and is
	// handled by analysisData.
	private void initData() {
		Diagnosis_Biz.getOrderRegisterType(context, 29, 30, uid, hand);
	}

	// Reads data.price into the price array, then data.default_family; the literal "[]" means no
	// default patient, and anything else is parsed as one object.
	protected void analysisData(String json) {
		try {
			JSONObject obj = new JSONObject(json).optJSONObject("data");
			JSONObject ob = obj.optJSONObject("price");
			price[0] = ob.optString("price1");
			price[1] = ob.optString("price2");
			price[2] = ob.optString("price3");
			price[3] = ob.optString("price4");
			String array = obj.optString("default_family");
			// An empty array hides the patient row but leaves personList and the fields from any
			// earlier patient as they were.
			if ("[]".equals(array)) {
				mPersonLayout.setVisibility(View.GONE);
			} else {
				mRelationPersonBean = new RelationPersonBean();
				mPersonLayout.setVisibility(View.VISIBLE);
				JSONObject o = new JSONObject(array);
				fid = o.optString("family_id");
				String userName = o.optString("user_name");
				personName = userName;
				String ID = o.optString("identity_card");
				personID = ID;
				// Replaces the list with the single default patient, so running init again does
				// not add duplicates.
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
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initItem() {
		mPersonLayout = (RelativeLayout) view.findViewById(R.id.order_register_show_person_info);// 就诊人

		mHorizontalSlideDeleteListView = (HorizontalSlideDeleteListView) view.findViewById(R.id.listview);// 左滑删除

		// The adapter shares personList and the patient row, so later changes to the list show
		// after notifyDataSetChanged.
		adapter = new HorizontalSlideAdapter(context, personList, uid, mPersonLayout);
		mHorizontalSlideDeleteListView.setAdapter(adapter);

		ImageView addPerson = (ImageView) view.findViewById(R.id.all_type_order_register_add_person);// 添加就诊人按钮
		phoneEdit = (EditText) view.findViewById(R.id.input_phone_num);// 手机号码
		mRadioGroup = (RadioGroup) view.findViewById(R.id.all_type_order_register_four_titles_radios);// 转诊类型标签
		normal = (RadioButton) view.findViewById(R.id.order_register_normal_radio);// 普通转诊
		expert = (RadioButton) view.findViewById(R.id.order_register_expert_radio);// 专家转诊
		special = (RadioButton) view.findViewById(R.id.order_register_expert_special_radio);// 特需转诊
		appoint = (RadioButton) view.findViewById(R.id.order_register_expert_appoint_radio);// 指定转诊
		RelativeLayout hospitalLayout = (RelativeLayout) view.findViewById(R.id.all_type_person_hospital);// 选择就诊医院
		hospitalNameTextView = (TextView) view.findViewById(R.id.all_type_choose_hospital_show);// 显示就诊医院
		RelativeLayout departmentLayout = (RelativeLayout) view.findViewById(R.id.all_type_person_part);// 选择就诊科室
		departmentName = (TextView) view.findViewById(R.id.all_type_choose_part_show);// 显示就诊科室
		mAppointLayout = (RelativeLayout) view.findViewById(R.id.all_type_person_expert);// 指定专家布局
		showDoctor = (TextView) view.findViewById(R.id.all_type_choose_doctor_show);// 显示指定专家
		mSpinner = (Spinner) view.findViewById(R.id.all_type_choose_expert_list);// 选择专家列表
		RelativeLayout chooseTimeLayout = (RelativeLayout) view.findViewById(R.id.all_type_person_time);// 选择时间布局
		mTime = (TextView) view.findViewById(R.id.all_type_choose_show_time);// 显示时间
		RelativeLayout costPayLayout = (RelativeLayout) view.findViewById(R.id.cost_pay);// 费用缴纳布局
		mShowPay = (TextView) view.findViewById(R.id.order_register_cost);// 显示费用
		isAgree = (CheckBox) view.findViewById(R.id.gardedor_promise_agree);// 我已阅读并同意易康承诺

		mPersonLayout.setOnClickListener(listener);
		addPerson.setOnClickListener(listener);
		hospitalLayout.setOnClickListener(listener);
		departmentLayout.setOnClickListener(listener);
		chooseTimeLayout.setOnClickListener(listener);
		costPayLayout.setOnClickListener(listener);

		// data_list backs the spinner, and getDoctorList fills it in the same order as pdList, so
		// a spinner position selects the matching DepartmentDoctorBean.
		arr_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, data_list);
		// 设置下拉列表下拉时的菜单样式
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器添加到下拉列表上
		mSpinner.setAdapter(arr_adapter);
		// 添加监听器

		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Both lists are read at the same reduced index; for example, with 3 doctors,
				// position 1 gives the second name and the second bean, and a new price is then
				// requested for that doctor.
				showDoctorString = data_list.get(position % data_list.size());
				showDoctor.setText(showDoctorString);
				mDepartmentDoctorBean = pdList.get(position % data_list.size());
				getPrice();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		initRadioGroupListener();

	}

	// Selected doctor name and bean; a null bean makes getPrice send an empty doctor ID.
	String showDoctorString;
	List<DepartmentDoctorBean> pdList = new ArrayList<DepartmentDoctorBean>();
	DepartmentDoctorBean mDepartmentDoctorBean = null;

	// Each tab sets orderType "1" to "4" and highlights radio index 0 to 3; only "4" (appointed
	// doctor) shows the doctor row and loads the doctor list.
	private void initRadioGroupListener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Runs before setBgVg so that rbList holds the four buttons when it indexes them.
				addRadio2List();
				switch (checkedId) {
				case R.id.order_register_normal_radio:
					// 普通转诊
					orderType = "1";
					setBgVg(false, 0);
					getPrice();
					break;
				case R.id.order_register_expert_radio:
					// 专家转诊
					orderType = "2";
					setBgVg(false, 1);
					getPrice();
					break;
				case R.id.order_register_expert_special_radio:
					// 特需转诊
					orderType = "3";
					setBgVg(false, 2);
					getPrice();
					break;
				case R.id.order_register_expert_appoint_radio:
					// 指定转诊
					orderType = "4";
					setBgVg(true, 3);
					getPrice();
					// partID is null until a department or hospital result arrives; after a
					// hospital result it is "".
					if (partID != null) {
						getZhiDingDoctor(hospitalID, partID);
					} else {
						Toast.makeText(context, "请先选择医院或科室", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	// Doctor list reply arrives as message 37 and goes to getDoctorList.
	protected void getZhiDingDoctor(String hospital_id, String departID) {
		Diagnosis_Biz.getDepartmentDoctorList(context, hospitalID, departID, 37, 38, uid, hand);
	}

	private ArrayAdapter<String> arr_adapter;
	private List<String> data_list = new ArrayList<String>();

	// Clears both lists before parsing, so a failed or empty reply leaves the spinner with no
	// entries; the data array is mapped to DepartmentDoctorBean with Gson and each user_name is
	// added in list order.
	protected void getDoctorList(String json) {
		pdList.clear();
		data_list.clear();
		try {
			JSONObject object = new JSONObject(json);
			if ("0".equals(object.optString("ret"))) {
				String data = object.optString("data");
				Gson g = new Gson();
				pdList = g.fromJson(data, new TypeToken<List<DepartmentDoctorBean>>() {
				}.getType());
				if (pdList.size() > 0) {
					for (int i = 0; i < pdList.size(); i++) {
						DepartmentDoctorBean pd = pdList.get(i);
						data_list.add(pd.user_name);
					}
					// Shows the first doctor's name without setting mDepartmentDoctorBean; the
					// bean is set only when the spinner reports a selection.
					if (!TextUtils.isEmpty(data_list.get(0))) {
						showDoctor.setText(data_list.get(0));
						showDoctorString = data_list.get(0);
					}
					arr_adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "没有医生", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, object.optString("msg"), Toast.LENGTH_LONG).show();
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	List<RadioButton> rbList = new ArrayList<RadioButton>();

	// isVisible shows or hides the appointed-doctor row, and index marks one button as pressed and
	// the other three as normal.
	protected void setBgVg(boolean isVisible, int index) {
		if (isVisible) {
			mAppointLayout.setVisibility(View.VISIBLE);
		} else {
			mAppointLayout.setVisibility(View.GONE);
		}
		// Reads only indices 0 to 3, which match the add order in addRadio2List: normal, expert,
		// special, appoint.
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				rbList.get(i).setBackgroundResource(R.drawable.btn_order_pressed);
			} else {
				rbList.get(i).setBackgroundResource(R.drawable.btn_order_normal);
			}
		}
	}

	private void addRadio2List() {
		rbList.add(normal);
		rbList.add(expert);
		rbList.add(special);
		rbList.add(appoint);
	}

	// Starts as "1" (normal referral), which matches the type getPrice sends before any tab is
	// tapped.
	String orderType = "1";
	// Branches on resultCode, not on the request codes 100 to 104 used in the click listener, so
	// each picker is told apart by the code it returns.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 55:
			// Code 55 hides the patient row only when the RESULT extra is "ok".
			String result = data.getExtras().getString("RESULT");
			if ("ok".equals(result)) {
				mPersonLayout.setVisibility(View.GONE);
			}
			break;
		// Code 66 is an edited patient; it keeps the current fid, writes the name and ID card into
		// entry 0, and needs personList to hold at least one entry.
		case 66:
			mPersonLayout.setVisibility(View.VISIBLE);
			mRelationPersonBean = (RelationPersonBean) data.getExtras().getSerializable("ORDER_PERSON");
			mRelationPersonBean.fid = fid;
			personList.get(0).user_name = mRelationPersonBean.user_name;
			personList.get(0).identity_card = mRelationPersonBean.identity_card;
			adapter.notifyDataSetChanged();
			break;
		// Choosing a department clears the selected doctor; in the appointed-doctor type it
		// reloads doctors for the new department, then asks for a new price.
		case 77:
			// 科室id, 名称
			partID = data.getExtras().getString("departmentid");
			departmentName.setText(data.getExtras().getString("departmentname"));
			pName = data.getExtras().getString("departmentname");
			showDoctor.setText("");
			showDoctorString = "";
			mDepartmentDoctorBean = null;
			if (orderType == "4") {
				getZhiDingDoctor(hospitalID, partID);
			}
			getPrice();
			break;
		// Choosing a hospital resets the department and doctor; pName becomes null, so isEmpty
		// asks for a department until a code-77 result sets it again.
		case 88:
			hospitalID = data.getExtras().getString("hospitalid");
			hospitalNameTextView.setText(data.getExtras().getString("hospitalname"));// 显示医院名称
			hName = data.getExtras().getString("hospitalname");
			pName = null;
			partID = "";
			departmentName.setText("");
			showDoctorString = "";
			showDoctor.setText("");
			mDepartmentDoctorBean = null;
			data_list.clear();
			break;
		// Stores the chosen date and half-day separately; both are sent on as appointment_time and
		// day_time.
		case 99:
			String t = data.getExtras().getString("data");
			String noon = data.getExtras().getString("noon");
			mTime.setText(t + " " + noon);
			time = t;
			day_time = noon;
			break;
		// Code 333 is a patient picked from the list; it replaces all patient state, fid included,
		// with the returned bean.
		case 333:
			mPersonLayout.setVisibility(View.VISIBLE);
			mRelationPersonBean = (RelationPersonBean) data.getExtras().getSerializable("ORDER_PERSON");
			fid = mRelationPersonBean.fid;
			personName = mRelationPersonBean.user_name;
			personID = mRelationPersonBean.identity_card;
			personList.clear();
			PersonBean pb = new PersonBean();
			pb.user_name = mRelationPersonBean.user_name;
			pb.family_id = mRelationPersonBean.fid;
			pb.identity_card = mRelationPersonBean.identity_card;
			personList.add(pb);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	// Both start null, so no price is requested until a hospital and a department have each been
	// returned.
	String hospitalID = null, partID = null;

	// Requests the price for the current type, hospital, department and optional doctor; the reply
	// comes back as message 45 and goes to analysisPriceList.
	private void getPrice() {
		if (hospitalID != null && partID != null) {
			MyProgressDialog.show(context, "在获取价格，请稍等...", true, true);
			if (mDepartmentDoctorBean == null) {
				Diagnosis_Biz.getPrice(context, "1", orderType, hospitalID, partID, "", "0", "0", 45, 46, uid, hand);
			} else {
				Diagnosis_Biz.getPrice(context, "1", orderType, hospitalID, partID, mDepartmentDoctorBean.doctor_id, "0", "0", 45, 46, uid, hand);
			}
		}
	}

	// pName is the department name; isEmpty treats null and "" alike as no department chosen.
	String pName, partName;

	// Each picker starts with its own request code, and a tap on the cost row starts
	// OrderIsokActivity only when validation passes.
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.all_type_order_register_add_person:
				// 添加就诊人
				intent.setClass(context, PersonListActivity.class);
				intent.putExtra("tag", "33");
				startActivityForResult(intent, 100);
				break;
			case R.id.all_type_person_hospital:
				// 选择就诊医院
				intent.setClass(context, Activity_Diagnosis_AllHospital.class);
				startActivityForResult(intent, 101);
				break;
			case R.id.all_type_person_part:
				// 选择就诊科室
				intent.setClass(context, Activity_Diagnosis_AllDepartment.class);
				// Passes the current hospital ID, which is null when no hospital has been chosen
				// yet.
				intent.putExtra("hospital_id", hospitalID);
				startActivityForResult(intent, 102);
				break;
			case R.id.all_type_person_time:
				// 选择时间
				intent.setClass(context, CalendarActivity.class);
				startActivityForResult(intent, 103);
				break;
			case R.id.cost_pay:
				// 费用缴纳
				if (isEmpty()) {
					intent.setClass(context, OrderIsokActivity.class);
					intent.putExtra("user_name", personName);
					intent.putExtra("family_id", fid);
					intent.putExtra("hospital_id", hospitalID);
					intent.putExtra("hospital_name", hName);
					intent.putExtra("department_id", partID);
					intent.putExtra("department_name", pName);
					intent.putExtra("appointment_type", orderType);
					intent.putExtra("price", mTotal_Amount);
					intent.putExtra("appointment_time", time);
					// The doctor extra is null unless the spinner has selected a doctor.
					intent.putExtra("doctor", mDepartmentDoctorBean);
					intent.putExtra("mobile", phoneNumString);
					intent.putExtra("day_time", day_time);
					startActivity(intent);
				}
				break;
			// Keeps fid in step with the displayed patient before the edit screen opens; it reads
			// mRelationPersonBean, which is set only after a patient has loaded.
			case R.id.order_register_show_person_info:
				fid = mRelationPersonBean.fid;
				intent = new Intent(context, AddUpdatePersonInfoActivity.class);
				intent.putExtra("ADD_UPDATE", "3");
				intent.putExtra("activityID", "222");
				intent.putExtra("PERSON", mRelationPersonBean);
				startActivityForResult(intent, 104);
				break;
			default:
				break;
			}

		}
	};
	String phoneNumString;

	// Returns true only when every check passes, testing in order: patient, hospital, department,
	// time, agreement, then phone; the first failing check shows its message.
	private boolean isEmpty() {
		phoneNumString = phoneEdit.getText().toString();
		if (personName == null || personID == null) {
			Toast.makeText(context, "请填写就诊人姓名和身份证", Toast.LENGTH_LONG).show();
		} else if (hName == null) {
			Toast.makeText(context, "请选择医院", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(pName)) {
			Toast.makeText(context, "请选择科室", Toast.LENGTH_LONG).show();
		} else if (time == null) {
			Toast.makeText(context, "请选择就诊时间", Toast.LENGTH_LONG).show();
		} else if (!isAgree.isChecked()) {
			Toast.makeText(context, "请确认易康承诺", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(phoneNumString) || phoneNumString.length() != 11) {
			if (phoneNumString.length() == 0) {
				Toast.makeText(context, "请填写手机号", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "请填写正确的手机号", Toast.LENGTH_LONG).show();
			}
		} else {
			return true;
		}
		return false;
	}

	// Reads the hx_info preferences; uid falls back to "" and isLogin to false when absent.
	private void initUID() {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	private void initTitle() {
		TextView middle = (TextView) view.findViewById(R.id.title_bar_middle);
		middle.setText("预约转诊");
	}

	// Pairs with the MobclickAgent.onResume call so analytics track the session for this screen.
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
