// Stand-in for the EaseUI kit's EaseSmileUtils: turns text into a Spannable for smiley images.
// No smiley set is registered in the app, so the text comes back unchanged.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text);
	}
}
