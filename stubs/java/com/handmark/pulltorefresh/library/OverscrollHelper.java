// Stand-in for com.handmark.pulltorefresh.library.OverscrollHelper (not served): a wrapped view
// reports its over-scroll here; pulled by touch past its top or end, it starts that side's refresh.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

	private OverscrollHelper() {
	}

	public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
			int scrollY, int scrollRange, boolean isTouchEvent) {
		if (!isTouchEvent) {
			return;
		}
		int newY = scrollY + deltaY;
		if (newY < 0) {
			view.onOverScroll(-deltaY, true);
		} else if (newY > scrollRange) {
			view.onOverScroll(deltaY, false);
		}
	}
}
