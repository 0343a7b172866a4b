/*
 * Serializable comment entry with integer type and reply fields, comment text and time, and the
 * author's and reply target's avatar and nickname.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class CircleCommentData implements Serializable{
	public int type;
	
	public int reply;
public long time;
public String comment;
public int userId;
public String avatar;
public String nickname;
public String replyAvatar;
public String replyNickname;
}
