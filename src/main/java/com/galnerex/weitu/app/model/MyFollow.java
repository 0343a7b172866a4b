package com.galnerex.weitu.app.model;

import java.io.Serializable;

/**
 * A user that someone follows, as the follow list carries it.
 */
public class MyFollow implements Serializable {
	public int id;
	public String nickName;
	public String avatar;
	public int type;
	/** Whether this user follows back. */
	public boolean hasFollowed;
}
