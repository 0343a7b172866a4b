/*
 * Shows one news category as a pull-to-refresh list whose rows come from NewTouTiaoAdapter, and
 * for the category named 推荐 also puts a looping image carousel and a horizontal topic row above
 * the list. Pull gestures, and the page coming to the front with an empty list, go through
 * performRefresh or performLoadMore to the adapter, whose callbacks stop the pull animation.
 * getHomeIndex fetches the carousel and topics once per inflated view. Its result fills
 * mCarouselFigures, imageViews, imageIdList and homeRotations at matching indexes, which
 * ImagePagerAdapter and MyOnPageChangeListener then read by position modulo their size. Tapping a
 * row or a carousel image opens a screen chosen by the item's type or link text.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTHomeRotation;
import com.galnerex.weitu.app.protocol.LbtAndTalkResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.TalkListItem;
import com.galnerex.weitu.app.protocol.TouTiaoResult;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.protocol.service.MWTNewArticleCategory;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.activity.NewActicityActivity;
import com.galnerex.weitu.app.ui.asset.ImageBlackPageActicity;
import com.galnerex.weitu.app.ui.common.MWTDataRetriever;
import com.galnerex.weitu.app.ui.found.MWTAutoSlidingPagerView;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.ui.found.NewFoundActivity;
import com.galnerex.weitu.app.ui.found.NewTalkAdapter;
import com.galnerex.weitu.app.ui.found.NewTouTiaoDetialActivity;
import com.galnerex.weitu.app.utils.ErrorPageManager;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.ViewPagerFragment;
import com.galnerex.weitu.app.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class NewTouTiaoHomefragnemt extends ViewPagerFragment {

    private static final String TAG = "FoundNewSubFragment";
    public PullToRefreshListView foundListView;
    private NewTouTiaoAdapter adapter;
    private Context mContext;   //上下文
    private List<MWTNewArticleCategory> categoryList;
    private ErrorPageManager errorPageManager;
    /**
     * Set by the constructor to forward refresh and load-more to the adapter; the pull handlers in
     * onCreateView call the adapter directly instead.
     */
    private MWTDataRetriever dataRetriver;
    /**
     * Read back on every onCreateView from the arguments that newInstance stores.
     */
    private int categoryId;
    private String categoryname;
    /**
     * Screen width in pixels and carousel height, set by mesureWidthHightFigure before any header
     * is built; the height is half the width, rounded up.
     */
    int mWidthFigure;
    int mHidthFigure;
    private LinearLayout ll_countLayout;
    /**
     * Indicator dots, one per entry of homeIndexResult.data before any doubling; onPageSelected
     * disables exactly one of them.
     */
    private ArrayList<ImageView> topcount;
    /**
     * Both lists are filled by homecarouselFigure in carousel order, so imageIdList index i is the
     * image shown in imageViews index i.
     */
    private List<String> Captions = new ArrayList<String>();
    private ArrayList<String> imageIdList = new ArrayList<String>();
    // 自动轮播的ViewPager控件
    private MWTAutoSlidingPagerView autoSlidingPagerView;
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * First group of the lbt list from the latest home index response; stays null until a response
     * arrives with a non-empty list.
     */
    private HomeIndexResult homeIndexResult;

    /**
     * Scratch holder for the image URL of the entry being copied in homecarouselFigure.
     */
    String imagUrl = null;
    /**
     * Carousel entries, doubled when there are three or fewer; index i here matches imageViews,
     * imageIdList and homeRotations.
     */
    private ArrayList<HomeIndexData> mCarouselFigures = new ArrayList<HomeIndexData>();
    /**
     * One ImageView per carousel entry, created in getHomeIndex; the pager reuses these same views
     * for every virtual position.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Per-entry copies of URL, caption and subtitle; the last click branch in setImage reads Url
     * from here, which is the raw linkData.
     */
    private ArrayList<MWTHomeRotation> homeRotations = new ArrayList<MWTHomeRotation>();

    /**
     * Arguments survive fragment recreation, so onCreateView can read the category id and name
     * back even after the system rebuilds the fragment.
     */
    public static NewTouTiaoHomefragnemt newInstance(int category, String catename) {
        NewTouTiaoHomefragnemt newSubFragment = new NewTouTiaoHomefragnemt();
        Bundle args = new Bundle();
        args.putInt("categoryId", category);
        args.putString("categoryname", catename);
        newSubFragment.setArguments(args);
        return newSubFragment;
    }

    /**
     * Before onCreateView has made the adapter, the retriever reports success at once so a
     * caller's callback is not left waiting.
     */
    public NewTouTiaoHomefragnemt() {
        setDataRetriver(new MWTDataRetriever() {
            @Override
            public void refresh(final MWTCallback callback) {
                if (adapter != null) {
                    adapter.refresh(callback);
                } else {
                    if (callback != null) {
                        callback.success();
                    }
                }
            }

            @Override
            public void loadMore(final MWTCallback callback) {
                if (adapter != null) {
                    adapter.loadMore(callback);
                } else {
                    if (callback != null) {
                        callback.success();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across calls; firstCreate records whether it was inflated now,
        // which gates the one-time header fetch below.
        boolean firstCreate = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_mwtsub_found, container, false);
        }
        mContext = getActivity();
        // Must run before any header is built, since initViewPager and the topic row size
        // themselves from mWidthFigure and mHidthFigure.
        mesureWidthHightFigure();
        categoryId = getArguments().getInt("categoryId");
        categoryname = getArguments().getString("categoryname");
        foundListView = (PullToRefreshListView) rootView.findViewById(R.id.subListView);
        // 设置下拉刷新与加载更多的监听
        foundListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                performRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                performLoadMore();
            }
        });
        errorPageManager = new ErrorPageManager(getActivity(), getActivity());
        FrameLayout errorFrame = (FrameLayout) rootView.findViewById(R.id.error_mwtsub_found);
        errorPageManager.setErrorView(errorFrame);

        // A new adapter is made on every call, even when rootView is reused; onPause and onResume
        // stop and start its auto scroll.
        adapter = new NewTouTiaoAdapter(getActivity(), errorPageManager, categoryId);
        adapter.setisCircle(true);
        foundListView.setAdapter(adapter);
        foundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views are added without data, so a tap on a header yields a null item
                // here and is ignored.
                TouTiaoResult.DataBean.ResultBean item = (TouTiaoResult.DataBean.ResultBean) parent.getItemAtPosition(position);
                if (item == null) {
                    return;
                }
                // Type 0 is an article: the detail screen gets a content URL with /v1.1 in the
                // path and a share URL without it, both keyed by the id. Type 1 opens the image
                // page for that id at picture 0; any other type does nothing.
                if (item.type == 0) {
                    Intent intent = new Intent(getActivity(), NewTouTiaoDetialActivity.class);
                    intent.putExtra("tittle", item.title);
                    intent.putExtra("contentUrl", NetRequestParams.NetUr.articleSys + "/v1.1?id=" + item.id);
                    intent.putExtra("shareUrl", NetRequestParams.NetUr.articleSys + "?id=" + item.id);
                    intent.putExtra("actcle_id", item.id);
                    startActivity(intent);
                } else if (item.type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra(ImageBlackPageActicity.CICLEID, item.id);
                    intent.putExtra(ImageBlackPageActicity.CICLEPOSITION, 0);
                    intent.setClass(mContext, ImageBlackPageActicity.class);
                    mContext.startActivity(intent);
                }
            }


        });

        // Only the category named exactly 推荐 gets the carousel and topic headers, and only on
        // first inflation, so the headers are not added to the list a second time.
        if (firstCreate && !TextUtils.isEmpty(categoryname) && categoryname.equals("推荐")) {
            getHomeIndex();
        }
        return rootView;
    }

    /**
     * 刷新
     */
    private void performRefresh() {
        // Both outcomes end the pull animation; a failure also shows a toast joining the error
        // with the refresh_error text.
        if (adapter != null) {
            adapter.refresh(new MWTCallback() {
                @Override
                public void success() {
                    stopRefreshAnimation();
                }

                @Override
                public void failure(MWTError error) {
                    Toast.makeText(mContext, error.getMessageWithPrompt(getResources().getString(R.string.refresh_error)), Toast.LENGTH_SHORT).show();
                    stopRefreshAnimation();
                }
            });
        }
    }

    public void setDataRetriver(MWTDataRetriever dataRetriver) {
        this.dataRetriver = dataRetriver;
    }

    /***
     * 加载更多
     */
    private void performLoadMore() {
        // Mirrors performRefresh for the pull-up gesture, using the loadmore_error text in the
        // failure toast.
        if (adapter != null) {
            adapter.loadMore(new MWTCallback() {
                @Override
                public void success() {
                    stopRefreshAnimation();
                }

                @Override
                public void failure(MWTError error) {
                    Toast.makeText(mContext, error.getMessageWithPrompt(getResources().getString(R.string.loadmore_error)), Toast.LENGTH_SHORT).show();
                    stopRefreshAnimation();
                }
            });
        }
    }

    private void stopRefreshAnimation() {
        // onRefreshComplete resets whichever pull indicator is active; the null check covers calls
        // before the list view exists.
        if (foundListView != null) {
            foundListView.onRefreshComplete();
        }
    }

    /**
     * 停止动画
     */
    @Override
    public void onPause() {
        // Stops the list adapter's auto scroll while the page is paused; onResume starts it again.
        super.onPause();
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.startAutoScroll();
        }
    }

    /**
     * 设置在前台的时候刷新
     *
     * @param frontOfUser
     */
    @Override
    protected void onFragmentVisibleChange(boolean frontOfUser) {
        super.onFragmentVisibleChange(frontOfUser);
        // Whenever the page comes to the front while the adapter holds no rows, a refresh runs; a
        // page that already has rows is left as it is.
        if (frontOfUser) {
            if (adapter != null && adapter.getTTData().size() == 0) {
                performRefresh();
            }
        }
    }


    /**
     * 获取首页轮播
     */

    public void getHomeIndex() {
        // One request returns both the carousel groups and the topics. The success handler appends
        // the carousel header first and the topic row second, so the list shows them in that
        // order. Cached and failed responses are ignored, leaving the list without these headers.
        HttpUserManager.getInstall(mContext).getLbtAndTalk(new OnAsyncResultListener<LbtAndTalkResult>() {
            @Override
            public void onSuccess(LbtAndTalkResult httpResultHomeIndex) {
                // Ends any pull animation and progress HUD, then keeps only the first lbt group.
                stopRefreshAnimation();
                SVProgressHUD.dismiss(mContext);
                if (!httpResultHomeIndex.data.lbt.isEmpty()) {
                    homeIndexResult = httpResultHomeIndex.data.lbt.get(0);
                }
                // name is tested as a substring of the literal lbt, so lbt itself passes and so
                // does any shorter piece of it.
                if (homeIndexResult != null && "lbt".contains(homeIndexResult.name)) {
                    mCarouselFigures.addAll(homeIndexResult.data);
                    while (mCarouselFigures.size() > 0 && mCarouselFigures.size() <= 3) {
                        // With 3 or fewer entries the list is doubled until it holds more than 3
                        // (1 becomes 4, 2 becomes 4, 3 becomes 6).
                        // This keeps neighbouring pages held by the pager from sharing one
                        // ImageView. The indicator dots still count only the original entries.
                        mCarouselFigures.addAll(mCarouselFigures);
                    }
                }
                // Created after the doubling, so index i here lines up with index i of
                // mCarouselFigures.
                for (int i = 0; i < mCarouselFigures.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageViews.add(imageView);
                }

                // With no entries no pager is built, which also keeps the adapter's modulo by
                // imageViews.size() from dividing by zero.
                if (mCarouselFigures != null && mCarouselFigures.size() > 0) {
                    initViewPager();
                }
                // 话题列表：轮播图下一排话题，点开话题详情
                ArrayList<TalkListItem> topics = httpResultHomeIndex.data.topic;
                if (topics != null && topics.size() > 0) {
                    HorizontalListView talkView = new HorizontalListView(mContext);
                    // Height is three twelfths of the screen width by integer division plus 30 dp:
                    // on a 1080 px screen, 1080/12*3 = 270 px plus the pixel value of 30 dp.
                    talkView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            mWidthFigure / 12 * 3 + SystemUtils.dip2px(mContext, 30)));
                    talkView.setAdapter(new NewTalkAdapter(mContext, topics));
                    foundListView.getRefreshableView().addHeaderView(talkView);
                }

            }

            @Override
            public void onCache(int getType, LbtAndTalkResult cache) {

            }

            @Override
            public void onFailure(int Type, String error) {

            }
        });
    }

    private void mesureWidthHightFigure() {
        mWidthFigure = SystemUtils.getDisplayWidth(mContext)[0];// 是屏幕的宽度
        // Keeps a 320 by 160 aspect, half the width rounded up: 1080 gives 540, 1081 gives
        // ceil(540.5) = 541.
        mHidthFigure = (int) Math.ceil(160 * ((float)mWidthFigure / 320));
    }

    public void initViewPager() {
        // Sizes the pager to the screen width by the half-width height, creates the dots, fills
        // the pager, then appends the header to the list. setcount must come before
        // homecarouselFigure, because page selection, which setCurrentItem there can trigger,
        // indexes into topcount.
        View view = View.inflate(mContext, R.layout.view_qj_fhome_top, null);
        autoSlidingPagerView = (MWTAutoSlidingPagerView) view.findViewById(R.id.autoSlideImagehome);
        ll_countLayout = (LinearLayout) view.findViewById(R.id.ll_countLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidthFigure, mHidthFigure);
        autoSlidingPagerView.setLayoutParams(layoutParams);
        setcount();
        homecarouselFigure();
        foundListView.getRefreshableView().addHeaderView(view);

    }

    private void setcount() {
        // Dots follow homeIndexResult.data, the list before doubling, so two entries show two dots
        // while the pager cycles four views. Each dot is a square one fiftieth of the screen width
        // with a left margin of one sixtieth: 1080 px gives 21 px dots and 18 px margins.
        topcount = new ArrayList<ImageView>();
        if (ll_countLayout != null) {
            ll_countLayout.removeAllViews();
        }
        if (homeIndexResult != null) {
            if (homeIndexResult.data != null) {
                for (int i = 0; i < homeIndexResult.data.size(); i++) {
                    ImageView imageCounts = new ImageView(mContext);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(Width() / 50, Width() / 50);
                    layoutParam.setMargins(Width() / 60, 0, 0, 0);
                    imageCounts.setLayoutParams(layoutParam);
                    imageCounts.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageCounts.setBackgroundResource(R.drawable.viewpagercoint);
                    topcount.add(imageCounts);
                    ll_countLayout.addView(topcount.get(i));
                }
            }
        }
    }

    /**
     * Same screen width in pixels as mWidthFigure, read again on each call.
     */
    private int Width() {
        return SystemUtils.getDisplayWidth(mContext)[0];
    }
    private void homecarouselFigure() {
        // Copies each entry into homeRotations, imageIdList and Captions in order. The pager setup
        // sits inside the loop, so a new ImagePagerAdapter is made on every pass; its constructor
        // binds the images gathered so far, and the one set on the last pass binds every entry.
        try {
            for (int index = 0; index < mCarouselFigures.size(); index++) {
                HomeIndexData homeIndexData = mCarouselFigures.get(index);
                MWTHomeRotation data = new MWTHomeRotation();
                imagUrl = homeIndexData.imageUrl;
                data.HCoverUrl = imagUrl;
                data.Url = homeIndexData.linkData;
                data.Caption = homeIndexData.text1;
                data.Subtitle = homeIndexData.text2;
                homeRotations.add(data);
                imageIdList.add(imagUrl);
                Captions.add(homeIndexData.text1);

                imagePagerAdapter = new ImagePagerAdapter();
                autoSlidingPagerView.setAdapter(imagePagerAdapter);
                autoSlidingPagerView.setOnPageChangeListener(new MyOnPageChangeListener());
                // Position 1073741823 leaves pages on both sides; with four views it maps to view
                // 1073741823 % 4 = 3.
                autoSlidingPagerView.setCurrentItem(Integer.MAX_VALUE / 2); //默认在中间，使用户看不到边界
                autoSlidingPagerView.setInterval(3000); // 设置轮播间隔时间
                autoSlidingPagerView.setScrollDurationFactor(2.0);
                // 开始轮播效果
                autoSlidingPagerView.startAutoScroll();
            }
        } catch (Exception e) {
        }

    }


    /**
     * Returns the text after the first colon: activity:42 gives 42; with no colon, indexOf is -1
     * and the whole string comes back.
     */
    private String SplitLinkData(String str) {
        return str.substring(str.indexOf(":") + 1, str.length());
    }

    /**
     * 轮播适配器
     */
    public class ImagePagerAdapter extends PagerAdapter {

        /**
         * Images and click handlers are bound once here; the adapter does not reread the lists
         * afterwards.
         */
        public ImagePagerAdapter() {
            setImage();
        }

        public void setImage() {
            // Loads each image into the ImageView at the same index, asking for screen width by
            // half width, and chooses the tap action from linkData. The checks run in order: exact
            // activitylist, exact articlelist, prefix activity:, then any linkData containing adv;
            // everything else falls to the last branch. Each handler first drops taps made within
            // a second of the previous accepted tap.
            for (int i = 0; i < imageIdList.size(); i++) {
                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(imageIdList.get(i), imageViews.get(i), getScreenWidth(), getScreenWidth() / 2, 1);
                if (mCarouselFigures.get(i).linkData.equals("activitylist")) {
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick()) {
                                return;
                            }
                            Intent intent1 = new Intent();
                            intent1.setClass(mContext, NewActicityActivity.class);
                            mContext.startActivity(intent1);
                        }
                    });
                } else if (mCarouselFigures.get(i).linkData.equals("articlelist")) {
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick()) {
                                return;
                            }
                            Intent intent1 = new Intent();
                            intent1.setClass(mContext, NewFoundActivity.class);
                            mContext.startActivity(intent1);
                        }
                    });
                } else if (mCarouselFigures.get(i).linkData.startsWith("activity:")) {
                    // Final copy of the index so the listener reads this entry when tapped; for
                    // example, activity:42 passes 42 as the activity id.
                    final int position = i;
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick()) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(mContext, Activity_Info.class);
                            intent.putExtra(Activity_Info.ACTIVITY_ID, SplitLinkData(mCarouselFigures
                                    .get(position).linkData));
                            mContext.startActivity(intent);
                        }
                    });
                } else if (mCarouselFigures.get(i).linkData.contains("adv")) {
                    final int position = i;
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick()) {
                                return;
                            }

                            // Ad entries use the text after the colon as both share and content
                            // URL, and the screen opens only when that text is non-empty.
                            HomeIndexData data = mCarouselFigures.get(position);
                            String adurl = SplitLinkData(data.linkData);
                            MWTHomeRotation data1 = new MWTHomeRotation();
                            data1.HCoverUrl = data.imageUrl;
                            data1.Url = adurl;
                            data1.Caption = data.text1;
                            data1.Subtitle = data.text2;
                            Intent intent = new Intent();
                            intent.setClass(mContext, MWTContentActivity.class);
                            intent.putExtra("content", data1.Caption);
                            intent.putExtra("shareUrl", data1.Url);
                            intent.putExtra("contentUrl", data1.Url);
                            intent.putExtra("imageUrl", data1.HCoverUrl);
                            intent.putExtra("caption", data1.Caption);
                            if (!TextUtils.isEmpty(data1.Url))
                                mContext.startActivity(intent);
                        }
                    });
                } else {
                    final int position = i;
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick()) {
                                return;
                            }
                            // Here the URL is the unmodified linkData copied by
                            // homecarouselFigure; an empty one opens nothing.
                            MWTHomeRotation data = homeRotations.get(position);
                            Intent intent = new Intent(mContext, MWTContentActivity.class);
                            intent.putExtra("content", data.Caption);
                            intent.putExtra("shareUrl", data.Url);
                            intent.putExtra("contentUrl", data.Url);
                            intent.putExtra("imageUrl", data.HCoverUrl);
                            intent.putExtra("caption", data.Caption);
                            if (!TextUtils.isEmpty(data.Url)) {
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }

            }

        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the endless position to a real view by modulo. The same view can still be
            // attached for another position, since the pager keeps neighbouring pages, so it is
            // detached first; addView throws for a child that already has a parent.
            int location = position % imageViews.size();

            if (imageViews.get(location).getParent() == null) {
                container.addView(imageViews.get(location), 0);
            } else {
                ViewGroup parent = (ViewGroup) imageViews.get(location).getParent();
                parent.removeView(imageViews.get(location));
                container.addView(imageViews.get(location));
            }

            return imageViews.get(location);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that the same modulo mapping picked for this position.
            position = position % imageViews.size();

            container.removeView(imageViews.get(position));
        }

        @Override
        public int getCount() {
            // Reports an effectively endless count so swiping never reaches an end.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so identity decides the match.
            return view == object;
        }


    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            // Position 0 jumps to the last entry and position size jumps to 1, without animation,
            // and the jump reports its own selection. Starting from the middle of the range these
            // are rarely reached; for any other position the dot is updated directly.
            int newPosition = 0;
            if (position == 0) {
                newPosition = mCarouselFigures.size() - 1;
            } else if (position == mCarouselFigures.size()) {
                newPosition = 1;
            } else {
                newPosition = position;
            }
            if (position != newPosition) {
                autoSlidingPagerView.setCurrentItem(newPosition, false);
            } else {
                // Picks the view index and, when the list was doubled, folds it back to the
                // original entry: two entries doubled to four give 1073741823 % 4 = 3, then 3 % 2
                // = 1, the second dot. Three entries doubled to six map 4 to 1 and 5 to 2.
                int picPosition = position % imageViews.size();
                // 轮播图被复制过时，映射回原始指示点
                if (homeIndexResult.data.size() <= 3 && picPosition > homeIndexResult.data.size() - 1) {
                    picPosition %= homeIndexResult.data.size();
                }
                // All dots are enabled and only the current one disabled, so the disabled state
                // marks the page on screen.
                for (int i = 0; i < topcount.size(); i++) {
                    topcount.get(i).setEnabled(true);
                }
                topcount.get(picPosition).setEnabled(false);
            }

        }

    }

    private int getScreenWidth() {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display, the size requested for each carousel image.
        int width = wm.getDefaultDisplay().getWidth();// 屏幕宽
        return width;
    }

    /**
     * Static, so it is shared by every instance, and an accepted tap in any of these carousels
     * blocks the next tap for a second.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        // Returns true for a tap less than 1000 ms after the last accepted one, without moving
        // lastClickTime, so dropped taps do not extend the wait. After a tap accepted at 5000 ms,
        // a tap at 5600 is dropped and one at 6200 is accepted. A difference of zero or less, as
        // within the same millisecond, counts as accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
