package com.galnerex.weitu.app.protocol.service;

import java.io.Serializable;

/**
 * An article category.
 */
public class MWTNewArticleCategory implements Serializable {
	public int id;
	public String name;
}
