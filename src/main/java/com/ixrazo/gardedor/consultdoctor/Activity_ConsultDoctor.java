/*
 * Doctor list screen that loads doctor rows page by page, loads the department tree through
 * request helpers that reply on the shared handler, and filters or re-sorts the rows from two
 * popup menus. Replies arrive as message codes 11 and 13. setData appends a page to doctorlistAll,
 * which backs the adapter, and setDepartment rebuilds the department list. Pull-to-refresh
 * restarts at page 1 and load-more moves pageindex forward. Choosing a sort or a department clears
 * the rows and reloads page 1, and tapping a row opens that doctor's details screen.
 */
package com.ixrazo.gardedor.consultdoctor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.my.popwindow.IOnItemSelectListener;
import com.my.popwindow.SpinnerOnePopWindow;
import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ConsultDoctor extends Activity implements View.OnClickListener, IOnItemSelectListener, PopupWindow.OnDismissListener, PullToRefreshListView.IXListViewListener {
	private PullToRefreshListView doctor_list; // 医生列表
	private ConsultDoctorSimpleAdapter simpleAdapter;
	/**
	 * The page number last requested, with 1 as the first page; every reload from the start sets
	 * it back to 1.
	 */
	private int pageindex = 1;
	private TextView title;
	private TextView left_button;
	private TextView department;// 科室
	private TextView sort;// 排序
	/**
	 * Sort key sent with each doctor request; it starts as the recommendation order and is
	 * replaced by the id of the chosen sort entry.
	 */
	private String sortType = "rec_desc";
	/**
	 * Stays null until a department is picked, so the earlier requests send null here.
	 */
	private String departmentid;
	/**
	 * Holds only the page parsed most recently; doctorlistAll collects every page and is the list
	 * the adapter shows.
	 */
	private List<Map<String, String>> doctorlist = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> doctorlistAll = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> sortlist = new ArrayList<Map<String, String>>();
	private SpinnerOnePopWindow popSort;

	private List<Map<String, String>> department_list = new ArrayList<Map<String, String>>();
	/**
	 * Second-level departments; child_department(...) appends one inner list for each parsed
	 * parent entry whose child string is not empty.
	 */
	private List<List<Map<String, String>>> child_department = new ArrayList<List<Map<String, String>>>();

	private SpinnerOnePopWindow popDepartment;
	private ImageView depart_img;
	private ImageView sort_img;

	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultdoctor);

		// The stored uid, or an empty string if none is stored, is sent with every request on this
		// screen.
		SharedPreferences preferences = getSharedPreferences("hx_info", MODE_PRIVATE);
		uid = preferences.getString("uid", "");

		depart_img = (ImageView) findViewById(R.id.department_img);
		sort_img = (ImageView) findViewById(R.id.sort_img);

		title = (TextView) findViewById(R.id.title);
		left_button = (TextView) findViewById(R.id.left_button);
		doctor_list = (PullToRefreshListView) findViewById(R.id.doctor_list);

		department = (TextView) findViewById(R.id.department_doctor);
		sort = (TextView) findViewById(R.id.sort_doctor);

		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);

		title.setText(R.string.doctor_title);

		doctor_list.setPullLoadEnable(true);
		doctor_list.setXListViewListener(this);

		// Keys and view ids pair up by index, for example "user_name" goes to R.id.user_name1; the
		// keys match the ones setData writes.
		simpleAdapter = new ConsultDoctorSimpleAdapter(this, doctorlistAll, R.layout.item_consultdoctor1, new String[] { "avatar_file", "user_name", "job_name", "hospital_name", "doctor_year_text", "rec_index" }, new int[] {
				R.id.avatar_file1, R.id.user_name1, R.id.job_name1, R.id.hospital_name1, R.id.doctor_year_text1, R.id.rec_index1 });

		doctor_list.setAdapter(simpleAdapter);
		department.setOnClickListener(this);
		sort.setOnClickListener(this);
		doctor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is one ahead of doctorlistAll, so tapping position 3 opens
				// entry 2.
				Map<String, String> map = doctorlistAll.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("doctor_id", map.get("doctor_id"));
				intent.putExtra("user_name", map.get("user_name"));
				intent.setClass(Activity_ConsultDoctor.this, Activity_ConsultDoctor_Details.class);
				startActivity(intent);
			}
		});

		String index = Integer.toString(pageindex);

		doctor(index);
		department();
	}

	@Override
	public void onRefresh() {

		// The reload runs one second later on the UI handler; onLoad runs as soon as doctor
		// returns, without waiting for message 11.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Rows are cleared before the request, so the list stays empty until the page 1
				// reply is handled.
				doctorlistAll.clear();
				simpleAdapter.notifyDataSetChanged();
				pageindex = 1;
				String pindex = Integer.toString(pageindex);
				doctor(pindex);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Pre-increment, so from page 1 the first load-more asks for page 2.
				String pindex = Integer.toString(++pageindex);
				System.out.println("pindex---->>>>>>>   " + pindex);
				doctor(pindex);
				onLoad();
			}
		}, 1000);
	}

	/**
	 * Stops both indicators, whichever of the two gestures started.
	 */
	private void onLoad() {
		doctor_list.stopRefresh();
		doctor_list.stopLoadMore();
		doctor_list.setRefreshTime("刚刚");
	}

	/**
	 * Keys are visited in the order the JSON object yields them. If "ret" is "1", parsing stops
	 * and false is returned. A "data" array becomes row maps that are appended to doctorlistAll,
	 * and an array written exactly as "[]" only shows a toast. Malformed JSON returns false.
	 */
	private boolean setData(String json) {
		boolean isSuccess = true;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}

		Iterator<String> keys = jsonObject.keys();
		Map<String, String> map = null;
		while (keys.hasNext()) {
			String objKey = keys.next();

			try {
				String objValue = jsonObject.getString(objKey);
				if (objKey.equals("ret")) {
					System.out.println("ret = " + objValue);
					if (objValue.equals("1")) {
						isSuccess = false;
						break;
					}
				}
				if (objKey.equals("data")) {

					System.out.println("data = " + objValue);

					if (!objValue.equals("[]")) {
						doctorlist.clear();
						JSONArray jsonArr = new JSONArray(objValue);
						for (int i = 0; i < jsonArr.length(); i++) {
							map = new HashMap<String, String>();
							map.put("doctor_id", jsonArr.getJSONObject(i).getString("doctor_id"));
							map.put("user_name", jsonArr.getJSONObject(i).getString("user_name"));
							map.put("job_name", jsonArr.getJSONObject(i).getString("job_name"));
							map.put("hospital_name", jsonArr.getJSONObject(i).getString("hospital_name"));
							// The experience value is stored behind a fixed text prefix, so the
							// row shows the prefix followed by the value.
							map.put("doctor_year_text", "从医经验：" + jsonArr.getJSONObject(i).getString("doctor_year_text"));
							map.put("rec_index", jsonArr.getJSONObject(i).getString("rec_index"));
							map.put("avatar_file", jsonArr.getJSONObject(i).getString("avatar_file"));
							doctorlist.add(map);
						}
						// Appending, not replacing, is what lets load-more pages stack up; each
						// path that restarts at page 1 clears doctorlistAll first.
						doctorlistAll.addAll(doctorlist);

					} else {
						Toast.makeText(this, "没有更多医生数据了", Toast.LENGTH_LONG).show();

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				isSuccess = false;
				break;
			}
			// Runs after every key that did not stop the loop, not only after "data".
			simpleAdapter.notifyDataSetChanged();
		}

		return isSuccess;
	}

	// 获取科室单个科室列表
	private boolean setDepartment(String json) {
		boolean isSuccess = true;

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}

		Iterator<String> keys = jsonObject.keys();
		Map<String, String> map = null;
		while (keys.hasNext()) {
			String objKey = keys.next();
			try {
				String objValue = jsonObject.getString(objKey);
				if (objKey.equals("ret")) {
					System.out.println("ret = " + objValue);
					if (objValue.equals("1")) {
						isSuccess = false;
						break;
					}
				}
				// department_list is cleared and rebuilt in server order; each entry is added
				// after its child list has been handled.
				if (objKey.equals("data")) {
					department_list.clear();
					JSONArray jsonArr = new JSONArray(objValue);
					for (int i = 0; i < jsonArr.length(); i++) {
						map = new HashMap<String, String>();
						map.put("name", jsonArr.getJSONObject(i).getString("name"));
						map.put("id", jsonArr.getJSONObject(i).getString("id"));
						// A parent whose child string is empty adds no inner list to
						// child_department.
						child_department(jsonArr.getJSONObject(i).getString("child_department"));
						department_list.add(map);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				isSuccess = false;
				break;
			}
			simpleAdapter.notifyDataSetChanged();
		}

		return isSuccess;
	}

	// 获取二级科室列表
	private boolean child_department(String json) {
		boolean isSuccess = true;
		// An empty string parses nothing and still returns true.
		if (json.length() > 0 && json != null) {
			System.out.println("child_department json = " + json);
			try {
				JSONArray jsonArr = new JSONArray(json);
				Map<String, String> map = null;
				System.out.println("child_department jsonArr = " + jsonArr.length());
				List<Map<String, String>> department = new ArrayList<Map<String, String>>();
				for (int i = 0; i < jsonArr.length(); i++) {
					map = new HashMap<String, String>();
					map.put("name", jsonArr.getJSONObject(i).getString("name"));
					map.put("id", jsonArr.getJSONObject(i).getString("id"));
					department.add(map);
				}
				child_department.add(department);
			} catch (JSONException e) {
				e.printStackTrace();
				isSuccess = false;
			}
		}
		return isSuccess;
	}

	private void doctor(String index) {
		// The handler reads this request's reply as message 11; it has no case for 12.
		ConsultDoctor_Biz.doctor(this, departmentid, sortType, "5", index, 11, 12, uid, handler);
	}

	private void department() {
		// The reply is read as message 13; the handler has no case for 14.
		Diagnosis_Biz.department(this, 13, 14, uid, handler);
	}

	/**
	 * A new popup is built on every open from the current department_list and shown 10 pixels
	 * below the label. The "DEPARTMENT" tag tells onItemClick which filter was picked, and the
	 * green arrow and colored label stay until onDismiss resets them.
	 */
	protected boolean showDepartmentWindow() {

		popDepartment = new SpinnerOnePopWindow(Activity_ConsultDoctor.this, department_list, "DEPARTMENT");
		popDepartment.setOnDismissListener(this);
		popDepartment.setItemListener(this);
		popDepartment.showAsDropDown(department, 0, 10);
		popDepartment.setFocusable(true);
		popDepartment.setAnimationStyle(R.style.AnimSpinerInSearchProducts);
		popDepartment.update();
		depart_img.setBackgroundResource(R.drawable.icon_up_green);
		department.setTextColor(getResources().getColor(R.color.select));

		return true;
	}

	private void showSortWindow() {

		// Clearing and then refilling keeps the menu at exactly two entries however many times it
		// opens; the picked entry's id becomes sortType.
		sortlist.clear();

		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "rec_desc");
		map.put("name", "推荐排序");
		sortlist.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("id", "rate_desc");
		map1.put("name", "评论排序");
		sortlist.add(map1);

		popSort = new SpinnerOnePopWindow(Activity_ConsultDoctor.this, sortlist, "SORT");
		popSort.setItemListener(this);
		popSort.setOnDismissListener(this);
		popSort.showAsDropDown(sort, 0, 10);
		popSort.setFocusable(true);
		popSort.setAnimationStyle(R.style.AnimSpinerInSearchProducts);
		popSort.update();
		sort_img.setBackgroundResource(R.drawable.icon_up_green);
		sort.setTextColor(getResources().getColor(R.color.select));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;

		case R.id.department_doctor:
			showDepartmentWindow();
			break;
		case R.id.sort_doctor:
			showSortWindow();
			break;
		}

	}

	/**
	 * Both handled replies carry their JSON in the "ok" bundle string; any other code, including
	 * 12 and 14, is ignored here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 11:
				setData(msg.getData().getString("ok"));
				break;

			case 13:
				setDepartment(msg.getData().getString("ok"));
				break;

			}

		}
	};

	@Override
	public void onItemClick(int pos, String id, String name, String type) {

		// Choosing a sort clears the shown rows and restarts at page 1 in the new order. Choosing
		// a department clears the shown rows and restarts at page 1 for the new department.
		if (type.equals("SORT")) {
			sort.setText(name);
			sortType = id;
			doctorlistAll.clear();
			simpleAdapter.notifyDataSetChanged();
			pageindex = 1;
			doctor(Integer.toString(pageindex));
		}
		if (type.equals("DEPARTMENT")) {
			department.setText(name);
			departmentid = id;
			doctorlistAll.clear();
			simpleAdapter.notifyDataSetChanged();
			pageindex = 1;
			String index = Integer.toString(pageindex);
			doctor(index);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDismiss() {
		// One listener serves both popups, so dismissing either one resets both arrows and both
		// labels.
		depart_img.setBackgroundResource(R.drawable.icon_down_gray);
		sort_img.setBackgroundResource(R.drawable.icon_down_gray);
		department.setTextColor(getResources().getColor(R.color.black));
		sort.setTextColor(getResources().getColor(R.color.black));
	}

}
