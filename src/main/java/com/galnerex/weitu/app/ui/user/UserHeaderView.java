package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.ui.enjoyplaying.MyQJearningsActivity;

import java.io.File;

/**
 * Header of the signed-in user's page: background, avatar, name, introduction, the follow, fan
 * and friend counts that open their lists, the count of pictures saved on the device, and the
 * user's own videos, prize records, earnings and contacts.
 */
public class UserHeaderView extends FrameLayout implements View.OnClickListener {

	/** Where downloaded pictures are saved (see ImageDownload). */
	private static final String LOCAL_DIR = "/com.galnerex/GalneRex";

	private final UserMeFragment mFragment;
	private final Context mContext;
	private final ImageView mBackground;
	private final ImageView mAvatar;
	private final TextView mName;
	private final TextView mIntroduce;
	private final TextView mFollows;
	private final TextView mFans;
	private final TextView mFriends;
	private final TextView mLocal;

	public UserHeaderView(UserMeFragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
		mContext = fragment.getActivity();
		LayoutInflater.from(mContext).inflate(R.layout.screens3_view_user_header, this, true);
		mBackground = (ImageView) findViewById(R.id.user_header_backgroud);
		mAvatar = (ImageView) findViewById(R.id.screens3_header_avatar);
		mName = (TextView) findViewById(R.id.screens3_header_name);
		mIntroduce = (TextView) findViewById(R.id.screens3_header_introduce);
		mFollows = (TextView) findViewById(R.id.screens3_header_follows);
		mFans = (TextView) findViewById(R.id.screens3_header_fans);
		mFriends = (TextView) findViewById(R.id.screens3_header_friends);
		mLocal = (TextView) findViewById(R.id.screens3_header_local);
		mAvatar.setOnClickListener(this);
		mFollows.setOnClickListener(this);
		mFans.setOnClickListener(this);
		mFriends.setOnClickListener(this);
		int[] entries = {R.id.screens3_header_videos, R.id.screens3_header_tickets, R.id.screens3_header_earnings,
				R.id.screens3_header_contacts};
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		updateUserInfoData(false);
		updateLocalImageCount();
	}

	/** Shows the current user; with refresh true it is fetched again first. */
	public void updateUserInfoData(boolean refresh) {
		if (!refresh) {
			bind(MWTUserManager.getInstance().getmCurrentUser());
			return;
		}
		MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
			@Override
			public void success() {
				bind(MWTUserManager.getInstance().getmCurrentUser());
			}

			@Override
			public void failure(MWTError error) {
			}
		});
	}

	/** Loads the user's background picture; refresh true fetches the user first. */
	public void setmyBackgroud(boolean refresh) {
		if (refresh) {
			updateUserInfoData(true);
		} else {
			bind(MWTUserManager.getInstance().getmCurrentUser());
		}
	}

	/** Counts the pictures saved on the device. */
	public void updateLocalImageCount() {
		File[] files = new File(Environment.getExternalStorageDirectory() + LOCAL_DIR).listFiles();
		int count = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile()) {
				count++;
			}
		}
		mLocal.setText(mContext.getString(R.string.screens3_header_local, count));
	}

	private void bind(UserInfoData user) {
		if (user == null) {
			return;
		}
		mName.setText(user.nickName);
		mIntroduce.setText(user.introduce);
		int follows = user.amount != null ? user.amount.follow : user.followAmount;
		int fans = user.amount != null ? user.amount.fans : user.fansAmount;
		int friends = user.amount != null ? user.amount.friend : user.friend;
		mFollows.setText(mContext.getString(R.string.screens3_header_follows, follows));
		mFans.setText(mContext.getString(R.string.screens3_header_fans, fans));
		mFriends.setText(mContext.getString(R.string.screens3_header_friends, friends));
		if (!TextUtils.isEmpty(user.avatar)) {
			Glide.with(mContext).load(user.avatar).into(mAvatar);
		} else {
			mAvatar.setImageResource(R.drawable.icon_default_avatar);
		}
		if (!TextUtils.isEmpty(user.bgUrl)) {
			Glide.with(mContext).load(user.bgUrl).centerCrop().into(mBackground);
		}
	}

	@Override
	public void onClick(View v) {
		UserInfoData user = MWTUserManager.getInstance().getmCurrentUser();
		if (user == null) {
			return;
		}
		Intent intent = null;
		if (v == mAvatar) {
			mFragment.onEditUserInfo(user);
		} else if (v == mFollows) {
			intent = new Intent(mContext, NewUserFolloweringActivity.class);
			intent.putExtra(NewUserFolloweringActivity.USERID, "" + user.id);
		} else if (v == mFans) {
			intent = new Intent(mContext, NewUserFollowerActivity.class);
			intent.putExtra(NewUserFollowerActivity.USERID, "" + user.id);
		} else if (v == mFriends) {
			intent = new Intent(mContext, NewFriendsActivity.class);
			intent.putExtra(MyFriendListActivity.MyFriendListUSERID, "" + user.id);
		} else if (v.getId() == R.id.screens3_header_videos) {
			intent = new Intent(mContext, MyVideoActivity.class);
		} else if (v.getId() == R.id.screens3_header_tickets) {
			intent = new Intent(mContext, MyTicketsActivity.class);
		} else if (v.getId() == R.id.screens3_header_earnings) {
			intent = new Intent(mContext, MyQJearningsActivity.class);
		} else if (v.getId() == R.id.screens3_header_contacts) {
			intent = new Intent(mContext, ContactsActivity.class);
			intent.putExtra("userID", "" + user.id);
		}
		if (intent != null) {
			mContext.startActivity(intent);
		}
	}
}
