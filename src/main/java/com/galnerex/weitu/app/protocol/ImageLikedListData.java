/*
 * Paged list of ImageDetailLikeData, with paging fields coming from PaginationData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageLikedListData extends PaginationData implements Serializable {
    public ArrayList<ImageDetailLikeData> list;
}
