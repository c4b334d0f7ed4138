/*
 * Shows search results as rows of an icon, a name and a type label, choosing doctor or hospital
 * fields by each SearchHDBean's type.
 */
package com.ixrazo.gardedor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.SearchHDBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SearchAdapter extends BaseAdapter {
	Context mContext;
	List<SearchHDBean> mList=new ArrayList<SearchHDBean>();
	/**
	 * The given list is kept as passed and read by position in getCount, getItem and getView.
	 */
	public SearchAdapter(List<SearchHDBean> list, Context context) {
		this.mList=list;
		this.mContext=context;
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder h;
		if (null == view) {
			h = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, null);
			h.mIconImg=(ImageView) view.findViewById(R.id.reslut_icon);
			h.mNameText=(TextView) view.findViewById(R.id.reslut_text);
			h.mTypeText=(TextView) view.findViewById(R.id.reslut_type);
			view.setTag(h);
		} else {
			h = (Holder) view.getTag();
		}
		SearchHDBean sh=mList.get(position);
		// type "1" shows user_name with the doctor icon and "2" shows hospital_name with the
		// hospital icon; any other type leaves a recycled row's icon and texts as they were.
		if("1".equals(sh.type)){
			h.mIconImg.setImageResource(R.drawable.icon_doctor);
			h.mNameText.setText(sh.user_name);
			h.mTypeText.setText("医生");
		}else if("2".equals(sh.type)){
			h.mIconImg.setImageResource(R.drawable.icon_hospital);
			h.mNameText.setText(sh.hospital_name);
			h.mTypeText.setText("医院");
		}
		return view;
	}
	
	/**
	 * Holds a row's views in its tag so a recycled row skips findViewById.
	 */
	class Holder{
		ImageView mIconImg;
		TextView mNameText;
		TextView mTypeText;
	}

}
