/*
 * Hosts a single-page ViewPager whose only page is an MWTDialogSearchFragment created when the
 * view is built. newInsatall packs an optional keyword and an optional asset ID array into the
 * arguments. init then finds the pager, reads those arguments into mKey and mAsserts, creates the
 * search fragment and attaches an adapter that uses the child fragment manager.
 */
package com.galnerex.weitu.app.ui.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnerex.weitu.R;

public class DialogSearchFramentView extends Fragment{
	private ViewPager mDiloagViewPager;
	private String mKey;
	private String[] mAsserts;
	private ViewAdapter mViewAdapter;
	private MWTDialogSearchFragment mSearchFragment;
	/**
	 * The keyword is stored only when non-empty and the ID array only when non-null, so either can
	 * read back as null in initgetArguments.
	 */
	public static DialogSearchFramentView newInsatall(String key,String[] assets){
		DialogSearchFramentView dialogSearchFramentView = new DialogSearchFramentView();
		Bundle args = new Bundle();
		if(!TextUtils.isEmpty(key)){
			args.putString("ARG_KEYWORD", key);
		}
		if (assets != null) {
			args.putStringArray("ARG_ASSETIDS", assets);
		}
		dialogSearchFramentView.setArguments(args);
		return  dialogSearchFramentView;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_search_fragment, container,false);
		init(view);
		return view;
	}
	private void init(View view){
		initFindById(view);
		initgetArguments();
		// construct must run before the adapter is set, because getItem returns mSearchFragment
		// and would otherwise hand back null.
		construct();
		inintViewPagerAdapter();
	}
	private void initgetArguments(){
		mKey = getArguments().getString("ARG_KEYWORD");
		mAsserts = getArguments().getStringArray("ARG_ASSETIDS");
	}
	private void construct(){
		mSearchFragment = new MWTDialogSearchFragment(); 
	}
	private void inintViewPagerAdapter(){
		mViewAdapter = new ViewAdapter(getChildFragmentManager());
		mDiloagViewPager.setAdapter(mViewAdapter);
	}
	private void initFindById(View view){
		mDiloagViewPager = (ViewPager) view.findViewById(R.id.diloagSearchViewPager);
	}
	/**
	 * Exactly one page: getItem returns the same fragment built in construct for any index.
	 */
	class ViewAdapter extends FragmentPagerAdapter{
        public ViewAdapter(FragmentManager fm) {
            super(fm);
        }
		@Override
		public Fragment getItem(int index) {
			return mSearchFragment;
		}
		@Override
		public int getCount() {
			return 1;
		}
    }
}
