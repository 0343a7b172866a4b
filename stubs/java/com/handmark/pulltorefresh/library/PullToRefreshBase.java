// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (pull-to-refresh library,
// not served): a vertical frame holding the real scrolling view, with a header and footer that
// show while pulling or refreshing, modes, and the refresh listeners called on pull down/up.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean permitsPullToRefresh() {
			return this != DISABLED && this != MANUAL_REFRESH_ONLY;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private boolean mBuilt;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	// pull gesture state
	private final int mTouchSlop;
	private final int mTrigger;
	private float mDownY;
	private boolean mBeingDragged;
	private boolean mPullFromStart;
	private int mPull;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTrigger = (int) (64 * context.getResources().getDisplayMetrics().density);
		mHeader = makeLabel(context);
		mFooter = makeLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		if (mRefreshableView.getId() == getId()) {
			// built from the same attributes: the id belongs to this frame alone
			mRefreshableView.setId(View.NO_ID);
		}
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mBuilt = true;
	}

	private static TextView makeLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.DKGRAY);
		label.setVisibility(View.GONE);
		return label;
	}

	/** Builds the scrolling view that this frame wraps. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the wrapped view is scrolled to its top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the wrapped view is scrolled to its end. */
	protected abstract boolean isReadyForPullEnd();

	/** Children added from outside (code or layout) go into the wrapped view when it is a group. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mBuilt && mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Shows the header and refreshes as if pulled down. */
	public final void setRefreshing(boolean doScroll) {
		if (!mRefreshing) {
			startRefresh(true);
		}
	}

	/** Hides the header and footer; the next pull may refresh again. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPull = 0;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	final void startRefresh(boolean fromStart) {
		mRefreshing = true;
		TextView label = fromStart ? mHeader : mFooter;
		label.setPadding(0, mTrigger / 4, 0, mTrigger / 4);
		label.setText("正在载入...");
		label.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** Over-scroll of the wrapped view (see OverscrollHelper) beyond the trigger starts a refresh. */
	final void onOverScroll(int amount, boolean atStart) {
		if (mRefreshing || !mMode.permitsPullToRefresh()) {
			return;
		}
		if (atStart ? mMode.showHeaderLoadingLayout() : mMode.showFooterLoadingLayout()) {
			mPull += amount;
			if (mPull >= mTrigger) {
				mPull = 0;
				startRefresh(atStart);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mMode.permitsPullToRefresh() || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			break;
		default:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	/** A move past the touch slop away from an edge that the view has reached starts a pull. */
	private void checkDragStart(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		if (dy > mTouchSlop && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
			mBeingDragged = true;
			mPullFromStart = true;
		} else if (dy < -mTouchSlop && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
			mBeingDragged = true;
			mPullFromStart = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mMode.permitsPullToRefresh() || mRefreshing) {
			return false;
		}
		if (!mBeingDragged) {
			// touches that no child took come here from the start
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mDownY = ev.getY();
				return isReadyForPullStart() || isReadyForPullEnd();
			}
			if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				checkDragStart(ev);
			}
			if (!mBeingDragged) {
				return true;
			}
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int pull = (int) (Math.abs(ev.getY() - mDownY) / FRICTION);
			TextView label = mPullFromStart ? mHeader : mFooter;
			label.setVisibility(View.VISIBLE);
			label.setPadding(0, pull / 2, 0, pull / 2);
			label.setText(pull >= mTrigger ? "松开刷新" : (mPullFromStart ? "下拉刷新" : "上拉加载"));
			return true;
		case MotionEvent.ACTION_UP:
			mBeingDragged = false;
			if (Math.abs(ev.getY() - mDownY) / FRICTION >= mTrigger) {
				startRefresh(mPullFromStart);
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			onRefreshComplete();
			return true;
		default:
			return true;
		}
	}
}
