/*
 * Shows the home feed as a pull-to-refresh list. Its header comes from the home index and its body
 * is a paged photographer list. Loading is chained: initData asks for the home index, and only a
 * successful index request goes on to load the first list page, so a failed index request leaves
 * the list as it was. Pull-down repeats that chain, while pull-up asks for the next page and
 * appends it. Each load rebuilds the adapter from mHomeIndexResult and circleList. The page field
 * is shared by both directions: pull-up advances it, a successful first load resets it to 1, and a
 * failed pull-up steps it back.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.DerangedAdapter;
import com.galnerex.weitu.app.common.DerangedListView;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.HomeStaggeredData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.PhotographerResult;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.protocol.service.HomeIndexVoReusult;
import com.galnerex.weitu.app.protocol.service.HomeService;
import com.galnerex.weitu.app.protocol.service.HomeStaggeredResult;
import com.galnerex.weitu.app.ui.common.MWTPageFragment;
import com.galnerex.weitu.app.ui.search.OnSearchListener;
import com.galnerex.weitu.app.ui.user.MWTAuthSelectActivity;
import com.galnerex.weitu.app.ui.user.MWTImageFlowActivity;

import java.util.ArrayList;

import org.lcsky.SVProgressHUD;

public class HomeDerangedFragment extends MWTPageFragment  {
	private Context mContext;
	private View view;
	private DerangedListView mviewList;
	private LinearLayout myLike,mInfornation;
	private RelativeLayout homeTab;


	
	/**
	 * Next page to request. It starts at 1 and moves by the pull-up rules in DownLoadBottom2; for
	 * example, after a first load and two successful pull-ups it is 3.
	 */
	private int page = 1;
	/**
	 * Page size sent with every list request.
	 */
	private int count = 20;
	/**
	 * Tap counter for the double-tap detector. Between touches it holds only 0 or 1, because the
	 * second tap of a pair resets it.
	 */
	private int clickCount=0;
	private long firClick,secClick;
	private OnSearchListener onSearchListener;

	private ArrayList<HomeIndexResult> mHomeIndexResult;
	private ArrayList<HomeStaggeredData> staggereddatas;
	private ArrayList<CircleListData> circleList;
	/**
	 * Static, so every instance sees the manager set by whichever fragment last created its view.
	 */
	public static StatisticsManger statisticsManger;

	public static HomeDerangedFragment newInstance() {
		HomeDerangedFragment fragment = new HomeDerangedFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.homestaggerview, container, false);
		initStatistics();
		// The load callbacks call setAdapter on mviewList, so initView has to find the list before
		// initData starts any request.
		initView();
		initData();
		return view;
	}
	private void initStatistics() {
		statisticsManger = StatisticsManger.getInstall(mContext);
		statisticsManger.startApp("e", null);
	}
	private void initView() {
		mviewList = (DerangedListView)view.findViewById(R.id.home_derangeListView);
		mviewList.setMode(PullToRefreshBase.Mode.BOTH);
		myLike = (LinearLayout) view.findViewById(R.id.new_home_like);
		mInfornation = (LinearLayout) view.findViewById(R.id.new_home_infornation);
		homeTab = (RelativeLayout) view.findViewById(R.id.new_home_tab);
		

		// Both buttons share one listener class, which dispatches on the view id.
		myLike.setOnClickListener(new myOncl1ikc());
		mInfornation.setOnClickListener(new myOncl1ikc());
		// Applies a listener that setOnSearchListener stored before the view existed; a later call
		// to that method applies its listener directly.
		if (mviewList != null) {
			mviewList.setOnSearchListener(this.onSearchListener);
		}
		// Pull-down starts the reload chain and clears the spinner at once, without waiting for
		// the response. Pull-up bumps page before it sends the request, so a failed request has to
		// undo the bump.
		mviewList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
				stopRefreshAnimation();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page++;
				DownLoadBottom2(page, count,false);
			}
			
		});
		// A double tap on the tab bar within one second scrolls the list back to the top
		homeTab.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Timing is measured from the first tap of a pair. Taps at 0 ms and 700 ms scroll
				// up; taps at 0 ms and 1500 ms do not scroll but still reset, so the next tap
				// starts a new pair. Returning true consumes every touch on the tab bar.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					clickCount++;
					if (clickCount == 1) {
						firClick = System.currentTimeMillis();
					}else if (clickCount == 2) {
						secClick = System.currentTimeMillis();
						if (secClick - firClick < 1000) {
							setSelection();
						}
						clickCount =0;
						firClick = 0;
						secClick = 0;						
					}
				}
				return true;
			}
		});
	}

	private void initData() {
		getHomeIndex();
	}

	/**
	 * The index result supplies the adapter header. Only onSuccess continues to the first list
	 * page; failure and cached results just stop the spinner.
	 */
	public void getHomeIndex() {
		HomeService.getInstall(mContext).getHomeIndex(new OnAsyncResultListener<HomeIndexVoReusult>() {
			
			@Override
			public void onSuccess(HomeIndexVoReusult result) {
				mHomeIndexResult = result.data;
				DownLoadBottom2(1, count,true);
			}
			
			@Override
			public void onFailure(int errorCode, String message) {
				stopRefreshAnimation();
			}
			
			@Override
			public void onCache(int errorCode, HomeIndexVoReusult result) {
				stopRefreshAnimation();
			}
		});
	}
	
	/**
	 * Loads a page of the staggered feed; the first page replaces the list, later pages are appended.
	 */
	public void DownLoadBottom(int pageIndex ,int count, final boolean isFrist) {
		HomeService.getInstall(mContext).getHomebottom(pageIndex, count, new OnAsyncResultListener<HomeStaggeredResult>() {
			
			@Override
			public void onSuccess(HomeStaggeredResult result) {
				stopRefreshAnimation();
				if (result == null) {
					return;
				}
				if (isFrist) {
					if (result.data != null) {
						staggereddatas = result.data;
						DerangedAdapter adapter = new DerangedAdapter(mContext,mHomeIndexResult, staggereddatas, null);
						mviewList.setAdapter(adapter);
					}
				}else {
					if (result.data.size()>0) {
						if (staggereddatas != null) {
							staggereddatas.addAll(result.data);
						}else {
							staggereddatas = result.data;
						}
						DerangedAdapter adapter = new DerangedAdapter(mContext,mHomeIndexResult, staggereddatas, null);
						mviewList.setAdapter(adapter);
					}

				}
			}
			
			@Override
			public void onFailure(int errorCode, String message) {
				ArrayList<HomeStaggeredData> staggereddatas = new ArrayList<HomeStaggeredData>();
				DerangedAdapter adapter = new DerangedAdapter(mContext,mHomeIndexResult, staggereddatas, null);
				mviewList.setAdapter(adapter);

				stopRefreshAnimation();
			}
			
			@Override
			public void onCache(int errorCode, HomeStaggeredResult result) {
				
			}
		});
	}
	
	
	
	
	/**
	 * Loads a page of the photographer list; the first page replaces the list, later pages are appended.
	 */
	public void DownLoadBottom2(int pageIndex ,int count, final boolean isFrist) {
		CircleListService.getInstall(mContext).getPhotographerList(pageIndex, count, new OnAsyncResultListener<PhotographerResult>() {

			@Override
			public void onSuccess(PhotographerResult result) {
				stopRefreshAnimation();
				if (result == null) {
					return;
				}
				if (isFrist) {
					// A first load restarts paging, so the next pull-up asks for page 2.
					page = 1;
					if (result.data != null) {
						circleList = result.data.list;
						DerangedAdapter adapter = new DerangedAdapter(mContext,mHomeIndexResult, null, circleList);
						mviewList.setAdapter(adapter);
					}
				}else {
					// An empty page changes nothing. Otherwise the adapter is rebuilt from the
					// grown list instead of being told about the added items.
					if (result.data != null && result.data.list.size()>0) {
						if (circleList != null) {
							circleList.addAll(result.data.list);
						}else {
							circleList = result.data.list;
						}
						DerangedAdapter adapter = new DerangedAdapter(mContext,mHomeIndexResult, null, circleList);
						mviewList.setAdapter(adapter);
					}

				}
			}
			
			@Override
			public void onFailure(int errorCode, String message) {
				// A failed pull-up keeps the shown items and steps the page counter back. A failed
				// first load replaces the shown items with empty lists and keeps only the header data.
				if (!isFrist) {
					page--;
					stopRefreshAnimation();
					return;
				}
				DerangedAdapter adapter = new DerangedAdapter(mContext,mHomeIndexResult, new ArrayList<HomeStaggeredData>(), new ArrayList<CircleListData>());
				mviewList.setAdapter(adapter);

				stopRefreshAnimation();
			}
			
			@Override
			public void onCache(int errorCode, PhotographerResult result) {
				
			}
		});
	}
	
	/**
	 * Users who are not authenticated are sent to the login choice screen with request code 1.
	 * With no cached user, a refresh starts under a progress overlay and this call launches
	 * nothing, because the intent is started only when user was non-null at the check.
	 */
	private void startActivity(int type) {
		if (!MWTAuthManager.getInstance().isAuthenticated()) {
			startActivityForResult(new Intent(getActivity(), MWTAuthSelectActivity.class), 1);
			return;
		}
		UserInfoData user = MWTUserManager.getInstance().getmCurrentUser();
		if (user == null) {
				SVProgressHUD.showInView(getActivity(), "获取用户信息中...", true);
			MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {

				@Override
				public void success() {
					SVProgressHUD.dismiss(getActivity());
				}

				@Override
				public void failure(MWTError error) {
					SVProgressHUD.dismiss(getActivity());
					SVProgressHUD.showInViewWithoutIndicator(getActivity(), error.getMessageWithPrompt("获取用户信息失败"), 1.0f);
				}
			});
		}
		Intent intent = new Intent(mContext, MWTImageFlowActivity.class);
		intent.putExtra("type", type);
		if (user != null) {
			intent.putExtra("userID", user.id);
			mContext.startActivity(intent);
		}
	}
	
	public void setSelection() {
		if (mviewList != null) {
			// Posting puts the scroll on the view's message queue, so it runs after any pending
			// layout work.
			mviewList.post(new Runnable() {

				@Override
				public void run() {
						mviewList.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}
	}
	
	
	class myOncl1ikc implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.new_home_like:
				startActivity(4);
				break;
			case R.id.new_home_infornation:
				sendResideBroast();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Sends an implicit broadcast with a fixed action and no extras; this is all the fragment does
	 * for that tap.
	 */
	private void sendResideBroast() {
		Intent intent = new Intent();
		intent.setAction("com.quangjing.openresideMenu");
		mContext.sendBroadcast(intent);
		
	}
	
	public void setOnSearchListener(OnSearchListener onSearchListener){
		this.onSearchListener = onSearchListener;
		if (mviewList != null) {
			mviewList.setOnSearchListener(onSearchListener);
		}
		
	}
	
	
	/**
	 * Called by the load callbacks and by pull-down to clear the list's refresh indicator.
	 */
	private void stopRefreshAnimation() {
		if (mviewList != null) {
			mviewList.onRefreshComplete();
		}
	}
}
