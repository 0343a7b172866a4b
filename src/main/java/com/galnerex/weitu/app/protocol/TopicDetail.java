/*
 * Holds a user id, nickName, avatar and a hasFollowed flag.
 */
package com.galnerex.weitu.app.protocol;

/**
 * 话题详情
 */

public class TopicDetail {
    public int id;
    public String nickName;
    public String avatar;
    public boolean hasFollowed ;

}
