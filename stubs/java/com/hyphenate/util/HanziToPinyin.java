// Stand-in for the Hyphenate chat SDK's HanziToPinyin: splits text into tokens and spells each
// Chinese character in pinyin through ICU's Han-Latin transliterator.
package com.hyphenate.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {
	private static HanziToPinyin sInstance;
	private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static class Token {
		public String source;
		public String target;

		public Token(String source, String target) {
			this.source = source;
			this.target = target;
		}
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	/** One token for each Chinese character, one for each run of other characters between spaces. */
	public synchronized ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < input.length(); ) {
			int c = input.codePointAt(i);
			String s = new String(Character.toChars(c));
			i += s.length();
			boolean han = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
			if (han || Character.isWhitespace(c)) {
				addToken(tokens, other);
			}
			if (han) {
				tokens.add(new Token(s, mTransliterator.transliterate(s).trim().toUpperCase()));
			} else if (!Character.isWhitespace(c)) {
				other.append(s);
			}
		}
		addToken(tokens, other);
		return tokens;
	}

	private static void addToken(ArrayList<Token> tokens, StringBuilder run) {
		if (run.length() > 0) {
			tokens.add(new Token(run.toString(), run.toString()));
			run.setLength(0);
		}
	}
}
