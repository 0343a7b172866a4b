/*
 * Image reference for a comment: id, type, URL and pixel dimensions.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class CommentIofo implements Serializable {
public long imageId;
public int imageType;
public String url;
public int height;
public int width;
}
