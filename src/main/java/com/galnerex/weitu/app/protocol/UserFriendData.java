/*
 * Holds userID, nickname, truename, headpic and avatar strings, plus a width and a height.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class UserFriendData implements Serializable {
	public String userID;
	public String nickname;
	public String truename;
	public String headpic;
	public String avatar;
	public int width;
	public int height;

}
