/*
 * Shows a visit-process guide fetched from the server and routes the user onward. onCreate reads
 * uid and login state, raises a progress dialog and requests the guide through Diagnosis_Biz.
 * handler receives the reply, and getProcessData unwraps it into processData, which fills the
 * footer, the title, two buttons and two lists through getTitle, getLeftRight and
 * ProcessListAdapter. The two buttons scroll to their lists. The footer opens the booking screen
 * when logged in and the login screen otherwise, and the title bar's right button opens the detail
 * page.
 */
package com.ixrazo.gardedor.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.my.MyProgressDialog;
import com.my.listviewforscrollview.ListViewForScrollView;
import com.my.listviewforscrollview.ProcessListAdapter;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.login.Activity_Login;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Diagnosis_Process extends Activity implements
		View.OnClickListener {
	private TextView title, left_button, right_button;
	private TextView proTitle, proIntroduction;// 标题，简介
	private Button proLeft, proRight, proFooter;// 可划按钮，底部写字
	private ListViewForScrollView listview1, listview2;
	private String uid; // 标识id
	/**
	 * Rows for the first list (section "2"), kept as parallel icon, title and desc lists of equal
	 * length, since each entry adds to all three.
	 */
	private List<String> proListImg = new ArrayList<String>();
	private List<String> proListTitle = new ArrayList<String>();
	private List<String> proListDesc = new ArrayList<String>();
	/**
	 * Parallel rows for the second list (section "3").
	 */
	private List<String> proListImg1 = new ArrayList<String>();
	private List<String> proListTitle1 = new ArrayList<String>();
	private List<String> proListDesc1 = new ArrayList<String>();
	/**
	 * Holds whichever adapter was built last; each list keeps its own through setAdapter.
	 */
	private ProcessListAdapter processAdapter;
	private ScrollView scrollview;
	/**
	 * Scroll offsets of each list inside the scroll content, recomputed on every click.
	 */
	private int list1X, list1Y,list2X,list2Y;
	/**
	 * Read from preferences; decides whether the footer opens booking or login.
	 */
	private boolean isLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_process);
		SharedPreferences preferences = getSharedPreferences("hx_info", Context.MODE_PRIVATE);
		uid = preferences.getString("uid", "");
		isLogin=preferences.getBoolean("isLogin", false);
		// The dialog stays up until handler receives message 23, 24 or 27.
		MyProgressDialog.show(Activity_Diagnosis_Process.this, "正在加载...", false,
				false);
		initView();
		getProcess();
	}
	@Override
	protected void onResume() {
		// Re-reads uid and isLogin on every return to the foreground, so a login saved while
		// another screen was in front is seen by the footer.
		super.onResume();
		SharedPreferences preferences = getSharedPreferences("hx_info", Context.MODE_PRIVATE);
		uid = preferences.getString("uid", "");
		isLogin=preferences.getBoolean("isLogin", false);
	}

	// 初始化
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		left_button = (TextView) findViewById(R.id.left_button);
		right_button = (TextView) findViewById(R.id.right_button);

		proTitle = (TextView) findViewById(R.id.process_title);
		proIntroduction = (TextView) findViewById(R.id.process_indroduction);
		proLeft = (Button) findViewById(R.id.process_left);
		proRight = (Button) findViewById(R.id.process_right);
		proFooter = (Button) findViewById(R.id.process_footer);

		listview1 = (ListViewForScrollView) findViewById(R.id.process_list1);
		listview2 = (ListViewForScrollView) findViewById(R.id.process_list2);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		title.setText("就医服务");
		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);
		right_button.setText(R.string.diagnosis_process);
		right_button.setOnClickListener(this);
		proLeft.setOnClickListener(this);
		proRight.setOnClickListener(this);
		proFooter.setOnClickListener(this);
	}

	private void getProcess() {// 获取就诊流程
		// 23 is the success code handled below; 24 closes the dialog.
		Diagnosis_Biz.diagnosis_process(this,
				23,
				24, uid, handler);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 23: // 获取就诊流程数据成功
				// Parsing runs first and fills the views, then the dialog is closed.
				String processnews = msg.getData().getString("ok");
				getProcessData(processnews);
				MyProgressDialog.stop();
				break;
			case 24:
			case 27:// 关闭progressDialog
				MyProgressDialog.stop();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Outer layer: keys are walked in iteration order, and a "ret" of "1" returns false at once,
	 * so "data" is handled only when it is reached first or ret has another value; malformed JSON
	 * returns false with no view changed.
	 */
	private boolean getProcessData(String processnews) {
		JSONObject c;
		try {
			c = new JSONObject(processnews);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> iterator = c.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				String value = c.getString(key);
				if (key.equals("ret")) {
					System.out.println("ret = " + value);
					if (value.equals("1")) {
						return false;
					}
				}
				if (key.equals("data")) {
					processData(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Dispatches by key: "footer" to the footer label, "0" to the title block, "1" to the button
	 * labels, and "2" and "3" to the two lists, ignoring other keys. A JSONException in any
	 * section returns false and skips the keys not yet visited.
	 */
	private boolean processData(String processnews) {
		System.out.println("就医流程++++++++++++++++++++" + processnews);
		JSONObject c;
		try {
			c = new JSONObject(processnews);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> iterator = c.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				String value = c.getString(key);
				if (key.equals("footer")) {
					// Keeps characters 2 to 5, then character 9 in parentheses followed by 小时/次; a
					// value shorter than ten characters makes substring throw
					// StringIndexOutOfBoundsException out of this method.
					value = value.substring(2, 6) + "("
							+ value.substring(9, 10) + "小时/次"
							+ ")";
					proFooter.setText(value);
				}
				if (key.equals("0")) {
					getTitle(value);
				}
				if (key.equals("1")) {
					getLeftRight(value);
				}

				if (key.equals("2")) {
					JSONArray jsonArr = new JSONArray(value);
					// Cleared first, so a repeated reply replaces the rows instead of appending to
					// them.
					proListImg.clear();
					proListTitle.clear();
					proListDesc.clear();
					// Each element must carry icon, title and desc; a missing one throws
					// JSONException and ends parsing with the lists partly filled and no new
					// adapter set.
					for (int i = 0; i < jsonArr.length(); i++) {
						proListImg.add(jsonArr.getJSONObject(i).getString(
								"icon"));
						proListTitle.add(jsonArr.getJSONObject(i).getString(
								"title"));
						proListDesc.add(jsonArr.getJSONObject(i).getString(
								"desc"));
					}
					processAdapter = new ProcessListAdapter(
							Activity_Diagnosis_Process.this, proListImg,
							proListTitle, proListDesc);
					listview1.setAdapter(processAdapter);
				}

				if (key.equals("3")) {
					JSONArray jsonArray = new JSONArray(value);
					proListImg1.clear();
					proListTitle1.clear();
					proListDesc1.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						proListImg1.add(jsonArray.getJSONObject(i).getString(
								"icon"));
						proListTitle1.add(jsonArray.getJSONObject(i).getString(
								"title"));
						proListDesc1.add(jsonArray.getJSONObject(i).getString(
								"desc"));
					}
					processAdapter = new ProcessListAdapter(
							Activity_Diagnosis_Process.this, proListImg1,
							proListTitle1, proListDesc1);
					listview2.setAdapter(processAdapter);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the introduction and title from the "0" object; other keys change nothing but still
	 * send 27.
	 */
	private boolean getTitle(String processnews) {
		JSONObject c;
		try {
			c = new JSONObject(processnews);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> iterator = c.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				String value = c.getString(key);
				if (key.equals("introduction")) {
					proIntroduction.setText(value);
				}
				if (key.equals("title")) {
					proTitle.setText(value);
				}
				// Sent once per key of section "0", so stop may run several times.
				Message msg = new Message();
				msg.what = 27;
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the two button labels from "left" and "right"; other keys are ignored.
	 */
	private boolean getLeftRight(String processnews) {
		JSONObject c;
		try {
			c = new JSONObject(processnews);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> iterator = c.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				String value = c.getString(key);
				if (key.equals("right")) {
					proRight.setText(value);
				}
				if (key.equals("left")) {
					proLeft.setText(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		// Turns each list's screen position into a scroll offset: its screen position minus the
		// scroll view's, plus the current scroll. A list at y 900 on screen, with the scroll
		// view's top at 200 and 300 already scrolled, gives 1000. This runs before the switch, so
		// both buttons use fresh positions.
		int[] list1=new int[2];
		int[] list2=new int[2];
		listview1.getLocationOnScreen(list1);
		listview2.getLocationOnScreen(list2);
		int[] sv=new int[2];
		scrollview.getLocationOnScreen(sv);
		list1X=list1[0]-sv[0]+scrollview.getScrollX();
		list1Y=list1[1]-sv[1]+scrollview.getScrollY();
		list2X=list2[0]-sv[0]+scrollview.getScrollX();
		list2Y=list2[1]-sv[1]+scrollview.getScrollY();
		switch (view.getId()) {

		case R.id.left_button:
			finish();
			break;
		case R.id.process_left:
			scrollview.scrollTo(list1X, list1Y);
			break;
		case R.id.process_right:
			scrollview.scrollTo(list2X, list2Y);
			break;
		case R.id.process_footer:
			// isLogin comes from the most recent onCreate or onResume read.
			if(isLogin){
			Intent intent = new Intent(Activity_Diagnosis_Process.this,
					Activity_Diagnosis_People.class);
			startActivity(intent);
			}else{
				Intent intent = new Intent(Activity_Diagnosis_Process.this,
						Activity_Login.class);
				startActivity(intent);
			}
			break;
		case R.id.right_button:
			Intent intent2 = new Intent(Activity_Diagnosis_Process.this,
					Activity_Diagnosis_Process_Detail.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, finishes the screen before the default handling runs.
		finish();
		return super.onKeyDown(keyCode, event);
	}

}
