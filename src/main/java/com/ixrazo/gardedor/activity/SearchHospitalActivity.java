/*
 * Loads the full hospital list once when the screen opens and lets the user reach a hospital in
 * four ways: typing to filter, submitting an exact name, pressing Enter, or tapping one of five
 * shortcut entries. Each way opens HospitalDetailActivity with a HospitalBean under the "DOCTOR"
 * extra. initData sends the request through Diagnosis_Biz.searchHospital with an empty name and
 * this activity's handler. analysisSearch then fills hospitalList and allName and records the id
 * and type of five hospitals picked out by name. While typing, onQueryTextChange rebuilds
 * partName, and the row listener maps a tapped row back to its bean through partName.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.HospitalBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面，在这个界面可以得到医院或者科室
 */
@SuppressLint("HandlerLeak")
public class SearchHospitalActivity extends BaseActivity implements
		View.OnClickListener {
	SearchView mSearchView;
	ListView mListView;
	TextView childDepartmeent, womanDepartment, hospitalItem3, hospitalItem4,
			hospitalItem5;
	boolean isLogin;
	/**
	 * Read from the "hx_info" preferences in initUID and sent with the search request; it is empty
	 * when no uid is stored.
	 */
	String uid;
	// 专科预约挂号五个医院的类型和id
	String type1, type2, type3, type4, type5;
	/**
	 * Set by analysisSearch from the response entry whose name matches each of the five fixed
	 * names; each stays null when no entry matches or before the response is parsed.
	 */
	String item1ID, item2ID, item3ID, item4ID, item5ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * The layout must be set before initTitle and initView look up views. initUID must run before
	 * initData so the request carries the stored uid. initView must also come first so that
	 * mListView exists when analysisSearch sets its adapter.
	 */
	private void init() {
		setContentView(R.layout.activity_search_hospital);
		initTitle();
		initUID();
		initView();
		initData("");
	}

	private void initData(String name) {
		MyProgressDialog.show(SearchHospitalActivity.this, "正在加载...", false,
				false);
		// Passes 45 and 46 as the message codes along with the handler that reacts to them.
		Diagnosis_Biz.searchHospital(this, name, 45, 46, uid, handler);
	}

	/**
	 * Only what 45 is handled, and it reads the response text from the "ok" bundle key. Any other
	 * code, 46 included, falls to default, so analysisSearch is not reached.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 45:
				analysisSearch(msg.getData().getString("ok"));
				break;

			default:
				break;
			}
		};
	};
	/**
	 * hospitalList holds the parsed beans and allName their names in the same order. partName
	 * holds the names that match the current query, which is what the list shows while typing.
	 */
	List<HospitalBean> hospitalList = new ArrayList<HospitalBean>();
	List<String> allName = new ArrayList<String>();
	List<String> partName = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	protected void analysisSearch(String string) {
		try {
			JSONObject object = new JSONObject(string);
			String ret = object.optString("ret");
			if ("0".equals(ret)) {
				JSONArray array = object.optJSONArray("data");
				Gson g = new Gson();
				hospitalList = g.fromJson(array.toString(),
						new TypeToken<List<HospitalBean>>() {
						}.getType());
				for (int i = 0; i < hospitalList.size(); i++) {
					// allName is appended to and never cleared here, so each successful response
					// adds its names after any already present.
					allName.add(hospitalList.get(i).name);
				}

				// Every entry is checked against all five names, so if a name occurs twice, the
				// later entry's id and type win.
				for (int i = 0; i < hospitalList.size(); i++) {
					if ("安贞医院".equals(hospitalList.get(i).name)) {
						item1ID = hospitalList.get(i).id;
						type1 = hospitalList.get(i).type;

					}
					if ("北京大学肿瘤医院".equals(hospitalList.get(i).name)) {
						item2ID = hospitalList.get(i).id;
						type2 = hospitalList.get(i).type;
					}
					if ("北医三院".equals(hospitalList.get(i).name)) {
						item3ID = hospitalList.get(i).id;
						type3 = hospitalList.get(i).type;
					}
					if ("北京医院".equals(hospitalList.get(i).name)) {
						item4ID = hospitalList.get(i).id;
						type4 = hospitalList.get(i).type;
					}
					if ("日本国立癌症中心".equals(hospitalList.get(i).name)) {
						item5ID = hospitalList.get(i).id;
						type5 = hospitalList.get(i).type;
					}
				}
				// This full-name adapter is set while the list is still hidden by initView; typing
				// replaces it with a partName adapter.
				mListView.setAdapter(new ArrayAdapter<String>(
						SearchHospitalActivity.this,
						android.R.layout.simple_list_item_1, allName));

			} else {
				Toast.makeText(SearchHospitalActivity.this,
						object.optString("msg"), Toast.LENGTH_LONG).show();
			}
			MyProgressDialog.stop();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		mSearchView = (SearchView) findViewById(R.id.search_hospital_searchview);
		mListView = (ListView) findViewById(R.id.search_hospital_hospital_list);
		// Stays hidden until the query text is non-empty.
		mListView.setVisibility(View.GONE);
		childDepartmeent = (TextView) findViewById(R.id.search_hospital_child);
		womanDepartment = (TextView) findViewById(R.id.search_hospital_woman);
		hospitalItem3 = (TextView) findViewById(R.id.search_hospital_item3);
		hospitalItem4 = (TextView) findViewById(R.id.search_hospital_item4);
		hospitalItem5 = (TextView) findViewById(R.id.search_hospital_item5);

		childDepartmeent.setOnClickListener(this);
		womanDepartment.setOnClickListener(this);
		hospitalItem3.setOnClickListener(this);
		hospitalItem4.setOnClickListener(this);
		hospitalItem5.setOnClickListener(this);

		mListView.setTextFilterEnabled(true);
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setOnQueryTextListener(queryListener);
		mSearchView.setSubmitButtonEnabled(true);
		mSearchView.setQueryHint("输入搜索内容");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position indexes partName, because the adapter shown while typing is built from it.
			// The name is then matched against hospitalList; the last equal name wins, and hb
			// stays null when none matches.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mListView.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setClass(SearchHospitalActivity.this,
						HospitalDetailActivity.class);
				HospitalBean hb = null;
				for (int i = 0; i < hospitalList.size(); i++) {
					if (partName.get(position).equals(hospitalList.get(i).name)) {
						hb = hospitalList.get(i);
					}
				}
				intent.putExtra("DOCTOR", hb);
				startActivity(intent);
				Toast.makeText(SearchHospitalActivity.this,
						partName.get(position), Toast.LENGTH_LONG).show();

			}
		});
		// Returning true tells the SearchView its default close behaviour is handled here, so only
		// the list is hidden.
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				mListView.setVisibility(View.GONE);
				return true;
			}
		});
	}

	/**
	 * Latest query text, saved by onQueryTextChange and used by the Enter handling in
	 * dispatchKeyEvent.
	 */
	String searchResult = "";
	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextSubmit(String query) {
			for (int i = 0; i < allName.size(); i++) {
				if (query.equals(allName.get(i))) {
					Intent intent = new Intent();
					intent.setClass(SearchHospitalActivity.this,
							HospitalDetailActivity.class);
					HospitalBean hb = null;
					for (int j = 0; j < hospitalList.size(); j++) {
						if (query.equals(hospitalList.get(j).name)) {
							hb = hospitalList.get(i);
						}
					}
					intent.putExtra("DOCTOR", hb);
					startActivity(intent);
					return false;
				} else {
					if (i == allName.size() - 1) {
						Toast.makeText(SearchHospitalActivity.this,
								"请输入医院全名", Toast.LENGTH_LONG).show();
					}
				}
			}
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			searchResult = newText;
			if (!TextUtils.isEmpty(newText)) {
				mListView.setVisibility(View.VISIBLE);
				mListView.setFilterText(newText);
				partName.clear();
				for (int i = 0; i < allName.size(); i++) {
					if (allName.get(i).contains(newText)) {
						partName.add(allName.get(i));
					}
				}
				mListView.setAdapter(new ArrayAdapter<String>(
						SearchHospitalActivity.this,
						android.R.layout.simple_list_item_1, partName));
			} else {
				mListView.clearTextFilter();
				mListView.setVisibility(View.GONE);
			}
			return false;
		}
	};

	/**
	 * 实现科室和专科挂号挂号的条目点击
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		HospitalBean hb = new HospitalBean();
		switch (v.getId()) {
		case R.id.search_hospital_child:
			Intent intent = new Intent();
			intent.setClass(SearchHospitalActivity.this,
					HospitalDetailActivity.class);
			hb.id = item1ID;
			intent.putExtra("DOCTOR", hb);
			SearchHospitalActivity.this.startActivity(intent);
			break;
		case R.id.search_hospital_woman:
			Intent intent1 = new Intent();
			intent1.setClass(SearchHospitalActivity.this,
					HospitalDetailActivity.class);
			hb.id = item2ID;
			intent1.putExtra("DOCTOR", hb);
			SearchHospitalActivity.this.startActivity(intent1);
			break;
		case R.id.search_hospital_item3:
			Intent intent2 = new Intent();
			intent2.setClass(SearchHospitalActivity.this,
					HospitalDetailActivity.class);
			hb.id = item3ID;
			intent2.putExtra("DOCTOR", hb);
			SearchHospitalActivity.this.startActivity(intent2);
			break;
		case R.id.search_hospital_item4:
			Intent intent3 = new Intent();
			intent3.setClass(SearchHospitalActivity.this,
					HospitalDetailActivity.class);
			hb.id = item4ID;
			intent3.putExtra("DOCTOR", hb);
			SearchHospitalActivity.this.startActivity(intent3);
			break;
		case R.id.search_hospital_item5:
			Intent intent4 = new Intent();
			intent4.setClass(SearchHospitalActivity.this,
					HospitalDetailActivity.class);
			hb.id = item5ID;
			intent4.putExtra("DOCTOR", hb);
			SearchHospitalActivity.this.startActivity(intent4);
			break;
		default:
			break;
		}

	}

	// 处理键盘回车事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// Relies on some view holding focus, since the window token comes from
				// getCurrentFocus().
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
			for (int i = 0; i < allName.size(); i++) {
				if (searchResult.equals(allName.get(i))) {
					Intent intent = new Intent();
					intent.setClass(SearchHospitalActivity.this,
							HospitalDetailActivity.class);
					HospitalBean hb = null;
					for (int j = 0; j < hospitalList.size(); j++) {
						if (searchResult.equals(hospitalList.get(j).name)) {
							hb = hospitalList.get(i);
						}
					}
					intent.putExtra("DOCTOR", hb);
					startActivity(intent);
					return true;
				} else {
					if (i == allName.size() - 1) {
						Toast.makeText(SearchHospitalActivity.this,
								"请输入医院全名", Toast.LENGTH_LONG).show();
					}
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Reads the "hx_info" preferences, where uid defaults to empty and isLogin to false.
	 */
	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"hx_info", MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SearchHospitalActivity.this.finish();
			}
		});
		TextView mTitle = (TextView) findViewById(R.id.title_bar_middle);
		mTitle.setText("搜索");
	}

	// 友盟内部使用(计算时长的)
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Also stops any progress dialog still shown when the screen comes back.
		MyProgressDialog.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
