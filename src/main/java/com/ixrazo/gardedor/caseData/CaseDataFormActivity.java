/*
 * Shows the case-data detail form layout under a fixed title and wires only the back button, which
 * opens CaseDataActivity.
 */
package com.ixrazo.gardedor.caseData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

public class CaseDataFormActivity extends Activity implements View.OnClickListener{
	private TextView leftBack, title;
	private TextView describeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_data_detail_form);
		// initView must run after setContentView, because its findViewById lookups need the
		// inflated layout.
		initView();
	}
	
	private void initView(){
		this.leftBack = (TextView)this.findViewById(R.id.left_button);
		this.title =(TextView) this.findViewById(R.id.title);
		this.title.setText("咨询医生");
		leftBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			// An explicit Intent starts CaseDataActivity, and finish() is not called on this
			// screen.
			Intent back = new Intent(this, CaseDataActivity.class);
			startActivity(back);
			break;
		default:
			break;
		}
	}

}
