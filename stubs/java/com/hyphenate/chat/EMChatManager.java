// Stand-in for the Hyphenate chat SDK's EMChatManager: an in-memory conversation store.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private final Map<String, EMConversation> mConversations = new LinkedHashMap<String, EMConversation>();

	EMChatManager() {
	}

	/** The store lives in memory, so everything is loaded already. */
	public void loadAllConversations() {
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(mConversations);
	}

	/** The conversation with the user or group, or null when none was opened yet. */
	public synchronized EMConversation getConversation(String username) {
		return mConversations.get(username);
	}

	/** The stored message with this id, or null. */
	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : mConversations.values()) {
			for (EMMessage message : conversation.getAllMessages()) {
				if (message.getMsgId().equals(msgId)) {
					return message;
				}
			}
		}
		return null;
	}

	/** Stores a message from the signed-in user in the conversation with its receiver. */
	public synchronized void sendMessage(EMMessage message) {
		message.setFrom(EMClient.getInstance().getCurrentUser());
		conversation(message.getTo()).addMessage(message);
	}

	/** The conversation with the user or group, opened when there is none. */
	synchronized EMConversation conversation(String to) {
		EMConversation conversation = mConversations.get(to);
		if (conversation == null) {
			EMConversation.EMConversationType type = EMClient.getInstance().groupManager().getGroup(to) != null
					? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
			conversation = new EMConversation(to, type);
			mConversations.put(to, conversation);
		}
		return conversation;
	}

	/** Removes the conversation; its messages go with it whatever deleteMessages says, the store being in memory. */
	public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
		return mConversations.remove(username) != null;
	}
}
