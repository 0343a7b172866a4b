/*
 * Paged list of likers; list starts as an empty ArrayList rather than null.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageDetailLikeV1Data extends PaginationData implements Serializable {
    public ArrayList<ImageDetailLikeData> list = new ArrayList<>();
}
