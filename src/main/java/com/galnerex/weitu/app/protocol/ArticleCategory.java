package com.galnerex.weitu.app.protocol;

public class ArticleCategory {
	/**
	 * createTime is a String here, while most types store times as long.
	 */
	public String createTime;
	public int id;//文章分类 ID
	public String name;//文章分类名称
	public int orders;//排序
}
