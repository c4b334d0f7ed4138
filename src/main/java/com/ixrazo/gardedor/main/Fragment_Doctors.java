/*
 * Shows a paged, filterable list of doctors inside a fragment. onCreateView binds the list view to
 * doctorlistAll through a ConsultDoctorSimpleAdapter, then requests page 1 of doctors and the
 * department tree. Replies come back to the shared handler as message codes 11 to 14, and setData
 * and setDepartment parse them into the lists. Pull-down refresh, pull-up load-more and the
 * department and sort drop-downs each change pageindex, sortType or departmentid and call doctor()
 * again, while isLoad stops further paging once the server returns an empty page. Tapping a row
 * opens the doctor details when the saved login flag is set, and the login screen otherwise.
 */
package com.ixrazo.gardedor.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.my.popwindow.IOnItemSelectListener;
import com.my.popwindow.SpinnerOnePopWindow;
import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.consultdoctor.Activity_ConsultDoctor_Details;
import com.ixrazo.gardedor.consultdoctor.ConsultDoctorSimpleAdapter;
import com.ixrazo.gardedor.consultdoctor.ConsultDoctor_Biz;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.login.Activity_Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the two filter buttons, the drop-down selections and dismissals,
 * and the pull-to-refresh callbacks.
 */
public class Fragment_Doctors extends Fragment implements View.OnClickListener, IOnItemSelectListener, PopupWindow.OnDismissListener,PullToRefreshListView.IXListViewListener {
	private TextView department_doctor, sort_doctor,title;
	private ImageView depart_img,sort_img;
	private PullToRefreshListView doctor_list;
	/**
	 * Starts at 1; load-more increments it, and each refresh or filter change resets it to 1.
	 */
	private int pageindex = 1;// 页码
	/**
	 * departmentid stays null until a department is chosen; sortType defaults to the id of the
	 * first sort option.
	 */
	private String departmentid, sortType = "rec_desc";// 科室 ID
	private SpinnerOnePopWindow popDepartment, popSort;
	/**
	 * Rows parsed from the latest page only; setData clears it before filling it and then appends
	 * it to doctorlistAll.
	 */
	private List<Map<String, String>> doctorlist = new ArrayList<Map<String, String>>();
	/**
	 * Every row loaded so far, and the list the adapter displays, so it must be cleared and the
	 * adapter notified when starting over.
	 */
	private List<Map<String, String>> doctorlistAll = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> sortlist = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> department_list = new ArrayList<>();//科室的一级列表
	/**
	 * One inner list for each parsed department whose child string was non-empty, appended in
	 * parse order.
	 */
	private List<List<Map<String, String>>> child_department=new ArrayList<>();//科室的二级列表
	private ConsultDoctorSimpleAdapter simpleAdapter;

	private boolean isLogin;//用来判定用户是否已登录
	public  String uid;
	/**上次刷新的时间，用于防止重复刷新 */
	private long lasttime=0;
	/**如果更多是空的 不让往下就 设置该值 */
	 private boolean isLoad=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_consultdoctor, null);
		// Login state is read from the "hx_info" preferences here and again in onResume.
		SharedPreferences mySharedPreferences=getActivity().getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		uid=mySharedPreferences.getString("uid", "");
		isLogin =mySharedPreferences.getBoolean("isLogin", false);

		title=(TextView)v.findViewById(R.id.title);
		title.setText(R.string.doctor_title);
		
		depart_img=(ImageView)v.findViewById(R.id.department_img);
		sort_img=(ImageView)v.findViewById(R.id.sort_img);
		title=(TextView)v.findViewById(R.id.title);
		doctor_list = (PullToRefreshListView) v.findViewById(R.id.doctor_list);
		department_doctor = (TextView) v.findViewById(R.id.department_doctor);
		sort_doctor = (TextView) v.findViewById(R.id.sort_doctor);
		doctor_list.setPullLoadEnable(true);//上拉加载功能
		doctor_list.setXListViewListener(this);
		simpleAdapter = new ConsultDoctorSimpleAdapter(getActivity(),doctorlistAll, R.layout.item_consultdoctor1, new String[] {"avatar_file", "user_name", "job_name",
				"hospital_name", "doctor_year_text", "rec_index" }, new int[] { R.id.avatar_file1, R.id.user_name1, R.id.job_name1, R.id.hospital_name1, R.id.doctor_year_text1, R.id.rec_index1 });
		doctor_list.setAdapter(simpleAdapter);
		department_doctor.setOnClickListener(this);
		sort_doctor.setOnClickListener(this);
		// 每一项点击
		doctor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// The click position is one past the data index, so position 1 maps to
				// doctorlistAll.get(0).
				Map<String, String> map = doctorlistAll.get(position-1);
                 Intent intent=new Intent();
				// Without the saved login flag the tap goes to the login screen instead of the
				// details.
				if(isLogin){
					intent.putExtra("doctor_id", map.get("doctor_id"));
					intent.putExtra("user_name", map.get("user_name"));
					intent.setClass(getActivity(), Activity_ConsultDoctor_Details.class);
				}else{
					intent.setClass(getActivity(), Activity_Login.class);
				}
				startActivity(intent);
			}
		});
		// The dialog started here is stopped either by setData or by the handler's failure branch
		// once the doctor reply arrives.
		MyProgressDialog.show(getActivity(), "正在加载...", false, false);
		String index = Integer.toString(pageindex);
		doctor(index);
		department();
		return v;
	}
	
	/** 刷新 */
	@Override
	public void onRefresh() {
		long time =System.currentTimeMillis();
		// Refreshes less than 5000 ms apart are refused: with lasttime 10000 and time 13000 the
		// gap is 3000, so only the indicator is stopped and lasttime keeps 10000.
		if(time-lasttime<5000){
			Toast.makeText(this.getActivity(), "请勿重复刷新", 500).show();
			onLoad();
		}else{
		lasttime=time;
		// A refresh re-enables load-more after an empty page has turned it off.
		isLoad=true;
		// The reload runs on the handler after a 1000 ms delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyProgressDialog.show(getActivity(), "正在刷新...", false, false);
				// Both lists are emptied and the adapter notified before page 1 is requested, so
				// the new rows replace the old ones instead of being appended.
				doctorlist.clear();
				doctorlistAll.clear();
				simpleAdapter.notifyDataSetChanged();
				pageindex=1;
				String pindex=Integer.toString(pageindex);
				doctor(pindex);	
				// The pull indicator is stopped right after the request is issued, not when the
				// reply arrives.
				onLoad();	
			}
		}, 1000);
		}

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Once isLoad is false, pulling up only stops the indicator and no further page is
		// requested.
		if(isLoad){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyProgressDialog.show(getActivity(), "正在加载...", false, false);
				// Only the per-page list is cleared; doctorlistAll keeps earlier pages so the next
				// page is appended to them.
				doctorlist.clear();
				pageindex++;
				String pindex=Integer.toString(pageindex);
				doctor(pindex);	
				onLoad();	
			}
		}, 1000);
		}else{
			onLoad();
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reading the preferences picks up a login done in the login screen, so the next row
		// tap follows the current state.
		SharedPreferences mySharedPreferences=getActivity().getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		uid=mySharedPreferences.getString("uid", "");
		isLogin =mySharedPreferences.getBoolean("isLogin", false);
	}

	/**
	 * Ends both pull animations and sets the displayed refresh time text.
	 */
	private void onLoad() {
		doctor_list.stopRefresh();
		doctor_list.stopLoadMore();
		doctor_list.setRefreshTime("刚刚");
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				// setData stops the dialog itself when it accepts a page, so the dialog is stopped
				// here only when setData returns false.
				if (!setData(msg.getData().getString("ok"))) // 取得数据了
					MyProgressDialog.stop();
				break;
			case 12: // 网络有问题
				MyProgressDialog.stop();
				break;
			case 13:
				setDepartment(msg.getData().getString("ok"));
				break;
			// A failed department request leaves department_list as it was.
			case 14:// 网络问题
				break;
			}
		};
	};

	/**
	 * Returns false for unparseable JSON, a ret value of "1", or a JSON error while reading rows;
	 * otherwise it returns true.
	 */
	private boolean setData(String json) {
		Log.d("TAG", "docjson:=:" + json);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// 遍历每一个key
		Iterator<?> it = jsonObject.keys();
		// Keys are handled in the object's iteration order, and the adapter is notified after each
		// key.
		while (it.hasNext()) {
			String objKey = (String) it.next();
			try {
				String objValue = jsonObject.getString(objKey);
				if (objKey.equals("ret")) {
					System.out.println("ret = " + objValue);
					if (objValue.equals("1"))
						return false;
				}
				if (objKey.equals("data")) {
					System.out.println("data = " + objValue);
					// An empty data array marks the end, so isLoad is cleared and later pull-ups
					// stop paging.
					if (objValue.equals("[]")) {
						  isLoad=false;
						Toast.makeText(getActivity(), "没有更多医生了", 500).show();
						MyProgressDialog.stop();
					}else{
					doctorlist.clear();
					// Each element must have all seven fields read below; a missing field throws
					// JSONException and the method returns false.
					JSONArray jsonArr = new JSONArray(objValue);
					for (int i = 0; i < jsonArr.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("doctor_id",jsonArr.getJSONObject(i).getString("doctor_id"));// 医生 ID
						map.put("user_name",jsonArr.getJSONObject(i).getString("user_name"));// 医生姓名
						map.put("job_name",jsonArr.getJSONObject(i).getString("job_name"));// 职称名称
						map.put("hospital_name",jsonArr.getJSONObject(i).getString("hospital_name"));// 医院名称
						// The experience text is stored with its label prefix already added, ready
						// for display.
						map.put("doctor_year_text","从医经验：" + jsonArr.getJSONObject(i).getString("doctor_year_text"));// 从医经验
						map.put("rec_index",jsonArr.getJSONObject(i).getString("rec_index"));// 推荐度
						map.put("avatar_file",jsonArr.getJSONObject(i).getString("avatar_file"));// 头像地址
						doctorlist.add(map);
					} 
					// Appending rather than replacing keeps earlier pages visible during
					// load-more.
					doctorlistAll.addAll(doctorlist);//把二个LIST 放到一起
			            MyProgressDialog.stop();
					 }
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			// 刷新适配器数据
			simpleAdapter.notifyDataSetChanged();
		}
		return true;
	}

	/**
	 * Rebuilds department_list from the reply, starting with an all-departments entry; a JSON
	 * error on one key is logged and parsing goes on with the next key.
	 */
	private boolean setDepartment(String json) {
		Log.d("TAG", "dejson:=:" + json);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// 遍历每一个key
		Iterator<?> it = jsonObject.keys();
		while (it.hasNext()) {
			String objKey = (String) it.next();
			try {
				String objValue = jsonObject.getString(objKey);
				if (objKey.equals("ret")) {
					System.out.println("ret = " + objValue);
					if (objValue.equals("1"))
						return false;
				}
				if (objKey.equals("data")) {
					department_list.clear();
					// The leading entry uses id "0", so choosing it sends departmentid "0" with
					// later doctor requests.
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("name", "全部");
					map2.put("id", "0");
					department_list.add(map2);
					JSONArray jsonArr = new JSONArray(objValue);
					for (int i = 0; i < jsonArr.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", jsonArr.getJSONObject(i).getString("name"));// 科室名称
						map.put("id", jsonArr.getJSONObject(i).getString("id"));// 科室 ID
						// Each department's child_department value is parsed into the second-level
						// list before the department itself is added.
						child_department(jsonArr.getJSONObject(i).getString("child_department"));
						department_list.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	// 二级科室的添加
	private boolean child_department(String json) {
		int length=json.length();
		JSONArray jsonArr;
		try {
			if(length>0 && json!=null){
			jsonArr = new JSONArray(json);
			List<Map<String, String>>  department=new ArrayList<>();
			for (int i = 0; i < jsonArr.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", jsonArr.getJSONObject(i).getString("name"));// 科室名称
				map.put("id", jsonArr.getJSONObject(i).getString("id"));// 科室ID	
				//添加到二级目录中
				department.add(map);
			}
			child_department.add(department);
			return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/** 获得数据 */
	private  void doctor(String index) {
		// Sends the page index, the current department and sort filters, and the uid; the result
		// reaches the handler as message 11 or 12.
		ConsultDoctor_Biz.doctor(getActivity(), departmentid, sortType, "6", index, 11,12,uid, handler);
	
	}

	/** 获得科室 */
	private void department() {
		// The department reply reaches the handler as message 13 or 14.
		Diagnosis_Biz.department(getActivity(), 13,14,uid, handler);
	}

	/**
	 * 科室与排序两个按钮的点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.department_doctor:
			showDapartmentWindow();
			break;
		case R.id.sort_doctor:
			showSortWindow();
			break;
		default:
			break;
		}
	}

	/**科室的显示*/
	protected boolean showDapartmentWindow() {
			int leftMatginInPixel = 0;
			int rightMatginInPixel = 1;
			popDepartment = new SpinnerOnePopWindow(getActivity(),department_list,"DEPARTMENT");
			popDepartment.setOnDismissListener(this);
			popDepartment.setItemListener(this);
			popDepartment.showAsDropDown(department_doctor, leftMatginInPixel, rightMatginInPixel);
			popDepartment.setFocusable(true);
			popDepartment.setAnimationStyle(R.style.AnimSpinerInSearchProducts);
			popDepartment.setOutsideTouchable(true);
			popDepartment.update();
			depart_img.setBackgroundResource(R.drawable.icon_up_green);
			department_doctor.setTextColor(getResources().getColor(R.color.select));
			// Gives the popup a fully transparent background.
			ColorDrawable cd = new ColorDrawable(0);
			popDepartment.setBackgroundDrawable(cd);

			// 设置背景颜色变暗
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.dimAmount = 0.4f;
			getActivity().getWindow().setAttributes(lp);

			return true;
	}

	/** 排序的显示 */
	private void showSortWindow() {
		// The two sort options are rebuilt on each open; the chosen option's id becomes sortType,
		// and "rec_desc" matches the default.
		sortlist.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id","rec_desc");
		map.put("name","按默认排序");
		sortlist.add(map);
		map = new HashMap<String, String>();
		map.put("id","rate_desc");
		map.put("name","按评价度排序");
		sortlist.add(map);
		popSort = new SpinnerOnePopWindow(getActivity(),sortlist, "SORT");
		popSort.setItemListener(this);
		popSort.setOnDismissListener(this);
		popSort.showAsDropDown(sort_doctor, 0, 1);
		popSort.setFocusable(true);
		popSort.setAnimationStyle(R.style.AnimSpinerInSearchProducts);
		popSort.update();
		sort_img.setBackgroundResource(R.drawable.icon_up_green);
		sort_doctor.setTextColor(getResources().getColor(R.color.select));
	}

	// 下拉框选择后的回调
	@Override
	public void onItemClick(int pos, String id, String name, String type) {
		// 是否为SORT
		if (type.equals("SORT")) {// 排序选择的操作
			// Choosing a sort option restarts paging from page 1 with the new sortType and
			// re-enables load-more.
			sort_doctor.setText(name);
			sortType=id;
			doctorlistAll.clear();
			simpleAdapter.notifyDataSetChanged();
			isLoad=true;
			pageindex=1;//页码为第一页
			doctor(Integer.toString(pageindex));
		}
		if (type.equals("DEPARTMENT")) {// 科室选择的操作
			// Choosing a department restarts paging the same way, with departmentid set to the
			// chosen id.
			department_doctor.setText(name);
			doctorlistAll.clear();
				departmentid=id;
			isLoad=true;
			pageindex=1;//页码为第一页
			String index = Integer.toString(pageindex);
			doctor(index);
			// 获得数据
		}
	}

	/**
	 * Runs for either popup and resets both arrows and both button colours to the collapsed look.
	 */
	@Override
	public void onDismiss() {
		// 收起后作的操作
		depart_img.setBackgroundResource(R.drawable.icon_down_gray);
		sort_img.setBackgroundResource(R.drawable.icon_down_gray);
		department_doctor.setTextColor(getResources().getColor(R.color.black));
		sort_doctor.setTextColor(getResources().getColor(R.color.black));
	}
}
