/*
 * Callbacks from the search header and the search view: SearchClick when the header is tapped,
 * Searchcache when its button is pressed, and SearchEditorChange with the tags.
 */
package com.galnerex.weitu.app.ui.user;

import java.util.ArrayList;

public interface SearchFragmentListener {
	
	public void SearchClick();
	
	public void Searchcache();

	public void SearchEditorChange(ArrayList<String> tagNames);
	
}
