package com.galnerex.weitu.app.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

/**
 * Results of a picture search: hosts ClassifyFragment, which searches the extra ARG_KEYWORD again
 * and pages on; the title's right side opens the search screen for another keyword.
 */
public class MWTSearchActivity extends MWTBase2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mwt_search);
		String keyword = getIntent().getStringExtra("ARG_KEYWORD");
		setTitleText(keyword == null ? "" : keyword);
		// A new search: MWTDialogSearch reopens this screen with CLEAR_TOP for its results
		setRightText("搜索");
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MWTSearchActivity.this, MWTDialogSearch.class));
			}
		});
		ClassifyFragment results = new ClassifyFragment();
		Bundle args = new Bundle();
		args.putString("ARG_KEYWORD", keyword == null ? "" : keyword);
		results.setArguments(args);
		getFragmentManager().beginTransaction().replace(R.id.mwt_search_container, results).commit();
	}
}
