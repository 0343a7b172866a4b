// Stand-in for the Hyphenate chat SDK's EMGroupManager: an in-memory group store.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {
	private final Map<String, EMGroup> mGroups = new HashMap<String, EMGroup>();

	EMGroupManager() {
	}

	/** The store lives in memory, so everything is loaded already. */
	public void loadAllGroups() {
	}

	public synchronized EMGroup getGroup(String groupId) {
		return mGroups.get(groupId);
	}

	/** Only the owner may remove members, and never himself. */
	public synchronized void removeUserFromGroup(String groupId, String username) {
		EMGroup group = mGroups.get(groupId);
		if (group == null) {
			throw new IllegalArgumentException("no group " + groupId);
		}
		String current = EMClient.getInstance().getCurrentUser();
		if (!group.getOwner().equals(current) || username.equals(current)) {
			throw new IllegalStateException("not allowed");
		}
		group.removeMember(username);
	}
}
