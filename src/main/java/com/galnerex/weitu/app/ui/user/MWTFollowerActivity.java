package com.galnerex.weitu.app.ui.user;

import android.os.Bundle;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

/**
 * 粉丝页面: the followers of the user in "userID", shown by FollowerFragment. That fragment loads
 * another user's list itself; the signed-in user's own list is loaded from here.
 */
public class MWTFollowerActivity extends MWTBase2Activity {

	private FollowerFragment mFragment;
	private boolean mOwnList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored, as FollowerFragment has no empty constructor: a
		// recreated screen builds its list again from the intent, as on first open.
		super.onCreate(null);
		setContentView(R.layout.screens3_activity_container);
		setTitleText("粉丝");
		setRightImageGone();
		String userID = getIntent().getStringExtra("userID");
		int uniq = getIntent().getIntExtra(FollowerFragment.ISUNIQ, 0);
		mFragment = new FollowerFragment(this, userID == null ? "" : userID, uniq);
		getFragmentManager().beginTransaction().add(R.id.screens3_container, mFragment).commit();
		UserInfoData me = MWTUserManager.getInstance().getmCurrentUser();
		mOwnList = me != null && String.valueOf(me.id).equals(userID);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Once, after the fragment has made its list view.
		if (mOwnList) {
			mOwnList = false;
			mFragment.loadFollowers();
		}
	}
}
