// Stand-in for the Easemob UI kit's base helper: the one helper of the app and its notifier.
package com.easemob.applib.controller;

import com.easemob.chat.EMMessage;

public class HXSDKHelper {
	public static class Notifier {
		/** No message reaches this device, so there is nothing to show. */
		public void onNewMsg(EMMessage message) {
		}
	}

	private static HXSDKHelper instance;
	private final Notifier notifier = new Notifier();

	protected HXSDKHelper() {
		instance = this;
	}

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public Notifier getNotifier() {
		return notifier;
	}
}
