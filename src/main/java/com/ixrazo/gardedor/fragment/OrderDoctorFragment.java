/*
 * Shows a paged list of doctors that the user can narrow first by hospital and then by department,
 * with a search shortcut and a tap-through to a doctor's detail screen. Each request goes through
 * a business helper that is given a pair of codes and the shared Handler hand. The Handler routes
 * each reply's JSON text by message code to one of the analysis methods, which fill doctorList and
 * refresh doctorAdapter. Hospital choice uses a MenuHelperHospital built from hList and reports
 * back through onHospitalClick. Department choice uses a two-pane popup fed from departList and
 * map, and the filters hospitalID and departmentID plus the page counter index decide what later
 * requests ask for.
 */
package com.ixrazo.gardedor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.DoctorDetailActivity;
import com.ixrazo.gardedor.activity.SearchActivity;
import com.ixrazo.gardedor.adapter.DepartmentDoctorAdapter;
import com.ixrazo.gardedor.adapter.DepartmentItemAdapter;
import com.ixrazo.gardedor.bean.DepartmentBean;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.bean.HospitalBean;
import com.ixrazo.gardedor.consultdoctor.ConsultDoctor_Biz;
import com.ixrazo.gardedor.customview.MyListView;
import com.ixrazo.gardedor.customview.pop.MenuHelperHospital;
import com.ixrazo.gardedor.customview.pop.OnMenuClick;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.main.Main_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 选择医生
 * */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class OrderDoctorFragment extends Fragment implements
		OnMenuClick{
	
	// Set in onAttach from the host activity and used for inflating, toasts, dialogs and
	// preferences; backgroundAlpha casts it to Activity, so it must be the attached activity.
	Context context;
	View v;
	LinearLayout mLinearLayout;
	SharedPreferences mySharedPreferences;
	// Read from preferences in initUID and passed with each request; it is an empty string when
	// nothing is stored.
	String uid;
	boolean isLogin;
	PullToRefreshListView mPullToRefreshListView;
	DepartmentDoctorAdapter doctorAdapter;
	MenuHelperHospital mMenuHelperHospital;
	ProgressBar mProgressBar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with the context stored in onAttach and no parent. The init calls below each
		// look up views in v, and initPullListView must run before initData so that doctorAdapter
		// exists when the first reply is parsed.
		v = LayoutInflater.from(context).inflate(
				R.layout.fragment_choose_doctor, null);
		mLinearLayout = (LinearLayout) v.findViewById(R.id.choose_doctor_linearlayout);
		initUID();
		initTitle();
		initButton();
		initPullListView();
		initData();
		return v;
	}

	private void initData() {
		// Requests the first page, since index starts at 1, with page size "10". The reply comes
		// back to hand under code 11 and is parsed by analysisDoctorList.
		ConsultDoctor_Biz.doctorList(getActivity(), "10", index + "", 11, 12, uid, hand);
	}
	/**
	 * @desc 医生列表
	 * */
	protected void analysisDoctorList(String string) {
		try {
			JSONObject object = new JSONObject(string);
			if("0".equals(object.optString("ret"))){
				JSONArray array = object.optJSONArray("data");
					// Replaces rather than appends: the list is cleared before this reply's rows
					// are added, so this parser suits only a first or full load.
					doctorList.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						DepartmentDoctorBean ddb = new DepartmentDoctorBean();
						ddb.doctor_id = obj.optString("doctor_id");
						ddb.uid = obj.optString("uid");
						ddb.avatar_file = obj.optString("avatar_file");
						ddb.user_name = obj.optString("user_name");
						ddb.job_id = obj.optString("job_id");
						ddb.hospital_id = obj.optString("hospital_id");
						ddb.department_id = obj.optString("department_id");
						ddb.doctor_year = obj.optString("doctor_year");
						ddb.rec_index = obj.optString("rec_index");
						ddb.hospital_name = obj.optString("hospital_name");
						ddb.job_name = obj.optString("job_name");
						ddb.department_name = obj.optString("department_name");
						ddb.doctor_year_text = obj.optString("doctor_year_text");
						ddb.rec_symbol = obj.optString("rec_symbol");
						JSONArray arrayStr = obj.optJSONArray("tag_info");
						List<DepartmentDoctorBean.TagInfo> tagList = new ArrayList<DepartmentDoctorBean.TagInfo>();
						// tag_info may be absent; the null test in the loop condition then leaves
						// tagList empty instead of throwing.
						for (int j = 0; arrayStr != null && j < arrayStr.length(); j++) {
							JSONObject ob = arrayStr.getJSONObject(j);
							DepartmentDoctorBean.TagInfo tag = ddb.new TagInfo();
							tag.tag_id = ob.optString("tag_id");
							tag.tag_name = ob.optString("tag_name");
							tagList.add(tag);
						}
						ddb.list = tagList;
						doctorList.add(ddb);
					}
					doctorAdapter.notifyDataSetChanged();
					// The dialog is stopped both on success and on a non-zero ret; a JSONException
					// only prints the trace.
					MyProgressDialog.stop();
			}else{
				MyProgressDialog.stop();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initPullListView() {
		mPullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.order_doctor_listview);
		doctorAdapter = new DepartmentDoctorAdapter(doctorList, context, "");
		mPullToRefreshListView.setAdapter(doctorAdapter);
		// Only pull-up to load more is enabled; onRefresh stays empty because pull-down refresh is
		// turned off on the next line.
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setPullRefreshEnable(false);
		mPullToRefreshListView.setXListViewListener(new PullToRefreshListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Advances the page before requesting it, so from the initial index 1 the first
				// pull asks for page 2 with the current hospital and department filters. The new
				// rows are appended later by analysisNewDoctorList when code 45 arrives.
				index += 1;
				getDoctorNewList(index, hospitalID, departmentID,"");
				doctorAdapter.notifyDataSetChanged();
				// Resets the list's loading state straight away instead of waiting for the reply.
				onLoad();
			}
		});
		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position is one ahead of the data index, so position 1 opens
						// doctorList.get(0). The chosen bean goes to the detail screen as the
						// doctor_detail extra.
						DepartmentDoctorBean ddb = doctorList.get(position - 1);
						Intent it = new Intent(context,
								DoctorDetailActivity.class);
						it.putExtra("doctor_detail", ddb);
						startActivity(it);
					}
				});
		ImageView search = (ImageView) v.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void onLoad() {
		mPullToRefreshListView.stopRefresh();
		mPullToRefreshListView.stopLoadMore();
		mPullToRefreshListView.setRefreshTime("刚刚");
	}

	// Requests the given page for the selected hospital and department under code 27, so
	// analysisDoctor appends the rows.
	protected void getMoreDoctorList(int nextPage) {
		Diagnosis_Biz.getDepartmentDoctorListMore(context, "10", nextPage + "", hospitalID,
				departmentID, 27, 28, uid, hand);
	}

	private void initButton() {
		// Both popups are built before any button is tapped, so their list views and listeners
		// already exist when the buttons are used.
		setPopWindow();
		setPopWindow1();
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressbarekang);
		hospitaiBton = (LinearLayout) v.findViewById(R.id.choose_hospital_bton);
		departmentBton = (LinearLayout) v
				.findViewById(R.id.choose_department_bton);
		hospital_name = (TextView) v.findViewById(R.id.department_doctor);
		department_name = (TextView) v.findViewById(R.id.sort_doctor);
		hospitaiBton.setOnClickListener(listener);
		departmentBton.setOnClickListener(listener);
	}

	protected void setPopWindow() {
		View v1 = LayoutInflater.from(context).inflate(
				R.layout.pop_listview2, null);
		lv1 = (ListView) v1.findViewById(R.id.pop_listview);
		// The measured screen height is only logged; the popup height is fixed at 1000 pixels
		// below.
		int h = OrderDoctorFragment.this.getResources().getDisplayMetrics().heightPixels;
		Log.d("TAG", "H=:"+h);
		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setContentView(v1);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(1000);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The modulo maps the row back into hList; for example, with 4 hospitals, row 5
				// picks index 1. The choice then reloads page 1 for that hospital with no
				// department filter.
				Toast.makeText(context, hList.get(position%hList.size()).name, Toast.LENGTH_LONG).show();
				hospitalID = hList.get(position%hList.size()).id;
				getDoctorNewList(0, hospitalID, "", "");
				backgroundAlpha(1.0f);
				mPopupWindow.dismiss();
				// This listener is attached only after the dismiss, so it restores the window
				// alpha on later dismissals of this popup.
				mPopupWindow.setOnDismissListener(new PoponDismissListener());
			}
		});
	}
	/**
	 * @desc 获取医生的新列表,根据医院和科室Id
	 * */
	protected void getDoctorNewList(int page,String hospital_id,String department_id,String doctor_id) {
		// Shows a loading dialog that the parser of the reply stops.
		MyProgressDialog.show(context, "正在加载...", true, false);
		// Page 0 means start over: the list is cleared at once and page "1" is fetched. Any other
		// page number is fetched as given and its rows are appended; for example, 3 asks for page
		// "3". Both branches use code 45, so analysisNewDoctorList handles the reply.
		if(page == 0){
			doctorList.clear();
			doctorAdapter.notifyDataSetChanged();
			Main_Biz.getDoctorNewList(context, hospital_id, department_id, doctor_id,"10", "1", 45, 46, uid, hand);
		}else{
			Main_Biz.getDoctorNewList(context, hospital_id, department_id, doctor_id,"10", page+"", 45, 46, uid, hand);
		}
	}
	/**
	 * @desc 解析新的医生列表获取
	 * */
	protected void analysisNewDoctorList(String string) {
		try {
			JSONObject object = new JSONObject(string);
			if("0".equals(object.optString("ret"))){
				JSONArray array = object.optJSONArray("data");
				// An empty data array is detected by its text form. It only shows the
				// no-more-doctors toast and keeps the existing rows, which is what a load-more
				// past the last page needs.
				if(!("[]".equals(array.toString()))){
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						DepartmentDoctorBean ddb = new DepartmentDoctorBean();
						ddb.doctor_id = obj.optString("doctor_id");
						ddb.uid = obj.optString("uid");
						ddb.avatar_file = obj.optString("avatar_file");
						ddb.user_name = obj.optString("user_name");
						ddb.job_id = obj.optString("job_id");
						ddb.hospital_id = obj.optString("hospital_id");
						ddb.department_id = obj.optString("department_id");
						ddb.doctor_year = obj.optString("doctor_year");
						ddb.rec_index = obj.optString("rec_index");
						ddb.hospital_name = obj.optString("hospital_name");
						ddb.job_name = obj.optString("job_name");
						ddb.department_name = obj.optString("department_name");
						JSONArray arrayStr = obj.optJSONArray("tag_info");
						List<DepartmentDoctorBean.TagInfo> tagList = new ArrayList<DepartmentDoctorBean.TagInfo>();
						// Absent or empty tag_info gives the doctor an empty tag list.
						if(arrayStr != null && arrayStr.length() > 0){
							for (int j = 0; j < arrayStr.length(); j++) {
								JSONObject ob = arrayStr.getJSONObject(j);
								DepartmentDoctorBean.TagInfo tag = ddb.new TagInfo();
								tag.tag_id = ob.optString("tag_id");
								tag.tag_name = ob.optString("tag_name");
								tagList.add(tag);
							}
						}
						ddb.list = tagList;
						doctorList.add(ddb);
					}
					doctorAdapter.notifyDataSetChanged();
				}else{
					doctorAdapter.notifyDataSetChanged();
					Toast.makeText(context, "小易没有更多医生了...", Toast.LENGTH_LONG).show();
				}
				// The dialog and the inline progress bar are both cleared, whether or not rows
				// arrived.
				MyProgressDialog.stop();
				mProgressBar.setVisibility(View.GONE);
			}else{
				MyProgressDialog.stop();
				mProgressBar.setVisibility(View.GONE);
				// A non-zero ret shows the server's msg text to the user.
				Toast.makeText(context, object.optString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void setPopWindow1() {
		View v2 = LayoutInflater.from(context).inflate(
				R.layout.pop_listview, null);
		// The left list holds the parent departments and the right list holds the children of the
		// selected parent.
		lvLeft = (MyListView) v2.findViewById(R.id.left_listview);
		lvRight = (ListView) v2.findViewById(R.id.right_listview);
		mPopupWindowDepartment = new PopupWindow(context);
		mPopupWindowDepartment.setContentView(v2);
		mPopupWindowDepartment.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();  
        int screenHeight = dm.heightPixels;  
		// The popup takes 60% of the screen height; for example, 1920 pixels gives 1152, cast down
		// to int.
		mPopupWindowDepartment.setHeight((int) (screenHeight * 0.6));
		// The background drawable is fully transparent, so only the inflated content is visible.
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		mPopupWindowDepartment.setBackgroundDrawable(dw);
		mPopupWindowDepartment.setOutsideTouchable(false);
		mPopupWindowDepartment.setFocusable(true);
		mPopupWindowDepartment
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Restores full window opacity after the 0.7 dim that is applied when the
						// popup opens.
						if (mLinearLayout != null) {
							backgroundAlpha(1.0f);
						}
					}
				});
		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Finds the tapped parent's children by its id in map, which analysisDepartment
				// fills, shows them on the right and highlights the tapped parent.
				partChildList = map.get(departList.get(position).id);
				childAdapter = new DepartmentItemAdapter(partChildList,
						context);
				lvRight.setAdapter(childAdapter);
				adapterLeft.setSelectedPosition(position);
				adapterLeft.notifyDataSetChanged();
			}
		});
		lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(context, partChildList.get(position).title, Toast.LENGTH_LONG).show();
				// Picking a child sets the department filter and its label and resets index to 1,
				// so a later load-more continues from page 2. It then reloads page 1 for the
				// current hospital and this department.
				departmentID = partChildList.get(position).id;
				department_name.setText(partChildList.get(position).title);
				index = 1;
				getDoctorNewList(0, hospitalID, departmentID,"");
				backgroundAlpha(1.0f);
				mPopupWindowDepartment.dismiss();
				mPopupWindowDepartment.setOnDismissListener(new PoponDismissListener());
			}
		});
	}

	protected void getHospitalList() {
		MyProgressDialog.show(context, "正在加载...", false, false);
		// hList is kept from the first successful hospital reply, so later taps build the menu
		// from it without a request. Otherwise the list is fetched, and analysisHospital builds
		// and shows the menu when code 23 arrives.
		if(hList.size() > 0){
			List<String> data = new ArrayList<String>();
			for (int i = 0; i < hList.size(); i++) {
				data.add(hList.get(i).name);
			}
			mMenuHelperHospital = new MenuHelperHospital(context,hospitaiBton ,OrderDoctorFragment.this,data);
			mMenuHelperHospital.showMenu();
		    MyProgressDialog.stop();
		}else{
			Main_Biz.getHospitalList(context, 23, 24, uid, hand);
		}
	}

	/**
	 * @desc 解析医院信息
	 * */
	protected void analysisHospital(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if("0".equals(object.optString("ret"))){
				String array = object.optString("data");
				Gson g = new Gson();
				// Gson replaces hList with the parsed list. Its order is the order of the menu
				// items, so the positions that onHospitalClick receives index straight into it.
				hList = g.fromJson(array,
						new TypeToken<List<HospitalBean>>() {
						}.getType());
				// Hospital names pass through DepartmentBean titles into the plain string list
				// that the menu takes.
				List<DepartmentBean> hName = new ArrayList<DepartmentBean>();
				for (HospitalBean hospitalBean : hList) {
					DepartmentBean db = new DepartmentBean();
					db.title = hospitalBean.name;
					hName.add(db);
				}
				List<String> data = new ArrayList<String>();
				for (int i = 0; i < hName.size(); i++) {
					data.add(hName.get(i).title);
				}
				mMenuHelperHospital = new MenuHelperHospital(context,hospitaiBton ,OrderDoctorFragment.this,data);
				mMenuHelperHospital.showMenu();
				MyProgressDialog.stop();
			}else{
				MyProgressDialog.stop();
				Toast.makeText(context, object.optString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	PopupWindow mPopupWindow;
	PopupWindow mPopupWindowDepartment;
	LinearLayout hospitaiBton, departmentBton;
	ListView lv1;
	MyListView lvLeft;
	ListView lvRight;
	String hospitalID = "";
	String equelsHospital_id = "";
	String departmentID = "";
	TextView hospital_name, department_name;
	DepartmentItemAdapter adapterLeft;
	DepartmentItemAdapter childAdapter;
	int index = 1;

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choose_hospital_bton:
				// A null helper means the menu must be built, which getHospitalList does from the
				// cache or from the server. A non-null helper is shown once and then dropped, so
				// the next tap builds it again.
				if(mMenuHelperHospital == null){
					if(hList.size()>0){
						if(mMenuHelperHospital == null){
							getHospitalList();
						}else{
							mMenuHelperHospital.showMenu();
						}
					}else{
						getHospitalList();
					}
				}else{
					mMenuHelperHospital.showMenu();
					mMenuHelperHospital = null;
				}
				break;
			case R.id.choose_department_bton:
				// Records which hospital the department list is being loaded for.
				equelsHospital_id = hospitalID;
				// The popup is shown and the window dimmed to 0.7 before the departments arrive;
				// analysisDepartment fills both lists when code 25 returns.
				mPopupWindowDepartment.showAsDropDown(hospitaiBton, 0, 0);
				backgroundAlpha(0.7f);
				getDepartmentList();
				break;

			default:
				break;
			}
		}
	};
	List<DepartmentBean> partChildList = new ArrayList<DepartmentBean>();
	List<HospitalBean> hList = new ArrayList<HospitalBean>();
	List<DepartmentBean> departList = new ArrayList<DepartmentBean>();
	// Maps each parent department id to its child departments. analysisDepartment fills it, and an
	// entry is overwritten when the same id comes again rather than the map being cleared.
	Map<String, List<DepartmentBean>> map = new HashMap<String, List<DepartmentBean>>();

	protected void getDepartmentList() {
		MyProgressDialog.show(context, "正在加载...", true, false);
		// Departments come from the hospital detail request for the current hospitalID, answered
		// under code 25.
		Diagnosis_Biz.getHospitalDetail(context, hospitalID, 25, 26, uid, hand);
	}

	protected void analysisDepartment(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if("0".equals(object.optString("ret"))){
				JSONObject obj = object.optJSONObject("data");
				// A missing data object skips the rebuild and leaves the lists shown before.
				if(obj != null && !("[]".equals(obj.toString()))){
					departList.clear();
					JSONArray array = obj.optJSONArray("department_list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject ob = array.optJSONObject(i);
						// Each entry carries a parent_department object and a child_department
						// array. The array is read as text and parsed with Gson into
						// DepartmentBean items.
						JSONObject o = ob.optJSONObject("parent_department");
						DepartmentBean db = new DepartmentBean();
						db.id = o.optString("id");
						db.title = o.optString("title");
						db.parent_id = o.optString("parent_id");
						departList.add(db);
						String childArray = ob.optString("child_department");
						List<DepartmentBean> clist = new ArrayList<DepartmentBean>();
						Gson g = new Gson();
						List<DepartmentBean> dList = g.fromJson(childArray,
								new TypeToken<List<DepartmentBean>>() {
								}.getType());
						map.put(db.id, dList);
					}
					if(departList.size() > 0){
						adapterLeft = new DepartmentItemAdapter(departList,context);
						lvLeft.setAdapter(adapterLeft);
						if(departList.size() > 0){
							// The first parent is preselected and its children fill the right
							// list, the same result as a tap on row 0.
							partChildList = map.get(departList.get(0).id);
							lvRight.setAdapter(new DepartmentItemAdapter(partChildList, context));
						}
						adapterLeft.setSelectedPosition(0);
						adapterLeft.notifyDataSetChanged();
					}
				}
			    MyProgressDialog.stop();
			    mProgressBar.setVisibility(View.GONE);
			}else{
				MyProgressDialog.stop();
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(context, object.optString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Backing list shared with doctorAdapter. Every parser changes it in place, so the adapter has
	// to be notified after each change.
	List<DepartmentDoctorBean> doctorList = new ArrayList<DepartmentDoctorBean>();

	protected void getDepartmentDoctorList(String id) {
		// Replies arrive under code 27 and analysisDoctor appends them.
		Diagnosis_Biz.getDepartmentDoctorList(context, hospitalID, id, 27, 28,
				id, hand);
	}

	protected void analysisDoctor(String string) {
		try {
			JSONObject object = new JSONObject(string);
			if("0".equals(object.optString("ret"))){
				JSONArray array = object.optJSONArray("data");
				// Appends rows the same way as analysisNewDoctorList; an empty page only shows the
				// no-more-doctors toast.
				if (!"[]".equals(array.toString())) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						DepartmentDoctorBean ddb = new DepartmentDoctorBean();
						ddb.doctor_id = obj.optString("doctor_id");
						ddb.uid = obj.optString("uid");
						ddb.avatar_file = obj.optString("avatar_file");
						ddb.user_name = obj.optString("user_name");
						ddb.job_id = obj.optString("job_id");
						ddb.hospital_id = obj.optString("hospital_id");
						ddb.department_id = obj.optString("department_id");
						ddb.doctor_year = obj.optString("doctor_year");
						ddb.rec_index = obj.optString("rec_index");
						ddb.hospital_name = obj.optString("hospital_name");
						ddb.job_name = obj.optString("job_name");
						ddb.department_name = obj.optString("department_name");
						JSONArray arrayStr = obj.optJSONArray("tag_info");
						List<DepartmentDoctorBean.TagInfo> tagList = new ArrayList<DepartmentDoctorBean.TagInfo>();
						for (int j = 0; j < arrayStr.length(); j++) {
							JSONObject ob = arrayStr.getJSONObject(j);
							DepartmentDoctorBean.TagInfo tag = ddb.new TagInfo();
							tag.tag_id = ob.optString("tag_id");
							tag.tag_name = ob.optString("tag_name");
							tagList.add(tag);
						}
						ddb.list = tagList;
						doctorList.add(ddb);
					}
					doctorAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, "小易没有更多医生了...", Toast.LENGTH_LONG).show();
					MyProgressDialog.stop();
					mProgressBar.setVisibility(View.GONE);
				}
				 MyProgressDialog.stop();
				 mProgressBar.setVisibility(View.GONE);
			}else{
				MyProgressDialog.stop();
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(context, object.optString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initUID() {
		// Reads the private hx_info preferences; uid defaults to an empty string and isLogin
		// defaults to false.
		mySharedPreferences = context.getSharedPreferences("hx_info", Context.MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}
	private void initTitle() {
		((TextView) v.findViewById(R.id.title_bar_middle)).setText("医生列表");
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the activity as the context used by every later step, so onCreateView relies on
		// this having run first.
		context = activity;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to the Umeng analytics session. It also stops any loading dialog still
		// open from a request that was pending when the user left.
		MobclickAgent.onResume(context);
		MyProgressDialog.stop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
		MyProgressDialog.stop();
	}
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole host window, so the dim covers everything behind a popup;
		// 1.0 is fully opaque.
		WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity)context).getWindow().setAttributes(lp);
	}
	// Created with the no-argument constructor, so it is bound to the looper of the thread that
	// builds the fragment, and the parsers can touch views. Each case reads the reply text from
	// the ok key of the message data. Any code not listed falls to default and is ignored.
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 23:// 解析医院信息
				analysisHospital(msg.getData().getString("ok"));
				break;
			case 25:// 解析科室信息
				analysisDepartment(msg.getData().getString("ok"));
				break;
			case -1:// 网络异常
				// The network-error toast appears and the dialog is stopped only when the err text
				// is present and non-empty.
				if(msg.getData().getString("err") == null || msg.getData().getString("err").equals("")){
				}else{
					Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
					MyProgressDialog.stop();
				}
				break;
			case 27:// 解析所属医院的所有科室的医生信息
				analysisDoctor(msg.getData().getString("ok"));
				break;
			case 45:
				analysisNewDoctorList(msg.getData().getString("ok"));
				break;
			case 11:
				analysisDoctorList(msg.getData().getString("ok"));
				break;
			default:
				break;
			}
		}
	};
	//弹窗关闭时恢复背景透明度
	class PoponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			backgroundAlpha(1.0f);
		}
	}
	@Override
	public void onHospitalClick(int position) {
		// The menu's position indexes straight into hList, because the menu was built from hList
		// in the same order. The department filter and its label are reset, index returns to 1,
		// and page 1 is reloaded for the new hospital alone.
		hospitalID = hList.get(position).id;
		hospital_name.setText(hList.get(position).name);
		department_name.setText("选择科室");
		departmentID = "";
		index = 1;
		getDoctorNewList(0, hospitalID,"","");
	}
	@Override
	public void onDepartmentClick(int postion) {

	}
}
