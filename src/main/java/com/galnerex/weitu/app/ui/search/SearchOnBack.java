package com.galnerex.weitu.app.ui.search;

/**
 * Result of a search: the page position to show it on, the keyword and the ids of the assets
 * found.
 */
public class SearchOnBack {
	private final int postion;
	private final String key;
	private final String[] assetIDs;

	public SearchOnBack(int postion, String key, String[] assetIDs) {
		this.postion = postion;
		this.key = key;
		this.assetIDs = assetIDs;
	}

	public int getPostion() {
		return postion;
	}

	public String getKey() {
		return key;
	}

	public String[] getAssetIDs() {
		return assetIDs;
	}
}
