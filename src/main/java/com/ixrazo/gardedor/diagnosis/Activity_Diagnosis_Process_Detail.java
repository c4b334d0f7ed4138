/*
 * Shows the diagnosis-process screen: onCreate inflates the layout, sets the title to the
 * diagnosis_process string and turns the left title-bar view into a back button whose click
 * finishes the activity.
 */
package com.ixrazo.gardedor.diagnosis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

public class Activity_Diagnosis_Process_Detail extends Activity implements View.OnClickListener{
	private TextView left_button,//标题栏左按钮
					 title;//标题
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_process_detail);

		title = (TextView)findViewById(R.id.title);
		left_button = (TextView)findViewById(R.id.left_button);
		title.setText(R.string.diagnosis_process);
		left_button.setBackgroundResource(R.drawable.title_back);
		left_button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the left button is registered with this listener; any other id falls through the
		// switch and does nothing.
		switch(v.getId()){
		case R.id.left_button:
			finish();
			break;
		}
	}
}
