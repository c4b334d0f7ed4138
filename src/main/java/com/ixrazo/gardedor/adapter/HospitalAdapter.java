/*
 * Fills a list with one row per HospitalBean, showing the picture from the injected ImageLoader,
 * the name, two badges picked from string codes, an order-register background and the address.
 * Child views are cached in a Holder on the row tag, and recycled rows are refilled in getView.
 */
package com.ixrazo.gardedor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.bean.HospitalBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class HospitalAdapter extends BaseAdapter {

	List<HospitalBean> hoList = new ArrayList<HospitalBean>();
	ImageLoader mLoad;
	Context mContext;

	// The ImageLoader is supplied by the caller rather than taken from ImageLoader.getInstance().
	public HospitalAdapter(List<HospitalBean> hoList, ImageLoader mLoad, Context mContext) {
		this.hoList = hoList;
		this.mLoad = mLoad;
		this.mContext = mContext;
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
		Holder h;
		if (v == null) {
			h = new Holder();
			v = LayoutInflater.from(mContext).inflate(R.layout.acctivity_hospital_list_item, null);
			h.hIcon = (ImageView) v.findViewById(R.id.hospital_icon1);
			h.hName = (TextView) v.findViewById(R.id.hospital_name1);
			// 三甲
			h.hSanjia = (TextView) v.findViewById(R.id.hospital_3jia);
			// 医保
			h.hYibao = (TextView) v.findViewById(R.id.hospital_yibao);
			// 远程挂号
			h.hOrderRegister = (TextView) v.findViewById(R.id.hospital_order_register);
			// 地址
			h.hAddress = (TextView) v.findViewById(R.id.hospital_address1);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}

		HospitalBean hb = hoList.get(position);
		// The picture URL comes from hb.pic and is drawn with the app-wide image options.
		mLoad.displayImage(hb.pic, h.hIcon, MyApplication.getImageOptions());
		h.hName.setText(hb.name);
		// insurance "1" shows the 医保 badge; a value other than "1" or "0" leaves the background as
		// it already was.
		if ("1".equals(hb.insurance)) {
			h.hYibao.setBackgroundResource(R.drawable.notic_yibao);
		} else if ("0".equals(hb.insurance)) {
			h.hYibao.setBackgroundColor(android.R.color.white);
		}
		// type codes "1" to "9" each pick a badge: "1" uses notic_3jia, and "2" to "9" map to
		// label_03 through label_10, so "4" gets label_05. Any other code leaves the badge
		// unchanged.
		if (("1".equals(hb.type))) {
			h.hSanjia.setBackgroundResource(R.drawable.notic_3jia);
		} else if (("2".equals(hb.type))) {
			h.hSanjia.setBackgroundResource(R.drawable.label_03);
		} else if (("3".equals(hb.type))) {
			h.hSanjia.setBackgroundResource(R.drawable.label_04);
		} else if (("4".equals(hb.type))) {
			h.hSanjia.setBackgroundResource(R.drawable.label_05);
		} else if (("5".equals(hb.type))) {
			h.hSanjia.setBackgroundResource(R.drawable.label_06);
		} else if (("6".equals(hb.type))) {
			h.hSanjia.setBackgroundResource(R.drawable.label_07);
		} else if (("7".equals(hb.type))) {
			h.hSanjia.setBackgroundResource(R.drawable.label_08);
		} else if (("8".equals(hb.type))) {
			h.hSanjia.setBackgroundResource(R.drawable.label_09);
		} else if (("9".equals(hb.type))) {
			h.hSanjia.setBackgroundResource(R.drawable.label_10);
		}
		h.hOrderRegister.setBackgroundResource(R.drawable.order_register);
		// TextUtils.isEmpty is true for both null and "", and either case falls back to showing
		// "北京".
		if (TextUtils.isEmpty(hb.address)) {
			h.hAddress.setText("北京");
		} else {
			h.hAddress.setText(hb.address);
		}
		return v;
	}

	class Holder {
		ImageView hIcon;
		TextView hName;
		TextView hSanjia;
		TextView hYibao;
		TextView hOrderRegister;
		TextView hAddress;
	}
}
