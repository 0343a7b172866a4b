/*
 * Hosts the home screen as a two-page ViewPager: page 0 is the home feed fragment and page 1 the
 * search fragment. As the search fragment's OnSearchListener, it switches pages without animation.
 * A search click or a search result moves to search, and back returns to the feed. The two
 * fragments are created once and reused when the view is recreated.
 */
package com.galnerex.weitu.app.ui.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTPageFragment;
import com.galnerex.weitu.app.ui.search.MWTDialogSearchFragment;
import com.galnerex.weitu.app.ui.search.OnSearchListener;
import com.galnerex.weitu.app.ui.search.SearchOnBack;

public class HomeFragmentView extends MWTPageFragment implements OnSearchListener {
	private ViewPager mHomeViewPager;
	private Context mContext;
	private ViewAdapter _viewPagerAdapter;
	private HomeDerangedFragment mHomeDerangedFragment;
	private MWTDialogSearchFragment mDialogSearchFrament;
	private int postion;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment_view, container,false);
		mContext = getActivity();
		initView(view);
		return view;
		
	}

	private void initView(View view) {
		initfindById(view);
		construct();
		inintViewPagerAdapter();
	}
	
	private void inintViewPagerAdapter() {
		// A limit this large keeps both pages attached, so switching pages does not tear down the
		// feed or the search state.
		mHomeViewPager.setOffscreenPageLimit(999);
		// The pages are held by this fragment's own FragmentManager from getFragmentManager.
		_viewPagerAdapter = new ViewAdapter(getFragmentManager());
		mHomeViewPager.setAdapter(_viewPagerAdapter);
	}

	private void initfindById(View view) {
		mHomeViewPager = (ViewPager) view.findViewById(R.id.homeViewPager);}
	
	private void construct() {
		// The guard keeps the existing fragment instances when onCreateView runs again, so the
		// adapter returns the same objects.
		if (mDialogSearchFrament != null) return;
		mHomeDerangedFragment = HomeDerangedFragment.newInstance();
		mDialogSearchFrament = new MWTDialogSearchFragment();
		mDialogSearchFrament.setOnSearchListener(this);
	}

	class ViewAdapter extends FragmentPagerAdapter {

		public ViewAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return mHomeDerangedFragment;
			}
			
			// Every position other than 0 maps to search; getCount limits positions to 0 and 1.
			return mDialogSearchFrament;
			
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	public void onSearchClick() {
		mHomeViewPager.setCurrentItem(1, false);
		postion = 1;
	}	
	@Override
	public void onSearchResult(SearchOnBack back) {
		mHomeViewPager.setCurrentItem(1, false);
		String key = back.getKey();
		String[] assetIDs = back.getAssetIDs();
		postion = back.getPostion();
		// Hands the search key and the matching asset ids to the search page after switching to
		// it.
		mDialogSearchFrament.setAsset(key,assetIDs);
		
	}

	@Override
	public void onSearchBack() {
		mHomeViewPager.setCurrentItem(0, false);
		
	}

}
