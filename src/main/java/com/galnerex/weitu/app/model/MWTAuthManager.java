package com.galnerex.weitu.app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnerex.weitu.app.MWTConfig;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserLoginResult;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.utils.CookieStoreManager;
import com.google.gson.Gson;
import com.zalmevik.DemoHelper;
import com.zalmevik.domain.MWTAccessToken;

/**
 * Signs the user in through HttpUserManager and keeps the access token across starts.
 * The token value is the signed-in user's id; the session itself is the server's ticket cookie,
 * which HttpUserManager stores through CookieStoreManager.
 */
public class MWTAuthManager {
	private static final String PREF_NAME = "mwt_auth";
	private static final String KEY_TOKEN = "access_token";
	private static final String NET_ERROR = "网络连接失败，请稍后再试";

	private static MWTAuthManager mInstance;
	private MWTAccessToken mAccessToken;
	private boolean mLoaded;

	private MWTAuthManager() {
	}

	public static synchronized MWTAuthManager getInstance() {
		if (mInstance == null) {
			mInstance = new MWTAuthManager();
		}
		return mInstance;
	}

	/** The saved token, or null when nobody is signed in. */
	public synchronized MWTAccessToken getAccessToken() {
		if (!mLoaded) {
			Context context = MWTConfig.getInstance().getContext();
			if (context != null) {
				String json = prefs(context).getString(KEY_TOKEN, null);
				if (!TextUtils.isEmpty(json)) {
					mAccessToken = new Gson().fromJson(json, MWTAccessToken.class);
				}
				mLoaded = true;
			}
		}
		return mAccessToken;
	}

	public boolean isAuthenticated() {
		MWTAccessToken token = getAccessToken();
		return token != null && !TextUtils.isEmpty(token.tokenValue);
	}

	public void authWithUsernamePassword(Context context, final String username, String password, final MWTCallback callback) {
		HttpUserManager.getInstall(context).userLogin(username, password, new LoginListener(context, username, false, callback));
	}

	public void authWithQQ(Context context, String accessToken, String openId, MWTCallback callback) {
		HttpUserManager.getInstall(context).qqLogin(accessToken, openId, new LoginListener(context, null, false, callback));
	}

	public void authWithWeiXin(Context context, String accessToken, String openId, MWTCallback callback) {
		HttpUserManager.getInstall(context).weiXinLogin(accessToken, openId, new LoginListener(context, null, false, callback));
	}

	/** Registers with the phone number and SMS code; on success the new user is signed in. */
	public void userRegister(Context context, String phoneNumber, String password, String code,
			final OnAsyncHttpResultListener listener) {
		HttpUserManager.getInstall(context).userRegist(phoneNumber, password, code,
				new LoginListener(context, phoneNumber, true, new MWTCallback() {
					@Override
					public void success() {
						listener.onSuccess("");
					}

					@Override
					public void failure(MWTError error) {
						listener.onFailure(error.code == null ? -1 : error.code, error.message);
					}
				}));
	}

	/** Reads the login answer; a success saves the token of the user it names. */
	private class LoginListener implements OnAsyncHttpResultListener {
		private final Context mContext;
		private final String mUserName;
		private final boolean mNewUser;
		private final MWTCallback mCallback;

		LoginListener(Context context, String userName, boolean newUser, MWTCallback callback) {
			mContext = context;
			mUserName = userName;
			mNewUser = newUser;
			mCallback = callback;
		}

		@Override
		public void onSuccess(String result) {
			UserLoginResult login = null;
			try {
				login = new Gson().fromJson(result, UserLoginResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (login == null || !login.success || login.data == null || TextUtils.isEmpty(login.data.userId)) {
				String msg = login != null && !TextUtils.isEmpty(login.msg) ? login.msg : "登录失败";
				mCallback.failure(new MWTError(login != null ? login.code : -1, msg));
				return;
			}
			MWTAccessToken token = new MWTAccessToken();
			token.userName = mUserName;
			token.tokenValue = login.data.userId;
			token.isNewUser = mNewUser;
			saveAccessToken(mContext, token);
			mCallback.success();
		}

		@Override
		public void onCache(int type, String result) {
		}

		@Override
		public void onFailure(int errno, String message) {
			mCallback.failure(new MWTError(errno, TextUtils.isEmpty(message) ? NET_ERROR : message));
		}
	}

	/** Signs out: forgets the token, the cached profile and the ticket cookie, and leaves the chat. */
	public synchronized void logout(Context context) {
		mAccessToken = null;
		mLoaded = true;
		prefs(context).edit().remove(KEY_TOKEN).commit();
		MWTUserManager.getInstance().clear(context);
		CookieStoreManager.getInstall(context).deleteCookie();
		DemoHelper.getInstance().logout(true, null);
	}

	private synchronized void saveAccessToken(Context context, MWTAccessToken token) {
		MWTAccessToken old = getAccessToken();
		if (old == null || !token.tokenValue.equals(old.tokenValue)) {
			// Another user: the cached profile belongs to the previous one.
			MWTUserManager.getInstance().clear(context);
		}
		mAccessToken = token;
		mLoaded = true;
		prefs(context).edit().putString(KEY_TOKEN, new Gson().toJson(token)).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
