/*
 * Binds OrderListItem rows to a ListView by writing each item's seven display strings into seven
 * TextViews of the row layout. Rows are reused through convertView.
 */
package com.ixrazo.gardedor.diagnosis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

import java.util.List;

/**
 * 我的订单列表
 */
public class OrderListAdapter extends BaseAdapter {
	/**
	 * The order must match OrderListItem.texts(): the i-th string goes to the i-th id, so texts()
	 * must return at least this many entries.
	 */
	private static final int[] VIEWS = { R.id.order_no, R.id.status, R.id.family_name, R.id.diagnosis_date,
			R.id.hospital_name, R.id.appointment_type, R.id.total_amount };
	private final Context context;
	private final List<OrderListItem> items;

	public OrderListAdapter(Context context, List<OrderListItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// Inflated with attachToRoot false because the ListView attaches the row itself.
			v = LayoutInflater.from(context).inflate(R.layout.item_diagnosis_myorder, parent, false);
		}
		String[] texts = items.get(position).texts();
		for (int i = 0; i < VIEWS.length; i++) {
			((TextView) v.findViewById(VIEWS[i])).setText(texts[i]);
		}
		return v;
	}
}
