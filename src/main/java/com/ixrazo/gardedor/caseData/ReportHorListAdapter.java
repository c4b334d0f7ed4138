/*
 * ListView adapter for case-data report rows, built like InfoHorListAdapter. Text comes from
 * CaseDataListReportItem entries, and the photo, recording and video strips come from the map at
 * the same position, keyed adpP, adpR and adpV. It inflates each row with the same
 * item_case_data_info_list_ view ids, caches them in a ViewHolder tag, and refills the text and
 * strips on every getView call.
 */
package com.ixrazo.gardedor.caseData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.caseData.adapter.HorScrollPhotoAdapter;
import com.ixrazo.gardedor.caseData.adapter.HorScrollRecoderAdapter;
import com.ixrazo.gardedor.caseData.adapter.HorScrollVideoAdapter;
import com.ixrazo.gardedor.caseData.adapter.PhotoHorScrollView;
import com.ixrazo.gardedor.caseData.adapter.RecoderHorScrollView;
import com.ixrazo.gardedor.caseData.adapter.VideoHorScrollView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ReportHorListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<CaseDataListReportItem> listItems;
	private List<HorScrollPhotoAdapter> adpP;
	private List<HorScrollRecoderAdapter> adpR;
	private List<HorScrollVideoAdapter> adpV;
	private List<HashMap<String,Object>> adpAll;
	private int layout;
	private int num;

	/**
	 * This constructor sets only the adapter lists and layout; listItems and adpAll, read by
	 * getCount and getView, are left unset.
	 */
	public ReportHorListAdapter(Context context,int num, int layout,
			List<HorScrollPhotoAdapter> apdP, List<HorScrollRecoderAdapter> apdR,
			List<HorScrollVideoAdapter> apdV) {
		this.layout = layout;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.adpP = apdP;
		this.adpR = apdR;
		this.adpV = apdV;
		this.num=num;
	}

	/**
	 * listItems supplies the row count, and adpList is indexed by the same positions, so it needs
	 * at least listItems.size() entries.
	 */
	public ReportHorListAdapter(Context context,int num, int layout,
			List<CaseDataListReportItem> listItems,
			List<HashMap<String, Object>> adpList) {
		this.layout = layout;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listItems = listItems;
		this.adpAll = adpList;
		this.num=num;

	}

	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns the CaseDataListReportItem for the row, typed as Object.
	 */
	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// If the given layout lacks one of these view ids, that holder field stays null, and
			// the setText or clear calls below then throw.
			convertView = inflater.inflate(layout, null);
			holder.reportListItemDiaTime = (TextView) convertView
					.findViewById(R.id.item_case_data_info_list_time);
			holder.reportListItemDiaDese = (TextView) convertView
					.findViewById(R.id.item_case_data_info_list_info);
			holder.reportListDataTitle=(TextView) convertView
					.findViewById(R.id.item_case_data_info_list_visit);
			holder.photoLayout = (PhotoHorScrollView) convertView
					.findViewById(R.id.item_case_data_info_list_photo_scrollview);
			holder.recoderLayout = (RecoderHorScrollView) convertView
					.findViewById(R.id.item_case_data_info_list_recoder_scrollview);
			holder.videoLayout = (VideoHorScrollView) convertView
					.findViewById(R.id.item_case_data_info_list_video_scrollview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CaseDataListReportItem list=listItems.get(position);
		holder.reportListItemDiaTime.setText(list.getDiagnosisTime());
		holder.reportListItemDiaDese.setText(list.getDiseaseDesc());
		
		// The strips are emptied first, so a recycled row shows only this row's attachments. Each
		// value must match its adapter type, or the cast fails.
		holder.photoLayout.clear();
		holder.recoderLayout.clear();
		holder.videoLayout.clear();
		// Keys other than adpP, adpR and adpV are skipped, and an absent key leaves its strip
		// empty. For example, {adpR: recorder, adpV: videos} fills two strips and leaves the photo
		// strip empty. A null map throws on keySet().
		HashMap<String, Object> hashMap = adpAll.get(position);
		Set<String> key = hashMap.keySet();
		Iterator<String> it = key.iterator();
		while (it.hasNext()) {
			String str = it.next();
			if (str.equals("adpP")) {
				holder.photoLayout.initDatas((HorScrollPhotoAdapter) (hashMap
						.get(str)));
			}
			if (str.equals("adpR")) {
				holder.recoderLayout.initDatas((HorScrollRecoderAdapter) (hashMap
						.get(str)));
			}
			if (str.equals("adpV")) {
				holder.videoLayout.initDatas((HorScrollVideoAdapter) (hashMap
						.get(str)));
			}
		}
		return convertView;
	}

	/**
	 * Holds the looked-up row views; each holder is created once per inflated row and read back
	 * through getTag.
	 */
	private class ViewHolder {
		private TextView reportListItemDiaTime;
		private TextView reportListItemDiaDese;
		private TextView reportListDataTitle;
		PhotoHorScrollView photoLayout;
		RecoderHorScrollView recoderLayout;
		VideoHorScrollView videoLayout;
	}
}
