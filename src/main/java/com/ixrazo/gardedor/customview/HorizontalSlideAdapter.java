/*
 * Rows of default visit persons, each with a name and ID number, plus a delete button that the
 * swipe list view reveals. Tapping delete asks the server to remove that person; on success the
 * row leaves the shared list and, once the list is empty, the whole person section is hidden.
 */
package com.ixrazo.gardedor.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.PersonBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 默认就诊人一行：姓名和身份证号；左滑露出的删除按钮取消该默认就诊人，并收起就诊人一栏
 */
public class HorizontalSlideAdapter extends BaseAdapter {
	private final Context context;
	private final List<PersonBean> personList;
	private final String uid;
	private final RelativeLayout personLayout;

	private void onDeleted(int position, String json) {
		try {
			JSONObject object = new JSONObject(json);
			// ret "0" counts as success; any other value shows the server's msg and keeps the row.
			if ("0".equals(object.optString("ret"))) {
				personList.remove(position);
				notifyDataSetChanged();
				// personLayout is hidden only when the last person is gone.
				if (personList.isEmpty()) {
					personLayout.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(context, object.optString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public HorizontalSlideAdapter(Context context, List<PersonBean> personList, String uid,
			RelativeLayout personLayout) {
		this.context = context;
		this.personList = personList;
		this.uid = uid;
		this.personLayout = personLayout;
	}

	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_horizontal_slide_listview, parent, false);
		}
		final PersonBean person = personList.get(position);
		((TextView) v.findViewById(R.id.item_text)).setText(person.user_name);
		((TextView) v.findViewById(R.id.item_text_id)).setText(person.identity_card);
		View delete = v.findViewById(R.id.item_delete);
		// Hidden on every bind, so a recycled row doesn't show a delete button revealed for
		// another person.
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the person's family_id with type "3", using 1 as the ok code and 2 as the
				// failure code.
				Diagnosis_Biz.deletePerson(context, person.family_id, "3", 1, 2, uid,
						new Handler() {
							public void handleMessage(Message msg) {
								// The index is looked up at reply time from the bound person
								// because rows may have shifted since the tap; a person already
								// removed gives -1 and is skipped.
								int index = personList.indexOf(person);
								if (msg.what == 1 && index >= 0) {
									onDeleted(index, msg.getData().getString("ok"));
								}
							}
						});
			}
		});
		return v;
	}
}
