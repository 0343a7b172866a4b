/*
 * Category column with ID, name, cover image and grouping fields; getRealCategoryID picks which of
 * its two IDs identifies it.
 */
package com.galnerex.weitu.app.protocol;

import com.galnerex.weitu.app.model.MWTImageInfo;

/**
 * 分类栏目对象
 */
public class MWTCategoryData {
	public String categoryID;
	public String categoryName;
	public MWTImageInfo coverImageInfo;

	public Boolean IsMultiLevel;
	public String feedID;
	public Integer priority;
	public String GroupName;

	/**
	 * 获取真正的栏目ID：多级栏目返回 feedID，否则返回 categoryID
	 */
	public String getRealCategoryID() {
		// A null IsMultiLevel counts as false, so categoryID is returned.
		if (IsMultiLevel != null && IsMultiLevel) {
			return feedID;
		} else {
			return categoryID;
		}
	}
}
