package com.galnerex.weitu.app.ui.common;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView whose layout manager can be switched, whose "special" positions take the full
 * width, and which asks for more data when scrolled to its last item.
 */
public class BaseRecycleView extends RecyclerView {

	/** Called when the list is scrolled down to its last item. */
	public interface LoadMoreListener {
		void onLoadMore();
	}

	/** Called when an item is tapped. */
	public interface OnItemTouchListener {
		void onItemClick(View view, int position);
	}

	/** Holder that reports taps on its item to the listener. */
	public static class BaseViewHolder extends RecyclerView.ViewHolder {
		/** Position of the item last bound to this holder. */
		public int position;

		public BaseViewHolder(View itemView, final OnItemTouchListener listener) {
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, getAdapterPosition());
					}
				}
			});
		}
	}

	private LoadMoreListener mLoadMoreListener;
	private final List<Integer> mSpecialItems = new ArrayList<Integer>();

	public BaseRecycleView(Context context) {
		super(context);
		init();
	}

	public BaseRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0 && mLoadMoreListener != null && getAdapter() != null
						&& lastVisiblePosition() >= getAdapter().getItemCount() - 1) {
					mLoadMoreListener.onLoadMore();
				}
			}
		});
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** Positions that span all columns, such as a header pager. */
	public void setSpecialItem(List<Integer> positions) {
		mSpecialItems.clear();
		mSpecialItems.addAll(positions);
		requestLayout();
	}

	/** The adapter's rows get their view type from here: see {@link TypedAdapter}. */
	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter == null ? null : new TypedAdapter(adapter));
	}

	public void switchLayoutManager(LayoutManager layoutManager) {
		if (layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) layoutManager;
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return mSpecialItems.contains(position) ? grid.getSpanCount() : 1;
				}
			});
		}
		setLayoutManager(layoutManager);
	}

	@Override
	public void onChildAttachedToWindow(View child) {
		super.onChildAttachedToWindow(child);
		if (child.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
			StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
			boolean full = mSpecialItems.contains(getChildAdapterPosition(child));
			if (lp.isFullSpan() != full) {
				lp.setFullSpan(full);
				child.requestLayout();
			}
		}
	}

	/**
	 * Hands the rows to the given adapter with a view type from the layout: 0 linear, 1 grid,
	 * 2 staggered, 3 a special (full-width) position.
	 */
	private class TypedAdapter extends Adapter<ViewHolder> {
		private final Adapter<ViewHolder> mAdapter;

		@SuppressWarnings("unchecked")
		TypedAdapter(Adapter adapter) {
			mAdapter = adapter;
			adapter.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int start, int count) {
					notifyItemRangeChanged(start, count);
				}

				@Override
				public void onItemRangeInserted(int start, int count) {
					notifyItemRangeInserted(start, count);
				}

				@Override
				public void onItemRangeRemoved(int start, int count) {
					notifyItemRangeRemoved(start, count);
				}

				@Override
				public void onItemRangeMoved(int from, int to, int count) {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemViewType(int position) {
			LayoutManager manager = getLayoutManager();
			if (mSpecialItems.contains(position)) {
				return 3;
			}
			return manager instanceof GridLayoutManager ? 1 : manager instanceof StaggeredGridLayoutManager ? 2 : 0;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return mAdapter.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			mAdapter.onBindViewHolder(holder, position);
		}

		@Override
		public int getItemCount() {
			return mAdapter.getItemCount();
		}
	}

	private int lastVisiblePosition() {
		LayoutManager manager = getLayoutManager();
		if (manager instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
		}
		if (manager instanceof StaggeredGridLayoutManager) {
			int last = -1;
			for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
				last = Math.max(last, p);
			}
			return last;
		}
		return -1;
	}
}
