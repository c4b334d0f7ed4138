package com.ixrazo.gardedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

import java.util.List;

/**
 * 城市列表，选中的一行高亮
 */
public class PopupAdapter2 extends BaseAdapter {
	private final List<String> list;
	private final Context context;
	private int selectedPosition = -1;

	public PopupAdapter2(List<String> list, Context context) {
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
			v = LayoutInflater.from(context).inflate(R.layout.item_popwindow, parent, false);
		}
		boolean selected = position == selectedPosition;
		v.findViewById(R.id.pop_item_bg).setBackgroundColor(selected ? 0xFFFFFFFF : 0xFFF2F2F2);
		TextView name = (TextView) v.findViewById(R.id.pop_text);
		name.setText(list.get(position));
		name.setTextColor(selected ? 0xFF1EC5B3 : 0xFF333333);
		return v;
	}
}
