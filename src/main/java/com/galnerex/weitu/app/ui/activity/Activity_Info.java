/*
 * Shows one event's detail screen: a header with banner images, title, shortened summary, top
 * participants, brand strips and sort and column switches, above a paged staggered grid of
 * submitted images. onCreate reads the event id and builds the header, then downloaddata fetches
 * the event detail, fills the header and loads the first image page. Later pages come from the
 * scroll listener or the pull-up handler, both driven by the shared likepage counter. The active
 * sort mode is whichever of text_time, text_hot or text_random is disabled. Two broadcast
 * receivers reload the list after an upload or patch liked items, and onDestroy unregisters both.
 */
package com.galnerex.weitu.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.ReportView;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.ActivityBrandListResult;
import com.galnerex.weitu.app.protocol.ActivitybrandTopResult;
import com.galnerex.weitu.app.protocol.PromoteActionResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityDetailData;
import com.galnerex.weitu.app.protocol.service.ActivityDetailResult;
import com.galnerex.weitu.app.protocol.service.ActivityImageInfo;
import com.galnerex.weitu.app.protocol.service.ActivityImageResult;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.protocol.service.ActivityUserData;
import com.galnerex.weitu.app.ui.activity.part.PartListActivity;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.enjoyplaying.OnPresentListener;
import com.galnerex.weitu.app.ui.enjoyplaying.SendPresentActivity;
import com.galnerex.weitu.app.ui.found.MWTAutoSlidingPagerView;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.photo.PictureUtil;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;
import com.galnerex.weitu.app.ui.user.WeiTuLogInActivity;
import com.galnerex.weitu.app.utils.ActivityWriteObject;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TextParser;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.utils.UPCompleteWindow;
import com.galnerex.weitu.app.widget.HorizontalListView;
import com.squareup.picasso.Picasso;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lcsky.SVProgressHUD;

public class Activity_Info extends MWTBase2Activity{
	private StaggeredGridView gridView;
	private PullToRefreshStaggeredGridView refreshStaggeredGridView;
	private ArrayList<ActivityImageInfo> imageInfos;
	private Activity_Info_Adapter info_adapter;
	private Context mContext;
	private ImageView back_imageView;
	private ImageView share_imageView;
	private ImageView show_hide_imageView;
	private RelativeLayout change, rl_topbrand;
	private TextView bigsetcolumnone, bigsetcolumntwo, tv_brandmore;
	private TextView setcolumnone, setcolumntwo;
	private TextView text_hot, tv_flag, text_time, text_random, tv_now;
	private ImageView iv_hot, iv_time, iv_random, iv_imageTop;

	private TextView head_InfoTitle;
	private TextView head_joincount_Text;
	private TextView head_Infoinfo;
	private LinearLayout info_linear;
	private ToggleButton head_ToggleButton;
	private HorizontalListView head_date_HorizontalListView,hl_listview;
	private RelativeLayout rl_user;

	private LinearLayout head_InfoMsg;
	private PopupWindow pop;
	private PopupWindow infopop;
	private View popView;
	private View infoPopView;
	private LinearLayout ll_poplinear;
	private ImageView close_pop;
	private TextView head_sm_TextView;
	private View headView;
	private ActivityDetailResult detailResult;
	public static String ACTIVITY_ID = "ACTIVITY_ID";
	private View footview;
	public static String ACTIVITY_OLD = "ACTIVITY_OLD";
	public static String ACTIVITY_USER_ID = "ACTIVITY_USER_ID";
	public static String RELIKECAST = "weitu.app.ui.activity.Activity_Info";
	/**
	 * Read from the ACTIVITY_OLD extra; when true the join bar is hidden and the header join
	 * button gets a different background and no click handler.
	 */
	private boolean isOld = false;
	private String Activity_id = "";
	/**
	 * One-based page number shared by every image-list request; it is reset to 1 on refresh or a
	 * sort change, raised before an append, and lowered again when an append fails.
	 */
	private int likepage = 1;
	/**
	 * Page size sent with every image-list request.
	 */
	private int pagecount = 25;
	/**
	 * Passed to UmengShareUtils.getTargetUrl when building the share link.
	 */
	private int imageType = 1;
	
	private Parcelable state;
	private ActivityDetailData data;
	private int showType = 0;
	private TextView head_yq_TextView;
	private int newIn = 1;
	/**
	 * Set false while an event-detail request is in flight and true when it ends; the scroll
	 * listener only auto-loads a page while it is true.
	 */
	private boolean frush = true;
	private SwipeRefreshLayout swipeLayout;
	public static final int ACTION_REQUEST_EDITIMAGE = 9;
	/**
	 * Title and description pairs parsed from the event's introduce JSON and rendered into the
	 * info popup; the refresh handlers clear it before rebuilding.
	 */
	private List<Introduce> introduces = new ArrayList<Activity_Info.Introduce>();
	private static final String TAG = "Activity_Info";
	/**
	 * mWidth and mHight are both a tenth of the screen width and size each top-participant avatar;
	 * textspacing is not read in this class.
	 */
	private int mWidth, mHight, textspacing = 5;

	private ArrayList<String> strings;
	/**
	 * One ImageView per banner URL, built by setHeadViewpagerData and reused by ImagePagerAdapter
	 * for every page position with the same remainder.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private MWTAutoSlidingPagerView head_InfoImageView;
	private ImagePagerAdapter imagePagerAdapter;
	public static final String UPLOADPICTURE = "com.galnerex.weitu.app.ui.activity.Activity_Info.UPLOADPICTURE";
	private RelativeLayout join_activity;
	/**
	 * First visible grid position, recorded each time scrolling comes to rest.
	 */
	private int position;
	private MyReceiver receiver;
	private ImageView head_InfoImageView1;

	private ArrayList<ActivityUserData> userDatas;
	private RecyclerView recyclerView;

	private RefrushLikeBroadCast refrushLikeBroadCast;

	/**
	 * Order matters here: isOld must be read before initHeadView, which styles the join button
	 * from it, and the header widgets must exist before any listener or request touches them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		setActionTitle();
		// Registers the like-refresh receiver; onDestroy unregisters it together with the upload
		// receiver registered at the end of this method.
		recevieceBroast();
		mContext = this;
		Intent intent = getIntent();
		// May be null or empty; downloaddata and the two brand loaders skip their requests in that
		// case.
		Activity_id = intent.getStringExtra(ACTIVITY_ID);
		isOld = intent.getBooleanExtra(ACTIVITY_OLD, false);
		refreshStaggeredGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.activity_Info_GridView);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		swipeLayout.setColorSchemeResources(R.color.userinfo);
		join_activity = (RelativeLayout) findViewById(R.id.join_activity);
		join_activity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(0);
			}
		});
		if (isOld) {
			join_activity.setVisibility(View.GONE);
		}
		// The library's own pull gestures are switched off; refresh comes from swipeLayout and
		// paging from the scroll listener.
		refreshStaggeredGridView.setMode(Mode.DISABLED);
		gridView = refreshStaggeredGridView.getRefreshableView();
		footview = View.inflate(mContext, R.layout.activity_info_footview, null);
		initHeadView();
		gridView.addFooterView(footview);
		
		// Both toggle views stay enabled except the one for the current layout, so exactly one
		// branch runs and reapplies the current column count: with setcolumnone disabled
		// (one-column) only the second branch runs and sets 1.
		swipeLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				swipeLayout.setRefreshing(true);
				introduces.clear();
				info_linear.removeAllViews();
				if (setcolumnone.isEnabled()) {
					gridView.setColumnCount(2);
					info_adapter.setColumnone(2);
				}
				if (setcolumntwo.isEnabled()) {
					gridView.setColumnCount(1);
					info_adapter.setColumnone(1);
				}
				likepage = 1;
				// Flag false keeps the header from being added twice; sethotortime false makes the
				// detail callback rebuild header widgets and the info popup after info_linear was
				// emptied above.
				downloaddata(false,false);
			}
		});
		refreshStaggeredGridView
				.setOnRefreshListener(new OnRefreshListener2<StaggeredGridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						introduces.clear();
						info_linear.removeAllViews();
						if (setcolumnone.isEnabled()) {
							gridView.setColumnCount(2);
							info_adapter.setColumnone(2);
						}
						if (setcolumntwo.isEnabled()) {
							gridView.setColumnCount(1);
							info_adapter.setColumnone(1);
						}
						likepage = 1;
						downloaddata(false,false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// The page is raised first and the request picks the sort from whichever
						// text view is disabled; a failed append lowers likepage again.
						likepage++;
						if (!text_time.isEnabled()) {
							downloadlistcreatData(likepage, false);
						} else if (!text_hot.isEnabled()) {
							downloadlistlikeData(likepage, false);
						} else if (!text_random.isEnabled()) {
							downloadlistrandomData(likepage, false);
						}
					}
				});

		gridView.setOnScrollListener(myOnScroollList);
		WidthHight();
		// Created after the refresh listeners that use it, which is fine because they only run on
		// later user gestures.
		info_adapter = new Activity_Info_Adapter(this, mContext);
		info_adapter.setPresentListener(new OnPresentListener() {
			@Override
			public void onPresentListener(int userId) {
				// The gift screen expects the user id as a string extra and returns its result
				// under SendPresentResult.
				Intent presentIntent = new Intent();
				presentIntent.setClass(mContext, SendPresentActivity.class);
				presentIntent.putExtra(SendPresentActivity.USERID,
						userId + "");
				startActivityForResult(presentIntent,
						SendPresentActivity.SendPresentResult);
				overridePendingTransition(R.anim.slide_in_from_bottom,
						R.anim.slide_out_to_bottom);
			}
		});
		gridView.setAdapter(info_adapter);
		// Matches the initial state set in initHeadView, where setcolumnone is disabled to mark
		// the one-column layout.
		info_adapter.setColumnone(1);
		// The only call with Flag true, so the header view is attached to the grid exactly once,
		// when the first detail response arrives.
		downloaddata(true,false);
		loadBrandList();
		loadBrandTop();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galnerex.UPLOADActivityPICTURESUCCESS");
		receiver = new MyReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * Handles the upload-success broadcast: reloads page 1 of the list, refreshes the join count
	 * and top users from a fresh detail request, checks for a promotion popup and then
	 * rebroadcasts UPLOADPICTURE.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			likepage = 1;
			// text_hot is enabled whenever hot is not the active sort, so both time and random
			// modes reload in creation order here and only hot mode reloads with the hot request.
			if (text_hot.isEnabled()) {
				downloadlistcreatData(likepage, true);
			} else {
				downloadlistlikeData(likepage, true);
			}
			ActivityService
					.getInstall(mContext)
					.getActivityDetail( Long.parseLong(Activity_id),
							new OnAsyncResultListener<ActivityDetailResult>() {

								@Override
								public void onSuccess(
										ActivityDetailResult data) {
									head_joincount_Text.setText(data.data.userCount + "");
									if (data.data.topUserList.size() > 0) {
										
										userDatas = data.data.topUserList;
										rl_user.setVisibility(View.VISIBLE);
										head_date_HorizontalListView.setAdapter(new TopUserAdapter());
									}
									// Runs only after the detail request succeeds, so a promotion
									// window can appear just after a successful upload.
									UpComplete(Long.parseLong(Activity_id));
								}

								@Override
								public void onCache(int cacheType,
										ActivityDetailResult result) {

								}

								@Override
								public void onFailure(int errorCode,
										String message) {
								}
							});
			Intent myintent = new Intent();
			myintent.setAction(UPLOADPICTURE);
			sendBroadcast(myintent);
		}

	}

	/**
	 * The right-hand share icon opens the popup menu in its share variant (i == 1), which needs no
	 * login.
	 */
	private void setActionTitle() {
		setTitleText("活动详情");
		setRightImage(R.drawable.webshare);
		setRightImageListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(1);
			}
		});
	}

	/**
	 * Flag marks the first load, which attaches the header and always loads in creation order;
	 * sethotortime marks a sort switch, which skips rebuilding header widgets and the info popup.
	 * Without either, the page is loaded in whichever sort is active.
	 */
	private void downloaddata(final boolean Flag,final boolean sethotortime) {
		if (!TextUtils.isEmpty(Activity_id)) {
			frush = false;
			ActivityService.getInstall(mContext).getActivityDetail(
					Long.parseLong(Activity_id),
					new OnAsyncResultListener<ActivityDetailResult>() {
						@Override
						public void onSuccess(ActivityDetailResult data) {
							frush = true;
							detailResult = data;
							if (detailResult != null) {
								// Called before initView, which reads data.urls to decide between
								// the single banner image and the sliding pager.
								detailResult.data.setUrlList();
								if (!sethotortime) {
									initView();
									addInfoPop();
								}
								if (Flag) {
									gridView.addHeaderView(headView);
									// On first load the time sort is the one initHeadView marked
									// active, so creation order is requested directly.
									downloadlistcreatData(likepage, true);
									info_adapter.setisOld(isOld);
								} else {
									if (!text_time.isEnabled()) {
										downloadlistcreatData(likepage,
												true);
										info_adapter.setisOld(isOld);
									} else if (!text_random.isEnabled()) {
										downloadlistrandomData(likepage, true);
									} else if (!text_hot.isEnabled()) {
										downloadlistlikeData(likepage,
												true);
										info_adapter.setisOld(isOld);
									}
								}
							}

						}

						@Override
						public void onCache(int cacheType,
								ActivityDetailResult result) {

						}

						// detailResult is not reassigned here, so the header is rebuilt from the
						// previous response or left unfilled when there was none; the list then
						// falls back to the hot request for the current page.
						@Override
						public void onFailure(int errorCode, String message) {
							frush = true;
							initView();
							addInfoPop();
							if (Flag) {
								gridView.addHeaderView(headView);
							}
							gridView.setAdapter(info_adapter);
							downloadlistlikeData(likepage, true);
						}
					});
		}
	}

	/**
	 * Looks up every header widget once and sets the starting state: time sort active and one
	 * column, each marked by disabling its own control so the selected choice cannot be clicked
	 * again.
	 */
	private void initHeadView() {
		headView = View.inflate(mContext, R.layout.activity_info_head, null);
		tv_flag = (TextView) headView.findViewById(R.id.tv_flag);
		iv_imageTop = (ImageView) headView.findViewById(R.id.iv_imageTop);
		rl_topbrand = (RelativeLayout) headView.findViewById(R.id.rl_topbrand);
		tv_brandmore = (TextView) headView.findViewById(R.id.tv_brandmore);
		rl_brandlist = (RelativeLayout) headView
				.findViewById(R.id.rl_brandlist);
		hl_listview = (HorizontalListView) headView
				.findViewById(R.id.hl_listview);
		info_linear = (LinearLayout) headView.findViewById(R.id.info_linear);
		rl_user = (RelativeLayout) headView.findViewById(R.id.rl_user);
		head_InfoImageView = (MWTAutoSlidingPagerView) headView
				.findViewById(R.id.head_InfoImageView);
		head_InfoImageView1 = (ImageView) headView.findViewById(R.id.head_InfoImageView1);
		head_InfoTitle = (TextView) headView.findViewById(R.id.head_InfoTitle);
		head_Infoinfo = (TextView) headView.findViewById(R.id.head_Infoinfo);
		head_ToggleButton = (ToggleButton) headView
				.findViewById(R.id.head_ToggleButton);
		head_date_HorizontalListView = (HorizontalListView) headView.findViewById(R.id.head_date_HorizontalListView);
		
		head_joincount_Text = (TextView) headView
				.findViewById(R.id.head_joincount_Text);
		head_InfoMsg = (LinearLayout) headView.findViewById(R.id.head_InfoMsg);
		head_InfoMsg.setVisibility(View.GONE);
		back_imageView = (ImageView) headView
				.findViewById(R.id.back_imageView);
		share_imageView = (ImageView) headView
				.findViewById(R.id.share_imageView);
		show_hide_imageView = (ImageView) headView
				.findViewById(R.id.show_hide_imageView);
		change = (RelativeLayout) headView
				.findViewById(R.id.change);
		bigsetcolumnone = (TextView) headView
				.findViewById(R.id.bigsetcolumnone);
		bigsetcolumntwo = (TextView) headView
				.findViewById(R.id.bigsetcolumntwo);
		setcolumnone = (TextView) headView
				.findViewById(R.id.setcolumnone);
		setcolumntwo = (TextView) headView
				.findViewById(R.id.setcolumntwo);

		text_hot = (TextView) headView.findViewById(R.id.text_hot);
		text_time = (TextView) headView.findViewById(R.id.text_time);
		text_random = (TextView) headView.findViewById(R.id.text_random);
		iv_hot = (ImageView) headView.findViewById(R.id.iv_hot);
		iv_time = (ImageView) headView.findViewById(R.id.iv_time);
		iv_random = (ImageView) headView.findViewById(R.id.iv_random);
		tv_now = (TextView) headView.findViewById(R.id.tv_now);
		iv_random.setVisibility(View.GONE);
		iv_hot.setVisibility(View.GONE);
		text_random.setEnabled(true);
		text_hot.setEnabled(true);
		text_time.setEnabled(false);
		setcolumntwo.setEnabled(true);
		setcolumnone.setEnabled(false);
		bigsetcolumnone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setColumnOne();
			}
		});
		bigsetcolumntwo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setColumnTwo();
			}
		});
		text_hot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sethotlist();
			}
		});
		text_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				settimelist();
			}
		});
		text_random.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setrandomlist();
			}
		});

		// Finished events get the inactive background and no click handler, so tapping the header
		// join button does nothing.
		if (isOld) {
			tv_now.setBackgroundResource(R.drawable.dontjion_activity);
		} else {
			tv_now.setBackgroundResource(R.drawable.jion_activity);
			tv_now.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goActivity(0);
				}
			});
		}

		tv_brandmore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, Activity_brandList_Activity.class);
				intent.putExtra(ACTIVITY_ID, Activity_id);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Wires header buttons and fills the header from detailResult; it relies on addInfoPop running
	 * right after it, because the summary click shows infopop.
	 */
	private void initView() {
		back_imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		share_imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performShare();
			}
		});
		head_ToggleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (head_ToggleButton.isChecked()) {
					show_hide_imageView.setImageResource(R.drawable.hide);
					head_InfoMsg.setVisibility(View.VISIBLE);
				} else {
					show_hide_imageView.setImageResource(R.drawable.show);
					head_InfoMsg.setVisibility(View.GONE);
				}
			}
		});
		if (detailResult != null) {
			data = detailResult.data;
			strings = data.urls;
			if (strings != null) {
				// With one URL the static image shows fullLogoUrl rather than the URL in the list;
				// with two or more the auto-sliding pager is used. When urls is null neither
				// visibility is changed.
				if (strings.size() == 1) {
					head_InfoImageView1.setVisibility(View.VISIBLE);
					head_InfoImageView.setVisibility(View.GONE);
					ImageLoaderManager
					.getImageLoaderManager(mContext)
					.setloadImageSmall(
							data.fullLogoUrl,
							head_InfoImageView1,
							SystemUtils.getDisplayWidth(mContext)[0],
							SystemUtils.dip2px(mContext, 220), 1);
				}else {
					head_InfoImageView1.setVisibility(View.GONE);
					head_InfoImageView.setVisibility(View.VISIBLE);
					setHeadViewpagerData();
				}
			}
			head_InfoTitle.setText(data.name);
			setInfoText(data.summary);
			head_Infoinfo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A freshly inflated layout is passed only as the anchor argument for
					// showAtLocation; the popup itself is infoPopView, animated in from the
					// bottom.
					View cview = View.inflate(mContext, R.layout.activity_info, null);
					infoPopView.startAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.activity_translate_in));
					infopop.showAtLocation(cview, Gravity.BOTTOM, 0, 0);
				}
			});
			head_joincount_Text.setText(data.userCount + "");
			// At most six of these users are shown, because TopUserAdapter caps its count.
			if (data.topUserList.size() > 0) {
				userDatas = data.topUserList;
				rl_user.setVisibility(View.VISIBLE);
						head_date_HorizontalListView
						.setAdapter(new TopUserAdapter());
			}else {
				rl_user.setVisibility(View.GONE);
			}
			// partFlag 1 shows the tag that opens PartListActivity for this event.
			if (data.partFlag ==1) {
				tv_flag.setVisibility(View.VISIBLE);
			}else {
				tv_flag.setVisibility(View.GONE);
			}
			tv_flag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPartListActivity();
				}
			});

		}

	}

	// 按每行可显示的字数截断简介，末尾追加“活动详情>”
	private String setInfoText(String summary) {
		// summary must not be null. num is the number of 14 sp characters fitting on one line: if
		// the usable width is 1020 px and 14 sp is 42 px, num is 24, giving cut points 6, 30 and
		// 54. Lengths up to 6 stay whole; 7 to 24 become 6; 25 to 30 stay whole; 31 to 48 become
		// 30; 49 to 54 stay whole; longer text becomes 54.
		int line = SystemUtils.getDisplayWidth(mContext)[0]
				- SystemUtils.dip2px(mContext, 20);
		int num = line / SystemUtils.sp2px(mContext, 14);
		int l = summary.length();
		if (l > num / 2 - 6) {
			if (summary.length() <= num && summary.length() > num / 2 - 6) {
				summary = summary.substring(0, num / 2 - 6);
			} else {
				if (summary.length() > num + num / 2 - 6
						|| summary.length() <= num) {
					if (summary.length() > num + num / 2 - 6
							&& summary.length() <= num * 2) {
						summary = summary.substring(0,
								num + num / 2 - 6);
					} else {
						if (summary.length() > num * 2 + num / 2 - 6
								|| summary.length() <= num * 2) {
							if (summary.length() > num * 2 + num / 2 - 6
									&& summary.length() <= num * 3) {
								summary = summary
										.substring(0, num * 2 + num / 2 - 6);
							} else if (summary.length() > num * 3) {
								summary = summary
										.substring(0, num * 2 + num / 2 - 6);
							} else {
								summary = "";
							}
						}
					}
				}
			}
		}

		// The ellipsis and the highlighted trailing link text are appended even when the summary
		// was not shortened; the return value is always empty and initView ignores it.
		TextParser parse = new TextParser();
		parse.append(summary, 14, Color.BLACK);
		parse.append("...  ", 14, Color.BLACK);
		parse.append("活动详情>", 14, Color.parseColor("#DC4712"));
		parse.parse(head_Infoinfo);
		return "";
	}

	/**
	 * Loads the hot-mode page through the request without a sort key. With sethead true the page
	 * replaces the adapter's data; otherwise a non-empty page is appended.
	 */
	private void downloadlistlikeData(int likepage, final boolean sethead) {
		ActivityService
				.getInstall(mContext)
				.getActivityImageList(
						Long.parseLong(Activity_id),
						likepage, pagecount,
						new OnAsyncResultListener<ActivityImageResult>() {

							@Override
							public void onSuccess(ActivityImageResult data) {
								if (data != null) {
									if (sethead) {
										info_adapter.setActivityImageData(data.data.list);
										info_adapter.notifyDataSetChanged();
									}else {
										if (data.data.size > 0) {
											info_adapter.notify(data.data.list, false);
										}
									}
								}
								// Both refresh indicators are stopped on every outcome, since
								// either gesture may have started the request.
								refreshStaggeredGridView.onRefreshComplete();
								swipeLayout.setRefreshing(false);
							}

							@Override
							public void onCache(int cacheType,
									ActivityImageResult result) {

							}

							@Override
							public void onFailure(int errorCode, String message) {
								if (!sethead) {
									// The parameter shadows the field, so the qualified name is
									// needed to lower the shared counter and make the next append
									// retry the same page.
									Activity_Info.this.likepage--;
								}
								gridView.setAdapter(info_adapter);
								refreshStaggeredGridView.onRefreshComplete();
								swipeLayout.setRefreshing(false);
							}
						});
	}

	/**
	 * Loads a page ordered by "id" with -1 passed before the page number; a first page also merges
	 * the locally stored list through addSdlist before replacing the adapter data.
	 */
	private void downloadlistcreatData(int likepage, final boolean sethead) {
		ActivityService
				.getInstall(mContext)
				.getActivityImageList(
						Long.parseLong(Activity_id),
						-1, likepage, pagecount,
						"id",
						new OnAsyncResultListener<ActivityImageResult>() {

							@Override
							public void onSuccess(ActivityImageResult data) {
								if (data != null) {
									if (sethead) {
										addSdlist(data);
										info_adapter.setActivityImageData(data.data.list);
										info_adapter.notifyDataSetChanged();
									}else {
										if (data.data.size > 0) {
											info_adapter.notify(data.data.list, false);
										}
									}
								}
								refreshStaggeredGridView.onRefreshComplete();
								swipeLayout.setRefreshing(false);
							}

							@Override
							public void onCache(int cacheType,
									ActivityImageResult result) {

							}

							@Override
							public void onFailure(int errorCode, String message) {
								if (!sethead) {
									Activity_Info.this.likepage--;
								}
								gridView.setAdapter(info_adapter);
								refreshStaggeredGridView.onRefreshComplete();
								swipeLayout.setRefreshing(false);
							}
						});
	}

	/**
	 * Same flow as the time request but with the "rand" sort key and no local merge.
	 */
	private void downloadlistrandomData(int likepage, final boolean sethead) {
		ActivityService
				.getInstall(mContext)
				.getActivityImageList(
						Long.parseLong(Activity_id),
						-1, likepage, pagecount,
						"rand",
						new OnAsyncResultListener<ActivityImageResult>() {

							@Override
							public void onSuccess(ActivityImageResult data) {
								if (data != null) {
									if (sethead) {
										info_adapter.setActivityImageData(data.data.list);
										info_adapter.notifyDataSetChanged();
									}else {
										if (data.data.size > 0) {
											info_adapter.notify(data.data.list, false);
										}
									}
								}
								refreshStaggeredGridView.onRefreshComplete();
								swipeLayout.setRefreshing(false);
							}

							@Override
							public void onCache(int cacheType,
									ActivityImageResult result) {

							}

							@Override
							public void onFailure(int errorCode, String message) {
								if (!sethead) {
									Activity_Info.this.likepage--;
								}
								gridView.setAdapter(info_adapter);
								refreshStaggeredGridView.onRefreshComplete();
								swipeLayout.setRefreshing(false);
							}
						});
	}

	/**
	 * Formats two millisecond timestamps with a year, month and day pattern and joins them with a
	 * dash.
	 */
	private String SetDate(long beginDate, long endDate) {
		Date begin = new Date();
		begin.setTime(beginDate);
		SimpleDateFormat dd = new SimpleDateFormat("yyyy年MM月dd日");
		String b = dd.format(begin);
		Date end = new Date();
		end.setTime(endDate);
		String e = dd.format(end);
		return b + "—" + e;
	}

	/**
	 * Appends one Introduce per array element; optString yields an empty string for missing keys.
	 * Malformed JSON is logged and parsing stops, keeping entries already added. introduceData
	 * must not be null.
	 */
	private void getintroduce(String introduceData) {
		try {
			if (!introduceData.isEmpty()&&introduceData.length()>0) {
				JSONArray array = new JSONArray(introduceData);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Introduce introduce = new Introduce();
					introduce.title = obj.optString("title");
					introduce.description = obj.optString("description");
					introduces.add(introduce);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class Introduce {
		public String title;
		public String description;
	}

	/**
	 * Square avatar cell a tenth of the screen width: 1080 px gives 108 by 108.
	 */
	private void WidthHight()
	{
		mWidth = SystemUtils.getDisplayWidth(mContext)[0]/10;
		mHight=mWidth;
	}

	/**
	 * Feeds the top-participant strip from userDatas, showing at most six entries.
	 */
	class TopUserAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			if (userDatas!=null) {
				if (userDatas.size()>6) {
					return 6;
				}else {
					return userDatas.size();
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new item view is inflated for every call; convertView is not reused.
			View v = View.inflate(mContext, R.layout.activity_info_user_item, null);
			ImageView ItemImage = (ImageView) v.findViewById(R.id.ItemImage);
			ImageView iv_userv = (ImageView) v.findViewById(R.id.iv_userv);
			RelativeLayout rl_act = (RelativeLayout) v.findViewById(R.id.rl_act);
			rl_act.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHight));
			ItemImage.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHight));
			if (userDatas.get(position)!=null) {
				// Type 101 shows the iv_userv badge over the avatar.
				if(userDatas.get(position).type == 101)
				{
					iv_userv.setVisibility(View.VISIBLE);
				}else {
					iv_userv.setVisibility(View.GONE);
				}
				ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(userDatas.get(position).avatar, ItemImage, mWidth, mHight, 0);
				ItemImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, NewOtherUserActivity.class);
						// An id of -1 makes the tap do nothing; otherwise the profile screen gets
						// the id as a string "userID" extra.
						if (userDatas.get(position).id!=-1) {
							intent.putExtra("userID", String.valueOf(userDatas.get(position).id));
							mContext.startActivity(intent);
						}
					}
				});
			}
			return v;
		}
		
	}

	/** 参加活动需先登录，然后弹出操作菜单 */
	private void goActivity(int i) {
		// Only the join variant (i == 0) needs login; pleaseLoad returning true means the login
		// prompt took over, so no menu is shown.
		if (i == 0) {
			if (TiplandingDialogUtil.pleaseLoad(mContext, "请登录参加活动"))
				return;
		}
		initPop(i);
		View popLayout = null;
		popLayout = View.inflate(mContext, R.layout.activity_info_user_item,
				null);
		popView.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.activity_translate_in));
		pop.showAtLocation(popLayout, Gravity.BOTTOM, 0, 0);
	}

	private void enterPartListActivity() {
		Intent intent = new Intent(this, PartListActivity.class);
		intent.putExtra(ACTIVITY_ID, Activity_id);
		startActivity(intent);
	}

	/** 初始化PopupWindow */
	public void initPop(final int i) {
		// Builds a new bottom popup per call. Variant 0 keeps the layout's camera and album
		// labels; variant 1 relabels them to share and my entries. Every button dismisses the
		// popup after its action, and tapping the background dismisses it too.
		pop = new PopupWindow(mContext);
		popView = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		final LinearLayout ll_popup = (LinearLayout) popView
				.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);

		RelativeLayout parent = (RelativeLayout) popView
				.findViewById(R.id.parent);
		Button bt1 = (Button) popView.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel);
		if (i == 1) {
			bt1.setText("分享");
			bt2.setText("我的参赛作品");
		}
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (i == 0) {
					// The static selection shared with the photo screens is cleared so an earlier
					// pick is not uploaded with the new photo.
					Bimp.tempSelectBitmap.clear();
					photo();
				} else if (i == 1) {
					performShare();
				}
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (i == 0) {
					Bimp.tempSelectBitmap.clear();
					Intent intent = new Intent(mContext,
							LocalAlbumActivity.class);
					intent.putExtra("title", "发布图片");
					// Tells the album screen the pick belongs to an event and which event id to
					// attach.
					intent.putExtra("com.galnerex.sourceInfo", 1);
					String ActivityId = Activity_id;
					intent.putExtra("com.galnerex.eventtitle",
							ActivityId);
					startActivity(intent);
				} else if (i == 1) {
					goMyPushImage();
				}
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

	}

	/**
	 * Needs login; passes both the event id and the current user id as strings and skips the
	 * screen when the event id is empty.
	 */
	private void goMyPushImage() {
		if (TiplandingDialogUtil.pleaseLoad(mContext, "请登录看我的参赛作品"))
			return;
		Intent intent = new Intent(mContext, MyJoinImage.class);
		String s = MWTUserManager.getInstance().getmCurrentUserId() + "";
		if (!TextUtils.isEmpty(Activity_id)) {
			intent.putExtra(ACTIVITY_ID, Activity_id);
			intent.putExtra(ACTIVITY_USER_ID, s);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_login, R.anim.exit_login);
		}
	}

	/**
	 * The camera writes to a fixed file on external storage; onActivityResult reads the same path
	 * under request code 1.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory()
						+ "/com.galnerex/galnerex_temp.jpg")));
		startActivityForResult(openCameraIntent, 1);
	}

	
	/**
	 * Camera result (code 1) opens the image editor with that file as both input and output;
	 * editor result (code 9) wraps the edited file as a downsized ImageItem in the shared
	 * selection and opens the upload screen tagged with this event and the photograph flag.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final String path = Environment.getExternalStorageDirectory()
				+ "/com.galnerex/galnerex_temp.jpg";
		if (requestCode == 1 && resultCode == RESULT_OK) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Intent itEditImage = new Intent(
							Activity_Info.this, EditImageActivity.class);
					itEditImage.putExtra("file_path", path);
					itEditImage.putExtra("extra_output", path);
					startActivityForResult(itEditImage,
							ACTION_REQUEST_EDITIMAGE);
				}
			}).start();
		} else if (requestCode == ACTION_REQUEST_EDITIMAGE && resultCode == RESULT_OK) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ImageItem takePhoto = new ImageItem();
					takePhoto.setImagePath(path);
					takePhoto.setBitmap(PictureUtil.getSmallBitmap(path));
					Bimp.tempSelectBitmap.add(takePhoto);
					Intent intent = new Intent(mContext,
							UpLoadPictureActivity.class);
					String ActivityId = Activity_id;
					intent.putExtra("com.galnerex.eventtitle",
							ActivityId);
					intent.putExtra("photograph", true);
					startActivity(intent);
				}
			}).start();
		}
	}

	/**
	 * Unregisters both receivers that onCreate registered, and dismisses any progress indicator
	 * still showing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SVProgressHUD.dismiss(mContext);
		unregisterReceiver(receiver);
		unregisterReceiver(refrushLikeBroadCast);
		finish();
	}
	
	   /**
	    * Does nothing until event detail has loaded. The title is the user's nickname, or a fixed
	    * prefix when logged out, followed by the event name; the summary is sent as text along
	    * with the logo URL and a link built from imageType and the event id.
	    */
	   private void performShare() {
	        //友盟第三方渠道分享 ,title，content展示到界面上，分享到朋友圈中的url，分享到朋友圈网页的icon图片
	        UmengShareUtils shareUtils = UmengShareUtils.getInstall(this);
	        if (data!=null) {
	        	
	        	String logourl = data.logoUrl;
		        String sharetitle;
		        if (MWTUserManager.getInstance().getmCurrentUser()!=null) {
		        	sharetitle = MWTUserManager.getInstance().getmCurrentUser().nickName;
		        }else {
		        	sharetitle = "图趣社区:";
		        }
		        sharetitle=sharetitle+this.data.name;
		        String sharecontent;
		        if (TextUtils.isEmpty(this.data.introduce)) {
		        	sharecontent="";
				}else{
					sharecontent = this.data.introduce;
				}
		        String id = String.valueOf(this.data.id);
		        String targetUrl = UmengShareUtils.getTargetUrl(imageType, "", id, "");
		        if (mContext!=null) {
		        	shareUtils.shareContentImageUri(sharetitle, this.data.summary, logourl, targetUrl);
				}
			}
	    }

	private void recevieceBroast() {
		refrushLikeBroadCast = new RefrushLikeBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(RELIKECAST);
		registerReceiver(refrushLikeBroadCast, filter);
	}

	/**
	 * Receives an updated image list from the broadcast and hands it to the adapter with flag
	 * true, unlike page appends which pass false.
	 */
	public class RefrushLikeBroadCast extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<ActivityImageInfo> imageInfolist = (ArrayList<ActivityImageInfo>) intent
					.getSerializableExtra("imageInfolist");
			info_adapter.notify(imageInfolist, true);
		}

	}


	/** 监听滚动状态的改变 */
	AbsListView.OnScrollListener myOnScroollList = new OnScrollListener() {

		// Any scroll state change dismisses the adapter's item popup and report view so they do
		// not stay over items that have moved.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (info_adapter != null) {
				PopupWindow pw = info_adapter.getPw();
				if (pw != null) {
					pw.dismiss();
				}
				ReportView reportView = info_adapter.getReportView();
				if (reportView != null) {
					reportView.dismiss();
				}
			}
			// The first visible position is stored only once scrolling stops.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				position = gridView.getFirstVisiblePosition();
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Swipe refresh is allowed only at the very top: first position 0 with its view flush
			// at the top edge; anywhere else a downward swipe would start a refresh mid-list.
			View v = view.getChildAt(firstVisibleItem);
			if (firstVisibleItem == 0) {// 已经滚动到最上面了
				if (v == null || v.getTop() == 0) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}
			} else {
				swipeLayout.setEnabled(false);
			}
			// 过滤重复加载 判断是Listview滚动到底部
			if ((totalItemCount - (firstVisibleItem + visibleItemCount)) == 10
					&& frush)
			{
				// Triggered when exactly ten items remain below the visible window and no detail
				// request is in flight: total 50, first 30, visible 10 leaves 50 - 40 = 10 and
				// loads the next page in the active sort.
				likepage++;
				if (!text_time.isEnabled()) {
					downloadlistcreatData(likepage,false);
				} else if (!text_hot.isEnabled()) {
					downloadlistlikeData(likepage,false);
				} else if (!text_random.isEnabled()) {
					downloadlistrandomData(likepage,false);
				}
			}

		}
	};

	/**
	 * Back finishes the screen and the event is still passed on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The disabled toggle marks the current layout; the adapter is told the column count as well
	 * so it can size items for it.
	 */
	private void setColumnTwo() {
		setcolumntwo.setEnabled(false);
		setcolumnone.setEnabled(true);
		gridView.setColumnCount(2);
		info_adapter.setColumnone(2);
		info_adapter.notifyDataSetChanged();
	}

	private void setColumnOne() {
		setcolumntwo.setEnabled(true);
		setcolumnone.setEnabled(false);
		gridView.setColumnCount(1);
		info_adapter.setColumnone(1);
		info_adapter.notifyDataSetChanged();
	}

	/**
	 * Each sort switch marks its control as active, shows only its indicator and resets to page 1;
	 * downloaddata with sethotortime true refetches detail without rebuilding the header, then
	 * loads the new sort.
	 */
	private void sethotlist() {
		text_hot.setEnabled(false);
		text_time.setEnabled(true);
		text_random.setEnabled(true);
		iv_hot.setVisibility(View.VISIBLE);
		iv_time.setVisibility(View.GONE);
		iv_random.setVisibility(View.GONE);
		likepage = 1;
		downloaddata(false,true);
	}

	private void setrandomlist() {
		text_hot.setEnabled(true);
		text_time.setEnabled(true);
		text_random.setEnabled(false);
		iv_hot.setVisibility(View.GONE);
		iv_time.setVisibility(View.GONE);
		iv_random.setVisibility(View.VISIBLE);
		likepage = 1;
		downloaddata(false,true);
	}

	private void settimelist() {
		text_hot.setEnabled(true);
		text_time.setEnabled(false);
		text_random.setEnabled(true);
		iv_hot.setVisibility(View.GONE);
		iv_time.setVisibility(View.VISIBLE);
		iv_random.setVisibility(View.GONE);
		likepage = 1;
		downloaddata(false,true);
	}

	/**
	 * Looks up a promotion keyed "activity:" plus the event id.
	 */
	private void UpComplete(long Id) {
		CircleManager.getInstall(mContext).getFindByAction(
				"activity:" + Id,
				new OnAsyncResultListener<PromoteActionResult>() {

					@Override
					public void onSuccess(final PromoteActionResult result) {
						if (result != null) {
							// 给出图片连接，显示弹窗
							if ((result.data != null) | (result.data == null)) {

								new UPCompleteWindow(mContext, R.layout.activity_info,Activity_Info.this, result)
										.showmPopWindow();
							}
						}
					}

					@Override
					public void onCache(int cacheType,
                                        PromoteActionResult result) {
					}

					@Override
					public void onFailure(int errorCode, String message) {
					}
				});
	}

	/**
	 * Opens the login screen only when no user is loaded.
	 */
	private void checkIsLogin() {
		if (!MWTUserManager.getInstance().isLoaded()) {
			Intent intent = new Intent(this, WeiTuLogInActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * List of images kept in local storage through ActivityWriteObject, merged into the first
	 * creation-order page.
	 */
	private ArrayList<ActivityImageInfo> getSdList() {
		return ActivityWriteObject.getActivityWriteObject(mContext).getSdActivitylist();
	}

	/**
	 * Builds a new full-screen info popup each call with sections in order: summary (when not
	 * empty), one section per parsed introduce entry, then the date range.
	 */
	private void addInfoPop() {
		infoPopView = getLayoutInflater().inflate(
				R.layout.activityinfo_pop, null);
		infopop = new PopupWindow(infoPopView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
		infopop.setBackgroundDrawable(new BitmapDrawable());
		infopop.setFocusable(true);
		infopop.setOutsideTouchable(true);
		infopop.setContentView(infoPopView);
		ll_poplinear = (LinearLayout) infoPopView.findViewById(R.id.ll_poplinear);
		close_pop = (ImageView)infoPopView.findViewById(R.id.close_pop);
		close_pop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infopop!=null) {
					infopop.dismiss();
				}
			}
		});
		if (detailResult!=null) {
			data = detailResult.data;
			if (data!=null) {
				getintroduce(data.introduce);
				if (!TextUtils.isEmpty(data.summary)) {
					View re = View.inflate(mContext,
							R.layout.activity_info_re, null);
					TextView info_title = (TextView) re.findViewById(R.id.info_title);
					TextView infodata_TextView = (TextView) re.findViewById(R.id.infodata_TextView);
					info_title.setText("活动简介");
					infodata_TextView.setText(data.summary);
					ll_poplinear.addView(re);
				}
				
				if (introduces.size() > 0) {
					for (int i = 0; i < introduces.size(); i++) {
						View re = View.inflate(mContext,
								R.layout.activity_info_re, null);
						TextView info_title = (TextView) re.findViewById(R.id.info_title);
						TextView infodata_TextView = (TextView) re.findViewById(R.id.infodata_TextView);
						info_title.setText(introduces.get(i).title);
						infodata_TextView.setText(introduces.get(i).description);
						ll_poplinear.addView(re);
					}
				}
				
				View re = View.inflate(mContext,
						R.layout.activity_info_re, null);
				TextView info_title = (TextView) re.findViewById(R.id.info_title);
				TextView infodata_TextView = (TextView) re.findViewById(R.id.infodata_TextView);
				info_title.setText("活动起止日期");
				infodata_TextView.setText(SetDate(data.beginDate,data.endDate));
				ll_poplinear.addView(re);
			}
		}
	}

	/**
	 * Local entries whose imageId already appears in the server page are dropped, the rest are put
	 * in front of the page and the reduced list is stored back. Server ids {5, 7} and local {7, 9}
	 * give the page {9, 5, 7} and store {9}.
	 */
	private void addSdlist(ActivityImageResult data) {
		ArrayList<ActivityImageInfo> sdActivitylist = getSdList();
		if (sdActivitylist != null) {
			for (int i = 0; i < data.data.list.size(); i++) {
				for (int j = 0; j < sdActivitylist.size(); j++) {
					if (data.data.list.get(i).imageId == sdActivitylist.get(j).imageId) {
						sdActivitylist.remove(j);
					}
				}
			}
			data.data.list.addAll(0, sdActivitylist);
		}
		ActivityWriteObject.getActivityWriteObject(mContext).setSdActivitylist(sdActivitylist);
	}

	 /**
	  * Brand strip container found in initHeadView; shown only when the brand list request returns
	  * at least one entry.
	  */
	 private RelativeLayout rl_brandlist;
	/**
	 * 获取品牌列表
	 */
	private void loadBrandList()
	{
		// Every path other than a non-empty result hides the strip: empty id, failure, null
		// result, null data or an empty list.
		if (!TextUtils.isEmpty(Activity_id)) {
			ActivityService.getInstall(mContext).getActivityBrandList(Long.parseLong(Activity_id),new OnAsyncResultListener<ActivityBrandListResult>() {

				@Override
				public void onSuccess(ActivityBrandListResult result) {
					if (rl_brandlist!=null&&hl_listview!=null) {
						if (result != null) {
							if (result.data != null) {
								if (result.data.size() > 0) {
									rl_brandlist.setVisibility(View.VISIBLE);
									Activity_BrandAdapter brandAdapter = new Activity_BrandAdapter(mContext);
									hl_listview.setAdapter(brandAdapter);
									brandAdapter.setList(result.data);
								}else {
									rl_brandlist.setVisibility(View.GONE);
								}
							}else {
								rl_brandlist.setVisibility(View.GONE);
							}
						}else {
							rl_brandlist.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onCache(int cacheType,
						ActivityBrandListResult result) {
					
				}

				@Override
				public void onFailure(int errorCode, String message) {
					rl_brandlist.setVisibility(View.GONE);
				}
			});
		}else {
			rl_brandlist.setVisibility(View.GONE);
		}
	}
	private void loadBrandTop()
	{
		// Shows the first entry's cover image; a missing id, failed request, empty list, null
		// entry or empty cover URL hides the top-brand block instead.
		if (!TextUtils.isEmpty(Activity_id)) {
			ActivityService.getInstall(mContext).getActivityHeadBrand(Long.parseLong(Activity_id),new OnAsyncResultListener<ActivitybrandTopResult>() {

				@Override
				public void onSuccess(ActivitybrandTopResult result) {
					if (result!=null) {
						if (result.data!=null) {
							if (result.data.size()>0) {
								if (result.data.get(0)!=null) {
									if (!TextUtils.isEmpty(result.data.get(0).coverUrl)) {
										Picasso.with(mContext).load(result.data.get(0).coverUrl).into(iv_imageTop);
									}else {
										rl_topbrand.setVisibility(View.GONE);
									}
								}else {
									rl_topbrand.setVisibility(View.GONE);
								}
							}else {
								rl_topbrand.setVisibility(View.GONE);
							}
						}else {
							rl_topbrand.setVisibility(View.GONE);
						}
					}else {
						rl_topbrand.setVisibility(View.GONE);
					}
				}

				@Override
				public void onCache(int cacheType,
						ActivitybrandTopResult result) {
					
				}

				@Override
				public void onFailure(int errorCode, String message) {
					rl_topbrand.setVisibility(View.GONE);
				}
			});
		}else {
			rl_topbrand.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one full-size ImageView per banner URL and starts auto-scroll with interval 3000 and
	 * duration factor 2 on the sliding pager.
	 */
	private void setHeadViewpagerData() {
		imageViews.clear();
		for (int i = 0; i < strings.size(); i++) {
			ImageView view = new ImageView(mContext);
			LayoutParams vl = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			view.setLayoutParams(vl);
			view.setScaleType(ScaleType.FIT_XY);
			if (!TextUtils.isEmpty(strings.get(i))) {
				ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(strings.get(i),view,
						SystemUtils.getDisplayWidth(mContext)[0],
						SystemUtils.dip2px(mContext, 220),1);
			}
			imageViews.add(view);
		}
		imagePagerAdapter = new ImagePagerAdapter();
		head_InfoImageView.setAdapter(imagePagerAdapter);
		head_InfoImageView.setOnPageChangeListener(new MyOnPageChangeListener());
		// Starting at the middle of a practically endless count lets the user swipe either way;
		// with 3 images, 1073741823 % 3 is 0, so the first image shows first.
		int index=Integer.MAX_VALUE / 2;
        head_InfoImageView.setCurrentItem(index);
        head_InfoImageView.setInterval(3000);
        head_InfoImageView.setScrollDurationFactor(2);
        head_InfoImageView.startAutoScroll();
	}
	
	/**
	 * Maps each of its Integer.MAX_VALUE positions onto imageViews by remainder, so the same view
	 * is reused for many positions.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		
		@Override
        public Object instantiateItem(ViewGroup container, int position) {
			position = position % imageViews.size();
            // A view still attached elsewhere is detached first, because a view can have only one
            // parent and positions with the same remainder share it.
            if (imageViews.get(position).getParent() == null) {
                container.addView(imageViews.get(position), 0);
            } else {
                ((ViewGroup) imageViews.get(position).getParent()).removeView((View) imageViews.get(position));
                container.addView(imageViews.get(position));
            }
            return imageViews.get(position);
        }

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)imageViews.get(position % imageViews.size()));
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
}
	/**
	 * Only page selection is handled; the scroll callbacks are empty.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Position 0 jumps to the last image index and a position equal to the image count
			// jumps to 1; any other position is kept. With 3 images pos 0 goes to 2 and pos 3 goes
			// to 1, both without animation.
			int lastIdx = strings.size();
			int idx = 1;
			if (pos == 0) {
				idx = lastIdx - 1;
			} else if (pos != lastIdx) {
				idx = pos;
			}
			if (pos!=idx) {
				head_InfoImageView.setCurrentItem(idx, false);
			}
		}
	}
	
}
