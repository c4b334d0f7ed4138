/*
 * Shows a two-pane picker of one hospital's departments and returns the chosen child department to
 * the caller: parent departments fill one list, and the children of the selected parent fill the
 * other. onCreate wires both lists to empty sources and starts the request. The handler passes the
 * response JSON to setDepartment, which fills department_list and data in step and then selects
 * the first parent. Picking a child ends the activity with result code 77, carrying its title and
 * id.
 */
package com.ixrazo.gardedor.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.my.sortlistview.ClearEditText;
import com.ixrazo.gardedor.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部科室
 */
public class Activity_Diagnosis_AllDepartment extends Activity implements View.OnClickListener{
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 标题栏左按钮 返回按钮
	 */
	private TextView left_button;
	/**
	 *父科室数据源
	 */
	private List<Map<String, String>> department_list=new ArrayList<Map<String, String>>();
	/**
	 * Adapter for the parent list; besides binding titles, it is told the selected row through
	 * setbg in change_child_department.
	 */
	private DepartmentSimpleAdapter department_simpleAdapter;
	/**
	 * Child departments per parent, indexed like department_list: data.get(i) holds the children
	 * of department_list.get(i), and is an empty list when that parent has none.
	 */
	private List<List<Map<String, String>>> data=new ArrayList<List<Map<String, String>>>();
	/**
	 * 父科室列表控件
	 */
	private ListView department;
	/**
	 *子科室数据源
	 */
	private List<Map<String, String>> child_department_list=new ArrayList<Map<String, String>>(); 
	/**
	 * Recreated on each parent selection, because child_department_list is reassigned to another
	 * list in data rather than refilled.
	 */
	private SimpleAdapter child_department_simpleAdapter;
	/**
	 * 子科室列表控件
	 */
	private ListView child_department;
	
	private String uid;
	/**
	 * 搜索框
	 */
	private ClearEditText mClearEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(R.layout.acticity_diagnosis_alldepartment);
		// hospital_id keeps its empty default when the extra is missing or empty, and is then sent
		// as is with the request.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("hospital_id"))) {
			hospital_id=getIntent().getStringExtra("hospital_id");
		}
		// User id saved under "hx_info"; it is an empty string when none is stored.
		uid=getSharedPreferences("hx_info", Context.MODE_PRIVATE).getString("uid", "");
		title=(TextView) findViewById(R.id.title);
		left_button=(TextView) findViewById(R.id.left_button);
		department=(ListView) findViewById(R.id.department);
		child_department=(ListView) findViewById(R.id.child_department);
		
		title.setText(R.string.alldepartment_title);
		left_button.setBackgroundResource(R.drawable.title_back);
		
		left_button.setOnClickListener(this);
		
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit_depart);
		
		department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				change_child_department(position);
				
			}
		});
		
		// Reads child_department_list, the list that change_child_department swapped in, so
		// position matches the rows currently shown.
		child_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				String departmentname = child_department_list.get(position).get("title");
				String departmentid = child_department_list.get(position).get("id");
				intent.putExtra("departmentname", departmentname);
				intent.putExtra("departmentid", departmentid);
				// Result code 77, with the chosen child's title as departmentname and its id as
				// departmentid.
				setResult(77, intent);
				finish();
			}
		});
		
		department_simpleAdapter=new DepartmentSimpleAdapter(this, department_list, R.layout.item_alldepartment1, new String[]{"title"}, new int[]{R.id.name});
		department.setAdapter(department_simpleAdapter);
		
		child_department_simpleAdapter=new SimpleAdapter(this, child_department_list, R.layout.item_alldepartment, new String[]{"title"}, new int[]{R.id.name});
		child_department.setAdapter(child_department_simpleAdapter);
		
		// Both adapters are already bound to empty lists, so rows appear only once setDepartment
		// fills the lists and refreshes them.
		department();
		
	}
	
	/**
	 * 展示 子科室
	 * @param position
	 */
	private void change_child_department(int position) {
		
		// position must be below data.size(); data and department_list grow together, so this
		// holds for any row of the parent list.
		child_department_list=data.get(position);
		child_department_simpleAdapter=new SimpleAdapter(this, child_department_list, R.layout.item_alldepartment, new String[]{"title"}, new int[]{R.id.name});
		child_department.setAdapter(child_department_simpleAdapter);
		
		// Marks the chosen parent row and refreshes the parent list; on first load this refresh is
		// also what makes the newly filled department_list appear.
		department_simpleAdapter.setbg(position);
		department_simpleAdapter.notifyDataSetChanged();
		
	}

	/**
	 * 分析数据
	 * @param json 接口返回的Json数据
	 * @return boolean true 数据解析完成 false 解析失败
	 */
	private boolean setDepartment(String json) {
		try {
			JSONObject object=new JSONObject(json);
			//得到接口返回标志
			if ("0".equals(object.optString("ret"))) {
				JSONObject data_json=object.optJSONObject("data");
				JSONArray jsonArray=data_json.optJSONArray("department_list");
				if (jsonArray.length()>0) {
					JSONObject ob;
					JSONArray childArray; 
					for (int i = 0; i < jsonArray.length(); i++) {
						ob=jsonArray.optJSONObject(i);
						Map<String, String> map=new HashMap<String, String>();
						JSONObject op=ob.optJSONObject("parent_department");
						
						// getString throws JSONException when id or title is missing, which aborts
						// the whole parse; parent_id uses optString and becomes an empty string
						// instead.
						map.put("id", op.getString("id"));
						
						map.put("title",op.getString("title"));
						map.put("parent_id", op.optString("parent_id"));
						childArray=ob.optJSONArray("child_department");
						List<Map<String, String>> department=new ArrayList<Map<String, String>>();
						// A missing or empty child_department array leaves this parent's entry in
						// data as an empty list.
						if (childArray!=null&&childArray.length()> 0) {
							JSONObject oc;
							for (int j = 0; j < childArray.length(); j++) {
								oc=childArray.optJSONObject(j);
								Map<String, String> map1=new HashMap<String, String>();
								map1.put("id", oc.getString("id"));
								map1.put("title", oc.getString("title"));
								map1.put("parent_id", oc.optString("parent_id"));
								department.add(map1);
							}
						}
						// 子科室列表与父科室一一对应，无子科室时也占位
						data.add(department) ;
						department_list.add(map);
					}
					// Selects the first parent, so its children show without a click.
					change_child_department(0);
				} else {
					Toast.makeText(this, "小编太懒，还没录入科室", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请求失败", Toast.LENGTH_LONG).show();
				
			}
			MyProgressDialog.stop();
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Parents added before the failure stay in both lists, and this refresh shows them.
			// The handler ignores the returned flag.
			department_simpleAdapter.notifyDataSetChanged();
			MyProgressDialog.stop();
			return false;
		}
		return true;
	}
	/**
	 * 网络获取科室数据
	 */
	private void department() {
		MyProgressDialog.show(this, "正在加载...", false, false);
		// The handler acts only on message what 13 and reads the JSON from the bundle key "ok";
		// any other what is ignored.
		Diagnosis_Biz.getHospitalDetail(this, hospital_id, 13, 14, uid, handler);
	}
	
	/**
	 * 异步获取数据
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 13:
				Log.e("TAG", "MESSAGE:=:"+msg.getData().getString("ok"));
				setDepartment(msg.getData().getString("ok"));
				break;
			}
		}
		
	};
	
	/**用户按下医院编号
	 * 选中的医院
	 */
	String hospital_id="";
	/**
	 * The back button is the only view this activity registers as a click source.
	 */
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.left_button:
			finish();
			break;
		}
		
	}
	/**
	 * Forwards resume and pause to MobclickAgent from the Umeng analytics library.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
