/*
 * Shows the event list in a pull-to-refresh list, loading it when the view is created and again on
 * each pull-down. Each load asks HttpEventManager.getGame for results. Success parses the JSON
 * with Gson and hands its Game list to AdapterEvent, while the cache callback takes the list from
 * the static HttpEventManager.getGame(). All three callbacks end the refresh animation. Tapping a
 * row opens the sign-in screen when no user is authenticated; otherwise it opens
 * ActivityEventCircle with that event's title and id.
 */
package com.galnerex.weitu.app.ui.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.atermenji.android.iconicdroid.IconicFontDrawable;
import com.atermenji.android.iconicdroid.icon.FontAwesomeIcon;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTThemer;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.protocol.recognitionService.HttpEventManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.EventData;
import com.galnerex.weitu.app.protocol.service.EventResult;
import com.galnerex.weitu.app.ui.common.MWTPageFragment;
import com.galnerex.weitu.app.ui.user.MWTAuthSelectActivity;

import java.util.ArrayList;

/**
 * 发现页面的活动
 */
public class FragmentEvent extends MWTPageFragment {

	private PullToRefreshListView mPullToRefreshListView;
	private AdapterEvent mAdapterEvent;
	private Context mContext;
	private RelativeLayout mHomeTable;
	private ArrayList<EventData> eventDatas;
	private HttpEventManager mHttpEventManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_event, container, false);
		mContext = getActivity();
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.event_ListView);
		// 设置下拉刷新模式
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapterEvent = new AdapterEvent(mContext);
		mPullToRefreshListView.setAdapter(mAdapterEvent);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestEvent();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		// Loads once right away so the list fills without the user pulling.
		requestEvent();

		mPullToRefreshListView.setOnItemClickListener(onItemClickListener);
		return view;
	}

	private void requestEvent() {
		mHttpEventManager = HttpEventManager.getInstall(mContext);
		mHttpEventManager.getGame(new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String string) {
				// Gson fills EventResult fields by name from the response, and its Game list
				// becomes the adapter's data.
				EventResult eventResult = new Gson().fromJson(string, EventResult.class);
				eventDatas = eventResult.Game;
				mAdapterEvent.setEventDatas(eventDatas);
				stopRefreshAnimation();
			}
			
			@Override
			public void onFailure(int errorno, String msg) {
				stopRefreshAnimation();
			}

			@Override
			public void onCache(int errorno, String msg) {
				// Cached data comes from the manager's static store rather than from the callback
				// arguments.
				eventDatas = HttpEventManager.getGame();
				mAdapterEvent.setEventDatas(eventDatas);
				stopRefreshAnimation();			
			}
		});
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is shifted down by one before indexing the adapter, and a
			// negative result is clamped to 0; e.g. position 3 opens item 2, and positions 0 and 1
			// both open item 0.
			int index = position - 1;
			if(index < 0){
				index = 0;
			}
			MWTAuthManager mMWTAuthManager = MWTAuthManager.getInstance();
			if (!mMWTAuthManager.isAuthenticated()) {
				Intent authIntent = new Intent(getActivity(),MWTAuthSelectActivity.class);
				startActivityForResult(authIntent, 1);
			}else{
				// Only reached when signed in; the item's GameTitle and GameId go under the
				// constants that ActivityEventCircle reads back.
				EventData eventData = (EventData) mAdapterEvent.getItem(index);
				Intent intent = new Intent(mContext, ActivityEventCircle.class);
				intent.putExtra(ActivityEventCircle.EVENTTITLE, eventData.GameTitle);
				intent.putExtra(ActivityEventCircle.EVENTID, eventData.GameId);
				startActivity(intent);
			}
		}

	};

	private static int MENU_PHOTO = Menu.FIRST;
	private MenuItem addMenuItem;


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(getActivity());
		iconicFontDrawable.setIcon(FontAwesomeIcon.COG);
		iconicFontDrawable.setIconColor(MWTThemer.getInstance().getActionBarForegroundColor());
		// Adds an item with an empty title and no icon, always shown in the action bar, with id
		// MENU_PHOTO and order 2.
		addMenuItem = menu.add(Menu.NONE, MENU_PHOTO, 2, "");
		addMenuItem.setIcon(null).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}	

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// findItem returns null when no item has this id, so this line depends on such an item
		// already being in the menu.
		MenuItem settingsItem = menu.findItem(0x1234);
		settingsItem.setVisible(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Selecting the added item is consumed here and does nothing else; other items go to the
		// superclass.
		if (item.getItemId() == MENU_PHOTO) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}

	}
	
	
	/**
	 * Null check guards calls that arrive before the list view has been created.
	 */
	private void stopRefreshAnimation() {
		if(mPullToRefreshListView != null){
			mPullToRefreshListView.onRefreshComplete();
		}		
	}

}
