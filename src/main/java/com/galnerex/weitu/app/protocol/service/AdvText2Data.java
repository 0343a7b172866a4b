package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;

/**
 * One activity or advert entry. type 1 opens an ad page (page, name, summary); other entries
 * open the activity with this id.
 */
public class AdvText2Data implements Serializable {
	public int id;
	public int type;
	public String page;
	public String name;
	public String summary;
	public int showTime;
	public String logoUrl;
	public String topImageUrl;
	public int imageCount;
	public long endDate;
}
