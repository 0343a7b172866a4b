/*
 * Shows a paged list of recommended users, keeping only those the current user does not already
 * follow, with optional header rows for inviting friends by WeChat, QQ or the phone book. onCreate
 * builds the invite texts and the list, adds the headers unless the FROMCICLE extra is true, and
 * then loads page 1. Every request goes through loadData. A swipe refresh resets page to 1, and
 * the scroll listener advances it. The shared page field and isLoad flag stop scroll-triggered
 * requests while a response is still pending.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.RcUserDataList;
import com.galnerex.weitu.app.protocol.RcUserResult;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.found.NewWeituFoundNoPocAdapter;
import com.galnerex.weitu.app.ui.settings.AdaterInviteFriend;
import com.galnerex.weitu.app.ui.settings.PhoneFriendActivity;
import com.galnerex.weitu.app.utils.LogUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * 发现-用户
 */
@SuppressWarnings({ "unused", "deprecation" })
public class NewFoundUsersActivity extends MWTBase2Activity {

	private Context mContext;
	private PullToRefreshListView found_ListView;
	private NewWeituFoundNoPocAdapter adapter;
	private ListView listview;
	private SwipeRefreshLayout swipeLayout;
	// Next page to request, counted from 1; the scroll listener increments it before loading, and
	// onFailure rolls it back when that page fails.
	private int page = 1;
	private int count = 30;
	private UmengShareUtils umengShareUtils;
	// Invite texts are built once by initshare and read by the WeChat and QQ click handlers.
	private String caption = "";
	private String caption_circle = "";
	private String content = "";
	private String shareUrl = "";
	private UMImage imageUriImag;
	// False from the moment loadData sends a request until one of its callbacks runs. It starts
	// false, so no further page is asked for before page 1 answers.
	private boolean isLoad = false;
	private boolean fromCicle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfounduserslayout);
		mContext = this;
		setTitleText("发现用户");
		// initView must run before initHead and setAdapter because it assigns listview.
		initshare();
		initView();
		fromCicle = getIntent().getBooleanExtra("FROMCICLE", false);
		if (!fromCicle) {
			initHead();
		}

		// initHead adds the headers before this setAdapter, since ListView on older Android
		// versions only accepts header views added before an adapter is set.
		adapter = new NewWeituFoundNoPocAdapter(mContext);
		listview.setAdapter(adapter);
		loadData(page, count);
	}

	private void initshare() {

		umengShareUtils = UmengShareUtils.getInstall(this);
		UserInfoData mCurrentUser = MWTUserManager.getInstance().getmCurrentUser();

		int userId;
		String imageUrl = "";

		// With no logged-in user, the invite text carries ID 0 and the image URL stays empty.
		if (mCurrentUser != null) {
			userId = mCurrentUser.id;
			if (!TextUtils.isEmpty(mCurrentUser.avatar)) {
				imageUrl = mCurrentUser.avatar;
			}
		} else {
			userId = 0;
		}
		caption = "图趣社区app好友邀请";
		caption_circle = AdaterInviteFriend.inviteCircleFriend;
		content = "我在里面的ID：" + userId + "，搜索关注我，一起玩吧～";
		shareUrl = "http://app.photoshare.example";
		imageUriImag = new UMImage(mContext, imageUrl);
	}

	private void initView() {
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		swipeLayout.setColorSchemeResources(R.color.userinfo);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeLayout.setRefreshing(true);
				page = 1;
				loadData(page, count);
			}

		});
		found_ListView = (PullToRefreshListView) findViewById(R.id.found_ListView);
		found_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
		found_ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pull down to refresh
				page = 1;
				loadData(page, count);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pull up to load the next page
				page++;
				loadData(page, count);
			}

		});
		listview = found_ListView.getRefreshableView();
		found_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// swipe refresh only when the list is scrolled to the very top
				View firstView = view.getChildAt(firstVisibleItem);
				// With firstVisibleItem 0 the first child is the top row, so swipe refresh is
				// enabled only when that row sits exactly at the top; a downward drag mid-list
				// scrolls instead of refreshing.
				if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}

				// load the next page shortly before the end of the list
				if (totalItemCount - (firstVisibleItem + visibleItemCount) == 4) {
					// The check fires when exactly four rows remain below the visible ones: 30
					// rows, with row 20 first and 6 visible, gives 30 - 26 = 4. The equality test
					// and the isLoad gate together allow one page per crossing.
					if (isLoad == true) {
						page++;
						loadData(page, count);
					}
				}

			}
		});
	}

	// Adds two headers: the invite rows and a second layout below them. Neither is added when
	// FROMCICLE is true.
	private void initHead() {
		View headView = View.inflate(mContext, R.layout.newfoundusershead, null);
		RelativeLayout rl_fwx = (RelativeLayout) headView.findViewById(R.id.rl_fwx);
		RelativeLayout rl_fqq = (RelativeLayout) headView.findViewById(R.id.rl_fqq);
		RelativeLayout rl_fbook = (RelativeLayout) headView.findViewById(R.id.rl_fbook);
		rl_fwx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When pleaseLoad returns true (it is given a please-log-in message), the tap ends
				// here; the phone-book row has no such check.
				if (TiplandingDialogUtil.pleaseLoad(mContext, "请登录后使用该功能")) {
					return;
				}
				UMSocialService mController = umengShareUtils.getmController();
				mController.getConfig().closeToast();
				WeiXinShareContent mWxContent = new WeiXinShareContent();
				mWxContent.setShareContent(content);
				mWxContent.setTitle(caption);
				mWxContent.setTargetUrl(shareUrl);
				mWxContent.setShareMedia(imageUriImag);
				// The content goes on the shared controller before directShare, which shares what
				// the controller holds. The listener ignores both start and completion.
				mController.setShareMedia(mWxContent);
				UMSocialService mUMSocialService = mController;
				if (mUMSocialService != null) {
					mUMSocialService.directShare(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

						}
					});
				}
			}
		});
		rl_fqq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TiplandingDialogUtil.pleaseLoad(mContext, "请登录后使用该功能")) {
					return;
				}
				UMSocialService mController = umengShareUtils.getmController();
				mController.getConfig().closeToast();
				QQShareContent mQQShareContent = new QQShareContent();
				mQQShareContent.setShareContent(content);
				mQQShareContent.setTitle(caption);
				mQQShareContent.setShareMedia(imageUriImag);
				mQQShareContent.setTargetUrl(shareUrl);
				mController.setShareMedia(mQQShareContent);
				UMSocialService mUMSocialService = mController;
				if (mUMSocialService != null) {
					mUMSocialService.directShare(mContext, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

						}
					});
				}
			}
		});
		rl_fbook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PhoneFriendActivity.class);
				startActivity(intent);
			}
		});
		listview.addHeaderView(headView);
		View view = View.inflate(mContext, R.layout.founduserhead, null);
		listview.addHeaderView(view);
	}

	private void loadData(final int lpage, int count) {
		// Cleared before sending, so scroll events during the request cannot start another page.
		isLoad = false;
		MyFriendManager.getInstall().getRcUser(mContext, lpage, count, new OnAsyncResultListener<RcUserResult>() {

			@Override
			public void onSuccess(final RcUserResult tag) {
				if (tag != null) {
					if (tag.data.list != null) {
						// keep only the users that are not followed yet
						final ArrayList<RcUserDataList> falselist = new ArrayList<>();
						// Observable.from emits the list synchronously on subscribe. So onNext
						// collects the unfollowed users and onCompleted writes the filtered list
						// back into tag, all before subscribe returns.
						Observable.from(tag.data.list).subscribe(new Subscriber<RcUserDataList>() {

							@Override
							public void onCompleted() {
								tag.data.list = falselist;
								// Page 1 passes true to setData, and every later page passes
								// false.
								if (lpage == 1) {
									adapter.setData(true, tag);
								} else {
									adapter.setData(false, tag);
								}
							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onNext(RcUserDataList u) {
								if (!u.userShow.hasFollowed) {
									falselist.add(u);
								}
							}
						}).unsubscribe();
					}
				}
				// Runs even when tag or its list is null, so an empty response still stops the
				// spinners and re-enables scroll loading.
				found_ListView.onRefreshComplete();
				swipeLayout.setRefreshing(false);
				isLoad = true;
			}

			@Override
			public void onFailure(int errorcode, String errorMessage) {
				if (errorMessage != null) {
					LogUtils.i("", errorMessage);
				}
				// A further page that did not load is requested again on the next scroll.
				if (lpage > 1 && page == lpage) {
					// The page == lpage test means a page is rolled back only if page has not
					// changed since the request. For example, a refresh that set page to 1 while
					// page 3 was pending leaves it at 1.
					page--;
				}
				found_ListView.onRefreshComplete();
				swipeLayout.setRefreshing(false);
				isLoad = true;
			}

			@Override
			public void onCache(int errorcode, RcUserResult tag) {
				// A cached result only re-enables scroll loading; it leaves the adapter and the
				// spinners untouched.
				isLoad = true;
			}
		});
	}
}
