// Stand-in for the EaseUI kit's EaseAtMessageHelper: the groups in which someone mentioned the user.
package com.hyphenate.easeui.model;

import java.util.HashSet;
import java.util.Set;

public class EaseAtMessageHelper {
	private static final EaseAtMessageHelper sInstance = new EaseAtMessageHelper();
	private final Set<String> mAtMeGroups = new HashSet<String>();

	public static EaseAtMessageHelper get() {
		return sInstance;
	}

	public synchronized void removeAtMeGroup(String groupId) {
		mAtMeGroups.remove(groupId);
	}
}
