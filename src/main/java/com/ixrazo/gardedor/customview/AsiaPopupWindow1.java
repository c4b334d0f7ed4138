/*
 * Drop-down shown under an anchor view and holding the caller's content; closing it unchecks the
 * anchor when that anchor is a toggle-style button.
 */
package com.ixrazo.gardedor.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

/**
 * 在按钮下方弹出的选择框；content 是弹出的内容。关闭时取消按钮的选中状态
 */
public class AsiaPopupWindow1 {
	private final PopupWindow popupWindow;
	private final View anchor;

	public AsiaPopupWindow1(Context context, View content, final View anchor, View list) {
		this.anchor = anchor;
		// Full width, content height and focusable, so it takes key and touch input while open.
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.setOutsideTouchable(true);
		// Only CompoundButton anchors get the dismiss hook, so a checked tab returns to unchecked
		// however the window closes.
		if (anchor instanceof CompoundButton) {
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					((CompoundButton) anchor).setChecked(false);
				}
			});
		}
	}

	public void show() {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
