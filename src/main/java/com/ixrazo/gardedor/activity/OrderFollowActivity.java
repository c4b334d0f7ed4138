/*
 * Shows the tracking history of one order. onCreate runs init, which reads the uid and login flag
 * from the "hx_info" preferences, sets up the title bar and views, and then reads the order id
 * from the intent and starts the request, so the uid and views are ready before the request goes
 * out. Diagnosis_Biz gets the handler hand, which receives the response string under "ok" with
 * what 45 and passes it to analysisOrderProgress. That method fills infoList and the list view, or
 * shows the discount views and a toast when there are no entries.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.adapter.OrderFollowAdapter;
import com.ixrazo.gardedor.bean.OrderFollowBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单追踪界面
 */
@SuppressLint("HandlerLeak") public class OrderFollowActivity extends BaseActivity {

	/**
	 * 订单ID
	 */
	String order_id;
	/**
	 * Intent extra key under which callers must put the order id this screen tracks.
	 */
	public static final String ORDER_FOLLOWING = "order_id";
	
	/**
	 * 优惠
	 */
	RelativeLayout discountLayout;
	ImageView discountImage;
	
	boolean isLogin;
	/**
	 * 追踪信息的列表
	 */
	List<OrderFollowBean> infoList = new ArrayList<OrderFollowBean>();
	ListView mListView;
	OrderFollowAdapter adapter;
	String uid = "";
	
	/**
	 * Created together with the activity, so its messages are handled on the main thread, where
	 * the views below may be touched.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String ok = bundle.getString("ok");
			switch (msg.what) {
			// 45 matches the success code passed in initData; every other code, 46 included, falls
			// to default and is ignored.
			case 45:
				analysisOrderProgress(ok);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setContentView(R.layout.activity_order_zhuizong);
		initUID();
		initTitle();
		initView();
		initIntent();
	}
	
	private void initView() {
		discountLayout = (RelativeLayout) findViewById(R.id.discount_layout);
		discountImage = (ImageView) findViewById(R.id.discount_img);
		mListView = (ListView) findViewById(R.id.order_zhuizong_);
	}
	
	private void initIntent() {
		order_id = getIntent().getStringExtra(OrderFollowActivity.ORDER_FOLLOWING);
		initData();
	}
	
	/**
	 * 获取数据
	 */
	private void initData() {
		MyProgressDialog.show(this, "正在加载...", true, false);
		Diagnosis_Biz.getOrderProgress(this, order_id, 45, 46, uid, hand);
	}
	
	/**
	 * 解析json
	 */
	protected void analysisOrderProgress(String string) {
		try {
			JSONObject object = new JSONObject(string);
			// Only a ret of "0" is read; any other ret shows nothing new, but the dialog is still
			// stopped below.
			if("0".equals(object.optString("ret"))) {
				JSONArray array = object.optJSONObject("data").optJSONArray("intimate_info");
				if (array.length() > 0) {
					// Each array entry becomes one bean, appended to infoList in server order.
					for (int i = 0; i < array.length(); i++) {
						JSONObject ob = array.optJSONObject(i);
						final OrderFollowBean ofb = new OrderFollowBean();
						ofb.status_text = ob.optString("status_text");
						ofb.sys_info = ob.optString("sys_info");
						ofb.time = ob.optString("time");
						infoList.add(ofb);
					}
					adapter = new OrderFollowAdapter(infoList, this);
					mListView.setAdapter(adapter);
				} else {
					// An empty array uses the discount layout and image as the empty-state
					// display.
					discountLayout.setVisibility(View.VISIBLE);
					discountImage.setVisibility(View.VISIBLE);
					Toast.makeText(this, "没有最新消息", Toast.LENGTH_LONG).show();
				}
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
			MyProgressDialog.stop();
			Toast.makeText(this, "数据加载失败", Toast.LENGTH_LONG).show();
		}
	}

	// 初始化UID
	private void initUID() {
		// A missing uid gives "", which is then sent with the request; a missing flag means not
		// logged in.
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info", MODE_PRIVATE);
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
		TextView title = (TextView)findViewById(R.id.title_bar_middle);
		title.setText("订单追踪");
	}

	
	/**
	 * 友盟统计的方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause for Umeng session statistics.
		MobclickAgent.onResume(this);
		MyProgressDialog.stop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
