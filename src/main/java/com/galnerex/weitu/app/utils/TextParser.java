package com.galnerex.weitu.app.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Builds one text from pieces that each have their own size (sp), colour and style.
 */
public class TextParser {

	private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

	public void append(String text, int size, int color) {
		append(text, size, color, android.graphics.Typeface.NORMAL);
	}

	public void append(String text, int size, int color, int style) {
		if (text == null) {
			return;
		}
		int start = mBuilder.length();
		mBuilder.append(text);
		int end = mBuilder.length();
		mBuilder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (style != android.graphics.Typeface.NORMAL) {
			mBuilder.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** Shows the pieces appended so far in the view. */
	public void parse(TextView view) {
		view.setText(new SpannableString(mBuilder));
	}
}
