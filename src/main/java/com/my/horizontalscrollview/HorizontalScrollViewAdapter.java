/*
 * Builds one cell per doctor from four parallel lists indexed by position. getCount uses ids, so
 * pics, names and positions must be at least as long. MyHorizontalScrollView calls getView once
 * per cell.
 */
package com.my.horizontalscrollview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 横向滚动的医生：头像、姓名、职称，以及（不显示的）医生编号
 */
public class HorizontalScrollViewAdapter {
	private final LayoutInflater inflater;
	private final List<String> pics, names, positions, ids;

	public HorizontalScrollViewAdapter(Context context, List<String> pics, List<String> names, List<String> positions,
			List<String> ids) {
		inflater = LayoutInflater.from(context);
		this.pics = pics;
		this.names = names;
		this.positions = positions;
		this.ids = ids;
	}

	public int getCount() {
		return ids.size();
	}

	public View getView(int position, ViewGroup parent) {
		// A fresh cell is inflated on every call with no view reuse, which matches the one-time
		// fill done by MyHorizontalScrollView.
		View v = inflater.inflate(R.layout.activity_index_gallery_item, parent, false);
		// ImageLoader fills the image asynchronously, using the app-wide options from
		// MyApplication.
		ImageLoader.getInstance().displayImage(pics.get(position),
				(ImageView) v.findViewById(R.id.id_index_gallery_item_image), MyApplication.getImageOptions());
		((TextView) v.findViewById(R.id.id_index_gallery_item_text)).setText(names.get(position));
		((TextView) v.findViewById(R.id.id_index_gallery_item_position)).setText(positions.get(position));
		((TextView) v.findViewById(R.id.doctor_id)).setText(ids.get(position));
		return v;
	}
}
