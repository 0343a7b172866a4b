// Stand-in for ...buildins.commonnavigator.CommonNavigator (magicindicator, not served): a
// horizontally scrolling row of the adapter's titles over its indicator; it selects the title of
// the current page, keeps it in view and tells each title how far its page is in (0 to 1).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {

	private final HorizontalScrollView mScrollView;
	private final FrameLayout mContent;
	private final LinearLayout mTitleContainer;
	private CommonNavigatorAdapter mAdapter;
	private IPagerIndicator mIndicator;
	private final List<Rect> mBounds = new ArrayList<Rect>();
	private int mCurrentIndex;
	private float[] mLevels = new float[0];

	public CommonNavigator(Context context) {
		super(context);
		mScrollView = new HorizontalScrollView(context);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setFillViewport(true);
		mContent = new FrameLayout(context);
		mTitleContainer = new LinearLayout(context);
		mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
		mScrollView.addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(CommonNavigatorAdapter adapter) {
		mAdapter = adapter;
		if (getParent() != null) {
			notifyDataSetChanged();
		}
	}

	/** Rebuilds the titles and the indicator from the adapter (MagicIndicator.setNavigator calls it). */
	public void notifyDataSetChanged() {
		mContent.removeAllViews();
		mTitleContainer.removeAllViews();
		mIndicator = null;
		mLevels = new float[0];
		if (mAdapter == null) {
			return;
		}
		Context context = getContext();
		int count = mAdapter.getCount();
		mCurrentIndex = Math.max(0, Math.min(mCurrentIndex, count - 1));
		mIndicator = mAdapter.getIndicator(context);
		if (mIndicator instanceof View) {
			mContent.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = mAdapter.getTitleView(context, i);
			mTitleContainer.addView((View) title, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		mContent.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mLevels = new float[count];
		java.util.Arrays.fill(mLevels, -1);
		onPageSelected(mCurrentIndex);
		settle();
	}

	/** Moves title i to the given level: 1 when its page is fully in, 0 when out. */
	private void setLevel(int i, float level) {
		if (mLevels[i] == level) {
			return;
		}
		IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
		if (level >= mLevels[i]) {
			title.onEnter(i, mLevels.length, level, true);
		} else {
			title.onLeave(i, mLevels.length, 1 - level, true);
		}
		mLevels[i] = level;
	}

	private void settle() {
		for (int i = 0; i < mLevels.length; i++) {
			setLevel(i, i == mCurrentIndex ? 1 : 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mBounds.clear();
		for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
			View v = mTitleContainer.getChildAt(i);
			mBounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
		}
		if (mIndicator != null) {
			mIndicator.onPositionDataProvide(mBounds);
			mIndicator.onPageScrolled(mCurrentIndex, 0, 0);
		}
		scrollToTitle(mCurrentIndex, 0);
	}

	private void scrollToTitle(int index, float offset) {
		if (index < 0 || index >= mBounds.size()) {
			return;
		}
		Rect cur = mBounds.get(index);
		Rect next = mBounds.get(Math.min(index + 1, mBounds.size() - 1));
		float center = cur.exactCenterX() + (next.exactCenterX() - cur.exactCenterX()) * offset;
		mScrollView.scrollTo((int) (center - getWidth() / 2f), 0);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mLevels.length; i++) {
			setLevel(i, i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0);
		}
		if (mIndicator != null) {
			mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		scrollToTitle(position, positionOffset);
	}

	public void onPageSelected(int position) {
		mCurrentIndex = position;
		int count = mTitleContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
			if (i == position) {
				title.onSelected(i, count);
			} else {
				title.onDeselected(i, count);
			}
		}
		if (mIndicator != null) {
			mIndicator.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (state == 0) { // the pager came to rest
			settle();
		}
		if (mIndicator != null) {
			mIndicator.onPageScrollStateChanged(state);
		}
	}
}
