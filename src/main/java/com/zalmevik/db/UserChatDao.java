/*
 * Stores chat contacts in the uers_chat table through the shared DbOpenHelper, keyed by the userId
 * column that holds an EaseUser's username, with the nick kept in the username column.
 * saveUpdateContact is the combined entry point: it looks the user up with getContact, then calls
 * saveContact to insert a row or updateContact to change the existing one.
 */
package com.zalmevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 用户聊天数据库 dao
 */
public class UserChatDao {
    public static final String TABLE_NAME = "uers_chat";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_ID_ = "userId";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_TYPE_ = "type";

    private DbOpenHelper dbHelper;

    public UserChatDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * Finds the row whose userId equals hxId and builds an EaseUser from the first match, reading
     * the nick back from the username column where saveContact put it; returns null when no row
     * matches or the database is not open.
     */
    public EaseUser getContact(String hxId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME_AVATAR, COLUMN_NAME_ID_, COLUMN_NAME_ID}, COLUMN_NAME_ID_ + " = ?",
                    new String[]{hxId}, null, null, null, null);
            if (cursor.moveToNext()) {
                String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
                String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR));
                String userId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID_));
                EaseUser user = new EaseUser(userId);
                user.setAvatar(avatar);
                user.setNick(nick);
                cursor.close();
                return user;
            }
            cursor.close();
            db.close();
        }

        return null;
    }

    /**
     * Inserts a new row; an empty or null nick and a null avatar or username are left out of the
     * values, so those columns stay unset.
     */
    public void saveContact(EaseUser user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (!TextUtils.isEmpty(user.getNick())) {
            values.put(COLUMN_NAME_ID, user.getNick());
        }
        if (user.getAvatar() != null) {
            values.put(COLUMN_NAME_AVATAR, user.getAvatar());
        }

        if (user.getUsername() != null) {
            values.put(COLUMN_NAME_ID_, user.getUsername());
        }

        if (db.isOpen()) {

            db.insert(TABLE_NAME, COLUMN_NAME_AVATAR + "," + COLUMN_NAME_ID + "," + COLUMN_NAME_ID_, values);
            db.close();
        }

    }

    public void saveUpdateContact(EaseUser user) {
        if (user == null) {
            return;
        }

        // The username is the lookup key, so a user already stored under the same userId is
        // updated in place instead of inserted again.
        if (getContact(user.getUsername()) == null) {
            saveContact(user);
        } else {
            updateContact(user);
        }
    }

    public void updateContact(EaseUser user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The nick goes into the username column only when the username is nonempty; the row to
        // change is matched by userId.
        if (!TextUtils.isEmpty(user.getUsername())) {
            values.put(COLUMN_NAME_ID, user.getNick());
        }
        if (user.getAvatar() != null) {
            values.put(COLUMN_NAME_AVATAR, user.getAvatar());
        }

        if (db.isOpen()) {
            db.update(TABLE_NAME, values, COLUMN_NAME_ID_ + " = ?", new String[]{user.getUsername()});
        }
        db.close();
    }

    /**
     * 删除数据库表中的所有记录
     */
    public void deleteAllContactList() {
        //获取数据库，进行写入操作
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The finally block closes the database even if the delete throws.
        try {
            if (db.isOpen()) {
                db.delete(TABLE_NAME, null, null);
            }
        } finally {
            db.close();
        }
    }
}
