/*
 * City list that behaves exactly like PopupAdapter, with the same rows and highlight.
 */
package com.ixrazo.gardedor.adapter;

import android.content.Context;

import java.util.List;

/**
 * 城市列表，选中的一行高亮
 */
public class PopupAdapter2 extends PopupAdapter {

	public PopupAdapter2(List<String> list, Context context) {
		super(list, context);
	}
}
