/*
 * Serializable record with its own id, an activityId, a name, a logo URL, a creation time, and
 * background and introduction text.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class PartDetailData implements Serializable{
	public long id;
	public long activityId;
	public String name;
	public String logoUrl;
	public long createTime;
	public String background;
	public String introduce;
}
