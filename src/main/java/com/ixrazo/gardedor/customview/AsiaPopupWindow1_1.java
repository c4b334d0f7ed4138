/*
 * Two-column drop-down that behaves like AsiaPopupWindow1 and passes the left list on to it.
 */
package com.ixrazo.gardedor.customview;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * 两栏（左边一级、右边二级）的下拉选择框
 */
public class AsiaPopupWindow1_1 extends AsiaPopupWindow1 {

	public AsiaPopupWindow1_1(Context context, View content, View anchor, MyListView left, ListView right) {
		super(context, content, anchor, left);
	}
}
