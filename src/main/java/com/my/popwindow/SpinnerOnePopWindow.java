/*
 * Shows a full-width popup holding one list of entries and reports a tapped row to a listener. The
 * constructor inflates the layout and wires the list at once, so the data must be ready before
 * construction. setItemListener can be called at any time before a tap. A tap closes the popup
 * first, then passes the row position, the row's id and name values and the type given at
 * construction.
 */
package com.my.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.ixrazo.gardedor.R;

import java.util.List;
import java.util.Map;

/**
 * Popup window showing a single selectable list.
 */
public class SpinnerOnePopWindow extends PopupWindow implements AdapterView.OnItemClickListener{
	private Context mContext;
	private ListView first;
	private ListView second;
	private SimpleAdapter fAdapter;
	private List<Map<String,String>> fdata;
	private IOnItemSelectListener mItemSelectListener;
	private String type;

	
	public SpinnerOnePopWindow(Context context,List<Map<String,String>> data,
			String type){
		this.type=type;
		mContext=context;
		
		this.fdata=data;
		init();
	}
	
	
	
	private void init() {
		View view=LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a transparent background and outside touches enabled, a tap outside the popup
		// dismisses it.
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
        
		first=(ListView) view.findViewById(R.id.first);
		first.setFocusable(true);		
		fAdapter =new SpinnerSimpleAdapter(mContext, fdata, R.layout.item_popwindow, new String[] { "name" }, new int[] { R.id.name });
		first.setAdapter(fAdapter);
		
		first.setOnItemClickListener(this);
		
		// A tap on the layout outside the list rows also dismisses the popup.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				dismiss();
			}
		});
	}
	
	public void setItemListener(IOnItemSelectListener mItemSelectListener)
	{
		this.mItemSelectListener = mItemSelectListener;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		dismiss();
		if (mItemSelectListener != null)
		{
			// Each row map needs id and name keys; a missing key passes null.
			mItemSelectListener.onItemClick(pos, fdata.get(pos).get("id"), fdata.get(pos).get("name"),type);
		}
	}
}
