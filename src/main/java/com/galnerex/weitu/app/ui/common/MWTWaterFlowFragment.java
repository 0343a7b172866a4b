package com.galnerex.weitu.app.ui.common;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.etsy.android.grid.StaggeredGridView;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.MWTError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

/**
 * A staggered grid of pictures with pull to refresh, in the grid's own columns (two upright). The
 * data retriever loads the pages, the item click handler handles taps.
 */
public class MWTWaterFlowFragment extends Fragment {

	private PullToRefreshStaggeredGridView mGridView;
	private MWTListAssetsAdapter mAdapter;
	private MWTDataRetriever mDataRetriever;
	private MWTItemClickHandler mItemClickHandler;
	private boolean mPullDown = true;
	private boolean mPullUp = true;
	private boolean mLoading;

	public void setGridViewAdapter(MWTListAssetsAdapter adapter) {
		mAdapter = adapter;
		if (mGridView != null) {
			mGridView.setAdapter(adapter);
		}
	}

	public void setDataRetriver(MWTDataRetriever dataRetriever) {
		mDataRetriever = dataRetriever;
	}

	public void setItemClickHandler(MWTItemClickHandler handler) {
		mItemClickHandler = handler;
	}

	/** Which pulls are allowed: down refreshes, up loads the next page. */
	public void setPullToRefreshEnabled(boolean pullDown, boolean pullUp) {
		mPullDown = pullDown;
		mPullUp = pullUp;
		if (mGridView != null) {
			mGridView.setMode(mode());
		}
	}

	private PullToRefreshBase.Mode mode() {
		if (mPullDown && mPullUp) {
			return PullToRefreshBase.Mode.BOTH;
		}
		if (mPullDown) {
			return PullToRefreshBase.Mode.PULL_FROM_START;
		}
		return mPullUp ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mGridView = new PullToRefreshStaggeredGridView(getActivity());
		// no setColumnCount: called before the grid has a width, it puts every column at the left edge
		mGridView.setMode(mode());
		if (mAdapter != null) {
			mGridView.setAdapter(mAdapter);
		}
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				if (mDataRetriever == null) {
					mGridView.onRefreshComplete();
					return;
				}
				mLoading = true;
				mDataRetriever.refresh(doneCallback());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				if (!loadMore()) {
					mGridView.onRefreshComplete();
				}
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (mItemClickHandler != null && item != null) {
					mItemClickHandler.handleItemClick(item);
				}
			}
		});
		return mGridView;
	}

	/** Asks the retriever for the next page unless a load is running; false when none started. */
	boolean loadMore() {
		if (mLoading || mDataRetriever == null) {
			return false;
		}
		mLoading = true;
		mDataRetriever.loadMore(doneCallback());
		return true;
	}

	private MWTCallback doneCallback() {
		return new MWTCallback() {
			@Override
			public void success() {
				done();
			}

			@Override
			public void failure(MWTError error) {
				done();
			}
		};
	}

	private void done() {
		mLoading = false;
		if (mGridView != null) {
			mGridView.onRefreshComplete();
		}
	}
}
