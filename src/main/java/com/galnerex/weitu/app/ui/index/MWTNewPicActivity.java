package com.galnerex.weitu.app.ui.index;

/**
 * The pictures of a category's feed, opened from the home classify cells with the extra "feedId".
 */
public class MWTNewPicActivity extends MWTPicActivity {

	@Override
	protected String feedId() {
		return getIntent().getStringExtra("feedId");
	}
}
