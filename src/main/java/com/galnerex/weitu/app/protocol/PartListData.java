/*
 * Serializable entry with ids, creation, begin and end timestamps, counts, ordering and type,
 * several text and logo fields, and a nested list of ActivityPartsData.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;
import java.util.List;

public class PartListData implements Serializable{

	public long id;
	public long creatTime;
	public long pid;
	public String logoUrl;
	public int imageCount;
	public String tag;
	public int userCount;
	public String introduce;
	public String partIntroduce;
	public String partSummary;
	public String partBackground;
	public String partLogoUrl;
	public int orders;
	public int type;
	public int childCount;
	public String summary;
	public long beginDate;
	public long endDate;

	/**
	 * childCount is a separate field and is not derived from this list here.
	 */
	public List<ActivityPartsData> activityParts;
}
