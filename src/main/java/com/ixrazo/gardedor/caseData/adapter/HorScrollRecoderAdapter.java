/*
 * Adapter-style wrapper over a list of recording URL strings that builds reusable row views for a
 * horizontal list. Count and item come straight from the list, and the id is the position. getView
 * inflates a row only once, points both of its controls at one shared click listener and caches
 * the found controls on the row.
 */
package com.ixrazo.gardedor.caseData.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

import java.util.List;

public class HorScrollRecoderAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> recoderUrls;
	private View.OnClickListener listener;
	public HorScrollRecoderAdapter(Context context,List<String> recoderUrls,View.OnClickListener listener){
		super();
		mContext=context;
		mInflater=LayoutInflater.from(context);
		this.recoderUrls=recoderUrls;
		this.listener=listener;
	}
	private class Viewholder{
		private Button recoders;
		private TextView recodreTime;
		
	}
	
	public int getCount() {
		
		return recoderUrls.size();
	}

	
	public Object getItem(int position) {
		
		return recoderUrls.get(position);
	}

	
	/**
	 * The id is just the position, so it changes for every later row when an entry is inserted or
	 * removed.
	 */
	public long getItemId(int position) {
		
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		// A null convertView means there is no recycled row, so inflation and listener wiring
		// happen only here; a recycled row keeps its listeners and gets its holder back from the
		// tag.
		if(convertView==null){
			holder=new Viewholder();
			convertView=mInflater.inflate(R.layout.item_record, null);
			holder.recoders=(Button) convertView.findViewById(R.id.item_record_img);
			holder.recoders.setOnClickListener(listener);
			
			holder.recodreTime=(TextView) convertView.findViewById(R.id.item_record_text);
			holder.recodreTime.setOnClickListener(listener);
			
			convertView.setTag(holder);
		}else{
			holder=(Viewholder) convertView.getTag();
		}
		return convertView;
	}
}
