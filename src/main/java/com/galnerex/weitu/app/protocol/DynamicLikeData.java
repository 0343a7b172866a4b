/*
 * Paged list of ImageDetailLikeData likers whose list starts empty, giving a non-null default for
 * each new instance.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取喜欢列表
 */
public class DynamicLikeData extends PaginationData implements
		Serializable {

	public ArrayList<ImageDetailLikeData> list = new ArrayList<ImageDetailLikeData>();;

}
