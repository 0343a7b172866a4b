package com.galnerex.weitu.app.model;

import java.io.Serializable;

/**
 * A follower, as the fans list carries it.
 */
public class FansInfo implements Serializable {
	public int id;
	public String nickName;
	public String avatar;
	public int type;
	/** Whether the listed user's owner follows this fan too. */
	public boolean hasFollowed;
}
