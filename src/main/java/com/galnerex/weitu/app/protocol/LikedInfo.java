/*
 * Serializable entry for one liked image: ids, owner, URL, dimensions, image type and creation
 * time.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

public class LikedInfo implements Serializable{
	public int id;
	public long userId;
	public String imageUrl;
	public int width;
	public int height;
	public int imageType;
	public long imageId;
	public long creatTime;
}
