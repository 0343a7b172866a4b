/*
 * Describes one uploaded item: its id and userId, url, dimensions, md5, size and tag, open and
 * rank integers, creation time, downTimes count and a position string.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class UserUploadData implements Serializable {
	public long id;
	public long userId;
	public String url;
	public int width;
	public int height;
	public String md5;
	public long size;
	public String tag;
	public int open;
	public int rank;
	public long creatTime;
	public long downTimes;
	public String position;

}
