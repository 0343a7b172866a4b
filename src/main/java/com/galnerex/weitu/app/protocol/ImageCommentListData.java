/*
 * One page of image comments: a list of ImageDetailCommentData plus the paging fields inherited
 * from PaginationData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageCommentListData extends PaginationData implements Serializable {
    public ArrayList<ImageDetailCommentData> list;
}
