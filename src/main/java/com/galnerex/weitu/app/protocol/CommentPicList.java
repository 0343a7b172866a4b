package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of commented pictures.
 */
public class CommentPicList extends PaginationData implements Serializable {
	public ArrayList<CommentIofo> list;
}
