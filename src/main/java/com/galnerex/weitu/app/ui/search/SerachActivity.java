package com.galnerex.weitu.app.ui.search;

import android.app.Activity;
import android.os.Bundle;

import com.galnerex.weitu.R;

/**
 * The search screen: a WeiTuSerachFragment that gets this screen's extras
 * (WeiTuSerachFragmentISFROM "found" for pictures or "chat" for users, NEWSERACHRESULT,
 * NEWSERACHRESULTLIST, ISHOT). Leaving the search closes the screen.
 */
public class SerachActivity extends Activity implements OnSearchListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach_holder);
		if (savedInstanceState == null) {
			WeiTuSerachFragment fragment = new WeiTuSerachFragment();
			fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
			fragment.setOnSearchListener(this);
			getFragmentManager().beginTransaction().replace(R.id.serach_container, fragment).commit();
		}
	}

	@Override
	public void onSearchClick() {
	}

	@Override
	public void onSearchResult(SearchOnBack back) {
	}

	@Override
	public void onSearchBack() {
		finish();
	}
}
