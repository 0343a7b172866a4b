/*
 * Response carrying an unpaged list of AdvText2Data entries next to CodeData's fields;
 * ActivityEndedListData holds the paged form.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.AdvText2Data;
import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityListResult extends CodeData implements Serializable{
	public ArrayList<AdvText2Data> data;
}
