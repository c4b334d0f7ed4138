/*
 * Shows one doctor's profile page. onCreate binds the views, opens a progress dialog and sends two
 * requests through the biz helpers. Their replies come back to the shared handler as Messages,
 * told apart by their what-codes. The details reply (17) is parsed by setJson and setData: these
 * fill the text fields and views, load the avatar through AQuery, fill up to three reviews and,
 * once the "uid" key is read, send the follow-check request (23). The user-info reply (300) fills
 * the chat names that toChatActivity sends on. The follow button acts only after a check, follow
 * or cancel reply has set is_follow.
 */
package com.ixrazo.gardedor.consultdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.main.Main_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ConsultDoctor_Details  extends Activity implements View.OnClickListener  {
	
	/**
	 * doctor_id starts as "", is replaced by the launch extra in getDoctorDetail, and is replaced
	 * again by the details reply in setData; uid is the current user's id read from the "hx_info"
	 * preferences, and hx_doc_name is set by getDoctor.
	 */
	private String doctor_id = "",uid,hx_doc_name;
	private TextView title,left_button,summary,
	taginfo,user_name,job_name,hospital_name,doctor_year_text,rec_index,docter_comment_num,review_content_1,review_content_2,
	review_content_3,review_content_4,num_1,num_2,num_3,num_4,attention;
	private ScrollView layout_scroll;
	private ListView evaluation_list;
	private Button submit;
	private ImageView avatar_file;
	private AQuery aQuery;
	/**
	 * The *_str fields keep what setData showed so the review-list click can pass it on; answers
	 * and publish hold the URLs opened by onAnswers and onPublish; is_follow holds the text "true"
	 * or "false" and stays null until a follow-related reply is parsed.
	 */
	private String user_name_str,job_name_str,hospital_name_str,doctor_year_str,summary_str,taginfo_str,rec_index_str,avatar_file_str,
	hx_password,hx_username,user_name2,user_icon,dorctor_icon,doc_user_name,doctor_uid,answers,publish,is_follow;
	
	/**
	 * setReview clears and refills this list in place, so the adapter built in onCreate keeps
	 * pointing at the same list object.
	 */
	private List<Map<String, String>> evaluation = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> child_department = new ArrayList<List<Map<String, String>>>();
	
	private ConsultDoctorDetailsSimpleAdapter evaluationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultdoctor_details);
		SharedPreferences read = getSharedPreferences("hx_info",Context.MODE_PRIVATE);
		uid = read.getString("uid", "");
		layout_scroll = (ScrollView)findViewById(R.id.top_linear);
		title = (TextView)findViewById(R.id.title);
		left_button = (TextView)findViewById(R.id.left_button);
		submit = (Button)findViewById(R.id.submit);
		evaluation_list = (ListView)findViewById(R.id.evaluation);
		summary = (TextView)findViewById(R.id.summary);
		taginfo = (TextView)findViewById(R.id.doctor_tag_info);
		user_name = (TextView)findViewById(R.id.user_name);
		job_name = (TextView)findViewById(R.id.job_name);
		attention = (TextView)findViewById(R.id.attention);
		hospital_name = (TextView)findViewById(R.id.hospital_name);
		doctor_year_text = (TextView)findViewById(R.id.doctor_year_text);
		rec_index = (TextView)findViewById(R.id.rec_index);
		avatar_file = (ImageView) findViewById(R.id.avatar_file);
		review_content_1 = (TextView) findViewById(R.id.review_content_1);
		review_content_2 = (TextView) findViewById(R.id.review_content_2);
		review_content_3 = (TextView) findViewById(R.id.review_content_3);
		review_content_4 = (TextView) findViewById(R.id.review_content_4);
		num_1 = (TextView) findViewById(R.id.num_1);
		num_2 = (TextView) findViewById(R.id.num_2);
		num_3 = (TextView) findViewById(R.id.num_3);
		num_4 = (TextView) findViewById(R.id.num_4);
		docter_comment_num = (TextView) findViewById(R.id.docter_comment_num);
		// The from-keys and to-ids pair up by position, so each row's "review_content" goes into
		// its R.id.user_name view, and "review_rate", "name" and "c_on" go into the views of the
		// same names.
		evaluationAdapter = new ConsultDoctorDetailsSimpleAdapter(this, evaluation, R.layout.item_consultdoctor_details_evaluation, new String[] {"review_content","review_rate","name","c_on" }, new int[] { R.id.user_name,R.id.review_rate,R.id.name,R.id.c_on });
		evaluation_list.setAdapter(evaluationAdapter);
		// Every row tap opens the same evaluation screen with the doctor's stored fields; the
		// tapped position is not used. Fields that the details reply has not filled yet are sent
		// as null.
		evaluation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("doctor_id", doctor_id);
				intent.putExtra("doctor_uid", doctor_uid);
				intent.putExtra("user_name_str", user_name_str);
				intent.putExtra("job_name_str", job_name_str);
				intent.putExtra("hospital_name_str", hospital_name_str);
				intent.putExtra("doctor_year_str", doctor_year_str);
				intent.putExtra("summary_str", summary_str);
				intent.putExtra("taginfo_str", taginfo_str);
				intent.putExtra("rec_index_str", rec_index_str);
				intent.putExtra("avatar_file_str", avatar_file_str);
				intent.setClass(Activity_ConsultDoctor_Details.this, Activity_ConsultDoctor_EvaluationDetails.class);
				startActivity(intent);
			}
		});
		aQuery = new AQuery(this);
		left_button.setOnClickListener(this);
		left_button.setBackgroundResource(R.drawable.title_back);
		submit.setOnClickListener(this);
		attention.setOnClickListener(this);
		// The dialog is shown before the requests go out and is stopped once the details reply
		// or its failure has been handled.
		MyProgressDialog.show(this, "正在加载...", false, false);
		getDoctorDetail();
		// The user-info reply sets hx_doc_name and doc_user_name; if the chat button is tapped
		// before it is handled, both go into the chat intent as null.
		HttpGetUID(); //更新用户接口
	}
	
	/**
	 * A Handler built without a Looper is tied to the thread that creates the activity, so each
	 * parser below runs there and may touch views. Failure codes 20, 22, 24 and 301 have no case
	 * and are dropped without any action.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17://加载医生详情
				Bundle answer_bundle = msg.getData();
				String answer = answer_bundle.getString("ok");
				// setJson's result is ignored, so the dialog is stopped whether or not the reply
				// parsed.
				setJson(answer);
				MyProgressDialog.stop();
				break;
			case 18://加载医生详情失败
				MyProgressDialog.stop();
				break;
			case 19://加载关注医生
				Bundle answer_follow = msg.getData();
				String answer_follow_value = answer_follow.getString("ok");
				getFollow(answer_follow_value);
				break;
				
			case 21://加载取消关注医生
				Bundle answer_cancel_follow = msg.getData();
				String answer_cancel_follow_value = answer_cancel_follow.getString("ok");
				getCancelFollow(answer_cancel_follow_value);
				break;
			case 23://加载检查关注接口
				Bundle answer_Check_follow = msg.getData();
				String answer_Check_follow_value = answer_Check_follow.getString("ok");
				getCheck(answer_Check_follow_value);
				// setData runs fully inside the case-17 handling, and this handler takes one
				// message at a time. So when the check reply arrives as its own message, the
				// review list has already been filled before its height is measured here.
				setListViewHeightBasedOnChildren(evaluation_list);
				break;
			case 300://用户信息接口
				Bundle answer_uid = msg.getData();
				String result_uid_data = answer_uid.getString("ok");
				getUidData(result_uid_data);
				break;
			case 27:
				MyProgressDialog.stop();
				break;
			}
		}
	};
	
	/**
	 * Unwraps the details reply and passes its "data" object to setData. A "ret" of "1" stops the
	 * loop and returns false; whether "data" was already applied depends on whether that key was
	 * visited before "ret".
	 */
	private boolean setJson(String json) {
		System.out.println("json = "+json);
		JSONObject data = null;
		try {
			data = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = data.keys();
		while (it.hasNext()) {//遍历JSONObject 
			String key = it.next().toString();
			try {
				String value = data.getString(key);
				if(key.equals("ret")){
					System.out.println("ret = "+value);
					if(value.equals("1"))
						return false;
				}
				if(key.equals("data")){
					setData(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies each known key of the doctor object to a field and a view, and ignores keys it does
	 * not know. A JSONException on any key stops the loop and returns false, and the keys handled
	 * before it keep their effect.
	 */
	private boolean setData(String data) {
		System.out.println("医生详情data---------"+data);
		JSONObject json = null;
		try {
			json = new JSONObject(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = json.keys();
		while (it.hasNext()) {//遍历JSONObject 
			String key = it.next().toString();
			try {
				String value = json.getString(key);
				if(key.equals("doctor_id")){
					doctor_id = value;
				}
				if(key.equals("uid")){
					// doctor_uid is set on the line before, so the check request sent from here
					// already carries it.
					doctor_uid = value;
					checkFollow();//检测关注
				}
				if(key.equals("user_name")){
					user_name_str = value;
					user_name.setText(value);
					// The title is the doctor's name with a fixed suffix appended, for example "X"
					// becomes "X医生诊所".
					title.setText(value + "医生诊所");
				}
				if(key.equals("is_follow")){
				}
				if(key.equals("job_name")){
					job_name_str = value;
					job_name.setText(value);
				}
				if(key.equals("hospital_name")){
					hospital_name_str = value;
					hospital_name.setText(value);
				}
				if(key.equals("doctor_year_text")){
					doctor_year_str = value;
					doctor_year_text.setText("从医经验："+value);
				}
				if(key.equals("desc")){
					summary_str = value;
					summary.setText(value);
				}
				if(key.equals("tag_content")){
					taginfo_str = value;
					taginfo.setText("擅长主治："+value);
				}
				if(key.equals("rec_index")){
					rec_index_str = value;
					rec_index.setText(value);
				}
				if(key.equals("avatar_file")){
					avatar_file_str = value;
					aQuery.id(avatar_file).image(value);
				}
				if(key.equals("review")){
					setReview(value);
				}
				// The first four entries fill the four tag and count views in array order; a fifth
				// entry only adds to the total, and any entries after the fifth are ignored. For
				// example, nums 3,1,0,2,4 give "(3)".."(2)" and a total of "(10)". If there are
				// fewer than four entries, the unused views keep their layout text.
				if(key.equals("review_amount")){
					JSONArray array;
					array = new JSONArray(value);
					int item_1 = 0,item_2 = 0,item_3 = 0,item_4 = 0,item_5 = 0;
			        for (int i = 0; i < array.length(); i++) {
			        	JSONObject objdata = array.getJSONObject(i);
			        	if(i==0){
			        		review_content_1.setText(objdata.getString("review_content"));
			        		num_1.setText("("+objdata.getString("num")+")");
			        		
			        		item_1 = Integer.parseInt(objdata.getString("num"));
			        	}
			        	if(i==1){
			        		review_content_2.setText(objdata.getString("review_content"));
			        		num_2.setText("("+objdata.getString("num")+")");
			        		item_2 = Integer.parseInt(objdata.getString("num"));
			        	}
			        	if(i==2){
			        		review_content_3.setText(objdata.getString("review_content"));
			        		num_3.setText("("+objdata.getString("num")+")");
			        		item_3 = Integer.parseInt(objdata.getString("num"));
			        	}
			        	if(i==3){
			        		review_content_4.setText(objdata.getString("review_content"));
			        		num_4.setText("("+objdata.getString("num")+")");
			        		item_4 = Integer.parseInt(objdata.getString("num"));
			        	}
			        	if(i==4){
			        		item_5 = Integer.parseInt(objdata.getString("num"));
			        	}
			        }
			        String amount = Integer.toString(item_1+item_2+item_3+item_4+item_5);
					docter_comment_num.setText("("+amount+")");
				}
				if(key.equals("question_web_url")){
					answers = value;
				}
				if(key.equals("article_web_url")){
					publish = value;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies at most the first three reviews. The two branches differ only in their loop bound, so
	 * 5 reviews give 3 rows and 2 reviews give 2 rows. A missing field throws out to setData's
	 * catch before message 27 is posted, which leaves the list partly filled.
	 */
	private boolean setReview(String json) throws JSONException {
		evaluation.clear();
		JSONArray array = null;
		array = new JSONArray(json);
		if(array.length() > 3){
			for(int a = 0; a < 3; a++){
				Map<String, String> child = new HashMap<String, String>();
				child.put("obj_id",array.getJSONObject(a).getString("obj_id"));
				child.put("review_uid",array.getJSONObject(a).getString("review_uid"));
				child.put("review_content",array.getJSONObject(a).getString("review_content"));
				child.put("uid",array.getJSONObject(a).getString("uid"));
				child.put("review_rate",array.getJSONObject(a).getString("review_rate"));
				child.put("type",array.getJSONObject(a).getString("type"));
				child.put("category",array.getJSONObject(a).getString("category"));
				child.put("c_on",array.getJSONObject(a).getString("c_on"));
				child.put("name",array.getJSONObject(a).getString("name"));
				evaluation.add(child);
			}
		}else{
			for(int a = 0; a < array.length(); a++){
				Map<String, String> child = new HashMap<String, String>();
				child.put("obj_id",array.getJSONObject(a).getString("obj_id"));
				child.put("review_uid",array.getJSONObject(a).getString("review_uid"));
				child.put("review_content",array.getJSONObject(a).getString("review_content"));
				child.put("uid",array.getJSONObject(a).getString("uid"));
				child.put("review_rate",array.getJSONObject(a).getString("review_rate"));
				child.put("type",array.getJSONObject(a).getString("type"));
				child.put("category",array.getJSONObject(a).getString("category"));
				child.put("c_on",array.getJSONObject(a).getString("c_on"));
				child.put("name",array.getJSONObject(a).getString("name"));
				evaluation.add(child);
			}
		}
		// The list was changed in place, so the adapter has to be told before the ListView
		// redraws.
		evaluationAdapter.notifyDataSetChanged();
		Message msg = new Message();
		msg.what = 27;
		// This message also closes the progress dialog opened in onCreate; the details handler
		// closes it too when no "review" array is parsed.
		handler.sendMessage(msg);
		return true;
	}
	
	/**
	 * Needs the launching intent to carry extras with "doctor_id"; getExtras returns null for an
	 * intent with no extras.
	 */
	private void getDoctorDetail(){
		Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
	    doctor_id = bundle.getString("doctor_id");
		// 17 and 18 are the codes the handler gets for success and failure of the details request.
		ConsultDoctor_Biz.doctorDetail(this, doctor_id, 17, 18, uid, handler);
	}
	
	private void checkFollow(){//获取关注检查
		// Only success (23) is handled; failure code 24 has no case in the handler.
		ConsultDoctor_Biz.checkFollowDoctor(this, doctor_uid, 23, 24, uid, handler);
	}
	
	private void HttpGetUID(){ //向网络请求uid用户详细数据
		// 300 carries the user-info reply to getUidData; failure code 301 is not handled.
		Main_Biz.DispatchUID(this, 300, 301, uid, handler);
	}
	
	/**
	 * Follows the same envelope rules as setJson: "ret" of "1" returns false, and "data" goes on
	 * to getData.
	 */
	private boolean getUidData(String json){//获取用户详细数据接口
		System.out.println("uid  data  json = "+json);
		JSONObject data = null;
		try {
			data = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = data.keys();
		while (it.hasNext()) {//遍历JSONObject 
			String key = it.next().toString();
			try {
				String value = data.getString(key);
				if(key.equals("ret")){
					System.out.println("ret = "+value);
					if(value.equals("1"))
						return false;
				}
				if(key.equals("data")){
					getData(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	//解析data数据
	private boolean getData(String data){
		JSONObject json = null;
		try {
			json = new JSONObject(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = json.keys();
		while (it.hasNext()) {//遍历JSONObject 
			String key = it.next().toString();
			try {
				String value = json.getString(key);
				if(key.equals("doctor")){//获取医生环信昵称
					getDoctor(value);
				}
				if(key.equals("userinfo")){//获取用户环信昵称
					getUserInfo(value);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	//分析该医生数据
	private boolean getDoctor(String json){
		JSONObject doctor_json = null;
		System.out.println("获取默认分配医生数据 +++"+json);
		try {
			doctor_json = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = doctor_json.keys();
		while (it.hasNext()) {//遍历JSONObject
			String key = it.next().toString();
			try {
				String value = doctor_json.getString(key);
				if(key.equals("user_name")){
					doc_user_name = value;
				}
				if(key.equals("avatar_file")){
					dorctor_icon = value;
				}
				if(key.equals("hxuser_name")){
					hx_doc_name = value;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	//分析用户数据
	private boolean getUserInfo(String json){
		JSONObject userinfo_json = null;
		System.out.println("获取默认分配用户数据+++"+json);
		try {
			userinfo_json = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = userinfo_json.keys();
		while (it.hasNext()) {//遍历JSONObject
			String key = it.next().toString();
			try {
				String value = userinfo_json.getString(key);
				if(key.equals("hxuser_name")){
					hx_username = value;
				}
				if(key.equals("hxpassword")){
					hx_password = value;
				}
				if(key.equals("user_name")){
					user_name2 = value;
				}
				if(key.equals("avatar_file")){
					user_icon = value;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Saves the doctor's ids and avatar into the same "hx_info" preferences that onCreate reads.
	 * commit writes synchronously, so the values are stored before ChatActivity is started.
	 */
	public void toChatActivity(){
		//存储医生信息
		SharedPreferences mySharedPreferences= this.getSharedPreferences("hx_info", 
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("doctor_uid", doctor_uid);
		editor.putString("doctor_id", doctor_id);
		editor.putString("dorctor_icon", avatar_file_str);
		editor.commit();
		
		Intent intent = new Intent();
		intent.putExtra("toChatUsername", hx_doc_name);
		intent.putExtra("user_name", doc_user_name);
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
	}
	
	/**
	 * answers is null until setData has read "question_web_url", and in that case the web screen
	 * gets a null "url".
	 */
	public void onAnswers(View v){
		Intent intent = new Intent();
		intent.putExtra("url", answers);
		intent.setClass(this, WebView_ConsultDoctor_Answers.class);
		startActivity(intent);
	}
	
	/**
	 * publish is null until setData has read "article_web_url".
	 */
	public void onPublish(View v){
		Intent intent = new Intent();
		intent.putExtra("url", publish);
		intent.setClass(this, WebView_ConsultDoctor_Publish.class);
		startActivity(intent);
	}
	
	public void onMyClick(View v){
		
	}
	
	/**
	 * Only a "ret" of "0" changes anything: it shows a toast, sets the label to followed and sets
	 * is_follow to "true". Any other value leaves the state as it was.
	 */
	private boolean getFollow(String json){
		System.out.println("getFollow =getFollow "+json);
		JSONObject data = null;
		try {
			data = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = data.keys();
		while (it.hasNext()) {//遍历JSONObject
			String key = it.next().toString();
			try {
				String value = data.getString(key);
				if(key.equals("ret")){
					System.out.println("ret = "+value);
					if(value.equals("0")){
						Toast.makeText(this, "关注成功", Toast.LENGTH_LONG).show();
						attention.setText("已关注");
						is_follow = "true";
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The mirror of getFollow: a "ret" of "0" sets the label back to "+关注" and sets is_follow to
	 * "false".
	 */
	private boolean getCancelFollow(String json){
		System.out.println("getCancelFollow = getCancelFollow"+json);
		JSONObject data = null;
		try {
			data = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = data.keys();
		while (it.hasNext()) {//遍历JSONObject
			String key = it.next().toString();
			try {
				String value = data.getString(key);
				if(key.equals("ret")){
					System.out.println("ret = "+value);
					if(value.equals("0")){
						Toast.makeText(this, "取消关注", Toast.LENGTH_LONG).show();
						attention.setText("+关注");
						is_follow = "false";
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sets is_follow for the first time. Any "ret" other than "0" or "1" leaves it null, and the
	 * follow button then does nothing when tapped.
	 */
	private boolean getCheck(String json){
		System.out.println("getCheck = getCheck检查关注 "+json);
		JSONObject data = null;
		try {
			data = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = data.keys();
		while (it.hasNext()) {//遍历JSONObject
			String key = it.next().toString();
			try {
				String value = data.getString(key);
				if(key.equals("ret")){
					System.out.println("ret = "+value);
					//0 关注 1未关注
					if(value.equals("0")){
						attention.setText("已关注");
						is_follow = "true";
					}
					if(value.equals("1")){
						attention.setText("+关注");
						is_follow = "false";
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
    	case R.id.left_button:
    		finish();
    		break;
    	case R.id.submit:
    		toChatActivity();
    		break;
    	case R.id.attention:
    		if("false".equals(is_follow)){
    			ConsultDoctor_Biz.followDoctor(this, doctor_uid, 19, 20, uid, handler);	
    		}else{
    			if("true".equals(is_follow)){
    				ConsultDoctor_Biz.followDoctor(this, doctor_uid, 21, 22, uid, handler);
    			}	
    		}
    		break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls are paired, onResume here and onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Sets the list's height to the sum of its rows so it can show every row inside the outer
	 * ScrollView. Each row is measured with measure(0, 0), which means no size limit. Example: 3
	 * rows of 120 px with a 2 px divider give 360 + 2×2 = 364. With no rows, count − 1 is −1, so
	 * the divider term becomes negative.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter 
		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter == null) { 
			return; 
		}
		int totalHeight = 0; 
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView); 
			// 计算子项View 的宽高
			listItem.measure(0, 0); 
			// 统计所有子项的总高度 
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		
		listView.setLayoutParams(params);
		
		// Puts the outer scroll view back at the top after the list has been resized.
		layout_scroll.scrollTo(0, 0);
	}
	
	
	
}
