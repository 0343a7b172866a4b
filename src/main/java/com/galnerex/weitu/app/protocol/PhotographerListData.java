/*
 * Page of CircleListData entries, with the paging fields inherited from PaginationData.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotographerListData extends PaginationData implements Serializable {
	public ArrayList<CircleListData> list;
}
