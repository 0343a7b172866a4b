// Stand-in for ...commonnavigator.abs.IPagerTitleView (magicindicator, not served): one tab title,
// told when it is selected and how far the pager has moved off or onto it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

	void onSelected(int index, int totalCount);

	void onDeselected(int index, int totalCount);

	/** The pager moves away from this title; leavePercent runs from 0 to 1. */
	void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

	/** The pager moves onto this title; enterPercent runs from 0 to 1. */
	void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
