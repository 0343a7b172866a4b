package com.galnerex.weitu.app.ui.search;

/**
 * Hears the search header of a page: a tap on it, a finished search, and leaving the search.
 */
public interface OnSearchListener {
	void onSearchClick();

	void onSearchResult(SearchOnBack back);

	void onSearchBack();
}
