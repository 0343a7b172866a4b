/*
 * Serializable full detail of one image: metadata strings, counts, size, owner, and nested pages
 * of likes and comments.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class ImageInfoDetailData implements Serializable {
    public String brand;
    public String captionCn;
    public String captionEn;
    public String categoryId;
    public String cdnUrl;
    public int downTimes;
    public String hvsp;
    public String md5;
    public String modelRelease;
    public String permissions;
    public String picType;
    /**
     * postion here and position at the end of the class are two separate fields.
     */
    public String postion;
    public int open;
    public long id;
    public int rank;
    public String tag;
    public String title;
    public String url;
    public int size;
    public int userId;
    /**
     * The owner is typed as ImageDetailCommentData, reusing the comment entry's shape for user
     * fields.
     */
    public ImageDetailCommentData user;
    public ImageDetailLikeV1Data like;
    public ImageDetailCommentV1Data comment;
    public String shootingDate;
    public int width;
    public int height;
    public String descript;
    public String source;
    public long creatTime;
    public String authId;
    public String position;
}
