/*
 * Pop-up list of plain strings, each shown as is in an item_popwindow row with the shared
 * selection highlight.
 */
package com.ixrazo.gardedor.adapter;

import android.content.Context;

import com.ixrazo.gardedor.R;

import java.util.List;

/**
 * 省份、医院类别等弹出列表，选中的一行高亮
 */
public class PopupAdapter extends SelectableListAdapter<String> {

	public PopupAdapter(List<String> list, Context context) {
		super(list, context, R.layout.item_popwindow, R.id.pop_item_bg, R.id.pop_text);
	}

	@Override
	String text(String item) {
		return item;
	}
}
