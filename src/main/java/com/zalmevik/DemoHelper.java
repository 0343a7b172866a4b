package com.zalmevik;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.zalmevik.db.DbOpenHelper;
import com.zalmevik.db.DemoDBManager;
import com.zalmevik.db.UserChatDao;

import java.util.Hashtable;
import java.util.Map;

/**
 * Chat side of the app: the signed-in chat user, the chat user profiles and chat logout.
 */
public class DemoHelper {
	private static final String PREF_NAME = "chat_helper";
	private static final String KEY_USER_NAME = "current_username";

	private static DemoHelper instance;

	private Context appContext;
	private String username;
	private Map<String, EaseUser> contactList;
	private UserProfileManager userProManager;

	private DemoHelper() {
	}

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/** Hands EaseUI the providers through which chat screens read user profiles. */
	public void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				EaseUser user = getContactList().get(username);
				return user != null ? user : new UserChatDao(appContext).getContact(username);
			}
		});
		EaseUI.getInstance().setChatUserProfileProvider(new EaseUI.EaseChatUserProfileProvider() {
			@Override
			public EaseUser getChatUser(String username) {
				return new UserChatDao(appContext).getContact(username);
			}

			@Override
			public void saveUpdate(EaseUser user) {
				new UserChatDao(appContext).saveUpdateContact(user);
				if (contactList != null && user != null) {
					contactList.put(user.getUsername(), user);
				}
			}
		});
	}

	public void setCurrentUserName(String username) {
		this.username = username;
		if (appContext != null) {
			appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
					.putString(KEY_USER_NAME, username).commit();
		}
	}

	/** The chat user name, kept across starts; "" when nobody signed in. */
	public String getCurrentUsernName() {
		if (username == null && appContext != null) {
			username = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_USER_NAME, "");
		}
		return username == null ? "" : username;
	}

	/** Chat users known to this user, by chat user name, read from the chat database once. */
	public synchronized Map<String, EaseUser> getContactList() {
		if (contactList == null) {
			contactList = new Hashtable<String, EaseUser>();
			if (appContext != null) {
				SQLiteDatabase db = DbOpenHelper.getInstance(appContext).getReadableDatabase();
				Cursor cursor = db.query(UserChatDao.TABLE_NAME, new String[]{UserChatDao.COLUMN_NAME_ID_,
						UserChatDao.COLUMN_NAME_ID, UserChatDao.COLUMN_NAME_AVATAR}, null, null, null, null, null);
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					if (TextUtils.isEmpty(id) || id.equals(getCurrentUsernName())) {
						continue;
					}
					EaseUser user = new EaseUser(id);
					user.setNick(cursor.getString(1));
					user.setAvatar(cursor.getString(2));
					contactList.put(id, user);
				}
				cursor.close();
			}
		}
		return contactList;
	}

	public synchronized UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}

	/** Signs out of chat and drops this user's chat data from memory. */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
			@Override
			public void onSuccess() {
				reset();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String error) {
				reset();
				if (callback != null) {
					callback.onError(code, error);
				}
			}
		});
	}

	private synchronized void reset() {
		contactList = null;
		DemoApplication.currentUserNick = "";
		setCurrentUserName("");
		DemoDBManager.getInstance().closeDB();
	}

	/**
	 * Profile of the signed-in chat user, taken from the app's own user info.
	 */
	public class UserProfileManager {

		/** Loads the current user's info and stores it as the chat user's nick and avatar. */
		public void asyncGetCurrentUserInfo() {
			MWTUserManager.getInstance().refreshCurrentUserInfo(appContext, new MWTCallback() {
				@Override
				public void success() {
					UserInfoData info = MWTUserManager.getInstance().getmCurrentUser();
					String name = getCurrentUsernName();
					if (info == null || TextUtils.isEmpty(name)) {
						return;
					}
					DemoApplication.currentUserNick = info.nickName == null ? "" : info.nickName;
					EaseUser me = new EaseUser(name);
					me.setNick(info.nickName);
					me.setAvatar(info.avatar);
					new UserChatDao(appContext).saveUpdateContact(me);
				}

				@Override
				public void failure(MWTError error) {
				}
			});
		}
	}
}
