/*
 * Shows the hospital types for a city code passed in the intent and returns the chosen type to the
 * caller. getData asks Diagnosis_Biz for the list with reply codes 45 and 46, and the handler
 * passes a 45 reply to analysisData. analysisData turns the "data" array of strings into the list,
 * puts "全部类型" first and binds it with row 0 selected. Tapping a row returns its name and an id one
 * less than its position under result code 4097, then closes the screen.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.adapter.PopupAdapter;
import com.ixrazo.gardedor.customview.MyListView;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HospitalCategoryListActivity extends BaseActivity {

	MyListView mMyListView;
	/**
	 * Intent key under which the caller passes the city code, read in initIntent.
	 */
	public static final String HOSPITAL_CATEGORY_LIST = "hospital_category";
	public static final String CATEGORY_NAME = "category_name";
	public static final String CATEGORY_ID = "category_id";
	/**
	 * 返回结果码
	 */
	public static final int CATEGORY_RESLUT_CODE = 4097;
	/**
	 * 适配器
	 */
	PopupAdapter mHospitalCategoryAdapter;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only the success code 45 is handled; any other code, including 46, falls to default.
			switch (msg.what) {
			// 请求数据
			case 45:
				String response = msg.getData().getString("ok");
				analysisData(response);
				break;
			default:
				break;
			}
		}
	};
	// 城市编码
	String mCityCode = "";

	/**
	 * 列表数据
	 */
	List<String> mCategoryList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	/**
	 * On ret "0" with a non-empty array, the list and adapter are replaced. An empty array only
	 * shows a toast and keeps the previous list. The dialog stops for both ret outcomes, but a
	 * JSONException skips that and only prints the trace.
	 */
	protected void analysisData(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if ("0".equals(object.optString("ret"))) {
				JSONArray array = object.optJSONArray("data");
				if (array.length() > 0) {
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						String obj = array.optString(i);
						list.add(obj.toString());
					}
					// The click listener reads mCategoryList, so it must be the same list the
					// adapter shows.
					mCategoryList = list;
					// 此处插入全部
					mCategoryList.add(0, "全部类型");
					mHospitalCategoryAdapter = new PopupAdapter(mCategoryList,
							this);
					mMyListView.setAdapter(mHospitalCategoryAdapter);
					mHospitalCategoryAdapter.setSelectedPosition(0);

				} else {
					Toast.makeText(this, "没有相对应的类型", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG)
						.show();
			}
			MyProgressDialog.stop();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void init() {
		setContentView(R.layout.activity_hospital_category_list);
		initIntent();
		initTitle();
		initView();

	}

	private void initIntent() {
		mCityCode = getIntent().getStringExtra(HOSPITAL_CATEGORY_LIST);
	}

	public void initView() {
		mMyListView = (MyListView) findViewById(R.id.hospital_category_listview);
		mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after analysisData has set an adapter, so
				// mHospitalCategoryAdapter is non-null whenever a row can be clicked.
				mHospitalCategoryAdapter.setSelectedPosition(position);
				Intent intent = new Intent();
				intent.putExtra(CATEGORY_NAME, mCategoryList.get(position));
				// id 从0开始
				intent.putExtra(CATEGORY_ID, (position - 1) + "");
				setResult(CATEGORY_RESLUT_CODE, intent);
				finish();
			}
		});
		// The request goes out only after initIntent has set mCityCode and the click listener is
		// in place.
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		MyProgressDialog.show(this, "正在加载...", true, true);
		Diagnosis_Biz.getHospitalCategory(this, mCityCode, 1, 100, 45, 46, "",
				handler);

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
		title.setText("医院类型");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HospitalCategoryListActivity");
		MobclickAgent.onResume(this);
		// Clears any dialog left open, for example when a reply never triggered analysisData.
		MyProgressDialog.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd and onPause pair with the onPageStart and onResume calls made when the screen
		// resumed.
		MobclickAgent.onPageEnd("HospitalCategoryListActivity");
		MobclickAgent.onPause(this);
	}
}
