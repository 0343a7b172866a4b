package com.galnerex.weitu.app.widget;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * Page of a view pager that loads its data only once it is shown: isVisible follows the user
 * visible hint, and lazyLoad runs each time the page becomes visible.
 */
public abstract class LazyFragment extends Fragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
	}

	/**
	 * A pager makes its page visible before the page has views: that page loads once they exist.
	 * A page added straight to a screen keeps the default visible hint and loads then too.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
	}

	/** Subclasses check that their views exist before loading. */
	protected abstract void lazyLoad();
}
