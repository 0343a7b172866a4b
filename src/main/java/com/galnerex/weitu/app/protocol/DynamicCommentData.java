/*
 * Paged comment list whose list starts empty, so a new instance, such as the one CircleListData
 * creates, never has a null list.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取评论列表
 * 
 */
public class DynamicCommentData extends PaginationData implements
		Serializable {

	public ArrayList<CircleCommentData> list = new ArrayList<CircleCommentData>();

}
