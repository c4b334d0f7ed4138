// Stand-in for the Weibo SDK's title bar view.
package com.sina.weibo.sdk.component.view;

import android.content.Context;
import android.widget.TextView;

public class TitleBar extends TextView {
	public TitleBar(Context context) {
		super(context);
	}

	public void setTitleBarText(String text) {
		setText(text);
	}
}
