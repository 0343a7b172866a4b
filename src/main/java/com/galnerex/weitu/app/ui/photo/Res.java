package com.galnerex.weitu.app.ui.photo;

import android.content.Context;

/**
 * Context of the picture screens; they read their resources through R, so init only records it.
 */
public class Res {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}
}
