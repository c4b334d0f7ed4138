/*
 * Builds one item_photo cell per photo address for PhotoHorScrollView and starts an ImageLoader
 * load into each cell's image with the app-wide display options.
 */
package com.ixrazo.gardedor.caseData.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 照片地址：每张一格，按地址加载，点击交给 listener（tag 为地址）
 */
public class HorScrollPhotoAdapter {
	private LayoutInflater mInflater;
	private List<String> photoUrls;
	private View.OnClickListener listener;

	public HorScrollPhotoAdapter(Context context, List<String> photoUrls, View.OnClickListener listener) {
		mInflater = LayoutInflater.from(context);
		this.photoUrls = photoUrls;
		this.listener = listener;
	}

	public int getCount() {
		return photoUrls.size();
	}

	public Object getItem(int position) {
		return photoUrls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the caller decides where the cell goes;
			// PhotoHorScrollView adds it to its strip.
			convertView = mInflater.inflate(R.layout.item_photo, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
		ImageLoader.getInstance().displayImage(photoUrls.get(position), image, MyApplication.getImageOptions());
		// The address is kept as the tag so the shared click listener can tell which photo was
		// tapped.
		image.setTag(photoUrls.get(position));
		image.setOnClickListener(listener);
		return convertView;
	}
}
