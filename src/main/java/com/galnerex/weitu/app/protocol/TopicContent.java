/*
 * Holds one topic post with its content, text, type, pId, sdcount and follow flag. The comment,
 * like and user fields start as fresh objects, while circleCommentContentDatas stays null until it
 * is assigned.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题
 */
public class TopicContent implements Serializable {

    public long id;
    public long userId;
    public String content;
    public long creatTime;
    public String text;
    public int type; //1 资产，2活动，3公告
    public int pId;
    public long sdcount;
    public ArrayList<CircleCommentContentData>circleCommentContentDatas;
    public boolean hasFollowUser;

    public DynamicCommentData comment = new DynamicCommentData();
    public DynamicLikeData like = new DynamicLikeData();

    public UserInfoData user=new UserInfoData();



    /**
     * Returns the stored list itself rather than a copy, so any change made through it changes
     * this object as well.
     */
    public ArrayList<CircleCommentContentData> getCircleCommentContentDatas() {
        return circleCommentContentDatas;
    }

    public void setCircleCommentContentDatas(ArrayList<CircleCommentContentData> circleCommentContentDatas) {
        this.circleCommentContentDatas = circleCommentContentDatas;
    }

}
