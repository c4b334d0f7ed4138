/*
 * ListView adapter for case-data information rows: each row shows a listItems entry's time and
 * description plus horizontal photo, recording and video strips. The strips come from a parallel
 * list of maps, where the map at the same position may hold strip adapters under the keys adpP,
 * adpR and adpV. getView reuses recycled rows through a ViewHolder stored as the view's tag, then
 * resets and refills every strip for the current position.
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

/*
 * 自定义适配器类，以适配病列信息里的item模板
 * 继承自BaseAdapter
 * */
public class InfoHorListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<CaseDataListInfoItem> listItems;
	private List<HorScrollPhotoAdapter> adpP;
	private List<HorScrollRecoderAdapter> adpR;
	private List<HorScrollVideoAdapter> adpV;
	private List<HashMap<String,Object>> adpAll;
	private int layout;
	private int num;

	/**
	 * This constructor stores only the three adapter lists; listItems and adpAll, which getCount,
	 * getItem and getView read, remain unset.
	 */
	public InfoHorListAdapter(Context context,int num, int layout,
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
	 * adpList must be index-aligned with listItems and have at least as many entries, since
	 * getView fetches adpAll.get(position) for every position counted from listItems.
	 */
	public InfoHorListAdapter(Context context,int num, int layout,
			List<CaseDataListInfoItem> listItems,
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

	public Object getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * Row ids are plain positions, so an id no longer follows its item when listItems changes
	 * order.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent, so the row root's layout_ attributes get no
			// LayoutParams from the ListView.
			convertView = inflater.inflate(layout, null);
			holder.infoListItemDiaTime = (TextView) convertView
					.findViewById(R.id.item_case_data_info_list_time);
			holder.infoListItemDiaDese = (TextView) convertView
					.findViewById(R.id.item_case_data_info_list_info);
			holder.infoListDataTitle=(TextView) convertView
					.findViewById(R.id.item_case_data_info_list_visit);
			holder.photoLayout = (PhotoHorScrollView) convertView
					.findViewById(R.id.item_case_data_info_list_photo_scrollview);
			holder.recoderLayout = (RecoderHorScrollView) convertView
					.findViewById(R.id.item_case_data_info_list_recoder_scrollview);
			holder.videoLayout = (VideoHorScrollView) convertView
					.findViewById(R.id.item_case_data_info_list_video_scrollview);
			// The else branch reads this tagged holder back when ListView hands in a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CaseDataListInfoItem list=listItems.get(position);
		holder.infoListItemDiaTime.setText(list.getDiagnosisTime());
		holder.infoListItemDiaDese.setText(list.getDiseaseDesc());
				
		// The strips are emptied first, so a recycled row shows only this row's attachments. Keys
		// present in this row's map fill their strips, and other keys are ignored. Each value must
		// be the matching adapter type, or the cast throws ClassCastException.
		holder.photoLayout.clear();
		holder.recoderLayout.clear();
		holder.videoLayout.clear();
		// The map must not be null. HashMap key order is unspecified, but each key fills only its
		// own strip, so the order does not matter. For example, {adpP: photos} leaves the recorder
		// and video strips empty after the clear above.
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

	private class ViewHolder {
		private TextView infoListItemDiaTime;
		private TextView infoListItemDiaDese;
		private TextView infoListDataTitle;
		PhotoHorScrollView photoLayout;
		RecoderHorScrollView recoderLayout;
		VideoHorScrollView videoLayout;
	}
}
