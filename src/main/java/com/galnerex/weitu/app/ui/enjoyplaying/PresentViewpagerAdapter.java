package com.galnerex.weitu.app.ui.enjoyplaying;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page of gifts per PresentFragment.
 */
public class PresentViewpagerAdapter extends FragmentPagerAdapter {

	private ArrayList<PresentFragment> mFragments;

	public PresentViewpagerAdapter(FragmentManager fm, ArrayList<PresentFragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}
}
