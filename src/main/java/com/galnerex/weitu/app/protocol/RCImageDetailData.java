/*
 * Describes one image by its size, bg value, tag, thumbnail, cdnUrl and url, together with nested
 * objects for the owner, the like data and the comment data.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class RCImageDetailData implements Serializable {
    public long creatTime;
    public int bg;
    public int width;
    public int height;
    public String tag;
    public long id;
    public String thumbnail;
    public String cdnUrl;
    public String url;
    public String title;
    public int userId;
    public ImageDetailLikeData user;
    public DynamicLikeData like;
    public DynamicCommentData comment;
}
