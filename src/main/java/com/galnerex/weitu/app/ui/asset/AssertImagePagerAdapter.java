/*
 * Supplies fragments from a caller-owned list to a state-saving pager, mapping each position into
 * the list by modulo. When a page leaves the pager, its fragment is removed from its fragment
 * manager before the base class saves its state. A four-slot flag array lets a page be swapped,
 * the next time it is instantiated, for the list's current fragment under the same tag.
 */
package com.galnerex.weitu.app.ui.asset;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AssertImagePagerAdapter extends FragmentStatePagerAdapter {

	private int count;
	private String TAG = AssertImagePagerAdapter.class.getSimpleName();
	/**
	 * One flag per position modulo 4. All start false, so instantiateItem swaps a fragment only
	 * after a flag has been set to true.
	 */
	boolean fragmentsUpdateFlag[] = {false, false, false, false};

	private ArrayList<AssertImageInfoFragment> mfragmentArrayList;
	private FragmentManager fm;

	public AssertImagePagerAdapter(FragmentManager fm, ArrayList<AssertImageInfoFragment> mfragmentArrayList) {
		super(fm);
		this.mfragmentArrayList = mfragmentArrayList;
		this.fm = fm;
	}

	@Override
	public int getCount() {
		if (mfragmentArrayList == null)
			return 0;
		return mfragmentArrayList.size();
	}

	@Override
	public Fragment getItem(int position) {
		// The modulo keeps any position inside the list; because getCount equals the list size, it
		// normally equals the position itself.
		Fragment fragment = mfragmentArrayList.get(position % mfragmentArrayList.size());
		Log.i(TAG, "getItem:position=" + position + ",fragment:" + fragment.getClass().getName() + ",fragment.tag=" + fragment.getTag());
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment f = (Fragment) object;
		// Removal goes through the fragment's own manager and allows a commit after state is
		// saved; then the base class records the destroyed page.
		FragmentTransaction trans = f.getFragmentManager().beginTransaction();
		trans.remove(f);
		trans.commitAllowingStateLoss();
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		String tag = fragment.getTag();

		// A set flag removes the cached fragment, adds the list entry for this position to the
		// same container under the old tag, and clears the flag so the swap happens once.
		if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(fragment);
			fragment = mfragmentArrayList.get(position % mfragmentArrayList.size());
			ft.add(container.getId(), fragment, tag);
			ft.attach(fragment);
			ft.commit();
			fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
		}
		return fragment;
	}

}
