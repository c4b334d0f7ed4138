/*
 * Shows all reviews of one doctor. onCreate fills the header from intent extras, binds an empty
 * review list to the ListView and requests the doctor's reviews; the handler then parses the reply
 * into that same list and refreshes the adapter. The list and adapter are shared between onCreate
 * and the handler, and the adapter is created before the request goes out.
 */
package com.ixrazo.gardedor.consultdoctor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.biz.BaseBiz;
import com.ixrazo.gardedor.biz.VolleyMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生的全部评价：上方是医生信息（来自打开本页的 extra），下面是评价列表
 */
public class Activity_ConsultDoctor_EvaluationDetails extends Activity {
	/**
	 * Backing data of the adapter; each map holds the four review fields keyed by their JSON
	 * names.
	 */
	private final List<Map<String, String>> evaluation = new ArrayList<Map<String, String>>();
	private ConsultDoctorDetailsSimpleAdapter adapter;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only code 1, the ok code passed with the request, is handled; failure code 2 is
			// ignored.
			if (msg.what != 1) {
				return;
			}
			try {
				// The reply text sits under the bundle key "ok"; a missing data array leaves the
				// list empty.
				JSONObject object = new JSONObject(msg.getData().getString("ok"));
				JSONArray array = object.optJSONArray("data");
				// Cleared before refilling, so a repeated reply doesn't duplicate rows.
				evaluation.clear();
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject review = array.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					for (String key : new String[] { "review_content", "review_rate", "name", "c_on" }) {
						// optString gives an empty string for a missing key, so every row has all
						// four entries.
						row.put(key, review.optString(key));
					}
					evaluation.add(row);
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
		setContentView(R.layout.activity_consultdoctor_evaluationdetails);
		((TextView) findViewById(R.id.title)).setText("全部评价");
		findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The opening intent must carry extras, since they are read below without a null check.
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.user_name)).setText(extras.getString("user_name_str"));
		((TextView) findViewById(R.id.job_name)).setText(extras.getString("job_name_str"));
		((TextView) findViewById(R.id.hospital_name)).setText(extras.getString("hospital_name_str"));
		((TextView) findViewById(R.id.doctor_year_text)).setText(extras.getString("doctor_year_str"));
		((TextView) findViewById(R.id.summary)).setText(extras.getString("summary_str"));
		new AQuery(this).id(R.id.avatar_file).image(extras.getString("avatar_file_str"));
		// from and to pair by index: review_content fills the user_name view, while review_rate,
		// name and c_on fill views of the same names.
		adapter = new ConsultDoctorDetailsSimpleAdapter(this, evaluation, R.layout.item_consultdoctor_details_evaluation,
				new String[] { "review_content", "review_rate", "name", "c_on" },
				new int[] { R.id.user_name, R.id.review_rate, R.id.name, R.id.c_on });
		((ListView) findViewById(R.id.evaluation)).setAdapter(adapter);
		// User id saved under hx_info, or an empty string if none is stored.
		String uid = getSharedPreferences("hx_info", MODE_PRIVATE).getString("uid", "");
		BaseBiz.submitApplications_get(this, VolleyMessage.DOCTOR_EVALUATION, new String[] { "doctor_uid" },
				new String[] { extras.getString("doctor_uid") }, 1, 2, uid, handler);
	}
}
