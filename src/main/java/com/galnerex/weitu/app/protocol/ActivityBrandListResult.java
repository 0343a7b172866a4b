/*
 * Response whose data is a plain list of ImageDetailLikeData entries, with no paging fields,
 * alongside CodeData's fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityBrandListResult extends CodeData implements Serializable{
	public ArrayList<ImageDetailLikeData> data;
}
