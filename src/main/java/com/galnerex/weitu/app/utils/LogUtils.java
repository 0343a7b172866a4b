/*
 * Logs info messages only while debug is true and the message isn't empty.
 */
package com.galnerex.weitu.app.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
	public static boolean debug = false;
	
	public static void i(String tag,String showMsg){
		if(debug&&!TextUtils.isEmpty(showMsg))Log.i(tag, showMsg);
	}
}
