/*
 * Shows one order's details and its reviews, and offers pay, refund, review or tracking actions
 * that depend on the order's state. onCreate builds the layout, reads the saved uid, reads
 * order_id, obj_id, show_state and content from the launching intent, and starts two requests
 * through Diagnosis_Biz: one for the order detail and one for the review list. Each answer reaches
 * the shared Handler hand, which picks a parser by message code. The detail parser fills
 * mOrderBean and only then binds the views and sets the click listeners. Every listener reads that
 * same bean, and refund or cancel results come back through the same Handler.
 */
package com.ixrazo.gardedor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.listviewforscrollview.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.adapter.ReviewListAdapter;
import com.ixrazo.gardedor.bean.OrderBean;
import com.ixrazo.gardedor.bean.ReviewBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面 
 */
public class PayOKOrderDetailActivity extends BaseActivity{
	
	ReviewListAdapter adapter;
	ListViewForScrollView mPullToRefreshListView;
	/**
	 * Both come from the intent: orderID keys the detail, cancel, refund, pay and tracking
	 * requests, and obj_id keys the review list request.
	 */
	String orderID;
	/**
	 * Null until the detail response is parsed; the listeners that read it are only created in
	 * initView, after it is set.
	 */
	OrderBean mOrderBean;
	/**
	 * Empty string when nothing is stored; sent with every Diagnosis_Biz request.
	 */
	String uid;
	boolean isLogin;
	String obj_id;
	RelativeLayout followOrderLayout;
	TextView zhuizong;
	ImageView rightArrow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	/**
	 * setContentView must come before any findViewById. initUID runs before initIntent because
	 * initData sends uid. initReviewList runs last so obj_id is already read from the intent.
	 */
	private void init(){
		setContentView(R.layout.activity_order_detail);
		initUID();
		initTitle();
		// The list view is looked up before any request starts, because analysisReviewList sets
		// its adapter when the answer arrives.
		initListView();
		initIntent();
		initReviewList();
	}
	private void initListView(){
		mPullToRefreshListView = (ListViewForScrollView) findViewById(R.id.order_detail_order_review_list);
	}
	private void initIntent(){
		if(getIntent() != null){
			Intent intent = getIntent();
			orderID = intent.getStringExtra("order_id");
			obj_id = intent.getStringExtra("obj_id");
			// getStringExtra gives null for a missing extra; initView then matches no show_state
			// case and leaves the fee detail layout as inflated.
			show_state=intent.getStringExtra("show_state");
			content=intent.getStringExtra("content");
			Log.d("TAG", "detail  order_id:" + orderID + " obj_id:" + obj_id); 
			initData();
		}
	}
	private void initData(){
		// hand routes message code 45 to analysisOrderDetail.
		Diagnosis_Biz.orderDetail(this, orderID, 45, 46,uid, hand);
	}
	protected void analysisOrderDetail(String json){
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject dataObj = obj.optJSONObject("data");
			// A response without a data object leaves mOrderBean null and the views unbound, so no
			// button gets a listener.
			if(dataObj == null){
				return;
			}
			Gson g =new Gson();
			mOrderBean = g.fromJson(dataObj.toString(), new TypeToken<OrderBean>(){}.getType());
			initView();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initView(){
		followOrderLayout=(RelativeLayout) findViewById(R.id.order_detail_order_follow);
		//订单状态
		TextView orderState = (TextView) findViewById(R.id.order_detail_order_state);
		orderState.setText(mOrderBean.status_text);
		//订单号
		TextView orderNo = (TextView) findViewById(R.id.order_detail_order_no);
		orderNo.setText("订单号："+mOrderBean.order_no);
		zhuizong=(TextView) findViewById(R.id.zhui_zong);
		rightArrow=(ImageView) findViewById(R.id.order_detail_right_arrow);
		//就诊人姓名
		TextView personName = (TextView) findViewById(R.id.order_detail_person_name);
		personName.setText("就诊人："+mOrderBean.family_name);
		//就诊人电话
		TextView phonenum = (TextView) findViewById(R.id.order_detail_person_phone);
		phonenum.setText("联系电话："+mOrderBean.mobile);
		//所属医院
		TextView hospital = (TextView) findViewById(R.id.order_detail_hospital_name);
		hospital.setText("所属医院："+mOrderBean.hospital_name);
		
		ImageView hospitalIcon = (ImageView) findViewById(R.id.order_detail_hospital_icon);
    	ImageLoader.getInstance().displayImage(mOrderBean.hospital_pic, hospitalIcon);
		
		TextView department = (TextView) findViewById(R.id.order_detail_department_name);
		department.setText("所属科室："+mOrderBean.department_name);
		//就诊时间
		TextView registerTime = (TextView) findViewById(R.id.order_detail_person_time);
		registerTime.setText("就诊时间："+mOrderBean.appointment_time);
		//服务类型
		TextView serviceType = (TextView) findViewById(R.id.order_detail_service_type_name);
		serviceType.setText(mOrderBean.type);
		//服务费
		TextView serviceFee = (TextView) findViewById(R.id.order_detail_service_type_fee);
		serviceFee.setText(mOrderBean.real_price);
		//折扣
		TextView discountFee = (TextView) findViewById(R.id.order_detail_discount_fee);
		discountFee.setText(mOrderBean.reduct_price);
		//实付款
		TextView totalFee = (TextView) findViewById(R.id.order_detail_total_fee);
		totalFee.setText("实付款："+mOrderBean.total_amount + " 元");
		
		//申请退款
		Button drawback = (Button) findViewById(R.id.order_detail_drawBack_bton);
		//去付款、申请退款、去评价按钮
		Button reviewBton = (Button) findViewById(R.id.order_detail_review_bton);
		
		// cancel_status "2" hides the action button and shows the order time in place of tracking.
		// "1" picks the layout by status. Any other value changes no buttons and sets no tracking
		// listener.
		if("2".equals(mOrderBean.cancel_status)){
			//已取消的状态，按钮不显示
			reviewBton.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
			zhuizong.setText("下单时间："+mOrderBean.c_on);
		}else if("1".equals(mOrderBean.cancel_status)){
			// Statuses 2, 3, 4, 6 and 7 show the arrow and the 订单追踪 label; 1 and 5 show the order
			// time (c_on) instead.
			if("1".equals(mOrderBean.status)){
				//待支付
				reviewBton.setVisibility(View.VISIBLE);
				drawback.setVisibility(View.GONE);
				reviewBton.setText("去付款");
				rightArrow.setVisibility(View.GONE);
				zhuizong.setText("下单时间："+mOrderBean.c_on);
				
			}else if("2".equals(mOrderBean.status)){
				//已支付
				reviewBton.setVisibility(View.VISIBLE);
				reviewBton.setText("申请退款");
				rightArrow.setVisibility(View.VISIBLE);
				zhuizong.setText("订单追踪");
			}else if("3".equals(mOrderBean.status)){
				reviewBton.setVisibility(View.GONE);
				rightArrow.setVisibility(View.VISIBLE);
				zhuizong.setText("订单追踪");
			}else if("4".equals(mOrderBean.status)){
				//待评价
				reviewBton.setVisibility(View.VISIBLE);
				reviewBton.setText("去评价");
				rightArrow.setVisibility(View.VISIBLE);
				zhuizong.setText("订单追踪");
			}else if("5".equals(mOrderBean.status)){
				reviewBton.setVisibility(View.GONE);
				rightArrow.setVisibility(View.GONE);
				zhuizong.setText("下单时间："+mOrderBean.c_on);
			}else if("6".equals(mOrderBean.status)){
				//已退款
				reviewBton.setVisibility(View.VISIBLE);
				reviewBton.setText("已退款");
				rightArrow.setVisibility(View.VISIBLE);
				zhuizong.setText("订单追踪");
			}else if("7".equals(mOrderBean.status)){
				//退款中
				reviewBton.setVisibility(View.VISIBLE);
				reviewBton.setText("退款中");
				rightArrow.setVisibility(View.VISIBLE);
				zhuizong.setText("订单追踪");
			}
			// Tracking opens only for statuses 2, 3, 4, 6 and 7, the same ones that show the
			// arrow. A tap in any other status does nothing.
			followOrderLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {	
					if("2".equals(mOrderBean.status) || "3".equals(mOrderBean.status) 
					|| "4".equals(mOrderBean.status) || "6".equals(mOrderBean.status)
					|| "7".equals(mOrderBean.status)){
						Intent intent=new Intent(PayOKOrderDetailActivity.this, OrderFollowActivity.class);
						intent.putExtra("order_id", orderID);
						Log.d("TAG", "order_id:=:" + orderID);
						startActivity(intent);
					}
					
				}
				
			});
		}
		
		//去付款，去评价，申请退款点击事件
		reviewBton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//待支付
				if("1".equals(mOrderBean.status)){
				//去付款
					Intent intent =new Intent();
					// Only statuses 1, 2 and 4 act on a tap; for 6 and 7 the button is visible but
					// only shows text.
					intent.setClass(PayOKOrderDetailActivity.this, PayActivity.class);
					// isPay is "2" for "wx" and "1" for "alipay"; any other pay_method sends no
					// isPay extra.
					if("wx".equals(mOrderBean.pay_method)){
						intent.putExtra("isPay", "2");
					}
					
					if("alipay".equals(mOrderBean.pay_method)){
						intent.putExtra("isPay", "1");
					}
					// PRICE carries real_price, the fee shown in the service fee field, not
					// total_amount.
					intent.putExtra("PRICE", mOrderBean.real_price); 
					intent.putExtra("serviceName",mOrderBean.type); 
					intent.putExtra("order_id", orderID);
					intent.putExtra("order_no", mOrderBean.order_no);
					Log.d("TAG", "pay order_id:" + orderID + " order_no:" + mOrderBean.order_no  + " obj_id:" + mOrderBean.type  + " ispay:" + mOrderBean.pay_method);
					startActivity(intent);	
					
					
				}else if("2".equals(mOrderBean.status)){//已支付
					//申请退款
					setDialog(2);
				}else if("4".equals(mOrderBean.status)){//待评价
					//去评价 1、服务类型 2、医生
					Intent intent = new Intent(PayOKOrderDetailActivity.this, CommentActivity.class);
					intent.putExtra("hospitalUrl", mOrderBean.hospital_pic);
					// appointment_type "4" reviews the doctor through doctor_id. Any other
					// type, null included, sends obj_id "1" with review_id "0".
					if(mOrderBean.appointment_type!=null){//判断为哪种类型
						if(mOrderBean.appointment_type.equals("4")){
							intent.putExtra("obj_id", "2");
							intent.putExtra("review_id", mOrderBean.doctor_id);
						} else {
							intent.putExtra("obj_id", "1");
							intent.putExtra("review_id", "0");
						}
					} else {
						intent.putExtra("obj_id", "1");
						intent.putExtra("review_id", "0");
					}
					startActivity(intent);
				}
				
			}
		});
		// Always opens the refund confirmation. Its visibility is only changed here, to GONE, for
		// status "1" under cancel_status "1".
		drawback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//申请退款
				setDialog(2);
			}
		});
		
		//服务费详情
		RelativeLayout detailLayout=(RelativeLayout) findViewById(R.id.service_fee_detail_layout);
		Log.d("TAG", "order_order::" + mOrderBean);
		Log.d("TAG", "show_state::" + show_state+" content::"+content);
		// show_state "0" hides the fee detail and "1" hides it and shows the content warning. "2"
		// makes it visible, and any other value leaves the layout default.
		if("0".equals(show_state)){
			detailLayout.setVisibility(View.GONE);
		}else if("1".equals(show_state)){
			//弹出Dialog
			detailLayout.setVisibility(View.GONE);
			showWarning();
		}else if("2".equals(show_state)){
			//显示详情
			detailLayout.setVisibility(View.VISIBLE);
		}
	}
	 /**
	   * 显示提示框
	   */
	  private void showWarning(){
		  // The message is the content extra. The negative button only closes the dialog, while
		  // the positive one also finishes this activity.
		  AlertDialog.Builder builder=new AlertDialog.Builder(PayOKOrderDetailActivity.this);
    	  builder.setMessage(content);
    	  builder.setTitle("温馨提醒").setNegativeButton("立即购买", new DialogInterface.OnClickListener() {
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    	    dialog.dismiss();
    	  }
    	  });
    	  builder.setPositiveButton("再等等", new DialogInterface.OnClickListener() {
    	  @Override
    	  public void onClick(DialogInterface dialog, int which) {
    	    dialog.dismiss();
    	    PayOKOrderDetailActivity.this.finish();
    	  }
    	  });
    	  builder.create().show();
	  }
	
	/**
	 * 显示确认框 setDialog(1)为取消订单 setDialog(2)为申请退款
	 * @param index
	 */
	private void setDialog(final int index) {
		// This local hides the content field that showWarning uses.
		String content = null;
		// For an index other than 1 or 2 the message stays null and the confirm button sends
		// nothing.
		if (1 == index) {
			content = "您确定取消订单？";
		} else if (2 == index) {
			content = "您确定退款 ?";
		}
		new AlertDialog.Builder(this).setTitle("操作").setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (1 == index) {
							// Codes 13 and 29 make hand route the answers to analysisCancelResult
							// and analysisApplyDrawback.
							Diagnosis_Biz.orderCancel(PayOKOrderDetailActivity.this, orderID, 13, 14,uid, hand);
						} else if (2 == index) {
							Diagnosis_Biz.drawback(PayOKOrderDetailActivity.this, orderID, 29, 30, uid, hand);
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}
	protected void analysisCancelResult(String json){
		try {
			JSONObject jobj = new JSONObject(json);
			// optString gives "" for a missing ret, which is treated as failure.
			String ret = jobj.optString("ret");
			if("0".equals(ret)){
				Toast.makeText(this, "取消成功", Toast.LENGTH_LONG).show();
				// After a successful cancel the page closes instead of reloading the detail.
				finish();
			}else{
				Toast.makeText(this, "取消失败", Toast.LENGTH_LONG).show();
			}
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	protected void analysisApplyDrawback(String json){
		try {
			JSONObject jobj = new JSONObject(json);
			String ret = jobj.optString("ret");
			if("0".equals(ret)){
				Toast.makeText(this, "申请成功，小易会尽快处理", Toast.LENGTH_LONG).show();
				// A successful refund request also closes the page, so its state is not refreshed
				// here.
				finish();
			}else{
				Toast.makeText(this, "申请失败", Toast.LENGTH_LONG).show();
			}
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created with the no-argument constructor while the activity is built, so it uses the main
	 * thread's Looper and the parsers can touch views.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			 switch (msg.what) {
			 case 45:	//订单详情
				 // Each answer is read from the message bundle under "ok"; codes not listed here
				 // are ignored.
				 Log.d("TAG", "new_order_detail" + msg.getData().getString("ok"));
				 analysisOrderDetail(msg.getData().getString("ok"));
				break;
			 case 13:	//取消订单
				analysisCancelResult(msg.getData().getString("ok"));
				break;
			 case 29:	//申请退款
				analysisApplyDrawback(msg.getData().getString("ok"));
				break;
			 case 47:	//评论列表
				analysisReviewList(msg.getData().getString("ok"));
				break;
			 default:
				break;
			}
		}
	};
	/**
	 * Set before onCreate runs; initIntent overwrites both, with null when an extra is missing.
	 */
	String show_state="";
	String content="";
	
	//获取评论列表
	List<ReviewBean> reviewList = new ArrayList<ReviewBean>();
	
	private void initReviewList(){
		// Passes null for the two paging arguments, while the overload below passes "5" and the
		// given index as strings.
		Diagnosis_Biz.orderReviewList(this, obj_id, null, null, 47, 48,uid, hand);
	}
	private void initReviewList(int index){
		Diagnosis_Biz.orderReviewList(this, obj_id, "5", index + "", 47, 48,uid, hand);
	}
	
	int index = 1;
	protected void analysisReviewList(String json){
		try {
			JSONObject obj = new JSONObject(json);
			String ret = obj.optString("ret");	
			if("0".equals(ret)){
				JSONArray arrayData = obj.optJSONArray("data");
				Gson g = new Gson();
				
				// Each successful answer replaces the whole list and builds a new adapter instead
				// of appending.
				reviewList = g.fromJson(arrayData.toString(), new TypeToken<List<ReviewBean>>(){}.getType());		
				adapter = new ReviewListAdapter(reviewList, this);
				mPullToRefreshListView.setAdapter(adapter);
			}else{
				Toast.makeText(this, "数据加载失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//从缓存中读取UID
    private void initUID(){
    	SharedPreferences mySharedPreferences = getSharedPreferences("hx_info", MODE_PRIVATE);
    	// Defaults to an empty uid and false login when nothing is saved under "hx_info".
    	uid = mySharedPreferences.getString("uid", "");
    	isLogin = mySharedPreferences.getBoolean("isLogin", false);
    }
	private void initTitle(){
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		// The back icon only finishes this activity.
		back.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				PayOKOrderDetailActivity.this.finish();			
			}
		});
	    TextView title = (TextView) findViewById(R.id.title_bar_middle);
	    title.setText("订单详情");
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // MobclickAgent.onResume and onPause are called in pairs so the analytics session covers
	    // the time this page is in front.
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
