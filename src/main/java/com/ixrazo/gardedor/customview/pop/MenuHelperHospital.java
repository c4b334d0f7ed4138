/*
 * Shows a list of strings as a full-width drop-down under an anchor view and reports the tapped
 * row by its index into the data list. The constructor builds the list, adapter and popup once,
 * and showMenu can then be called repeatedly.
 */
package com.ixrazo.gardedor.customview.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 医院下拉菜单：点中一行后回调 onHospitalClick(序号)
 */
public class MenuHelperHospital {
	private final PopupWindow popupWindow;
	private final View anchor;

	public MenuHelperHospital(Context context, View anchor, final OnMenuClick onMenuClick, List<String> data) {
		this.anchor = anchor;
		ListView listView = new ListView(context);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, data));
		// Focusable, so the popup takes key and touch focus; with the background set below, a tap
		// outside or the back key closes it.
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before the callback so the callback can open another screen without
				// the menu still on top.
				popupWindow.dismiss();
				onMenuClick.onHospitalClick(position);
			}
		});
	}

	public void showMenu() {
		popupWindow.showAsDropDown(anchor);
	}
}
