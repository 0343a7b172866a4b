package com.galnerex.weitu.app.ui.event;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityImageResult;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.ui.activity.Activity_Info_Adapter;
import com.galnerex.weitu.app.ui.enjoyplaying.OnPresentListener;
import com.galnerex.weitu.app.ui.enjoyplaying.SendPresentActivity;

/**
 * The pictures posted to one event (argument ActivityEventCircle.EVENTID, the event's activity
 * id), newest pages loaded as the list reaches its end.
 */
public class FragmentEventCircle extends Fragment {

	private static final int PAGESIZE = 20;

	private long mEventId = -1;
	private Activity_Info_Adapter mAdapter;
	private TextView mEmpty;
	private int mPage = 1;
	private boolean mLoading;
	private boolean mHasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_circle, container, false);
		Bundle args = getArguments();
		if (args != null) {
			try {
				mEventId = Long.parseLong(args.getString(ActivityEventCircle.EVENTID));
			} catch (Exception e) {
				mEventId = -1;
			}
		}
		ListView list = (ListView) view.findViewById(R.id.event_circle_list);
		mEmpty = (TextView) view.findViewById(R.id.event_circle_empty);
		mAdapter = new Activity_Info_Adapter(getActivity(), getActivity());
		mAdapter.setPresentListener(new OnPresentListener() {
			@Override
			public void onPresentListener(int userId) {
				Intent intent = new Intent(getActivity(), SendPresentActivity.class);
				intent.putExtra(SendPresentActivity.USERID, userId + "");
				startActivityForResult(intent, SendPresentActivity.SendPresentResult);
			}
		});
		list.setAdapter(mAdapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total) {
					load(false);
				}
			}
		});
		load(true);
		return view;
	}

	private void load(final boolean refresh) {
		if (mEventId < 0 || mLoading || (!refresh && !mHasMore)) {
			mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			return;
		}
		mLoading = true;
		final int page = refresh ? 1 : mPage + 1;
		ActivityService.getInstall(getActivity()).getActivityImageList(mEventId, page, PAGESIZE,
				new OnAsyncResultListener<ActivityImageResult>() {
					@Override
					public void onSuccess(ActivityImageResult result) {
						mLoading = false;
						if (result != null && result.data != null && result.data.list != null) {
							mPage = page;
							mHasMore = result.data.list.size() >= PAGESIZE;
							mAdapter.notify(result.data.list, refresh);
						}
						if (isAdded()) {
							mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
						}
					}

					@Override
					public void onCache(int type, ActivityImageResult result) {
					}

					@Override
					public void onFailure(int errno, String message) {
						mLoading = false;
						if (isAdded()) {
							mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
						}
					}
				});
	}
}
