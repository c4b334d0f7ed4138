// Stand-in for the Easemob UI kit's helper: no chat server is reached. It keeps the chat id,
// password, contacts and the activities on screen in memory, and its logout always succeeds.
package com.easemob.chatuidemo;

import android.app.Activity;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {
	private final List<Activity> activities = new ArrayList<Activity>();
	private String hxId;
	private String password;
	private Map<String, User> contactList = new HashMap<String, User>();

	public boolean onInit(Context context) {
		return true;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void pushActivity(Activity activity) {
		activities.add(0, activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Only clears the fields held here and reports success at once; the real helper also signs out
	 * of the chat server, which can report an error.
	 */
	public void logout(EMCallBack callBack) {
		hxId = null;
		password = null;
		contactList = new HashMap<String, User>();
		if (callBack != null) {
			callBack.onSuccess();
		}
	}
}
