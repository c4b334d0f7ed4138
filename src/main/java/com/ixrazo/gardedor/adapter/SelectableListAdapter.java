/*
 * Base for one-line text lists where at most one row is highlighted; subclasses supply the row
 * layout ids and each item's text through text(). getView inflates or reuses a row, then paints it
 * from selectedPosition.
 */
package com.ixrazo.gardedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 一行一段文字的列表，选中的一行高亮
 */
abstract class SelectableListAdapter<T> extends BaseAdapter {
	private final List<T> list;
	private final Context context;
	private final int layout, background, text;
	/**
	 * -1 means no row is highlighted, since no position equals it.
	 */
	private int selectedPosition = -1;

	SelectableListAdapter(List<T> list, Context context, int layout, int background, int text) {
		this.list = list;
		this.context = context;
		this.layout = layout;
		this.background = background;
		this.text = text;
	}

	/** 一行显示的文字 */
	abstract String text(T item);

	/**
	 * Only records the position; the list redraws with the new highlight after
	 * notifyDataSetChanged.
	 */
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
			v = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		boolean selected = position == selectedPosition;
		// Both branches always set a color, so a recycled row drops a highlight it had at another
		// position; selected rows get a white background and teal text, others light grey and dark
		// text.
		v.findViewById(background).setBackgroundColor(selected ? 0xFFFFFFFF : 0xFFF2F2F2);
		TextView name = (TextView) v.findViewById(text);
		name.setText(text(list.get(position)));
		name.setTextColor(selected ? 0xFF1EC5B3 : 0xFF333333);
		return v;
	}
}
