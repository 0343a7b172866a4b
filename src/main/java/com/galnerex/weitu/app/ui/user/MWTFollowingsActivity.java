/*
 * Shows the users that a given user follows. The list loads asynchronously into a ListView with a
 * letter sidebar. onCreate reads the target user id and a mode flag from the Intent. It uses the
 * own-account loaders when that id matches the signed-in user and the other-user loaders
 * otherwise. Each path appends followings into a shared list, and in mode 0 it then fetches
 * followers and removes mutual follows before building the adapter. A receiver registered in
 * onCreate and unregistered in onDestroy updates each row's followed flag while the screen is
 * open.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.FollowModel;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.UserFollowDataManager;
import com.galnerex.weitu.app.ui.circle.CircleFragment;
import com.galnerex.weitu.app.ui.common.FragmentSidebarFlow;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.utils.ErrorPageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注页面,关注列表.
 */
public class MWTFollowingsActivity extends MWTBase2Activity {

	/**
	 * Used as the Intent extra key for the mode flag; an absent extra reads as 0, which selects
	 * the mutual-follow filtering.
	 */
	public static final String ISUNIQ = "MWTFollowingsActivity";
	private ListView listfollowings;

	private ErrorPageManager mErrorPageManager;
	private Context mContext;
	private NEWfollowAdapter adapter;
	/**
	 * Filled by the followings callbacks and filtered in place by the follower callbacks; the
	 * adapter and the receiver read this same list.
	 */
	private List<FollowModel> mFollowingModels = new ArrayList<FollowModel>();
	private List<FollowModel> mFollowerModels = new ArrayList<FollowModel>();
	private FlooserUpdateBroast friendUpdateBroast;
	private FragmentSidebarFlow friendFragmentSidebar;
	private String userID;
	private int uniq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mwtfollowings);
		setTitleText("关注");
		setRightImageGone();
		mContext = this;

		// A value of 0 chains a followers request and shows only one-way follows; any other value
		// shows the full followings list.
		uniq = getIntent().getIntExtra(ISUNIQ, 0);

		userID = getIntent().getStringExtra("userID");
		mErrorPageManager = new ErrorPageManager(this, this);
		mErrorPageManager.setErrorView(R.id.error_following);
		listfollowings = (ListView) findViewById(R.id.list_followings);
		friendFragmentSidebar = (FragmentSidebarFlow)findViewById(R.id.letterIndexerView_floowing);
		friendFragmentSidebar.setListView(listfollowings);
		checkUpMyId();

		setRightImageGone();

		recevieceCircleBroast();
	}

	private void checkUpMyId() {
		UserInfoData mCData = MWTUserManager.getInstance().getmCurrentUser();
		if (mCData != null) {

			// The numeric id is turned into a string by concatenation so it can be compared with
			// the string extra; a null current user goes to the other-user path.
			if (userID.equals("" + mCData.id)) {
				loadFollowing();
			} else {
				loadOtherFollowing();
			}
		} else {
			loadOtherFollowing();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in recevieceCircleBroast; both use this activity as the
		// context.
		this.unregisterReceiver(friendUpdateBroast);
	}

	private void loadFollowing() {

		MyFriendManager.getInstall().getFollowingInfo2(this, new OnAsyncResultListener<List<FollowModel>>() {

			@Override
			public void onSuccess(List<FollowModel> result) {

				if (result != null) {
					mFollowingModels.addAll(result);
					// In mode 0 the adapter is built only after the followers arrive, so the list
					// stays empty until both requests succeed.
					if (uniq == 0) {
						loadFollower();

					} else {
						// The own-account path passes 1 as the second argument where the
						// other-user path passes 2.
						adapter = new NEWfollowAdapter(mContext, 1, 1, mFollowingModels);
						listfollowings.setAdapter(adapter);
					}

				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {

			}

			@Override
			public void onCache(int cachePolicy, List<FollowModel> cache) {

			}
		});

	}

	private void loadFollower() {

		MyFriendManager.getInstall().getFollowerInfo(this, new OnAsyncResultListener<List<FollowModel>>() {

			@Override
			public void onSuccess(List<FollowModel> result) {

				if (result != null) {
					mFollowerModels.addAll(result);
					// Drop followed users who also follow back
					for (int i = 0; i < mFollowingModels.size(); i++) {
						for (int j = 0; j < mFollowerModels.size(); j++) {
							if (mFollowingModels.get(i).userId == mFollowerModels.get(j).userId) {
								mFollowingModels.remove(i);
								// Stepping back keeps the index on the element that shifted into
								// slot i. Example: with followings ids [5,7,9] and followers [7],
								// 7 is removed at i=1, i drops to 0, and the loop moves to 1 and
								// checks 9. Without the step back, 9 would be skipped.
								i--;
								break;
							}
						}
					}

					adapter = new NEWfollowAdapter(mContext, 1, 1, mFollowingModels);
					listfollowings.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {

			}

			@Override
			public void onCache(int cachePolicy, List<FollowModel> cache) {

			}
		});

	}

	private void recevieceCircleBroast() {

		friendUpdateBroast = new FlooserUpdateBroast();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with exactly this action string reach the receiver.
		filter.addAction("FOLLOWCHANGESUCCESS");
		mContext.registerReceiver(friendUpdateBroast, filter);
	}

	private void loadOtherFollowing() {
		UserFollowDataManager.getInstall().getOtherFollowing(this, userID, new OnAsyncResultListener<List<FollowModel>>() {

			@Override
			public void onSuccess(List<FollowModel> result) {
				if (result != null) {
					mFollowingModels.addAll(result);
					if (uniq == 0) {
						loadOtherFollower();

					} else {
						// Same list setup as the own-account path, but with 2 as the second
						// argument.
						adapter = new NEWfollowAdapter(mContext, 2, 1, mFollowingModels);
						listfollowings.setAdapter(adapter);
					}

				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {

			}

			@Override
			public void onCache(int cachePolicy, List<FollowModel> cache) {

			}
		});

	}

	private void loadOtherFollower() {

		UserFollowDataManager.getInstall().getOtherFollower(this, userID, new OnAsyncResultListener<List<FollowModel>>() {

			@Override
			public void onSuccess(List<FollowModel> result) {

				if (result != null) {
					mFollowerModels.addAll(result);
					// Drop followed users who also follow back
					for (int i = 0; i < mFollowingModels.size(); i++) {
						for (int j = 0; j < mFollowerModels.size(); j++) {
							if (mFollowingModels.get(i).userId == mFollowerModels.get(j).userId) {
								mFollowingModels.remove(i);
								// Same step back as in loadFollower, so no entry after a removed
								// one is skipped.
								i--;
								break;
							}
						}
					}
					adapter = new NEWfollowAdapter(mContext, 2, 1, mFollowingModels);
					listfollowings.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
			}

			@Override
			public void onCache(int cachePolicy, List<FollowModel> cache) {
			}
		});

	}

	private class FlooserUpdateBroast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			int userID = intent.getIntExtra(CircleFragment.CIRCLEUSERID, 0);
			boolean followed = intent.getBooleanExtra(CircleFragment.CIRCLEFOLLOWED, false);
			// A broadcast that arrives before any list is shown is dropped, since the adapter is
			// still null.
			if (adapter != null && mFollowingModels != null) {
				for (int i = 0; i < mFollowingModels.size(); i++) {

					// There is no break, so every entry with a matching id gets the flag. Entries
					// are updated but never removed, even on an unfollow.
					if (mFollowingModels.get(i).userId == userID) {
						// This sets the flag to the value carried by the broadcast. A missing id
						// extra reads as 0.
						mFollowingModels.get(i).meFollowed = followed;
					}

				}
				// Refreshes the rows once after the whole loop rather than once per match.
				adapter.notifyDataSetChanged();
			}
		}
	}

}
