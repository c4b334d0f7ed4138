/*
 * Paged list of system messages with pull-to-refresh and load-more. The first page comes from
 * getSystemInfo with page 1, size 10 and codes 45 and 46; analysisInfo rebuilds infoList and
 * creates a new adapter. onLoadMore advances mPage_index and requests that page with codes 47 and
 * 48, and analysisData appends the result, while code 48 rolls the index back. Row taps, and
 * clicks on adapter views tagged with a SystemInfoBean (the activity is passed to the adapter as
 * its listener), read the type inside json_data to choose order tracking, a web page or the
 * discount list.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.my.pulltorefreshlistview.PullToRefreshListView.IXListViewListener;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.adapter.SystemInfoAdapter;
import com.ixrazo.gardedor.bean.SystemInfoBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SystemInfoListActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {

	/**
	 * Read from "hx_info" in initUID and sent with every page request.
	 */
	String uid;
	boolean isLogin;
	/**
	 * Replaced by analysisInfo on each non-empty first page; analysisData creates it only if it is
	 * still null.
	 */
	SystemInfoAdapter adapter;
	PullToRefreshListView mListView;
	RelativeLayout discountLayout;
	ImageView discountImage;

	// 初始化HANDLER
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes match those passed to getSystemInfo: 45 and 46 for the first page, 47 and 48
			// for later pages.
			switch (msg.what) {
			case 45:
				String ok_data = msg.getData().getString("ok");
				analysisInfo(ok_data);
				break;
			case 46:
				// A failed first page shows a toast and stops the progress dialog; infoList and
				// the adapter are left as they were.
				Toast.makeText(SystemInfoListActivity.this, "", Toast.LENGTH_LONG)
						.show();
				MyProgressDialog.stop();
				break;
			case 47:
				String data0 = msg.getData().getString("ok");
				analysisData(data0);
				break;
			case 48:
				// Undoes the increment made in onLoadMore so a retry asks for the same page: for
				// example, index 2 fails and drops back to 1, and the next load-more requests page
				// 2 again.
				mPage_index--;
				MyProgressDialog.stop();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The adapter is built on this list itself, so analysisData's addAll followed by
	 * notifyDataSetChanged shows the new rows without a new adapter.
	 */
	List<SystemInfoBean> infoList = new ArrayList<SystemInfoBean>();
	/**
	 * Page number, starting at 1. onRefresh resets it to 1 and onLoadMore raises it before sending
	 * the request.
	 */
	int mPage_index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Appends a later page to infoList. This notifies the adapter, creating it first if
	 * analysisInfo has not.
	 */
	protected void analysisData(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if ("0".equals(object.optString("ret"))) {
				JSONArray array = object.optJSONArray("data");
				if (array.length() > 0) {
					Gson g = new Gson();
					TypeToken<List<SystemInfoBean>> token = new TypeToken<List<SystemInfoBean>>() {
					};
					List<SystemInfoBean> list = g.fromJson(array.toString(),
							token.getType());
					infoList.addAll(list);
					if (adapter == null) {
						adapter = new SystemInfoAdapter(infoList,
								SystemInfoListActivity.this, this);
						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty later page only shows a toast; the rows already listed stay.
					Toast.makeText(this, "没有更多的消息了", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG)
						.show();
			}
			// Runs for any parsed response, whether ret was "0" or not; a JSONException skips it.
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		setContentView(R.layout.activity_system_info_list);
		initTitle();
		initUID();

		discountLayout = (RelativeLayout) findViewById(R.id.discount_layout);
		discountImage = (ImageView) findViewById(R.id.discount_img);

		mListView = (PullToRefreshListView) findViewById(R.id.system_info_list_listview);
		// With both pull directions enabled, the list calls back into this activity's onRefresh
		// and onLoadMore.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is taken modulo the list size, e.g. position 10 with 10
				// items selects item 0.
				SystemInfoBean ib = infoList.get(position
						% infoList.size());
				try {
					JSONObject data = new JSONObject(ib.json_data);
					// The routing type is read from the "dd" object inside json_data. The string
					// "false" skips routing; otherwise it is parsed as an integer and only 1, 2
					// and 4 open a screen.
					String type = data.optJSONObject("dd").optString("type");
					// obj_id serves as the order id for type 1 and as the page address for type 2.
					String url = ib.obj_id;
					if (!"false".equals(type)) {
						switch (Integer.parseInt(type)) {
						case 1:// 订单跟踪页
							Intent intent = new Intent(
									SystemInfoListActivity.this, OrderFollowActivity.class);
							intent.putExtra("order_id", ib.obj_id);
							startActivity(intent);
							break;

						case 2:// 内连
							Intent intent1 = new Intent(
									SystemInfoListActivity.this, WebViewActivity.class);
							intent1.putExtra("web_url", url);
							startActivity(intent1);
							break;
						case 4: //优惠活动
							Intent intent111 = new Intent(
									SystemInfoListActivity.this, DiscountListActivity.class);
							startActivity(intent111);
							break;
						default:
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		initData();
	}

	private void initData() {
		MyProgressDialog.show(SystemInfoListActivity.this, "正在加载...", true, false);
		// Always page 1, ten items, with codes 45 and 46.
		Diagnosis_Biz.getSystemInfo(SystemInfoListActivity.this, 1, 10, 45, 46,
				uid, hand);
	}

	private void getMoreData() {
		MyProgressDialog.show(SystemInfoListActivity.this, "正在加载...", true, false);
		// mPage_index has already been advanced by onLoadMore.
		Diagnosis_Biz.getSystemInfo(SystemInfoListActivity.this, mPage_index,
				10, 47, 48, uid, hand);
	}

	/**
	 * Maps each item field by field. The list is cleared only when the array is non-empty, so an
	 * empty first page keeps any rows already shown and reveals the empty-state views instead.
	 */
	protected void analysisInfo(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if ("0".equals(object.optString("ret"))) {
				JSONArray array = object.optJSONArray("data");
				if (array.length() > 0) {
					// first page replaces the list
					infoList.clear();
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject obj = array.optJSONObject(i);
						SystemInfoBean ib = new SystemInfoBean();
						ib.id = obj.optString("id");
						ib.type = obj.optString("type");
						ib.is_read = obj.optString("is_read");
						ib.json_data = obj.optString("json_data");
						ib.obj_id = obj.optString("obj_id");
						ib.uid = obj.optString("uid");
						ib.message = obj.optString("message");
						ib.c_on = obj.optString("c_on");
						infoList.add(ib);
					}
					adapter = new SystemInfoAdapter(infoList,
							SystemInfoListActivity.this, this);
					mListView.setAdapter(adapter);
				} else {
					// The discount layout and image are made visible to fill the screen when no
					// messages are returned.
					discountLayout.setVisibility(View.VISIBLE);
					discountImage.setVisibility(View.VISIBLE);
					Toast.makeText(this, "没有消息", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG)
						.show();
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"hx_info", Context.MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView name = (TextView) findViewById(R.id.title_bar_middle);
		name.setText("消息列表");
	}

	/**
	 * Ends the pull-to-refresh header and load-more footer indicators.
	 */
	private void stop() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		mPage_index = 1;
		initData();
		stop();
	}

	@Override
	public void onLoadMore() {
		mPage_index++;
		getMoreData();
		stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MyProgressDialog.stop();
	}

	/**
	 * Stops the dialog on pause as well as on resume, so it does not stay up once the screen
	 * leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MyProgressDialog.stop();
	}

	/**
	 * Handles clicks from adapter views whose tag holds a SystemInfoBean, with the same routing by
	 * type as a row tap.
	 */
	@Override
	public void onClick(View v) {
		SystemInfoBean ib = (SystemInfoBean) v
				.getTag();
		try {
			JSONObject data = new JSONObject(ib.json_data);
			String type = data.optJSONObject("dd").optString("type");
			String url = ib.obj_id;
			if (!"false".equals(type)) {
				switch (Integer.parseInt(type)) {
				case 1:// 订单跟踪页
					Intent intent = new Intent(SystemInfoListActivity.this,
							OrderFollowActivity.class);
					intent.putExtra("order_id", ib.obj_id);
					startActivity(intent);
					break;

				case 2:// 内连
					Intent intent1 = new Intent(SystemInfoListActivity.this,
							WebViewActivity.class);
					intent1.putExtra("web_url", url);
					startActivity(intent1);
					break;
				case 4: //优惠活动
					Intent intent111 = new Intent(SystemInfoListActivity.this,
							DiscountListActivity.class);
					startActivity(intent111);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
