// Stand-in for the WeChat SDK: a shared message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public Bitmap thumb;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * WeChat's SDK compresses the bitmap into thumbData bytes; this stub keeps the Bitmap itself.
	 */
	public void setThumbImage(Bitmap bitmap) {
		thumb = bitmap;
	}
}
