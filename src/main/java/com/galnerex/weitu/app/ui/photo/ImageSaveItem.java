package com.galnerex.weitu.app.ui.photo;

import java.io.Serializable;

/**
 * The part of an ImageItem that an article draft stores.
 */
public class ImageSaveItem implements Serializable {

	public String imageId;
	public String imagePath;
}
