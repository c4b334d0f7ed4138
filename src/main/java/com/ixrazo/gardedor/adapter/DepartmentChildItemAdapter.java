/*
 * Second-level department list; it reuses the first-level row layout, highlight and title text
 * unchanged.
 */
package com.ixrazo.gardedor.adapter;

import android.content.Context;

import com.ixrazo.gardedor.bean.DepartmentBean;

import java.util.List;

/**
 * 二级科室列表
 */
public class DepartmentChildItemAdapter extends DepartmentItemAdapter {

	public DepartmentChildItemAdapter(List<DepartmentBean> list, Context context) {
		super(list, context);
	}
}
