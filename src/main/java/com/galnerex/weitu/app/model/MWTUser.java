package com.galnerex.weitu.app.model;

import android.content.Context;

import com.galnerex.weitu.app.MWTConfig;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.UserUploadData;
import com.galnerex.weitu.app.protocol.UserUploadResult;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.google.gson.Gson;

/**
 * A user's public profile and, once refreshed, the pictures the user uploaded.
 */
public class MWTUser {
	private static final int PAGE_SIZE = 50;

	private final String userID;
	private String nickname;
	private MWTImageInfo avatarImageInfo;
	private MWTUserAssetsInfo assetsInfo;

	public MWTUser(UserInfoData info) {
		userID = String.valueOf(info.id);
		update(info);
	}

	/** Takes the name and avatar of newer profile data of the same user. */
	void update(UserInfoData info) {
		nickname = info.nickName == null ? "" : info.nickName;
		if (info.avatar != null) {
			avatarImageInfo = new MWTImageInfo();
			avatarImageInfo.url = info.avatar;
			avatarImageInfo.smallURL = info.avatar;
		} else {
			avatarImageInfo = null;
		}
	}

	public String getUserID() {
		return userID;
	}

	public String getNickname() {
		return nickname;
	}

	public MWTImageInfo getAvatarImageInfo() {
		return avatarImageInfo;
	}

	/** Null until refreshPublicInfo has succeeded. */
	public MWTUserAssetsInfo getAssetsInfo() {
		return assetsInfo;
	}

	/** Loads the first page of the user's uploaded pictures into the assets info. */
	public void refreshPublicInfo(final MWTCallback callback) {
		Context context = MWTConfig.getInstance().getContext();
		HttpUserManager.getInstall(context).userUploadList(Long.parseLong(userID), 1, PAGE_SIZE,
				new OnAsyncHttpResultListener() {
					@Override
					public void onSuccess(String result) {
						UserUploadResult upload = null;
						try {
							upload = new Gson().fromJson(result, UserUploadResult.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (upload == null || !upload.success || upload.data == null || upload.data.list == null) {
							callback.failure(new MWTError(upload == null ? -1 : upload.code, upload == null ? "" : upload.msg));
							return;
						}
						MWTUserAssetsInfo info = new MWTUserAssetsInfo();
						for (UserUploadData data : upload.data.list) {
							info.getUploadedAssets().add(MWTAssetManager.getInstance().assetOf(data));
						}
						assetsInfo = info;
						callback.success();
					}

					@Override
					public void onCache(int type, String result) {
					}

					@Override
					public void onFailure(int errno, String message) {
						callback.failure(new MWTError(errno, message));
					}
				});
	}
}
