// Stand-in for the Easemob chat SDK's manager: no chat server is reached. Sign-in succeeds
// locally, and it keeps the conversations and the listeners in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final Map<EMEventListener, EMNotifierEvent.Event[]> listeners = new LinkedHashMap<EMEventListener, EMNotifierEvent.Event[]>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Records the user and calls onSuccess at once, never onError, whatever the password; the real
	 * manager checks the credentials with the chat server.
	 */
	public void login(String user, String password, EMCallBack callBack) {
		currentUser = user;
		callBack.onSuccess();
	}

	public boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		return true;
	}

	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, events);
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	public Map<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public int getUnreadMsgsCount() {
		int unread = 0;
		for (EMConversation conversation : conversations.values()) {
			unread += conversation.getUnreadMsgCount();
		}
		return unread;
	}
}
