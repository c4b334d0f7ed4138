/*
 * A ListView subclass that adds no behaviour: both constructors only pass through, so it works
 * from code or from XML.
 */
package com.ixrazo.gardedor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 弹出框和分栏里用的 ListView
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
