/*
 * Fills a list with one row per DepartmentDoctorBean, showing the avatar, name, hospital, job
 * title, department and a comma-joined list of the doctor's tag names. A row's child views are
 * looked up once and cached in a ViewHolder kept as the row's tag, so a recycled row is only
 * refilled. Each row's order button opens DoctorDetailActivity with that row's bean. The adapter
 * keeps the caller's list reference, so its count and rows follow whatever that list holds.
 */
package com.ixrazo.gardedor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.DoctorDetailActivity;
import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class DepartmentDoctorAdapter extends BaseAdapter {

	/**
	 * The empty list is only a default; the constructor always replaces it with the caller's list.
	 */
	List<DepartmentDoctorBean> list = new ArrayList<DepartmentDoctorBean>();
	Context context;
	String hospitalName;

	public DepartmentDoctorAdapter(List<DepartmentDoctorBean> list, Context context, String hospitalName) {
		this.list = list;
		this.context = context;
		this.hospitalName = hospitalName;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		// A null v means there is no recycled row, so the layout is inflated and its views cached;
		// otherwise the holder comes back from the tag.
		if (v == null) {
			vh = new ViewHolder();
			// The layout is inflated with a null root, which is why the class suppresses the
			// InflateParams lint warning.
			v = LayoutInflater.from(context).inflate(R.layout.fragment_home_newer_item, null);
			vh.avatar = (CircleImageView) v.findViewById(R.id.home_newer_doctor_avatar);
			vh.name = (TextView) v.findViewById(R.id.home_newer_doctor_name);
			vh.hospital = (TextView) v.findViewById(R.id.home_newer_hospital);
			vh.title = (TextView) v.findViewById(R.id.home_newer_doctor_title);
			vh.office = (TextView) v.findViewById(R.id.home_newer_doctor_office);
			vh.desc = (TextView) v.findViewById(R.id.home_newer_doctor_descripe);
			vh.order = (TextView) v.findViewById(R.id.home_newer_order_register);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// 赋值
		DepartmentDoctorBean d = list.get(position);

		if (vh.avatar == null) {
			vh.avatar.setImageResource(R.drawable.doctor_avatar);
		} else {
			// The image is loaded from the bean's avatar_file through the shared loader, using the
			// app-wide image options.
			ImageLoader.getInstance().displayImage(d.avatar_file, vh.avatar, MyApplication.getImageOptions());
		}

		vh.name.setText(d.user_name);
		vh.hospital.setText(d.hospital_name);
		vh.title.setText(d.job_name);
		vh.office.setText(d.department_name);
		String good = "";
		// Each tag is prefixed with a comma, so tags "A" and "B" build ",A,B".
		for (int i = 0; i < d.list.size(); i++) {
			good += "," + d.list.get(i).tag_name;
		}
		// substring(1) drops the leading comma, so ",A,B" shows as "擅长：A,B"; with no tags the text
		// is just "擅长：".
		vh.desc.setText("擅长：" + (good.isEmpty() ? good : good.substring(1, good.length())));

		// A new listener is set on every bind, so a recycled row's button points at the current
		// position and not the row's previous one.
		vh.order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DoctorDetailActivity.class);
				// For any position from 0 to size-1 the modulo returns the position itself, so 3
				// in a list of 5 stays 3; the bean is passed as the "doctor_detail" extra.
				intent.putExtra("doctor_detail", list.get(position % list.size()));
				((Activity) context).startActivity(intent);
			}
		});

		return v;
	}

	/**
	 * Holds the row's child views, so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		CircleImageView avatar;
		TextView name;
		TextView hospital;
		TextView title;
		TextView office;
		TextView desc;
		TextView order;
	}

}
