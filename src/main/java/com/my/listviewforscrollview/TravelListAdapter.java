/*
 * A list adapter that pairs a time with an info line in each row, taken from two parallel lists
 * read by position. The row count comes from time, so info needs at least as many entries, and
 * getItem returns the time string.
 */
package com.my.listviewforscrollview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

import java.util.List;

public class TravelListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mTime;
	private List<String> mInfo;

	public TravelListAdapter(Context context, List<String> time , List<String> info) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mTime = time;
		mInfo = info;
	}

	@Override
	public int getCount() {
		return mTime.size();
	}

	@Override
	public Object getItem(int position) {
		return mTime.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the cached ViewHolder, and only new rows are inflated and looked up.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout_* attributes on the row's XML root are not applied as
			// layout params.
			convertView = mInflater.inflate(R.layout.item_diagnosis_order_travel, null);
			holder.tTime = (TextView) convertView.findViewById(R.id.travel_time);
			holder.tInfo = (TextView) convertView.findViewById(R.id.travel_info);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tTime.setText(mTime.get(position));
		holder.tInfo.setText(mInfo.get(position));
		
		return convertView;
	}

	private class ViewHolder {
		private TextView tTime;
		private TextView tInfo;
	}
}
