/*
 * Feeds a pull-to-refresh home list with five kinds of row: a search header at position 0, an
 * auto-scrolling image carousel at 1, content sections from 2 through listsize, a found tab at
 * listsize + 1, and found-user rows after it with follow buttons. Callers supply the data through
 * setmCarouselFigures and setmFoundListData, and getView picks each row's layout from
 * getItemViewType and, for sections, from the style code, binding one holder per row. The carousel
 * shares topViewHolder, imageIdList, homeRotations and mCarouselFigures between
 * homecarouselFigure, ImagePagerAdapter and MyOnPageChangeListener. Most clicks pass through the
 * static isFastDoubleClick gate, and search clicks run performSearch, which reports to the
 * OnSearchListener and then ends the refresh animation.
 */
package com.galnerex.weitu.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.HomeClassify;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.model.MWTHomeRotation;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.HomeClassifyFound;
import com.galnerex.weitu.app.protocol.HomeStaggeredData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.RcUserDataList;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.protocol.service.HomeService;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.activity.NewActicityActivity;
import com.galnerex.weitu.app.ui.found.MWTAutoSlidingPagerView;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.ui.found.NewFoundActivity;
import com.galnerex.weitu.app.ui.found.NewWeitufounditem_adapter;
import com.galnerex.weitu.app.ui.index.MWTNewPicActivity;
import com.galnerex.weitu.app.ui.index.MWTPicActivity;
import com.galnerex.weitu.app.ui.search.OnSearchListener;
import com.galnerex.weitu.app.ui.search.SearchOnBack;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.lcsky.SVProgressHUD;

/**
 * 新的首页美拍
 */

public class NewQJHomeListAdapter extends BaseAdapter {

    public static final String CACHEIMAGEARTICLE = "cacheimagearticle";
    public static final String TYPEARTICLE = "article";
    public static final String TYPECATEGORY = "category";
    /**
     * Matched with contains, not equals, against each section's sourceType in getView; a section
     * whose sourceType holds this word gets caption and More listeners that run performSearch with
     * its sourceData.
     */
    public static final String TYPESEARCH = "search";
    /**
     * PIC_SEARCG and PIC_ITEM are the view types of rows 0 and 1; content rows use their own
     * position as type and start at position 2, so they never collide with these two values.
     */
    public static final int PIC_SEARCG = 0;
    public static final int PIC_ITEM = 1;
    // 初始位置+
    public int PIC_DUTU = 2;
    public static final int PIC_CIRCL = 100;
    public static final String TAG = "NewQJHomeListAdapter";
    private OnSearchListener onSearchListener;
    /**
     * Holder of the carousel row most recently bound by getView; homecarouselFigure and
     * MyOnPageChangeListener act on whatever this field holds when they run, so they must only be
     * reached after row 1 has been bound at least once.
     */
    private TopViewHolder topViewHolder = null;
    private CommonSearchView searchHeaderView;
    /**
     * Carousel image URLs, rebuilt by homecarouselFigure in the order of mCarouselFigures;
     * ImagePagerAdapter.setImage walks this list, so index i pairs with imageViews.get(i) and
     * mCarouselFigures.get(i).
     */
    private ArrayList<String> imageIdList = new ArrayList<String>();
    private ArrayList<HomeClassifyFound> datas = new ArrayList<HomeClassifyFound>();
    /**
     * Rotation records kept parallel to imageIdList; the fallback carousel click reads its entry
     * by the captured index, so this list must hold that index when the click happens.
     */
    private ArrayList<MWTHomeRotation> homeRotations = new ArrayList<MWTHomeRotation>();
    private ArrayList<HomeClassify> homeClassifies;
    private ArrayList<HomeClassify> foundHomeClassifies;
    private StaggeredGridView gridView;
    int index = 0;
    private PullToRefreshListView homeListView;
    private boolean flag = false;
    private ImagePagerAdapter imagePagerAdapter;
    private EditText mSearcheditText;
    /**
     * Static, so a single timestamp gates clicks across every instance of this adapter and every
     * button it wires; see isFastDoubleClick.
     */
    private static long lastClickTime;
    private ImageView icons[] = null;
    private List<ImageView> imageViews;
    private List<Integer> orders = new ArrayList<Integer>();
    /**
     * Style code per content row, read at position - 2: 0 selects PosterPictureHolder, 1
     * FivePictureHolder, 2 OnePictureHolder, 3 TwoPictureHolder, 4 FourPictureHolder and any other
     * value an empty NOPictureHolder row. Replaced wholesale by setmCarouselFigures.
     */
    private List<Integer> styles = new ArrayList<Integer>();
    private List<String> Captions = new ArrayList<String>();
    private RelativeLayout searchShow;
    /**
     * Position of the last content row: rows 2 through listsize are sections, listsize + 1 is the
     * found tab and every higher position is a found user.
     */
    public int listsize;
    private static ListView hometolistView;
    private String infoType;
    private PullToRefreshListView listView;
    // 发现页
    private ArrayList<RcUserDataList> mFoundListData = new ArrayList<>();

    private Map<Integer, TextView> followMap = new HashMap<Integer, TextView>();

    /**
     * Section results read at position - 1 for content rows, one index ahead of styles: position 2
     * reads data index 1 and styles index 0.
     */
    private ArrayList<HomeIndexResult> data;
    /**
     * Carousel entries; their size drives the loop in homecarouselFigure and the wrap points in
     * MyOnPageChangeListener.
     */
    private ArrayList<HomeIndexData> mCarouselFigures;
    private PullToRefreshStaggeredGridView footgridview;
    private Context mContext;
    private HomeService homeService;
    private RecyclerView recyclerView;

    private int tempPosition;
    private UmengShareUtils umengShareUtils;
    private FootViewAdapter footViewAdapter;
    private FootViewRecyleAdapter recyleAdapter;

    ACache mAcache;
    /**
     * Pixel sizes worked out once in the constructor from the display; nothing here recomputes
     * them, unlike Width() and Hight(), which query the display on each call.
     */
    int mWidth, mImageHeight, mWidthFigure, mHidthFigure, mFoundWidth, mFoundHight, mposterWidth, mposterHight;
    private boolean isScroll = false;
    private PopupWindow pw;

    /**
     * Order matters: mContext is assigned before ACache.get, the two foot adapters and the four
     * measuring calls, all of which read it. The measured sizes then stay fixed for the life of
     * this instance.
     */
    public NewQJHomeListAdapter(Context mContext, PullToRefreshListView homeListView, OnSearchListener onSearchListener, NewQJHomeFragment newQJHomeFragment, UmengShareUtils umengShare) {
        super();
        this.mContext = mContext;
        mAcache = ACache.get(this.mContext);
        footViewAdapter = new FootViewAdapter(this.mContext, umengShare);
        recyleAdapter = new FootViewRecyleAdapter(this.mContext);

        mesureFoundWidthHight();
        mesureWidthHight();
        mesureWidthHightFigure();
        posterWidthHight();
        this.onSearchListener = onSearchListener;
        // The list view is kept by this adapter instance.
        this.homeListView = homeListView;
        this.newQJHomeFragment = newQJHomeFragment;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    // 测量发现页的测量
    private void mesureFoundWidthHight() {
        // Scales a 640 by 340 frame to the screen width: at 1080 px wide the height is 340 *
        // 1.6875 = 573.75, truncated to 573.
        mFoundWidth = SystemUtils.getDisplayWidth(mContext)[0];
        mFoundHight = (int) (340 * ((float) mFoundWidth / 640));
    }

    // 测量圆图的大小
    private void mesureWidthHight() {
        // A third of the screen width with a 300 by 196 aspect: at 1080 px, mWidth is 360 and
        // mImageHeight is 196 * 1.2 = 235.2, truncated to 235.
        mWidth = SystemUtils.getDisplayWidth(mContext)[0] / 3;
        mImageHeight = (int) (196 * ((float) mWidth / 300));
    }

    private void mesureWidthHightFigure() {
        // Full width with a 320 by 160 aspect, rounded up: 1080 gives 540, and an odd 1081 gives
        // 540.5, ceiled to 541. getView sizes the carousel row with these two values.
        mWidthFigure = SystemUtils.getDisplayWidth(mContext)[0];
        mHidthFigure = (int) Math.ceil(160 * ((float) mWidthFigure / 320));
    }

    private void posterWidthHight() {
        // Full width by a quarter of the second element returned by getDisplayWidth, the element
        // Hight() also uses as height; a value of 1920 gives 480.
        mposterWidth = SystemUtils.getDisplayWidth(mContext)[0];
        mposterHight = SystemUtils.getDisplayWidth(mContext)[1] / 4;
    }

    @Override
    public int getCount() {
        // listsize rows plus the found users plus two. A null found list counts as empty.
        if (mFoundListData != null) {
            return listsize + mFoundListData.size() + 2;
        }
        // With a null found list the count is listsize + 1, which ends before position listsize +
        // 1, so the found tab row is not part of the list.
        return listsize + 1;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the found list with the position exactly as passed; getView does not go through
        // this method, and an index at or past the list size throws IndexOutOfBoundsException.
        return mFoundListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Tests run in order, so earlier ones win when values overlap. With listsize 5: 0 is the
        // search header, 1 the carousel, 2 to 5 return their own position, 6 is the found tab and
        // 7 and beyond all share type 7.
        if (position == 0) {
            return PIC_SEARCG;
        } else if (position == 1) {
            return PIC_ITEM;
        } else if (position == listsize + 1) return listsize + 1;
        else if (position >= listsize + 2) {
            return listsize + 2;
        }

        // Each content row has a type equal to its position, so the ListView only hands a content
        // row a recycled view that was made for that same position.
        return position;
    }

    /**
     * This must stay above the largest type getItemViewType can return. With listsize 5 and three
     * found users, getCount is 10, the last row returns type 7 and this returns 10. With an empty
     * found list the largest type is listsize + 1 and this returns listsize + 2.
     */
    @Override
    public int getViewTypeCount() {
        return listsize + mFoundListData.size() + 2;

    }

    /**
     * Dispatches on the type computed once into Type. The search header and found tab branches
     * build only on first inflate and return early, so recycled views of those types come back
     * unchanged. All holder locals start null and only the one matching the row's style is set,
     * which is how the binding blocks below pick a single style.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int Type = getItemViewType(position);

        {
            Holde holde = null;
            FivePictureHolder fivePictureHolder = null;
            NOPictureHolder noPictureHolder = null;
            PosterPictureHolder posterPictureHolder = null;
            OnePictureHolder onePictureHolder = null;
            TwoPictureHolder twoPictureHolder = null;
            FourPictureHolder fourPictureHolder = null;


            if (Type == PIC_ITEM) {
                if (convertView == null) {

                    // The carousel is sized to mWidthFigure by mHidthFigure, half the screen width
                    // tall, rounded up.
                    convertView = View.inflate(mContext, R.layout.view_qj_fhome_top, null);
                    topViewHolder = new TopViewHolder();
                    topViewHolder.autoSlidingPagerView = (MWTAutoSlidingPagerView) convertView.findViewById(R.id.autoSlideImagehome);
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(mWidthFigure, mHidthFigure);
                    topViewHolder.autoSlidingPagerView.setLayoutParams(l);
                    convertView.setTag(topViewHolder);
                } else {

                    topViewHolder = (TopViewHolder) convertView.getTag();
                }

                // Runs on every bind, new or recycled, rebuilding the carousel pager from
                // mCarouselFigures against the holder just stored in topViewHolder.
                homecarouselFigure();

            } else if (getItemViewType(position) == PIC_SEARCG) {

                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_qj_home_search, null);
                    RelativeLayout lin = (RelativeLayout) convertView.findViewById(R.id.home_classify);

                    // Built once per inflated header; mSearcheditText is taken from it, while the
                    // header's own container click only forwards to onSearchListener and the
                    // classify area opens HomeClassifyAcitivty.
                    searchHeaderView = new CommonSearchView(mContext);
                    searchHeaderView.setChatLP(mContext);
                    searchHeaderView.setFoundBK();
                    searchHeaderView.SetText("搜你喜欢的照片");
                    searchHeaderView.showShow();
                    LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.qj_home_search);
                    linearLayout.addView(searchHeaderView);
                    mSearcheditText = searchHeaderView.getEtSearch();
                    linearLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (isFastDoubleClick()) {
                                return;
                            }

                            if (onSearchListener != null) {
                                onSearchListener.onSearchClick();
                            }
                        }
                    });
                    //跳转到首页分类
                    lin.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (isFastDoubleClick())
                                return;
                            Intent intent = new Intent();
                            intent.setClass(mContext, HomeClassifyAcitivty.class);
                            mContext.startActivity(intent);
                        }
                    });

                    // Early return: only a freshly inflated header is wired, and a recycled one
                    // falls through to the final return untouched.
                    return convertView;
                }


            } else if ((getItemViewType(position) == (listsize + 1))) {

                if (convertView == null) {
                    // The found tab is a static layout with nothing to bind, so a recycled view is
                    // returned as it is.
                    convertView = View.inflate(mContext, R.layout.new_home_found_tab, null);

                    return convertView;
                }
            } else if ((getItemViewType(position) == (listsize + 2))) {

                if (convertView == null) {
                    holde = new Holde();
                    convertView = View.inflate(mContext, R.layout.weitufounditem, null);
                    holde.found_fans = (TextView) convertView.findViewById(R.id.found_fans);
                    holde.found_horizontalListView = (HorizontalListView) convertView.findViewById(R.id.found_horizontalListView);
                    holde.found_iv_avatar = (ImageView) convertView.findViewById(R.id.found_iv_avatar);
                    holde.found_iv_like = (ImageView) convertView.findViewById(R.id.found_iv_like);
                    holde.found_username = (TextView) convertView.findViewById(R.id.found_username);
                    convertView.setTag(holde);
                } else {
                    holde = (Holde) convertView.getTag();

                }

                // Found user rows index mFoundListData by position - listsize - 2. With listsize
                // 5, the first user row, at 7, reads index 0.
                final int position2 = position - listsize - 2;

                // Precondition: position is below getCount, which keeps position2 inside
                // mFoundListData.
                final RcUserDataList mFoundUserData = mFoundListData.get(position2);
                // When userShow is null the name, fans, avatar and listeners are cleared.
                if (mFoundUserData.userShow != null) {
                    final ImageDetailLikeData userdata = mFoundUserData.userShow;
                    holde.found_username.setText(userdata.nickName);

                    if (userdata.amount != null) {
                        // When amount is null the fans text is left as the view already had it.
                        holde.found_fans.setText("粉丝 " + userdata.amount.fans);
                    }


                    if (!TextUtils.isEmpty(userdata.avatar)) {
                        ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(userdata.avatar,
                                holde.found_iv_avatar, -1, -1, 0);
                    } else {
                        holde.found_iv_avatar.setImageResource(R.drawable.icon_default_avatar);
                    }

                    holde.found_iv_avatar.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick())
                                return;

                            Intent intent = new Intent(mContext, NewOtherUserActivity.class);
                            intent.putExtra("userID", String.valueOf(userdata.id));
                            mContext.startActivity(intent);
                        }
                    });

                    // The icon reflects hasFollowed at bind time; after a follow change the row is
                    // redrawn through notifyDataSetChanged in the callbacks below.
                    if (userdata.hasFollowed) {
                        holde.found_iv_like.setImageResource(R.drawable.icon_followed);
                    } else {
                        holde.found_iv_like.setImageResource(R.drawable.icon_following);
                    }


                    holde.found_iv_like.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick())
                                return;

                            // Checks run in order: fast click, then login, then user name; each
                            // failed check shows its prompt and stops the click before any request
                            // is sent.
                            if (!MWTUserManager.getInstance().isLoaded()) {
                                TiplandingDialogUtil.loadMessage(mContext, mContext.getResources().getString(R.string.loaded_is_add));
                                return;
                            }
                            if (!MWTUserManager.getInstance().isUserName()) {

                                TiplandingDialogUtil.CheckUserName(mContext);
                                return;
                            }

                            if (!userdata.hasFollowed) {

                                // The request is chosen from userdata.hasFollowed as it stands at
                                // click time, and both callbacks change the same userdata object
                                // the row was bound with.
                                MyFriendManager.getInstall().getFollow(mContext, userdata, new OnAsyncResultListener<ImageDetailLikeData>() {
                                    @Override
                                    public void onSuccess(ImageDetailLikeData data) {
                                        userdata.hasFollowed = true;
                                        // A followed user's entry is removed from the list, and
                                        // the list redraws. Unfollowing
                                        // keeps the row and only redraws it with the other icon.
                                        mFoundListData.remove(mFoundUserData);
                                        // The removal shrinks getCount by one and shifts the later
                                        // user rows up one position; notifying makes the list
                                        // rebind them at their new positions.
                                        notifyDataSetChanged();
                                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String msg) {
                                        // On failure the model is not changed, so the icon keeps
                                        // its previous state.
                                        SVProgressHUD.showInViewWithoutIndicator(mContext, "关注失败！", 1.0f);
                                    }

                                    @Override
                                    public void onCache(int errorCode, ImageDetailLikeData data) {
                                    }
                                });

                            } else {

                                MyFriendManager.getInstall().getCacelFollow(mContext, userdata, new OnAsyncResultListener<ImageDetailLikeData>() {
                                    @Override
                                    public void onSuccess(ImageDetailLikeData data) {
                                        userdata.hasFollowed = false;
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String msg) {
                                        SVProgressHUD.showInViewWithoutIndicator(mContext, "取消关注失败！", 1.0f);

                                    }

                                    @Override
                                    public void onCache(int errorCode, ImageDetailLikeData data) {

                                    }
                                });
                            }
                        }
                    });

                    if (mFoundUserData.imageUser != null) {
                        // A new inner adapter is made on each bind; when imageUser is null the
                        // strip keeps whatever adapter it already had.
                        NewWeitufounditem_adapter itemadapter = new NewWeitufounditem_adapter(mContext, mFoundUserData.imageUser, userdata);
                        holde.found_horizontalListView.setAdapter(itemadapter);
                    }
                } else {
                    holde.found_username.setText("");
                    holde.found_fans.setText("");
                    holde.found_iv_avatar.setImageResource(R.drawable.icon_default_avatar);
                    holde.found_iv_avatar.setOnClickListener(null);
                    holde.found_iv_like.setOnClickListener(null);
                }

            } else if (getItemViewType(position) == position) {

                // Content views are only reused for the same position, but styles can change for
                // that position after setmCarouselFigures; a tag of another holder class forces a
                // fresh inflate instead of a failed cast below.
                if (convertView != null && !holderMatchesStyle(convertView.getTag(), styles.get(position - 2))) {
                    convertView = null;
                }
                if (convertView == null) {

                    // Styles 1, 2 and 3 all inflate item_picture and differ only in holder class
                    // and in the inner adapter bound later.
                    if (styles.get(position - 2) == 1) {
                        fivePictureHolder = new FivePictureHolder();
                        convertView = View.inflate(mContext, R.layout.item_picture, null);
                        fivePictureHolder.horizontalListView = (HorizontalListView) convertView.findViewById(R.id.horizontalListView);
                        fivePictureHolder.five_picture_caption = (TextView) convertView.findViewById(R.id.five_picture_caption);
                        fivePictureHolder.More_textview = (TextView) convertView.findViewById(R.id.More_textview);
                        fivePictureHolder.ll_home = (LinearLayout) convertView.findViewById(R.id.llhome);
                        convertView.setTag(fivePictureHolder);
                    } else if (styles.get(position - 2) == 0) {
                        posterPictureHolder = new PosterPictureHolder();
                        convertView = View.inflate(mContext, R.layout.item_poster_picture, null);
                        posterPictureHolder.imageViewposter = (ImageView) convertView.findViewById(R.id.imageViewposter);
                        posterPictureHolder.pos_picture_caption = (TextView) convertView.findViewById(R.id.pos_picture_caption);
                        convertView.setTag(posterPictureHolder);
                    } else if (styles.get(position - 2) == 2) {

                        //单张图展示
                        onePictureHolder = new OnePictureHolder();
                        convertView = View.inflate(mContext, R.layout.item_picture, null);
                        onePictureHolder.horizontalListView = (HorizontalListView) convertView.findViewById(R.id.horizontalListView);
                        onePictureHolder.five_picture_caption = (TextView) convertView.findViewById(R.id.five_picture_caption);
                        onePictureHolder.More_textview = (TextView) convertView.findViewById(R.id.More_textview);
                        onePictureHolder.ll_home = (LinearLayout) convertView.findViewById(R.id.llhome);
                        convertView.setTag(onePictureHolder);
                    } else if (styles.get(position - 2) == 3) {

                        //两张图
                        twoPictureHolder = new TwoPictureHolder();
                        convertView = View.inflate(mContext, R.layout.item_picture, null);
                        twoPictureHolder.horizontalListView = (HorizontalListView) convertView.findViewById(R.id.horizontalListView);
                        twoPictureHolder.five_picture_caption = (TextView) convertView.findViewById(R.id.five_picture_caption);
                        twoPictureHolder.More_textview = (TextView) convertView.findViewById(R.id.More_textview);
                        twoPictureHolder.ll_home = (LinearLayout) convertView.findViewById(R.id.llhome);
                        convertView.setTag(twoPictureHolder);
                    } else if (styles.get(position - 2) == 4) {

                        fourPictureHolder = new FourPictureHolder();
                        convertView = View.inflate(mContext, R.layout.item_style_four, null);
                        fourPictureHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
                        fourPictureHolder.heightViewPager = (WrapContentHeightViewPager) convertView.findViewById(R.id.vp_viewpager);
                        fourPictureHolder.four_picture_caption = (TextView) convertView.findViewById(R.id.four_picture_caption);
                        fourPictureHolder.More_fourview = (TextView) convertView.findViewById(R.id.More_fourview);
                        fourPictureHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_linearLayout);
                        fourPictureHolder.ll_homefour = (LinearLayout) convertView.findViewById(R.id.ll_homefour);
                        convertView.setTag(fourPictureHolder);

                    } else {

                        // Any style outside 0 to 4 gets an empty row, and no binding block below
                        // handles NOPictureHolder.
                        noPictureHolder = new NOPictureHolder();
                        convertView = View.inflate(mContext, R.layout.item_null, null);
                        convertView.setTag(noPictureHolder);
                    }

                } else {

                    // The cast matches because a view inflated for another style was dropped
                    // above.
                    if (styles.get(position - 2) == 0) {

                        posterPictureHolder = (PosterPictureHolder) convertView.getTag();
                    } else if (styles.get(position - 2) == 1) {

                        fivePictureHolder = (FivePictureHolder) convertView.getTag();
                    } else if (styles.get(position - 2) == 2) {

                        onePictureHolder = (OnePictureHolder) convertView.getTag();
                    } else if (styles.get(position - 2) == 3) {

                        twoPictureHolder = (TwoPictureHolder) convertView.getTag();
                    } else if (styles.get(position - 2) == 4) {

                        fourPictureHolder = (FourPictureHolder) convertView.getTag();
                    } else {

                        noPictureHolder = (NOPictureHolder) convertView.getTag();
                    }
                }

                // Shared by every binding block below and captured by their click listeners, so
                // each click acts on the section that was bound, not the one at that position
                // later.
                final HomeIndexResult homeIndexResult = data.get(position - 1);

                if (fivePictureHolder != null) {
                    fivePictureHolder.five_picture_caption.setText(homeIndexResult.introduce);
                    // In this block manual is tested before search, so a sourceType holding both
                    // words only hides More; the one, two and four picture blocks test search
                    // first.
                    if (homeIndexResult.sourceType.contains("manual")) {
                        fivePictureHolder.More_textview.setVisibility(View.GONE);
                    } else if (homeIndexResult.sourceType.contains(TYPESEARCH)) {
                        fivePictureHolder.five_picture_caption.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                performSearch(1, homeIndexResult.sourceData);
                            }
                        });
                        fivePictureHolder.More_textview.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (isFastDoubleClick())
                                    return;
                                performSearch(1, homeIndexResult.sourceData);
                            }
                        });
                    } else if (homeIndexResult.sourceType.contains("activity")) {
                        // Activity sections get a 38 dp band with a red caption and a yellow More
                        // label, and both labels open the activity through activityMore.
                        fivePictureHolder.More_textview.setText("参赛  ");

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, SystemUtils.dip2px(mContext, 38));
                        lp.setMargins(0, 0, 0, 0);
                        fivePictureHolder.ll_home.setLayoutParams(lp);
                        fivePictureHolder.five_picture_caption.setBackgroundResource(R.drawable.red);
                        fivePictureHolder.five_picture_caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        fivePictureHolder.More_textview.setBackgroundResource(R.drawable.yellow);
                        fivePictureHolder.More_textview.setTextColor(Color.parseColor("#cc0033"));
                        fivePictureHolder.five_picture_caption.setTextColor(Color.WHITE);


                        fivePictureHolder.five_picture_caption.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                activityMore(homeIndexResult);
                            }
                        });
                        fivePictureHolder.More_textview.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                activityMore(homeIndexResult);

                            }
                        });
                    } else if (homeIndexResult.sourceType.contains("advertis")) {

                    }

                    // The flag for the inner adapter repeats the activity test apart from the
                    // chain above, so it is true even when manual or search matched first.
                    if (homeIndexResult.sourceType.contains("activity")) {

                        NewHomeFivePictureAdapter fivePictureAdapter = new NewHomeFivePictureAdapter(mContext, homeIndexResult, true);
                        fivePictureHolder.horizontalListView.setAdapter(fivePictureAdapter);
                    } else {
                        NewHomeFivePictureAdapter fivePictureAdapter = new NewHomeFivePictureAdapter(mContext, homeIndexResult, false);
                        fivePictureHolder.horizontalListView.setAdapter(fivePictureAdapter);
                    }
                }
                if (posterPictureHolder != null) {
                    // The poster is sized full width by a third of the display height on each
                    // bind; only the first data item's image is loaded, and nothing loads when
                    // data is empty.
                    RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(Width(),
                            Hight());
                    posterPictureHolder.imageViewposter.setLayoutParams(relaParams);
                    {
                        if (homeIndexResult.data.size() > 0) {
                            ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(
                                    homeIndexResult.data.get(0).imageUrl, posterPictureHolder.imageViewposter,
                                    -1, -1, 1);
                        }
                    }
                    posterPictureHolder.pos_picture_caption.setText(homeIndexResult.introduce);
                    final ArrayList<HomeIndexData> adv = homeIndexResult.data;

                    // The click reads adv, the data list captured at bind; a null or empty list
                    // makes the click do nothing.
                    posterPictureHolder.imageViewposter.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (isFastDoubleClick())
                                return;
                            if (adv != null && adv.size() > 0) {

                                HomeIndexData imageData = adv.get(0);
                                // Only the text after the first colon of linkData is kept; see
                                // SplitLinkData.
                                String SlinkData = SplitLinkData(imageData.linkData);
                                final MWTHomeRotation rotation = new MWTHomeRotation();
                                String picUrl = imageData.imageUrl;
                                rotation.HCoverUrl = picUrl;
                                rotation.Url = SlinkData;
                                rotation.Caption = imageData.text1;
                                rotation.Subtitle = imageData.text2;

                                Intent intent = new Intent();
                                intent.setClass(mContext, MWTContentActivity.class);
                                // Here the content extra is a fixed value, while the adv carousel
                                // click passes the caption under the same key.
                                intent.putExtra("content", "1244");
                                intent.putExtra("contentUrl", rotation.Url);
                                intent.putExtra("imageUrl", rotation.HCoverUrl);
                                intent.putExtra("caption", rotation.Caption);
                                mContext.startActivity(intent);
                            }
                        }
                    });


                }


                if (onePictureHolder != null) {

                    onePictureHolder.five_picture_caption.setText(homeIndexResult.introduce);


                    if (homeIndexResult.sourceType.contains(TYPESEARCH)) {
                        onePictureHolder.five_picture_caption.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                performSearch(1, homeIndexResult.sourceData);
                            }
                        });
                        onePictureHolder.More_textview.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (isFastDoubleClick())
                                    return;
                                performSearch(1, homeIndexResult.sourceData);

                            }
                        });
                    } else if (homeIndexResult.sourceType.contains("manual")) {

                        onePictureHolder.More_textview.setVisibility(View.GONE);

                    } else if (homeIndexResult.sourceType.contains("activity")) {
                        onePictureHolder.More_textview.setText("参赛  ");

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, SystemUtils.dip2px(mContext, 38));
                        lp.setMargins(0, 0, 0, 0);
                        onePictureHolder.ll_home.setLayoutParams(lp);
                        onePictureHolder.five_picture_caption.setBackgroundResource(R.drawable.red);
                        onePictureHolder.five_picture_caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        onePictureHolder.More_textview.setBackgroundResource(R.drawable.yellow);
                        onePictureHolder.More_textview.setTextColor(Color.parseColor("#cc0033"));
                        onePictureHolder.five_picture_caption.setTextColor(Color.WHITE);


                        onePictureHolder.five_picture_caption.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                activityMore(homeIndexResult);
                            }
                        });
                        onePictureHolder.More_textview.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                activityMore(homeIndexResult);

                            }
                        });
                    } else if (homeIndexResult.sourceType.contains("advertis")) {

                    }


                    if (homeIndexResult.sourceType.contains("activity")) {
                        NewHomeOnePictureAdapter onePictureAdapter = new NewHomeOnePictureAdapter(mContext, homeIndexResult, true);
                        onePictureHolder.horizontalListView.setAdapter(onePictureAdapter);
                    } else {

                        NewHomeOnePictureAdapter newHomeOnePictureAdapter = new NewHomeOnePictureAdapter(mContext, homeIndexResult, false);
                        onePictureHolder.horizontalListView.setAdapter(newHomeOnePictureAdapter);
                    }
                }


                if (twoPictureHolder != null) {
                    if (homeIndexResult.sourceType.contains(TYPESEARCH)) {
                        twoPictureHolder.five_picture_caption.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                performSearch(1, homeIndexResult.sourceData);
                            }
                        });
                        twoPictureHolder.More_textview.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (isFastDoubleClick())
                                    return;
                                performSearch(1, homeIndexResult.sourceData);

                            }
                        });
                    } else if (homeIndexResult.sourceType.contains("manual")) {

                        twoPictureHolder.More_textview.setVisibility(View.GONE);

                    } else if (homeIndexResult.sourceType.contains("activity")) {
                        twoPictureHolder.More_textview.setText("参赛  ");

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, SystemUtils.dip2px(mContext, 38));
                        lp.setMargins(0, 0, 0, 0);
                        twoPictureHolder.ll_home.setLayoutParams(lp);
                        twoPictureHolder.five_picture_caption.setBackgroundResource(R.drawable.red);
                        twoPictureHolder.five_picture_caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        twoPictureHolder.More_textview.setBackgroundResource(R.drawable.yellow);
                        twoPictureHolder.More_textview.setTextColor(Color.parseColor("#cc0033"));
                        twoPictureHolder.five_picture_caption.setTextColor(Color.WHITE);


                        twoPictureHolder.five_picture_caption.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                activityMore(homeIndexResult);
                            }
                        });
                        twoPictureHolder.More_textview.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                activityMore(homeIndexResult);

                            }
                        });
                    } else if (homeIndexResult.sourceType.contains("advertis")) {

                    }

                    twoPictureHolder.five_picture_caption.setText(homeIndexResult.introduce);


                    if (homeIndexResult.sourceType.contains("activity")) {
                        NewHomeTwoPictureAdapter newHomeTwoPictureAdapter = new NewHomeTwoPictureAdapter(mContext, homeIndexResult, true);
                        twoPictureHolder.horizontalListView.setAdapter(newHomeTwoPictureAdapter);
                    } else {

                        NewHomeTwoPictureAdapter newHomeTwoPictureAdapter = new NewHomeTwoPictureAdapter(mContext, homeIndexResult, false);
                        twoPictureHolder.horizontalListView.setAdapter(newHomeTwoPictureAdapter);
                    }


                }

                if (fourPictureHolder != null) {
                    fourPictureHolder.four_picture_caption.setText(homeIndexResult.introduce);
                    if (homeIndexResult.sourceType.contains(TYPESEARCH)) {
                        fourPictureHolder.four_picture_caption.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                performSearch(1, homeIndexResult.sourceData);
                            }
                        });
                        fourPictureHolder.More_fourview.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                performSearch(1, homeIndexResult.sourceData);
                            }
                        });

                    } else if (homeIndexResult.sourceType.contains("manual")) {

                        fourPictureHolder.More_fourview.setVisibility(View.GONE);

                    } else if (homeIndexResult.sourceType.contains("activity")) {
                        fourPictureHolder.More_fourview.setText("参赛  ");

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, SystemUtils.dip2px(mContext, 38));
                        lp.setMargins(0, 0, 0, 0);
                        fourPictureHolder.ll_homefour.setLayoutParams(lp);
                        fourPictureHolder.four_picture_caption.setBackgroundResource(R.drawable.red);
                        fourPictureHolder.four_picture_caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        fourPictureHolder.More_fourview.setBackgroundResource(R.drawable.yellow);
                        fourPictureHolder.More_fourview.setTextColor(Color.parseColor("#cc0033"));
                        fourPictureHolder.four_picture_caption.setTextColor(Color.WHITE);


                        fourPictureHolder.four_picture_caption.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                activityMore(homeIndexResult);
                            }
                        });
                        fourPictureHolder.More_fourview.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (isFastDoubleClick())
                                    return;
                                activityMore(homeIndexResult);

                            }
                        });
                    } else if (homeIndexResult.sourceType.contains("advertis")) {

                    }

                    // The pager gets the same full width by display-height-third size as the
                    // poster.
                    LinearLayout.LayoutParams relaParams = new LinearLayout.LayoutParams(Width(),
                            Hight());

                    fourPictureHolder.heightViewPager.setLayoutParams(relaParams);

                    // Page count is capped at 10: fourteen data items give 10 pages and 10 dots,
                    // three items give 3 of each.
                    int leng = homeIndexResult.data.size();
                    if (leng < 10) {
                        leng = homeIndexResult.data.size();
                    } else {
                        leng = 10;
                    }
                    // leng goes to the pager adapter and also sizes the dot array just below, so
                    // both use one count.
                    fourPictureHolder.heightViewPager.setAdapter(new HomeFourViewPagerAdapter(mContext, homeIndexResult, leng));


                    // Dots are rebuilt on every bind after removeAllViews, so a recycled row never
                    // keeps the dots of its previous section.
                    fourPictureHolder.imageViews = new ImageView[leng];
                    fourPictureHolder.linearLayout.removeAllViews();

                    for (int i = 0; i < leng; i++) {
                        ImageView imageView = new ImageView(mContext);
                        LinearLayout.LayoutParams layoutParams = null;
                        // Dot size and gap scale with screen width: at 1080 px each dot is 1080 /
                        // 50 = 21 px square with a left margin of 1080 / 60 = 18 px.
                        layoutParams = new LinearLayout.LayoutParams(Width() / 50, Width() / 50);


                        layoutParams.setMargins(Width() / 60, 0, 0, 0);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setBackgroundResource(R.drawable.viewpagercoint);

                        fourPictureHolder.imageViews[i] = imageView;
                        fourPictureHolder.linearLayout.addView(imageView);
                    }
                    if (leng > 0) {
                        // The disabled dot marks the current page; the listener below moves that
                        // mark by enabling every dot and then disabling the selected one.
                        fourPictureHolder.imageViews[0].setEnabled(false);
                    }
                    // Held in a final local so the listener keeps this bind's array even after the
                    // holder receives a new one on a later bind.
                    final ImageView[] imageViews = fourPictureHolder.imageViews;
                    fourPictureHolder.heightViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                            for (int i = 0; i < imageViews.length; i++) {
                                imageViews[i].setEnabled(true);
                            }
                            imageViews[position].setEnabled(false);

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }

            }

        }

        // Reached by the carousel row, by recycled header and found tab views, and by every bound
        // section or found-user row.
        return convertView;
    }

    /**
     * A third of the second element of getDisplayWidth, recomputed on each call; a value of 1920
     * gives 640.
     */
    private int Hight() {

        return ((SystemUtils.getDisplayWidth(mContext)[1]) / 3);
    }

    /**
     * Full display width, read again on every call, so one four-picture bind queries it several
     * times per dot.
     */
    private int Width() {

        return SystemUtils.getDisplayWidth(mContext)[0];
    }

    /**
     * Mirrors the style-to-holder mapping used when inflating, including the default that expects
     * NOPictureHolder; a null tag matches no case.
     */
    private boolean holderMatchesStyle(Object tag, int style) {
        switch (style) {
            case 0: return tag instanceof PosterPictureHolder;
            case 1: return tag instanceof FivePictureHolder;
            case 2: return tag instanceof OnePictureHolder;
            case 3: return tag instanceof TwoPictureHolder;
            case 4: return tag instanceof FourPictureHolder;
            default: return tag instanceof NOPictureHolder;
        }
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display width through WindowManager; setImage uses it as the load
        // width, with half of it as the load height.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Scratch field written for each carousel entry in homecarouselFigure; afterwards it holds the
     * last entry's URL.
     */
    private String imagUrl = null;
    private String img_url = null;
    private String caption = null;
    private String content = null;

    private void homecarouselFigure() {
        // Rebuilds the three parallel carousel lists from mCarouselFigures, then sets up the
        // pager. The adapter, listener, start item and auto-scroll are redone inside the loop for
        // each entry, so the setup left in place is the one from the last pass, which sees every
        // entry. An empty list sets nothing, and any exception, such as from a null list, is
        // swallowed and stops the rebuild where it occurred.
        try {
            homeRotations.clear();
            imageIdList.clear();
            Captions.clear();
            for (int index = 0; index < mCarouselFigures.size(); index++) {


                HomeIndexData homeIndexData = mCarouselFigures.get(index);
                MWTHomeRotation rotation = new MWTHomeRotation();
                imagUrl = homeIndexData.imageUrl;
                rotation.HCoverUrl = imagUrl;
                rotation.Url = homeIndexData.linkData;
                rotation.Caption = homeIndexData.text1;
                rotation.Subtitle = homeIndexData.text2;
                homeRotations.add(rotation);
                imageIdList.add(imagUrl);
                Captions.add(homeIndexData.text1);
                imagePagerAdapter = new ImagePagerAdapter();
                topViewHolder.autoSlidingPagerView.setAdapter(imagePagerAdapter);
                topViewHolder.autoSlidingPagerView.setOnPageChangeListener(new MyOnPageChangeListener());
                // Starting in the middle of the effectively endless count lets the user swipe both
                // ways; with four images Integer.MAX_VALUE / 2 = 1073741823 shows image 1073741823
                // % 4 = 3.
                topViewHolder.autoSlidingPagerView.setCurrentItem(Integer.MAX_VALUE / 2);

                topViewHolder.autoSlidingPagerView.setInterval(3000);
                topViewHolder.autoSlidingPagerView.setScrollDurationFactor(2.0);
                topViewHolder.autoSlidingPagerView.startAutoScroll();
            }
        } catch (Exception e) {
        }


    }

    /**
     * 响应点击LinkData
     */
    private void spliteLikeData(int position, String typeName, String linkData) {
        // An empty type or link shows a toast and stops. For a type containing mhrs or shzm,
        // linkData is split on every colon and only the second piece is searched: search:flowers
        // searches flowers, and search:a:b searches a. Such a link needs a colon after its first
        // piece, since piece 1 is read.
        if (TextUtils.isEmpty(typeName) || TextUtils.isEmpty(linkData)) {
            Toast.makeText(mContext, "搜索数据为空,请尝试更换其他关键词搜索。", Toast.LENGTH_SHORT).show();
            return;
        }
        if (typeName.contains("mhrs") || typeName.contains("shzm")) {
            String splitString[] = linkData.split(":");
            if (splitString[0].contains("search")) {
                performSearch(position, splitString[1]);
            }
        }
    }

    // 搜索关键词，结果交给 onSearchListener
    private void performSearch(final int postion, final String keyword) {
        // Shows a HUD, then searches with the fixed arguments 1 and 50; both callbacks dismiss the
        // HUD and end the pull-to-refresh animation.
        SVProgressHUD.showInView(mContext, "搜索中，请稍候...", true);
        MWTAssetManager.getInstance().searchAssets(keyword, 1, 50, new MWTCallback1<List<MWTAsset>>() {
            @Override
            public void success(List<MWTAsset> assets) {
                SVProgressHUD.dismiss(mContext);
                // Asset ids are copied in result order into an array of the same length; an empty
                // result gives an empty array and is still reported.
                int size = assets.size();
                String[] assetIds = new String[size];
                for (int i = 0; i < size; i++) {
                    assetIds[i] = assets.get(i).getAssetID();
                }
                if (onSearchListener != null) {
                    int count = NewQJHomeListAdapter.this.getCount();
                    // A requested position at or past getCount falls back to 1: with 8 rows,
                    // position 1 stays 1 and position 9 becomes 1.
                    int resultPosition = count <= postion ? 1 : postion;
                    onSearchListener.onSearchResult(new SearchOnBack(resultPosition, keyword, assetIds));
                }
                stopRefreshAnimation();
            }

            @Override
            public void failure(MWTError error) {
                SVProgressHUD.dismiss(mContext);
                if (mContext != null) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "搜索失败，请检查网络", 2.0f);
                }
                stopRefreshAnimation();
            }
        });
    }

    /**
     * The list given to this adapter's constructor is the one completed. The 1000 ms delay keeps
     * the refresh indicator up briefly even when the search
     * returns at once.
     */
    public void stopRefreshAnimation() {
        if (homeListView != null) {
            homeListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeListView.onRefreshComplete();
                }
            }, 1000);
        }
    }


    // Item不同的点击事件
    public class ImagePagerAdapter extends PagerAdapter {

        /**
         * Images are loaded and clicks wired in the constructor, so imageIdList, imageViews and
         * mCarouselFigures must already hold the entries; homecarouselFigure fills them before
         * creating this adapter.
         */
        public ImagePagerAdapter() {
            super();
            setImage();
        }

        public void setImage() {
            // For each index of imageIdList, imageViews.get(i) and mCarouselFigures.get(i) must
            // exist.
            for (int index = 0; index < imageIdList.size(); index++) {
                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(imageIdList.get(index), imageViews.get(index), getScreenWidth(), getScreenWidth() / 2, 1);

                // Order matters: the exact matches for activitylist and articlelist come before
                // the contains test for activity, which both would also pass. A null linkData
                // throws here, and homecarouselFigure catches it.
                if (mCarouselFigures.get(index).linkData.equals("activitylist")) {

                    imageViews.get(index).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick())
                                return;
                            Intent intent = new Intent();
                            intent.setClass(mContext, NewActicityActivity.class);
                            mContext.startActivity(intent);
                        }
                    });

                } else if (mCarouselFigures.get(index).linkData.equals("articlelist")) {
                    imageViews.get(index).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick())
                                return;
                            Intent intent = new Intent();
                            intent.setClass(mContext, NewFoundActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                } else if (mCarouselFigures.get(index).linkData.contains("activity")) {

                    // The index is captured so the click reads mCarouselFigures at that index when
                    // clicked, not when the image was set up.
                    final int position = index;
                    imageViews.get(index).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick())
                                return;
                            Intent intent = new Intent();
                            intent.setClass(mContext, Activity_Info.class);
                            // The activity id is the linkData text after its first colon.
                            intent.putExtra(Activity_Info.ACTIVITY_ID, SplitLinkData(mCarouselFigures.get(position).linkData));
                            mContext.startActivity(intent);
                        }
                    });

                } else if (mCarouselFigures.get(index).linkData.contains("adv")) {
                    final int position = index;

                    imageViews.get(index).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick())
                                return;

                            HomeIndexData homeIndexData = mCarouselFigures.get(position);
                            String SlinkData = SplitLinkData(homeIndexData.linkData);
                            final MWTHomeRotation rotation = new MWTHomeRotation();
                            String picUrl = homeIndexData.imageUrl;
                            rotation.HCoverUrl = picUrl;
                            rotation.Url = SlinkData;
                            rotation.Caption = homeIndexData.text1;
                            rotation.Subtitle = homeIndexData.text2;

                            Intent intent = new Intent();
                            intent.setClass(mContext, MWTContentActivity.class);
                            intent.putExtra("content", rotation.Caption);
                            intent.putExtra("shareUrl", rotation.Url);
                            intent.putExtra("contentUrl", rotation.Url);
                            intent.putExtra("imageUrl", rotation.HCoverUrl);
                            intent.putExtra("caption", rotation.Caption);
                            mContext.startActivity(intent);
                        }
                    });

                } else {
                    final int position = index;
                    // 设置里播活动
                    imageViews.get(index).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (isFastDoubleClick())
                                return;

                            // This fallback reads the rotation record, whose Url is the raw
                            // linkData, while the adv branch passes linkData with its prefix
                            // removed by SplitLinkData.
                            final MWTHomeRotation mwtHomeRotation = homeRotations.get(position);

                            Intent intent = new Intent(mContext, MWTContentActivity.class);
                            intent.putExtra("content", mwtHomeRotation.Caption);
                            intent.putExtra("shareUrl", mwtHomeRotation.Url);
                            intent.putExtra("contentUrl", mwtHomeRotation.Url);
                            intent.putExtra("imageUrl", mwtHomeRotation.HCoverUrl);
                            intent.putExtra("caption", mwtHomeRotation.Caption);

                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 复用滑动的数量
            position = position % imageViews.size();
            // With few images the same ImageView can be asked for by two pages, so one still
            // attached to another parent is detached first before it is added here.
            if (imageViews.get(position).getParent() == null) {
                container.addView(imageViews.get(position), 0);
            } else {
                ((ViewGroup) imageViews.get(position).getParent()).removeView(imageViews.get(position));

                container.addView(imageViews.get(position));
            }
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view at the wrapped index, matching the modulo used in instantiateItem.
            container.removeView(imageViews.get(position % imageViews.size()));
        }

        /**
         * An effectively endless page count; real images are found through the modulo in
         * instantiateItem and destroyItem.
         */
        @Override
        public int getCount() {
            // 图片是轮播图模式，返回无限大
            return Integer.MAX_VALUE;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Only the carousel view is held; getView stores this holder both in the view tag and in the
     * topViewHolder field.
     */
    private class TopViewHolder {
        MWTAutoSlidingPagerView autoSlidingPagerView;

    }

    /**
     * Views of one found-user row, bound in getView from the entry's userShow and imageUser.
     */
    class Holde {
        TextView found_username, found_fans;

        HorizontalListView found_horizontalListView;
        ImageView found_iv_avatar, found_iv_like;

    }

    class NOPictureHolder {

        ImageView imageNO;

    }

    class PosterPictureHolder {
        TextView pos_picture_caption;
        ImageView imageViewposter;
    }


    class FivePictureHolder {

        TextView five_picture_caption, More_textview;
        HorizontalListView horizontalListView;
        LinearLayout ll_home;


    }

    class OnePictureHolder {

        TextView five_picture_caption, More_textview;
        HorizontalListView horizontalListView;
        LinearLayout ll_home;

    }


    class TwoPictureHolder {

        TextView five_picture_caption, More_textview;
        HorizontalListView horizontalListView;
        LinearLayout ll_home;


    }

    /**
     * imageViews holds the page dots and is replaced with a new array on every bind.
     */
    class FourPictureHolder {
        TextView four_picture_caption, More_fourview;
        RelativeLayout relativeLayout;
        WrapContentHeightViewPager heightViewPager;
        LinearLayout linearLayout, ll_homefour;

        ImageView[] imageViews;
    }

    class HoldeImage {
        ImageView imageView;
        TextView actvityFlag;

    }

    private class searchOnclick implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // The keyboard is hidden first, then empty input is
            // rejected with a toast. It always returns false, so the editor's default handling
            // still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im.isActive()) {
                    im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                if (v.length() == 0) {
                    Toast.makeText(mContext, "输入的内容不要为空！", Toast.LENGTH_SHORT).show();

                    return false;
                }

                String searchWord = v.getText().toString();

                // Searches typed into the editor always report position 1 to the listener.
                performSearch(1, searchWord);

            }
            return false;
        }

    }

    class tagItemClick implements OnClickListener {

        @Override
        public void onClick(View v) {

            // The clicked view's tag must be a HomeClassify; its feedID is sent under the key
            // feedId.
            HomeClassify holdeTag = (HomeClassify) v.getTag();
            Intent intent = new Intent(mContext, MWTNewPicActivity.class);
            intent.putExtra("feedId", holdeTag.feedID);
            mContext.startActivity(intent);
        }

    }

    // 跳转图片class
    private void toPicActivity(String categoryFeedID) {
        // This opener sends the id under the key feed, while the other openers here use feedId.
        Intent intent = new Intent(mContext, MWTPicActivity.class);
        intent.putExtra("feed", categoryFeedID);

        mContext.startActivity(intent);
    }

    private void startHomeClassifyActivity(HomeClassify homeClassify) {
        // Both classify openers send feedId and categoryName and differ only in the target
        // activity.
        Intent intent = new Intent(mContext, HomeClassifyInfo.class);
        intent.putExtra("feedId", homeClassify.feedID);
        intent.putExtra("categoryName", homeClassify.categoryName);
        mContext.startActivity(intent);
    }

    private void startTourismClassifyActivity(HomeClassify homeClassify) {
        Intent intent = new Intent(mContext, HomeTourismActivity.class);
        intent.putExtra("feedId", homeClassify.feedID);
        intent.putExtra("categoryName", homeClassify.categoryName);
        mContext.startActivity(intent);
    }

    private void toTemp(int type) {
        // type is passed through unchanged as typeNum.
        Intent intent = new Intent(mContext, HomeReadSelectPager.class);
        intent.putExtra("typeNum", type);
        mContext.startActivity(intent);
    }

    // 美拍跳转
    private void startPopule(String feedID) {
        Intent intent = new Intent(mContext, MWTNewPicActivity.class);
        intent.putExtra("feedId", feedID);

        mContext.startActivity(intent);
    }


    // 初始化本页面的数据源
    public void setmCarouselFigures(
            ArrayList<RcUserDataList> mMFoundListData, ArrayList<HomeIndexData> mCarouselFigures,
            List<ImageView> imageLists, ArrayList<HomeIndexResult> data, List<Integer> orders, List<Integer> styles, int listsize) {

        // Stores the given lists themselves, replacing the current ones, and does not redraw; the
        // new rows appear on the next notifyDataSetChanged or layout pass. listsize must agree
        // with the lists: content row p reads styles.get(p - 2) and data.get(p - 1), so listsize 5
        // needs 4 style entries and 5 data entries.
        this.imageViews = imageLists;
        this.mCarouselFigures = mCarouselFigures;
        this.data = data;
        this.orders = orders;
        this.styles = styles;
        this.listsize = listsize;
        this.mFoundListData = mMFoundListData;

    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public void setmContext(Context mContext) {
        // Swaps the context used for inflating and starting activities; the measured sizes,
        // mAcache and the foot adapters keep the one given to the constructor.
        this.mContext = mContext;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to nearest: 7 dp at density 1.5 is 10.5, plus 0.5
        // gives 11.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setFootList(List<HomeStaggeredData> homeFootList, int flage) {

        // Only flage 0 is acted on: the list is stored and passed to footViewAdapter with true;
        // any other value leaves both as they were.
        if (flage == 0) {
            this.footList = homeFootList;
            footViewAdapter.notifyFoot(homeFootList, true);
        }

    }


    // 美图跳转需要转换
    private String SplitLinkData(String linkData) {
        // Keeps the text after the first colon: adv:123 gives 123 and a:b:c gives b:c; with no
        // colon indexOf returns -1, so the whole string is kept. A null argument throws.
        String splitString = linkData.substring(linkData.indexOf(":") + 1, linkData.length());

        return splitString;
    }

    private void activityMore(HomeIndexResult homeIndexResult) {

        // The section's sourceData is used directly as the activity id, with no colon splitting.
        Intent intent = new Intent();
        intent.setClass(mContext, Activity_Info.class);
        intent.putExtra(Activity_Info.ACTIVITY_ID, homeIndexResult.sourceData);
        mContext.startActivity(intent);

    }

    private List<HomeStaggeredData> footList = new ArrayList<HomeStaggeredData>();
    private NewQJHomeFragment newQJHomeFragment;

    public void setmFoundListData(boolean isReFresh, ArrayList<RcUserDataList> mFoundListDatas) {
        // On refresh the list is cleared and refilled in place, and a null argument leaves it as
        // is; when appending, a null argument throws. Either way notifyDataSetChanged runs, so the
        // row count follows the new size.
        if (isReFresh) {
            if (mFoundListDatas != null) {
                mFoundListData.clear();
                mFoundListData.addAll(mFoundListDatas);
            }
        } else {
            mFoundListData.addAll(mFoundListDatas);
        }

        // 刷新数据
        notifyDataSetChanged();
    }

    /**
     * 是否快速点击
     */
    public static boolean isFastDoubleClick() {
        // A click within 1000 ms of the last accepted one counts as fast, and lastClickTime only
        // moves on accepted clicks: accepted at 5000, a click at 5600 is rejected and one at 6100
        // is accepted, both measured from 5000. A zero or negative gap counts as accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Remaps the two edge positions: with four figures, position 0 jumps to 3 and position
            // 4 to 1, without animation, and any other position stays. With one figure, position 0
            // maps to 0 and nothing jumps.
            int newPos = 0;
            if (pos == 0) {
                newPos = mCarouselFigures.size() - 1;
            } else if (pos == mCarouselFigures.size()) {
                newPos = 1;
            } else {
                newPos = pos;
            }
            if (pos != newPos) {
                topViewHolder.autoSlidingPagerView.setCurrentItem(newPos, false);
            }
        }

    }
}
