/*
 * Builds the discovery screen: a pull-to-refresh list with two headers above a page-by-page list
 * of recommended users. The headers are an auto-sliding image carousel and a static header. On
 * creation it measures the carousel size, builds the views, loads the carousel through HomeService
 * and loads page 1 of users through MyFriendManager into NewWeituFoundAdapter. Pull-down reloads
 * both sources from page 1, and pull-up appends the next page. A login broadcast reloads page 1;
 * its receiver is registered in initView and removed in onDestroy. A double tap on the tab bar
 * scrolls the list to the top.
 */
package com.galnerex.weitu.app.ui.found;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.MWTHomeRotation;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.RcUserResult;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.protocol.service.HomeIndexVoReusult;
import com.galnerex.weitu.app.protocol.service.HomeService;
import com.galnerex.weitu.app.ui.home.HomeClassifyAcitivty;
import com.galnerex.weitu.app.ui.search.OnSearchListener;
import com.galnerex.weitu.app.ui.search.SearchOnBack;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.utils.LogUtils;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class NewWeituFoundFragment extends Fragment implements OnSearchListener {
    /**
     * Results of the last successful getHomeIndex call; only the first entry is read, as the
     * carousel source.
     */
    private ArrayList<HomeIndexResult> data;
    private NewWeituFoundAdapter adapter;
    /**
     * Page last requested. Pull-up increments it, pull-down and the login broadcast reset it to 1,
     * and a failed later page steps it back.
     */
    private int page = 1;
    private int pagecount = 20;
    private PullToRefreshListView newfoundListView;
    private CommonSearchView searchHeaderView;
    private ReceiveBroadCast receiveBroadCast;
    //轮播模块:
    private FrameLayout FL_FOUSerach; // 图层搜索部分
    /**
     * Carousel items taken from the first home index result. Until such a result arrives it stays
     * null and getHomeIndex builds no carousel.
     */
    private ArrayList<HomeIndexData> mCarouselFigures;
    private HomeService homeService;
    int mWidthFigure;
    /**
     * Carousel height, derived from the width in mesureWidthHightFigure.
     */
    int mHidthFigure;
    private RelativeLayout new_found_tab;
    private LinearLayout lldot;
    private ImageView[] images;
    private int listsize;
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Parallel lists filled per carousel item by getHomeIndex and setLbmData, cleared on a
     * refresh, and passed to the pager adapter.
     */
    private ArrayList<String> imageIdList = new ArrayList<String>();
    private List<String> Captions = new ArrayList<String>();
    private List<View> imageViews = new ArrayList<View>();
    private ArrayList<MWTHomeRotation> homeRotations = new ArrayList<MWTHomeRotation>();
    private Context mContext;
    private View headView;
    private View LbmHeadView;
    private MWTAutoSlidingPagerView autoSlidingPagerView;
    /**
     * Times of the first and second touch-down on the tab, used with clickCount to detect a double
     * tap.
     */
    private long firClick, secClick;
    private int clickCount = 0;
    private RelativeLayout ll_serach;
    public static StatisticsManger mStatisticsManger;
    private RelativeLayout home_classify;
    private LinearLayout qj_home_search;
    private ListView foundListView;
    //此界面提供类目分类
    View.OnClickListener classifyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, HomeClassifyAcitivty.class);
            mContext.startActivity(intent);
        }
    };
    //此界面提供点击搜索功能
    View.OnClickListener serachClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSearchClick();
        }
    };
    //双击回到顶部
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            // Only ACTION_DOWN counts. The first down records a time; the second compares times
            // and then resets everything. For example, downs 600 ms apart jump to row 0, while
            // downs 1500 ms apart do nothing, and the next down starts a new pair.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                clickCount++;
                if (clickCount == 1) {//第一次单击下的Down事件
                    firClick = System.currentTimeMillis();
                } else if (clickCount == 2) {//第二次单击下的Down事件
                    secClick = System.currentTimeMillis();
                    if (secClick - firClick < 1000) {//双击事件
                        foundListView.setSelection(0);
                    }
                    clickCount = 0;
                    firClick = 0;
                    secClick = 0;
                }
            }
            // Returning true consumes every touch event on the tab.
            return true;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newweitufoundview, container, false);
        mContext = getActivity();
        mStatisticsManger = StatisticsManger.getInstall(mContext);
        // The size must be measured before initView, because addLbmHeadView sizes the carousel
        // from it. That method also logs through the statistics manager set just above.
        mesureWidthHightFigure();
        initView(view);
        // The carousel is requested after initView because its callback uses autoSlidingPagerView
        // and the adapter, which initView creates.
        getHomeIndex(true);
        return view;

    }


    private void initView(View view) {
        inItHeadView();
        FL_FOUSerach = (FrameLayout) view.findViewById(R.id.FL_FOUSerach);
        ll_serach = (RelativeLayout) view.findViewById(R.id.ll_serach);
        qj_home_search = (LinearLayout) view.findViewById(R.id.qj_home_search);
        home_classify = (RelativeLayout) view.findViewById(R.id.home_classify);
        home_classify.setOnClickListener(classifyClick);
        searchHeaderView = new CommonSearchView(mContext);
        searchHeaderView.setLP(mContext);
        searchHeaderView.showShow();
        qj_home_search.addView(searchHeaderView);
        qj_home_search.setOnClickListener(serachClick);
        newfoundListView = (PullToRefreshListView) view.findViewById(R.id.newfoundListView);
        newfoundListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down refreshes both sources: the carousel is rebuilt from cleared lists and
                // page 1 replaces the user rows.
                page = 1;
                getHomeIndex(true);
                LoadData(page, pagecount);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page, which setData appends after the existing rows.
                page = page + 1;
                LoadData(page, pagecount);
            }
        });
        foundListView = newfoundListView.getRefreshableView();
        new_found_tab = (RelativeLayout) view.findViewById(R.id.new_found_tab);
        new_found_tab.setOnTouchListener(onTouchListener);
        // addLbmHeadView adds the carousel header before headView is added, so the carousel sits
        // above it at the top of the list.
        addLbmHeadView();
        foundListView.addHeaderView(headView);
        adapter = new NewWeituFoundAdapter(mContext);
        foundListView.setAdapter(adapter);
        // Loads page 1 of users, then registers the login receiver that onDestroy unregisters.
        LoadData(page, pagecount);
        recevieceBroast();
    }

    private void inItHeadView() {
        headView = View.inflate(mContext, R.layout.weitufound_head, null);
    }


    /**
     * 获取推荐用户数据
     *
     * @param page
     * @param pageCount
     */
    private void LoadData(final int page, final int pageCount) {
        MyFriendManager.getInstall().getRcUser(mContext, page, pageCount, new OnAsyncResultListener<RcUserResult>() {
            @Override
            public void onSuccess(RcUserResult rc) {
                // Page 1 replaces the rows and later pages append. A null result or list leaves
                // the rows unchanged.
                if (rc != null && rc.data.list != null) {
                    if (page == 1) {
                        adapter.setData(true, rc);
                    } else {
                        adapter.setData(false, rc);
                    }
                }
                // onRefreshComplete is called on both success and failure, so the pull indicator
                // always ends.
                newfoundListView.onRefreshComplete();
            }

            @Override
            public void onCache(int errorCode, RcUserResult result) {


            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (errorMessage != null) {
                    LogUtils.i("", errorMessage);
                }
                // A further page that did not load is requested again on the next pull-up.
                if (page > 1 && NewWeituFoundFragment.this.page == page) {
                    NewWeituFoundFragment.this.page--;
                }
                newfoundListView.onRefreshComplete();
            }
        });

    }

    private void recevieceBroast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with this action resets to page 1 and replaces the rows. The receiver is
        // registered on mContext, which onDestroy unregisters from.
        intentFilter.addAction("com.galnerex.weitu.LoginSuccess");
        mContext.registerReceiver(receiveBroadCast, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(receiveBroadCast);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            LoadData(page, pagecount);
        }
    }

    /**
     * Returns the first element of the display-size array, used as the screen width.
     */
    private int weight() {

        int[] point = SystemUtils.getDisplayWidth(mContext);
        return point[0];

    }

    //图层搜索部分UI动画
    private void startlogoAnimThree() {

        // Slides the search layer in from one screen width to the right back to its resting place,
        // over 100 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(FL_FOUSerach, "translationX", weight(), 0f);

        objectAnimator.setDuration(100);

        objectAnimator.start();

    }

    //添加轮播顶部托盘
    private void addLbmHeadView() {
        // The carousel pager gets the measured width and height as RelativeLayout params. A show
        // event is logged once, when this header is added.
        LbmHeadView = View.inflate(mContext, R.layout.view_qj_fhome_top, null);
        autoSlidingPagerView = (MWTAutoSlidingPagerView) LbmHeadView.findViewById(R.id.autoSlideImagehome);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidthFigure, mHidthFigure);
        autoSlidingPagerView.setLayoutParams(layoutParams);
        foundListView.addHeaderView(LbmHeadView);
        mStatisticsManger.addStatist("show", "e|2", null);
    }

    //测量长宽高
    private void mesureWidthHightFigure() {
        mWidthFigure = SystemUtils.getDisplayWidth(mContext)[0];
        // Keeps a 320:180 width-to-height ratio, rounded up. For example, width 1080 gives
        // ceil(180 × 3.375) = ceil(607.5) = 608.
        mHidthFigure = (int) Math.ceil(180 * (mWidthFigure / 320f));
    }

    String imagUrl = null;

    /**
     * 设置数据
     */

    private void setLbmData() {
        // Each item appends an MWTHomeRotation (cover, link, caption, subtitle) plus its URL and
        // caption to the parallel lists. The pager setup sits inside the loop, so after the last
        // pass the adapter covers every item. With zero items the pager is not touched.
        int size = mCarouselFigures.size();
        for (int i = 0; i < size; i++) {
            HomeIndexData data = mCarouselFigures.get(i);
            MWTHomeRotation hRotation = new MWTHomeRotation();
            imagUrl = data.imageUrl;
            hRotation.HCoverUrl = imagUrl;
            hRotation.Url = data.linkData;
            hRotation.Caption = data.text1;
            hRotation.Subtitle = data.text2;
            homeRotations.add(hRotation);
            imageIdList.add(imagUrl);
            Captions.add(data.text1);
            imagePagerAdapter = new ImagePagerAdapter(mContext, imageIdList, imageViews, mCarouselFigures, homeRotations);
            autoSlidingPagerView.setAdapter(imagePagerAdapter);
            autoSlidingPagerView.setOnPageChangeListener(new MyOnPageChangeListener());
            // Starts the pager at Integer.MAX_VALUE / 2, the middle of the int range, before
            // auto-scrolling begins.
            autoSlidingPagerView.setCurrentItem(Integer.MAX_VALUE / 2);
            autoSlidingPagerView.setInterval(3000);
            autoSlidingPagerView.setScrollDurationFactor(2);
            autoSlidingPagerView.startAutoScroll();
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 获取首页index数据
     */

    public void getHomeIndex(final boolean isClear) {
        homeService = HomeService.getInstall(mContext);
        homeService.getHomeIndex(new OnAsyncResultListener<HomeIndexVoReusult>() {
            @Override
            public void onSuccess(HomeIndexVoReusult rc) {
                // isClear (true on creation and on pull-down) empties the carousel lists so items
                // are not appended a second time.
                if (isClear) {
                    imageViews.clear();
                    homeRotations.clear();
                    imageIdList.clear();
                    Captions.clear();
                }
                data = rc.data;
                //记录data列表大小
                listsize = data.size();
                // Only the first result is inspected. Its data becomes the carousel when its name
                // is a substring of "lbt"; otherwise mCarouselFigures keeps its earlier value.
                HomeIndexResult homeIndexResult1 = data.get(0);
                if ("lbt".contains(data.get(0).name)) {
                    //获取轮播图片
                    mCarouselFigures = homeIndexResult1.data;
                }
                if (mCarouselFigures == null) {
                    return;
                }
                // Inflates one foundlbt_item view per carousel item and hands them to the pager
                // adapter through imageViews.
                for (int i = 0, len = mCarouselFigures.size(); i < len; i++) {
                    View view = View.inflate(mContext, R.layout.foundlbt_item, null);
                    imageViews.add(view);
                }
                setLbmData();
            }

            // Failures and cached results are ignored, so the carousel keeps whatever it already
            // shows.
            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }

            @Override
            public void onCache(int errorCode, HomeIndexVoReusult result) {

            }
        });

    }


    @Override
    public void onSearchClick() {

    }

    @Override
    public void onSearchBack() {

    }

    @Override
    public void onSearchResult(SearchOnBack back) {

    }

    /*
	 * 监听页面切换
	 */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int index) {
            // Maps edge indices to inner ones. With 5 items, index 0 jumps to 4 and index 5 jumps
            // to 1; all other indices stay. setCurrentItem with false moves without animation, and
            // the check avoids re-selecting the current page.
            int newindex;
            if (index == 0) {
                newindex = mCarouselFigures.size() - 1;//越过第一个假的
            } else if (index == mCarouselFigures.size()) {
                newindex = 1;
            } else {
                newindex = index;
            }
            if (index != newindex) {
                autoSlidingPagerView.setCurrentItem(newindex, false);
            }
        }
    }
}
