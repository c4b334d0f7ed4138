/*
 * Horizontal row of recording cells taken from a HorScrollRecoderAdapter.
 */
package com.ixrazo.gardedor.caseData.adapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向滚动的一排录音
 */
public class RecoderHorScrollView extends StripScrollView {

	public RecoderHorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initDatas(HorScrollRecoderAdapter adapter) {
		// Old cells are removed first, so calling initDatas again replaces the row instead of
		// appending to it.
		strip.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			show(adapter.getView(i, null, strip));
		}
	}
}
