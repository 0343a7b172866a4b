package com.galnerex.weitu.app.listener;

import com.galnerex.weitu.app.protocol.FollowModel;

/**
 * Told when a user in a follow list is followed or unfollowed.
 */
public interface OnFollowOnListener {

	void following(FollowModel model);

	/** isFollowing: the list shows the users I follow, so the row was removed. */
	void cancelFollowing(boolean isFollowing, FollowModel model);
}
