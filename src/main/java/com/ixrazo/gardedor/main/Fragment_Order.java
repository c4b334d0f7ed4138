/*
 * Shows the user's orders in a pull-to-refresh list, fetched page by page through
 * Diagnosis_Biz.myOrder with the page number passed as text. Replies arrive on handler as message
 * 17 and go to setData, which parses the page, appends it to listItemsAll and installs a new
 * adapter over that list. onRefresh empties the list and asks again for page 1; onLoadMore asks
 * for the next page. Both run after a one-second delay posted on handler and first check that the
 * fragment is still attached.
 */
package com.ixrazo.gardedor.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.diagnosis.adapter.OrderListAdapter;
import com.ixrazo.gardedor.diagnosis.adapter.OrderListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Order extends Fragment implements
		PullToRefreshListView.IXListViewListener {
	private TextView title;
	private String uid;
	private Boolean isLogin;
	private PullToRefreshListView myorder_list;
	private OrderListAdapter listAdapter;
	/**
	 * Page last requested, starting at 1; onLoadMore raises it before requesting and onRefresh
	 * resets it.
	 */
	private int pageindex = 1;
	/**
	 * Every order shown so far, across pages; the adapter always wraps this list.
	 */
	private List<OrderListItem> listItemsAll = new ArrayList<OrderListItem>();
	/**
	 * Scratch list for the page being parsed; setData clears it before filling.
	 */
	private List<OrderListItem> listItems = new ArrayList<OrderListItem>();
	private static int refreshCnt = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 17 is the ok code passed in myOrdre. The failure code 18 has no case here, so a
			// failed request changes nothing on screen.
			case 17:
				// A reply can arrive after the fragment is detached; getActivity is then null and
				// the reply is dropped, since setData needs the activity for the adapter and the
				// toast.
				if (getActivity() == null) {
					break;
				}
				System.out.println("0=" + msg.getData().getString("ok"));
				setData(msg.getData().getString("ok"));
				break;

			}
		}
	};

	/**
	 * Returns false if the reply isn't JSON, if "ret" is "1", or if any order lacks a field read
	 * with getString. In that last case the whole page is lost, because addAll runs only after the
	 * full array has parsed.
	 */
	private boolean setData(String json) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		@SuppressWarnings("unchecked")
		Iterator<String> it = jsonObj.keys();
		while (it.hasNext()) {
			String objKey = it.next();
			String objValue;
			try {
				objValue = jsonObj.getString(objKey);
				if (objKey.equals("ret")) {
					System.out.println("ret = " + objValue);
					if (objValue.equals("1")) {
						return false;
					}
				}
				if (objKey.equals("page_count")) {
					System.out.println("page_count========" + objValue);
				}

				if (objKey.equals("data")) {
					System.out.println("----------------------objvalue----------"
							+ objValue);
					// An empty page adds nothing and only shows a toast.
					if (objValue.equals("[]")) {
						Toast.makeText(getActivity(), "没有更多订单了", 500).show();
					} else {
						JSONArray jsonArr = new JSONArray((String) objValue);
						listItems.clear();
						for (int i = 0; i < jsonArr.length(); i++) {
							OrderListItem item = new OrderListItem();
							JSONObject objdata = jsonArr.getJSONObject(i);
							item.setId(objdata.getString("id"));
							item.setOrder_no(objdata.getString("order_no"));
							item.setStatus(objdata.getString("status"));
							item.setStatus_text(objdata
									.getString("status_text"));
							item.setFamily_name(objdata
									.getString("family_name"));
							item.setDiagnosis_time(objdata
									.getString("diagnosis_time"));
							item.setHospital_name(objdata
									.getString("hospital_name"));
							item.setDepartment_name(objdata
									.getString("department_name"));
							item.setAppointment_type(objdata
									.getString("appointment_type"));
							item.setTotal_amount(objdata
									.getString("total_amount"));
							listItems.add(item);
						}

						listItemsAll.addAll(listItems);
						// Each page builds a fresh adapter instead of notifying the old one.
						// setSelection then scrolls near the end: with 15 orders it moves to
						// position 9.
						listAdapter = new OrderListAdapter(getActivity(),
								listItemsAll);
						myorder_list.setAdapter(listAdapter);
						myorder_list.setSelection(listItemsAll.size() - 6);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

		}
		return true;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.acticity_diagnosis_myorder, null);
		SharedPreferences mySharedPreferences = getActivity()
				.getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		// 取出私有数据
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);

		title = (TextView) (view.findViewById(R.id.title));
		title.setText(R.string.diagnosis_myorder_title);

		myorder_list = ((PullToRefreshListView) view
				.findViewById(R.id.myorder_list));
		myorder_list.setPullLoadEnable(true);
		// 设置监听器
		myorder_list.setXListViewListener(this);
		listAdapter = new OrderListAdapter(getActivity(), listItemsAll);
		myorder_list.setAdapter(listAdapter);
		String index = Integer.toString(pageindex);
		myOrdre(index);
		return view;
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				// Clearing first leaves the list empty until page 1 arrives. notifyDataSetChanged
				// shows that at once, and onLoad ends the pull animation without waiting for the
				// reply.
				listItemsAll.clear();
				pageindex = 1;
				String pindex = Integer.toString(pageindex);
				myOrdre(pindex);
				listAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				// listItemsAll is left intact, so the next page appends below the rows already
				// shown.
				listItems.clear();
				pageindex += 1;
				String pindex = Integer.toString(pageindex);
				System.out.println("-----------------pindex-----------------------"
						+ pindex);
				myOrdre(pindex);
				listAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}

	/**
	 * Refreshes uid and isLogin only and issues no request; a changed uid takes effect at the next
	 * refresh or load.
	 */
	public void onResume() {
		super.onResume();
		SharedPreferences mySharedPreferences = getActivity()
				.getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		// 取出私有数据
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}

	/**
	 * Stops both the refresh header and the load-more footer, whichever one started, and labels
	 * the refresh time.
	 */
	private void onLoad() {
		myorder_list.stopRefresh();
		myorder_list.stopLoadMore();
		myorder_list.setRefreshTime("刚刚");
	}

	/**
	 * uid is the value read in onCreateView or the latest onResume.
	 */
	private void myOrdre(String pageindex) {
		Diagnosis_Biz.myOrder(getActivity(), "5", pageindex,
				17,
				18, uid, handler);
	}

}
