/*
 * Builds the DbUtils handle for the local user database and makes sure its one table, mapped from
 * DbUserInfoDemo, exists. Each createDataBase call sets name, version and upgrade listener,
 * creates the handle, then runs createTable, so a fresh database also gets the table. When DbUtils
 * reports an older stored version, the listener drops that table and rebuilds it empty.
 */
package com.galnerex.weitu.app.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.galnerex.weitu.app.db.demo.DbUserInfoDemo;

/**
 * 数据库DbWtOpenHelper
 */
public class DbWtOpenHelper {
	
	private static final int DATABASE_VERSION = 2;// 数据库版本号

	private Context mContext;
	private static DbWtOpenHelper instance;

	/**
	 * The first context passed is kept; later calls return the same helper and ignore their
	 * argument.
	 */
	public static DbWtOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbWtOpenHelper(context);
		}
		return instance;
	}

	private DbWtOpenHelper(Context context) {
		mContext = context;
	}

	public DbUtils createDataBase() {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(mContext);
		config.setDbName(getUserDatabaseName());
		config.setDbVersion(DATABASE_VERSION);
		config.setDbUpgradeListener(myDbUpgradeListener);
		DbUtils mDbUtils = DbUtils.create(config);
		createTable(mDbUtils);
		return mDbUtils;
	}

	DbUtils.DbUpgradeListener myDbUpgradeListener = new DbUtils.DbUpgradeListener() {

		@Override
		public void onUpgrade(DbUtils dbHelper, int oldVersion, int newVersion) {
			// 升级时删除旧表再重建，表中数据会丢失
			try {
				dbHelper.dropTable(DbUserInfoDemo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			createTable(dbHelper);
		}
	};

	private void createTable(DbUtils dbHelper) {
		//表不存在时创建
		try {
			dbHelper.createTableIfNotExist(DbUserInfoDemo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户数据库名字
	 */
	private static String getUserDatabaseName() {
		return "weituAppV1.db";
	}
}
