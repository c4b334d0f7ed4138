/*
 * Draws an order-tracking timeline, where each row shows the status text, system info and time
 * beside a marker of an upper line, a dot and a lower line. Row views are cached in a Holder on
 * the tag and reused. Only the first row is restyled, with a white upper line and the ball image.
 */
package com.ixrazo.gardedor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.OrderFollowBean;

import java.util.ArrayList;
import java.util.List;

public class OrderFollowAdapter extends BaseAdapter {

	List<OrderFollowBean> list = new ArrayList<OrderFollowBean>();
	Context context;

	public OrderFollowAdapter(List<OrderFollowBean> list, Context context) {
		this.list = list;
		this.context = context;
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
		Holder h;
		if (v == null) {
			h = new Holder();
			v = LayoutInflater.from(context).inflate(
					R.layout.activity_order_zhuizong_item, null);
			h.up = v.findViewById(R.id.line_up);
			h.ball = (ImageView) v.findViewById(R.id.circle);
			h.down = v.findViewById(R.id.line_down);
			h.state = (TextView) v.findViewById(R.id.order_state);
			h.content = (TextView) v.findViewById(R.id.order_content);
			h.time = (TextView) v.findViewById(R.id.order_time);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		OrderFollowBean ofb = list.get(position);
		h.state.setText(ofb.status_text);
		h.content.setText(ofb.sys_info);
		h.time.setText(ofb.time);
		// Only position 0 is changed here, so other rows show the marker as the layout defines it.
		if (position == 0) {
			h.up.setBackgroundColor(Color.WHITE);
			h.ball.setImageResource(R.drawable.ball);
		}
		return v;
	}

	/**
	 * up and down are plain Views because they are only line segments whose background colour gets
	 * set, and ball is the dot between them.
	 */
	class Holder {
		View up;
		ImageView ball;
		View down;
		TextView state;
		TextView content;
		TextView time;
	}
}
