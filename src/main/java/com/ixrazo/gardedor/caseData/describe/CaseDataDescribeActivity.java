/*
 * Screen for a case description that has a fixed title and a back control leading to the case data
 * screen. onCreate sets the layout, sets the title, blanks the description text and then reads the
 * "postion" string extra into num.
 */
package com.ixrazo.gardedor.caseData.describe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.caseData.CaseDataActivity;
import com.ixrazo.gardedor.caseData.CaseDataListInfoItem;

import java.util.List;

public class CaseDataDescribeActivity extends Activity implements View.OnClickListener {
	private TextView leftBack;
	private TextView title;
	private TextView decs;
	private List<String> videoUrl;
	private List<String> recoderUrl;
	private String num;
	private String AllUrl;
	private CaseDataListInfoItem item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_data_detail_describe);
		initView();
		// The extra key is spelled "postion", so a caller must use that exact key; if the extra is
		// missing, num is null.
		num=getIntent().getStringExtra("postion");
	}
	private void initView() {
		leftBack=(TextView) findViewById(R.id.left_button);
		title=(TextView) findViewById(R.id.title);
		title.setText("咨询医生");
		decs=(TextView) findViewById(R.id.case_data_detail_1_text);
		decs.setText("");
		leftBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Back starts a new CaseDataActivity and does not call finish, so this screen is not
		// closed by this method.
		case R.id.left_button:;
			Intent intent=new Intent(this, CaseDataActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
}
