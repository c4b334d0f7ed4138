/*
 * Binds map rows to a layout as SimpleAdapter does, and paints the row chosen with setbg white and
 * every other row light grey.
 */
package com.my.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 下拉选择框的列表，setbg 选中的一行高亮
 */
public class SpinnerSimpleAdapter extends SimpleAdapter {
	/**
	 * -1 matches no position, so no row is highlighted until setbg is called.
	 */
	private int selected = -1;

	public SpinnerSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	/**
	 * Only stores the position; rows already on screen keep their colour until getView runs for
	 * them again.
	 */
	public void setbg(int position) {
		selected = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		v.setBackgroundColor(position == selected ? 0xFFFFFFFF : 0xFFF2F2F2);
		return v;
	}
}
