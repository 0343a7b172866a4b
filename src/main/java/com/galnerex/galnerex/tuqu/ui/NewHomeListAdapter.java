/*
 * Backs the home list with three kinds of row: row 0 is a search box, row 1 is an auto-sliding
 * carousel, and each later row shows two category covers side by side. Category data comes from
 * getHomeClassify, which reads a network result (or, when offline, the copy saved in ACache) and
 * then calls notifyDataSetChanged. Carousel entries are loaded each time row 1 is bound and parsed
 * into homeRotations and imageIdList, whose matching positions let a tapped slide find its type
 * and value. Taps on slides, category cells and the search key lead to searchAssets or to other
 * activities. Category loads and searches dismiss the progress HUD and end the pull-to-refresh
 * animation when they finish.
 */
package com.galnerex.galnerex.tuqu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.galnerex.galnerex.tuqu.R;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.HomeClassify;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.model.MWTHomeRotation;
import com.galnerex.weitu.app.protocol.HomeClassifyResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.NetUtil;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.ui.found.MWTAutoSlidingPagerView;
import com.galnerex.weitu.app.ui.home.HomeReadSelectPager;
import com.galnerex.weitu.app.ui.found.RotationLoader;
import com.galnerex.weitu.app.ui.home.HomeClassifyInfo;
import com.galnerex.weitu.app.ui.index.MWTNewPicActivity;
import com.galnerex.weitu.app.ui.index.MWTPicActivity;
import com.galnerex.weitu.app.ui.search.MWTSearchActivity;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;
import org.lcsky.SVProgressHUD;

public class NewHomeListAdapter extends BaseAdapter {
    public static final String TAG = NewMQHomeFragment.class.getSimpleName();

    public static final String CACHEIMAGEARTICLE = "cacheimagearticle";
    /**
     * Values of MWTHomeRotation.Type matched by the carousel click handler: article opens the
     * hot-topic page, category opens an album, and search runs a keyword search.
     */
    public static final String TYPEARTICLE = "article";
    public static final String TYPECATEGORY = "category";
    //搜索
    public static final String TYPESEARCH = "search";

    /**
     * View type ids returned by getItemViewType; they must stay below getViewTypeCount's 3,
     * because ListView uses them as indexes into its per-type recycling pools.
     */
    public static final int PIC_ITEM = 0;
    public static final int PIC_WORD_ITEM = 1;
    public static final int PIC_SEARCG = 2;

    /**
     * Category list from the last successful parse; it is null until then, and in that case
     * getCount shows only the two header rows.
     */
    private ArrayList<HomeClassify> homeClassifies;

    private Context mContext;
    private CommonSearchView searchHeaderView;

    private PullToRefreshListView listView;
    private PullToRefreshListView homeListView;

    private ACache mAcache;

    /**
     * Holder of the carousel row, set whenever row 1 is bound; homecarouselFigure writes into it,
     * so row 1 must have been bound before a carousel result is parsed.
     */
    private TopViewHolder topViewHolder = null;

    /**
     * Image URLs and rotation records in the same order, so entry i of the pager's list matches
     * homeRotations.get(i) in the click handler; each ImagePagerAdapter is handed this same list
     * object.
     */
    private ArrayList<String> imageIdList = new ArrayList<String>();
    private ArrayList<MWTHomeRotation> homeRotations = new ArrayList<>();

    /**
     * Size of one category cover: half the screen width, with the height scaled by 357/316.
     */
    int mWidth;
    int mImageHeight;

    private RelativeLayout searchShow;
    private EditText mSearcheditText;
    /**
     * Size of a carousel slide: full screen width, with the height scaled by 343/640.
     */
    int mWidthFigure;
    int mHidthFigure;

    public NewHomeListAdapter(Context context, PullToRefreshListView homeListView) {
        mContext = context;
        mAcache = ACache.get(mContext);

        // Sizes are measured before getHomeClassify, so they are ready when rows are drawn after
        // notifyDataSetChanged.
        mesureWidthHight();
        mesureWidthHightFigure();
        getHomeClassify();
        // homeListView is assigned only after getHomeClassify, so an offline load started by the
        // constructor finds it null and stopRefreshAnimation skips it.
        this.homeListView = homeListView;
    }

    private void mesureWidthHight() {
        int[] screenSize = SystemUtils.getDisplayWidth(mContext);
        mWidth = screenSize[0] / 2;

        // Example: a 1080 px wide screen gives mWidth 540 and mImageHeight (int)(357 × 540 / 316)
        // = (int)610.06 = 610.
        mImageHeight = (int) (357 * ((float) mWidth / 316));
    }

    private void mesureWidthHightFigure() {
        int[] screenSize = SystemUtils.getDisplayWidth(mContext);
        mWidthFigure = screenSize[0];
        // Example: a 1080 px wide screen gives mHidthFigure (int)(343 × 1080 / 640) = (int)578.8 =
        // 578.
        mHidthFigure = (int) (343 * ((float) mWidthFigure / 640));
    }

    @Override
    public int getCount() {
        // With no data there are only the search row and the carousel row.
        if (homeClassifies == null) {
            return 2;
        }

        // Two header rows plus one row per pair of categories, rounded up; e.g. 5 categories give
        // 2 + ceil(2.5) = 5 rows, and the last of them has only a left cover.
        return 2 + (int) Math.ceil(homeClassifies.size() / 2.0);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 2;
    }

    /**
     * Position 0 is the search box, position 1 the carousel, and every later position a pair of
     * category covers.
     */
    public int getItemViewType(int position) {
        if (position == 1) {
            return PIC_ITEM;
        }
        if (position == 0) {
            return PIC_SEARCG;
        }
        return PIC_WORD_ITEM;
    }

    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == PIC_ITEM) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.view_fhome_top, null);
                topViewHolder = new TopViewHolder();

                topViewHolder.autoSlidingPagerView = (MWTAutoSlidingPagerView) convertView.findViewById(R.id.autoSlideImagehome);
                convertView.setTag(topViewHolder);
            } else {
                topViewHolder = (TopViewHolder) convertView.getTag();
            }
            new RotationLoader();
            // Offline, the carousel is rebuilt from the last JSON saved under homecarouselFigure.
            if (!NetUtil.isNetworkAvailable(mContext)) {
                String homecarouseFigure_json = mAcache.getAsString("homecarouselFigure");
                homecarouselFigure(homecarouseFigure_json);
            } else {
                // Online, a new request goes out every time this row is bound, and each success
                // replaces the cached JSON and rebuilds the slides.
                HomeManager.getInstall(mContext).getHomeRotation(new OnAsyncHttpResultListener() {

                    private ArrayList<String> imageIdList = new ArrayList<String>();

                    @Override
                    public void onSuccess(String json) {
                        //首页轮播图
                        mAcache.remove("homecarouselFigure");
                        // The saved copy is what the offline branch above reads later.
                        mAcache.put("homecarouselFigure", json);
                        homecarouselFigure(json);
                    }

                    @Override
                    public void onFailure(int status, String message) {

                    }

                    @Override
                    public void onCache(int state, String json) {

                    }
                });
            }
        } else if (getItemViewType(position) == PIC_SEARCG) {
            // The search header is built only when no recycled view is passed in; a recycled
            // header is returned as it is, keeping its listeners and text.
            if (convertView == null) {
                searchHeaderView = new CommonSearchView(mContext);
                convertView = (View) searchHeaderView;

                mSearcheditText = searchHeaderView.getEtSearch();
                mSearcheditText.setOnEditorActionListener(new searchOnclick());
                // The row position stored here is read back by the focus and touch listeners into
                // the shared index field.
                mSearcheditText.setTag(position);
                mSearcheditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Any focus change, gained or lost, records this row in index and asks the
                        // header view to show its input.
                        index = (Integer) v.getTag();
                        searchHeaderView.showInput();
                    }
                });
                mSearcheditText.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // The row is recorded on finger-up, and false is returned so the
                                // EditText still handles the touch itself (focus, caret).
                                index = (Integer) v.getTag();
                                break;

                            default:
                                break;
                        }
                        return false;
                    }
                });
                // After focus is cleared, the keyboard is shown only if index points at this row
                // and CommonSearchView.flag is set; because index starts at 0, the first build of
                // row 0 shows it whenever the flag is true.
                mSearcheditText.clearFocus();
                if (index != -1 && index == position && CommonSearchView.flag) {
                    SystemUtils.showKey(mSearcheditText);
                }
            }
        } else if (getItemViewType(position) == PIC_WORD_ITEM) {
            ClasifyHolder clasifyHolder = null;
            if (convertView == null) {
                clasifyHolder = new ClasifyHolder();
                convertView = View.inflate(mContext, R.layout.item_home_imageview, null);

                clasifyHolder.bannerLeft = (ImageView) convertView.findViewById(R.id.banner_left);
                clasifyHolder.bannerRight = (ImageView) convertView.findViewById(R.id.banner_right);

                clasifyHolder.titleLeft = (TextView) convertView.findViewById(R.id.title_left);
                clasifyHolder.titleRight = (TextView) convertView.findViewById(R.id.title_right);

                // 整个item条目的父布局
                clasifyHolder.imageRight = (RelativeLayout) convertView.findViewById(R.id.item_home_image_right);
                clasifyHolder.imageLeft = (RelativeLayout) convertView.findViewById(R.id.item_home_image_left);

                // One LayoutParams object of mWidth × mImageHeight is shared by both covers, so
                // they always have the same size.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mImageHeight);
                clasifyHolder.bannerRight.setLayoutParams(params);
                clasifyHolder.bannerLeft.setLayoutParams(params);

                clasifyHolder.bannerLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
                clasifyHolder.bannerRight.setScaleType(ImageView.ScaleType.CENTER_CROP);

                convertView.setTag(clasifyHolder);
            } else {
                clasifyHolder = (ClasifyHolder) convertView.getTag();
            }

            // Row 2 shows categories 0 and 1, row 3 shows 2 and 3, and so on; e.g. row 4 gives
            // index 4 for the left cover and 5 for the right.
            int index = (position - 2) * 2;
            // homeClassifies is non-null here, because getCount yields these rows only once data
            // has been parsed.
            if (index < homeClassifies.size()) {

                HomeClassify homeClassify = homeClassifies.get(index);
                ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(homeClassify.coverImageInfo.url, clasifyHolder.bannerLeft, -1, -1, 1);

                // The tag carries the HomeClassify that onItmeClick reads when the cell is tapped.
                clasifyHolder.imageLeft.setTag(homeClassify);
                clasifyHolder.imageLeft.setOnClickListener(new onItmeClick());

            } else {
                clasifyHolder.bannerLeft.setBackgroundColor(Color.parseColor("#000000"));
            }

            index++;
            if (index < homeClassifies.size()) {
                HomeClassify homeClassify = homeClassifies.get(index);

                ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(homeClassify.coverImageInfo.url, clasifyHolder.bannerRight, -1, -1, 1);
                clasifyHolder.imageRight.setTag(homeClassify);
                clasifyHolder.imageRight.setOnClickListener(new onItmeClick());
            } else {
                // A missing right-hand category clears the image, the tag and the listener, so a
                // recycled row keeps neither an earlier cover nor its click target; the cell is
                // then painted black.
                clasifyHolder.bannerRight.setImageDrawable(null);
                clasifyHolder.imageRight.setTag(null);
                clasifyHolder.imageRight.setOnClickListener(null);
                clasifyHolder.bannerRight.setBackgroundColor(Color.parseColor("#000000"));
            }
        }

        return convertView;
    }

    /**
     * Parses a JSON array of objects that have ImgUrl, Type and Value into homeRotations and
     * imageIdList, then points the carousel pager at the URL list. A malformed string ends the
     * parse in the catch, keeping whatever entries were added before the failing element.
     */
    private void homecarouselFigure(String json_string) {
        try {
            JSONArray array;
            array = new JSONArray(json_string);
            /**
             * 轮播图
             */
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String ImgUrl = jsonObject.getString("ImgUrl");

                MWTHomeRotation homeRotation = new MWTHomeRotation();
                homeRotation.ImgUrl = ImgUrl;
                homeRotation.Type = jsonObject.getString("Type");
                homeRotation.Value = jsonObject.getString("Value");
                // The lists are cleared on the first element, so a new array replaces the old one;
                // an empty array never enters the loop and leaves the previous slides in place.
                if (i == 0) {
                    homeRotations.clear();
                    imageIdList.clear();
                }
                homeRotations.add(homeRotation);
                imageIdList.add(ImgUrl);
                // The pager gets a new adapter, listener, a 4000 ms interval and an autoscroll
                // start on each pass of the loop, so the last pass leaves it showing the full
                // list.
                topViewHolder.autoSlidingPagerView.setAdapter(new ImagePagerAdapter(mContext, imageIdList));
                topViewHolder.autoSlidingPagerView.setOnPageChangeListener(new MyOnPageChangeListener());
                topViewHolder.autoSlidingPagerView.setInterval(4000L);
                topViewHolder.autoSlidingPagerView.setScrollDurationFactor(2);
                topViewHolder.autoSlidingPagerView.startAutoScroll();

            }


        } catch (Exception e1) {
        }
    }

    /**
     * Pages through the given URL list, with the page count read from the list itself each time,
     * so it follows later changes to that same list.
     */
    public class ImagePagerAdapter extends RecyclingPagerAdapter {

        private List<String> imageIdList;
        private Context context;
        private int size;

        public ImagePagerAdapter(Context context, List<String> imageIdList) {
            this.context = context;
            this.imageIdList = imageIdList;
            size = imageIdList.size();
        }

        @Override
        public int getCount() {
            return imageIdList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            ImageViewHolder holder;
            if (convertView == null) {
                holder = new ImageViewHolder();
                convertView = new ImageView(context);
                holder.imageView = (ImageView) convertView;
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The slide is kept from growing wider than the screen.
                holder.imageView.setMaxWidth(mWidthFigure);
                convertView.setTag(holder);


                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                // setloadImage below keeps the URL in the view's tag, so the holder is made again
                holder = new ImageViewHolder();
                holder.imageView = (ImageView) convertView;
            }
            // Size is reset on each bind; the 640 × 343 load size has the same proportion used for
            // mHidthFigure.
            LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(mWidthFigure, mHidthFigure);
            holder.imageView.setLayoutParams(layout_params);
            ImageLoaderManager.getImageLoaderManager(context).setloadImage(imageIdList.get(position),
                    holder.imageView, 640, 343, 1);
            // The listener is replaced on each bind so that it captures this bind's position; Type
            // values other than the three constants do nothing.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Relies on homeRotations having the same order as imageIdList, which
                    // homecarouselFigure keeps by adding to both together.
                    final MWTHomeRotation homeRotation = homeRotations.get(position);

                    if (TYPESEARCH.equals(homeRotation.Type)) {
                        performSearch(homeRotation.Value);
                    } else if (TYPEARTICLE.equals(homeRotation.Type)) {
                        // The slide's pager position is passed on as typeNum.
                        toTemp(position);
                    } else if (TYPECATEGORY.equals(homeRotation.Type)) {
                        startPopule(homeRotation.Value);
                    }
                }
            });
            return convertView;
        }


        private class ImageViewHolder {
            ImageView imageView;
        }
    }

    private class TopViewHolder {
        MWTAutoSlidingPagerView autoSlidingPagerView;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    private void toPicActivity(String pictureID) {
        Intent intent = new Intent(mContext, MWTPicActivity.class);
        // Opens MWTPicActivity with the id under the "feed" extra.
        intent.putExtra("feed", pictureID);
        mContext.startActivity(intent);
    }

    private void startHomeClassifyActivity(HomeClassify homeClassify) {
        // Both classify screens receive the category's feedID and categoryName under the same
        // extra keys.
        Intent intent = new Intent(mContext, HomeClassifyInfo.class);
        intent.putExtra("feedId", homeClassify.feedID);
        intent.putExtra("categoryName", homeClassify.categoryName);
        mContext.startActivity(intent);
    }

    private void startTourismClassifyActivity(HomeClassify homeClassify) {
        Intent intent = new Intent(mContext, TourismClassifyActivity.class);
        intent.putExtra("feedId", homeClassify.feedID);
        intent.putExtra("categoryName", homeClassify.categoryName);
        mContext.startActivity(intent);
    }

    /**
     * 到达热点页面
     */
    private void toTemp(int position) {
        Intent intent = new Intent(mContext, HomeReadSelectPager.class);
        intent.putExtra("typeNum", position);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到专辑
     */
    private void startPopule(String populeID) {
        Intent intent = new Intent(mContext, MWTNewPicActivity.class);
        intent.putExtra("feedId", populeID);
        mContext.startActivity(intent);
    }

    /**
     * Loads the category list. It is called by the constructor and by both pull directions in the
     * fragment, so every refresh replaces the whole list.
     */
    public void getHomeClassify() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            String feeds_string = mAcache.getAsString("homeChassify");
            // A missing or empty cache leaves homeClassifies unchanged, but the HUD and refresh
            // animation are still ended below.
            if (!TextUtils.isEmpty(feeds_string)) {
                HomeClassifyResult homeClassifyResult = new Gson().fromJson(feeds_string, HomeClassifyResult.class);
                homeClassifies = homeClassifyResult.categories;
                notifyDataSetChanged();
            }

            SVProgressHUD.dismiss(mContext);
            stopRefreshAnimation();
        } else {
            HomeManager.getInstall(mContext).getHomeClassify(new OnAsyncHttpResultListener() {

                @Override
                public void onSuccess(String json) {
                    stopRefreshAnimation();
                    mAcache.remove("homeChassify");
                    mAcache.put("homeChassify", json);
                    // The parsed categories replace the list, and notifyDataSetChanged makes
                    // getCount and getView rebuild the category rows from it.
                    HomeClassifyResult homeClassifyResult = new Gson().fromJson(json, HomeClassifyResult.class);
                    homeClassifies = homeClassifyResult.categories;
                    notifyDataSetChanged();

                    SVProgressHUD.dismiss(mContext);

                }

                @Override
                public void onFailure(int status, String message) {
                    // On failure the list keeps its previous data; only the HUD and refresh
                    // animation are ended.
                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);
                }

                @Override
                public void onCache(int state, String json) {


                }
            });
        }
    }

    private class searchOnclick implements TextView.OnEditorActionListener {

        /**
         * Acts only on the IME search action, for which it hides the keyboard and then searches
         * for the typed text or warns that it is empty.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Other editor actions are ignored.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the text is checked, so it closes even when the
                // input is empty.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                if (v.length() == 0) {
                    Toast.makeText(mContext, "输入的内容不要为空！", Toast.LENGTH_SHORT).show();
                } else {
                    String keyword = v.getText().toString();
                    performSearch(keyword);
                }
            }
            // Returns false, so the action is not reported as consumed.
            return false;
        }

    }

    private void performSearch(final String keyWord) {
        // The blocking HUD stays up until either success or failure dismisses it.
        SVProgressHUD.showInView(mContext, "搜索中，请稍候...", true);
        MWTAssetManager.getInstance().searchAssets(keyWord, 0, 20, new MWTCallback1<List<MWTAsset>>() {

            @Override
            public void success(List<MWTAsset> assets) {

                SVProgressHUD.dismiss(mContext);
                // Asset ids are collected in result order and passed to MWTSearchActivity together
                // with the keyword.
                int length = assets.size();
                String[] assetIds = new String[length];
                for (int i = 0; i < length; i++) {
                    assetIds[i] = assets.get(i).getAssetID();
                }
                Intent intent = new Intent(mContext, MWTSearchActivity.class);
                intent.putExtra("ARG_KEYWORD", keyWord);
                intent.putExtra("ARG_ASSETIDS", assetIds);
                mContext.startActivity(intent);

                stopRefreshAnimation();

            }

            @Override
            public void failure(MWTError error) {
                SVProgressHUD.dismiss(mContext);
                // The failure message is shown only when a context is present.
                if (mContext != null) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "搜索失败，请检查网络", 2.0f);
                }
                stopRefreshAnimation();
            }
        });
    }

    /**
     * TOP---频道条目
     */
    class ClasifyHolder {
        /**
         * Views of one two-cover row, stored in the row's tag so a recycled row skips the
         * findViewById calls.
         */
        ImageView bannerLeft;
        ImageView bannerRight;
        TextView titleLeft;
        TextView titleRight;

        /*点击事件*/
        RelativeLayout imageLeft;
        RelativeLayout imageRight;
    }

    class onItmeClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is the HomeClassify set in getView; two category names open
            // TourismClassifyActivity, four names open HomeClassifyInfo, and any other name opens
            // MWTNewPicActivity with its feedID.
            HomeClassify tag1 = (HomeClassify) v.getTag();
            String tag = tag1.feedID;
            if (tag1.categoryName.equals("国内旅游")) {
                startTourismClassifyActivity(tag1);
            } else if (tag1.categoryName.equals("国外旅游")) {
                startTourismClassifyActivity(tag1);
            } else if (tag1.categoryName.equals("家居") || tag1.categoryName.equals("汽车") || tag1.categoryName.equals("美食") || tag1.categoryName.equals("时尚")) {
                startHomeClassifyActivity(tag1);
            } else {
                Intent intent = new Intent(mContext, MWTNewPicActivity.class);
                intent.putExtra("feedId", tag1.feedID);
                mContext.startActivity(intent);
            }
        }

    }

    public CommonSearchView getSearchHeaderView() {
        // Stays null until row 0 has been built by getView.
        return searchHeaderView;
    }

    private void stopRefreshAnimation() {
        // Null when called during the constructor, before homeListView is assigned.
        if (homeListView != null) {
            homeListView.onRefreshComplete();
        }
    }

    /**
     * Row index shared by the search row's focus and touch listeners; it starts at 0, the search
     * row's position.
     */
    int index = 0;
    private boolean flag = false;
}
