/*
 * Dialog with the MyDialog style whose whole content view is supplied by the caller.
 */
package com.ixrazo.gardedor.caseData.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ixrazo.gardedor.R;

/**
 * 内容由调用方给出的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	public static class Builder {
		private final Context context;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View view) {
			contentView = view;
			return this;
		}

		/**
		 * Each call builds a fresh dialog, and the view last given to setContentView on the
		 * builder becomes its content.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(contentView);
			return dialog;
		}
	}
}
