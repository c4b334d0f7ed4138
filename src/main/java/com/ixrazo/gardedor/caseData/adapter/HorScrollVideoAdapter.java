/*
 * Adapter-style wrapper over a list of video URL strings that produces row views each holding one
 * VideoView. Count and item are taken from the list, with the position as the id, and getView
 * inflates a row only when no recycled view is passed in.
 */
package com.ixrazo.gardedor.caseData.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ixrazo.gardedor.R;

import java.util.List;

public class HorScrollVideoAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> videoUrls;
	private View.OnClickListener listener;
	public HorScrollVideoAdapter(Context context,List<String> videoUrls,View.OnClickListener listener){
		super();
		mContext=context;
		mInflater=LayoutInflater.from(context);
		this.videoUrls=videoUrls;
		this.listener=listener;
	}
	private class Viewholder{
		private VideoView video;
		
	}
	
	public int getCount() {
		
		return videoUrls.size();
	}

	
	public Object getItem(int position) {
		
		return videoUrls.get(position);
	}

	
	public long getItemId(int position) {
		
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		// The click listener is set once, when the row is inflated; a recycled row keeps that
		// listener and returns its holder from the tag.
		if(convertView==null){
			holder=new Viewholder();
			convertView=mInflater.inflate(R.layout.item_video, null);
			holder.video=(VideoView) convertView.findViewById(R.id.item_video);
			holder.video.setOnClickListener(listener);
			convertView.setTag(holder);
		}else{
			holder=(Viewholder) convertView.getTag();
		}
		return convertView;
	}
}
