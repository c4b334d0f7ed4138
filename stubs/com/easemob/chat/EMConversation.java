// Stand-in for the Easemob chat SDK: a conversation and its unread count.
package com.easemob.chat;

public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final EMConversationType type;
	int unread;

	public EMConversation(EMConversationType type) {
		this.type = type;
	}

	public EMConversationType getType() {
		return type;
	}

	public int getUnreadMsgCount() {
		return unread;
	}
}
