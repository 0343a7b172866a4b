// Stand-in for kankan.wheel.widget.WheelView (android-wheel, not served): a vertical picker that
// shows the visible items around the current one, the current one marked in the middle. Dragging
// moves the current item one row per row height, a tap picks the touched row, and each change is
// reported to the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

	private static final int CURRENT_ROW_COLOR = 0x3300A0E0;

	private AbstractWheelTextAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private final int mRowHeight;
	private final int mTouchSlop;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private float mDownY;
	private int mDownItem;
	private boolean mDragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRowHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(0, count - 1);
		}
		rebuild();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Moves to the item, kept within the adapter's range, and reports a change. */
	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		int half = mVisibleItems / 2;
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		for (int row = -half; row < mVisibleItems - half; row++) {
			int index = mCurrentItem + row;
			View item = mAdapter != null && index >= 0 && index < count ? mAdapter.getItem(index, null, this) : null;
			if (item == null) {
				item = new View(getContext());
			}
			item.setBackgroundColor(row == 0 ? CURRENT_ROW_COLOR : 0);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, mRowHeight));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownItem = mCurrentItem;
			mDragged = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = mDownY - ev.getY();
			if (Math.abs(dy) > mTouchSlop) {
				mDragged = true;
			}
			if (mDragged) {
				setCurrentItem(mDownItem + Math.round(dy / mRowHeight));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragged) {
				int row = (int) (ev.getY() / mRowHeight) - mVisibleItems / 2;
				setCurrentItem(mCurrentItem + row);
			}
			return true;
		default:
			return true;
		}
	}
}
