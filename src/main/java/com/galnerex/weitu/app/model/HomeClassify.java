package com.galnerex.weitu.app.model;

import java.io.Serializable;

/**
 * A home page category, as listed in HomeClassifyResult.categories.
 */
public class HomeClassify implements Serializable {
	public String categoryID;
	public String categoryName;
	public MWTImageInfo coverImageInfo;
	public String feedID;
	public String GroupName;
}
