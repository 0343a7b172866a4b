/*
 * Paged list of ImageDetailCommentData, with paging fields inherited from PaginationData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageDetailCommentV1Data extends PaginationData implements Serializable {
    public ArrayList<ImageDetailCommentData> list;
}
