/*
 * Supplies the two pages of the login/register pager: login at position 0 and register at position
 * 1. Both fragments are created once in the constructor, and getItem returns those same instances
 * every time.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class WeiTuLogin_Adapter extends FragmentPagerAdapter {

	private WeiTuLogIn_Fragment weiTuLogIn_fragment;
	private WeiTuRegister_Fragment weiTuRegister_fragment;
	private FragmentManager fm;

	public WeiTuLogin_Adapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
		construct();
	}

	private void construct() {
		weiTuLogIn_fragment = new WeiTuLogIn_Fragment();
		weiTuRegister_fragment = new WeiTuRegister_Fragment();
	}

	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 and 1 return null; getCount reports 2, so the pager asks only for
		// those two.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = weiTuLogIn_fragment;
			break;
		case 1:
			fragment = weiTuRegister_fragment;
			break;
		default:
			break;
		}
		return fragment;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	@Override
	public int getCount() {
		return 2;
	}

}
