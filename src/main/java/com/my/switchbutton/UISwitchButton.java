/*
 * A CheckBox with no added behaviour, built only through the constructor used when inflating from
 * XML.
 */
package com.my.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮
 */
public class UISwitchButton extends CheckBox {

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
