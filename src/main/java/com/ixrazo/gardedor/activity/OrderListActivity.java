/*
 * Lists the signed-in user's orders ten at a time in a list that only supports pulling up to load
 * more. initData asks Diagnosis_Biz for page 1, and the handler passes the reply body to
 * analysisOrderList, which replaces orderList and builds a fresh adapter. Each load-more asks for
 * the next page, and analysisMoreOrderList appends it to that same list. page holds the last page
 * requested; onResume resets it to 1 and reruns init, so coming back to this screen reloads from
 * the first page. Tapping a row opens PayOKOrderDetailActivity with that order's fields.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.adapter.OrdersListAdapter;
import com.ixrazo.gardedor.bean.OrderBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OrderListActivity extends BaseActivity {
	PullToRefreshListView mPullToRefreshListView;
	OrdersListAdapter adapter;
	String uid;
	boolean isLogin;
	RelativeLayout discountLayout;
	ImageView discountImage;
	/**
	 * Receives request results on the main thread: what 45 carries the first page and 47 a further
	 * page, each as the "ok" string, while -1 is a network failure with its text under "err".
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 45:
				String ok1 = msg.getData().getString("ok");
				analysisOrderList(ok1);
				break;
			case 47:
				String ok2 = msg.getData().getString("ok");
				analysisMoreOrderList(ok2);
				break;
			case -1:
				Toast.makeText(OrderListActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
				Log.d("TAG", "errror:"+msg.getData().getString("err"));
				// A failed load-more asks for the same page next time.
				if (page > 1) page--;
				// The progress dialog is only stopped here when the failure has non-empty error
				// text.
				if (msg.getData().getString("err") == null
						|| msg.getData().getString("err").equals("")) {
					break;
				}
				MyProgressDialog.stop();
				break;
			}
		};
	};
	List<OrderBean> orderList = new ArrayList<OrderBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	/**
	 * Order matters here: initUID must fill uid before initData sends it, and the views must be
	 * found before any reply can reach them.
	 */
	private void init() {
		setContentView(R.layout.activity_order_list);
		discountLayout = (RelativeLayout) findViewById(R.id.discount_layout);
		discountImage = (ImageView) findViewById(R.id.discount_img);
		initTitle();
		initUID();
		initView();
		initData();
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_order_list_listview);

		// Only pull-up loading is on, which is why onRefresh below stays empty.
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setPullRefreshEnable(false);
		mPullToRefreshListView
				.setXListViewListener(new PullToRefreshListView.IXListViewListener() {

					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
					    // The next page is requested 1500 ms later on the handler, and isFinishing
					    // stops a request for a screen that is closing.
					    hand.postDelayed(new Runnable() {
			                @Override
			                public void run() {
			                	if (isFinishing()) return;
			                	// Pre-increment moves page before the call, so from page 1 this
			                	// asks for page 2. The list refresh and onLoad happen right away,
			                	// before the reply, and the reply refreshes the list again when it
			                	// appends items.
			                	getOrderMore(++page) ;
			        			adapter.notifyDataSetChanged();
			        			onLoad();
			                }
			            }, 1500);
					}
				});

		
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position is shifted down by one before indexing, and the remainder keeps it
				// inside the list: with 10 orders, position 1 maps to index 0 and position 11
				// wraps to index 0.
				OrderBean ob = orderList.get((position-1)% orderList.size());
				Intent intent = new Intent();
				intent.setClass(OrderListActivity.this,
						PayOKOrderDetailActivity.class);
				intent.putExtra("order_id", ob.id);
				intent.putExtra("obj_id", ob.type);
				intent.putExtra("show_state", ob.show_status);
				intent.putExtra("content", ob.content);
				startActivity(intent);
			}
		});

	}
	/**
	 * 停止刷新和加载，并设置刷新时间
	 */
	private void onLoad() {
		mPullToRefreshListView.stopRefresh();
		mPullToRefreshListView.stopLoadMore();
		mPullToRefreshListView.setRefreshTime("刚刚");
	}
	private void initData() {
		MyProgressDialog.show(this, "正在加载...", true, true);
		// Asks for page "1" with page size "10", and the reply arrives on hand as what 45.
		Diagnosis_Biz.getOrderList(this, "10", "1", 45, 46, uid, hand);

	}
 
	/**
	 * Replaces orderList and the adapter with the first page. An empty data array shows the
	 * discount views over an empty list. The progress dialog is stopped on every path, including a parse
	 * failure.
	 */
	protected void analysisOrderList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String ret = obj.optString("ret");
			if ("0".equals(ret)) {
				JSONArray ja = obj.optJSONArray("data");
				if(ja.length() > 0){
					Gson gson = new Gson();
					 // Assigns a new list, so any pages appended earlier are dropped and the
					 // adapter has to be rebuilt below.
					 orderList = gson.fromJson(ja.toString(),
							new TypeToken<List<OrderBean>>() {
							}.getType());
				}else {
					MyProgressDialog.stop();
					discountLayout.setVisibility(View.VISIBLE);
					discountImage.setVisibility(View.VISIBLE);
					Toast.makeText(this, "没有订单", Toast.LENGTH_LONG).show();
				}
				adapter = new OrdersListAdapter(orderList, this,uid);
				mPullToRefreshListView.setAdapter(adapter);
				MyProgressDialog.stop();
			} else {
				MyProgressDialog.stop();
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyProgressDialog.stop();
	}

	/**
	 * Last page requested: raised before each load-more and lowered again by the -1 case.
	 */
	int page = 1 ;
	private void getOrderMore(int i) {
		MyProgressDialog.show(this, "正在加载...", false, false);
		// Same request as for the first page but for page i, with the reply arriving as what 47.
		Diagnosis_Biz.getOrderList(this, "10", i + "", 47, 48, uid, hand);

	}

	/**
	 * An empty "data" array, found by comparing its text with "[]", only shows a no-more-orders
	 * toast. Otherwise the parsed items are added to the list the adapter already holds, so
	 * notifyDataSetChanged is enough to show them.
	 */
	protected void analysisMoreOrderList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String ret = obj.optString("ret");
			if ("0".equals(ret)) {
				JSONArray ja1 = obj.optJSONArray("data");
				if(ja1.toString().equals("[]")){
					MyProgressDialog.stop();
					Toast.makeText(this, "没有更多订单了...", Toast.LENGTH_LONG).show();
				}else {
					
					Gson gson = new Gson();
					List<OrderBean> order = gson.fromJson(ja1.toString(),
							new TypeToken<List<OrderBean>>() {
							}.getType());
					orderList.addAll(order);
					adapter.notifyDataSetChanged();
					
				}
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",
				Activity.MODE_PRIVATE);
		// uid falls back to an empty string when nothing is stored, and that value is then sent
		// with each request.
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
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
		title.setText("我的订单");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting page and rerunning init reloads the first page every time the screen comes to
		// the front, including its first start right after onCreate.
		page = 1 ;
		init();
		MobclickAgent.onResume(this);
		// This runs after init, so it also closes the dialog that initData has just opened.
		MyProgressDialog.stop();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
