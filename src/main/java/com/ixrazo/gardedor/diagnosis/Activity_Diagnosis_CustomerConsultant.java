/*
 * Displays a web page inside the app: the intent's url extra is loaded into a WebView with
 * JavaScript on, and a title extra of mzsm swaps in a fixed heading. The back image just finishes
 * the activity.
 */
package com.ixrazo.gardedor.diagnosis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

/**
 * 网页说明页：地址在 extra url 里；title 为 mzsm 时标题是免责声明
 */
public class Activity_Diagnosis_CustomerConsultant extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnosis_customerconsultant);
		ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
		back.setImageResource(R.drawable.back_05);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if ("mzsm".equals(getIntent().getStringExtra("title"))) {
			((TextView) findViewById(R.id.title_bar_middle)).setText("免责声明");
		}
		WebView webView = (WebView) findViewById(R.id.web_view_customer_consultant);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of handing them to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
