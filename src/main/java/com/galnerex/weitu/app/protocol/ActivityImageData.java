/*
 * Paged container of ActivityImageInfo entries, combining PaginationData's paging fields with the
 * list itself.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityImageData  extends PaginationData implements Serializable{
	public ArrayList<ActivityImageInfo> list;
}
