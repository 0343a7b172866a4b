/* Stand-in for xUtils 2 (not served): a failed DbUtils call. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(String msg) {
		super(msg);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
