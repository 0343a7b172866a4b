package com.galnerex.weitu.app.protocol;

import java.io.Serializable;

/**
 * A tag suggestion: its name, picture count and cover.
 */
public class TagSearchData implements Serializable {
	private String name;
	private String quantity;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
