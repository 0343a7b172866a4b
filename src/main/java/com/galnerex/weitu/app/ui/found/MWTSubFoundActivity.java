package com.galnerex.weitu.app.ui.found;

import android.os.Bundle;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;

/**
 * Articles of one discover category on their own screen. Extra "type": the category, as a
 * string. Holds a FoundNewSubFragment and shows it as the visible page once its view exists.
 */
public class MWTSubFoundActivity extends MWTBase2Activity {

	private FoundNewSubFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mwt_sub_found_holder);
		int type = FoundNewSubFragment.ALL;
		try {
			type = Integer.parseInt(getIntent().getStringExtra("type"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String title = getIntent().getStringExtra("categoryName");
		setTitleText(title == null ? getString(R.string.mwt_sub_found_title) : title);
		mFragment = FoundNewSubFragment.newInstance("no", type, title);
		getFragmentManager().beginTransaction().replace(R.id.sub_found_container, mFragment).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getFragmentManager().executePendingTransactions();
		// The fragment loads lazily when it becomes the visible page.
		mFragment.setUserVisibleHint(true);
	}
}
