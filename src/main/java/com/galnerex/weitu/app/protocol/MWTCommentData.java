/*
 * Serializable comment with author, text, long timestamp, type, and the reply target's nickname,
 * avatar and reply value.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class MWTCommentData implements Serializable {
	public String commentID;
	public String userID;
	public String nickName;
	public String content;
	public long time;
	public String avatar;
	public int type;
	public String replyNickname;
	public String replyAvatar;
	public int reply;
}
