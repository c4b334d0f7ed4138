/*
 * Shows the "个人中心" profile screen and its entry points to orders, messages, discounts, sharing,
 * settings, profile editing and password change. Login state and the user ID are re-read from the
 * "hx_info" shared preferences whenever the fragment resumes. When logged in, Main_Biz.My_Info
 * fetches the profile and replies through the Handler hand, and analysisDataUserInfo turns the
 * reply into the shared field user. The click listener checks isLogin and user: logged-out users
 * are sent to Activity_Login, and logged-in users open the chosen screen.
 */
package com.ixrazo.gardedor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.my.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.DiscountListActivity;
import com.ixrazo.gardedor.activity.OrderListActivity;
import com.ixrazo.gardedor.activity.SettingActivity;
import com.ixrazo.gardedor.activity.SystemMessageListActivity;
import com.ixrazo.gardedor.bean.UserBean;
import com.ixrazo.gardedor.login.Activity_Login;
import com.ixrazo.gardedor.main.Main_Biz;
import com.ixrazo.gardedor.my.Activity_My_Modify;
import com.ixrazo.gardedor.my.Activity_My_ModifyPassWord;
import com.ixrazo.gardedor.thirdshare.ThirdShareActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我的
 */
public class MyFragment extends BaseFragment {
	/**
	 * Set in onAttach; used to inflate the layout, read preferences and report to MobclickAgent.
	 */
	Context context;
	View view;
	CircleImageView avatar;//用户头像
	TextView loginNow;//点击登录
	
	String uid;//用户ID
	boolean isLogin;//是否登录
	
	/**
	 * Stays null until a profile reply with ret "0" is parsed, so profile and password clicks do
	 * nothing before then.
	 */
	UserBean user;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because onCreateView inflates through context, and onAttach runs before it.
		context=activity;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Stops any progress dialog still showing, such as one left when another screen was opened
		// from here.
		MyProgressDialog.stop();
		MobclickAgent.onResume(context);
		// Login state is re-read on every resume, so coming back from Activity_Login shows the new
		// state at once.
		initUID();
		if(isLogin){
			initData();
		}else{
			// Logged out: the default avatar and the "log in" prompt replace any profile shown
			// before.
			avatar.setImageResource(R.drawable.avatar);
			loginNow.setText(R.string.my_login_now_text);
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		init();
		return view;
	}
	/**
	 * Order matters: view must exist before initTitle and initView look up children, and initUID
	 * must set uid before initData sends it.
	 */
	private void init() {
		view = LayoutInflater.from(context).inflate(
				R.layout.fragment_my_2_x, null);
		initTitle();
		initUID();
		initView();
		// Requests the profile even when isLogin is false, using whatever uid the preferences held
		// (default "").
		initData();
		
	}
	/**
	 *  初始化控件、添加监听器
	 */
	private void initView() {
		avatar = (CircleImageView) view.findViewById(R.id.my_user_avatar);
		loginNow = (TextView) view.findViewById(R.id.my_login_now);
		avatar.setOnClickListener(listener);
		loginNow.setOnClickListener(listener);
		
		RelativeLayout orderlist = (RelativeLayout) view
				.findViewById(R.id.my_my_order_list);
		RelativeLayout modifyInfo = (RelativeLayout) view
				.findViewById(R.id.my_modify_info);
		RelativeLayout message = (RelativeLayout) view
				.findViewById(R.id.my_my_message);
		RelativeLayout discount = (RelativeLayout) view
				.findViewById(R.id.my_my_discount);
		RelativeLayout share = (RelativeLayout) view
				.findViewById(R.id.my_my_share);
		RelativeLayout setting = (RelativeLayout) view
				.findViewById(R.id.my_my_setting);
		RelativeLayout updatePwd = (RelativeLayout) view.findViewById(R.id.my_my_update_pwd);
		orderlist.setOnClickListener(listener);
		modifyInfo.setOnClickListener(listener);
		message.setOnClickListener(listener);
		discount.setOnClickListener(listener);
		share.setOnClickListener(listener);
		setting.setOnClickListener(listener);
		updatePwd.setOnClickListener(listener);
		
	}
	/**
	 * 点击事件
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// Avatar, name text and modify-info each lead to Activity_Login when logged out, and
			// to Activity_My_Modify with five profile extras when logged in.
			case R.id.my_user_avatar://用户头像
				if(!isLogin){
					intent =new Intent(context,Activity_Login.class);
					startActivity(intent);
				}else{
					//修改个人信息
					if(user!=null){
						intent=new Intent(context,Activity_Login.class);
						// setClass replaces the Activity_Login target set by the constructor, so
						// this opens Activity_My_Modify.
						intent.setClass(getActivity(), Activity_My_Modify.class);
						intent.putExtra("user_name", user.user_name);
						intent.putExtra("sex", user.sex);
						intent.putExtra("mobile", user.mobile);
						intent.putExtra("identity_card", user.identity_card);
						intent.putExtra("age", user.age);
						startActivity(intent);
					}
				}
				break;
			case R.id.my_login_now://点击登录、或者用户名
				if(!isLogin){//登录
					intent=new Intent(context,Activity_Login.class);
					startActivity(intent);
				}else{
					if(user!=null){
						intent=new Intent(context,Activity_My_Modify.class);
						intent.putExtra("user_name", user.user_name);
						intent.putExtra("sex", user.sex);
						intent.putExtra("mobile", user.mobile);
						intent.putExtra("identity_card", user.identity_card);
						intent.putExtra("age", user.age);
						startActivity(intent);
					}
				}
				break;
			case R.id.my_my_order_list://我的订单
				go2OtherActivity(OrderListActivity.class);
				break;
			case R.id.my_modify_info://修改信息
				if(!isLogin){
					intent=new Intent(context,Activity_Login.class);
					startActivity(intent);
				}else{
				if(user!=null){
					intent = new Intent();
					intent.setClass(getActivity(), Activity_My_Modify.class);
					intent.putExtra("user_name", user.user_name);
					intent.putExtra("sex", user.sex);
					intent.putExtra("mobile", user.mobile);
					intent.putExtra("identity_card", user.identity_card);
					intent.putExtra("age", user.age);
					startActivity(intent);
				}
				}
				break;
			case R.id.my_my_message://系统消息
				go2OtherActivity(SystemMessageListActivity.class);
				break;
			case R.id.my_my_discount://优惠信息
				go2OtherActivity(DiscountListActivity.class);
				break;
			case R.id.my_my_share://分享
				go2OtherActivity(ThirdShareActivity.class);
				break;
			case R.id.my_my_setting://设置
				go2OtherActivity(SettingActivity.class);
				break;
			case R.id.my_my_update_pwd://修改密码
				if(!isLogin){
					intent=new Intent(context,Activity_Login.class);
					startActivity(intent);
				}else{
					if(user!=null){
						intent=new Intent(context,Activity_My_ModifyPassWord.class);
						// The password screen receives only the user's mobile number, under the
						// key "phonenum".
						intent.putExtra("phonenum", user.mobile);
						startActivity(intent);
					}
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * 页面跳转
	 * @param cla
	 */
	private void go2OtherActivity(Class<?> cla){
		if(isLogin){
			Intent intent=new Intent(getActivity(),cla);
			startActivity(intent);
		}else{
			Intent intent=new Intent(getActivity(),Activity_Login.class);
			startActivity(intent);
		}
		
	}
	/**
	 *  请求数据
	 */
	private void initData() {
		// 15 is the message code that hand answers; the reply reaches analysisDataUserInfo through
		// the bundle key "ok".
		Main_Biz.My_Info(getActivity(), 15, 16,uid, hand);

	}
	/**
	 *  解析个人信息数据
	 * @param string
	 */
	protected void analysisDataUserInfo(String string) {
		Log.d("TAG","USER_INFO:=:"+string);
		try {
			JSONObject object =new JSONObject(string);
			// Only ret "0" fills the UI; any other ret leaves user and the views unchanged but
			// still stops the dialog.
			if("0".equals(object.optString("ret"))){//正确数据
				JSONObject obj = object.optJSONObject("data");
				Gson g = new Gson();
				// Gson maps the "data" object's fields onto UserBean, replacing any earlier user.
				user = g.fromJson(obj.toString(), new TypeToken<UserBean>() {
				}.getType());
				
				//填充数据
				ImageLoader.getInstance().displayImage(user.avatar_file, avatar);
				loginNow.setText(user.user_name);
			}
			// Runs for any parsable reply; a JSONException skips it and only prints the trace.
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 初始化用户ID
	 */
	private void initUID() {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("hx_info", 
				Activity.MODE_PRIVATE); 
		// Defaults "" and false cover a missing preferences file, which counts as logged out.
		uid=mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(context);
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		((TextView)view.findViewById(R.id.title_bar_middle)).setText("个人中心");
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, which
	 * lets handleMessage update the views; any code other than 15 is ignored.
	 */
	Handler hand =new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 15:
				analysisDataUserInfo(msg.getData().getString("ok"));
				break;
			default:
				break;
			}
		};
	};

}
