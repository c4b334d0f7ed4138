/*
 * Shows a full-screen popup with two lists: the first holds fdata, and the second shows the ssdata
 * group at the same index as the picked first row. Tapping a first-list row swaps the second list
 * to that group and marks the row through SpinnerSimpleAdapter.setbg. Tapping a second-list row
 * closes the popup and reports that row. sdata links these steps as the group currently shown. It
 * starts as group 0, so ssdata must hold at least one group when the constructor runs.
 */
package com.my.popwindow;

import android.content.Context;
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
 * Popup window with two linked lists; picking an item in the first list
 * fills the second one.
 */
public class SpinnerTwoPopWindow extends PopupWindow implements AdapterView.OnItemClickListener{
	private Context mContext;
	private ListView first;
	private ListView second;
	private SpinnerSimpleAdapter fAdapter;
	private SimpleAdapter sAdapter;
	private List<Map<String, String>> fdata;
	private List<List<Map<String,String>>> ssdata;
	private List<Map<String, String>> sdata;
	private IOnItemSelectListener mItemSelectListener;
	private String type;
	public SpinnerTwoPopWindow(Context context,List<Map<String, String>> fdata,
			List<List<Map<String, String>>> ssdata,String type){
		this.type = type;
		mContext = context;
		this.fdata=fdata;
		this.ssdata = ssdata;
		init();
	}
	
	
	
	private void init() {
		View view=LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Focusable, so the popup takes input while shown, and the back key can dismiss it.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);

		sdata = ssdata.get(0);

		first=(ListView) view.findViewById(R.id.first);
		second=(ListView) view.findViewById(R.id.second);

		fAdapter =new SpinnerSimpleAdapter(mContext, fdata, R.layout.item_popwindow, new String[] { "name" }, new int[] { R.id.name });
		sAdapter =new SimpleAdapter(mContext, sdata, R.layout.item_popwindow, new String[] { "name" }, new int[] { R.id.name });
		first.setAdapter(fAdapter);
		second.setAdapter(sAdapter);
		
		first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// ssdata needs one group per fdata row, since picking row 4 with only 3 groups
				// throws. A new adapter replaces the old one instead of updating it.
				sdata = ssdata.get(pos);
				fAdapter.setbg(pos);
				sAdapter =new SimpleAdapter(mContext, sdata, R.layout.item_popwindow, new String[] { "name" }, new int[] { R.id.name });
		        second.setAdapter(sAdapter);
			}
		});
		
		second.setOnItemClickListener(this);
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
			// pos indexes sdata, the group now shown, not fdata; for example, row 0 after picking
			// category 2 is the first entry of ssdata group 2.
			mItemSelectListener.onItemClick(pos, sdata.get(pos).get("id"), sdata.get(pos).get("name"),type);
		}
	}
}
