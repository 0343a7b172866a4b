// Stand-in for the Hyphenate chat SDK's EMGroupManager: an in-memory group store. The chat server
// can't be had, so a group that the app's server made is recorded here by createGroup.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.List;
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

	/** Records the group, owned by the signed-in user, and opens its conversation. */
	public synchronized EMGroup createGroup(String groupId, List<String> members) {
		EMGroup group = new EMGroup(EMClient.getInstance().getCurrentUser(), members);
		mGroups.put(groupId, group);
		EMClient.getInstance().chatManager().conversation(groupId);
		return group;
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
