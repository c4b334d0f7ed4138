/*
 * A themed progress dialog that shows one message, kept as a single static instance: show() first
 * dismisses and clears any earlier dialog through stop(), then builds and shows a new one.
 */
package com.my;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ixrazo.gardedor.R;

public class MyProgressDialog extends Dialog {
	public static MyProgressDialog dialog = null;
	Context context;
	TextView loadInfo;
	String message;
	
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyProgressDialog(Context context,String message) {
		super(context, R.style.MyDialog);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progressdialog);
		loadInfo = (TextView) findViewById(R.id.loadinfo);
		loadInfo.setText(message);
	}

	/**
	 * 为了保证只有一个是开启的，所以不会多个去叠加内存和资源
	 */
	public static MyProgressDialog show(Context context, String message,
			boolean isBack,boolean isCancel) {
		stop();
		// This check always passes here, because stop() has just set dialog to null, so each call
		// creates a fresh dialog for the given context.
		if (null == dialog) { // 当显示的对象是空的时候才去初始化
			dialog = new MyProgressDialog(context, message);
		}
		dialog.setCanceledOnTouchOutside(isCancel);
		dialog.setCancelable(isBack); // 是否可以按“返回键”消失
		dialog.show();
		return dialog;
	}
	
	
	/**
	 * 停止旋转框
	 */
	public static void stop() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Clearing the field makes the next show() build a new dialog rather than reuse a
			// dismissed one.
			dialog = null;
		}
	}
}
