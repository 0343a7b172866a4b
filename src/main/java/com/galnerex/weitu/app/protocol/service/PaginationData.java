package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;

/**
 * Paging fields of a list payload: total entries, page number and size asked for, and size, the
 * count of entries on this page. Subclasses add those entries as list.
 */
public class PaginationData implements Serializable {
	public int total;
	public int pageNum;
	public int pageSize;
	public int size;
}
