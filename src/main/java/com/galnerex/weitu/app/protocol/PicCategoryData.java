package com.galnerex.weitu.app.protocol;

/**
 * Category entry; ischoose starts false until it is set.
 */
public class PicCategoryData {
	public int id;//分类id
	public String name;//分类名称
	public int orders;//分类排序
	public int tag;//标签
	public boolean ischoose = false;
}
