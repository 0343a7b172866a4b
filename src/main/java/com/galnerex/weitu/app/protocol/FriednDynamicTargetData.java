/*
 * Serializable target of a friend's dynamic item, mixing post fields with image fields such as
 * md5, rank, dimensions, size and cdnUrl. comment, like and ImageContentList start empty rather
 * than null.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class FriednDynamicTargetData implements Serializable {

	public DynamicCommentData comment = new DynamicCommentData();;
	public ArrayList<CircleCommentContentData> ImageContentList = new ArrayList<CircleCommentContentData>();// 图片集合
	public long creatTime;

	public DynamicLikeData like = new DynamicLikeData();

	public ImageDetailLikeData user;
	public long userId;
	public long id;
	public String content;
	// Image
	public String md5;
	public int rank;// "rank": 1,
	public int open;// "open": 1,
	public int width;// "width": 3504,
	public int height;
	public int size;// "size": 935126,
	public String bgcolor;//缩略图主色

	public String cdnUrl;
	public String url;
	public String avatar;
	public String nickName;
	public boolean hasFollowUser;
    public String text;
	public int type;//动态类型

	/**
	 * Stores the given list by reference, so later changes to it show here, and a null argument
	 * replaces the preallocated empty list with null.
	 */
	public void setListContent(ArrayList<CircleCommentContentData> list) {
		this.ImageContentList = list;
	}

}
