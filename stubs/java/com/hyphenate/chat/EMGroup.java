// Stand-in for the Hyphenate chat SDK's EMGroup: a chat group with its owner and members.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String mOwner;
	private final List<String> mMembers = new ArrayList<String>();

	EMGroup(String owner, List<String> members) {
		mOwner = owner;
		mMembers.add(owner);
		for (String member : members) {
			if (!mMembers.contains(member)) {
				mMembers.add(member);
			}
		}
	}

	public String getOwner() {
		return mOwner;
	}

	/** A copy: owner first, then the other members. */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(mMembers);
	}

	public synchronized int getAffiliationsCount() {
		return mMembers.size();
	}

	synchronized boolean removeMember(String username) {
		return mMembers.remove(username);
	}
}
