package com.galnerex.weitu.app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnerex.weitu.app.MWTConfig;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.UserInfoResult;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's profile, kept across starts, and the users known in this run.
 */
public class MWTUserManager {
	private static final String PREF_NAME = "mwt_user";
	private static final String KEY_USER = "current_user";

	private static MWTUserManager mInstance;
	private UserInfoData mCurrentUser;
	private boolean mLoaded;
	private final Map<String, MWTUser> mUsers = new HashMap<String, MWTUser>();

	private MWTUserManager() {
	}

	public static synchronized MWTUserManager getInstance() {
		if (mInstance == null) {
			mInstance = new MWTUserManager();
		}
		return mInstance;
	}

	/** The signed-in user's profile, or null when nobody is signed in or it was never loaded. */
	public synchronized UserInfoData getmCurrentUser() {
		if (!mLoaded) {
			Context context = MWTConfig.getInstance().getContext();
			if (context != null) {
				String json = prefs(context).getString(KEY_USER, null);
				if (!TextUtils.isEmpty(json)) {
					mCurrentUser = new Gson().fromJson(json, UserInfoData.class);
				}
				mLoaded = true;
			}
		}
		if (mCurrentUser != null && !MWTAuthManager.getInstance().isAuthenticated()) {
			return null;
		}
		return mCurrentUser;
	}

	/** The signed-in user's id, 0 when there is none. */
	public int getmCurrentUserId() {
		UserInfoData user = getmCurrentUser();
		return user == null ? 0 : user.id;
	}

	public synchronized MWTUser getCurrentUser() {
		UserInfoData user = getmCurrentUser();
		return user == null ? null : userOf(user);
	}

	/** A user seen in this run, or null. */
	public synchronized MWTUser getUserByID(String userID) {
		getCurrentUser();
		return userID == null ? null : mUsers.get(userID);
	}

	public boolean isLoaded() {
		return getmCurrentUser() != null;
	}

	/** True when the signed-in user has a nick name. */
	public boolean isUserName() {
		UserInfoData user = getmCurrentUser();
		return user != null && !TextUtils.isEmpty(user.nickName);
	}

	/** True when the signed-in user has an avatar. */
	public boolean isUserAvatar() {
		UserInfoData user = getmCurrentUser();
		return user != null && !TextUtils.isEmpty(user.avatar);
	}

	/** Loads the signed-in user's profile from the server and keeps it. callback may be null. */
	public void refreshCurrentUserInfo(final Context context, final MWTCallback callback) {
		if (!MWTAuthManager.getInstance().isAuthenticated()) {
			if (callback != null) {
				callback.failure(new MWTError(-1, "未登录"));
			}
			return;
		}
		HttpUserManager.getInstall(context).getUserInfo(new OnAsyncHttpResultListener() {
			@Override
			public void onSuccess(String result) {
				UserInfoResult info = null;
				try {
					info = new Gson().fromJson(result, UserInfoResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (info == null) {
					fail(new MWTError(-1, "数据解析为空"));
					return;
				}
				if (info.code == -3) {
					// Ticket expired: a new ticket repeats the request.
					ResetTicketService.getInstall(context).getResetTicket(info.code, new MWTCallback() {
						@Override
						public void success() {
							refreshCurrentUserInfo(context, callback);
						}

						@Override
						public void failure(MWTError error) {
							fail(error);
						}
					});
					return;
				}
				if (info.code < 0) {
					// Signed out by the server: ResetTicketService sends the logout broadcast.
					ResetTicketService.getInstall(context).getResetTicket(info.code, new MWTCallback() {
						@Override
						public void success() {
						}

						@Override
						public void failure(MWTError error) {
						}
					});
					fail(new MWTError(info.code, info.msg));
					return;
				}
				if (!info.success || info.data == null) {
					fail(new MWTError(info.code, info.msg));
					return;
				}
				setCurrentUser(context, info.data);
				if (callback != null) {
					callback.success();
				}
			}

			@Override
			public void onCache(int type, String result) {
			}

			@Override
			public void onFailure(int errno, String message) {
				fail(new MWTError(errno, message));
			}

			private void fail(MWTError error) {
				if (callback != null) {
					callback.failure(error);
				}
			}
		});
	}

	/** Saves the signed-in user's profile on the server; null fields stay as they are. */
	public void updateUserInfo(Context context, long userId, String qq, String realName, String nickName,
			String email, String avatar, Integer gender, long birthday, String job, String maritalStatus,
			String interest, String starSign, String bornArea, String residence, String stayArea,
			String introduce, String bgUrl, MWTCallback callback) {
		HttpUserManager.getInstall(context).updateUserInfo(userId, qq, realName, nickName, email, avatar, gender,
				birthday, job, maritalStatus, interest, starSign, bornArea, residence, stayArea, introduce, bgUrl,
				callback);
	}

	private synchronized void setCurrentUser(Context context, UserInfoData user) {
		mCurrentUser = user;
		mLoaded = true;
		userOf(user);
		prefs(context).edit().putString(KEY_USER, new Gson().toJson(user)).commit();
	}

	/** Forgets the signed-in user's profile. */
	synchronized void clear(Context context) {
		mCurrentUser = null;
		mLoaded = true;
		mUsers.clear();
		prefs(context).edit().remove(KEY_USER).commit();
	}

	private MWTUser userOf(UserInfoData info) {
		String id = String.valueOf(info.id);
		MWTUser user = mUsers.get(id);
		if (user == null) {
			user = new MWTUser(info);
			mUsers.put(id, user);
		} else {
			user.update(info);
		}
		return user;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
