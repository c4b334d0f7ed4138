/*
 * Shows one hospital's departments, doctors and description. It takes the HospitalBean passed in
 * the intent and requests the hospital detail with handler codes 25 and 26. Message 25 goes to
 * analysisData, which fills the header views and builds the parent-department list and the map of
 * child departments, then binds the lists and tab buttons. Choosing a child department resets
 * paging and requests its doctors with code 27, which getDepartmnetDoctorList appends to
 * partDoctorList; load-more requests later pages into the same list. The list views and their
 * listeners exist only after the detail response arrives, because initListView reads hb.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.adapter.DepartmentChildItemAdapter;
import com.ixrazo.gardedor.adapter.DepartmentDoctorAdapter;
import com.ixrazo.gardedor.adapter.DepartmentItemAdapter;
import com.ixrazo.gardedor.bean.DepartmentBean;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.bean.HospitalBean;
import com.ixrazo.gardedor.customview.MyListView;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "HandlerLeak" })
public class HospitalDetailActivity extends BaseActivity
{
	// db is the bean received through the intent, used only for its id; hb is the full record
	// parsed from the detail response, and the click and paging handlers later read its name, id
	// and detail.
	HospitalBean db, hb;
	TextView h3Jia, hYiBao, hName, hAddress, hospitalDetail;
	ImageView hIcon;
	ViewPager vp;
	RadioGroup mRadioGroup;
	Button orderButton, detailButton;
	DepartmentItemAdapter parentAdapter;
	MyListView departmentParent;

	ScrollView mScrollView;

	DepartmentChildItemAdapter childAdapter;
	// Children of the currently selected parent department; the child-row click handler indexes
	// into it, so it must always be the list behind the adapter shown in departpchild.
	List<DepartmentBean> childList;
	// Last chosen child department; load-more requests reuse its id, so paging always continues
	// the department the user last picked.
	DepartmentBean de;
	ListView departpchild;
	PullToRefreshListView prfListView;
	DepartmentDoctorAdapter ddAdapter;
	boolean isLogin;
	// Read from the "hx_info" preferences, an empty string when absent, and sent with every
	// request.
	String uid;

	// 25: hospital detail response, 27: department doctor list response
	Handler hand = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 25:
				analysisData(msg.getData().getString("ok"));
				break;
			case 27:
				getDepartmnetDoctorList(msg.getData().getString("ok"));

				break;
			default:
				break;
			}
		}

	};
	// Shared with ddAdapter and changed in place, so notifyDataSetChanged picks up new rows;
	// getDoctorList clears it and each response appends to it.
	List<DepartmentDoctorBean> partDoctorList = new ArrayList<DepartmentDoctorBean>();
	List<Fragment> hfList = new ArrayList<Fragment>();
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}
	// A "ret" of "0" means success: each element of "data" becomes a DepartmentDoctorBean with its
	// "tag_info" entries, appended after any rows already loaded. An empty page shows the
	// no-more-doctors toast; any other "ret" shows the server's "msg".
	protected void getDepartmnetDoctorList(String string)
	{
		JSONObject object;
		try
		{
			object = new JSONObject(string);
			if ("0".equals(object.optString("ret")))
			{
				JSONArray array = object.optJSONArray("data");
				// Comparing the serialized array with "[]" is how an empty page is detected.
				if (!"[]".equals(array.toString()))
				{
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject obj = array.optJSONObject(i);
						DepartmentDoctorBean ddb = new DepartmentDoctorBean();
						ddb.doctor_id = obj.optString("doctor_id");
						ddb.uid = obj.optString("uid");
						ddb.avatar_file = obj.optString("avatar_file");
						ddb.user_name = obj.optString("user_name");
						ddb.job_id = obj.optString("job_id");
						ddb.hospital_id = obj.optString("hospital_id");
						ddb.department_id = obj.optString("department_id");
						ddb.doctor_year = obj.optString("doctor_year");
						ddb.rec_index = obj.optString("rec_index");
						ddb.hospital_name = obj.optString("hospital_name");
						ddb.job_name = obj.optString("job_name");
						ddb.department_name = obj.optString("department_name");
						JSONArray arrayStr = obj.optJSONArray("tag_info");
						List<DepartmentDoctorBean.TagInfo> tagList = new ArrayList<DepartmentDoctorBean.TagInfo>();
						for (int j = 0; j < arrayStr.length(); j++)
						{
							JSONObject ob = arrayStr.getJSONObject(j);
							DepartmentDoctorBean.TagInfo tag = ddb.new TagInfo();
							tag.tag_id = ob.optString("tag_id");
							tag.tag_name = ob.optString("tag_name");
							tagList.add(tag);
						}
						ddb.list = tagList;
						// Appending, not replacing, is what lets load-more pages follow the first
						// page; a fresh department relies on getDoctorList clearing the list
						// first.
						partDoctorList.add(ddb);
					}
					ddAdapter.notifyDataSetChanged();
					MyProgressDialog.stop();
				}
				else
				{
					MyProgressDialog.stop();
					Toast.makeText(this, "小易没有更多医生了...", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG).show();
			}
			MyProgressDialog.stop();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	// pLIst holds parent departments in server order, so its indexes match the rows of
	// departmentParent; map keys each parent id to its children.
	List<DepartmentBean> pLIst = new ArrayList<DepartmentBean>();
	Map<String, List<DepartmentBean>> map = new HashMap<String, List<DepartmentBean>>();
	/*
	 * 数据解析
	 * 
	 * @param json
	 */
	protected void analysisData(String json)
	{
		JSONObject object;
		try
		{
			object = new JSONObject(json);
			JSONObject obj = object.optJSONObject("data");
			JSONArray array = obj.optJSONArray("department_list");
			Gson g = new Gson();
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject ob = array.optJSONObject(i);
				JSONObject o = ob.optJSONObject("parent_department");
				String id = o.optString("id");
				String title = o.optString("title");
				String parentID = o.optString("parent_id");
				DepartmentBean pDB = new DepartmentBean();
				pDB.id = id;
				pDB.title = title;
				pDB.parent_id = parentID;
				pLIst.add(pDB);
				// optString returns the array's JSON text, which Gson then parses back into a
				// typed list.
				String child = ob.optString("child_department");
				List<DepartmentBean> childList = new ArrayList<DepartmentBean>();
				childList = g.fromJson(child, new TypeToken<List<DepartmentBean>>()
				{
				}.getType());
				map.put(id, childList);
			}
			JSONObject hobj = obj.optJSONObject("hospital_detail");
			// hb must be set before initRadioButton runs, since initListView and the click
			// handlers read it.
			hb = g.fromJson(hobj.toString(), HospitalBean.class);
			if (hb.pic != null)
			{
				ImageLoader.getInstance().displayImage(hb.pic, hIcon);
			}
			hName.setText(hb.name);
			// A missing address falls back to a fixed city name instead of showing empty text.
			if (hb.addr == null)
			{
				hAddress.setText("北京");
			}
			else
			{
				hAddress.setText(hb.addr);
			}
			// Only "1" and "0" change the insurance badge; any other value leaves its layout
			// background.
			if ("1".equals(hb.insurance))
			{
				hYiBao.setBackgroundResource(R.drawable.notic_yibao);
			}
			else if ("0".equals(hb.insurance))
			{
				hYiBao.setBackgroundColor(android.R.color.white);
			}
			// Types "1" to "9" each pick one label drawable, for example "3" gives label_04; any
			// other value keeps the default background.
			if ("1".equals(hb.type))
			{
				h3Jia.setBackgroundResource(R.drawable.notic_3jia);
			}
			else if ("2".equals(hb.type))
			{
				h3Jia.setBackgroundResource(R.drawable.label_03);
			}
			else if ("3".equals(hb.type))
			{
				h3Jia.setBackgroundResource(R.drawable.label_04);
			}
			else if ("4".equals(hb.type))
			{
				h3Jia.setBackgroundResource(R.drawable.label_05);
			}
			else if ("5".equals(hb.type))
			{
				h3Jia.setBackgroundResource(R.drawable.label_06);
			}
			else if ("6".equals(hb.type))
			{
				h3Jia.setBackgroundResource(R.drawable.label_07);
			}
			else if ("7".equals(hb.type))
			{
				h3Jia.setBackgroundResource(R.drawable.label_08);
			}
			else if ("8".equals(hb.type))
			{
				h3Jia.setBackgroundResource(R.drawable.label_09);
			}
			else if ("9".equals(hb.type))
			{
				h3Jia.setBackgroundResource(R.drawable.label_10);
			}
			MyProgressDialog.stop();
			// Lists and buttons are wired only here, after parsing, so they never bind to empty
			// department data or a null hb.
			initRadioButton();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	// The layout must be set before any findViewById. initUID must precede initData, because the
	// request sends uid. The header views bound in initHospitalDetail are written by analysisData,
	// so the detail response must be handled after init finishes.
	private void init()
	{
		setContentView(R.layout.activity_hospital_detail);
		initUID();
		initData();
		initTitle();
		initHospitalDetail();
	}
	private void initUID()
	{
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info", MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}
	private void initData()
	{
		// The extra is stored under the key "DOCTOR" even though it holds a HospitalBean.
		db = (HospitalBean) getIntent().getSerializableExtra("DOCTOR");

		initNetData(db.id);
	}

	private void initNetData(String hospitalID)
	{
		MyProgressDialog.show(this, "正在加载...", false, false);
		Diagnosis_Biz.getHospitalDetail(this, hospitalID, 25, 26, uid, hand);
	}

	private void initRadioButton()
	{
		initListView();
		initClick();
	}
	// Starts on the department tab. The tab being shown has the gray button and the other tab the
	// black one. Pressing the order button rebuilds the adapters through setListView, so the
	// selection returns to the first parent.
	private void initClick()
	{
		orderButton = (Button) findViewById(R.id.hospital_bton_order);
		detailButton = (Button) findViewById(R.id.hospital_bton_detail);
		detailButton.setTextColor(Color.BLACK);
		orderButton.setTextColor(Color.GRAY);
		hospitalDetail.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		departmentParent.setVisibility(View.VISIBLE);
		departpchild.setVisibility(View.VISIBLE);
		setListView();
		orderButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				orderButton.setTextColor(Color.GRAY);
				detailButton.setTextColor(Color.BLACK);
				hospitalDetail.setVisibility(View.GONE);
				mScrollView.setVisibility(View.GONE);
				prfListView.setVisibility(View.GONE);
				departmentParent.setVisibility(View.VISIBLE);
				departpchild.setVisibility(View.VISIBLE);
				prfListView.setVisibility(View.GONE);
				setListView();
			}
		});
		detailButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				detailButton.setTextColor(Color.GRAY);
				orderButton.setTextColor(Color.BLACK);
				hospitalDetail.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.VISIBLE);
				departmentParent.setVisibility(View.GONE);
				departpchild.setVisibility(View.GONE);
				prfListView.setVisibility(View.GONE);
				// The description text is set on every press from hb, so it always matches the
				// last parsed response.
				hospitalDetail.setText(hb.detail);
			}
		});
	}
	// A new adapter is made on each call with row 0 selected and its children shown; when pLIst is
	// empty, the child list keeps whatever adapter it already had.
	protected void setListView()
	{
		parentAdapter = new DepartmentItemAdapter(pLIst, this);
		departmentParent.setAdapter(parentAdapter);
		parentAdapter.setSelectedPosition(0);
		if (pLIst.size() > 0)
		{
			childList = map.get(pLIst.get(0).id);
			childAdapter = new DepartmentChildItemAdapter(childList, this);
			departpchild.setAdapter(childAdapter);
		}
	}
	private void initListView()
	{
		departmentParent = (MyListView) findViewById(R.id.parent_department);
		departpchild = (ListView) findViewById(R.id.child_department);
		hospitalDetail = (TextView) findViewById(R.id.hospital_detail_info);
		mScrollView = (ScrollView) findViewById(R.id.hospital_detail_scroll);
		prfListView = (PullToRefreshListView) findViewById(R.id.hospital_detail_doctor_list);
		prfListView.setVisibility(View.GONE);
		ddAdapter = new DepartmentDoctorAdapter(partDoctorList, this, hb.name);
		prfListView.setAdapter(ddAdapter);
		departmentParent.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The modulo keeps the index inside the list; for example position 5 with 4
				// parents gives index 1.
				DepartmentBean de = pLIst.get(position % pLIst.size());
				childList = map.get(de.id);
				childAdapter = new DepartmentChildItemAdapter(childList, HospitalDetailActivity.this);
				departpchild.setAdapter(childAdapter);
				parentAdapter.setSelectedPosition(position);
				parentAdapter.notifyDataSetChanged();
			}
		});
		departpchild.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Saved in de so later load-more pages ask for the same department.
				de = childList.get(position % childList.size());
				hospitalDetail.setVisibility(View.GONE);
				mScrollView.setVisibility(View.GONE);
				departmentParent.setVisibility(View.GONE);
				departpchild.setVisibility(View.GONE);
				prfListView.setVisibility(View.VISIBLE);
				// Opens the doctor list for this department starting again at page one.
				getDoctorList(hb.id, de.id);
			}
		});
		prfListView.setPullLoadEnable(true);
		prfListView.setPullRefreshEnable(false);
		prfListView.setXListViewListener(new PullToRefreshListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{

			}
			@Override
			public void onLoadMore()
			{
				// Waits 1500 ms, then asks for the next page; index is raised before the call, so
				// the first load-more asks for page 2. The rows themselves appear when message 27
				// arrives and getDepartmnetDoctorList notifies the adapter again.
				hand.postDelayed(new Runnable()
				{
					public void run()
					{
						getMoreDoctorList(++index);
						ddAdapter.notifyDataSetChanged();
						onLoad();
					}
				}, 1500);
			}
		});
		prfListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				intent.setClass(HospitalDetailActivity.this, DoctorDetailActivity.class);
				// Positions here run one ahead of the list, so position 1 maps to index 0; the
				// modulo keeps the index in range.
				intent.putExtra("doctor_detail", partDoctorList.get((position - 1) % partDoctorList.size()));
				startActivity(intent);
			}
		});
	}
	// Current page of the doctor list, reset to 1 by getDoctorList for each new department.
	int index = 1;
	protected void getMoreDoctorList(int nextPage)
	{
		MyProgressDialog.show(this, "正在加载...", false, false);
		// Asks for pages of "10" doctors, with the page number sent as text.
		Diagnosis_Biz.getDepartmentDoctorListMore(this, "10", nextPage + "", hb.id, de.id, 27,
				28, uid, hand);
	}
	// Ends both the refresh and load-more indicators and sets the refresh-time label, so the
	// footer can trigger another load.
	private void onLoad()
	{
		prfListView.stopRefresh();
		prfListView.stopLoadMore();
		prfListView.setRefreshTime("刚刚");
	}
	private void initHospitalDetail()
	{
		hIcon = (ImageView) findViewById(R.id.hospital_icon1);
		hName = (TextView) findViewById(R.id.hospital_name1);
		hAddress = (TextView) findViewById(R.id.hospital_address1);
		h3Jia = (TextView) findViewById(R.id.hospital_3jia);
		hYiBao = (TextView) findViewById(R.id.hospital_yibao);
	}
	// Clearing the list and resetting the page before the request makes the code-27 response start
	// a fresh list for this department.
	protected void getDoctorList(String hospitalID, String departmentID)
	{
		partDoctorList.clear();
		index = 1;
		prfListView.setVisibility(View.VISIBLE);
		MyProgressDialog.show(this, "正在加载...", false, false);
		Diagnosis_Biz.getDepartmentDoctorList(this, hospitalID, departmentID, 27,
				28, uid, hand);
	}
	private void initTitle()
	{
		// The back image in the title bar closes this screen.
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView middleText = (TextView) findViewById(R.id.title_bar_middle);
		middleText.setText("医院详情");
	}
	// Closes any progress dialog still showing when the screen comes back; the MobclickAgent calls
	// here and in onPause form a pair around each visible period.
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MyProgressDialog.stop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
