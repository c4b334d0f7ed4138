/*
 * Shows the signed-in user's diagnosis orders in a pull-to-refresh list, loading them page by
 * page. onCreate requests page 0 through Diagnosis_Biz.myOrder, and replies reach handler as
 * message 17. setData parses each reply, appends its rows to listItemsAll and sets a new adapter
 * over the whole list. onLoadMore requests further pages while page_count allows, and tapping a
 * row opens that order's details.
 */
package com.ixrazo.gardedor.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.adapter.OrderListAdapter;
import com.ixrazo.gardedor.diagnosis.adapter.OrderListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Diagnosis_MyOrder extends Activity implements View.OnClickListener,
PullToRefreshListView.IXListViewListener,AdapterView.OnItemClickListener{

	private TextView title;
	private TextView left_button;
	private PullToRefreshListView myorder_list;//订单列表
	private OrderListAdapter listAdapter;
	/**
	 * Zero-based page index; it is sent as text and advanced only by onLoadMore.
	 */
	private int pageindex = 0;//页数
	/**
	 * Taken from the page_count of the latest reply; onLoadMore compares it with pageindex.
	 */
	private int page_count = 0;//总页数
	private static int refreshCnt = 0;

	private List<OrderListItem> listItemsAll = new ArrayList<OrderListItem>();//所有
	private List<OrderListItem> listItems = new ArrayList<OrderListItem>();//每一页数据

	private String uid;

	/**
	 *  用接收服务器返回的数据
	 */
	private Handler handler = new Handler(){
		// Only code 17 is handled; messages with any other code, including the 18 passed to
		// myOrder, are ignored.
		public void handleMessage(Message msg){
			switch(msg.what){
			case 17://订单列表数据
				setData(msg.getData().getString("ok"));
				break;
			}
		}
	};

	//获取数据
	private boolean setData(String text){
		JSONObject jsonObject;
		boolean rel = true;
		try {
			jsonObject = new JSONObject(text);
		}catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		Iterator iterator = jsonObject.keys();//遍历所有的key进行比较
		while(iterator.hasNext()){//一个个key进行比较
			String key = (String) iterator.next();
			String value="";
			try {
				value = jsonObject.getString(key);
				if(key.equals("ret")) {
					System.out.println("ret = "+value);
					if(value.equals("1")){
						return false;//返回错误信息
					}
				}
				if(key.equals("page_count")) {//总页数
					System.out.println("page_count========"+value);
					page_count = jsonObject.getInt(key);
				}
				if(key.equals("data")) {//列表数据信息
					System.out.println("data========"+value);
					JSONArray jsonArr = new JSONArray(value);
					// listItems is reused as a buffer for a single page. It is cleared for each
					// reply and then added to listItemsAll, so earlier pages stay in the list.
					listItems.clear();
					for(int i=0;i<jsonArr.length();i++) {
						OrderListItem item = new OrderListItem();
						JSONObject objdata = jsonArr.getJSONObject(i);
						
						// A missing field throws and stops parsing with false; rows read so far
						// from that page are not added, because addAll runs only after the loop.
						item.setId(objdata.getString("id"));//id
						item.setOrder_no(objdata.getString("order_no"));//订单号
						item.setStatus(objdata.getString("status"));//订单状态
						item.setStatus_text(objdata.getString("status_text"));//就诊状态
						item.setFamily_name(objdata.getString("family_name"));//就诊人
						item.setDiagnosis_date(objdata.getString("diagnosis_date"));//看病日期
						item.setHospital_name(objdata.getString("hospital_name"));//医院名
						item.setDepartment_name(objdata.getString("department_name"));//科别名
						item.setAppointment_type(objdata.getString("appointment_type"));//就诊类型
						item.setTotal_amount(objdata.getString("total_amount"));//总价格

						listItems.add(item);
					}
					//添加到所有数据中，避免每次清理
					listItemsAll.addAll(listItems);
					// A new adapter is built over the whole accumulated list for each page.
					listAdapter = new OrderListAdapter(this, listItemsAll);
					myorder_list.setAdapter(listAdapter);
					// Scrolls to six rows before the end, so with 10 items it selects row 4.
					myorder_list.setSelection(listItemsAll.size()-6);
				}
			}catch (JSONException e) {
				e.printStackTrace();
				rel = false;
				break;
			}
		}
		return rel;
	}

	/**
	 * 获取我的订单
	 * @param pageindex 页数
	 */
	private void myOrdre(String pageindex){
		// Passes "5" along with the page index, uid and the reply codes 17 and 18.
		Diagnosis_Biz.myOrder(this,"5",pageindex,17,18,uid,handler);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_diagnosis_myorder);

		SharedPreferences sp = getSharedPreferences("hx_info", Context.MODE_PRIVATE);

		uid = sp.getString("uid", "");

		myorder_list = (PullToRefreshListView) findViewById(R.id.myorder_list);//订单列表
		title = (TextView) findViewById(R.id.title);
		left_button =(TextView) findViewById(R.id.left_button) ;

		title.setText(R.string.diagnosis_myorder_title);
		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);
		//订单列表
		myorder_list.setPullLoadEnable(true);//允许加载更多
		myorder_list.setXListViewListener(this);//设置监听
		myorder_list.setOnItemClickListener(this);
		String index =Integer.toString(pageindex);
		myOrdre(index);

	}

	//刷新
	@Override  
	public void onRefresh() {  
		// Only stops the indicators after one second; no data is requested again.
		handler.postDelayed(new Runnable() {  
			@Override  
			public void run() {  
				onLoad();
			}  
		}, 1000);  
	}  
	//加载更多
	@Override  
	public void onLoadMore() {  
		handler.postDelayed(new Runnable() {  
			@Override  
			public void run() {  
				// Pre-increment: pageindex moves on and index takes the new value, even when
				// nothing loads. A page loads only when index+1 <= page_count; e.g. with
				// page_count 3, index 2 loads and index 3 shows the toast.
				int index=++pageindex;
				System.out.println("index========"+index+"page_count========"+page_count);
				if((index+1)>page_count){
					Toast.makeText(Activity_Diagnosis_MyOrder.this, "没有更多数据了", Toast.LENGTH_LONG).show();
					onLoad();
				}else{
					String pindex =Integer.toString(index);
					myOrdre(pindex);
					// Runs right after the request is sent, before its reply; the rows change only
					// when setData installs the new adapter.
					listAdapter.notifyDataSetChanged();  
					onLoad();
				}
			}  
		}, 2000);  
	}  
	//更新信息
	private void onLoad() {  
		myorder_list.stopRefresh();
		myorder_list.stopLoadMore();
		myorder_list.setRefreshTime("刚刚");

	}

	//事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_button:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// List positions are one ahead of listItemsAll, so row position 1 maps to element 0.
		intent.putExtra("order_id", listItemsAll.get(position - 1).getId());
		// The order's status is passed as the details screen's isPay extra.
		intent.putExtra("isPay", listItemsAll.get(position - 1).getStatus());
		intent.setClass(this, Activity_Diagnosis_Order_Details.class);
		startActivity(intent);
	}  



}
