// Stand-in for the EaseUI kit's EaseEmojicon: one expression of an expression group.
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
	public enum Type {
		NORMAL, BIG_EXPRESSION
	}

	private int icon;
	private String emojiText;
	private Type type;
	private int bigIcon;
	private String name;
	private String identityCode;

	public EaseEmojicon(int icon, String emojiText, Type type) {
		this.icon = icon;
		this.emojiText = emojiText;
		this.type = type;
	}

	public void setBigIcon(int bigIcon) {
		this.bigIcon = bigIcon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}
}
