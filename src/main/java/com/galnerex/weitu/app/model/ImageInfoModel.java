package com.galnerex.weitu.app.model;

import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pictures a large-image pager shows, with their owners by user id.
 */
public class ImageInfoModel implements Serializable {
	private ArrayList<CircleCommentContentData> datas;
	private HashMap<Long, ImageDetailLikeData> users;
	private int sourceType;
	private int imageType;

	public ArrayList<CircleCommentContentData> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<CircleCommentContentData> datas) {
		this.datas = datas;
	}

	public void setUsers(HashMap<Long, ImageDetailLikeData> users) {
		this.users = users;
	}

	/** The owner of the pictures with this user id, or null. */
	public ImageDetailLikeData getUser(Long userId) {
		return users == null ? null : users.get(userId);
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}
}
