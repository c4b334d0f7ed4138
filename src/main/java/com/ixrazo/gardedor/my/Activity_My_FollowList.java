/*
 * Shows the doctors the user follows. It opens a chat with a doctor when a row is tapped and lets
 * the user unfollow a doctor. onCreate binds the adapter to the shared lists, reads uid and
 * requests the list with code 60. The handler sends code 60 replies to setData, which refills
 * lists, and code 21 replies to getCancel. After a successful unfollow sent by cancelFollow,
 * getCancel requests the list again. Other codes, such as the failure codes 61 and 22, reach the
 * default branch and are ignored.
 */
package com.ixrazo.gardedor.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.consultdoctor.ConsultDoctorSimpleAdapter;
import com.ixrazo.gardedor.consultdoctor.ConsultDoctor_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_My_FollowList extends Activity implements View.OnClickListener{
	private TextView title;
	private TextView left_button;
	private ListView followlist;
	/**
	 * Each row is keyed by the adapter's from-names plus uid, hxuser_name and doctor_id. The item
	 * click handler and cancelFollow read a row by its position.
	 */
	private	List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
	private ConsultDoctorSimpleAdapter simpleAdapter;
	private String uid;
	private String hx_doc_name;   //环信会话的id
	private String doc_user_name;
	
	private Handler handler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			// The reply text sits in the bundle under "ok".
			Bundle bundle = msg.getData(); 
			switch (msg.what) {
			case 21:
				getCancel(bundle.getString("ok"));
				break;

			case 60:
				setData(bundle.getString("ok"));
				break;
			default:
				break;
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_followlist);
		
		title=(TextView) findViewById(R.id.title);
		left_button=(TextView) findViewById(R.id.left_button);
		followlist=(ListView) findViewById(R.id.followlist); 
		
		title.setText(R.string.my_attention);
		
		/**
		 * 设置左上角按钮        */
		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);
		
		/**
		 * 关注的listview
		 */
		simpleAdapter=new ConsultDoctorSimpleAdapter(this, lists, R.layout.item_consultdoctor_follow, new String[]{
				"avatar_file",
				"user_name",
				"job_name",
				"hospital_name",
				"doctor_year_text"
		}, new int[]{
				R.id.avatar_file_follow,
				R.id.user_name_follow,
				R.id.job_name_follow,
				R.id.hospital_name_follow,
				R.id.doctor_year_text_follow
		});
		followlist.setAdapter(simpleAdapter);
		
		// uid has to be set before getFollowList, because that request and cancelFollow both send
		// it.
		uid=getIntent().getStringExtra("uid");
		getFollowList();
		
		/**
		 * listview点击事件
		 */
		followlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes lists directly, so tapped rows only match entries while lists
				// stays in step with the adapter.
				Map<String, String > map = lists.get(position);
				hx_doc_name = map.get("hxuser_name");
				doc_user_name = map.get("user_name");
				Intent intent =new Intent();
				intent.putExtra("toChatUsername", hx_doc_name);
				intent.putExtra("user_name", doc_user_name);
				intent.setClass(Activity_My_FollowList.this,ChatActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	//关注列表数据请求
	private void getFollowList(){
		// 60 is the success code that the handler sends to setData; 61 marks a failure and has no
		// case.
		My_Modify_Biz.getListFollow(this, uid, 60, 61, handler);
	}
	//关注列表数据
	private boolean setData(String str){
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator<String> iterator = jsonobject.keys();
		String objKey;
		while( iterator.hasNext()){  
		     objKey = iterator.next();  
		     try {
		    	 String objValue = jsonobject.getString(objKey);
				// A ret of "1" returns at once and leaves lists as it was.
				if( objKey.equals("ret") && objValue.equals("1")){
					return false;
				}else if(objKey.equals("data")){
					System.out.println("data =followlist   "+objValue);
					// Clearing first means a refetch after an unfollow replaces the rows instead
					// of adding to them.
					lists.clear();
					JSONArray jsonarr=new JSONArray(objValue);
					for (int i = 0; i < jsonarr.length(); i++) {
						Map<String, String > map =new HashMap<String, String>();
						// getString throws when a field is missing. The catch below then keeps the
						// rows already added and refreshes the view.
						map.put("uid",jsonarr.getJSONObject(i).getString("uid"));
						map.put("hxuser_name",jsonarr.getJSONObject(i).getString("hxuser_name"));
						map.put("doctor_id",jsonarr.getJSONObject(i).getString("doctor_id"));
						map.put("user_name",jsonarr.getJSONObject(i).getString("user_name"));
						map.put("job_name",jsonarr.getJSONObject(i).getString("job_name"));
						map.put("hospital_name",jsonarr.getJSONObject(i).getString("hospital_name"));
						// A doctor_year of "10" is shown as "从医经验：10".
						map.put("doctor_year_text","从医经验："+jsonarr.getJSONObject(i).getString("doctor_year"));
						map.put("avatar_file", jsonarr.getJSONObject(i).getString("avatar_file"));
						lists.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				simpleAdapter.notifyDataSetChanged();
				return false;
			}
		    // The view is refreshed after each key, not once after the loop.
		    simpleAdapter.notifyDataSetChanged();  
		}
			return true;
	}
	//取消关注医生数据处理
	private boolean getCancel(String str){
		System.out.println("getCance = getCancel"+str);
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator<String> iterator = jsonobject.keys();
		String objKey;
		while( iterator.hasNext()){  
		     objKey = iterator.next();  
		     try {
		    	 String objValue = jsonobject.getString(objKey);
				if( objKey.equals("ret")){
					System.out.println("ret = "+objValue);
					if(objValue.equals("0")){
						getFollowList();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
			return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_button :
			this.finish();
			break;
		}
	}
	
	public void cancelFollow(View v) {
		// v has to be inside a row; otherwise getPositionForView returns -1 and lists.get throws.
		int position = followlist.getPositionForView(v);
		String doctor_uid= lists.get(position).get("uid");
		// The doctor's uid from the row is sent along with the user's uid. A success code of 21
		// routes the reply to getCancel.
		ConsultDoctor_Biz.followDoctor(this,doctor_uid,21,22,uid, handler);
		
	}

	@Override
	protected void onResume() {  
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
