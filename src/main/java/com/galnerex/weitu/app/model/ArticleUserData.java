package com.galnerex.weitu.app.model;

import java.io.Serializable;

/**
 * One block of a user's article: a picture (url and size) or a piece of text.
 */
public class ArticleUserData implements Serializable {
	public String url;
	public int width;
	public int height;
	public String content;
}
