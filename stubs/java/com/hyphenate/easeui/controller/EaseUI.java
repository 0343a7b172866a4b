// Stand-in for the EaseUI kit's EaseUI: holds the providers through which the kit asks the app for user profiles.
package com.hyphenate.easeui.controller;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
	private static final EaseUI sInstance = new EaseUI();

	private EaseUserProfileProvider mUserProvider;
	private EaseChatUserProfileProvider mChatUserProvider;

	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	/** Profiles kept by the app for chat partners. */
	public interface EaseChatUserProfileProvider {
		EaseUser getChatUser(String username);

		void saveUpdate(EaseUser user);
	}

	private EaseUI() {
	}

	public static EaseUI getInstance() {
		return sInstance;
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		mUserProvider = provider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return mUserProvider;
	}

	public void setChatUserProfileProvider(EaseChatUserProfileProvider provider) {
		mChatUserProvider = provider;
	}

	public EaseChatUserProfileProvider getChatUserProfileProvider() {
		return mChatUserProvider;
	}
}
