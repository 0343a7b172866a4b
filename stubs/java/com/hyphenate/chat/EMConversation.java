// Stand-in for the Hyphenate chat SDK's EMConversation: the messages exchanged with one user or group.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String mUserName;
	private final EMConversationType mType;
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();

	EMConversation(String userName, EMConversationType type) {
		mUserName = userName;
		mType = type;
	}

	public String getUserName() {
		return mUserName;
	}

	public EMConversationType getType() {
		return mType;
	}

	public boolean isGroup() {
		return mType != EMConversationType.Chat;
	}

	public synchronized EMMessage getLastMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(mMessages);
	}

	synchronized void addMessage(EMMessage message) {
		mMessages.add(message);
	}
}
