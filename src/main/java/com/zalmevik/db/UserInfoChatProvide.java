/*
 * Exposes the chat contact table through a ContentProvider, opening the shared DbOpenHelper on the
 * first query. Only query reaches the database; insert, delete and update change nothing and
 * report null or zero.
 */
package com.zalmevik.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

public class UserInfoChatProvide extends ContentProvider {
    public static final String TABLE_NAME = "uers_chat";
    public static final String PREF_TABLE_NAME = "pref";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_ID_ = "userId";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_TYPE_ = "type";
    public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
    public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Static, so one helper is shared by every provider instance once the first query creates it.
     */
    private static DbOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (dbHelper == null) {
            dbHelper = DbOpenHelper.getInstance(getContext());
        }
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // The uri, projection, selection and sort order are ignored: the query always returns the
        // avatar, userId and username columns for rows whose userId equals the selection argument,
        // so callers pass the userId as the single selection argument. The caller owns the
        // returned cursor and must close it.
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, new String[]{COLUMN_NAME_AVATAR, COLUMN_NAME_ID_, COLUMN_NAME_ID}, COLUMN_NAME_ID_ + " = ?",
                selectionArgs, null, null, null, null);
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
