/*
 * Paged list of AdvText2Data entries; ActivityEndedListResult wraps it, while ActivityListResult
 * returns the same entry type unpaged.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.AdvText2Data;
import com.galnerex.weitu.app.protocol.service.PaginationData;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityEndedListData  extends PaginationData implements Serializable{
	public ArrayList<AdvText2Data> list;
}
