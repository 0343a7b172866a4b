// Stand-in for the Hyphenate chat SDK's EMClient. The chat server can't be had, so this keeps
// the signed-in user and an in-memory store of conversations and groups on the device.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
	private static final EMClient sInstance = new EMClient();

	private String mCurrentUser;
	private String mCurrentNick;
	private EMChatManager mChatManager = new EMChatManager();
	private EMGroupManager mGroupManager = new EMGroupManager();

	private EMClient() {
	}

	public static EMClient getInstance() {
		return sInstance;
	}

	/** Records the user as signed in and reports success; another user starts with an empty store. */
	public void login(String username, String password, EMCallBack callback) {
		synchronized (this) {
			if (!username.equals(mCurrentUser)) {
				mChatManager = new EMChatManager();
				mGroupManager = new EMGroupManager();
				mCurrentNick = null;
			}
			mCurrentUser = username;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		synchronized (this) {
			mCurrentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	public synchronized boolean isLoggedInBefore() {
		return mCurrentUser != null;
	}

	/** Keeps the nick for the signed-in user; false when nobody is signed in. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		if (mCurrentUser == null) {
			return false;
		}
		mCurrentNick = nick;
		return true;
	}

	public synchronized EMChatManager chatManager() {
		return mChatManager;
	}

	public synchronized EMGroupManager groupManager() {
		return mGroupManager;
	}
}
