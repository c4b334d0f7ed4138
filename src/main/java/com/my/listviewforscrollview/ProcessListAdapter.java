/*
 * A list adapter that shows one row per title, each with a remote image loaded through AQuery, the
 * title and a grey fee text. The three lists are read in parallel by position, so urls and feetext
 * must be at least as long as titles, which alone sets the row count.
 */
package com.my.listviewforscrollview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ixrazo.gardedor.R;

import java.util.List;

public class ProcessListAdapter extends BaseAdapter {
	private AQuery aQuery;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mUrls;
	private List<String> mTitles;
	private List<String> mFeetext;

	public ProcessListAdapter(Context context, List<String> urls, List<String> titles, List<String> feetext) {
		aQuery=new AQuery(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mUrls = urls;
		mTitles = titles;
		mFeetext =feetext;
	}

	@Override
	public int getCount() {
		return mTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given, and the ViewHolder stored as its
		// tag spares repeated findViewById calls on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_diagnosis_order_server, null);
			holder.img = (ImageView) convertView.findViewById(R.id.server_icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.feeText = (TextView) convertView.findViewById(R.id.fee_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		aQuery.id(holder.img).image(mUrls.get(position));
		holder.title.setText(mTitles.get(position));
		holder.feeText.setText(mFeetext.get(position));
		// The colour is set on every bind, so recycled rows always show the fee text in grey (163,
		// 166, 168).
		holder.feeText.setTextColor(Color.rgb(163, 166, 168));
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView title;
		private TextView feeText;
	}
}
