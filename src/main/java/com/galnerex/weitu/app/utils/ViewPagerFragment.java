package com.galnerex.weitu.app.utils;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * Page of a view pager that learns when it comes to the front or leaves it: the change is
 * reported once the page has its view, whichever of view creation and visibility comes last.
 */
public class ViewPagerFragment extends Fragment {

	/** The page's view; subclasses inflate it once and keep it across view recreation. */
	protected View rootView;

	private boolean mViewCreated;
	private boolean mFront;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewCreated = true;
		if (getUserVisibleHint()) {
			changeFront(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (mViewCreated) {
			changeFront(isVisibleToUser);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mViewCreated = false;
		mFront = false;
	}

	private void changeFront(boolean front) {
		if (mFront != front) {
			mFront = front;
			onFragmentVisibleChange(front);
		}
	}

	/** Called with true when the page comes to the front, false when it leaves. */
	protected void onFragmentVisibleChange(boolean frontOfUser) {
	}
}
