/*
 * Paged list of CircleCommentData comments built on PaginationData's paging fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class CicleCommentListData  extends  PaginationData implements Serializable{
	public ArrayList<CircleCommentData> list;
    
}
