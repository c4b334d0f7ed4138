/*
 * Shows a fixed order-tracking screen whose title-bar back button just finishes the activity.
 */
package com.ixrazo.gardedor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

public class OrderMsgListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// The layout is set first so initTitle can find the title bar views in it.
		setContentView(R.layout.activity_order_msg_list);
		initTitle();
	}

	
	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_bar_middle);
		title.setText("订单追踪");
	}
}
