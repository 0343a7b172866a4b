package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of liked pictures.
 */
public class LikedList extends PaginationData implements Serializable {
	public ArrayList<LikedInfo> list;
}
