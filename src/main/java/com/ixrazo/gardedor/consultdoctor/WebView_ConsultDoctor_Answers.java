/*
 * Web page screen titled by title(), with a back button that finishes it and a WebView loading the
 * url extra; subclasses change only the title.
 */
package com.ixrazo.gardedor.consultdoctor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

/**
 * 医生的回答：网页地址在 extra url 里
 */
public class WebView_ConsultDoctor_Answers extends Activity {

	/** 页面标题 */
	protected String title() {
		// Overridden by WebView_ConsultDoctor_Publish to change the heading.
		return "医生的回答";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_consultdoctor);
		((TextView) findViewById(R.id.title)).setText(title());
		findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		// JavaScript stays at the WebView default, which is off; the plain client keeps navigation
		// inside the view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
