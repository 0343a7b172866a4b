/*
 * Search response whose data is a flat list of ActivityImageInfo, without the paging fields
 * ActivityImageData adds, plus CodeData's fields.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.CodeData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索返回值
 */
public class ActivitySearchListResult extends CodeData implements Serializable{
	public ArrayList<ActivityImageInfo> data;
}
