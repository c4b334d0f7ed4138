/*
 * Shows a two-column picker of provinces and cities and returns the chosen one to the calling
 * screen. getData shows a progress dialog and asks Diagnosis_Biz to load the list, passing the
 * Handler. The Handler hands the JSON from message 45 to analysisData, which builds a province
 * list and, at the same indexes, a map from each province code to its cities. The lists given to
 * the adapters are filled in place before notifyDataSetChanged is called. A click on the left list
 * swaps in that province's cities, and a click on the right list puts the codes and name into the
 * result Intent and finishes.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.adapter.PopupAdapter;
import com.ixrazo.gardedor.adapter.PopupAdapter2;
import com.ixrazo.gardedor.bean.CityBean;
import com.ixrazo.gardedor.bean.ProvinceBean;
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

@SuppressLint("HandlerLeak")
public class AddressListActivity extends BaseActivity {
	
	public static final int ADDRESS_RESULT_CODE = 1;//跳转到AddressListActivity 然后选择地址后返回的RESULT_CODE
	/**
	 * Extra keys for the result Intent: the province code, the city code and the city name.
	 */
	public static String PROVINCE_CODE = "province";
	public static String CITY_CODE = "city";
	public static String ADDRESS_NAME = "city_name";
	
	// 左侧ListView
    MyListView mLeftListViewProvince;
    // 右侧ListView
    MyListView mRightListViewCity;
	// 两个ListView的适配器
    PopupAdapter mProviceAdapter;
    PopupAdapter2 mCityAdapter;
    
    /**
     * Reacts only to what 45, the success code passed to getCityList, and reads the JSON from key
     * "ok". Any other what, such as 46, falls to default and does nothing.
     */
    Handler hand = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 45:
				String result = msg.getData().getString("ok");
				analysisData(result);
				break;

			default:
				break;
			}
			
		};
	};
	
	// 省市对象列表 也可以是两个List<String>的对象
	List<ProvinceBean> mProvinceList = new ArrayList<ProvinceBean>();
	/**
	 * Runs parallel to mProvinceList: entry i is a one-entry map keyed by the code of province i.
	 */
	List<Map<String,List<CityBean>>> mCityList = new ArrayList<Map<String,List<CityBean>>>();
	List<String> mProvinceStringList = new ArrayList<String>();
	List<String> mCityStringList = new ArrayList<String>();
	/**
	 * Cities of the selected province; the right list's click position indexes into it to find the
	 * code and name.
	 */
	List<CityBean> CityList = new ArrayList<CityBean>() ;
	String mProvinceCode = "";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    /*
     * 解析数据到List
     * */
    protected void analysisData(String response) {
    	List<ProvinceBean> pList = new ArrayList<ProvinceBean>();
		List<Map<String,List<CityBean>>> cList = new ArrayList<Map<String,List<CityBean>>>();
		try {
			// A reply with ret "0" carries data, a JSON array of provinces with id, code, name and
			// city_list; Gson turns city_list into CityBean objects.
			JSONObject object = new JSONObject(response);
			String code = object.optString("ret");
			if("0".equals(code)){
				JSONArray array = new JSONArray(object.optString("data"));
				for(int i=0;i<array.length();i++){
					JSONObject obj = array.optJSONObject(i);
					ProvinceBean pb = new ProvinceBean();
					pb.id = obj.optString("id");
					pb.code = obj.optString("code");
					pb.name = obj.optString("name");
					Map<String, List<CityBean>> map = new HashMap<String,List<CityBean>>();
					List<CityBean> cityList= new ArrayList<CityBean>();;
					String json = obj.optString("city_list");
					Gson g = new Gson();
					cityList = g.fromJson(json, new TypeToken<List<CityBean>>() {}.getType());
					map.put(pb.code, cityList);
					pList.add(pb);
					cList.add(map);
				}
				// The fields are replaced only after the whole array parsed, so a JSONException
				// partway through keeps the earlier lists.
				mProvinceList = pList;
				mCityList = cList;
				//加载省份数据
				for(int i=0;i<mProvinceList.size();i++){
					mProvinceStringList.add(mProvinceList.get(i).name);
				}
				//加载城市数据
				CityList = cList.get(0).get(pList.get(0).code);
				// 默认选中第一个省份
				mProvinceCode = pList.get(0).code;
				mProviceAdapter.notifyDataSetChanged();
				for(int i=0;i<CityList.size();i++){
					mCityStringList.add(CityList.get(i).name);
				}
				mCityAdapter.notifyDataSetChanged();
			}else{
				// A ret other than "0" shows the server's msg text and leaves the lists unchanged.
				Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG).show();
			}
			// Reached on both the success and error branches, but skipped when a JSONException is
			// thrown.
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
    public void init(){
    	this.setContentView(R.layout.pop_2listview1);
    	initTitle();
        initView();
    }
    public void initView(){
    	
    	// 左侧ListView
        mLeftListViewProvince = (MyListView) findViewById(R.id.pop_listview_left1);
        // 实例化两个ListView适配器
        mProviceAdapter = new PopupAdapter(mProvinceStringList, this);
        // 将适配器加载到ListView
        mLeftListViewProvince.setAdapter(mProviceAdapter);
        
        // 设置默认选项
        mProviceAdapter.setSelectedPosition(0);
     
        // 设置左侧ListView的监听器，用来处理点击事件
        mLeftListViewProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 将左侧点击的文字取出
				String provinceName = mProvinceStringList.get(position);
				// 将当前位置保存起来，下次刷新该界面时显示上次选中状态
				mProviceAdapter.setSelectedPosition(position);
				// 设置mProvinceCode编码
				mProvinceCode = mProvinceList.get(position).code;
				// 从map中取得二级的list
				CityList = mCityList.get(position).get(mProvinceCode);
				// 清空二级数据
				mCityStringList.clear();
				for(int i=0;i<CityList.size();i++){
					mCityStringList.add(CityList.get(i).name);
				}
				// 重新设置选择条目
				mCityAdapter.setSelectedPosition(0);
				// 刷新二级列表适配器
				mCityAdapter.notifyDataSetChanged();
            }
        
        });

        // 右侧ListView
        mRightListViewCity = (MyListView)findViewById(R.id.pop_listview_right1);
        // 实例化自定义的ListView适配器
        mCityAdapter = new PopupAdapter2(mCityStringList, this);
        // 将适配器的数据加载到ListView中
        mRightListViewCity.setAdapter(mCityAdapter);
        // 设置默认选项
        mCityAdapter.setSelectedPosition(0);
        // 设置右侧ListView的监听器，用来处理点击事件
        mRightListViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCityAdapter.setSelectedPosition(position);
				//跳转回去并且将地址编码存下来
				Intent intent = new Intent();
				intent.putExtra(PROVINCE_CODE, mProvinceCode);
				// The position matches CityList because mCityStringList was filled from CityList
				// in the same order.
				intent.putExtra(CITY_CODE, CityList.get(position).code);
				intent.putExtra(ADDRESS_NAME, CityList.get(position).name);
				// The caller receives ADDRESS_RESULT_CODE, not RESULT_OK, and should check for
				// that value.
				setResult(ADDRESS_RESULT_CODE, intent);
				finish();
			}
		});
        
        // This runs after both adapters exist, since analysisData calls notifyDataSetChanged on
        // each of them.
        getData();
    }
    /**
     * 获取地址数据
     */
    private void getData() {
		MyProgressDialog.show(this, "正在加载...", true, true);
		// 45 and 46 are the message codes passed to getCityList; the Handler acts only on 45.
		Diagnosis_Biz.getCityList(this, 45, 46, "", hand);
    }
    
	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_bar_middle);
		title.setText("城市列表");
	}
	/*
	 * 友盟的统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so this stop follows the show in getData.
		MyProgressDialog.stop();
		// The page name passed here must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("AddressListActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddressListActivity");
		MobclickAgent.onPause(this);
	}
}
