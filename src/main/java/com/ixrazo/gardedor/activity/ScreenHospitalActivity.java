/*
 * Lists hospitals in pages of ten, filtered by city, category and sort order, and opens a
 * hospital's detail page on tap. The filter fields mCityCodeStr, mCategory_idStr and mSortStr are
 * sent with every request. Changing any of them, or pulling down, calls getData, which restarts at
 * page 1 and lets analysisHospitalList replace both the list and the adapter. Pulling up raises
 * mPage_index and calls getMoreData, whose reply analysisMoreHospitalList appends to the same
 * list. City and category are picked in other screens and come back through onActivityResult,
 * while sort order is picked in a popup.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.adapter.HospitalAdapter;
import com.ixrazo.gardedor.bean.HospitalBean;
import com.ixrazo.gardedor.customview.AsiaPopupWindow1;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选医院
 */

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ScreenHospitalActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,
		PullToRefreshListView.IXListViewListener ,
		View.OnClickListener{
	PullToRefreshListView mPullToRefreshListView;
	HospitalAdapter mHospitalAdapter;
	ImageLoader mImageLoader;
	RelativeLayout mAddressLayout;
	TextView mAddressText;
	RelativeLayout mHospitalLayout;
	TextView mHospitalText;
	LinearLayout mJobNameLayout;
	TextView mJobNameText;
	boolean isLogin;
	AsiaPopupWindow1 mAsiaPopupWindow1;
	// Only 45 (first page) and 47 (a later page) are handled; any other code, including the 46 and
	// 48 passed beside them to getHospitalList, is dropped.
	Handler hand = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 45:
				analysisHospitalList(msg.getData().getString("ok"));
				break;
			case 47:
				analysisMoreHospitalList(msg.getData().getString("ok"));
				break;
			}
		};
	};
	String mCate = "";
	List<HospitalBean> mHospitalList = new ArrayList<HospitalBean>();
	String mCityCodeStr = "";
	String mCityNameStr = "";
	String mSortStr = "";
	String mCategory_idStr = "";
	String mCategoryNameStr = "";
	double mLat = 0.0;
	double mLon = 0.0;
	String uid = "";
	// The page last requested: 1 after getData, then 2, 3 and so on with each pull-up.
	int mPage_index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	// Appends a later page. mHospitalList is the list analysisHospitalList handed to the current
	// adapter, so adding to it and calling notifyDataSetChanged shows the new rows. This needs a
	// first page to have loaded, because the adapter is only created there. An empty page only
	// shows a toast, and mPage_index has already been raised by then.
	protected void analysisMoreHospitalList(String result) {
		try {
			JSONObject object = new JSONObject(result);
			 String ret = object.optString("ret");
			 if ("0".equals(ret)) {
				 JSONArray jsonArray = object.getJSONArray("data");
				 Gson g = new Gson();
				 if (jsonArray.length() > 0) {
					 List<HospitalBean> list = g.fromJson(jsonArray.toString(), new TypeToken<List<HospitalBean>>(){}.getType());
					 mHospitalList.addAll(list);
					 mHospitalAdapter.notifyDataSetChanged();
				 } else {
					Toast.makeText(this, "没有更多医院了", Toast.LENGTH_LONG).show();
				 }		
			 } else {
				 // A ret other than "0" shows the server's "msg"; in either case the refresh
				 // indicators are stopped below.
				 Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG).show();
			 }
			 stopPullRefreshListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void analysisHospitalList(String result) {
		try {
			JSONObject object = new JSONObject(result);
			String ret = object.optString("ret");
			if("0".equals(ret)){
				JSONArray jsonArray = object.getJSONArray("data");
				Gson g = new Gson();
				// Replaces the list and builds a new adapter on every call, so a refresh or a
				// filter change drops all earlier pages.
				mHospitalList = g.fromJson(jsonArray.toString(), new TypeToken<List<HospitalBean>>(){}.getType());
				mHospitalAdapter = new HospitalAdapter(mHospitalList, mImageLoader, ScreenHospitalActivity.this);
				mPullToRefreshListView.setAdapter(mHospitalAdapter);
			}else{
				Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG).show();
			}
			stopPullRefreshListView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void init() {
		setContentView(R.layout.activity_screen_hospital);
		initUID();
		initTitle();
		initView();
	}

	public void initView() {
		mAddressLayout = (RelativeLayout) findViewById(R.id.title_button_first);
		mAddressLayout.setOnClickListener(this);
		mHospitalLayout = (RelativeLayout) findViewById(R.id.title_button_second);
		mHospitalLayout.setOnClickListener(this);
		mJobNameLayout = (LinearLayout) findViewById(R.id.title_button_third);
		mJobNameLayout.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.screen_hospital_listview);
		// Both gestures are enabled; this activity receives them through onRefresh and onLoadMore,
		// and receives row taps through onItemClick.
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setPullRefreshEnable(true);
		mPullToRefreshListView.setXListViewListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		mAddressText = (TextView) findViewById(R.id.title_button_first_address_text);
		mAddressText.setText("地点");
		mHospitalText = (TextView) findViewById(R.id.title_button_second_address);
		mHospitalText.setText("综合排序");
		mJobNameText = (TextView) findViewById(R.id.title_button_third_address);
		mJobNameText.setText("全部类型");
		mImageLoader = ImageLoader.getInstance();
		ImageView search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScreenHospitalActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		// Loads the first page as soon as the views exist, with all filters still empty.
		getData();
	}

	private void getData() {
		mPage_index = 1;
		MyProgressDialog.show(ScreenHospitalActivity.this, "正在加载...", true, true);
		// Asks for page size "10" and page "1"; the reply reaches hand with code 45.
		Diagnosis_Biz.getHospitalList(ScreenHospitalActivity.this, "10", "1", 45, 46, uid 
				,  mCityCodeStr  ,  mCategory_idStr ,  mSortStr ,  hand );
	}
	
	private void getMoreData(int page_index){
		MyProgressDialog.show(ScreenHospitalActivity.this, "正在加载...", true, true);
		// Sends the same request as getData but for the given page, e.g. page_index 3 is sent as
		// "3"; the reply reaches hand with code 47.
		Diagnosis_Biz.getHospitalList(ScreenHospitalActivity.this, "10", page_index + "", 47, 48, uid 
				,  mCityCodeStr  ,  mCategory_idStr ,  mSortStr ,  hand );

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, HospitalDetailActivity.class);
		// Rows run one ahead of list indexes, so row 1 opens mHospitalList index 0.
		intent.putExtra("DOCTOR", mHospitalList.get(position - 1));
		startActivity(intent);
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
		TextView tv = (TextView) findViewById(R.id.title_bar_middle);
		tv.setText("医院列表");
	}

	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info", MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	@Override
	public void onClick(View v) {
		// The first three ids belong to the filter bar. The job_ ids are the entries of the sort
		// popup built in showDialog, which registers this activity as their listener, so
		// mAsiaPopupWindow1 is always set when those cases run.
		switch (v.getId()) {
		case R.id.title_button_first:
			Intent intent1 = new Intent(ScreenHospitalActivity.this, AddressListActivity.class);
			startActivityForResult(intent1, 1);
			break;
		case R.id.title_button_second:
			showDialog();
			break;
		case R.id.title_button_third:
			Intent intent = new Intent(ScreenHospitalActivity.this, HospitalCategoryListActivity.class);
			// Passes the current city code to the category screen under "hospital_category".
			intent.putExtra("hospital_category", mCityCodeStr);
			startActivityForResult(intent, 2);
			break;
		case R.id.job_all:
			// Sort codes sent to the server are "" for the default order, "1" for booking count
			// and "2" for distance.
			mSortStr = "";
			MyProgressDialog.show(ScreenHospitalActivity.this, "正在加载...", true, true);
			mHospitalText.setText("综合排序");
			mAsiaPopupWindow1.dismiss();
			getData();
			break;
		case R.id.job_archiater:
			mSortStr = "1";
			MyProgressDialog.show(ScreenHospitalActivity.this, "正在加载...", true, true);
			mHospitalText.setText("预约量");
			mAsiaPopupWindow1.dismiss();
			getData();
			break;
		case R.id.job_fu_archiater:
			mSortStr = "2";
			mHospitalText.setText("距离");
			mAsiaPopupWindow1.dismiss();
			getData();
			break;
			default:
				break;
		}
	}

	private void showDialog() {
		View view = LayoutInflater.from(ScreenHospitalActivity.this).inflate(R.layout.pop_sort, null);
		TextView allText = (TextView) view.findViewById(R.id.job_all);
		allText.setOnClickListener(this);
		TextView archiaterText = (TextView) view.findViewById(R.id.job_archiater);
		archiaterText.setOnClickListener(this);
		TextView FuArchiaterText = (TextView) view.findViewById(R.id.job_fu_archiater);
		FuArchiaterText.setOnClickListener(this);
		// Builds a new popup on every open, anchored to mJobNameLayout.
		mAsiaPopupWindow1 = new AsiaPopupWindow1(ScreenHospitalActivity.this, view, mJobNameLayout, view);
		mAsiaPopupWindow1.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. Code 1 takes the city code and name, and 4097
		// takes the category name and id; each then reloads from page 1. Any other code, such as a
		// cancelled pick, changes nothing.
		switch (resultCode) {
		case 1:
			mCityCodeStr = data.getStringExtra(AddressListActivity.CITY_CODE);
			mCityNameStr = data.getStringExtra(AddressListActivity.ADDRESS_NAME);
			mAddressText.setText(mCityNameStr);
			getData();
			break;
		case 4097:
			mCategoryNameStr = data.getStringExtra("category_name");
			mCategory_idStr = data.getStringExtra("category_id");
			mJobNameText.setText(mCategoryNameStr);
			getData();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ScreenHospitalActivity");
		MobclickAgent.onResume(ScreenHospitalActivity.this);
		// Clears any progress dialog still showing when the screen comes back.
		MyProgressDialog.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScreenHospitalActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onRefresh() {
		mPage_index = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Raises the page before sending the request, e.g. after the first page the first pull-up
		// asks for page 2.
		mPage_index++;
		getMoreData(mPage_index);
	}
	
	// Called after every parsed reply, whether it succeeded or carried a server error, to end both
	// the pull-down and pull-up indicators and close the dialog.
	private void stopPullRefreshListView(){
		mPullToRefreshListView.stopLoadMore();
		mPullToRefreshListView.stopRefresh();
		MyProgressDialog.stop();
	}
}
