package com.galnerex.weitu.app.model;

import java.io.Serializable;

/**
 * A like on a circle post: who liked it.
 */
public class MWTCircleLike implements Serializable {
	private String likeUserid;

	public String getLikeUserid() {
		return likeUserid;
	}
}
