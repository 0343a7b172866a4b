package com.galnerex.weitu.app.model;

import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;

import java.io.Serializable;

/**
 * One picture of a large-image pager: its id, type and owner.
 */
public class AssertModel implements Serializable {
	public long imageId;
	public int mImageType;
	public long userId;
	public ImageDetailLikeData user;
	public CircleCommentContentData imageInfo;
	public int sourceType;

	public AssertModel(long imageId, int imageType, long userId) {
		this.imageId = imageId;
		this.mImageType = imageType;
		this.userId = userId;
		// Until the owner's profile is attached, the owner is known by id alone.
		this.user = new ImageDetailLikeData();
		this.user.id = (int) userId;
	}
}
