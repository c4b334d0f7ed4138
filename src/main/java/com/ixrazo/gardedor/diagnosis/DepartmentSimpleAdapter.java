/*
 * Adds nothing to SpinnerSimpleAdapter: the list of maps, row layout and from/to field bindings go
 * straight to the superclass.
 */
package com.ixrazo.gardedor.diagnosis;

import android.content.Context;

import com.my.popwindow.SpinnerSimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 一级科室列表，setbg 选中的一行高亮
 */
public class DepartmentSimpleAdapter extends SpinnerSimpleAdapter {

	public DepartmentSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
