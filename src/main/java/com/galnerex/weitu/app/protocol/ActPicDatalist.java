/*
 * Serializable record for one picture row, holding its URLs, checksum, owner, coordinates,
 * dimensions, size and ranking fields.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class ActPicDatalist implements Serializable{
	public int open;
	public int rank; 
	public String url; 
	public String md5; 
	public long userId;
	public String cdnUrl;
	public double lon;
	public String title;
	public long creatTime;
	public String tag;
	public String source;
	public double lat;
	public int width;
	public long id;
	public int height;
	public long size;
}
