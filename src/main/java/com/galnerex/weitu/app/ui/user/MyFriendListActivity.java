package com.galnerex.weitu.app.ui.user;

import android.os.Bundle;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

/**
 * 我的好友: the friends list of FriendsFragment, which reads the user id from this screen's
 * {@link #MyFriendListUSERID} extra.
 */
public class MyFriendListActivity extends MWTBase2Activity {

	public static final String MyFriendListUSERID = FriendsFragment.MyFriendListUSERID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens3_activity_container);
		setTitleText("好友");
		setRightImageGone();
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.screens3_container, new FriendsFragment()).commit();
		}
	}
}
