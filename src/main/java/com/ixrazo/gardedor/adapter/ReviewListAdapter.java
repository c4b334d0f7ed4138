/*
 * Shows one order review per row, filling the reviewer name, rating, text and time from a
 * ReviewBean into the activity_order_detail_review_item views.
 */
package com.ixrazo.gardedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.ReviewBean;

import java.util.List;

/**
 * 订单的评价列表：评价人、评分、内容、时间
 */
public class ReviewListAdapter extends BaseAdapter {
	/**
	 * The list is held, not copied, so changes to it show up after notifyDataSetChanged.
	 */
	private final List<ReviewBean> list;
	private final Context context;

	public ReviewListAdapter(List<ReviewBean> list, Context context) {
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when none is offered, and every field is
		// rewritten below so a reused row never shows an older review.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.activity_order_detail_review_item, parent, false);
		}
		ReviewBean review = list.get(position);
		((TextView) v.findViewById(R.id.name)).setText(review.name);
		((TextView) v.findViewById(R.id.review_rate)).setText(review.review_rate);
		((TextView) v.findViewById(R.id.review_content)).setText(review.review_content);
		((TextView) v.findViewById(R.id.c_on)).setText(review.c_on);
		return v;
	}
}
