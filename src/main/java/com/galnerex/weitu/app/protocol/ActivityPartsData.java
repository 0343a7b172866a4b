/*
 * Serializable record for one activity category, linked to its activity by activityId and carrying
 * name, logo and promoteCount.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

/**
 * 活动分类
 */
public class ActivityPartsData implements Serializable{
	public long activityId;
	public String introduce;
	public long createTime;
	public long id;
	public String name;
	public int promoteCount;
	public String logoUrl;
}
