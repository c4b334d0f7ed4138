/*
 * Lists departments by their title in department_item rows, and leaves the highlighting of the
 * selected row to SelectableListAdapter.
 */
package com.ixrazo.gardedor.adapter;

import android.content.Context;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.DepartmentBean;

import java.util.List;

/**
 * 科室列表，选中的一行高亮
 */
public class DepartmentItemAdapter extends SelectableListAdapter<DepartmentBean> {

	public DepartmentItemAdapter(List<DepartmentBean> list, Context context) {
		// Row layout, background view and text view ids handed to the base class.
		super(list, context, R.layout.department_item, R.id.department_item_bg, R.id.department_item_name);
	}

	@Override
	String text(DepartmentBean item) {
		return item.title;
	}
}
