/* Stand-in for the red-packet SDK (not served): the SDK's log. */
package com.easemob.redpacketsdk.utils;

import android.util.Log;

public class b {
	public static void a(String tag, String message) {
		Log.d(tag, message);
	}
}
