/*
 * Computes pixel positions for every block of a scrolling home feed, then builds and fills the
 * views for those blocks. The constructor measures in a fixed order: poster size, carousel size,
 * carousel ImageViews, then all layouts, so measure() can read sizes already stored in fields.
 * listLayout then holds one DerangeViewLayout per block: the carousel, each further home section,
 * each staggered item and each circle post, with the last two packed into two columns. Callers
 * fetch layouts by position, inflate views with getHomeView, getPhotographerView or getLubView,
 * and fill them with the updateData overloads and updateHomeLbtData, which wire clicks to search,
 * activity and content screens. ImagePagerAdapter and MyOnPageChangeListener drive the endlessly
 * paging carousel from the shared imageViews and carousel data.
 */
package com.galnerex.weitu.app.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.ImageInfoModel;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.model.MWTHomeRotation;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.HomeStaggeredData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.asset.ActivityViewPageImageInfo;
import com.galnerex.weitu.app.ui.found.MWTAutoSlidingPagerView;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.ui.home.HomeFourViewPagerAdapter;
import com.galnerex.weitu.app.ui.home.NewHomeFivePictureAdapter;
import com.galnerex.weitu.app.ui.home.NewHomeOnePictureAdapter;
import com.galnerex.weitu.app.ui.home.NewHomeTwoPictureAdapter;
import com.galnerex.weitu.app.ui.home.WrapContentHeightViewPager;
import com.galnerex.weitu.app.ui.search.OnSearchListener;
import com.galnerex.weitu.app.ui.search.SearchOnBack;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.widget.HorizontalListView;
import com.galnerex.weitu.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class DerangedAdapter {
    /**
     * Circle posts placed after the staggered items. measure() reads element 0 of each entry's
     * circleCommentContentDatas without checking, so every entry needs a non-empty list there;
     * updateData reads it too when the list is non-null.
     */
    private ArrayList<CircleListData>circleListDatas;
    private ArrayList<HomeStaggeredData> staggeredataList;
    /**
     * One layout per block in feed order: index 0 is the carousel, indexes 1 to
     * homedatalist.size()-1 are the other home sections, then come the staggered items, then the
     * circle posts.
     */
    private List<DerangeViewLayout> listLayout = new ArrayList<>();
    /**
     * Bounds of the title band above the two-column area. It stays null when homedatalist is null,
     * because measure() returns before creating it.
     */
    private DerangeViewLayout derTitleLayaout;
    private DerangeViewLayout derBackgroudLayaout;
    /**
     * Spacing constants in dp, turned into pixels with SystemUtils.dip2px: the section title band,
     * the gap between home sections, the footer band and the staggered-column margin.
     */
    private int cellTitleHeight = 38;
    private int homedataHeight = 6;
    private int cellFooterHeight = 8;
    private int staggereHeight = 4;
    /**
     * Written twice by measure(): first with the title height, then with the bottom of the taller
     * column, which is the value getHeight() returns.
     */
    private int height = 0;
    private ArrayList<HomeIndexResult>homedatalist;
    /**
     * Holds the Integers 0 to 4. getHomeView and updateData compare a section's style against
     * these entries by value, after unboxing.
     */
    private List<Integer> styles = new ArrayList<>();
    private int staggerTitleIndex = 0;
    private Context mContext ;
    /**
     * Carousel size in pixels, set by mesureWidthHightFigure: the full width, and a height kept at
     * 340/640 of it.
     */
    private int mWidthFigure;
    private int mHidthFigure;
    /**
     * Circle-post spacing in dp. cellPhoto is the side margin and also sets the shared column
     * width in staggereItemWidth; photoHeight is the vertical gap below each post.
     */
    private int cellPhoto = 8;
    private int  photoHeight = 12;
    /**
     * Filled step by step in updateHomeLbtData, so index i of mImageIdList, mCaptions and
     * homeRotations all describe carousel entry i.
     */
    private ArrayList<String> mImageIdList = new ArrayList<>();
    private List<String> mCaptions = new ArrayList<>();
    private ArrayList<MWTHomeRotation> homeRotations = new ArrayList<>();
    /**
     * Data of the first home section, taken only when that section's name passes the check in
     * getlbtDot. Otherwise it stays null and the carousel gets no images.
     */
    private ArrayList<HomeIndexData> mCarouselFigures;
    private MWTAutoSlidingPagerView autoSlidingPagerView;
    private ImagePagerAdapter imagePagerAdapter;
    private OnSearchListener onSearchListener;
    /**
     * One ImageView per carousel entry. getlbtDot creates them in the same order as
     * mCarouselFigures, and every carousel page reuses them.
     */
    private List<ImageView> imageViews;
    /**
     * Poster section size, matching the height measure() reserves for style 0.
     */
    private  int  mposterWidth;
    private  int  mposterHight;
    public DerangedAdapter(Context context, ArrayList<HomeIndexResult>homedata, ArrayList<HomeStaggeredData>staggeredata,
                           ArrayList<CircleListData>circleListData){
        mContext = context;
        this.homedatalist = homedata;
        this.staggeredataList = staggeredata;
        this.circleListDatas = circleListData;
        // Fills styles with 0 to 4, so the style checks in getHomeView and updateData line up with
        // the cases measure() switches on.
        for(int i =0 ;i<5;i++){
            styles.add(i);
        }
        // Order matters: mesureWidthHightFigure must run before measure(), which places the first
        // home section below mHidthFigure, and getlbtDot needs the mContext assigned above.
        posterWidthHight();
        mesureWidthHightFigure();
        getlbtDot(homedata);
        measure();
    }

    /**
     * Picks the carousel data and builds its ImageViews. A null or empty list makes get(0) throw;
     * the exception is caught and the method ends. The test is "lbt".contains(name), so the first
     * entry's name must be a substring of "lbt", such as "lbt" itself or "bt". Otherwise
     * mCarouselFigures stays null and imageViews is never created.
     */
    private  void getlbtDot(ArrayList<HomeIndexResult>homedata){
        HomeIndexResult indexResult;
        try {
            indexResult = homedata.get(0);
        }catch(Exception e){
            return;
        }
        if (indexResult == null) return;
        if ("lbt".contains(homedata.get(0).name))
            mCarouselFigures = homedata.get(0).data;

        if (mCarouselFigures == null) return;
        imageViews = new ArrayList<ImageView>();
        int size = mCarouselFigures.size();
        // FIT_XY stretches each picture to the full page. The views get no image here;
        // ImagePagerAdapter.setImage loads them later, by index.
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);
        }
    }
    public int getCount() {
        return listLayout.size();
    }
    /**
     * Returns null for positions outside listLayout instead of throwing, so callers can probe past
     * the end safely.
     */
    public DerangeViewLayout getLayoutAtIndex(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return listLayout.get(position);
    }
    /**
     * Builds listLayout plus the title and background layouts, in pixel coordinates measured from
     * the top of the feed. Home sections stack vertically. The staggered items and circle posts
     * are then packed into two columns, each new item going under whichever column is currently
     * shorter.
     */
    private void measure(){
        int top = 0;
        int left = 0;

        // The carousel layout starts 40dp down with height mHidthFigure, and the next block starts
        // 3dp below its bottom edge.
        int iniheight = SystemUtils.dip2px(mContext, 40);
        int width = SystemUtils.getDisplayWidth(mContext)[0];
        DerangeViewLayout layout2= new DerangeViewLayout(mHidthFigure,width,iniheight,0);
        listLayout.add(layout2);
        int heights = iniheight + SystemUtils.dip2px(mContext,3) + mHidthFigure;


        // With no home data, only the carousel layout exists; derTitleLayaout and
        // derBackgroudLayaout stay null and height stays 0.
        if (homedatalist == null) return;
        // Starts at 1 because entry 0 is the carousel, already added above, so listLayout index i
        // lines up with homedatalist index i.
        for (int i = 1;i<homedatalist.size();i++){
            int height = 0;
            int style = homedatalist.get(i).style;

            // Height per style. On a 1080-wide screen, style 1 is 1080/5*2 = 432 px plus the 38dp
            // title and 8dp footer bands. An unknown style gets a zero-height layout but still
            // takes a slot and a gap.
            switch(style){
                case 0:
                    height = posterHight();
                    break;
                case 1:
                    height = FiveWidthHight()+ SystemUtils.dip2px(mContext,cellTitleHeight + cellFooterHeight);
                    break;
                case 2:
                    height = OneWidthHight()+ SystemUtils.dip2px(mContext,cellTitleHeight + cellFooterHeight);
                    break;
                case 3:
                    height =  TwoWidthHight()+SystemUtils.dip2px(mContext,cellTitleHeight + cellFooterHeight);
                    break;
                case 4:
                    height = viewPagerHight()+SystemUtils.dip2px(mContext,cellTitleHeight + cellFooterHeight);
                    break;
                default:
                    height = 0;
                    break;
            }

            DerangeViewLayout layout = new DerangeViewLayout(height,width,heights,0);
            listLayout.add(layout);
            // Each section is followed by a 6dp gap before the next one starts.
            heights += height+SystemUtils.dip2px(mContext,homedataHeight);
        }


        // Takes back the gap added after the last section, so the title band sits directly below
        // that section.
        heights -= SystemUtils.dip2px(mContext,homedataHeight);
        // 滑动列表标题
        width = SystemUtils.getDisplayWidth(mContext)[0];
        // This writes the field height, not the loop's local; the field is overwritten again with
        // the total feed height at the end of measure().
        height = SystemUtils.dip2px(mContext,cellTitleHeight);
        top = heights;
        left = 0;
        derTitleLayaout = new DerangeViewLayout(height, width, top, left);
        heights += derTitleLayaout.height;
        //staggered list
        int leftItemHeight = heights;
        int rightItemHeight = heights;
        if (staggeredataList != null) {
            for (int i = 0; i < staggeredataList.size(); i++) {
                HomeStaggeredData updata = staggeredataList.get(i);
                int datahight = updata.height;
                int dataWidth = updata.width;

                int itemWidth = staggereItemWidth(dataWidth);
                int itemHeight = staggereItemHeight(dataWidth,datahight);

                DerangeViewLayout layout = new DerangeViewLayout(itemHeight,itemWidth,0,0);
                // Ties go to the left column. Left items sit 4dp from the edge; right items sit at
                // 8dp plus one item width. If 8dp is 24 px on a 1080 px screen, the item width is
                // (1080-72)/2 = 504, so a right item's x is 24+504 = 528.
                if (leftItemHeight<=rightItemHeight){
                    layout.x = SystemUtils.dip2px(mContext,staggereHeight);
                    layout.y = leftItemHeight;
                    leftItemHeight+=itemHeight + SystemUtils.dip2px(mContext,staggereHeight);
                }else {
                    layout.x = SystemUtils.dip2px(mContext,staggereHeight*2)+itemWidth;
                    layout.y = rightItemHeight;
                    rightItemHeight += itemHeight + SystemUtils.dip2px(mContext,staggereHeight);
                }
                listLayout.add(layout);
            }
        }
        //staggered list+photographList
        if (circleListDatas != null){
            // One inflated view is reused to measure every post. measureUpdateData attaches a
            // holder tag to it, which the cast below relies on.
            View photographerView = getPhotographerView();
            for (int i = 0; i < circleListDatas.size(); i++) {
                CircleListData photographData = circleListDatas.get(i);
                // Reads picture 0 without checks, so each post must carry at least one picture.
                int datahight = photographData.circleCommentContentDatas.get(0).height;
                int dataWidth = photographData.circleCommentContentDatas.get(0).width;
                int itemWidth = staggereItemWidth(dataWidth);
                measureUpdateData(i, photographerView);
                photographerView.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // measured at the cell width, so the height already holds the wrapped description
                int viewHeight = photographerView.getMeasuredHeight();
                int itemHeight = staggereItemHeight(dataWidth, datahight);
                // Trace: while DerangedListView.isFirstMeasure is 0, the result is measured height
                // plus image height (300 + 378 = 678). Once the flag is set, a measured height
                // above the image height is kept as is (500 stays 500). One at or below the image
                // height still gets it added (300 becomes 678).
                if (DerangedListView.isFirstMeasure != 0 && viewHeight - itemHeight >0) {
                    viewHeight = viewHeight - itemHeight;
                }
                viewHeight += itemHeight;
                PhotographerHolder holder = (PhotographerHolder) photographerView
                        .getTag();
                // Empties the image slots of the shared measuring view before the next post is
                // measured.
                holder.photographerImage.setImageBitmap(null);
                holder.photoAvatar.setImageBitmap(null);
                DerangeViewLayout layout = new DerangeViewLayout(viewHeight,itemWidth,0,0);
                // Same shortest-column rule as the staggered items, but posts use 8dp side margins
                // and a 12dp gap below, so a right post starts at 16dp plus one item width.
                if (leftItemHeight<=rightItemHeight){
                    layout.x = SystemUtils.dip2px(mContext,cellPhoto);
                    layout.y = leftItemHeight;
                    leftItemHeight+=viewHeight + SystemUtils.dip2px(mContext,photoHeight);
                }else {
                    layout.x = SystemUtils.dip2px(mContext,cellPhoto*2)+itemWidth;
                    layout.y = rightItemHeight;
                    rightItemHeight += viewHeight + SystemUtils.dip2px(mContext,photoHeight);
                }
                listLayout.add(layout);
            }
            // Sets the static flag after the first non-empty pass. Because it is static, later
            // instances also see it set and take the second branch of the height check above.
            if (circleListDatas.size() > 0){
                DerangedListView.isFirstMeasure = 1;
            }
        }
        // The taller column's bottom becomes the total feed height that getHeight() returns.
        height = leftItemHeight >rightItemHeight?leftItemHeight:rightItemHeight;
        //背景图
        width =SystemUtils.getDisplayWidth(mContext)[0];
        top = derTitleLayaout.y;
        left = 0;
        // The background spans from the title band's top to the bottom of the taller column.
        derBackgroudLayaout = new DerangeViewLayout(height - derTitleLayaout.y,width,top,left);
    }

    /**
     * Height of a style 1 strip: two fifths of element 0 of getDisplayWidth, dividing first with
     * integer division (1080 gives 216*2 = 432).
     */
    private int FiveWidthHight() {
       return (SystemUtils.getDisplayWidth(mContext)[0])/5*2;
    }

    /**
     * Style 2 strip height: 4/11 of the width, dividing first with integer division (1080 gives
     * 98*4 = 392).
     */
    private int OneWidthHight() {
       return (SystemUtils.getDisplayWidth(mContext)[0])/11*4;
    }

    /**
     * Style 3 strip height: two rows of a fifth of the width plus a 1/150 share each, then 3dp. A
     * width of 1080 gives 2*(216+7) = 446 px plus 3dp.
     */
    private int TwoWidthHight() {
       return 2*((SystemUtils.getDisplayWidth(mContext)[0])/5+ SystemUtils.getDisplayWidth(mContext)[0]/150)+ SystemUtils.dip2px(mContext, 3);
    }

    /**
     * Style 4 pager height: a third of element 1 of getDisplayWidth. Hight() computes the same
     * value for the pager's layout params in updateData.
     */
    private int viewPagerHight() {
        int hight = SystemUtils.getDisplayWidth(mContext)[1]/3;
        return hight;
    }

    /**
     * Style 0 poster height: a seventh of element 1 of getDisplayWidth. posterWidthHight stores
     * the same value in mposterHight, so the drawn poster fills exactly this slot.
     */
    private int posterHight() {
        int hight = SystemUtils.getDisplayWidth(mContext)[1]/7;
        return hight;
    }
    /**
     * Column width shared by staggered items and posts: the screen width minus three 8dp gaps
     * (both sides and between the columns), then halved.
     */
    private int staggereItemWidth(int dataWidth){
        int contentWidth = SystemUtils.getDisplayWidth(mContext)[0];
        int itemWidth = (contentWidth - SystemUtils.dip2px(mContext,cellPhoto)*3)/2;
        return itemWidth;
    }
    /**
     * Scales the picture to the column width, keeping its aspect ratio; a height of 0 or less
     * gives 0. Example: column width 504 and a 1000x750 picture give 504/1000*750 = 378.
     */
    private int staggereItemHeight(int dataWidth, int datahight){
        int itemHight;
        if (datahight > 0) {
            int itemWidth = staggereItemWidth(dataWidth);
            itemHight = (int) ((float)itemWidth/(float) dataWidth * (float) datahight);
        } else {
            itemHight = 0;
        }
        return itemHight;
    }
    /**
     * Bottom of the taller column, as set at the end of measure(). When measure() returns early it
     * still holds its initial 0.
     */
    public int getHeight(){
        return height;
    }
    /**
     * Inflates foot_view_item, fills a FootViewHolder from it, and returns only the
     * foot_imageview.
     */
    public ImageView getPblView(){
        View pblview = View.inflate(mContext, R.layout.foot_view_item,null);
        FootViewHolder holder = new FootViewHolder();

        holder.foot_imageview = (ImageView) pblview.findViewById(R.id.foot_imageview);
        holder.like_image = (ImageView) pblview.findViewById(R.id.like_image);
        holder.share_image = (ImageView) pblview.findViewById(R.id.share_image);
        return holder.foot_imageview;
    }

    /**
     * Maps a listLayout position to an index in staggeredataList by subtracting the home-section
     * count (the carousel plus the other sections). Positions past the list give -1, and positions
     * inside the home range give a negative number. A null homedatalist returns the position
     * unchanged.
     */
    public int getStaggerIndex(int index){
        if (homedatalist == null) return index ;
        int staggIndex =  index - homedatalist.size();
        if (staggeredataList == null || staggIndex >= staggeredataList.size()) return -1;
        return staggIndex;
    }

    /**
     * Same mapping for circleListDatas. It subtracts only the home-section count, so it lines up
     * with listLayout positions when no staggered items come before the posts.
     */
    public int getPhtoIndex(int index){
        if (homedatalist == null) return index ;
        int photoIndex =  index - homedatalist.size() ;
        if (circleListDatas == null || photoIndex >= circleListDatas.size()) return -1;
        return photoIndex;
    }

    /**
     * Returns the home section for positions in its range. Otherwise it returns the circle post at
     * the position minus the home count, or null; staggered items are never returned here.
     */
    public Object getData(int index){
        if (homedatalist == null){
            return null;
        }
        if (index >= 0 && index < homedatalist.size()){
            return  homedatalist.get(index);
        }
        int photoIndex =  index - homedatalist.size();
        if (circleListDatas != null && photoIndex < circleListDatas.size()){
            return  circleListDatas.get(photoIndex);
        }
        return null;
    }

    public void setOnSearchListener(OnSearchListener onSearchListener){
        this.onSearchListener = onSearchListener;
    }
    public ArrayList<HomeStaggeredData> getStaggeredataList(){
        return staggeredataList;
    }

    /**
     * The poster takes the full width and a seventh of element 1 of getDisplayWidth, the same
     * height posterHight() reserves in measure().
     */
    private  void posterWidthHight(){
        mposterWidth = SystemUtils.getDisplayWidth(mContext)[0];
        int hight = SystemUtils.getDisplayWidth(mContext)[1]/7;
        mposterHight = hight;
    }
    /**
     * Hight and Width size the style 4 pager, and Width also scales that pager's page dots.
     */
    private  int  Hight(){
        int hight = SystemUtils.getDisplayWidth(mContext)[1]/3;
        return hight;
    }
    private  int  Width(){
         int width = SystemUtils.getDisplayWidth(mContext)[0];
        return  width;
    }

    /**
     * Inflates the layout for a section's style. Styles 1, 2 and 3 share item_picture, and
     * updateData fills them differently. Any style outside 0 to 4 gets item_null, matching the
     * zero height measure() gives it.
     */
    public View getHomeView(HomeIndexResult homeData ){
        View view = null;
        int style = homeData.style;
        if (styles.get(1) == style){
            view = View.inflate(mContext, R.layout.item_picture,null);
        } else if (styles.get(0) == style){
            view = View.inflate(mContext, R.layout.item_poster_picture,null);
        } else if (styles.get(2) == style){
           view = View.inflate(mContext, R.layout.item_picture,null);
        } else if (styles.get(3) == style){
            view = View.inflate(mContext,R.layout.item_picture,null);
        } else if (styles.get(4) == style){
            view = View.inflate(mContext, R.layout.item_style_four, null);
        }else {
            view = View.inflate(mContext, R.layout.item_null, null);
        }
        return view;
    }
    /**
     * Returns a fresh, unfilled post view. updateData or measureUpdateData attaches the holder tag
     * when the view is first passed to them.
     */
    public View getPhotographerView(){
        View view = View.inflate(mContext, R.layout.photographer_item,null);
        return view;
    }

    /**
     * Fills a post view for circleListDatas[index] and sets its click. The holder is built once
     * per view and stored as the tag, so a reused view skips the findViewById calls.
     */
    public void updateData(int index,View view){

        if(circleListDatas == null) return;
        PhotographerHolder  holder = (PhotographerHolder) view.getTag();

        if(holder == null){
            holder = new PhotographerHolder();
            holder.photographerImage = (RoundedImageView) view
                    .findViewById(R.id.photographerImage);
            holder.photographerDeprict =  (TextView) view
                    .findViewById(R.id.photographerDeprict);
            holder.likeSize = (TextView) view.findViewById(R.id.likeSize);
            holder.commentSize = (TextView) view.findViewById(R.id.commentSize);
            holder.photoAvatar = (CircularImageView) view.findViewById(R.id.photo_avatar);
            holder.photoTitle = (TextView) view.findViewById(R.id.photo_title);
            holder.photoTime = (TextView) view.findViewById(R.id.photo_time);
            holder.avatarRl = (RelativeLayout) view.findViewById(R.id.avatarRl);
            holder.imageSize = (TextView) view.findViewById(R.id.imageSize);
            view.setTag(holder);
        }

        CircleListData photographerData = circleListDatas.get(index);
        if (photographerData.circleCommentContentDatas != null) {
            CircleCommentContentData contentData = photographerData.circleCommentContentDatas.get(0);
            // Loads the first picture at the same width and height measure() reserved for it.
            int width = staggereItemWidth(contentData.width);
            int hight = staggereItemHeight(contentData.width, contentData.height);
            ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(contentData.url, holder.photographerImage, width, hight, 1);
        }

        // Hidden first, so a reused view does not keep an earlier post's description.
        holder.photographerDeprict.setVisibility(View.GONE);
        if (TextUtils.isEmpty(photographerData.text) == false) {
            holder.photographerDeprict.setVisibility(View.VISIBLE);
            holder.photographerDeprict.setText(photographerData.text);
        }
        if (photographerData.comment != null) {
            holder.commentSize.setText("" + photographerData.comment.size);
        }
        if (photographerData.like != null) {
            holder.likeSize.setText("" + photographerData.like.size);
        }
        // The avatar loads at 52dp square when the user has a non-empty avatar; otherwise the
        // default drawable is shown.
        if (photographerData.user != null && TextUtils.isEmpty(photographerData.user.avatar) == false && photographerData.user.avatar.length() > 0) {
            ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(photographerData.user.avatar, holder.photoAvatar, SystemUtils.dip2px(mContext, 52), SystemUtils.dip2px(mContext, 52), 0);
        } else {
            holder.photoAvatar.setImageResource(R.drawable.icon_default_avatar);
        }
        if (photographerData.user != null) {
            if (TextUtils.isEmpty(photographerData.user.nickName) == false) {
                holder.photoTitle.setText(photographerData.user.nickName);
            }
            if (TextUtils.isEmpty(photographerData.user.tag) == false) {
                holder.photoTime.setVisibility(View.VISIBLE);
                holder.photoTime.setText(photographerData.user.tag);
            } else {
                holder.photoTime.setVisibility(View.INVISIBLE);
            }
        }
        // The picture-count badge shows only when a post has two or more pictures.
        if (photographerData.circleCommentContentDatas != null && photographerData.circleCommentContentDatas.size() >= 2) {
            holder.imageSize.setVisibility(View.VISIBLE);
            holder.imageSize.setText(photographerData.circleCommentContentDatas.size() + "张");
        } else {
            holder.imageSize.setVisibility(View.GONE);
        }
        // On click, every post's pictures are flattened into one list for the viewer. Each picture
        // is stamped with its post's userId, and each userId is mapped to its user. postion counts
        // the pictures of earlier posts, so the viewer opens at the clicked post's first picture:
        // with posts of 3, 1 and 2 pictures, clicking index 2 gives 3+1 = 4.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops if index no longer falls inside circleListDatas when the click arrives.
                if (circleListDatas == null || index >= circleListDatas.size()) {
                    return;
                }
                CircleListData circleListData = circleListDatas.get(index);
                ImageInfoModel imageInfoModel = new ImageInfoModel();
                ArrayList<CircleCommentContentData> circleCommentContentDatas = new ArrayList<CircleCommentContentData>();
                HashMap userDatas = new HashMap();
                imageInfoModel.setDatas(circleCommentContentDatas);
                imageInfoModel.setUsers(userDatas);
                imageInfoModel.setSourceType(0);
                int postion = 0;
                for (int i = 0; i < circleListDatas.size(); i++) {
                    ArrayList<CircleCommentContentData> tempDatas = circleListDatas.get(i).circleCommentContentDatas;
                    for(int j = 0; j < tempDatas.size(); j++){
                        // userId goes through its string form into Long.parseLong, so it must read
                        // as a whole number or the click throws.
                        tempDatas.get(j).userId = Long.parseLong(""+circleListDatas.get(i).userId);
                    }
                    if (TextUtils.isEmpty("" + (circleListDatas.get(i).userId)) == false && circleListDatas.get(i).user != null) {
                        userDatas.put(Long.parseLong("" + (circleListDatas.get(i).userId)), circleListDatas.get(i).user);
                    }
                    if (i < index) {
                        postion += tempDatas.size();
                    }
                    circleCommentContentDatas.addAll(tempDatas);
                }
                Intent intent = new Intent(mContext, ActivityViewPageImageInfo.class);
                intent.putExtra("DATAINFO", imageInfoModel);
                intent.putExtra("postion",postion);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Fills only the description, the text whose wrapping changes the post's measured height in
     * measure(). Images and counts are left untouched.
     */
    public void measureUpdateData(int index,View view){
        if(circleListDatas == null) return;
        PhotographerHolder  holder = (PhotographerHolder) view.getTag();

        if(holder == null){
            holder = new PhotographerHolder();
            holder.photographerImage = (RoundedImageView) view
                    .findViewById(R.id.photographerImage);
            holder.photographerDeprict =  (TextView) view
                    .findViewById(R.id.photographerDeprict);
            holder.likeSize = (TextView) view.findViewById(R.id.likeSize);
            holder.commentSize = (TextView) view.findViewById(R.id.commentSize);
            holder.photoAvatar = (CircularImageView) view.findViewById(R.id.photo_avatar);
            holder.photoTitle = (TextView) view.findViewById(R.id.photo_title);
            holder.photoTime = (TextView) view.findViewById(R.id.photo_time);
            holder.avatarRl = (RelativeLayout) view.findViewById(R.id.avatarRl);
            holder.imageSize = (TextView) view.findViewById(R.id.imageSize);
            view.setTag(holder);
        }

        CircleListData photographerData = circleListDatas.get(index);
        holder.photographerDeprict.setVisibility(View.GONE);
        if (TextUtils.isEmpty(photographerData.text) == false) {
            holder.photographerDeprict.setVisibility(View.VISIBLE);
            holder.photographerDeprict.setText(photographerData.text);
        }

    }

    /**
     * Fills a home section view by style and logs show events for styles 0 to 3. Each branch
     * builds a new holder with findViewById. sourceType is tested with contains, in a fixed order,
     * and the first matching branch wins. Search types call performSearch with sourceData, manual
     * hides the More control, and activity restyles the header and opens activityMore.
     */
    public void updateData(int postion,final HomeIndexResult homeData,View view){
        final int index = postion;
        int style = homeData.style;
        // Style 1. Here manual is checked before search, while styles 2 to 4 check search first.
        if (styles.get(1) == style){

            DerangedListView.mStatisticsManger.addStatist("show", "e|3|" + index + "|1|1", null);
            DerangedListView.mStatisticsManger.addStatist("show", "e|3|" + index + "|1|2", null);
            FivePictureHolder holder = new FivePictureHolder();
            holder.horizontalListView = (HorizontalListView) view.findViewById(R.id.horizontalListView);
            holder.five_picture_caption = (TextView) view.findViewById(R.id.five_picture_caption);
            holder.More_textview = (TextView) view.findViewById(R.id.More_textview);
            holder.ll_home = (LinearLayout) view.findViewById(R.id.llhome);
            holder.five_picture_caption.setText(homeData.introduce);
            if (homeData.sourceType.contains("manual")){
                holder.More_textview.setVisibility(View.GONE);
            } else if (homeData.sourceType.contains("search")){
                holder.five_picture_caption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|1", "o");
                        performSearch(1, homeData.sourceData);
                    }
                });
                holder.More_textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|2", "o");
                        performSearch(1, homeData.sourceData);
                    }
                });
            } else if (homeData.sourceType.contains("activity")){
                holder.More_textview.setText("参赛  ");
                // Activity sections get a fixed 38dp header row with no margins, a 12sp white
                // caption on the red background, and the More label on the yellow one.
                RelativeLayout.LayoutParams layou = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(mContext, 38));
                layou.setMargins(0, 0, 0, 0);
                holder.ll_home.setLayoutParams(layou);
                holder.five_picture_caption.setBackgroundResource(R.drawable.red);
                holder.five_picture_caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.More_textview.setBackgroundResource(R.drawable.yellow);
                holder.More_textview.setTextColor(Color.parseColor("#cc0033"));
                holder.five_picture_caption.setTextColor(Color.WHITE);
                holder.five_picture_caption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|1", "l");
                        activityMore(homeData);
                    }
                });
                holder.More_textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|2", "l");
                        activityMore(homeData);
                    }
                });
            } else if (homeData.sourceType.contains("advertis")){

            }
            // The adapter's third argument is true only for activity sections; setListPostion
            // passes this section's position along.
            if (homeData.sourceType.contains("activity")) {
                NewHomeFivePictureAdapter adapter = new NewHomeFivePictureAdapter(mContext,homeData,true);
                adapter.setListPostion(index);
                holder.horizontalListView.setAdapter(adapter);
            } else {
                NewHomeFivePictureAdapter adapter = new NewHomeFivePictureAdapter(mContext, homeData,false);
                adapter.setListPostion(index);
                holder.horizontalListView.setAdapter(adapter);
            }


            view.setTag(holder);
        } else if (styles.get(0) == style){
            DerangedListView.mStatisticsManger.addStatist("show", "e|3|" + index + "|2|1", null);
            PosterPictureHolder holder = new PosterPictureHolder();
            holder.imageViewposter = (ImageView) view.findViewById(R.id.imageViewposter);
            // The poster is sized mposterWidth by mposterHight so it fills the slot measure()
            // reserved for style 0, and only the first data entry is shown.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mposterWidth,mposterHight);
            holder.imageViewposter.setLayoutParams(layoutParams);
            if (homeData.data.size()>0) {
                ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(homeData.data.get(0).imageUrl, holder.imageViewposter,  -1,  -1, 1);
            }

            // Clicking opens the content screen with the link text after the first colon of
            // linkData. With a null or empty list, the click only logs the event.
            final ArrayList<HomeIndexData> adv = homeData.data;
            holder.imageViewposter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|2|1", "j");
                    if(adv != null && adv.size() > 0){
                        HomeIndexData indexData = adv.get(0);
                        String str = SplitLinkData(indexData.linkData);
                        MWTHomeRotation homeRotation = new MWTHomeRotation();
                        homeRotation.HCoverUrl = indexData.imageUrl;
                        homeRotation.Url = str;
                        homeRotation.Caption = indexData.text1;
                        homeRotation.Subtitle = indexData.text2;
                        Intent intent = new Intent();
                        intent.setClass(mContext, MWTContentActivity.class);
                        intent.putExtra("content", "1244");
                        intent.putExtra("contentUrl",homeRotation.Url);
                        intent.putExtra("imageUrl",homeRotation.HCoverUrl);
                        intent.putExtra("caption",homeRotation.Caption);
                        mContext.startActivity(intent);
                    }
                }
            });

        } else if (styles.get(2) == style){

            // Style 2 mirrors style 1 with NewHomeOnePictureAdapter, except that search is tested
            // before manual.
            DerangedListView.mStatisticsManger.addStatist("show", "e|3|" + index + "|1|1", null);
            DerangedListView.mStatisticsManger.addStatist("show", "e|3|" + index + "|1|2", null);
            OnePictureHolder holder = new OnePictureHolder();
            holder.horizontalListView = (HorizontalListView) view.findViewById(R.id.horizontalListView);
            holder.five_picture_caption = (TextView) view.findViewById(R.id.five_picture_caption);
            holder.More_textview = (TextView) view.findViewById(R.id.More_textview);
            holder.ll_home = (LinearLayout) view.findViewById(R.id.llhome);
            holder.five_picture_caption.setText(homeData.introduce);

            if (homeData.sourceType.contains("search")) {
                holder.five_picture_caption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|1", "p");
                        performSearch(1, homeData.sourceData);
                    }
                });
                holder.More_textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|2", "p");
                        performSearch(1, homeData.sourceData);
                    }
                });
            }else  if (homeData.sourceType.contains("manual")){
                holder.More_textview.setVisibility(View.GONE);
            } else if (homeData.sourceType.contains("activity")){
                holder.More_textview.setText("参赛  ");
                RelativeLayout.LayoutParams layou = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(mContext, 38));
                layou.setMargins(0, 0, 0, 0);
                holder.ll_home.setLayoutParams(layou);
                holder.five_picture_caption.setBackgroundResource(R.drawable.red);
                holder.five_picture_caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.More_textview.setBackgroundResource(R.drawable.yellow);
                holder.More_textview.setTextColor(Color.parseColor("#cc0033"));
                holder.five_picture_caption.setTextColor(Color.WHITE);
                holder.five_picture_caption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|1", "l");
                        activityMore(homeData);
                    }
                });
                holder.More_textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|2", "l");
                        activityMore(homeData);
                    }
                });
            } else if (homeData.sourceType.contains("advertis")){

            }
            if (homeData.sourceType.contains("activity")) {
                NewHomeOnePictureAdapter adapter = new NewHomeOnePictureAdapter(mContext, homeData,true);
                adapter.setListPostion(index);
                holder.horizontalListView.setAdapter(adapter);
            } else {
                NewHomeOnePictureAdapter adapter = new NewHomeOnePictureAdapter(mContext,homeData,false);
                adapter.setListPostion(index);
                holder.horizontalListView.setAdapter(adapter);
            }
        } else if (styles.get(3) == style){
            // Style 3 uses the same header handling with NewHomeTwoPictureAdapter; its caption
            // text is set after the sourceType branches.
            DerangedListView.mStatisticsManger.addStatist("show", "e|3|" + index + "|1|1", null);
            DerangedListView.mStatisticsManger.addStatist("show", "e|3|" + index + "|1|2", null);
            TwoPictureHolder holder = new TwoPictureHolder();
            holder.horizontalListView = (HorizontalListView) view.findViewById(R.id.horizontalListView);
            holder.five_picture_caption = (TextView) view.findViewById(R.id.five_picture_caption);
            holder.More_textview = (TextView) view.findViewById(R.id.More_textview);
            holder.ll_home = (LinearLayout) view.findViewById(R.id.llhome);

            if (homeData.sourceType.contains("search")) {
                holder.five_picture_caption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|1", "p");
                        performSearch(1, homeData.sourceData);
                    }
                });
                holder.More_textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performSearch(1, homeData.sourceData);
                    }
                });
            }else  if (homeData.sourceType.contains("manual")){
                holder.More_textview.setVisibility(View.GONE);
            } else if (homeData.sourceType.contains("activity")){
                holder.More_textview.setText("参赛  ");
                RelativeLayout.LayoutParams layou = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(mContext, 38));
                layou.setMargins(0, 0, 0, 0);
                holder.ll_home.setLayoutParams(layou);
                holder.five_picture_caption.setBackgroundResource(R.drawable.red);
                holder.five_picture_caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.More_textview.setBackgroundResource(R.drawable.yellow);
                holder.More_textview.setTextColor(Color.parseColor("#cc0033"));
                holder.five_picture_caption.setTextColor(Color.WHITE);
                holder.five_picture_caption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|1", "l");
                        activityMore(homeData);
                    }
                });
                holder.More_textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|2", "l");
                        activityMore(homeData);
                    }
                });
            } else if (homeData.sourceType.contains("advertis")){

            }
            holder.five_picture_caption.setText(homeData.introduce);
            if (homeData.sourceType.contains("activity")) {
                NewHomeTwoPictureAdapter adapter = new NewHomeTwoPictureAdapter(mContext, homeData,true);
                adapter.setListPostion(index);
                holder.horizontalListView.setAdapter(adapter);
            } else {
                NewHomeTwoPictureAdapter adapter = new NewHomeTwoPictureAdapter(mContext, homeData,false);
                adapter.setListPostion(index);
                holder.horizontalListView.setAdapter(adapter);
            }
        } else if (styles.get(4) == style){
            // Style 4: a paged strip with a row of page dots. No show events are logged for it.
            FourPictureHolder holder = new FourPictureHolder();
            holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            holder.heightViewPager = (WrapContentHeightViewPager) view.findViewById(R.id.vp_viewpager);
            holder.four_picture_caption = (TextView) view.findViewById(R.id.four_picture_caption);
            holder.four_picture_caption.setText(homeData.introduce);
            holder.More_fourview = (TextView) view.findViewById(R.id.More_fourview);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.ll_linearLayout);
            holder.ll_homefour = (LinearLayout) view.findViewById(R.id.ll_homefour);

            if (homeData.sourceType.contains("search")) {
                holder.four_picture_caption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|1", "p");
                        performSearch(1, homeData.sourceData);
                    }
                });
                holder.More_fourview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|2", "l");
                        performSearch(1, homeData.sourceData);
                    }
                });
            }else  if (homeData.sourceType.contains("manual")){
                holder.More_fourview.setVisibility(View.GONE);
            } else if (homeData.sourceType.contains("activity")){
                holder.More_fourview.setText("参赛  ");
                RelativeLayout.LayoutParams layou = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(mContext, 38));
                layou.setMargins(0, 0, 0, 0);
                holder.ll_homefour.setLayoutParams(layou);
                holder.four_picture_caption.setBackgroundResource(R.drawable.red);
                holder.four_picture_caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.More_fourview.setBackgroundResource(R.drawable.yellow);
                holder.More_fourview.setTextColor(Color.parseColor("#cc0033"));
                holder.four_picture_caption.setTextColor(Color.WHITE);
                holder.four_picture_caption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|1", "l");
                        activityMore(homeData);
                    }
                });
                holder.More_fourview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DerangedListView.mStatisticsManger.addStatist("click", "e|3|" + index + "|1|2", "l");
                        activityMore(homeData);
                    }
                });
            } else if (homeData.sourceType.contains("advertis")){

            }
            // The pager is sized Width() by Hight(), the same height viewPagerHight() reserved in
            // measure().
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Width(), Hight());
            holder.heightViewPager.setLayoutParams(layoutParams);

            // At most 10 pages. The same n sizes the adapter and the dot array, and onPageSelected
            // indexes that array by page.
            int n = homeData.data.size();
            if (n >= 10) n = 10;
            else n =homeData.data.size();
            holder.heightViewPager.setAdapter(new HomeFourViewPagerAdapter(mContext,homeData,n));

            holder.imageViews = new ImageView[n];
            for (int i = 0 ; i<n;i++){
                ImageView imageView = new ImageView(mContext);
                // Each dot is a square a fiftieth of the width, with a sixtieth of the width as
                // left margin; on 1080 px that is 21 px dots with 18 px margins.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Width()/50,Width()/50);
                lp.setMargins(Width()/60,0,0,0);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundResource(R.drawable.viewpagercoint);
                holder.imageViews[i] = imageView;

                holder.linearLayout.addView(imageView);
            }

            // A disabled dot marks the current page, starting at page 0; with no pages there is no
            // dot to mark.
            if (n > 0) holder.imageViews[0].setEnabled(false);

            final ImageView[] images = holder.imageViews;
            //监听当页即可
            holder.heightViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    //当前页的指示点置为不可用，其余可用
                    for (int i = 0; i < images.length; i++) {
                        images[i].setEnabled(true);
                    }
                    images[position].setEnabled(false);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }
    /**
     * Holders for the section views updateData looks up; each call builds a new one from
     * findViewById.
     */
    class FivePictureHolder{
        HorizontalListView horizontalListView;
        TextView five_picture_caption;
        LinearLayout ll_home;
        TextView More_textview;
    }
    class PosterPictureHolder{
        ImageView imageViewposter;
    }
    class OnePictureHolder {
        HorizontalListView horizontalListView;
        TextView five_picture_caption;
        LinearLayout ll_home;
        TextView More_textview;
    }
    class TwoPictureHolder{
        HorizontalListView horizontalListView;
        TextView five_picture_caption;
        LinearLayout ll_home;
        TextView More_textview;
    }
    class FourPictureHolder{
        RelativeLayout relativeLayout;
        WrapContentHeightViewPager heightViewPager;
        LinearLayout linearLayout;
        LinearLayout ll_homefour;
        TextView four_picture_caption;
        TextView More_fourview;
        ImageView[] imageViews;
    }
    /**
     * Stored on a post view as its tag by updateData and measureUpdateData, and read back by
     * measure() to clear the view's images.
     */
    class PhotographerHolder {
        public RelativeLayout avatarRl;
        RoundedImageView photographerImage;
        TextView photographerDeprict;
        CircularImageView photoAvatar;
        TextView   photoTitle;
        TextView   photoTime;
        TextView likeSize;
        TextView commentSize;
        TextView imageSize;
    }
    /**
     * Holds the footer views that getPblView finds.
     */
    class FootViewHolder{
        ImageView foot_imageview;
        ImageView like_image;
        ImageView share_image;
        boolean like;

    }
    /**
     * Keeps the 640x340 ratio: on a 1080 px width, 1080/640 = 1.6875, times 340 = 573.75, rounded
     * up to 574.
     */
    private void mesureWidthHightFigure() {
        mWidthFigure = SystemUtils.getDisplayWidth(mContext)[0];
        float shot = (float)mWidthFigure/(float) 640;
        mHidthFigure = (int) Math.ceil((float)340 * shot);
    }

    /**
     * Inflates the carousel header and sizes the slider to the mWidthFigure by mHidthFigure block
     * that measure() reserved. It must run before updateHomeLbtData, which uses
     * autoSlidingPagerView.
     */
    public View getLubView(){
        View view = View.inflate(mContext,R.layout.view_qj_fhome_top,null);
        autoSlidingPagerView = (MWTAutoSlidingPagerView) view.findViewById(R.id.autoSlideImagehome);
        //重置headview的布局
        RelativeLayout.LayoutParams layou = new RelativeLayout.LayoutParams(mWidthFigure,mHidthFigure);
        autoSlidingPagerView.setLayoutParams(layou);
        return view;
    }
    /**
     * Copies each carousel entry into homeRotations, mImageIdList and mCaptions, then starts the
     * slider. The adapter is rebuilt inside the loop, so the last one built covers all entries.
     * The lists are appended to, not cleared, so a second call adds every entry again. A null
     * mCarouselFigures or slider throws inside the try, and the exception is printed.
     */
    public void updateHomeLbtData( ) {

        try {
            for (int i = 0; i < mCarouselFigures.size(); i++) {
                HomeIndexData indexData = mCarouselFigures.get(i);
                MWTHomeRotation mwtHomeRotation = new MWTHomeRotation();
                mwtHomeRotation.HCoverUrl = indexData.imageUrl;
                mwtHomeRotation.Url = indexData.linkData;
                mwtHomeRotation.Caption = indexData.text1;
                mwtHomeRotation.Subtitle = indexData.text2;
                homeRotations.add(mwtHomeRotation);
                mImageIdList.add(indexData.imageUrl);
                mCaptions.add(indexData.text1);

                imagePagerAdapter = new ImagePagerAdapter();
                autoSlidingPagerView.setAdapter(imagePagerAdapter);
                autoSlidingPagerView.setOnPageChangeListener(new MyOnPageChangeListener(autoSlidingPagerView));
                // 1073741823 is Integer.MAX_VALUE / 2, so starting there within the adapter's
                // MAX_VALUE page range leaves pages to swipe in both directions.
                autoSlidingPagerView.setCurrentItem(1073741823);
                autoSlidingPagerView.setInterval(3000);
                autoSlidingPagerView.setScrollDurationFactor(2);
                autoSlidingPagerView.startAutoScroll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through imageViews endlessly: page p shows view p modulo the entry count. Images and
     * click targets are set once, in the constructor, through setImage.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        public ImagePagerAdapter() {
            setImage();
        }

        /**
         * Loads picture i into imageViews[i] at screen width by half the screen width, so
         * imageViews, mImageIdList and mCarouselFigures must stay in step. linkData decides the
         * click, with activity tested first. A link containing activity opens Activity_Info with
         * the text after the first colon. One containing adv opens the content screen with that
         * text, and anything else opens it with the full link stored in homeRotations.
         */
        public void setImage() {
            for (int i = 0; i < mImageIdList.size(); i++) {
                ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(mImageIdList.get(i), imageViews.get(i), getScreenWidth(), getScreenWidth()/2, 1);

                if(mCarouselFigures.get(i).linkData.contains("activity")){    //活动

                    final  int position = i;
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DerangedListView.mStatisticsManger.addStatist("click", "e|2", "l");
                            Intent intent = new Intent();
                            intent.setClass(mContext, Activity_Info.class);
                            intent.putExtra(Activity_Info.ACTIVITY_ID, SplitLinkData(mCarouselFigures.get(position).linkData));
                            mContext.startActivity(intent);
                        }
                    });
                } else if(mCarouselFigures.get(i).linkData.contains("adv")){    //广告
                    final  int position = i;
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DerangedListView.mStatisticsManger.addStatist("click","e|2","k");
                            HomeIndexData indexData = mCarouselFigures.get(position);
                            String str = SplitLinkData(indexData.linkData);
                            MWTHomeRotation  homeRotation = new MWTHomeRotation();
                            homeRotation.HCoverUrl = indexData.imageUrl;
                            homeRotation.Url = str;
                            homeRotation.Caption = indexData.text1;
                            homeRotation.Subtitle = indexData.text2;
                            Intent intent = new Intent();
                            intent.setClass(mContext, MWTContentActivity.class);
                            intent.putExtra("content", "1244");
                            intent.putExtra("contentUrl",homeRotation.Url);
                            intent.putExtra("imageUrl",homeRotation.HCoverUrl);
                            intent.putExtra("caption",homeRotation.Caption);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    final  int position = i;
                    imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DerangedListView.mStatisticsManger.addStatist("click", "e|2", "k");
                            MWTHomeRotation mwtHomeRotation = homeRotations.get(position);
                            Intent intent = new Intent(mContext, MWTContentActivity.class);
                            intent.putExtra("content", "1244");
                            intent.putExtra("contentUrl",mwtHomeRotation.Url);
                            intent.putExtra("imageUrl",mwtHomeRotation.HCoverUrl);
                            intent.putExtra("caption",mwtHomeRotation.Caption);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }

        @Override
        public int getCount() {
            // A count this large lets the pager scroll in either direction without reaching an
            // end.
            return Integer.MAX_VALUE;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page p shows imageViews.get(p % size), so every page with the same remainder shares
            // one ImageView instance; with fewer than 3 pictures, one still on its other page is
            // detached first.
            if (imageViews.get(position % imageViews.size()).getParent() != null) {
                container.removeView(imageViews.get(position % imageViews.size()));
            }
            container.addView(imageViews.get(position % imageViews.size()));
            return imageViews.get(position % imageViews.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Pages are the shared ImageViews themselves, so destroying a page removes the view at
            // position modulo size from the container.
            container.removeView(imageViews.get(position
                    % imageViews.size()));
        }

    }

    /**
     * Redirects two positions: with 4 entries, selecting 0 jumps without animation to 3, and
     * selecting 4 jumps to 1. All other positions are left alone.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private MWTAutoSlidingPagerView autoSlidingPagerView;
        public MyOnPageChangeListener(MWTAutoSlidingPagerView autoSlidingPagerView) {
            this.autoSlidingPagerView = autoSlidingPagerView;
        }

        @Override
        public void onPageSelected(int position) {
            int pagerPosition;
            if(position == 0) {
                pagerPosition = mCarouselFigures.size() - 1;
            } else if (position == mCarouselFigures.size()) {
                pagerPosition = 1;
            } else {
                pagerPosition = position;
            }

            // Jumps only when the position was redirected, so an ordinary page selection causes no
            // extra setCurrentItem call.
            if(position != pagerPosition) {
                autoSlidingPagerView.setCurrentItem(pagerPosition, false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
    /**
     * Shows a progress HUD and searches assets for keyWord, asking for page 1 with 50 results. It
     * hands the asset IDs, the keyword and a position to onSearchListener. The position is postion
     * when getCount() exceeds it, else 1; every caller here passes 1, so it comes out as 1.
     */
    private void performSearch(final int postion,final String keyWord) {
        SVProgressHUD.showInView(mContext, "搜索中，请稍候...", true);
        MWTAssetManager.getInstance().searchAssets(keyWord, 1, 50, new MWTCallback1<List<MWTAsset>>(){
            @Override
            public void success(List<MWTAsset> assets) {
                SVProgressHUD.dismiss(mContext);
                int size = assets.size();
                String[] ids = new String[size];
                for(int i = 0; i < size; i++){
                    MWTAsset asset = assets.get(i);
                    ids[i] = asset.getAssetID();
                }
                // Without a listener, the results are dropped once the HUD is dismissed.
                if(onSearchListener != null){
                    int count = getCount();
                    int pos = count > postion ? postion : 1;
                    onSearchListener.onSearchResult( new SearchOnBack(pos,keyWord,ids));
                }
            }

            @Override
            public void failure(MWTError error) {
                SVProgressHUD.dismiss(mContext);
                if (mContext != null) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "搜索失败，请检查网络", 2);
                }
            }
        });
    }
    public View getDerangedTitleView(){
        View view =  View.inflate(mContext, R.layout.beateful_life_item,null);
        return view;
    }
    /**
     * Width of the default display, used by setImage to size the carousel pictures.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        return screenWidth;
    }
    /**
     * staggerTitleIndex is written only at its declaration in this class, so this returns 0.
     */
    public int getStaggerTitleIndex(){
        return staggerTitleIndex;
    }

    public DerangeViewLayout getDerTitleLayaout(){
        return derTitleLayaout;
    }
    public DerangeViewLayout getDerBackgroudLayaout(){
        return derBackgroudLayaout;
    }

    /**
     * Returns the text after the first colon, e.g. "x:42" gives "42". With no colon, indexOf is -1
     * and the whole string comes back; a null input throws.
     */
    private String SplitLinkData(String str) {
        String string = null;
        int indexOf = str.indexOf(":");
        string = str.substring(indexOf +1, str.length());
        return string;
    }

    /**
     * Opens Activity_Info with the section's sourceData as the activity id.
     */
    private void activityMore(final HomeIndexResult datas) {

        Intent intent =new Intent();
        intent.setClass(mContext, Activity_Info.class);
        intent.putExtra(Activity_Info.ACTIVITY_ID,datas.sourceData);
        mContext.startActivity(intent);

    }

}
