/*
 * Serializable comment entry with author, reply target, text, type and time; nickname and nickName
 * are two separate fields.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class ImageDetailCommentData implements Serializable {
    public int id;
    public String nickname;
    public String avatar;
    public String comment;
    public String nickName;
    public String time;
    public int reply;
    public String replyAvatar;
    public String replyNickname;
    public String text;
    public int type;
    public String userId;
    /**
     * creatTime is held as a long, while the time field above is a string.
     */
    public long creatTime;
    public boolean hasFollowed;
    public String like;
}
