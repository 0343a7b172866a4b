package com.galnerex.weitu.app.model;

import com.galnerex.weitu.app.ui.photo.ImageSaveItem;

import java.io.Serializable;

/**
 * An article block as the draft file stores it: the picture by id and path only.
 */
public class ArticleSaveModel implements Serializable {
	public int type;
	public String content;
	public ImageSaveItem imageItem;
}
