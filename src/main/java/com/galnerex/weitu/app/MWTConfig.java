package com.galnerex.weitu.app;

import android.content.Context;

/**
 * App-wide settings holder; DemoApplication hands it the application context at start.
 */
public class MWTConfig {
	private static MWTConfig mInstance;
	private Context mContext;

	private MWTConfig() {
	}

	public static synchronized MWTConfig getInstance() {
		if (mInstance == null) {
			mInstance = new MWTConfig();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getContext() {
		return mContext;
	}
}
