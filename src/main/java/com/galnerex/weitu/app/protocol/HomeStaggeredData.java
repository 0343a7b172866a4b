/*
 * Serializable item of a staggered grid: image URL, ids, nickname, tag, background colour string
 * and int dimensions.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class HomeStaggeredData implements Serializable {
    public String url;
    public long id;
    public long userId;
    public String nickname;
    public String tag;
    public String bgcolor;
    public int width;
    public int height;
}
