/*
 * Lets the user rate an item and tag the review with hot words, then submits it through
 * Diagnosis_Biz. On open it reads the saved uid and the intent extras, builds the views, and
 * requests the hot words. That reply arrives at the Handler as message 45 and fills up to twelve
 * slots laid out as three rows of four. Tapping a filled slot toggles its word in contentList.
 * Submit joins those words with commas and sends them with the rating, obj_id and uid; its reply,
 * message 47, closes the screen when ret is "0".
 */
package com.ixrazo.gardedor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论页面
 */
public class CommentActivity extends BaseActivity {

	RatingBar mRatingBar;
	String hospitalUrl;
	/**
	 * Whole stars only: the rating listener truncates, so 3.5 becomes 3. It stays 0 if the bar is
	 * never touched.
	 */
	int ratingBarInt;
	/** 动态获取TextView内容 */
	TextView[] content1 = new TextView[4];
	/**
	 * Slot i of row n shows wordList entry (n-1)*4+i, and the matching isContent array records
	 * whether that slot's word is selected.
	 */
	int[] contentID1 = { R.id.line1_content1, R.id.line1_content2,
			R.id.line1_content3, R.id.line1_content4 };
	boolean[] isContent1 = new boolean[4];
	TextView[] content2 = new TextView[4];
	int[] contentID2 = { R.id.line2_content1, R.id.line2_content2,
			R.id.line2_content3, R.id.line2_content4 };
	boolean[] isContent2 = new boolean[4];
	TextView[] content3 = new TextView[4];
	int[] contentID3 = { R.id.line3_content1, R.id.line3_content2,
			R.id.line3_content3, R.id.line3_content4, };
	boolean[] isContent3 = new boolean[4];

	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/** 得到热门词 */
			case 45:
				String str = msg.getData().getString("ok");
				analysisGetReviewHotWord(str);
				break;
			/** 提交评论 */
			case 47:
				String submit = msg.getData().getString("ok");
				analysissubmit(submit);
				break;
			}
		};
	};

	protected void analysissubmit(String submit) {
		try {
			JSONObject object = new JSONObject(submit);
			// getString throws when "ret" is absent, so such a reply only prints a stack trace and
			// shows no toast.
			if ("0".equals(object.getString("ret"))) {
				Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(this, "提交失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * review_uid stays "0" here; obj_id comes from the intent and is sent with the comment.
	 */
	String obj_id, review_uid = "0";
	/**
	 * contentList holds the selected words in tap order; wordList holds every hot word in the
	 * order the reply lists them.
	 */
	List<String> contentList = new ArrayList<String>();
	List<String> wordList = new ArrayList<String>();

	String uid;
	boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setContentView(R.layout.activity_comment);
		initUID();
		initTitle();
		// initIntent must come before initView, which loads hospitalUrl into the icon, and initUID
		// before initData, which sends uid.
		initIntent();
		initView();
		initData();
	}

	private void initIntent() {
		Intent intent = getIntent();
		hospitalUrl = intent.getStringExtra("hospitalUrl");
		obj_id = intent.getStringExtra("obj_id");
	}

	private void initView() {
		ImageView hospitalIcon = (ImageView) findViewById(R.id.review_hospital_icon);
		// The icon is loaded only when the layout provides that view.
		if (hospitalIcon != null) {
			ImageLoader.getInstance().displayImage(hospitalUrl, hospitalIcon);
		}
		mRatingBar = (RatingBar) findViewById(R.id.review_rate);
		initTextView();
		Button submit = (Button) findViewById(R.id.review_content_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Diagnosis_Biz.submitComment(CommentActivity.this,
						subString(), obj_id, "ask", "review", ratingBarInt
								+ "", review_uid,
						47,
						48, uid, hand);
			}
		});
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				ratingBarInt = (int) rating;
			}
		});
	}

	private void initTextView() {
		for (int i = 0; i < 4; i ++) {
			content1[i] = (TextView) findViewById(contentID1[i]);
			content2[i] = (TextView) findViewById(contentID2[i]);
			content3[i] = (TextView) findViewById(contentID3[i]);
			isContent1[i] = false;
			isContent2[i] = false;
			isContent3[i] = false;
		}
		// 第一行热门词
		for(int i =0; i < 4;i++) {
			final int index = i;
			 content1[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 如果已经选中，再点就是去掉选中
					if (index >= wordList.size()) {
						return;
					}
					if(isContent1[index]) {
						// remove(Object) drops the first equal string, which is this word when it
						// appears once.
						contentList.remove(wordList.get(index));
						isContent1[index] = false;
						content1[index].setBackgroundResource(R.drawable.btn_order_normal);
					} else {
						contentList.add(wordList.get(index));
						isContent1[index] = true;
						content1[index].setBackgroundResource(R.drawable.btn_order_pressed);
					}
					
				}
			});
		}
		 // 第二行热门词
		for(int i =0; i < 4;i++) {
			final int index = i;
			 content2[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 如果已经选中，再点就是去掉选中
					if (index + 4 >= wordList.size()) {
						return;
					}
					if(isContent2[index]) {
						contentList.remove(wordList.get(index + 4));
						isContent2[index] = false;
						content2[index].setBackgroundResource(R.drawable.btn_order_normal);
					} else {
						contentList.add(wordList.get(index + 4));
						isContent2[index] = true;
						content2[index].setBackgroundResource(R.drawable.btn_order_pressed);
					}
					
				}
			});
		}
		 // 第三行热门词
		for(int i =0; i < 4;i++) {
			 final int index = i;
			 content3[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 如果已经选中，再点就是去掉选中
					if (index + 8 >= wordList.size()) {
						return;
					}
					if(isContent3[index]) {
						contentList.remove(wordList.get(index + 8));
						isContent3[index] = false;
						content3[index].setBackgroundResource(R.drawable.btn_order_normal);
					} else {
						contentList.add(wordList.get(index + 8));
						isContent3[index] = true;
						content3[index].setBackgroundResource(R.drawable.btn_order_pressed);
					}
					
				}
			});
		}
	}

	private void initData() {
		Diagnosis_Biz.getReviewWord(this,
				45,
				46, uid, hand);
	}

	protected void analysisGetReviewHotWord(String str) {
		try {
			JSONObject json = new JSONObject(str);
			String ret = json.optString("ret");
			if ("0".equals(ret)) {
				JSONArray array = json.optJSONArray("data");
				// Words are appended, so each reply adds to wordList rather than replacing it.
				for (int i = 0; i < array.length(); i++) {
					wordList.add(array.optString(i));
				}
				/** 将热门词赋值给text */
				for (int i = 0; i < wordList.size(); i++) {
					if (i >= 0 && i < 4) {
						content1[i].setText(wordList.get(i));
						content1[i].setBackgroundResource(R.drawable.btn_order_normal);
					}
					if (i >= 4 && i < 8) {
						content2[i - 4].setText(wordList.get(i));
						content2[i - 4].setBackgroundResource(R.drawable.btn_order_normal);
					}
					if (i >= 8 && i < 12) {
						content3[i - 8].setText(wordList.get(i));
						content3[i - 8].setBackgroundResource(R.drawable.btn_order_normal);
					}
				}

			}
			// Reached for any reply that parses, whether or not ret is "0", but skipped when
			// parsing throws.
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 以“,”分割
	 * @return
	 */
	private String subString() {
		// Each word gets a leading comma and the first comma is cut: ["a","b"] gives ",a,b", then
		// "a,b". With nothing selected the empty string is sent.
		String subContent = "";
		for (int i = 0; i < contentList.size(); i++) {
			subContent += "," + contentList.get(i);
		}
		if (subContent.length() == 0) {
			return subContent;
		}
		return subContent.substring(1, subContent.length());

	}

	private void initUID() {
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info",
				MODE_PRIVATE);
		// uid falls back to "" when nothing was stored.
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false); // 是否已经登录
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentActivity.this.finish();
			}
		});
		TextView middle_title = (TextView) findViewById(R.id.title_bar_middle);
		middle_title.setText("评价");
	}

	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause so Umeng records the page session.
		MobclickAgent.onResume(this);
		MyProgressDialog.stop();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
