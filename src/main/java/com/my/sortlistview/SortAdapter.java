/*
 * Lists beans in the order given and shows a row's letter heading only when that row is the first
 * one whose sort letter matches. Rows of one letter must be next to each other, or a group loses
 * its heading after its first run. getPositionForSection returns that first row, so a side index
 * can scroll to a letter.
 */
package com.my.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

import java.util.List;

/**
 * 按首字母分组的列表：每组第一行上方显示该字母
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModelBean> list;
	private final Context context;

	public SortAdapter(Context context, List<SortModelBean> list) {
		this.context = context;
		this.list = list;
	}

	/** 换成过滤后的数据 */
	public void updateListView(List<SortModelBean> list) {
		this.list = list;
		notifyDataSetChanged();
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
			// Inflating with the parent but without attaching gives the row the parent's layout
			// params.
			v = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
		}
		SortModelBean model = list.get(position);
		TextView catalog = (TextView) v.findViewById(R.id.catalog);
		// Example: with letters A, A, B, positions 0 and 2 show a heading and position 1 hides it.
		if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) v.findViewById(R.id.title)).setText(model.getName());
		return v;
	}

	/** 首字母为 section 的第一行，没有时为 -1 */
	public int getPositionForSection(int section) {
		// A linear scan, so each getView call walks the list up to the row's group.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
