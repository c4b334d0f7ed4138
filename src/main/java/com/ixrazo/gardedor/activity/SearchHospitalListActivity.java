/*
 * Shows the hospitals that match a name passed in the "hospital_name" extra. They are fetched
 * through Diagnosis_Biz.searchHospital with message codes 23 and 24 and handled by hand.
 * analysisData appends the parsed beans to hList, which HospitalAdapter reads directly, and then
 * notifies the adapter. Tapping a row opens HospitalDetailActivity with that bean when the stored
 * login flag is true, and the login screen otherwise. Pull to refresh and load more are both
 * turned off, though their listener is still set.
 */
package com.ixrazo.gardedor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.bean.HospitalBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.login.Activity_Login;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索的列表的界面，根据医院名称搜索得到医院列表
 */
public class SearchHospitalListActivity extends BaseActivity {
	PullToRefreshListView lv;
	/**
	 * Read in onCreate and again on each row tap, so logging in from Activity_Login takes
	 * effect when the user returns to this list.
	 */
	boolean isLogin;
	HospitalAdapter adapter;
	ImageLoader load;
	String uid;
	// json
	String mJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_list);
		init();
	}

	/**
	 * initListView must run before initIntent so the adapter exists when the response is parsed,
	 * and initUID comes first so the request carries the uid.
	 */
	private void init() {
		initUID();
		initTitle();
		initListView();
		initIntent();

	}

	private void initIntent() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("hospital_name");
		getHospitalList(name);
	}

	private void initListView() {
		lv = (PullToRefreshListView) findViewById(R.id.activity_hospital_list_listview);
		// 快速滑动的时候，暂停图片下载
		load = ImageLoader.getInstance();
		// The two true flags pause image loading both while scrolling and while flinging.
		lv.setOnScrollListener(new PauseOnScrollListener(load, true, true));
		adapter = new HospitalAdapter(hList, load);
		lv.setAdapter(adapter);

		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		// Neither callback requests data; each one waits 1.5 seconds on hand and then resets the
		// header and footer through onLoad.
		lv.setXListViewListener(new PullToRefreshListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				hand.postDelayed(new Runnable() {

					@Override
					public void run() {
						onLoad();
					}
				}, 1500);
			}

			@Override
			public void onLoadMore() {
				hand.postDelayed(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(SearchHospitalListActivity.this,
								"不好意思，小易没有更多医院了...", Toast.LENGTH_LONG).show();
						onLoad();
					}
				}, 1500);
			}
		});
		lv.setOnItemClickListener(itemClick);

	}

	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime("刚刚");
	}

	/**
	 * Code 23 carries the response under "ok", and an empty string there is treated as a failure.
	 * Code 24 is the failure code and only shows a toast.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 23:
				if (!msg.getData().getString("ok").isEmpty()) {
					analysisData(msg.getData().getString("ok"));
				} else {
					Toast.makeText(SearchHospitalListActivity.this, "请求数据失败!",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 24:
				Toast.makeText(SearchHospitalListActivity.this, "请求数据失败!",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
	List<HospitalBean> hList = new ArrayList<HospitalBean>();
	int page = 1;

	private void getHospitalList(String hospitalName) {
		MyProgressDialog.show(SearchHospitalListActivity.this, "正在加载...",
				false, false);
		Diagnosis_Biz.searchHospital(this, hospitalName, 23, 24, uid, hand);
	}

	/**
	 * Takes "data" as raw text. The literal "[]" means no results and shows a toast; anything else
	 * is parsed by Gson and appended, so results add to hList rather than replace it. A missing
	 * "data" key gives an empty string, which Gson turns into null, hence the null check. Either
	 * parse exception is printed, and the stop call is then not reached.
	 */
	protected void analysisData(String json) {
		Log.d("TAG", "hospitalJson:=:" + json+"");
		try {
			JSONObject object = new JSONObject(json);
			Gson g = new Gson();
			String data = object.optString("data");
			if (data.equals("[]")) {
				Toast.makeText(SearchHospitalListActivity.this,
						"小易没有更多医院了...", Toast.LENGTH_LONG).show();
			} else {
				List<HospitalBean> list = g.fromJson(data,
						new TypeToken<List<HospitalBean>>() {
						}.getType());
				if (list != null) {
					hList.addAll(list);
				}
				adapter.notifyDataSetChanged();
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}

	}

	private void getMoreHospitalList(String nextPage) {

		MyProgressDialog.show(SearchHospitalListActivity.this, "正在加载...",
				false, false);
	}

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

			@Override
			public void onClick(View v) {
				SearchHospitalListActivity.this.finish();
			}
		});
		TextView mTitle = (TextView) findViewById(R.id.title_bar_middle);
		mTitle.setText("搜索列表");
	}

	private class HospitalAdapter extends BaseAdapter {
		List<HospitalBean> hoList = new ArrayList<HospitalBean>();
		ImageLoader mLoad;

		/**
		 * The hoList argument is not used; the adapter always holds the activity's own hList. That
		 * is why appending to hList and calling notifyDataSetChanged is enough to refresh the
		 * rows.
		 */
		public HospitalAdapter(List<HospitalBean> hoList, ImageLoader mLoad) {
			this.hoList = SearchHospitalListActivity.this.hList;
			this.mLoad = mLoad;
		}

		@Override
		public int getCount() {
			return hoList.size();
		}

		@Override
		public Object getItem(int position) {
			return hoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when v is null, otherwise it reuses the Holder stored in the view's
		 * tag. A null pic, name or address falls back to a placeholder image or fixed text. The
		 * three badge backgrounds are the same on every row.
		 */
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			Holder h;
			if (v == null) {
				h = new Holder();
				v = LayoutInflater.from(SearchHospitalListActivity.this)
						.inflate(R.layout.acctivity_hospital_list_item, null);
				h.hIcon = (ImageView) v
						.findViewById(R.id.hospital_icon1);
				h.hName = (TextView) v.findViewById(R.id.hospital_name1);
				h.hSanjia = (TextView) v.findViewById(R.id.hospital_3jia);
				h.hYibao = (TextView) v.findViewById(R.id.hospital_yibao);
				h.hOrderRegister = (TextView) v
						.findViewById(R.id.hospital_order_register);
				h.hAddress = (TextView) v
						.findViewById(R.id.hospital_address1);
				v.setTag(h);
			} else {
				h = (Holder) v.getTag();
			}
			HospitalBean hb = hoList.get(position);
			if (hb.pic == null) {
				h.hIcon.setImageResource(R.drawable.hospital_04);
			} else {
				mLoad.displayImage(hb.pic, h.hIcon,
						MyApplication.getImageOptions());
			}
			if (hb.name == null) {
				h.hName.setText("朝阳");
			} else {
				h.hName.setText(hb.name);
			}
			h.hSanjia.setBackgroundResource(R.drawable.notic_3jia);
			h.hYibao.setBackgroundResource(R.drawable.notic_yibao);
			h.hOrderRegister.setBackgroundResource(R.drawable.order_register);
			if (hb.address == null) {
				h.hAddress.setText("北京");
			} else {
				h.hAddress.setText("地址：" + hb.address);
			}
			return v;
		}

		class Holder {
			ImageView hIcon;
			TextView hName, hSanjia, hYibao, hOrderRegister, hAddress;
		}
	}

	AdapterView.OnItemClickListener itemClick = new AdapterItemClick();

	private class AdapterItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Intent in = new Intent();
			isLogin = getSharedPreferences("hx_info", MODE_PRIVATE).getBoolean(
					"isLogin", false);
			if (isLogin) {
				in.setClass(SearchHospitalListActivity.this,
						HospitalDetailActivity.class);
				// Taking position modulo hList.size() keeps the index inside hList; for example,
				// position 5 with 5 items gives 0.
				in.putExtra("DOCTOR", hList.get(position % hList.size()));
				SearchHospitalListActivity.this.startActivity(in);
			} else {
				in.setClass(SearchHospitalListActivity.this,
						Activity_Login.class);
				SearchHospitalListActivity.this.startActivity(in);
			}
		}
	}

	// 友盟内部使用(计算时长的)
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Also stops a progress dialog left open when the screen returns.
		MyProgressDialog.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
