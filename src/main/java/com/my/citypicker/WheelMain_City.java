/*
 * Drives three cascading wheels for province, city and district. The province list comes from
 * Diagnosis_Biz.getCityList, and until that reply arrives the wheels have no adapters and getValue
 * returns an empty string. Turning the province wheel reloads the city wheel and shows the first
 * city's districts; turning the city wheel reloads only the districts. getValue joins the three
 * current names with no separator.
 */
package com.my.citypicker;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.my.timepicker.OnWheelChangedListener;
import com.my.timepicker.WheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省、市、区三个滚轮，数据取自服务器的省市列表；getValue 返回所选的省市区连在一起
 */
public class WheelMain_City {
	private final WheelView province, city, district;
	private JSONArray provinces = new JSONArray();

	public WheelMain_City(View view, Activity activity) {
		province = (WheelView) view.findViewById(R.id.id_province);
		city = (WheelView) view.findViewById(R.id.id_city);
		district = (WheelView) view.findViewById(R.id.id_district);
		province.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(com.my.timepicker.WheelView wheel, int oldValue, int newValue) {
				city.setAdapter(names(provinces.optJSONObject(newValue), "city_list"));
				district.setAdapter(names(cityAt(0), "district_list"));
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(com.my.timepicker.WheelView wheel, int oldValue, int newValue) {
				district.setAdapter(names(cityAt(newValue), "district_list"));
			}
		});
		String uid = activity.getSharedPreferences("hx_info", Activity.MODE_PRIVATE).getString("uid", "");
		Diagnosis_Biz.getCityList(activity, 1, 2, uid, new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what != 1) {
					return;
				}
				try {
					// provinces is assigned before any adapter is built, because names(null, null)
					// and cityAt both read it.
					provinces = new JSONObject(msg.getData().getString("ok")).getJSONArray("data");
					province.setAdapter(names(null, null));
					city.setAdapter(names(provinces.optJSONObject(0), "city_list"));
					district.setAdapter(names(cityAt(0), "district_list"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Finds a city by index within the province the wheel currently shows; returns null when that
	 * province is missing.
	 */
	private JSONObject cityAt(int index) {
		JSONObject p = provinces.optJSONObject(province.getCurrentItem());
		return p == null ? null : p.optJSONArray("city_list").optJSONObject(index);
	}

	/** 上一级的下属名称（owner 为 null 时是各省） */
	private WheelAdapter names(JSONObject owner, String key) {
		// A null owner means the top level, the province array itself. A null array gives an empty
		// wheel.
		final JSONArray items = owner == null ? provinces : owner.optJSONArray(key);
		return new WheelAdapter() {
			public int getItemsCount() {
				return items == null ? 0 : items.length();
			}

			public String getItem(int index) {
				return items.optJSONObject(index).optString("name");
			}

			public int getMaximumLength() {
				return 8;
			}
		};
	}

	private static String value(WheelView wheel) {
		WheelAdapter adapter = (WheelAdapter) wheel.getAdapter();
		// A wheel with no adapter or no items contributes an empty string instead of failing.
		return adapter == null || adapter.getItemsCount() == 0 ? "" : adapter.getItem(wheel.getCurrentItem());
	}

	public String getValue() {
		return value(province) + value(city) + value(district);
	}
}
