/*
 * Lists RelationPersonBean entries as rows with a name, an identity card number, an edit icon and
 * a checkbox. Checking a box sends Diagnosis_Biz.setDefaultPerson for that person with the Handler
 * hand. A successful reply puts the chosen person in the hosting activity's result, with a result
 * code picked from tag, and finishes that activity. The edit icon opens
 * AddUpdatePersonInfoActivity for that person, and both paths cast the context to Activity, so it
 * must be one.
 */
package com.ixrazo.gardedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.AddUpdatePersonInfoActivity;
import com.ixrazo.gardedor.activity.AllTypeOrderRegisterActivity;
import com.ixrazo.gardedor.activity.OrderDoctorAddpersonActivity;
import com.ixrazo.gardedor.activity.OrderServiceActivity;
import com.ixrazo.gardedor.bean.RelationPersonBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationPersonAdapter extends BaseAdapter {
	Context context;
	List<RelationPersonBean> list = new ArrayList<RelationPersonBean>();
	String uid;
	/**
	 * Row index shown checked, set through selectPosition; -1 means no row is selected.
	 */
	int selectPosition = -1;
	/**
	 * Holds the position of the last bound row whose is_default is "1".
	 */
	int defaultIndex = -1;
	String tag = "";
	/**
	 * The person whose checkbox was last checked; analysisData returns it as the ORDER_PERSON
	 * extra.
	 */
	RelationPersonBean mRelationPersonBean;
	String activity_tag = "";

	public RelationPersonAdapter(List<RelationPersonBean> list, Context context, String uid, String tag, String activity_tag) {
		this.list = list;
		this.context = context;
		this.uid = uid;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the success code 33 given to setDefaultPerson is handled; the failure code 34 falls to
	 * default and nothing happens.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 33:
				Log.d("TAG", "default:=:" + msg.getData().getString("ok"));
				analysisData(msg.getData().getString("ok"));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * For ret "0", tag chooses the result code: "11" gives 111, "22" gives 222, "33" gives 333,
	 * and any other value, including the empty default, gives 444. The intent is passed to
	 * setResult only as result data, and the activity then finishes. The progress dialog is
	 * stopped after either ret outcome.
	 */
	protected void analysisData(String ok) {
		try {
			JSONObject obj = new JSONObject(ok);
			if ("0".equals(obj.optString("ret"))) {
				Toast.makeText(context, "添加就诊人成功!", Toast.LENGTH_LONG).show();
				Log.d("TAG", "tag:=:" + tag);
				Log.d("TAG", "tagPerson:=:" + mRelationPersonBean);
				// 医生签约
				if ("11".equals(tag)) {
					Intent it = new Intent(context, OrderDoctorAddpersonActivity.class);
					it.putExtra("ORDER_PERSON", mRelationPersonBean);
					((Activity) context).setResult(111, it);
				} else if ("22".equals(tag)) {
					// 小助手
					Intent it = new Intent(context, OrderServiceActivity.class);
					it.putExtra("ORDER_PERSON", mRelationPersonBean);
					((Activity) context).setResult(222, it);
				} else if ("33".equals(tag)) {
					// 医生咨询
					Intent it = new Intent(context, OrderDoctorAddpersonActivity.class);
					it.putExtra("ORDER_PERSON", mRelationPersonBean);
					((Activity) context).setResult(333, it);
				} else {
					// 所有的预约和挂号
					Intent it = new Intent(context, AllTypeOrderRegisterActivity.class);
					it.putExtra("ORDER_PERSON", mRelationPersonBean);
					((Activity) context).setResult(444, it);
				}
				((Activity) context).finish();
			} else {
				Toast.makeText(context, "添加就诊人失败!", Toast.LENGTH_LONG).show();
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h;
		if (null == convertView) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_add_person_item, null);
			h.cb = (CheckBox) convertView.findViewById(R.id.activity_add_person_bton);
			h.name = (TextView) convertView.findViewById(R.id.activity_add_person_name);
			h.ID = (TextView) convertView.findViewById(R.id.activity_add_person_ID);
			h.edit = (ImageView) convertView.findViewById(R.id.activity_add_person_edit);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		final RelationPersonBean rpb = list.get(position);
		h.name.setText(rpb.user_name);
		h.ID.setText(rpb.identity_card);
		h.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(context, AddUpdatePersonInfoActivity.class);
				it.putExtra("ADD_UPDATE", "2"); // 2:更新
				it.putExtra("PERSON", rpb);
				it.putExtra("activityID", "");
				((Activity) context).startActivity(it);
			}
		});
		// A row is checked when it is the selected position or its is_default is "1", so the
		// default person stays checked even while another position is selected.
		if (position == selectPosition) {
			h.cb.setChecked(true);
		} else {
			h.cb.setChecked(false);
		}
		if ("1".equals(rpb.is_default)) {
			defaultIndex = position;
			h.cb.setChecked(true);
		}
		final Holder holder = h;
		h.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.cb.isChecked()) {
					// Only a click that leaves the box checked sends the request. For any bound
					// position the modulo leaves the index unchanged, e.g. position 2 of 3 rows
					// stays 2.
					Diagnosis_Biz.setDefaultPerson(context, list.get(position % list.size()).fid, 33, 34, uid, hand);
					mRelationPersonBean = list.get(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Takes effect the next time rows are bound by getView.
	 */
	public void selectPosition(int index) {
		selectPosition = index;
	}

	/**
	 * Caches a row's views in the convertView tag so recycled rows skip findViewById.
	 */
	class Holder {
		CheckBox cb;
		TextView name;
		TextView ID;
		ImageView edit;
	}
}
