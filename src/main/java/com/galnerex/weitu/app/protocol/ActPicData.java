/*
 * One page of picture entries: PaginationData's paging fields plus the list of ActPicDatalist
 * rows.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class ActPicData extends PaginationData  implements Serializable{
	public ArrayList<ActPicDatalist> list;
}
