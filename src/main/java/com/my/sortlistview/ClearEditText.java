/*
 * An EditText that watches its own text. Whenever the text is non-empty, the right compound
 * drawable is the clear icon; otherwise that slot is emptied. A touch released over the right
 * padding area while the icon shows empties the field, and that in turn hides the icon through
 * onTextChanged.
 */
package com.my.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除图标，点它清空
 */
public class ClearEditText extends EditText implements TextWatcher {
	private final Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// Compound drawables need bounds set before they are drawn; here they are set to the
		// icon's own size.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		showClear(false);
		addTextChangedListener(this);
	}

	private void showClear(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged, so only the right slot is
		// swapped.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clear : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		showClear(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
