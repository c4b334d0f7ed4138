/*
 * Runs a keyword search screen that keeps past queries on the device and shows server results in a
 * pull-to-refresh list. Submitting a query or tapping a history entry calls Diagnosis_Biz.search.
 * The reply comes back through the handler, either to analysisSearch, which replaces the result
 * list, or to analysisSearchMore, which appends the next page. Past queries are stored as one
 * "="-joined string in the gardedor_history preferences, which loadData turns into mAllList and
 * names. Typing filters that history into the history view, while row clicks and paging read
 * mList, names and mPage_index as the last search or filter left them.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.adapter.HistoryAdapter;
import com.ixrazo.gardedor.adapter.SearchAdapter;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.bean.HospitalBean;
import com.ixrazo.gardedor.bean.SearchHDBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "CommitPrefEdits", "InflateParams", "HandlerLeak" })
public class SearchActivity extends BaseActivity implements
		PullToRefreshListView.IXListViewListener, SearchView.OnQueryTextListener {

	SearchView mSearchView;
	LinearLayout mSearchHistoryLayout;
	ListView mWordList;
	PullToRefreshListView mPullToRefreshListView;
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	InputMethodManager manager;
	String uid;
	boolean isLogin;
	SearchAdapter mSearchAdapter;
	// Routes replies by message code: 45 carries a first page and 47 a further page, each as a
	// JSON string under "ok". Any other code, including the 46 and 48 also passed to
	// Diagnosis_Biz.search, reaches default and is dropped.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 45:
				analysisSearch(msg.getData().getString("ok"));
				break;
			case 47:
				analysisSearchMore(msg.getData().getString("ok"));
				break;
			default:
				break;
			}
		}
	};
	// Appends a page to mList and notifies the existing adapter, so analysisSearch must have
	// created mSearchAdapter first. A ret of "0" with an empty data array shows a no-more-data
	// toast, and any other ret shows the server's msg.
	protected void analysisSearchMore(String string) {
		try {
			JSONObject object = new JSONObject(string);
			if ("0".equals(object.optString("ret"))) {
				JSONArray array = object.optJSONArray("data");
				Gson g = new Gson();
				if (array.length() > 0) {
					List<SearchHDBean> list = g.fromJson(array.toString(),
							new TypeToken<List<SearchHDBean>>() {
							}.getType());
					mList.addAll(list);
					mSearchAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(SearchActivity.this, "没有更多数据了",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(SearchActivity.this, object.optString("msg"),
						Toast.LENGTH_LONG).show();
			}
			// Runs for every parsed reply, success or not, so the pull indicators and spinner are
			// dismissed.
			stopPullRefreshListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// A first-page reply replaces mList and builds a new adapter. With empty data the previous
	// results stay on screen and only a toast is shown.
	protected void analysisSearch(String string) {
		try {
			JSONObject object = new JSONObject(string);
			if ("0".equals(object.optString("ret"))) {
				JSONArray array = object.optJSONArray("data");
				if (array.length() > 0) {
					Gson g = new Gson();
					// mList is reassigned before setSearchAdapter so the adapter and the row click
					// handler read the same list.
					mList = g.fromJson(array.toString(),
							new TypeToken<List<SearchHDBean>>() {
							}.getType());
					setSearchAdapter();
				} else {
					Toast.makeText(SearchActivity.this, "没有找到相应的结果-_-!",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(SearchActivity.this, object.optString("msg"),
						Toast.LENGTH_LONG).show();
			}
			stopPullRefreshListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// Preference file name and key holding past queries as one string, each word followed by "=".
	private String GARDEDOR_HISTORY = "gardedor_history";
	private String GARDEDOR_WORD = "gardedor_word";
	String mNewWord = "";
	List<SearchHDBean> mList = new ArrayList<SearchHDBean>();

	// History words currently shown in mWordList; history row clicks index into this array, so it
	// must match the adapter's data.
	Object[] names = null;
	ArrayList<String> mAllList = new ArrayList<String>();
	HistoryAdapter mHistoryAdapter;
	// getData resets this to 1 and onLoadMore raises it before each further request.
	int mPage_index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must be opened before init, because init calls loadData, which reads them.
		mSharedPreferences = getSharedPreferences(GARDEDOR_HISTORY, MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		init();
	}
	private void setSearchAdapter() {
		mSearchAdapter = new SearchAdapter(mList, this);
		mPullToRefreshListView.setAdapter(mSearchAdapter);
		MyProgressDialog.stop();
	}
	private void init() {
		setContentView(R.layout.activity_search);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initTitle();
		initUID();

		// Also fills mAllList, which searchItem filters while typing.
		names = loadData();
		initView();
	}
	private void initView() {
		mSearchView = (SearchView) findViewById(R.id.searchview);
		mSearchHistoryLayout = (LinearLayout) findViewById(R.id.search_layout);
		mWordList = (ListView) findViewById(R.id.search_history_listview);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.search_reslut_listview);
		mPullToRefreshListView.setPullRefreshEnable(true);
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setXListViewListener(this);
		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// The offset assumes one row sits above the results, so row 1 maps to
						// mList index 0.
						SearchHDBean sh = mList.get(position-1);
						// Type "1" opens the doctor screen with three ids, type "2" opens the
						// hospital screen with only the id, and any other type does nothing.
						if("1".equals(sh.type)){//jump to doctor detail
							DepartmentDoctorBean db = new DepartmentDoctorBean();
							db.doctor_id = sh.doctor_id;
							db.hospital_id = sh.hospital_id;
							db.department_id = sh.department_id;
							
							Intent intent = new Intent(SearchActivity.this, DoctorDetailActivity.class);
							Log.d("TAG","search_detail:"+db);
							intent.putExtra("doctor_detail", db);
							startActivity(intent);
							
						}else if("2".equals(sh.type)){ // jump to hospital detail 
							HospitalBean hb = new HospitalBean();
							hb.id = sh.id;
							Intent intent = new Intent(SearchActivity.this,
									HospitalDetailActivity.class);
							intent.putExtra("DOCTOR", hb);
							startActivity(intent);
						}
						
					}
				});//搜索结果的listview监听

		if (names != null && names.length > 0) {
			mHistoryAdapter = new HistoryAdapter(names, SearchActivity.this);
			mWordList.setAdapter(mHistoryAdapter);
		}
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setIconifiedByDefault(false);// 搜索框默认展开
		mSearchView.setSubmitButtonEnabled(false);// 不显示提交按钮
		mSearchView.setFocusable(false);// 此代码加上表示默认没有内容地获得焦点这样就不会弹起键盘
		mSearchView.setFocusableInTouchMode(false);// 表示在触摸模式下不获得焦点
		View view = LayoutInflater.from(SearchActivity.this).inflate(
				R.layout.clear_history_layout, null);
		mWordList.addFooterView(view);
		mHistoryAdapter = new HistoryAdapter(names, SearchActivity.this);
		mWordList.setAdapter(mHistoryAdapter);
		mWordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				mSearchHistoryLayout.setVisibility(View.GONE);
				mSearchView.clearFocus();
				// names may hold a filtered subset set by updateLayout, so the tapped word is read
				// from it rather than from mAllList.
				mNewWord = String.valueOf(names[position]);
				getData(mNewWord);
			}
		});
		// 底部视图：清空搜索历史
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored string splits into no entries, and with mAllList cleared, typing
				// finds nothing until a new query is submitted.
				mEditor.putString(GARDEDOR_WORD, "");
				mEditor.commit();
				mAllList.clear();
				names = null;
				mSearchHistoryLayout.setVisibility(View.GONE);
				mHistoryAdapter = new HistoryAdapter(names, SearchActivity.this);
				mWordList.setAdapter(mHistoryAdapter);

			}
		});
	}
	@Override
	public void onRefresh() {
		mPage_index = 1;
		mSearchView.setFocusable(false);// 此代码加上表示默认没有内容地获得焦点这样就不会弹起键盘
		mSearchView.setFocusableInTouchMode(false);// 表示在触摸模式下不获得焦点
		getData(mNewWord);
	}
	@Override
	public void onLoadMore() {
		// Example: after a fresh search mPage_index is 1, so the first pull-up asks for page 2
		// with 10 rows.
		mPage_index++;
		mSearchView.clearFocus();
		getMoreData(mNewWord,mPage_index);
	}
	private void stopPullRefreshListView() {
		mPullToRefreshListView.stopLoadMore();
		mPullToRefreshListView.stopRefresh();
		mSearchView.setFocusable(false);// 此代码加上表示默认没有内容地获得焦点这样就不会弹起键盘
		mSearchView.setFocusableInTouchMode(false);// 表示在触摸模式下不获得焦点
		MyProgressDialog.stop();
	}
	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",
				MODE_PRIVATE);
		// uid defaults to an empty string and is sent with every search request.
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}
	// A new query always restarts paging at 1, and its reply arrives as code 45.
	private void getData(String content) {
		mPage_index = 1;
		MyProgressDialog.show(SearchActivity.this, "正在加载...", true, true);
		Diagnosis_Biz.search(this, content, 45, 46, uid, handler);
	}
	private void getMoreData(String content,int page_index) {
		MyProgressDialog.show(SearchActivity.this, "正在加载...", true, true);
		// Codes 47 and 48 plus page index and a page size of 10 route these replies to
		// analysisSearchMore.
		Diagnosis_Biz.search(this, content, 47, 48, page_index,10,uid, handler);
	}

	// Keeps each saved query containing name as a case-sensitive substring, in mAllList order.
	// Example: with ["cold", "fever"], "co" returns ["cold"], and an empty name matches every
	// entry because indexOf("") is 0.
	public Object[] searchItem(String name) {// 模糊查询
		ArrayList<String> mSearchList = new ArrayList<String>();
		for (int i = 0; i < mAllList.size(); i++) {
			int index = mAllList.get(i).indexOf(name);
			if (index != -1) {
				mSearchList.add(mAllList.get(i));
			}
		}
		return mSearchList.toArray();
	}

	public Object[] loadData() {
		ArrayList<String> searchList = new ArrayList<String>();
		String str = mSharedPreferences.getString(GARDEDOR_WORD, "");
		// Example: "cough=fever=" splits to ["cough", "fever"], and empty pieces, such as all of
		// an empty string, are skipped.
		String[] word = str.split("=");
		for (int i = 0; i < word.length; i++) {
			if (!word[i].isEmpty()) {
				searchList.add(word[i]);
			}
		}
		mAllList = searchList;
		// Puts the last stored word first: the example above becomes ["fever", "cough"].
		Collections.reverse(mAllList);
		return mAllList.toArray();
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		mSearchHistoryLayout.setVisibility(View.GONE);
		mSearchView.clearFocus();
		// 此代码加上表示默认没有内容地获得焦点这样就不会弹起键盘。
		mAllList.add(query);
		mNewWord = query;
		// Rewrites the whole history from mAllList, each word followed by "="; a repeated query is
		// appended again, so duplicates are kept.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mAllList.size(); i++) {
			sb.append(mAllList.get(i) + "=");
		}
		mEditor.putString(GARDEDOR_WORD, sb.toString());
		mEditor.commit();
		getData(query);
		return false;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		// Any text change, including clearing the box, shows the history panel filtered by the new
		// text.
		mSearchHistoryLayout.setVisibility(View.VISIBLE);
		Object[] items = searchItem(newText);
		updateLayout(items);
		return false;
	}
	// Calls loadData only to check that saved history exists, which also rebuilds mAllList from
	// storage. If history exists, the filtered items become names and the adapter; otherwise names
	// stays loadData's empty array and the adapter is unchanged.
	public void updateLayout(Object[] items) {
		names = loadData();
		if (names != null && names.length > 0) {
			mHistoryAdapter = new HistoryAdapter(items, SearchActivity.this);
			mWordList.setAdapter(mHistoryAdapter);
			names = items;
		}
	}
	// Looks up title bar views, so init calls it only after setContentView.
	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView mTitle = (TextView) findViewById(R.id.title_bar_middle);
		mTitle.setText("搜索");
	}
	/**
	 * 按下时若有控件获得焦点，则清除搜索框焦点并隐藏键盘
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// An activity's onTouchEvent only receives touches that no view consumed, so this runs on
		// taps outside the widgets.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				mSearchView.clearFocus();
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause for analytics. Stopping the dialog also dismisses any
		// progress dialog still showing when the screen returns.
		MobclickAgent.onResume(this);
		MyProgressDialog.stop();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
