/*
 * A list adapter whose rows each show a remote image loaded through AQuery, a title, a price and a
 * fee text. The row count comes from titles, and urls, price and feetext are read at the same
 * position, so each must be at least as long as titles.
 */
package com.my.listviewforscrollview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ixrazo.gardedor.R;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {
	private AQuery aQuery;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mUrls;
	private List<String> mTitles;
	private List<String> mPrice;
	private List<String> mFeetext;

	public ServerListAdapter(Context context, List<String> urls, List<String> titles, List<String> price,
			List<String> feetext) {
		aQuery = new AQuery(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mUrls = urls;
		mTitles = titles;
		mPrice = price;
		mFeetext = feetext;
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
		// A new row is inflated and its four child views are cached in a ViewHolder tag, so
		// recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_diagnosis_order_server, null);
			holder.img = (ImageView) convertView.findViewById(R.id.server_icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.feeText = (TextView) convertView.findViewById(R.id.fee_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, overwriting whatever a recycled row still showed.
		aQuery.id(holder.img).image(mUrls.get(position));
		holder.title.setText(mTitles.get(position));
		holder.price.setText(mPrice.get(position));
		holder.feeText.setText(mFeetext.get(position));
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView title;
		private TextView price;
		private TextView feeText;
	}
}
