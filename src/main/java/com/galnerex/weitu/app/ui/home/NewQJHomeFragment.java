/*
 * Builds the home feed screen: a list whose NewQJFoundListAdapter shows a carousel, index data,
 * recommended users and a paged picture feed, plus a four-row menu popup and a two-button photo
 * popup. Startup is a chain of asynchronous calls: onCreateView calls getHomeIndex, whose success
 * calls loadUserData, which in every branch ends in initActPic, and initActPic is what gives the
 * list its adapter. Later pages come from loadFoundListMore or loadFoundTagListMore, chosen by
 * whether FoundTag is empty; both share fpage, sufFixKey and the frush gate. Pull, swipe, tag taps
 * and the registered broadcast receiver all reset fpage to 1, which makes the next response
 * replace the list instead of extending it.
 */
package com.galnerex.weitu.app.ui.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.HomeStaggeredData;
import com.galnerex.weitu.app.protocol.LbtAndTalkData;
import com.galnerex.weitu.app.protocol.LbtAndTalkResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.RCImageDetailData;
import com.galnerex.weitu.app.protocol.RCImageDetailResult;
import com.galnerex.weitu.app.protocol.RcUserDataList;
import com.galnerex.weitu.app.protocol.RcUserResult;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.protocol.service.HomeService;
import com.galnerex.weitu.app.protocol.service.HomeStaggeredResult;
import com.galnerex.weitu.app.ui.circle.Publish;
import com.galnerex.weitu.app.ui.common.MWTPageFragment;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.ui.found.NewQJFoundListAdapter;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.photo.PictureUtil;
import com.galnerex.weitu.app.ui.search.OnSearchListener;
import com.galnerex.weitu.app.ui.search.SearchOnBack;
import com.galnerex.weitu.app.ui.settings.PhoneFriendActivity;
import com.galnerex.weitu.app.ui.user.MWTAuthSelectActivity;
import com.galnerex.weitu.app.ui.user.MWTImageFlowActivity;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;
import com.galnerex.weitu.app.ui.user.UserSquareActivity;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.lcsky.SVProgressHUD;

import rx.Observable;
import rx.Subscriber;

/**
 * Acts as its own OnSearchListener and is handed to the adapter in that role; the three search
 * callbacks further down have empty bodies.
 */
public class NewQJHomeFragment extends MWTPageFragment implements OnSearchListener {
    private static final String TAG = "NewQJHomeFragment";
    /**
     * Action that FrushHomeBoardcast listens for; sending it reloads the first feed page and
     * scrolls the list to the top.
     */
    public static final String FrushHomeBoardcastFilter = "com.galnerex.weitu.app.ui.home.FrushHomeBoardcastFilter";
    private static final String onClickSearch = "com.galnerex.home.onSearch";
    private static int FLUSH = 1212;

    private Context mContext;

    private View view;
    private PullToRefreshListView homeListView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Carousel entries from the first "lbt" block; filled in getHomeIndex, possibly doubled there,
     * and passed to the adapter in initActPic together with imageViews.
     */
    private ArrayList<HomeIndexData> mCarouselFigures = new ArrayList<HomeIndexData>();
    private NewQJFoundListAdapter adapter;
    private int page = 1;
    private LinearLayout mInfornation;
    private LinearLayout myCollect;
    private UmengShareUtils umengShareUtils;
    private RelativeLayout homeTab;
    private PopupWindow pop = null;
    /**
     * Request code used both for the login screen and for the camera; onActivityResult reads the
     * temporary photo file for any RESULT_OK that carries it.
     */
    private static final int TAKE_PICTURE = 1;
    private ListView mListInfornation;
    private List<String> Captions = new ArrayList<>();
    /**
     * strs and icons are parallel arrays: index i gives the label and icon of popup row i, and
     * myAdapter reports exactly 4 rows to match their length.
     */
    private static final String[] strs = new String[]{"喜欢的图片", "评论的图片", "我的圈子", "邀请好友"};
    private static final int[] icons = new int[]{R.drawable.icon_list_like, R.drawable.icon_list_common, R.drawable.icon_list_mycircle, R.drawable.icon_list_addfriend};
    private PopupWindow popupWindow;
    private List<HomeStaggeredData> footList = new ArrayList<>();
    private FrushHomeBoardcast frushHomeBoardcast;
    private boolean isRegister = false;
    private FootViewAdapter mFootViewAdapter;
    private int position = 0;
    private PopupWindow mPopupwindow;
    String localTempImgDir = "com.galnerex";
    String localTempImgFileName = "galnerex_temp.jpg";
    private RelativeLayout ll_popup;
    private LbtAndTalkData data;
    /**
     * Set to 2 in getHomeIndex and handed to the adapter unchanged.
     */
    private int listsize;
    private HomeIndexResult homeIndexResult;
    /**
     * Current feed page, starting at 1; fcount is the page size sent with every feed request.
     */
    private int fpage = 1;
    private int fcount = 60;
    private ArrayList<RcUserDataList> userDataLists;
    /**
     * Key returned by each feed response and sent with the next paging request; initActPic always
     * sends an empty key and then stores the one it gets back.
     */
    private String sufFixKey = "";
    /**
     * Server tag of the selected tab; empty means scroll and refresh loads use the untagged feed
     * through loadFoundListMore.
     */
    private String FoundTag = "";
    private FrameLayout fL_newFOUSerach;
    private RelativeLayout progressbar_moredata;//判断加载时候消失
    private TextView load_text;//判断加载
    private PreImeEditText commentText;
    private String replyuserid;
    private long activityId;
    private int mListViewFirstItem = 0;
    private LinearLayout brower;
    private boolean flag;
    /**
     * Footer row of the list; GoneLoad, VisLoad and DisLoad switch its spinner and text.
     */
    private View LoadView;
    private int lastItemIndex = 0;
    /**
     * Gate against overlapping page loads: both loaders set it false before requesting and true
     * again on success or failure, and the scroll trigger fires only while it is true.
     */
    private boolean frush = true;

    /**
     * Before onCreateView the adapter is still null, so only the field is stored and the adapter
     * is not updated.
     */
    public void setOnSearchListener(OnSearchListener listener) {
        this.onSearchListener = listener;
        if (adapter != null) {
            adapter.setOnSearchListener(listener);
        }
    }

    private OnSearchListener onSearchListener;


    List<ImageView> imageViews = new ArrayList<ImageView>();

    public static NewQJHomeFragment newInstance() {
        NewQJHomeFragment fragment = new NewQJHomeFragment();
        return fragment;
    }

    public NewQJHomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity serves as context for every service call, for broadcast
        // registration and for inflating, so it is captured before any other setup.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_qj_new_home, container, false);
        umengShareUtils = UmengShareUtils.getInstall(getActivity());
        homeListView = (PullToRefreshListView) view.findViewById(R.id.homeListView);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        // Places the swipe spinner 36dp below the top, converted to pixels for the screen density.
        swipeLayout.setProgressViewOffset(true, 0, SystemUtils.dip2px(mContext, 36));
        swipeLayout.setColorSchemeResources(R.color.userinfo);

        // The fragment is passed twice, once for each listener role the adapter takes, along with
        // the share helper.
        adapter = new NewQJFoundListAdapter(getActivity(), homeListView, this, this, umengShareUtils);
        adapter.setonTagClickListener(new NewQJFoundListAdapter.OnTagClickListener() {
            @Override
            public void onTagClickListener(String tag) {

                // Turns a tab label into the server tag; a label with no match is sent as it is,
                // and one label maps to an empty tag, which later scroll and refresh loads treat
                // as the untagged feed.
                FoundTag = tag;
                if ("视频".equals(FoundTag)) {
                    FoundTag = "rcvideo";
                }
                if ("帅哥".equals(FoundTag)) {
                    FoundTag = "rcimage:man";
                }
                if ("美女".equals(FoundTag)) {
                    FoundTag = "rcimage:women";
                }
                if ("附近".equals(FoundTag)) {
                    FoundTag = "rcimage:city";
                }
                if ("最热".equals(FoundTag)) {
                    FoundTag = "rcimage:hot";
                }
                if ("推荐".equals(FoundTag)) {
                    FoundTag = "";
                }
                // Back to page 1 so the response replaces the list; this call itself always goes
                // through the tagged loader, even with an empty tag.
                fpage = 1;
                loadFoundTagListMore(fpage, fcount, FoundTag);
                // Stops both refresh indicators after 500 ms whether or not the request has
                // returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeListView.onRefreshComplete();
                        swipeLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        // 进度条在list的尾部
        homeListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The footer is added here, before initActPic calls setAdapter, because on older Android
        // versions addFooterView must come before setAdapter.
        LoadView = View.inflate(mContext, R.layout.loadinglayout, null);
        load_text = (TextView) LoadView.findViewById(R.id.textview_loading);
        progressbar_moredata = (RelativeLayout) LoadView.findViewById(R.id.progressbar_moredata);
        homeListView.getRefreshableView().addFooterView(LoadView);

        // initView and setListRefresh wire the views before getHomeIndex starts the asynchronous
        // chain whose callbacks use them; the receiver is registered last.
        initView(view);
        setListRefresh();
        getHomeIndex();
        inPopuWindow();
        regActionCircleBoardcast();
        return view;
    }

    /**
     * Shows the spinner and hides the text; called as soon as a next page is requested.
     */
    private void GoneLoad() {
        progressbar_moredata.setVisibility(View.VISIBLE);//显示进度条
        load_text.setVisibility(View.GONE);
    }

    /**
     * Shows the text and hides the spinner once a page has arrived.
     */
    private void VisLoad() {
        load_text.setVisibility(View.VISIBLE);
        progressbar_moredata.setVisibility(View.GONE);
    }

    /**
     * Hides both parts of the footer; used when a page comes back with no items.
     */
    private void DisLoad() {
        load_text.setVisibility(View.GONE);
        progressbar_moredata.setVisibility(View.GONE);
    }

    public void notifygrid() {

    }

    /**
     * Both header buttons share one listener class that dispatches on the view id.
     */
    private void initView(View view) {
        myCollect = (LinearLayout) view.findViewById(R.id.new_home_collect);
        mInfornation = (LinearLayout) view.findViewById(R.id.new_home_infornation);
        homeTab = (RelativeLayout) view.findViewById(R.id.new_home_tab);
        fL_newFOUSerach = (FrameLayout) view.findViewById(R.id.FL_newFOUSerach);
        myCollect.setOnClickListener(new myOncl1ikc());
        mInfornation.setOnClickListener(new myOncl1ikc());
    }

    private void setListRefresh() {
        homeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getChildAt takes an index among visible children while firstVisibleItem is an
                // adapter position; the two agree only when firstVisibleItem is 0, the one case in
                // which the result is read.
                View firstVisView = view.getChildAt(firstVisibleItem);

                // Swipe refresh is allowed only with the list scrolled fully to the top, for
                // example first item 0 with its top at 0; otherwise the swipe gesture would fight
                // with normal scrolling.
                if (firstVisibleItem == 0
                        && (firstVisView == null || firstVisView.getTop() == 0)) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
                // Position of the last visible row, for example first 10 and 5 visible gives 14.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;

                // Fires when exactly three rows remain below the visible ones, for example total
                // 50, first 42, visible 5 gives 50 - 47 = 3; the total includes the footer, and
                // frush blocks a second request while one is pending.
                if (totalItemCount - (firstVisibleItem + visibleItemCount) == 3 && frush) {
                    // The page number is advanced before the request, so the loaders see fpage
                    // above 1 and append instead of replacing.
                    fpage++;
                    GoneLoad();
                    if (TextUtils.isEmpty(FoundTag)) {
                        loadFoundListMore(fpage, fcount);
                    } else {
                        loadFoundTagListMore(fpage, fcount, FoundTag);
                    }
                }
            }
        });
        // Returning false leaves all touch handling to the list itself.
        homeListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // A pull restarts from page 1 on the feed that matches the current tag.
        homeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fpage = 1;

                if (TextUtils.isEmpty(FoundTag)) {
                    loadFoundListMore(fpage, fcount);
                } else {
                    loadFoundTagListMore(fpage, fcount, FoundTag);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeListView.onRefreshComplete();
                        swipeLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        // Same reload as the pull listener, triggered by the swipe layout, which is only enabled
        // at the top of the list.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                fpage = 1;
                swipeLayout.setRefreshing(true);
                if (TextUtils.isEmpty(FoundTag)) {
                    loadFoundListMore(fpage, fcount);

                } else {
                    loadFoundTagListMore(fpage, fcount, FoundTag);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeListView.onRefreshComplete();
                        swipeLayout.setRefreshing(false);
                    }
                }, 500);
            }

        });
    }

    //获取首页图片墙头条背景图:
    public void getHomeIndex() {
        // First step of the startup chain: fetches the carousel and talk data, then hands over to
        // loadUserData.
        HttpUserManager.getInstall(mContext).getLbtAndTalk(new OnAsyncResultListener<LbtAndTalkResult>() {
            @Override
            public void onSuccess(LbtAndTalkResult reustlt) {
                stopRefreshAnimation();
                SVProgressHUD.dismiss(mContext);
                // Kept in a field because initActPic later passes it to the adapter.
                data = reustlt.data;
                listsize = 2;
                // Only the first block is used; with an empty list homeIndexResult keeps the value
                // from any earlier call.
                if (!data.lbt.isEmpty()) {
                    homeIndexResult = data.lbt.get(0);
                }
                // A view made again starts its carousel afresh.
                mCarouselFigures.clear();
                imageViews.clear();
                // The test is true when the block name is a substring of "lbt", such as "lbt"
                // itself.
                if (homeIndexResult != null && "lbt".contains(homeIndexResult.name)) {
                    mCarouselFigures.addAll(homeIndexResult.data);
                    // A carousel with 3 or fewer figures is doubled until it holds more than 3:
                    // 1 figure becomes 4, 2 become 4 and 3 become 6. Larger lists are left as they are.
                    while (mCarouselFigures.size() > 0 && mCarouselFigures.size() <= 3) {
                        mCarouselFigures.addAll(mCarouselFigures);
                    }
                }
                // One full-size view per carousel entry, stretched to fill with FIT_XY, so
                // imageViews and mCarouselFigures always have the same length after this loop.
                for (int i = 0; i < mCarouselFigures.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageViews.add(imageView);
                }

                // Next step of the chain: the first 20 recommended users, whose handler then calls
                // initActPic.
                loadUserData(1, 20);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Skips the user step and loads the picture feed directly, with the carousel lists
                // holding whatever they held before.
                stopRefreshAnimation();
                initActPic(1, fcount);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCache(int fromLocation, LbtAndTalkResult reustlt) {
                // Each cache delivery also starts a first-page picture load.
                initActPic(1, fcount);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Display width in pixels, taken as the first element of the array SystemUtils returns.
     */
    private int weight() {
        int[] psparams = SystemUtils.getDisplayWidth(mContext);
        return psparams[0];
    }

    /**
     * Slides the search frame in from one screen width to the right to its place over 100 ms.
     */
    private void startlogoAnimThree() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(fL_newFOUSerach, "translationX", new float[]{weight(), 0.0f});
        oa.setDuration(100);
        oa.start();
    }

    /**
     * Broadcasts the menu-opening action for whichever receiver listens for it.
     */
    private void sendResideBroast() {
        Intent it = new Intent();
        it.setAction("com.quangjing.openresideMenu");
        mContext.sendBroadcast(it);
    }

    /**
     * Builds the four-row menu popup once; the host shows it through getPopupWindow.
     */
    private void inPopuWindow() {
        //初始化展现View
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_view, null);
        mListInfornation = (ListView) view.findViewById(R.id.list_infornation);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A non-null background together with outside touchable lets a tap outside the popup
        // dismiss it on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        mListInfornation.setOnItemClickListener(new myOnItem());
        // Returning false passes every touch on to the popup content.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 初始化数据

        mListInfornation.setAdapter(new myAdapter());
    }

    /**
     * Rows 0 and 1 open the image flow with types 4 and 5, row 2 opens the user's circle and row 3
     * opens the phone friend screen without a login check.
     */
    class myOnItem implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                startActivity(4);

            } else if (position == 1) {
                startActivity(5);
            } else if (position == 2) {
                startMyCircle();
            } else if (position == 3) {
                Intent i = new Intent(mContext, PhoneFriendActivity.class);
                startActivity(i);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

        }
    }

    /**
     * Rows come straight from strs and icons; getItem returns null, so callers work with the
     * position only.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 4;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and its icon and title are rebound on every call.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_home_list, null);
            }
            ImageView listIcon = (ImageView) convertView.findViewById(R.id.home_list_icon);
            TextView listTitle = (TextView) convertView.findViewById(R.id.home_list_title);
            listIcon.setImageResource(icons[position]);
            listTitle.setText(strs[position]);
            return convertView;
        }
    }

    /**
     * Unauthenticated users are sent to the login screen with the TAKE_PICTURE code and nothing
     * else happens.
     */
    private void startMyCircle() {
        if (!MWTAuthManager.getInstance().isAuthenticated()) {

            startActivityForResult(new Intent(getActivity(), MWTAuthSelectActivity.class), TAKE_PICTURE);

            return;
        }
        // The refresh is asynchronous and its success callback only dismisses the progress
        // display, so the read below still finds no user and the circle opens only on a later tap.
        if (MWTUserManager.getInstance().getmCurrentUser() == null) {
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
        final UserInfoData userInfoData = MWTUserManager.getInstance().getmCurrentUser();
        if (userInfoData == null) {
            return;
        }
        // The user id is passed as a String here, while startActivity(int) passes the id in its
        // own type.
        Intent intent = new Intent(mContext, UserSquareActivity.class);
        if (userInfoData != null) {
            UserInfoData user = userInfoData;
            intent.putExtra("userID", "" + user.id);
            mContext.startActivity(intent);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Overloads Fragment.startActivity(Intent); the type number comes from myOnItem and is passed
     * to the image flow screen.
     */
    private void startActivity(int type) {
        if (!MWTAuthManager.getInstance().isAuthenticated()) {

            startActivityForResult(new Intent(getActivity(), MWTAuthSelectActivity.class), TAKE_PICTURE);

            return;
        }
        MWTUserManager.getInstance().getCurrentUser();
        final UserInfoData userInfoData = MWTUserManager.getInstance().getmCurrentUser();
        // While the user is not cached this starts a refresh and skips the launch below; the popup
        // is still dismissed.
        if (userInfoData == null) {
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
        if (userInfoData != null) {
            UserInfoData user = userInfoData;
            intent.putExtra("userID", user.id);
            mContext.startActivity(intent);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    // 搜索界面点击 / 取消按钮
    @Override
    public void onSearchClick() {


    }

    // Search Activity回来
    @Override
    public void onSearchBack()

    {


    }

    // 搜索结果
    @Override
    public void onSearchResult(SearchOnBack back) {


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * homeListView and swipeLayout are both set in onCreateView, so checking one of them covers
     * the other for calls that arrive before the view exists.
     */
    private void stopRefreshAnimation() {
        if (homeListView != null) {
            homeListView.onRefreshComplete();
            swipeLayout.setRefreshing(false);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    /**
     * Lets the host show or dismiss the menu popup built in inPopuWindow.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {

    }


    /**
     * Loads the bottom staggered list; isFrist true replaces the content of both the main adapter
     * and the foot adapter, false appends through setFootList.
     */
    public void DownLoadBottom(int page, int count, final boolean isFrist) {
        HomeService.getInstall(mContext).getHomebottom(page, count, new OnAsyncResultListener<HomeStaggeredResult>() {
            @Override
            public void onSuccess(HomeStaggeredResult reustlt) {
                if (isFrist) {
                    if (reustlt.data != null) {
                        adapter.setFootList(reustlt.data, 0);
                        setFootList(reustlt.data, 0);
                    }
                } else {
                    setFootList(reustlt.data, 1);
                }
                stopRefreshAnimation();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                stopRefreshAnimation();
            }

            @Override
            public void onCache(int fromLocation, HomeStaggeredResult reustlt) {

            }
        });
    }


    /**
     * Flag 0 keeps the received list object itself as footList and redraws from it; flag 1 extends
     * footList and gives the foot adapter only the newly received items.
     */
    public void setFootList(List<HomeStaggeredData> data, int flag) {
        if (flag == 0) {
            footList = data;
            mFootViewAdapter.notifyFoot(footList, true);
        } else if (flag == 1) {
            if (footList != null) {
                footList = new ArrayList<>();
            }
            footList.addAll(data);
            mFootViewAdapter.notifyFoot(data, false);
        }
    }

    /**
     * Builds a fresh two-button popup sized from dimension resources; it is not shown here.
     */
    public void initmPopupWindowView() {


        View customView = getActivity().getLayoutInflater().inflate(R.layout.view_contact_pou, null, false);
        // 创建PopupWindow实例，宽高取自尺寸资源
        mPopupwindow = new PopupWindow(customView, (int) getResources().getDimension(R.dimen.pop_width), (int) getResources().getDimension(R.dimen.pop_height));
        mPopupwindow.setAnimationStyle(R.style.AnimationFade);
        // 设置PopupWindow弹出窗体可点击
        mPopupwindow.setFocusable(true);
        mPopupwindow.setOutsideTouchable(true);
        // A touch that the content view handles itself dismisses the popup and clears the field,
        // so the next initmPopupWindowView call builds a new one; returning false leaves the event
        // unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mPopupwindow != null && mPopupwindow.isShowing()) {
                    mPopupwindow.dismiss();
                    mPopupwindow = null;
                }
                return false;
            }
        });


        // 根据id设置每个button的点击事件
        Button listButton = (Button) customView.findViewById(R.id.listButton);
        Button chatButton = (Button) customView.findViewById(R.id.chatButton);
        ImageView contactImage = (ImageView) customView.findViewById(R.id.contactImage);
        ImageView chatImage = (ImageView) customView.findViewById(R.id.chatImage);
        listButton.setText("拍  照");
        chatButton.setText("发布图片");
        contactImage.setBackgroundResource(R.drawable.ic_chonse_album);
        chatImage.setBackgroundResource(R.drawable.icon_photo_image);
        listButton.setOnClickListener(buttonOnclikc);
        chatButton.setOnClickListener(buttonOnclikc);
    }

    /**
     * Dismisses and clears the popup first, then the first button opens the camera and the second
     * opens the publish screen in mode 2.
     */
    public View.OnClickListener buttonOnclikc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPopupwindow != null && mPopupwindow.isShowing()) {
                mPopupwindow.dismiss();
                mPopupwindow = null;
            }
            switch (v.getId()) {
                case R.id.listButton:
                    // Empties the shared selection so the upload screen receives only the photo
                    // about to be taken.
                    Bimp.tempSelectBitmap.clear();
                    photo();
                    break;

                case R.id.chatButton:
                    Publish.publishPicture(mContext, "发布图片", 2);

                    break;
            }

        }
    };

    /**
     * The camera writes the full-size image to a fixed file on external storage, overwriting the
     * previous capture; onActivityResult rebuilds the same path, so the two expressions must stay
     * identical.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName)));
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    final String path = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName;
                    // The bitmap is decoded on a worker thread, added to the shared selection and
                    // then the upload screen opens with the photograph flag set.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ImageItem takePhoto = new ImageItem();
                            takePhoto.setImagePath(path);
                            takePhoto.setBitmap(PictureUtil.getSmallBitmap(path));
                            Bimp.tempSelectBitmap.add(takePhoto);
                            Intent intent = new Intent(getActivity(), UpLoadPictureActivity.class);
                            intent.putExtra("photograph", true);
                            startActivity(intent);
                        }
                    }).start();


                }
                break;
        }

    }

    /**
     * Ten colour resources; setRCbg draws indices with nextInt(10), which yields 0 to 9, so the
     * array must keep exactly ten entries.
     */
    private Random random = new Random();
    private int[] bgs = new int[]{R.color.bg1, R.color.bg2,
            R.color.bg3, R.color.bg4, R.color.bg5,
            R.color.bg6, R.color.bg7, R.color.bg8,
            R.color.bg9, R.color.bg10};

    /**
     * Final step of the startup chain: loads the first picture page with an empty key and tag,
     * then hands the adapter everything gathered so far.
     */
    private void initActPic(int page, int limit) {
        HttpUserManager.getInstall(mContext).getActPic(page, limit, "", "", new OnAsyncResultListener<RCImageDetailResult>() {

            @Override
            public void onSuccess(RCImageDetailResult result) {
                // A result without a list returns before setAdapter, so the list stays without an
                // adapter until a later load sets one.
                if (null == result || null == result.data || null == result.data.list) {
                    return;
                }
                setRCbg(result.data.list);
                sufFixKey = result.data.sufFixKey;
                // Passes carousel, index and user data together and then attaches the adapter.
                // Here and in onFailure below the list receives its adapter.
                adapter.setmCarouselActPicFigures(result.data.list, mCarouselFigures, imageViews, data, listsize, homeIndexResult, userDataLists);
                homeListView.setAdapter(adapter);
                homeListView.onRefreshComplete();
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // The list gets its adapter with no pictures, so a later refresh fills it.
                adapter.setmCarouselActPicFigures(new ArrayList<RCImageDetailData>(), mCarouselFigures, imageViews, data, listsize, homeIndexResult, userDataLists);
                homeListView.setAdapter(adapter);
                stopRefreshAnimation();
            }

            @Override
            public void onCache(int fromLocation, RCImageDetailResult result) {

            }

        });
    }

    /**
     * Pages the untagged feed; whether to replace or append is decided by the field fpage, not by
     * the page argument.
     */
    public void loadFoundListMore(int page, int limit) {
        frush = false;
        HttpUserManager.getInstall(mContext).getActPic(page, limit, sufFixKey, "", new OnAsyncResultListener<RCImageDetailResult>() {

            @Override
            public void onSuccess(RCImageDetailResult result) {
                frush = true;
                // The gate is reopened before this check, so an empty response still allows the
                // next page request.
                if (null == result || null == result.data || null == result.data.list) {
                    return;
                }
                sufFixKey = result.data.sufFixKey;
                setRCbg(result.data.list);
                if (fpage == 1) {
                    adapter.setmFoundListData(true, result.data.list);
                } else {
                    adapter.setmFoundListData(false, result.data.list);
                }
                // The footer shows its text after each page, and a page with 0 items hides it
                // completely.
                VisLoad();
                homeListView.onRefreshComplete();
                swipeLayout.setRefreshing(false);

                if (result.data.list.size() == 0) {
                    DisLoad();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Only the gate is reopened; fpage stays advanced and the footer keeps showing its
                // spinner.
                frush = true;
            }

            @Override
            public void onCache(int fromLocation, RCImageDetailResult result) {

            }

        });

    }

    /**
     * Same flow as loadFoundListMore, with the server tag added to the request.
     */
    public void loadFoundTagListMore(int page, int limit, String tag) {
        frush = false;
        HttpUserManager.getInstall(mContext).getActPic(page, limit, sufFixKey, tag, new OnAsyncResultListener<RCImageDetailResult>() {

            @Override
            public void onSuccess(RCImageDetailResult result) {
                frush = true;
                if (null == result) {
                    return;
                }

                if (null == result.data) {
                    return;
                }

                if (null == result.data.list) {
                    return;
                }
                sufFixKey = result.data.sufFixKey;
                setRCbg(result.data.list);
                if (fpage == 1) {
                    adapter.setmFoundListData(true, result.data.list);
                } else {
                    adapter.setmFoundListData(false, result.data.list);
                }
                VisLoad();
                swipeLayout.setRefreshing(false);
                homeListView.onRefreshComplete();

                if (result.data.list.size() == 0) {
                    DisLoad();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                frush = true;

            }

            @Override
            public void onCache(int fromLocation, RCImageDetailResult result) {

            }

        });

    }

    /**
     * Gives each item a random background colour, changing the response list in place before it
     * reaches the adapter.
     */
    private void setRCbg(ArrayList<RCImageDetailData> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).bg = bgs[random.nextInt(10)];
        }
    }

    /**
     * Undoes the registration made in onCreateView, so each created view registers and unregisters
     * one receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (frushHomeBoardcast != null) {
            mContext.unregisterReceiver(frushHomeBoardcast);
        }

    }

    /**
     * Listens for this fragment's refresh action and for the login-success action; both cause the
     * same reload.
     */
    private void regActionCircleBoardcast() {
        frushHomeBoardcast = new FrushHomeBoardcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FrushHomeBoardcastFilter);
        filter.addAction("com.galnerex.weitu.LoginSuccess");
        mContext.registerReceiver(frushHomeBoardcast, filter);
    }

    /**
     * Restarts from page 1 of the untagged feed regardless of FoundTag and jumps the list back to
     * the first row.
     */
    class FrushHomeBoardcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            fpage = 1;
            loadFoundListMore(fpage, fcount);
            homeListView.getRefreshableView().setSelection(0);
        }
    }

    /**
     * The collect button is debounced against fast double taps before calling onSearchClick; the
     * information button opens HomeClassifyAcitivty.
     */
    class myOncl1ikc implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_home_collect:
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    onSearchClick();
                    break;
                case R.id.new_home_infornation:
                    Intent intent = new Intent();
                    intent.setClass(mContext, HomeClassifyAcitivty.class);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Gets recommended users, keeps only those not yet followed and with an avatar, stores them in
     * userDataLists and then loads the picture feed.
     */
    private void loadUserData(int page, int limit) {
        MyFriendManager.getInstall().getRcUser(mContext, page, limit, new OnAsyncResultListener<RcUserResult>() {
            @Override
            public void onSuccess(final RcUserResult reustlt) {
                // A missing result or list still continues the chain, with userDataLists left at
                // its earlier value.
                if (reustlt == null) {
                    initActPic(1, fcount);
                    return;
                }
                if (null == reustlt.data.list) {
                    initActPic(1, fcount);
                    return;
                }
                final ArrayList<RcUserDataList> falselist = new ArrayList<RcUserDataList>();
                // Without a scheduler, Observable.from emits synchronously, so the filtering and
                // initActPic in onCompleted run before unsubscribe returns; for example 20 users
                // of whom 5 are followed and 2 lack an avatar leave 13.
                Observable.from(reustlt.data.list).subscribe(new Subscriber<RcUserDataList>() {
                    @Override
                    public void onCompleted() {
                        // The filtered list also replaces the list inside the response object.
                        reustlt.data.list = falselist;
                        userDataLists = falselist;
                        initActPic(1, fcount);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RcUserDataList rcUserDataList) {
                        if (!rcUserDataList.userShow.hasFollowed && !TextUtils.isEmpty(rcUserDataList.userShow.avatar)) {
                            falselist.add(rcUserDataList);
                        }
                    }
                }).unsubscribe();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // On failure the feed still loads, with userDataLists unchanged, which is null on
                // the first run.
                initActPic(1, fcount);
            }

            @Override
            public void onCache(int fromLocation, RcUserResult reustlt) {

            }
        });
    }
}
