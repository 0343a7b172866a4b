package com.zalmevik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmevik.DemoHelper;

/**
 * Chat database of the signed-in user: cached chat user profiles and invite messages.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;

	private static final String USER_CHAT_TABLE_CREATE = "CREATE TABLE " + UserChatDao.TABLE_NAME + " ("
			+ UserChatDao.COLUMN_NAME_ID_ + " TEXT, "
			+ UserChatDao.COLUMN_NAME_ID + " TEXT, "
			+ UserChatDao.COLUMN_NAME_NICK + " TEXT, "
			+ UserChatDao.COLUMN_NAME_AVATAR + " TEXT, "
			+ UserChatDao.COLUMN_NAME_TYPE_ + " INTEGER);";

	private static final String INVITE_MESSAGE_TABLE_CREATE = "CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
			+ InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
			+ InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
			+ InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER);";

	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** One database file per chat user name. */
	private static String getUserDatabaseName() {
		return DemoHelper.getInstance().getCurrentUsernName() + "_demo.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USER_CHAT_TABLE_CREATE);
		db.execSQL(INVITE_MESSAGE_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Closes the database; the next getInstance opens the current user's file. */
	public synchronized void closeDB() {
		if (instance != null) {
			try {
				instance.getWritableDatabase().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
}
