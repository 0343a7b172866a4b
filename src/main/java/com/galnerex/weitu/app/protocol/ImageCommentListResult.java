/*
 * Response pairing one page of image comments with CodeData status fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;

public class ImageCommentListResult extends CodeData implements Serializable {
    public ImageCommentListData data;
}
