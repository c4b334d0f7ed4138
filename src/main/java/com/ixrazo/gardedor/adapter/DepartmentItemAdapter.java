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
 * 科室列表，选中的一行高亮
 */
public class DepartmentItemAdapter extends BaseAdapter {
	private final List<DepartmentBean> list;
	private final Context context;
	private int selectedPosition = -1;

	public DepartmentItemAdapter(List<DepartmentBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
		boolean selected = position == selectedPosition;
		v.findViewById(R.id.department_item_bg).setBackgroundColor(selected ? 0xFFFFFFFF : 0xFFF2F2F2);
		TextView name = (TextView) v.findViewById(R.id.department_item_name);
		name.setText(list.get(position).title);
		name.setTextColor(selected ? 0xFF1EC5B3 : 0xFF333333);
		return v;
	}
}
