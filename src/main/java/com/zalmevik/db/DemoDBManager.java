package com.zalmevik.db;

import com.zalmevik.DemoApplication;

/**
 * Owns the chat database of the signed-in user.
 */
public class DemoDBManager {
	private static DemoDBManager dbMgr;
	private DbOpenHelper dbHelper;

	private DemoDBManager() {
		dbHelper = DbOpenHelper.getInstance(DemoApplication.applicationContext);
	}

	public static synchronized DemoDBManager getInstance() {
		if (dbMgr == null) {
			dbMgr = new DemoDBManager();
		}
		return dbMgr;
	}

	/** Closes the database, e.g. before another user signs in. */
	public synchronized void closeDB() {
		if (dbHelper != null) {
			dbHelper.closeDB();
		}
		dbMgr = null;
	}
}
