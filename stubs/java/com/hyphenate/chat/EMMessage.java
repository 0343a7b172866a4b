// Stand-in for the Hyphenate chat SDK's EMMessage: a text message with its extension attributes.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class EMMessage {
	public enum Direct {
		SEND, RECEIVE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private final Direct mDirect;
	private final String mTo;
	private String mFrom;
	private final EMTextMessageBody mBody;
	private final long mMsgTime = System.currentTimeMillis();
	private final String mMsgId = java.util.UUID.randomUUID().toString();
	private final Map<String, Object> mAttributes = new HashMap<String, Object>();
	private ChatType mChatType = ChatType.Chat;

	private EMMessage(Direct direct, String to, EMTextMessageBody body) {
		mDirect = direct;
		mTo = to;
		mBody = body;
	}

	public void setChatType(ChatType chatType) {
		mChatType = chatType;
	}

	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(Direct.SEND, to, new EMTextMessageBody(content));
	}

	public Direct direct() {
		return mDirect;
	}

	public String getTo() {
		return mTo;
	}

	public String getFrom() {
		return mFrom;
	}

	void setFrom(String from) {
		mFrom = from;
	}

	public String getMsgId() {
		return mMsgId;
	}

	public EMTextMessageBody getBody() {
		return mBody;
	}

	public long getMsgTime() {
		return mMsgTime;
	}

	public synchronized void setAttribute(String key, Object value) {
		mAttributes.put(key, value);
	}

	/** Throws when the message has no such string attribute. */
	public synchronized String getStringAttribute(String key) {
		Object value = mAttributes.get(key);
		if (!(value instanceof String)) {
			throw new NoSuchElementException("no string attribute " + key);
		}
		return (String) value;
	}

	public synchronized String getStringAttribute(String key, String defaultValue) {
		Object value = mAttributes.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	public synchronized boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = mAttributes.get(key);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	public synchronized int getIntAttribute(String key, int defaultValue) {
		Object value = mAttributes.get(key);
		return value instanceof Number ? ((Number) value).intValue() : defaultValue;
	}

	public synchronized long getLongAttribute(String key, long defaultValue) {
		Object value = mAttributes.get(key);
		return value instanceof Number ? ((Number) value).longValue() : defaultValue;
	}
}
