/*
 * Serializable image record whose fields carry the same names as the keys in the JSON sample
 * below, which shows zero or empty defaults for each.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class AvaterData implements Serializable{
	//	{"open":0,"size":0,"userId":0,"cdnUrl":"","height":0,"longitude":0,"rank":5,"title":"","latitude":0,"creatTime":0,"position":"","width":0,"id":0,"tag":"","albumId":0,"url":"","md5":""}
	public int open;
	public long size;
	public long userId;
	public String cdnUrl;
	public int height;
	public int rank;
	public String title;
	/**
	 * Coordinates are strings here even though the sample shows them as numeric zeros.
	 */
	public String latitude;
	public long creatTime;
	public String position;
	public int width;
	public long id;
	public String tag;
	public int albumId;
	public String url;
	public String md5;
	public String longitude;
}
