/*
 * Lists the discount entries available for an order and lets the user apply one, handing the
 * chosen amount back to the calling screen. onCreate runs init, which builds the UI, reads
 * order_id from the intent and uid from shared preferences, then requests the list through
 * Diagnosis_Biz with hand as the callback. Replies arrive on hand as Messages carrying a JSON
 * string: what 41 fills disList and the adapter, and what 45 confirms that an entry was applied. A
 * progress dialog is shown before each request and stopped once the reply is parsed.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.adapter.DiscountListAdapter;
import com.ixrazo.gardedor.bean.DiscountBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DiscountListActivity extends BaseActivity {

	ListView lv;
	DiscountListAdapter adapter;
	List<DiscountBean> disList = new ArrayList<DiscountBean>();
	String order_id;
	String uid;
	String total_amount;
	String amount;
	AlertDialog.Builder dialog;
	boolean isLogin;
	RelativeLayout discountLayout;
	ImageView discountImage;

	/**
	 * Each reply JSON is read from the bundle key "ok". Only what values 41 and 45, the codes
	 * passed to Diagnosis_Biz, are handled; any other value falls to default and is ignored.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 41:
				Log.d("TAG", "dis:=:" + msg.getData().getString("ok"));
				analysisData(msg.getData().getString("ok"));
				break;
			case 45:
				Log.d("TAG", "alluse:=:" + msg.getData().getString("ok"));
				analysisDiscount(msg.getData().getString("ok"));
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

	/**
	 * When ret is "0", the amount chosen in the click listener goes back as extra "amount" with
	 * result code 66 and the activity closes. Any other ret keeps the screen open, and the dialog
	 * is stopped in both cases.
	 */
	protected void analysisDiscount(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if ("0".equals(object.optString("ret"))) {
				total_amount = object.optJSONObject("data").optString(
						"total_amount");

				Intent resultIntent = new Intent();
				resultIntent.putExtra("amount", amount);
				setResult(66, resultIntent);
				MyProgressDialog.stop();
				finish();
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The "right" array is compared as raw text. Exactly "[]" shows the empty-state views and a
	 * toast; otherwise Gson parses it into DiscountBean items.
	 */
	protected void analysisData(String json) {
		try {
			JSONObject object = new JSONObject(json);

			if ("0".equals(object.optString("ret"))) {
				int num = 0;
				Gson gson = new Gson();
				String right = object.optJSONObject("data").optString("right");
				if (!"[]".equals(right)) {
					List<DiscountBean> rList = new ArrayList<DiscountBean>();
					rList = gson.fromJson(
							right,
							new TypeToken<List<DiscountBean>>() {
							}.getType());

					// num is the count from this reply only; e.g. three parsed entries give num 3,
					// and the empty branch leaves it 0 for the adapter.
					num = rList.size();

					// addAll appends, so entries would pile up if the list were requested again;
					// initData runs once per onCreate.
					disList.addAll(rList);
				}

				else {
					discountLayout.setVisibility(View.VISIBLE);
					discountImage.setVisibility(View.VISIBLE);
					Toast.makeText(this, "没有可用的诊疗金", Toast.LENGTH_LONG).show();
				}
				// A new adapter is set even in the empty case, so the ListView always reflects
				// disList after a successful reply.
				adapter = new DiscountListAdapter(disList, this, num);
				lv.setAdapter(adapter);
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化程序
	 */
	private void init() {
		// The order matters. The layout must exist before any findViewById. order_id and uid must
		// be read before initData sends them. The list and empty-state views must be bound before
		// a reply can reach analysisData.
		setContentView(R.layout.activity_discount_list);
		initTitle();
		initIntent();
		getUserInfo();
		initListView();
		initData();
	}

	/**
	 * 得到intent传递过来的数据
	 */
	private void initIntent() {
		Intent intent = getIntent();

		if (intent != null) {
			// order_id stays null when the extra is absent, which later turns item clicks into
			// no-ops apart from recording amount.
			order_id = getIntent().getStringExtra("order_id");
		}

	}

	/**
	 * 初始化listview
	 */
	private void initListView() {

		discountLayout = (RelativeLayout) findViewById(R.id.discount_layout);
		discountImage = (ImageView) findViewById(R.id.discount_img);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.discount_list_help);
		TextView helpTv = (TextView) findViewById(R.id.help_word);
		ImageView helpImg = (ImageView) findViewById(R.id.help_img);
		lv = (ListView) findViewById(R.id.activity_discount_list_listview);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position is reduced modulo the list size to index into disList.
				final DiscountBean db = disList.get(position % disList.size());
				amount = db.amount;
				// A confirm dialog appears only when an order id was supplied.
				if (order_id != null) {
					dialog = new AlertDialog.Builder(DiscountListActivity.this);
					dialog.setMessage("确定使用 " + db.amount + "元 就诊金？");

					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MyProgressDialog.show(DiscountListActivity.this,
											"请稍后...", false, false);
									// Sends db.id for this order; a successful reply comes back to
									// hand as what 45 and is handled by analysisDiscount.
									Diagnosis_Biz.useDiscount(
											DiscountListActivity.this,
											order_id, db.id, 45, 46, uid,
											hand);
								}
							});
					dialog.setNegativeButton("取消", null);
					dialog.create().show();
				}
			}
		});
		
		helpTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiscountListActivity.this, WebViewActivity.class);
				intent.putExtra("web_url", "http://clinic.example/index/instruction/");
				startActivity(intent);
			}
		});
		
		helpImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiscountListActivity.this, WebViewActivity.class);
				intent.putExtra("web_url", "http://clinic.example/index/instruction/");
				startActivity(intent);
			}
		});
	}

	/**
	 * 读取用户的信息
	 */
	private void getUserInfo() {
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",
				MODE_PRIVATE);
		// Missing values default to an empty uid and a logged-out flag.
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	/**
	 * 请求就诊金列表
	 */
	private void initData() {
		MyProgressDialog.show(this, "正在加载...", true, true);
		// The reply to this request is delivered to hand as what 41.
		Diagnosis_Biz.getDiscountList(this, order_id, 41, 42, uid, hand);
	}

	/**
	 * 初始化标题栏
	 */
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
		title.setText("我的就诊金");

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Clears any progress dialog that is still showing whenever the screen returns to the
		// foreground.
		MyProgressDialog.stop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
