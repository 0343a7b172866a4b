// Stand-in for the EaseUI kit's EaseUser: a chat user with nick, avatar and index letter.
package com.hyphenate.easeui.domain;

import com.hyphenate.util.HanziToPinyin;

import java.util.List;

public class EaseUser {
	private final String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/** The nick, or the username when no nick is set. */
	public String getNick() {
		return nick != null ? nick : username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/** Upper-case first pinyin letter of the nick; "#" for digits, other scripts or an empty nick. */
	public String getInitialLetter() {
		String name = getNick();
		if (name == null || name.length() == 0 || Character.isDigit(name.charAt(0))) {
			return "#";
		}
		List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
		if (tokens.isEmpty() || tokens.get(0).target.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(tokens.get(0).target.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
