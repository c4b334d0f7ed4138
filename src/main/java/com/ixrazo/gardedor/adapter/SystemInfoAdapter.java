/*
 * Lists system messages, content and time per row, and routes every row click to one shared
 * listener that finds the message through the row's tag.
 */
package com.ixrazo.gardedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.SystemInfoBean;

import java.util.List;

/**
 * 系统消息列表；点一行交给 onClick，行的 tag 是该条消息
 */
public class SystemInfoAdapter extends BaseAdapter {
	/**
	 * Held as given, not copied, so the caller's later changes to the list show after
	 * notifyDataSetChanged.
	 */
	private final List<SystemInfoBean> list;
	private final Context context;
	private final View.OnClickListener onClick;

	public SystemInfoAdapter(List<SystemInfoBean> list, Context context, View.OnClickListener onClick) {
		this.list = list;
		this.context = context;
		this.onClick = onClick;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.activity_system_info_list_item, parent, false);
		}
		SystemInfoBean info = list.get(position);
		((TextView) v.findViewById(R.id.item_msg_content)).setText(info.message);
		((TextView) v.findViewById(R.id.item_msg_time)).setText(info.c_on);
		// Tag and listener are reset on each bind, so a recycled row always points at the message
		// it now shows; the listener reads getTag() to tell rows apart.
		v.setTag(info);
		v.setOnClickListener(onClick);
		return v;
	}
}
