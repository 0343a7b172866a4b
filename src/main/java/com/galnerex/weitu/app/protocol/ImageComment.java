/*
 * Response declaring its own code, msg and success fields around a CommentPicList payload.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class ImageComment implements Serializable {
    public int code;
    public String msg;
    public CommentPicList data;
    public boolean success;

}
