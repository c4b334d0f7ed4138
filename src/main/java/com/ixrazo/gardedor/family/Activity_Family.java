/*
 * Lists the user's family members from the server and lets the user pick, add or edit one.
 * onResume asks Family_Biz for the list every time the screen shows, so returning from the
 * add/edit screen refreshes it. The reply arrives on handler, which replaces the shared family
 * list and refreshes the adapter. Tapping a row hands that member back to the caller with result
 * code 2 and finishes. The add button, and the edit button on each row, open Activity_Family_Add.
 */
package com.ixrazo.gardedor.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrazo.gardedor.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 家人列表：点一位家人把他带回给打开本页的页面（结果码 2）；可添加、编辑家人
 */
public class Activity_Family extends Activity {
	/**
	 * Backing list for the adapter. Only the handler and the UI callbacks touch it, and all of
	 * them run on the main thread.
	 */
	private final List<JSONObject> family = new ArrayList<JSONObject>();
	private String uid;
	private BaseAdapter adapter;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the success code is handled. Any other message, including the failure code
			// passed in onResume, is ignored without notice.
			if (msg.what != Family_Message.FAMILY_OK) {
				return;
			}
			try {
				JSONObject object = new JSONObject(msg.getData().getString("ok"));
				// A ret other than "0" means the server refused; its msg is shown and the current
				// list is kept.
				if (!"0".equals(object.optString("ret"))) {
					Toast.makeText(Activity_Family.this, object.optString("msg"), Toast.LENGTH_LONG).show();
					return;
				}
				JSONArray array = object.getJSONArray("data");
				// Cleared only after the data array has been read, so a reply without one leaves
				// the old list in place.
				family.clear();
				for (int i = 0; i < array.length(); i++) {
					family.add(array.getJSONObject(i));
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_family);
		// Empty string when no uid has been stored; it is sent to the server as it is.
		uid = getSharedPreferences("hx_info", MODE_PRIVATE).getString("uid", "");
		((TextView) findViewById(R.id.title)).setText("家人");
		findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit(null);
			}
		});
		ListView list = (ListView) findViewById(R.id.family);
		adapter = new BaseAdapter() {
			public int getCount() {
				return family.size();
			}

			public Object getItem(int position) {
				return family.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View v, ViewGroup parent) {
				if (v == null) {
					v = LayoutInflater.from(Activity_Family.this).inflate(R.layout.item_family, parent, false);
				}
				final JSONObject member = family.get(position);
				((TextView) v.findViewById(R.id.relationship)).setText(member.optString("relationship"));
				((TextView) v.findViewById(R.id.name)).setText(member.optString("user_name"));
				// Set on every bind, since a reused row must edit the member it now shows, not the
				// one it was created for.
				v.findViewById(R.id.activity_add_person_edit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						edit(member);
					}
				});
				return v;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject member = family.get(position);
				Intent chosen = new Intent();
				chosen.putExtra("icon", member.optString("icon"));
				chosen.putExtra("relationship", member.optString("relationship"));
				chosen.putExtra("sex", member.optString("sex"));
				chosen.putExtra("age", member.optString("age"));
				chosen.putExtra("fid", member.optString("fid"));
				// The member's fid is sent under both fid and peopleid, so callers that read
				// either name get it.
				chosen.putExtra("peopleid", member.optString("fid"));
				setResult(2, chosen);
				finish();
			}
		});
	}

	/** 添加（member 为 null）或编辑一位家人 */
	private void edit(JSONObject member) {
		Intent intent = new Intent(this, Activity_Family_Add.class);
		// A null member means add mode, which sends an empty id and fixed defaults for the other
		// fields. Otherwise each extra is the member's field read with optString, which yields an
		// empty string when the field is absent.
		boolean add = member == null;
		intent.putExtra("operator", add ? "add" : "edit");
		intent.putExtra("title", add ? "添加家人" : "编辑家人");
		intent.putExtra("id", add ? "" : member.optString("fid"));
		intent.putExtra("name", add ? "null" : member.optString("user_name"));
		intent.putExtra("relationship", add ? "" : member.optString("relationship"));
		intent.putExtra("identity_card", add ? "" : member.optString("identity_card"));
		intent.putExtra("mobile", add ? "" : member.optString("mobile"));
		intent.putExtra("age", add ? "0" : member.optString("age"));
		intent.putExtra("sex", add ? "1" : member.optString("sex"));
		// Started without asking for a result: the list is reloaded by onResume when this screen
		// comes back.
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Family_Biz.family(this, Family_Message.FAMILY_OK, Family_Message.FAMILY_NO, uid, handler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
