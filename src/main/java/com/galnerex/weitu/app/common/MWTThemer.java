package com.galnerex.weitu.app.common;

import android.graphics.Color;

/**
 * The app's theme colours. The action bar is white, so its icons are dark.
 */
public class MWTThemer {

	private static MWTThemer sInstance;

	public static synchronized MWTThemer getInstance() {
		if (sInstance == null) {
			sInstance = new MWTThemer();
		}
		return sInstance;
	}

	public int getActionBarForegroundColor() {
		return Color.parseColor("#333333");
	}
}
