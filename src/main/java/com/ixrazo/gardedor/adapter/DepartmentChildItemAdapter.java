package com.ixrazo.gardedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.DepartmentBean;

import java.util.List;

/**
 * 二级科室列表
 */
public class DepartmentChildItemAdapter extends BaseAdapter {
	private final List<DepartmentBean> list;
	private final Context context;

	public DepartmentChildItemAdapter(List<DepartmentBean> list, Context context) {
		this.list = list;
		this.context = context;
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
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.department_item, parent, false);
		}
		((TextView) v.findViewById(R.id.department_item_name)).setText(list.get(position).title);
		return v;
	}
}
