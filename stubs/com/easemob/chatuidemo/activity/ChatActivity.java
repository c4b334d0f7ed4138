// Stand-in for the Easemob UI kit's chat screen: no chat server can be reached, so it only shows
// whom the chat would be with (extras toChatUsername and user_name).
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(getIntent().getStringExtra("user_name") + " (" + getIntent().getStringExtra("toChatUsername") + ")");
		setContentView(view);
	}
}
