package com.galnerex.weitu.app.utils;

import android.text.TextUtils;

import com.galnerex.weitu.app.protocol.FriendDynamicData;
import com.hyphenate.easeui.domain.DbMessageDemo;

/**
 * Turns a server prompt (follow, comment, like) into the message that the prompt list stores.
 */
public class ChatDataUtils {

	/**
	 * userId is the user who acted, so each acting user gets one conversation. circleId is the
	 * post or picture acted on, imageUserId its owner: EaseUserUtils.startPrompt opens them.
	 */
	public static DbMessageDemo getDbPromptMessage(FriendDynamicData data) {
		DbMessageDemo m = new DbMessageDemo();
		m.act = data.act;
		m.dataType = data.dataType;
		m.createTime = data.actTime;
		m.userId = data.userId;
		m.avater = "";
		m.name = "";
		if (data.operator != null) {
			m.userId = data.operator.id;
			m.avater = nonNull(data.operator.avatar);
			m.name = nonNull(!TextUtils.isEmpty(data.operator.nickName) ? data.operator.nickName : data.operator.nickname);
		}
		if (data.target != null) {
			m.circleId = data.target.id;
			m.imageUserId = data.target.userId;
			m.url = data.target.url;
			m.width = data.target.width;
			m.height = data.target.height;
		}
		try {
			if (!TextUtils.isEmpty(data.dataId)) {
				m.circleId = Long.parseLong(data.dataId.trim());
			}
		} catch (NumberFormatException e) {
			// keeps the target's id
		}
		m.message = !TextUtils.isEmpty(data.content) ? data.content : actText(data.act);
		return m;
	}

	/** As the prompt list reads act: 1 follow, 2 like, 3 comment. */
	private static String actText(int act) {
		switch (act) {
		case 1:
			return "关注了你";
		case 2:
			return "喜欢了你的照片";
		case 3:
			return "评论了你的照片";
		default:
			return "";
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
