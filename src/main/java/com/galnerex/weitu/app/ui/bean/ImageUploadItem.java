package com.galnerex.weitu.app.ui.bean;

import java.io.Serializable;

/**
 * A picture waiting for upload, with its place and the time of the post it belongs to.
 */
public class ImageUploadItem implements Serializable {

	public String imagePath;
	public String thumbnailPath;
	public String latitude;
	public String longitude;
	public long sdtime;
}
