package com.ixrazo.gardedor.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.my.MyProgressDialog;
import com.my.circleimageview.CircleImageView;
import com.my.horizontalscrollview.HorizontalScrollViewAdapter;
import com.my.horizontalscrollview.MyHorizontalScrollView;
import com.my.imagescrollbanner.ImageCycleView;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.consultdoctor.Activity_ConsultDoctor;
import com.ixrazo.gardedor.consultdoctor.Activity_ConsultDoctor_Details;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_People;
import com.ixrazo.gardedor.login.Activity_Login;
import com.ixrazo.gardedor.prescription.Activiy_Prescription_RemindList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Home_New extends Fragment implements View.OnClickListener, EMEventListener{

	//Demo下载图片
	private ArrayList<String> mImageUrl = null;
	private String imageUrl1 = "http://banner.example/upload/index/banner3.png";
	private String imageUrl2 = "http://banner.example/upload/index/banner1.png";
	private String imageUrl3 = "http://banner.example/upload/index/banner2.png";
	
	private TextView title,rigit_button;
	private CircleImageView diagnosis,doctor,prescription,data;
	private LinearLayout diagnosis_layout;
    private MyHorizontalScrollView doctor_scrollview;
    private HorizontalScrollViewAdapter doctor_mAdapter;
	private TextView diagnosis_title,diagnosis_desc,doctor_title,doctortitle,data_title,prescription_title,doctormore;
	private LinearLayout ovalLayout;
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor;
	private String version,updata_url;
	private AQuery aQuery;
	
	private TextView message_number;
	private String doc_user_name;
	private String doctor_id;
	private String doctor_uid;
	private String dorctor_icon;
	private String picurl_doctorid;
	private String hx_doc_name;
	public boolean isLogin;
	
	//环信登录
	private String user_icon;
	public String uid;
	public static String hx_username;
	public static String hx_password;
	public int stype = 0;
	public  ImageCycleView myImageScroll=null;
	
	private List<View> listViews = new ArrayList<View>(); // 图片组
	
	private List<String> doctorId = new ArrayList<String>();
	private List<String> doctorName = new ArrayList<String>();
	private List<String> doctorPosition = new ArrayList<String>();
	private List<String> doctorPic = new ArrayList<String>();
	private String user_name;
	private ArrayList<String> toolbarName = new ArrayList<String>();
	private ArrayList<String> toolbarpic_s = new ArrayList<String>();
	private ArrayList<String> toolbarPic = new ArrayList<String>();
	private ArrayList<Bitmap> advertising_icon = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> diagnosis_icon = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> doctor_icon = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> data_icon = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> prescription_icon = new ArrayList<Bitmap>();
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_new, null);
		
		mySharedPreferences = getActivity().getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin",false);
		
		title = (TextView) view.findViewById(R.id.title);
		title.getBackground().setAlpha(200);
		rigit_button = (TextView) view.findViewById(R.id.rigit_button);
		doctortitle = (TextView) view.findViewById(R.id.doctortitle);
		doctormore = (TextView) view.findViewById(R.id.doctormore);
		diagnosis = (CircleImageView) view.findViewById(R.id.diagnosis);
		doctor = (CircleImageView) view.findViewById(R.id.doctor);
		prescription = (CircleImageView) view.findViewById(R.id.prescription);
		data = (CircleImageView) view.findViewById(R.id.data);
		diagnosis_layout = (LinearLayout) view.findViewById(R.id.diagnosis_layout);
		diagnosis_title = (TextView) view.findViewById(R.id.diagnosis_title);
		diagnosis_desc = (TextView) view.findViewById(R.id.diagnosis_desc);
		doctor_title = (TextView) view.findViewById(R.id.doctor_title);
		data_title = (TextView) view.findViewById(R.id.data_title);
		prescription_title = (TextView) view.findViewById(R.id.prescription_title);
		message_number = (TextView) view.findViewById(R.id.message_number);
		PackageManager manager = getActivity().getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		rigit_button.setVisibility(View.GONE);
		aQuery = new AQuery(getActivity());
		prescription.setOnClickListener(this);
		doctor.setOnClickListener(this);
		data.setOnClickListener(this);
		doctor_scrollview = (MyHorizontalScrollView) view.findViewById(R.id.doctor_scrollview);
		diagnosis_layout.setOnClickListener(this);
		myImageScroll=(ImageCycleView)view.findViewById(R.id.myvp);
		ovalLayout = (LinearLayout) view.findViewById(R.id.vb);
		
		MyProgressDialog.show(getActivity(), "正在加载...", false, false);
		HttpGetUID();
		Home();
		mImageUrl = new ArrayList<String>();
		mImageUrl.add(imageUrl1);
		mImageUrl.add(imageUrl2);
		mImageUrl.add(imageUrl3);

		return view;
	}
	
	private void HttpGetUID() {//获取跟医生的UID
		Main_Biz.DispatchUID(getActivity(), 17, 18, uid, handler);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case 13:// 主页返回
				changeview(msg.getData().getString("ok"));					
				break;
			case 17:// 获取用户和医生uid
				getUidData(msg.getData().getString("ok"));				
				break;
			case 27: // 关闭加载框
				MyProgressDialog.stop();
				break;
			}
		}
	};
	
	private boolean getUidData(String json) {//获取医生UID
		System.out.println("uid  data  json length = " + (json == null ? 0 : json.length()));
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			try {
				String objValue = jsonObject.getString(objKey);
				if(objKey.equals("ret")){
					System.out.println( "ret = " + objValue);
					if (objValue.equals("1")) {
			
						return false;
					}
				}
				if (objKey.equals("data")) {
					getData(objValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	private boolean getData(String data) {
		JSONObject jsonObject = null;
		String objKey = null;
		String objValue = null;
		try {
			jsonObject = new JSONObject(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			objKey = it.next();
			try {
				objValue = jsonObject.getString(objKey);
				if (objKey.equals("doctor")) {
					getDoctor(objValue);
				}
				 if (objKey.equals("userinfo")) {
					getUserInfo(objValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	private boolean getDoctor(String dataString){//获取默认分配医生
		System.out.println("获取默认分配医生数据 +++" + dataString);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			try {
				
				String objValue = jsonObject.getString(objKey);
				if (objKey.equals("user_name")) {
					doc_user_name = objValue;
				}
				if (objKey.equals("avatar_file")) {
					dorctor_icon = objValue;
				}
				if(objKey.equals("hxuser_name")){
					hx_doc_name = objValue;
				}
				if (objKey.equals("doctor_id")) {
					doctor_id = objValue;
				}
				
				if (objKey.equals("uid")) {
					doctor_uid = objValue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		editor.putString("doctor_uid", doctor_uid);
		editor.putString("doctor_id", doctor_id);
		editor.putString("dorctor_icon", dorctor_icon);
		editor.commit();
		return true;
	}
	
	
	private boolean getUserInfo(String dataString){//获取用户环信ID和avatar_file
		System.out.println("获取默认分配用户数据+++");
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			try {
				
				String objValue = jsonObject.getString(objKey);
				if (objKey.equals("hxuser_name")) {
					hx_username = objValue;
				}
				if (objKey.equals("hxpassword")) {
					hx_password = objValue;
				}
				
				if (objKey.equals("user_name")) {
					user_name = objValue;
				}
				if (objKey.equals("avatar_file")) {
					user_icon = objValue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		editor.putString("user_icon", user_icon);
		editor.putString("hx_username", hx_username);
		editor.commit();
		System.out.println("hx_username++++++++++" + hx_username);
		loginHuanXin();
		return true;
	}	
	
    private void loginHuanXin(){
    	
		MyApplication.currentUserNick = hx_username;
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		pd.setMessage("正在加载...");
		pd.show();
		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(hx_username, hx_password, new EMCallBack() {

			@Override
			public void onSuccess() {
				pd.dismiss();

				// 登陆成功，保存用户名密码
				MyApplication.getInstance().setUserName(hx_username);
				MyApplication.getInstance().setPassword(hx_password);
				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				pd.dismiss();
				
			}

			@Override
			public void onError(int code, String message) {
				
				pd.dismiss();
				
			}
		});
    }
	
	public boolean changeview(String json) {// 解析主页返回数据
			
			Log.d("TAG", "JSON=:=:" + json);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return false;
			}
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String objKey = it.next();
				String objValue = null;
				try {
					objValue = jsonObject.getString(objKey);
					if (objKey.equals("ret")) {
						System.out.println("ret = " + objValue);
						if (objValue.equals("1")) {
							return false;
						}
					}
					if (objKey.equals("data")) {
						objValue = jsonObject.getString(objKey);
						data(objValue);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}

	public boolean data(String data) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			String objValue = null;
			try {
				objValue = jsonObject.getString(objKey);
				if (objKey.equals("title")) {
					String titledata = objValue;
					title.setText(titledata);
				}
				if(objKey.equals("toolbar")){

					toolbar(objValue);
					
					android.os.Message msg = new android.os.Message();
					Bundle b = new Bundle();
					b.putStringArrayList("pic", toolbarPic);
					msg.setData(b);
					
				}
                if(objKey.equals("pic")){
					advertising_icon.clear();
					JSONArray jsonArr1 = new JSONArray(objValue);
					for (int j = 0; j < jsonArr1.length(); j++) {
						new DownloadImageTask(advertising_icon, jsonArr1.length()).execute(jsonArr1.getString(j));
					}
				}
				if(objKey.equals("items")){//主界面数据
					items(objValue);
				}
				if (objKey.equals("version_url")) {
					updata_url = objValue;
				}
				if (objKey.equals("version")) {
					String version2 = objValue;
					int first2 = Integer.parseInt(version2.substring(0, 1));
					int second2 = Integer.parseInt(version2.substring(2, 3));
					int first = Integer.parseInt(version.substring(0, 1));
					int second = Integer.parseInt(version.substring(2, 3));
					if (first2 > first) {// 服务器版本高于本地版本
						updata(updata_url);
					} else if (first2 == first) {
						if (second2 > second) {
							updata(updata_url);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

		}
		return true;
	}
	
	public boolean toolbar(String toolbar) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(toolbar);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			String objValue = null;
			try {
				objValue = jsonObject.getString(objKey);
				if(objKey.equals("text")){
					JSONArray jsonArr;
					toolbarName.clear();
					jsonArr = new JSONArray(objValue);
					for(int i=0;i<jsonArr.length();i++){
						toolbarName.add(jsonArr.getString(i));
					}
				}
				if (objKey.equals("pic")) {
					JSONArray jsonArr;
					toolbarPic.clear();
					jsonArr = new JSONArray(objValue);
					for (int i = 0; i < jsonArr.length(); i++) {
						toolbarPic.add(jsonArr.getString(i));

					}
				}
				if (objKey.equals("pic_select")) {
					JSONArray jsonArr;
					toolbarpic_s.clear();
					jsonArr = new JSONArray(objValue);
					for (int i = 0; i < jsonArr.length(); i++) {
						toolbarpic_s.add(jsonArr.getString(i));
					}
				}
				android.os.Message msg = new android.os.Message();
				msg.what = 27;
				handler.sendMessage(msg);
				
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public boolean items(String items) {
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(items);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			String objValue = null;
			try {
				objValue = jsonObject.getString(objKey);
				if (objKey.equals("rec_doctor")) {
					rec_doctor(objValue);
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public boolean rec_doctor(String rec_doctor) {// 主页推荐医生
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rec_doctor);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String objKey = it.next();

			String objValue = null;
			try {
				objValue = jsonObject.getString(objKey);
				if (objKey.equals("title")) {
					String title = objValue;
					doctortitle.setText(title);

				}

				if (objKey.equals("list")) {
					JSONArray jsonArr = new JSONArray(objValue);
					doctorId.clear();
					doctorName.clear();
					doctorPosition.clear();
					doctorPic.clear();
					for (int i = 0; i < jsonArr.length(); i++) {
						doctorId.add(jsonArr.getJSONObject(i).getString("id"));
						doctorName.add(jsonArr.getJSONObject(i).getString("name"));
						doctorPosition.add(jsonArr.getJSONObject(i).getString("position"));
						doctorPic.add(jsonArr.getJSONObject(i).getString("pic"));
					}

					doctor_mAdapter = new HorizontalScrollViewAdapter(getActivity(),doctorPic,doctorName,doctorPosition,doctorId);
					//1解析数据;2为条目设置对应的点击回调
		            doctor_scrollview.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {

						@Override
						public void onCurrentImgChanged(int position, View viewIndicator) {

						}

					});
	                doctor_scrollview.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

						@Override
						public void onClick(View view, int position) {
							if (view != null) {
								Intent intent = new Intent();
								if (isLogin) {
									TextView doctorId = (TextView) view.findViewById(R.id.doctor_id);
									TextView doctorName = (TextView) view.findViewById(R.id.id_index_gallery_item_text);
									String Id_doctor = doctorId.getText() .toString();
									String Name_doctor = doctorName.getText().toString();
									intent.putExtra("doctor_id", Id_doctor);
									intent.putExtra("user_name", Name_doctor);
									intent.setClass(getActivity(), Activity_ConsultDoctor_Details.class);
								} else {
									intent.setClass(getActivity(), Activity_Login.class);
								}
								startActivity(intent);
							}
						}
	                	
	                });
	                doctor_scrollview.initDatas(doctor_mAdapter);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

		}
		return true;
	}

	public void Home() {
		Main_Biz.Home_new(getActivity(), 13, 14, uid, handler);
	}

	public  Bitmap returnBitMap(String url) 
	{ 
	 
			URL myFileUrl = null; 
			Bitmap bmImg = null;
	     
			try { 
			        myFileUrl = new URL(url); 
			} catch (MalformedURLException e) { 
			        e.printStackTrace(); 
			        return null;
			} 
			try { 
			      HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection(); 
			      conn.setDoInput(true); 
			      conn.connect(); 
			      InputStream is = conn.getInputStream(); 
			      bmImg = BitmapFactory.decodeStream(is); 
			      is.close(); 
			} catch (IOException e) { 
			        e.printStackTrace(); 
			} 
		return bmImg; 
	} 
	
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		private List<Bitmap> list;
        private int num = 0;
		public DownloadImageTask(List<Bitmap> list,int num){
			this.list = list;
			this.num = num;
		}
		protected Bitmap doInBackground(String... urls) {
			return returnBitMap(urls[0]);
		}
		protected void onPostExecute(Bitmap result) {
			list.add(result);
		   
		}
	}
	

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			if(isLogin){
				Intent intent = new Intent(getActivity(), Activity_Diagnosis_People.class);
				startActivity(intent);	
			}else{
				Intent intent = new Intent(getActivity(), Activity_Login.class);
				startActivity(intent);	
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.doctor:// 我的儿科医生
			if (isLogin) {
				intent.putExtra("toChatUsername", hx_doc_name);
				intent.setClass(getActivity(), ChatActivity.class);
			}else{
				intent.setClass(getActivity(), Activity_Login.class);
			}
			startActivity(intent);
			break;
		case R.id.diagnosis_layout:// 立即诊断
			if (isLogin) {				
				intent.setClass(getActivity(), Activity_Diagnosis_People.class);
				startActivity(intent);
			}else{
				intent.setClass(getActivity(), Activity_Login.class);
				startActivity(intent);
			}		
			break;

		case R.id.data:// 拨打咨询电话
			dialog();
			break;

		case R.id.prescription:// 处方提醒
			if (isLogin) {
				intent.setClass(getActivity(), Activiy_Prescription_RemindList.class);
			}else{
				intent.setClass(getActivity(), Activity_Login.class);
			}
			startActivity(intent);
			break;
			
		case R.id.doctormore:// 儿科医生更多
			intent.setClass(getActivity(), Activity_ConsultDoctor.class);
			startActivity(intent);
		break;
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin",false);
		HttpGetUID();
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.pushActivity(getActivity());

		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventConversationListChanged });
		updateUnreadLabel();
	}

	@Override
	public void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.popActivity(getActivity());

		super.onStop();
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否确认拨打咨询电话？");

		builder.setTitle("温馨提醒");

		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ "01055501234"));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
    private void updata(final String url) {//检查版本更新
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("目前有新版本发布，是否更新?");

		builder.setTitle("温馨提醒");

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						dialog.dismiss();
					}
				});
		builder.create().show();
			
	
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: {
			EMMessage message = (EMMessage) event.getData();

			// 提示新消息
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);

		
			updateUnreadLabel();
			break;
		}

		case EventOfflineMessage: {
			updateUnreadLabel();
			break;
		}
		case EventConversationListChanged: {
			updateUnreadLabel();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			message_number.setText(String.valueOf(count));
			message_number.setVisibility(View.VISIBLE);
		} else {
			message_number.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 获取未读消息数
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for(EMConversation conversation:EMChatManager.getInstance().getAllConversations().values()){
			if(conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount=chatroomUnreadMsgCount+conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal-chatroomUnreadMsgCount;
	}
}
