/*
 * Serializable upload record; unlike AvaterData, it stores userId, size, height and width as
 * strings rather than numbers.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class AssertUploadData implements Serializable{

	public int open;
	public String userId;
	public String size;
	public String height;
	public String width;
	public String title;
	public int rank;
	public String tag;
	public String position;
	public int albumId;
	public long creatTime;
	public String md5;
	public long id;
	public String url;
}
