/*
 * Serializable circle post: text, author, timestamps, distance and like count, plus a list of
 * thumbnail entries. The comment and like pages are created empty, so a fresh object has non-null
 * comment and like lists. The second setCircleListData copies each of its arguments into the
 * matching field.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleListData implements Serializable{
	/**
	 * Created up front so readers of comment.list get an empty list instead of null on a new
	 * object.
	 */
	public DynamicCommentData comment = new DynamicCommentData();;
	public long creatTime;
	
	public DynamicLikeData like = new DynamicLikeData();;
	public String text;
	public ImageDetailLikeData user;//用户信息
	public long userId;
	public long id;
	
	public int type;//动态类型
	public boolean hasFollowUser;
	/**
	 * 点赞数
	 */
	public long sdcount;
	public double distance;
	public String content;
	
	
	
	/**
	 * Null until assigned; unlike comment and like, this list is not preallocated.
	 */
	public ArrayList<CircleCommentContentData>  circleCommentContentDatas;
	

	public ArrayList<CircleCommentContentData> getCircleCommentContentDatas() {
		return circleCommentContentDatas;
	}

	public void setCircleCommentContentDatas(
			ArrayList<CircleCommentContentData> circleCommentContentDatas) {
		this.circleCommentContentDatas = circleCommentContentDatas;
	}

	public void setCircleListData(FriendDynamicData objectdata){
		if (objectdata==null) {
			return;
		}else {
			boolean hasFollowUser;
			long creatTime;
			long id;
			ImageDetailLikeData user;
			long userId;
			
			hasFollowUser=objectdata.target.hasFollowUser;
			creatTime=objectdata.actTime;
			id=objectdata.target.id;
			user=objectdata.operator;
			userId=objectdata.userId;
			ArrayList<CircleCommentData> list=new ArrayList<CircleCommentData>();
			CircleCommentData data =new CircleCommentData();
			data.userId=objectdata.operator.id;
			data.avatar=objectdata.operator.avatar;
			data.nickname=objectdata.operator.nickName;
			data.comment=objectdata.content;
			data.time=objectdata.actTime;
			list.add(data );
			ArrayList<CircleCommentContentData> contentList=new ArrayList<CircleCommentContentData>();
			ImageDetailLikeData operatorData=new ImageDetailLikeData();
			
		}
		
		
	}
	
	
	/**
	 * Replaces comment and like by reference, so passing null drops the preallocated empty pages;
	 * the int userId widens to long when stored.
	 */
	public void setCircleListData(DynamicCommentData comment, long creatTime,
			boolean hasFollowUser, long id, DynamicLikeData like, String text,
			ImageDetailLikeData user, int userId,
			ArrayList<CircleCommentContentData> circleCommentContentDatas
			) {
		this.comment = comment;
		this.creatTime = creatTime;
		this.hasFollowUser = hasFollowUser;
		this.id = id;
		this.like = like;
		this.text = text;
		this.user = user;
		this.userId = userId;
		this.circleCommentContentDatas = circleCommentContentDatas;
	}




}
