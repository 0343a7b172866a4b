// Stand-in for ...commonnavigator.abs.IPagerIndicator (magicindicator, not served): a view drawn
// under the titles; it is told where each title lies and how the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);

	/** The bounds of every title, in the indicator's coordinates. */
	void onPositionDataProvide(List<Rect> titleBounds);
}
