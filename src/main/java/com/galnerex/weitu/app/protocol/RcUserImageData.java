/*
 * Describes one stored image: url, cdnUrl and cover URL, its dimensions, an md5 string, its size,
 * open and rank integers, its owner id and its creation time.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class RcUserImageData implements Serializable {
    public long creatTime;
    public String url;
    public String cdnUrl;
    public String coverUrl;
    public int width;
    public int height;
    public long id;
    public String md5;
    public long size;
    public int open;
    public int rank;
    public long userId;
}
