/*
 * Fragment that lists activities. onCreateView fetches the current activity list and passes it to
 * UnderwayActicityAdapter. Only after that succeeds does it fetch up to 100 ended activities and
 * append them. The "showHead" argument controls whether the header tab is shown. The search icon
 * opens ActivitySerach with a custom animation, and the back area broadcasts
 * NewActicityActivity.BackFound so the host activity handles going back.
 */
package com.galnerex.weitu.app.ui.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.protocol.ActivityEndedListResult;
import com.galnerex.weitu.app.protocol.ActivityListResult;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.protocol.service.AdvText2Data;

import java.util.ArrayList;
import java.util.Date;

public class NewActivityHomeFragment extends Fragment {

	private static final String TAG = "NewActivityHomeFragment";

	private PullToRefreshListView activityGridView;
	private ListView gridView;
	private Context mContext;
	private UnderwayActicityAdapter adapter;
	private LayoutInflater inflater;
	private ArrayList<AdvText2Data> NowListresult;
	private TextView empty;
	private ImageView new_serach;
	private RelativeLayout homeTab;

	private LinearLayout new_activityback;
	private boolean showTab;

	/**
	 * The flag is stored in the arguments so that it survives recreation; onCreateView reads it
	 * back, so a fragment built without this method has no arguments and fails there.
	 */
	public static NewActivityHomeFragment newInstance(boolean showHead) {
		NewActivityHomeFragment testFragment = new NewActivityHomeFragment();
		Bundle args = new Bundle();
		args.putBoolean("showHead", showHead);
		testFragment.setArguments(args);
		return testFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		View view = inflater
				.inflate(R.layout.activityhome_fragment, container, false);

		this.inflater = inflater;
		showTab = getArguments().getBoolean("showHead");
		homeTab = (RelativeLayout) view.findViewById(R.id.new_home_tab);
		if (showTab) {
			homeTab.setVisibility(View.VISIBLE);
		} else {
			homeTab.setVisibility(View.GONE);
		}
		activityGridView = (PullToRefreshListView) view
				.findViewById(R.id.activity_GridView);
		// A divider height of 0 removes the lines between rows.
		activityGridView.getRefreshableView().setDividerHeight(0);

		empty = (TextView) view.findViewById(R.id.empty);
		new_serach = (ImageView) view.findViewById(R.id.new_serach);
		new_serach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(mContext, ActivitySerach.class);
				startActivity(intent);
				// Called right after startActivity so that this transition uses the login enter
				// and exit animations.
				getActivity().overridePendingTransition(R.anim.enter_login,
				R.anim.exit_login);
			}
		});

		new_activityback = (LinearLayout) view
				.findViewById(R.id.new_activityback);
		new_activityback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back is handled through a broadcast; the host's ABackBroadCast receives it and
				// calls onBackPressed.
				Intent intent = new Intent(
						NewActicityActivity.BackFound);
				mContext.sendBroadcast(intent);
			}
		});
		// Pulling is turned off, so the list is loaded only by the call below.
		activityGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new UnderwayActicityAdapter(mContext);
		gridView = activityGridView.getRefreshableView();

		activityGridView.setAdapter(adapter);
		// The first load passes true as the flag, while the ended activities are later passed with
		// false.
		downloaddata(true);

		activityGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		
		return view;
	}

	private void downloaddata(final boolean isFrush) {
		ActivityService.getInstall(mContext).getActivityList(
				new OnAsyncResultListener<ActivityListResult>() {

					@Override
					public void onFailure(int errorCode, String message) {

						// A failure ends here, so no ended activities are fetched, since addOldAct
						// is called only from onSuccess.
						activityGridView.setAdapter(adapter);
						activityGridView.onRefreshComplete();
					}

					@Override
					public void onCache(int cacheType, ActivityListResult result) {
					}

					@Override
					public void onSuccess(final ActivityListResult result) {
						if (result != null) {
							adapter.notifyData(result.data, isFrush);
						}
						// Requested only after the current list has been delivered, so its rows
						// are passed to the adapter afterward; it runs even when result is null.
						addOldAct();
						activityGridView.onRefreshComplete();
					}
				});

	}

	/**
	 * 添加往期活动，不需要刷新
	 * 
	 * */
	private void addOldAct(){
		// Always page 1 with a size of 100, so at most 100 ended activities are shown and no
		// further pages are fetched.
		ActivityService.getInstall(mContext).getActivityEndList(1, 100, new OnAsyncResultListener<ActivityEndedListResult>() {
			
			@Override
			public void onSuccess(ActivityEndedListResult result) {
				// Any missing level skips the update, and failures are ignored as well.
				if(result != null && result.data != null && result.data.list != null){
					adapter.notifyData(result.data.list, false);
				}
			}
			
			@Override
			public void onFailure(int errorCode, String message) {
				
			}
			
			@Override
			public void onCache(int cacheType, ActivityEndedListResult result) {
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Whole days from now until the millisecond time temp; the long division truncates toward
	 * zero, so 36 hours ahead gives 1 and 36 hours ago gives -1.
	 */
	private long residueDate(long temp) {
		Date date = new Date();
		Long LData = Long.valueOf(date.getTime());
		long time = temp - LData;
		long day = time / (24 * 60 * 60 * 1000);
		return day;
	}

}
