/*
 * Shows a paged list of hospitals: on create it reads the saved uid and login flag, builds the
 * title bar and list, and asks Main_Biz for the first page behind a progress dialog. Replies come
 * back on hand, where what 23 carries the response text under "ok" and 24 or -1 mean failure.
 * analysisData appends each parsed page to hList, which the adapter reads directly. Pulling up at
 * the end of the list raises page and asks Diagnosis_Biz for that page, and a failure steps page
 * back. Tapping a row opens the hospital detail when logged in and the login screen otherwise.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.bean.HospitalBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.login.Activity_Login;
import com.ixrazo.gardedor.main.Main_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class HospitalListActivity extends BaseActivity{

	String mJson;
	PullToRefreshListView lv;
	ImageLoader load;
	HospitalAdapter adapter;
	/**
	 * uid and isLogin are read once in getUserInfo from the hx_info preferences; uid goes into
	 * every list request and isLogin decides where a row tap leads.
	 */
	String uid;
	boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_list);
		init();
	}
	
	/**
	 * Both list requests report through this handler with 23 for success and 24 for failure, so
	 * every reply is handled on the main thread.
	 */
	Handler hand = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -1:
                
                // The network toast appears only when "err" is non-null and non-empty; the empty
                // branch covers the rest.
                if(msg.getData().getString("err") == null ||
                msg.getData().getString("err").equals("")){
                }else{
                    Toast.makeText(HospitalListActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                }
                
                // The -1 path closes the dialog whether or not a toast was shown. A failed
                // load-more asks for the same page next time.
                MyProgressDialog.stop();
                if (page > 1) page --;
                
                break;
            case 23:
                // A non-empty body goes to analysisData, which also stops the dialog; an empty
                // body stops it here and shows a failure toast.
                if(!msg.getData().getString("ok").isEmpty()){
                  analysisData(msg.getData().getString("ok"));
                  
                }else{
                    MyProgressDialog.stop();
                    Toast.makeText(HospitalListActivity.this, "请求数据失败!", Toast.LENGTH_LONG).show();
                }
                break;
            case 24:
                MyProgressDialog.stop();
                // This undoes the increment from onLoadMore, so a failed request for page 3 leaves
                // page at 2 and the next pull asks for 3 again; page 1 is never lowered.
                if (page > 1) page --;
                Toast.makeText(HospitalListActivity.this, "请求数据失败!", Toast.LENGTH_LONG).show();
                break;
            }
        }
    };

	/**
	 * page is the last page number requested; it starts at 1 for the initial load and only
	 * onLoadMore raises it.
	 */
	int page = 1;
	/**
	 * The "data" field is read as text. Exactly "[]" means there are no more rows; anything else
	 * is parsed by Gson into HospitalBean objects and appended, so pages pile up in the order they
	 * were requested. A malformed body only prints a stack trace.
	 */
	protected void analysisData(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Gson gson = new Gson();
			String data = object.optString("data");
			if (data.equals("[]")) {
				MyProgressDialog.stop();
				Toast.makeText(this, "小易没有更多医院了...", Toast.LENGTH_LONG).show();
			} else {
				List<HospitalBean> list =gson.fromJson(data, new TypeToken<List<HospitalBean>>(){}.getType());
				hList.addAll(list);
				adapter.notifyDataSetChanged();
				
				MyProgressDialog.stop();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * This backing list is shared with HospitalAdapter and the row click listener; only
	 * analysisData adds to it and nothing clears it.
	 */
	List<HospitalBean> hList = new ArrayList<HospitalBean>();

	/**
	 * getUserInfo runs first because both list requests send uid, and initListView has to create
	 * adapter before getHospitalList, whose reply calls adapter.notifyDataSetChanged.
	 */
	private void init() {
	    getUserInfo();
		initTitle();
		initListView();
		getHospitalList();
	}
	private void getUserInfo() {
        // Missing keys give an empty uid and a logged-out state.
        SharedPreferences mySharedPreferences = getSharedPreferences("hx_info", MODE_PRIVATE); 
        uid = mySharedPreferences.getString("uid", "");
        
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
    }

	private void getHospitalList() {
	    MyProgressDialog.show(this, "正在加载...", false, false);
	    Main_Biz.getHospitalList(this,23,24,uid,hand);
	}
	
    private void getMoreHospitalList(String nextPage) {
        MyProgressDialog.show(this, "正在加载...", false, false);
        
        // Later pages go through Diagnosis_Biz with a page size of "10" and the page number as
        // text, while the first page goes through Main_Biz with no page argument; both use the
        // same reply codes.
        Diagnosis_Biz.getHospitalList(this, "10", nextPage, 
                
                23,
                24,
                uid,
                hand);
    }
	
	private void initListView() {
		lv = (PullToRefreshListView) findViewById(R.id.activity_hospital_list_listview);
		load = ImageLoader.getInstance();
        // With both flags false, image loading goes on during scrolling and flinging.
        lv.setOnScrollListener(new PauseOnScrollListener(load, false, false));
		
		adapter = new HospitalAdapter(hList, load);
		lv.setAdapter(adapter);
		// Only load-more at the bottom is enabled, so onRefresh below is never needed and stays
		// empty.
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(false);
		lv.setXListViewListener(new PullToRefreshListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// After a 1.5 second delay on the handler, page is raised and requested. onLoad
				// then resets the footer at once, before the reply arrives, and the new rows
				// appear later when message 23 is handled.
				hand.postDelayed(new Runnable() {
					@Override
					public void run() {
					    page ++;
					    Log.d("TAG", "pp:=:"+page);
					    getMoreHospitalList(page+"");
						adapter.notifyDataSetChanged();
						onLoad();
					}
				}, 1500);

			}
		});
		lv.setOnItemClickListener(itemClick);
	}
	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent in = new Intent();
			if(isLogin){
    			in.setClass(HospitalListActivity.this, HospitalDetailActivity.class);
                // Row positions run one above hList indices, so position 1 opens hList.get(0); the
                // bean travels as the "DOCTOR" extra.
                in.putExtra("DOCTOR", hList.get((position -1)%hList.size()));
                startActivity(in);
			}else{
			    in.setClass(HospitalListActivity.this, Activity_Login.class);
                startActivity(in);
			}
		}
	};

	/**
	 * The adapter keeps a reference to the activity's hList itself, so rows appended in
	 * analysisData show up after notifyDataSetChanged.
	 */
	private class HospitalAdapter extends BaseAdapter {
		List<HospitalBean> hoList = new ArrayList<HospitalBean>();
		ImageLoader mLoad;

		public HospitalAdapter(List<HospitalBean> hoList, ImageLoader mLoad) {
			this.hoList = hList;
			this.mLoad = mLoad;
		}

		@Override
		public int getCount() {
			return hoList.size();
		}

		@Override
		public Object getItem(int position) {
			return hoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			Holder holder;
			// Holder pattern: views are looked up once per inflated row and reused afterwards
			// through the tag.
			if (v == null) {
				holder = new Holder();
				v = LayoutInflater.from(HospitalListActivity.this).inflate(
						R.layout.acctivity_hospital_list_item, null);
				holder.hIcon = (ImageView) v.findViewById(R.id.hospital_icon1);
				holder.hName = (TextView) v.findViewById(R.id.hospital_name1);
				holder.hSanjia = (TextView) v.findViewById(R.id.hospital_3jia);
				holder.hYibao = (TextView) v.findViewById(R.id.hospital_yibao);
				holder.hOrderRegister = (TextView) v.findViewById(R.id.hospital_order_register);
				holder.hAddress = (TextView) v.findViewById(R.id.hospital_address1);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}

			HospitalBean hb = hoList.get(position);
			mLoad.displayImage(hb.pic, holder.hIcon, MyApplication.getImageOptions());
			holder.hName.setText(hb.name);
			// An insurance value of "1" sets the badge drawable and "0" a white background; any
			// other value keeps the background a recycled row already had.
			if("1".equals(hb.insurance)){
				holder.hYibao.setBackgroundResource(R.drawable.notic_yibao);
			}else if("0".equals(hb.insurance)){
				holder.hYibao.setBackgroundColor(android.R.color.white);
			}
			// Type values "1" to "9" each choose one label drawable; any other value keeps the
			// recycled row's label.
			if("1".equals(hb.type)){
				holder.hSanjia.setBackgroundResource(R.drawable.notic_3jia);
			}else if("2".equals(hb.type)){
				holder.hSanjia.setBackgroundResource(R.drawable.label_03);
			}else if("3".equals(hb.type)){
				holder.hSanjia.setBackgroundResource(R.drawable.label_04);
			}else if("4".equals(hb.type)){
				holder.hSanjia.setBackgroundResource(R.drawable.label_05);
			}else if("5".equals(hb.type)){
				holder.hSanjia.setBackgroundResource(R.drawable.label_06);
			}else if("6".equals(hb.type)){
				holder.hSanjia.setBackgroundResource(R.drawable.label_07);
			}else if("7".equals(hb.type)){
				holder.hSanjia.setBackgroundResource(R.drawable.label_08);
			}else if("8".equals(hb.type)){
				holder.hSanjia.setBackgroundResource(R.drawable.label_09);
			}else if("9".equals(hb.type)){
				holder.hSanjia.setBackgroundResource(R.drawable.label_10);
			}
			holder.hOrderRegister.setBackgroundResource(R.drawable.order_register);
			// An empty or null address shows the fallback text "北京".
			if(TextUtils.isEmpty(hb.address)){
			    holder.hAddress.setText("北京");
			}else{
			    holder.hAddress.setText(hb.address);
			}
			return v;
			
		}

		class Holder {
			ImageView hIcon;
			TextView hName;
			TextView hAddress;
			TextView hSanjia;
			TextView hYibao;
			TextView hOrderRegister;
		}
	}

	/**
	 * Stops both the header and footer loading indicators and sets the displayed refresh time
	 * text.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime("刚刚");
	}

	// ------title的监听------
	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView search = (ImageView) findViewById(R.id.title_bar_right1);
		search.setImageResource(R.drawable.btn_max_03);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HospitalListActivity.this, SearchHospitalActivity.class);
				startActivity(intent);
			}
		});
		TextView tv = (TextView) findViewById(R.id.title_bar_middle);
		tv.setText("医院列表");
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Umeng analytics counts sessions from onResume and onPause being paired in each activity.
	    MobclickAgent.onResume(this);
	    
	    // Any progress dialog still showing is closed when the activity returns to the foreground.
	    MyProgressDialog.stop();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
