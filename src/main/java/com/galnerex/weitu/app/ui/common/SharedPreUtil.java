package com.galnerex.weitu.app.ui.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnerex.weitu.app.ui.bean.UserEntity;

/**
 * Keeps the last login name across starts.
 */
public class SharedPreUtil {

	private static final String PREFS = "login_user";
	private static final String KEY_USER_NAME = "userName";
	private static SharedPreUtil sInstance;
	private final SharedPreferences mPrefs;

	private SharedPreUtil(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized void initSharedPreference(Context context) {
		if (sInstance == null) {
			sInstance = new SharedPreUtil(context.getApplicationContext());
		}
	}

	/** initSharedPreference must have run first. */
	public static SharedPreUtil getInstance() {
		return sInstance;
	}

	public UserEntity getUser() {
		UserEntity user = new UserEntity();
		user.setUserName(mPrefs.getString(KEY_USER_NAME, ""));
		return user;
	}

	public void putUser(UserEntity user) {
		mPrefs.edit().putString(KEY_USER_NAME, user.getUserName()).apply();
	}
}
