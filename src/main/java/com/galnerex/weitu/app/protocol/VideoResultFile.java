/*
 * Holds one file's url, md5 string and size.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

/**
 * 视频
 */
public class VideoResultFile implements Serializable {
	public String url;
	public String md5;
	public long size;
}
