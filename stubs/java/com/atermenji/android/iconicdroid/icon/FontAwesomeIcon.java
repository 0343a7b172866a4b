// Stand-in for com.atermenji.android.iconicdroid.icon.FontAwesomeIcon (not served): the icons the
// app draws, each with a character that the system font holds.
package com.atermenji.android.iconicdroid.icon;

public enum FontAwesomeIcon {
	COG('\u2699');

	private final char mChar;

	FontAwesomeIcon(char c) {
		mChar = c;
	}

	public char getIconUtfValue() {
		return mChar;
	}
}
