/*
 * Holds one search entry: a string id, the owner's userId, its dimensions, tag, URL and bgcolor
 * string, and the owner as ImageDetailLikeData.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class SearchAssertData implements Serializable {
    public String id;
    public int userId;
    public int width;
    public int height;
    public String tag;
    public String url;
    public String bgcolor;
    public ImageDetailLikeData user;
}
