/*
 * Serializable record of one activity image: its author, size, title, comment and like data, vote
 * count and vote flag. The constructor gives comment and like non-null starting values.
 */
package com.galnerex.weitu.app.protocol.service;

import com.galnerex.weitu.app.protocol.DynamicCommentData;
import com.galnerex.weitu.app.protocol.DynamicLikeData;

import java.io.Serializable;

public class ActivityImageInfo  implements Serializable{
	/**
	 * 活动id
	 */
	public int activityId;
	/**
	 * 活动名称
	 */
	public String activityName;

	/**
	 * 用户信息
	 */
	public ActivityUserData user;
	/**
	 * 图片id
	 */
	public long imageId;

	/**
	 * 图片url
	 */
	public String imageUrl;
	/**
	 * 照片的本地id
	 */
	public int id;

	/**
	 * 宽度
	 */
	public int width;
	/**
	 * 高度
	 */
	public int height;
	/**
	 * 单张图片的唯一标识
	 */
	public long sdtime;
	/**
	 * 图片主题
	 */
	public String title;
	/**
	 * 评论
	 */
	public DynamicCommentData comment;

	public DynamicLikeData like;

	/**
	 * 用户id或者作者id(存储图片数据表中)
	 */
	public long userId;
	/**
	 * 照片的创建时间
	 */
	public long creatTime;
	
	public int voteAmount;
	
	  public int imageCount; //参赛作品个数
	  
	  public boolean voted; 

	/**
	 * Gson, which builds this type inside ActivityUploadPictureResult in ActivityService, uses
	 * this no-argument constructor, so these empty objects remain wherever a reply omits those
	 * fields.
	 */
	public ActivityImageInfo() {
		this.comment = new DynamicCommentData();
		this.like = new DynamicLikeData();
	}
}
