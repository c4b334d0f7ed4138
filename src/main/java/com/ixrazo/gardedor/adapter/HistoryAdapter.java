/*
 * Shows each element of an Object array as a one-line text row, using its toString value. Rows are
 * recycled, and the single TextView is cached in a Holder stored as the row's tag.
 */
package com.ixrazo.gardedor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

/**
 * @category 历史记录的Adapter
 * 
 */
@SuppressLint("InflateParams")
public class HistoryAdapter extends BaseAdapter {

	/**
	 * The array supplies both the row count and the row contents, so it must be non-null before
	 * the list asks for getCount.
	 */
	Object[] mObject = null;
	Context mContext = null;

	public HistoryAdapter(Object[] object, Context context) {
		super();
		mObject = object;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mObject.length;
	}

	@Override
	public Object getItem(int position) {
		return mObject[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_history, null);
			h.mHistoryWord = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		// Calling toString on a null element throws a NullPointerException, so every element must
		// be non-null.
		h.mHistoryWord.setText(mObject[position].toString() + "");
		return convertView;
	}

	class Holder {
		TextView mHistoryWord;
	}
}
