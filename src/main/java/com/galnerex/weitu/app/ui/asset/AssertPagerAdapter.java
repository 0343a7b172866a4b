/*
 * Serves a ViewPager with MWTAssetFragment pages. The page count comes from homeIndexResult.data,
 * and positions wrap around the fragment list by modulo. destroyItem removes the fragment through
 * its own manager before the base class handles it. instantiateItem can swap the fragment the base
 * class produced for the one in the list, keeping the same tag, when that position's update flag
 * is set.
 */
package com.galnerex.weitu.app.ui.asset;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.galnerex.weitu.app.protocol.service.HomeIndexResult;

import java.util.ArrayList;

public class AssertPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Four flags, indexed by position modulo 4; for example, position 5 uses flag 1.
	 */
	boolean fragmentsUpdateFlag[] = { false, false, false, false };
	private ArrayList<MWTAssetFragment> mfragmentArrayList;
	private FragmentManager fm;
	private HomeIndexResult homeIndexResult;
	private String TAG = AssertPagerAdapter.class.getSimpleName();

	public AssertPagerAdapter(FragmentManager fm,
			ArrayList<MWTAssetFragment> mfragmentArrayList,
			HomeIndexResult homeIndexResult) {
		super(fm);
		this.mfragmentArrayList = mfragmentArrayList;
		this.fm = fm;
		this.homeIndexResult = homeIndexResult;
	}

	public int getCount() {
		// The count follows the data size, not the fragment list. With 6 data entries and 3
		// fragments, pages 3 to 5 reuse fragments 0 to 2.
		return homeIndexResult.data.size();
	}

	public Fragment getItem(int position) {
		// The modulo wraps the index, so position 4 with 3 fragments returns fragment 1.
		Fragment fragment = mfragmentArrayList.get(position
				% mfragmentArrayList.size());

		Log.i(TAG, "getItem:position=" + position + ",fragment:"
				+ fragment.getClass().getName() + ",fragment.tag="
				+ fragment.getTag());

		return fragment;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		FragmentTransaction transaction = fragment.getFragmentManager()
				.beginTransaction();
		transaction.remove(fragment);
		// commitAllowingStateLoss lets the removal go through even after the host has saved its
		// state.
		transaction.commitAllowingStateLoss();

		super.destroyItem(container, position, object);
	}

	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container,
				position);
		String tag = fragment.getTag();

		// Swap in the fresh fragment under the same tag when flagged for update
		if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
			Fragment fresh = mfragmentArrayList.get(position
					% mfragmentArrayList.size());
			if (fresh != fragment) {
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.remove(fragment);
				fragment = fresh;
				// The fresh fragment is added to the same container under the old tag, so later
				// lookups by that tag find it in place of the removed one.
				transaction.add(container.getId(), fragment, tag);
				transaction.attach(fragment);
				transaction.commit();
			}

			// Clearing the flag makes later instantiations at this slot keep whatever fragment the
			// base class returns.
			fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
		}

		return fragment;

	}
}
