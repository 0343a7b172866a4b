/*
 * Serializable thumbnail entry for circle lists, with constructors for an empty entry, a size-only
 * entry, and a size plus id, url and nickname entry.
 */
package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

/**
 * 圈子列表下的缩略图组
 * 
 */
public class CircleCommentContentData implements Serializable {
	/**
	 * 图片ID
	 */
	public long id;
	public String bgcolor;//背景颜色
	public String tag;
	public int height;//	Int	原图高度
	public int width;//Int	原图宽度
	public String url;//	String	缩略图URL或网页URL
	public String nickname;
	public long userId;
	public String thumbnail;
	public String summary;
	public String subtitle;
	public String sourcePage;
	public CommentSourceData source;

	public CircleCommentContentData() {
	}

	/**
	 * Sets only the size; the parameter widtn fills width, and every other field keeps its
	 * default.
	 */
	public CircleCommentContentData(int height, int widtn) {
		this.height = height;
		this.width = widtn;
	}
	
	/**
	 * The name argument is stored in nickname; bgcolor, tag, source and the other strings stay
	 * null.
	 */
	public CircleCommentContentData(int height, int widtn,long id,String url,String name) {
		this.height = height;
		this.width = widtn;
		this.id = id;
		this.url = url;
		this.nickname = name;
	}

}
