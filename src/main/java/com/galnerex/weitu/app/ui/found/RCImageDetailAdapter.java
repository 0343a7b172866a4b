/*
 * Binds a ListView of image posts, each an RCImageDetailData in a list shared with the caller, and
 * handles the taps on each row. getView fills the author row, the follow button, a one-page
 * picture pager, the like grid and the comment list. It stores the row position in the ids of the
 * like, comment, follow and avatar views, and the post itself in the tags of the share, download
 * and picture views, so the listener fields can find the post again on a click. The follow and
 * like listeners call remote managers asynchronously; on success they change the post objects in
 * place, then either restyle the tapped view or call notifyDataSetChanged to rebind. A touch on
 * the picture records the finger position in motionX and motionY and arms a long press, which
 * shows a report popup at that spot and keeps it in pw. New comments reach the list through
 * updateView, which relies on tempPosition set by the comment-button listener; follow changes made
 * elsewhere reach it through updateCircle.
 */
package com.galnerex.weitu.app.ui.found;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTCircleLike;
import com.galnerex.weitu.app.model.MWTNewCircle;
import com.galnerex.weitu.app.model.MWTNewCircleManager;
import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleCommentData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.RCImageDetailData;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityDetailData;
import com.galnerex.weitu.app.protocol.service.MWTAssetService;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.asset.AssertLikeAdapter;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.circle.CircleCommentListener;
import com.galnerex.weitu.app.ui.circle.CirclePargeAdapter;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageDownload;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.widget.HorizontalListView;
import com.galnerex.weitu.app.widget.ScrollGridView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lcsky.SVProgressHUD;

public class RCImageDetailAdapter extends BaseAdapter{
    public static final String Tag = "CircleAdapter";
    /**
     * Log tag for the touch logging and the comment-button logging below.
     */
    private static String TAG = "RCImageDetailAdapter";
    private Activity mActivity;
    /**
     * The report popup from the most recent long press, or null. It is replaced on each long press
     * and dismissed by any row touch, by the next long press and by the large-image click
     * listener.
     */
    private PopupWindow pw;
    /**
     * Set through setCommentListener. While it is null, comment-button taps stop after the login
     * checks.
     */
    private CircleCommentListener mCircleCommentListener;
    /**
     * Set through setUmengShareUtils. shareOnclick returns without sharing while it is null.
     */
    private UmengShareUtils umengShareUtils;
    private Context mContext;
    /**
     * Filled from SystemUtils.getDisplayWidth. Index 0 is used as the screen width in pixels for
     * picture sizing, thumbnail sizing and comment-list measuring.
     */
    private int[] display;
    /**
     * Maps each row position to the pager bound for it in getView. Because rows are recycled, one
     * pager object can end up stored under several positions.
     */
    private Map<Integer,ViewPager> map;
    /**
     * Built by updatePresentingTalents and read by getCircle. It stays null until page 1 has been
     * loaded.
     */
    private List<MWTNewCircle> circleList;
    /**
     * Row of the last tapped comment button. updateView falls back to it when it is given position
     * 0.
     */
    private int tempPosition;
    /**
     * Current user id, captured at construction and refreshed by upMyUserId. getView hides the
     * follow button on rows whose userId equals it.
     */
    private int myUserId = 0;
    /**
     * The posts shown, held by reference, so the listeners below change the caller's objects
     * directly.
     */
    private ArrayList<RCImageDetailData> mRCImageDetailData;
    private ActivityDetailData activityDetailData;
    private HttpUtils httpUtils;
    private boolean hasLiked;
    /**
     * Pixel size requested for each thumbnail image in MyAdapter.
     */
    private int smallpic = 160;
    /**
     * Screen width and user id are read once here. After a login change, upMyUserId (also called
     * by updateCircle) must run so the own-post check in getView sees the new id.
     */
    public RCImageDetailAdapter(Activity mActivity, Context context, ArrayList<RCImageDetailData> mRCImageDetailData){
        this.mContext = context;
        this.mActivity=mActivity;
        display = SystemUtils.getDisplayWidth(context);
        map=new HashMap<Integer, ViewPager>();
        myUserId = MWTUserManager.getInstance().getmCurrentUserId();

        this.mRCImageDetailData=mRCImageDetailData;
    }

    @Override
    public int getCount() {
        // A null post list shows as an empty list rather than failing.
        if(mRCImageDetailData == null){
            return 0;
        }else{
            return mRCImageDetailData.size();
        }
    }
    @Override
    public Object getItem(int position) { if(mRCImageDetailData!=null){return mRCImageDetailData.get(position);}else{ return null;}}
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so nothing here tells rows apart by id; the code identifies rows
        // by position instead.
        return 0;
    }

    /**
     * Turns a creation time in epoch milliseconds into a relative label. Examples: 30 s ago gives
     * the "just now" text, 125 s gives 2 minutes, 7,200 s gives 2 hours, 90,000 s gives 1 day. A
     * time in the future gives negative seconds and so also falls into the "just now" branch.
     */
    private String convert2String(long time){
        time = (System.currentTimeMillis() - time) / 1000;
        if (time < 60) {
            return "刚刚";
        } else {
            if (time >= 60 && time < 60 * 60) {
                // Integer division truncates, so 119 seconds still reads as 1 minute and 23 hours
                // 59 minutes reads as 23 hours.
                return time / 60 + "分钟前";
            } else {
                if (time >= 60 * 60 && time < 60 * 60 * 24) {
                    return time / 3600 + "小时前";
                } else {
                    return time / 86400 + "天前";
                }
            }
        }
    }

    /**
     * Position to follow-text map, written whenever a row for another user's post is bound.
     */
    private Map<Integer,TextView> followMap = new HashMap<Integer,TextView>();
    @Override
    public View getView(int position , View convertView , ViewGroup parent) {
        // Holds one past the position being bound. ListView binds rows in scroll order, so this
        // value moves down as well as up.
        cursorIndex = position + 1 ;
        Holde  holde;
        // Holder pattern: views are inflated and looked up only for new rows, and recycled rows
        // reuse the Holde stored in the tag. Every holder field below must therefore be set on
        // every bind, or values from the previously shown post would remain.
        if(convertView == null){
            holde = new Holde();
            convertView = View.inflate(mContext,R.layout.item_adapter_circle,null);
            holde.userinfoRL=(RelativeLayout)convertView.findViewById(R.id.userinfoRL);
            holde.ivAvatar =(ImageView) convertView.findViewById(R.id.iv_avatar);
            holde.tvTitle =(TextView) convertView.findViewById(R.id.tv_title);
            holde.tvTime =(TextView) convertView.findViewById(R.id.tv_time);
            holde.imagePicture = (ImageView) convertView.findViewById(R.id.image_picture);
            holde.idGallery = (LinearLayout) convertView.findViewById(R.id.id_gallery);
            holde.tvPictureTitle = (TextView) convertView.findViewById(R.id.tv_picture_title);
            holde.like = (LinearLayout) convertView.findViewById(R.id.likeButton);
            holde.download = (LinearLayout) convertView.findViewById(R.id.DownloadButton);
            holde.collect = (LinearLayout) convertView.findViewById(R.id.CollectButton);
            holde.share = (LinearLayout) convertView.findViewById(R.id.ShareButton);
            holde.likeimageView = (ImageView) convertView.findViewById(R.id.btn_favorate);
            holde.common = (LinearLayout) convertView.findViewById(R.id.commonButton);
            holde.likeRL = (RelativeLayout) convertView.findViewById(R.id.click_likeRL);
            holde.LikeImage = (ImageView) convertView.findViewById(R.id.click_likerImage);
            holde.likeText = (TextView) convertView.findViewById(R.id.click_likeText);
            holde.commentList = (ListView) convertView.findViewById(R.id.click_commentList);
            holde.line=(TextView) convertView.findViewById(R.id.adapter_circl_line);
            holde.likeGridView = (ScrollGridView)convertView.findViewById(R.id.like_gride) ;
            holde.commentLikeBackgrod =(LinearLayout)convertView.findViewById(R.id.comment_like_backgrod);
            holde.commentSmallImage=(ImageView) convertView.findViewById(R.id.circk_commentImage);
            holde.linearLayoutCircleFollow = (LinearLayout) convertView.findViewById(R.id.LinearLayoutCircleFollow);
            holde.textCircleFollow = (TextView) convertView.findViewById(R.id.textCircleFollow);
            holde.circleViewPager = (ViewPager)convertView.findViewById(R.id.circle_heroPager) ;
            holde.horizontalListView = (HorizontalListView) convertView.findViewById(R.id.listview);
            holde.iv_userv= (ImageView) convertView.findViewById(R.id.iv_userv);
            convertView.setTag(holde);
        }else{
            holde = (Holde)convertView.getTag();
        }
        RCImageDetailData info = mRCImageDetailData.get(position);
        // A post without a user object shows the default avatar, a placeholder name, the "just
        // now" time and no follow text.
        if(info.user != null)
        {
            ImageDetailLikeData user  = info.user;
            if(!TextUtils.isEmpty(user.avatar) && user.avatar.length() > 0){
                // The avatar is requested at 52 dp square, converted to pixels for the current
                // screen.
                ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(user.avatar,holde.ivAvatar, SystemUtils.dip2px(mContext,52),SystemUtils.dip2px(mContext,52), 0);
            }
            else{
                holde.ivAvatar.setImageResource(R.drawable.icon_default_avatar);
            }
            if(!TextUtils.isEmpty(user.nickName)){
                holde.tvTitle.setText(user.nickName);
            }else{
                holde.tvTitle.setText("");
            }
            // Type 101 shows the iv_userv badge. Both branches set visibility so a recycled row
            // cannot keep the previous post's badge.
            if(user.type==101){holde.iv_userv.setVisibility(View.VISIBLE);}
            else   {holde.iv_userv.setVisibility(View.GONE); }
            holde.tvTime.setText(convert2String(info.creatTime));
            holde.textCircleFollow.setVisibility(View.VISIBLE);
        }else{
            holde.ivAvatar.setImageResource(R.drawable.icon_default_avatar);
            holde.tvTitle.setText("user");
            holde.tvTime.setText("刚刚");
            holde.textCircleFollow.setVisibility(View.GONE);
        }
        // Compares the post's userId field, not user.id, with the current user to hide the follow
        // button on the user's own posts.
        if(info.userId == myUserId){
            holde.linearLayoutCircleFollow.setVisibility(View.GONE);
        }else{
            holde.linearLayoutCircleFollow.setVisibility(View.VISIBLE);

            followMap.put(position, holde.textCircleFollow);
            // A post without a user object is treated as not followed.
            boolean isFollow =info.user!=null?info.user.hasFollowed:false;
            updateFollow(holde.textCircleFollow, isFollow);
        }
        // The follow container carries its TextView in the tag and the row position in its id;
        // followOnclikc reads both back.
        holde.linearLayoutCircleFollow.setTag(holde.textCircleFollow);
        holde.linearLayoutCircleFollow.setId(position);
        holde.linearLayoutCircleFollow.setOnClickListener(followOnclikc);
        // A new CommentAdapter is built on every bind. A missing comment object or list gives it
        // zero rows.
        final CommentAdapter adapter = new CommentAdapter(mContext,info.comment!=null?info.comment.list:null);
        holde.commentList.setDivider(null);
        holde.commentList.setAdapter(adapter);
        // The small comment icon shows only when the post has at least one comment.
        if(info.comment!=null&&info.comment.list!=null&&info.comment.list.size()>0){
            holde.commentSmallImage.setVisibility(View.VISIBLE);
        }else{
            holde.commentSmallImage.setVisibility(View.GONE);
        }
        holde.common.setId(position);
        holde.common.setOnClickListener(commonOnclick);
        // Null when the post has no like object; the checks below treat null and empty alike.
        final ArrayList<ImageDetailLikeData> likearray = info.like!=null?info.like.list:null;
        holde.like.setId(position);
        holde.like.setTag(holde.likeimageView);
        // Three passes set the like/comment box visibility. Traced through every case, the last
        // pass to run leaves the box visible only when the post has at least one like or at least
        // one comment. Example: an empty like list plus two comments ends visible; empty or
        // missing lists on both ends gone.
        if(info.like==null&&info.comment==null) {
            holde.commentLikeBackgrod.setVisibility(View.GONE);
        }else{
            holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
        }
        // The divider between likes and comments shows only when both lists are non-empty.
        if(likearray!=null&&info.comment!=null&&info.comment.list!=null&&likearray.size()>0&&info.comment.list.size()>0){
            holde.line.setVisibility(View.VISIBLE);
        }else{

            holde.line.setVisibility(View.GONE);
            if(likearray!=null&&likearray.size()>0){
                holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
            }else
            if(info.comment!=null&&info.comment.list!=null&&info.comment.list.size()>0){
                holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
            }else{
                holde.commentLikeBackgrod.setVisibility(View.GONE);
            }
        }
        holde.like.setOnClickListener(likeOnclick);
        if(info.like!=null&&info.comment!=null){
            if((info.comment.list==null||info.comment.list.size()<=0)&&(likearray==null||likearray.size()<=0)){
                holde.commentLikeBackgrod.setVisibility(View.GONE);
            }else{
                holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
            }
        }
        // The comment list sits inside this row, so it is given its full content height. This must
        // run after setAdapter, because the measurement reads the adapter.
        setListViewHeightBasedOnChildren(holde.commentList);
        // setLikeBackgroud reads the post back from this id, so the id must be set before that
        // call.
        holde.likeimageView.setId(position);
        setLikeBackgroud(holde.likeimageView);

        // With likers present, the grid gets a new AssertLikeAdapter over them and the post id as
        // a string; otherwise likeRL is hidden.
        if(likearray!=null&&likearray.size()>0){
            holde.likeGridView.setVisibility(View.VISIBLE);
            holde.likeRL.setVisibility(View.VISIBLE);
            AssertLikeAdapter   assertLikeAdapter=new AssertLikeAdapter(mContext,likearray,0,"" + info.id,2);
            holde.likeGridView.setAdapter(assertLikeAdapter);

        }else{
            holde.likeRL.setVisibility(View.GONE);
        }
        // The avatar's id carries the row position for HeaderOnclick.
        holde.ivAvatar.setId(position);
        holde.ivAvatar.setOnClickListener(HeaderOnclick);
        // Share and download carry the post in the tag; their listeners read only the tag, so the
        // id is just reset to 0.
        holde.share.setId(0);
        holde.share.setTag(info);
        holde.share.setOnClickListener(shareOnclick);
        holde.download.setTag(info);
        holde.download.setId(0);
        holde.download.setOnClickListener(downloadOnclick);
        // Clears the gallery container; this method adds nothing back to it.
        holde.idGallery.removeAllViews();
        final  int  twidth = display[0];
        if(!TextUtils.isEmpty(info.title)){holde.tvPictureTitle.setVisibility(View.VISIBLE); holde.tvPictureTitle.setText(info.title);}else{holde.tvPictureTitle.setVisibility(View.GONE);}
         RelativeLayout.LayoutParams  layoutPicturesRLlayoutopars;
         LinearLayout.LayoutParams imgLayoutLpars;
        RCImageDetailData circleData = mRCImageDetailData.get(position);
        int assetW=circleData.width;
        int assetH=circleData.height;
        int twHeight = 0;
        // Pictures at least as wide as tall fill the width with their aspect kept. Example: width
        // 1080, asset 2000x1000 gives a height of 540.
        if(assetW >= assetH){
            twHeight = (int) (assetH*((float)twidth/(float)(assetW)));
            layoutPicturesRLlayoutopars = new RelativeLayout.LayoutParams(twidth , twHeight);
            imgLayoutLpars = new LinearLayout.LayoutParams(twidth , twHeight);
        }else{
            // Taller pictures are scaled the same way and then capped at 1.2 times the width.
            // Example: width 1080, asset 1000x2000 gives 2160, capped to floor(1296.0) = 1296.
            twHeight=(int)(assetH*((float)twidth/(assetW)));
            if(twHeight>(int)Math.floor(twidth*1.2)){
                twHeight=(int)Math.floor(twidth*1.2);
            }
            layoutPicturesRLlayoutopars = new RelativeLayout.LayoutParams(twidth , twHeight);
            imgLayoutLpars = new LinearLayout.LayoutParams(twidth , twHeight);
        }

        map.put(position,holde.circleViewPager);
        // Any touch on the row dismisses an open report popup. The listener returns false, so the
        // touch still reaches the row's normal handling.
        convertView.setOnTouchListener(myViewItemOnTouchListener);
        //初始化图片资源
        ArrayList<View> pageViews = new ArrayList<View>();
        HoldeImage holdeImage = new HoldeImage();
        // Each post gets one page: its single picture in a freshly inflated
        // item_scroll_linearlayout.
        View  view = View.inflate(mContext, R.layout.item_scroll_linearlayout,null);

        holdeImage.imageView = (ImageView) view.findViewById(R.id.index_gallery_item_image);
        holdeImage.actvityTwFlag=(TextView) view.findViewById(R.id.id_tw_activity_flag);
        view.setTag(holdeImage);
        holdeImage.actvityTwFlag.setVisibility(View.GONE);
        holdeImage.imageView.setLayoutParams(layoutPicturesRLlayoutopars);
        double loadH;//动态高度
        // Requests the picture 640 px wide, with a height that follows the displayed aspect.
        // Examples: 1080x540 gives 640 / 2 = 320; the capped 1080x1296 gives 640 × 1.2 = 768.
        if(twidth>=twHeight){
            loadH=640/(((double)twidth)/twHeight);
        }else{
            loadH=640*(((double)twHeight)/twidth);

        }
        ImageLoaderManager.getImageLoaderManager(mContext)
                .setDisplayImageSmall(circleData.url,holdeImage.imageView, 640, Integer.parseInt(new DecimalFormat("0").format(loadH)),1);
        pageViews.add(view);
        int updataUserID = info.userId;
        // The picture carries the post in its tag, for the long-press report. Its touch listener
        // records the finger position and installs the long-click handler.
        holdeImage.imageView.setId(0);
        holdeImage.imageView.setTag(info);
        holdeImage.imageView.setOnTouchListener(myOnTouchListener);
        holde.circleViewPager.setLayoutParams(imgLayoutLpars);
        // A very high offscreen limit keeps every page alive; here the pager has only one page.
        holde.circleViewPager.setOffscreenPageLimit(999);
        holde.circleViewPager.setAdapter(new CirclePargeAdapter(pageViews));
        return convertView;

    }

    /**
     * View references for item_scroll_linearlayout. getView fills imageView and actvityTwFlag;
     * MyAdapter also fills actvityFlag.
     */
    class HoldeImage {
        ImageView imageView;
        TextView actvityFlag;
        TextView actvityTwFlag;
        TextView actvityAcFlag;
    }

    /**
     * Picks one asset from a list, preferring landscape ones. With none landscape it returns the
     * first asset, which throws on an empty list; with one landscape asset it returns that one.
     */
    private CircleCommentContentData findsmallestAsset(List<CircleCommentContentData> commentContentDatas){
        CircleCommentContentData contentDataend = null;
        List<CircleCommentContentData> list = new ArrayList<CircleCommentContentData>();
        for (int i=0;i<commentContentDatas.size();i++){
            if(commentContentDatas.get(i).width>commentContentDatas.get(i).height){
                list.add(commentContentDatas.get(i));
            }
        }

        if(list.size()>=1){
            if(list.size()>=2){
                // Sorts by height/width, tallest first, then takes the first asset whose height is
                // at least half its width (integer half). Example: 400x300, 900x600 and 800x300
                // sort as 0.75, 0.667, 0.375, and 400x300 is picked. If none qualifies, the loop
                // ends on the last, flattest asset.
                Collections.sort(list, new Comparator<CircleCommentContentData>() {
                    @Override
                    public int compare(CircleCommentContentData lhs, CircleCommentContentData rhs) {
                        return Float.compare((float) rhs.height/rhs.width, (float) lhs.height/lhs.width);
                    }
                });
                for(int h=0;h<list.size();h++){
                    contentDataend = list.get(h);
                    if(contentDataend.height>=contentDataend.width/2){
                        break;
                    }
                }
                if(contentDataend==null){
                    contentDataend = list.get(0);
                }
                return contentDataend;
            }else{
                return  list.get(0);
            }
        }else{
            return  commentContentDatas.get(0);
        }
    }

    /**
     * True sets the followed background and false the follow background; only the background
     * changes, not the text.
     */
    private void updateFollow(TextView followText,boolean needFollow){
        if(needFollow){
            followText.setBackgroundResource(R.drawable.icon_followed);
        }else{
            followText.setBackgroundResource(R.drawable.icon_following);
        }
    }

    /**
     * Returns null until updatePresentingTalents has built the list; an out-of-range position
     * throws.
     */
    public MWTNewCircle getCircle(int position){
        if(circleList != null){
            return circleList.get(position);
        }
        return null;
    }

    private int cursorIndex;
    /*显示关注按钮*/
    View.OnClickListener followOnclikc = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped, so a double tap cannot send two follow requests.
            if(SystemUtils.isFastDoubleClick()){
                return;
            }
            // Logged-out users get a login prompt. Logged-in users for whom isUserName is false
            // get the CheckUserName dialog instead.
            if (MWTUserManager.getInstance().isLoaded()) {
                if (MWTUserManager.getInstance().isUserName()) {
                    // The tag and id were set in getView: the follow TextView and the row
                    // position.
                    final TextView mTextView =(TextView)v.getTag();
                    int position = v.getId();
                    final RCImageDetailData circleListData = mRCImageDetailData.get(position);
                    final int mUserId= circleListData.userId;
                    if(circleListData==null){return;}
                    if(circleListData.user==null){return;}
                    // The cached hasFollowed flag chooses between a follow request and an unfollow
                    // request.
                    if(!circleListData.user.hasFollowed){

                        MyFriendManager.getInstall().getFollow(mContext, circleListData.user, new OnAsyncResultListener<ImageDetailLikeData>() {

                            @Override
                            public void onSuccess(ImageDetailLikeData data) {
                                // On success the tapped post's user is marked followed and only
                                // the tapped text is restyled. There is no notifyDataSetChanged,
                                // so other visible rows keep their current look until they are
                                // rebound.
                                for(int i =0;i<mRCImageDetailData.size();i++){
                                    if(mRCImageDetailData.get(i).userId==mUserId){
                                        circleListData.user.hasFollowed=true;
                                    }
                                }
                                updateFollow(mTextView,true);
                            }

                            @Override
                            public void onFailure(int errno, String errmsg) {
                                // On failure only a message is shown; the cached flag and the
                                // button stay unchanged.
                                SVProgressHUD.showInViewWithoutIndicator(mContext, "关注失败！", 1);
                            }

                            @Override
                            public void onCache(int errno, ImageDetailLikeData data) {

                            }
                        });
                    }else{
                        // Mirror of the follow branch: on success the flag is cleared and the
                        // tapped text reverts to the follow style.
                        MyFriendManager.getInstall().getCacelFollow(mContext,circleListData.user,new OnAsyncResultListener<ImageDetailLikeData>() {
                            @Override
                            public void onSuccess(ImageDetailLikeData data) {
                                for(int i =0;i<mRCImageDetailData.size();i++){
                                    if(mRCImageDetailData.get(i).userId==mUserId){
                                        circleListData.user.hasFollowed=false;
                                    }
                                }
                                updateFollow(mTextView,false);
                            }

                            @Override
                            public void onFailure(int errno, String errmsg) {
                                SVProgressHUD.showInViewWithoutIndicator(mContext, "取消关注失败！", 1);
                            }

                            @Override
                            public void onCache(int errno, ImageDetailLikeData data) {

                            }
                        });
                    }
                }else{
                    TiplandingDialogUtil.CheckUserName(mContext);
                }
            }else{
                String loadString ="请登录使用关注功能！";
                TiplandingDialogUtil.loadMessage(mContext,loadString);
            }
        }
    };
    /**
     * Last finger position inside the touched picture, relative to that view. Written by the touch
     * listeners and read by the long-press popup placement.
     */
    int motionX;
    int motionY;
    View.OnTouchListener myViewItemOnTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(pw!=null){pw.dismiss();}
            return false;
        }
    };
    /**
     * Each touch event on a picture records its coordinates and installs the long-click handler.
     * It returns false so the view's own handling still runs, and that handling is what detects
     * the long press.
     */
    View.OnTouchListener myOnTouchListener  =new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = v.getWidth();
            int y = v.getHeight();
            motionX = (int) event.getX();
            motionY = (int) event.getY();
            v.setOnLongClickListener(myOnLongClick);
            Log.i(TAG, "在x轴上的距离:" + x + ",在y：" + y + ",手势X：" +motionX + ",手势Y：" + motionY);
            return false;
        }
    };
    /**
     * Records coordinates from generic motion events into the same fields as the touch listener.
     */
    View.OnGenericMotionListener myOnGenericMotion=new View.OnGenericMotionListener() {
        @Override
        public boolean onGenericMotion(View view, MotionEvent motionEvent) {

            int x = view.getWidth();
            int y = view.getHeight();
            motionX = (int) motionEvent.getX();
            motionY = (int) motionEvent.getY();
            Log.i(TAG, "在Long的x轴上的距离:" + x + ",在Long的y：" + y + ",在Long手势X：" +motionX + ",在Long手势Y：" + motionY);
            return false;
        }
    };
    View.OnLongClickListener myOnLongClick=new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only one report popup exists at a time; a new long press closes the previous one
            // first.
            if(pw!=null){pw.dismiss();}
            try {
                RCImageDetailData dadta=(RCImageDetailData) v.getTag();
                final long imageId=dadta.id;
                ImageView tvTv=new ImageView(mContext);
                tvTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tvTv.setImageResource(R.drawable.ic_report);
                pw = new PopupWindow(tvTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                int height=v.getHeight();
                // The background drawable together with outside-touchable lets a touch outside the
                // popup close it.
                pw.setBackgroundDrawable(new BitmapDrawable());
                pw.setOutsideTouchable(true);
                pw.setAnimationStyle(R.style.PopupAnimation);
                // Measuring with two zero specs, which are UNSPECIFIED, gives the icon its natural
                // size for the offsets below.
                tvTv.measure(0, 0);
                int w = tvTv.getMeasuredWidth();
                int h = tvTv.getMeasuredHeight();
                int offset1 = w / 2;
                // The popup is placed under the view's bottom-left corner and then shifted. x
                // centres the icon on the finger; y moves up by the view height to the finger,
                // then two icon heights higher. Example: touch at (500, 300), view height 800,
                // icon 100x60 gives x offset 450 plus the px2dp term and y offset -620, so the
                // icon's top sits 180 px below the view top.
                int offsets = motionX - offset1;
                offsets = offsets + SystemUtils.px2dp(mContext, 1);
                int offsetsy = motionY - height - h*2;/*跟着点击走*/
                pw.showAsDropDown(v,offsets,offsetsy);
                tvTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the icon sends a report for the post id. Both success and
                        // failure show a toast and dismiss the popup.
                        CircleManager.getInstall(mContext).setReport(imageId, new OnAsyncHttpResultListener() {
                            @Override
                            public void onSuccess(String jsonData) {
                                Toast.makeText(mContext,"投诉成功！",Toast.LENGTH_SHORT).show();
                                pw.dismiss();
                            }

                            @Override
                            public void onFailure(int errno, String errmsg) {
                                Toast.makeText(mContext,"投诉失败！",Toast.LENGTH_SHORT).show();
                                pw.dismiss();
                            }

                            @Override
                            public void onCache(int errno, String jsonData) {

                            }
                        });
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
            // Returning true consumes the long press, so no click is delivered when the finger
            // lifts.
            return true;
        }
    };

    /**
     * A 1 dp padding over a light yellow background draws a frame around the selected thumbnail.
     * setNoPaddingt removes it.
     */
    public void setBackgroudPaddingt(ImageView imageView){
        imageView.setPadding(SystemUtils.dip2px(mContext, 1),  SystemUtils.dip2px(mContext, 1), SystemUtils.dip2px(mContext, 1), SystemUtils.dip2px(mContext, 1));
        imageView.setBackgroundResource(R.color.new_light_yellow);
    }
    public void setNoPaddingt(ImageView imageView){
        imageView.setPadding(SystemUtils.dip2px(mContext, 0),  SystemUtils.dip2px(mContext, 0), SystemUtils.dip2px(mContext, 0), SystemUtils.dip2px(mContext, 0));
        imageView.setBackgroundResource(R.color.transparent);
    }

    /**
     * 按子项高度计算并设置 ListView 的总高度
     *
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the height is left as it was.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
        // getWidth() is 0 until the ListView has been laid out once, and then the display width is
        // the AT_MOST bound.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : display[0], View.MeasureSpec.AT_MOST);

        // Builds each row fresh, passing no convertView, so the cost grows with the number of
        // comments on every bind.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            if(listItem!=null){
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                // A height spec of 0 is UNSPECIFIED, so each row reports its natural height at the
                // given width.
                listItem.measure(width, 0); // 计算子项View 的宽高

                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider per gap between rows. Example: padding 10, three rows of 60 and divider
        // 2 give 10 + 180 + 4 = 194. With zero rows, count - 1 is -1.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private void updatePresentingTalents(int page)
    {
        // Page 1 replaces the list with the manager's circles and later pages append to it. Page 1
        // must therefore be loaded first, because later pages need the list it creates.
        if(page == 1){
            circleList = new ArrayList<MWTNewCircle>();
            circleList.addAll(MWTNewCircleManager.getInstance().getCircles());
        }else{
            circleList.addAll(MWTNewCircleManager.getInstance().getCircles());
        }
    }

    /*点赞监听*/
    View.OnClickListener likeOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same double-tap guard and login checks as the follow listener.
            if(SystemUtils.isFastDoubleClick()){
                return;
            }
            if (MWTUserManager.getInstance().isLoaded()) {

                if (MWTUserManager.getInstance().isUserName()) {
                    // getView put the heart ImageView in the tag and the row position in the id.
                    ImageView imageView = (ImageView) v.getTag();
                    int postion= v.getId();
                    final ImageView mimageView=imageView;
                    final RCImageDetailData data = mRCImageDetailData.get(postion);
                    if(data==null)return;
                    // Reads the like list straight from data.like, so a post without a like object
                    // fails at this line.
                    final ArrayList<ImageDetailLikeData> likeArry = data.like.list;
                    final long assetId = data.id;
                    // The cached like list decides whether this tap likes or unlikes.
                    if(!isHasLiked(data)){
                        CircleManager.getInstall(mContext).getImageLike(assetId, 2, new OnAsyncHttpResultListener() {
                            @Override
                            public void onSuccess(String jsonData) {

                                Gson gson=new Gson();
                                try {
                                    // The response is read as SmsCodeData for its code and success
                                    // flag. The code goes to ResetTicketService before success is
                                    // checked, and that call's callbacks do nothing.
                                    SmsCodeData ticketData=gson.fromJson(jsonData, SmsCodeData.class);
                                    ResetTicketService.getInstall(mContext).getResetTicket(ticketData.code, new MWTCallback() {
                                        @Override
                                        public void success() {

                                        }

                                        @Override
                                        public void failure(MWTError error) {

                                        }
                                    });
                                    if(ticketData.success){
                                        // The heart fills at once. The current user's id, avatar,
                                        // nickname and type are added at index 0 so they appear
                                        // first among the likers, then every row is rebound.
                                        setLikeBackgroud(mimageView, true);
                                        /*更新*/
                                        ImageDetailLikeData likeCommentData = new ImageDetailLikeData();
                                        likeCommentData.id = MWTUserManager.getInstance().getmCurrentUser().id;
                                        if(!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().avatar)){
                                            likeCommentData.avatar = MWTUserManager.getInstance().getmCurrentUser().avatar;
                                        }
                                        if(!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().nickName)){
                                            likeCommentData.nickName = MWTUserManager.getInstance().getmCurrentUser().nickName;
                                        }
                                        likeCommentData.type = MWTUserManager.getInstance().getmCurrentUser().type;
                                        if(data.like.list==null) {data.like.list=new ArrayList<ImageDetailLikeData>();}
                                        data.like.list.add(0,likeCommentData);
                                        SVProgressHUD.dismiss(mContext);
                                        notifyDataSetChanged();
                                    }else{
                                        SVProgressHUD.dismiss(mContext);
                                        SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞失败！", 1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    SVProgressHUD.dismiss(mContext);
                                    SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞失败！", 1);
                                }


                            }

                            @Override
                            public void onFailure(int errno, String errmsg) {
                                SVProgressHUD.dismiss(mContext);
                                SVProgressHUD.showInViewWithoutIndicator(mContext,"点赞失败！", 1);
                            }

                            @Override
                            public void onCache(int errno, String jsonData) {

                            }
                        });
                    }else{
                        if(isHasLiked(data)){
                            CircleManager.getInstall(mContext).getCacleImageLike(assetId, 2, new OnAsyncHttpResultListener() {
                                @Override
                                public void onSuccess(String jsonData) {
                                    Gson gson=new Gson();
                                    try {
                                        SmsCodeData ticketData=gson.fromJson(jsonData, SmsCodeData.class);
                                        ResetTicketService.getInstall(mContext).getResetTicket(ticketData.code, new MWTCallback() {
                                            @Override
                                            public void success() {

                                            }

                                            @Override
                                            public void failure(MWTError error) {

                                            }
                                        });
                                        if(ticketData.success){
                                            SVProgressHUD.dismiss(mContext);
                                            setLikeBackgroud(mimageView, false);
                                            // Entries carrying the current user's id are removed
                                            // from the like list, then rows are rebound with the
                                            // empty heart.
                                            for(int i = 0;i<data.like.list.size();i++){
                                                if(data.like.list.get(i).id==MWTUserManager.getInstance().getmCurrentUser().id){
                                                    data.like.list.remove(i);
                                                }
                                            }
                                            notifyDataSetChanged();
                                        }else{
                                            SVProgressHUD.dismiss(mContext);
                                            SVProgressHUD.showInViewWithoutIndicator(mContext, "取消点赞失败！", 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(mContext, "取消赞失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(int errno, String errmsg) {
                                    SVProgressHUD.dismiss(mContext);
                                    Toast.makeText(mContext, "取消赞失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCache(int errno, String jsonData) {

                                }
                            });
                        }
                    }

                } else {
                    TiplandingDialogUtil.CheckUserName(mContext);
                }
            } else {
                String str = mContext.getResources().getString(R.string.loaded_is_like);
                TiplandingDialogUtil.loadMessage(mContext, str);
            }
        }
    };

    /**
     * True only when a like list exists, a user is logged in with a positive id, and a non-null
     * liker in the list has that id. Example: current id 42 and likers [7, 42] gives true; id 0
     * gives false whatever the list holds.
     */
    private boolean isHasLiked(RCImageDetailData data){
        boolean isLiked = false;
        if(data.like==null){
            return false;
        }
        if(MWTUserManager.getInstance().getmCurrentUserId()<=0){
            return false;
        }
        if(data.like.list==null){
            return false;
        }
        else {
            for(int i = 0 ;i<data.like.list.size();i++){
                if(data.like.list.get(i)!=null){
                    if(data.like.list.get(i)!=null&&data.like.list.get(i).id==MWTUserManager.getInstance().getmCurrentUserId()){
                        return  true;
                    }
                }
            }
        }
        return isLiked;
    }

    /**
     * Reads the post from the view's id, which getView must set to the row position beforehand.
     */
    private void setLikeBackgroud(ImageView imageView){
        int postion = imageView.getId();
        RCImageDetailData data = mRCImageDetailData.get(postion);
        boolean hasLikes = isHasLiked(data);
        if(hasLikes){
            imageView.setImageResource(R.drawable.ic_talent_faverated);
        }else{
            imageView.setImageResource(R.drawable.ic_talent_faverate);
        }
    }

    /**
     * Sets the heart from the given flag without checking the data, giving immediate feedback
     * before the rebind.
     */
    private void setLikeBackgroud(ImageView imageView,boolean hasLikes){
        if(hasLikes){
            imageView.setImageResource(R.drawable.ic_talent_faverated);
        }else{
            imageView.setImageResource(R.drawable.ic_talent_faverate);
        }
    }

    View.OnClickListener collectionOnclick =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects a CircleCommentContentData in the view's tag.
            CircleCommentContentData cotentData =(CircleCommentContentData) v.getTag();
            performCollect(cotentData);
        }
    };

    /*收藏*/
    private void performCollect(CircleCommentContentData data) {
        // Logged-out users get a login prompt. Otherwise, when the data has a url, an asset
        // service is created and a waiting HUD is shown.
        if (MWTUserManager.getInstance().isLoaded()) {
            if(data==null){return;}
            if(data.url==null){return;}
            MWTAssetService mwtService = MWTRestManager.getInstance().create(MWTAssetService.class);
            SVProgressHUD.showInView(mContext, "请稍后...", true);
        } else {
            String str = mContext.getResources().getString(R.string.loaded_is_collect);
            TiplandingDialogUtil.loadMessage(mContext, str);
        }
    }

    private void performShare(CircleCommentContentData data) {
        if(data!=null&&data.url!=null){
            String url = data.url;
        }
    }

    /**
     * Shows the plaza heart state for an MWTNewCircle by matching each like's user id string
     * against the current user's id. It returns early when there is no current user or no id.
     */
    public void likeButton(MWTNewCircle circle, ImageView imageView) {
        if(MWTUserManager.getInstance().getCurrentUser()==null){return;}
        String userID = MWTUserManager.getInstance().getCurrentUser().getUserID();
        if(userID==null){return;}
        List<MWTCircleLike> circleLikes = circle.getCircleLikes();
        boolean isLiked = false;
        for(int i=0;i<circleLikes.size();i++){
            if(circleLikes.get(i).getLikeUserid().equals(userID)){
                isLiked = true;
            }
        }
        if(isLiked){
            imageView.setImageResource(R.drawable.plaza_like_true);
        }else{
            imageView.setImageResource(R.drawable.plaza_like_false);
        }
    }

    /**
     * True when the current user's id string is in the list; false with no current user or an
     * empty id.
     */
    private boolean isContain(List<String> userIds) {
        MWTUserManager userManager = MWTUserManager.getInstance();
        if(userManager.getCurrentUser()==null||userManager.getCurrentUser().getUserID().equals("")){
            return false;
        }
        for(int i=0;i<userIds.size();i++){
            if(userIds.get(i).equals(userManager.getCurrentUser().getUserID())){
                return true;
            }
        }
        return false;
    }

    View.OnClickListener downloadOnclick =new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the post; only a non-empty url is passed on to ImageDownload.
            RCImageDetailData  contentData =(RCImageDetailData)v.getTag();
            if(contentData==null){return;}
                if(contentData.url!=null){
                    String url =contentData.url;
                    if(!TextUtils.isEmpty(url)) {
                    ImageDownload.performDownload(mContext, url);
                }
            }

        }
    };

    View.OnClickListener shareOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Sharing does nothing until setUmengShareUtils has been called.
                if(umengShareUtils==null){return;}
                RCImageDetailData contentData = (RCImageDetailData) v.getTag();
                // Shares the author nickname as title, with a community-user fallback, and the
                // post title as text, with a none fallback. It adds the picture url and a target
                // url built from the post id. Exceptions, such as a post without a user object,
                // are logged.
                String title=contentData.user.nickName;
                title=TextUtils.isEmpty(title) ? "图趣社区用户" : title;
                String newTitle = contentData.title ;
                String tescontent = TextUtils.isEmpty(newTitle) ? "暂无" : newTitle;
                String url =contentData.url;
                String tarUrl = UmengShareUtils.getTargetUrl(2,"","",contentData.id + "");
                umengShareUtils.shareContentImageUri(title,tescontent,url,tarUrl);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener HeaderOnclick =new View.OnClickListener() {
        /*头像*/
        @Override
        public void onClick(View v) {
            // The row position comes from the avatar's id. Posts without a user object do nothing;
            // otherwise the post's userId opens the profile screen as a string extra.
            int position = v.getId();
            RCImageDetailData info = mRCImageDetailData.get(position);
            if(info.user==null){return;}
            int userID = -1;
            if(info != null){
                userID = info.userId;
            }
                Intent intent = new Intent(mContext,NewOtherUserActivity.class);
                intent.putExtra("userID",String.valueOf(userID));
                mContext.startActivity(intent);

        }
    };

    /**
     * Opens the asset screen with the asset id as a string, type 2, the author's user.id and
     * nickname (empty when missing), and a content object holding only the picture url.
     */
    View.OnClickListener bigOnclick=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(pw!=null){pw.dismiss();  }
            RCImageDetailData assData=(RCImageDetailData)v.getTag();
            if(assData==null){return;}
            if(assData.user==null){return;}
            int  userId=assData.user.id;
                Intent intent = new Intent(mContext, MWTAssetActivity.class);
                intent.putExtra("ARG_ASSETID", String.valueOf(assData.id));
                intent.putExtra("ARG_PARAM_TYPE", 2);
                intent.putExtra("ARG_USER_ID", userId);
                if (!TextUtils.isEmpty(assData.user.nickName)) {
                    intent.putExtra("ARG_USER_NAME", assData.user.nickName);
                } else {
                    intent.putExtra("ARG_USER_NAME", "");
                }
                CircleCommentContentData intentData=new CircleCommentContentData();
                 intentData.url=assData.url;
                intent.putExtra("IMAGEINFO", intentData);
            mContext.startActivity(intent);
        }
    };

    View.OnClickListener commonOnclick =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MWTUserManager.getInstance().isLoaded()) {
                if (MWTUserManager.getInstance().isUserName()) {
                    Log.i(TAG,MWTUserManager.getInstance().getmCurrentUserId()+"");
                    // Remembers the row, so the comment posted later through updateView lands on
                    // this post, then passes the post id to the listener.
                    tempPosition = v.getId();
                    if(mCircleCommentListener!=null){
                        mCircleCommentListener.onSuccess("",2,tempPosition,mRCImageDetailData.get(tempPosition).id,1);
                    }
                }else{
                    TiplandingDialogUtil.CheckUserName(mContext);
                }

            } else {
                String strLoad = mContext.getResources().getString(R.string.loaded_is_like);
                TiplandingDialogUtil.loadMessage(mContext, strLoad);
            }
        }
    };


    /**
     * Draws its text in common_blue without underline. A tap opens the profile whose userID is the
     * stored string.
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String string) {
            clickString = string;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.common_blue));
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View view) {
            Intent  intent = new Intent(mContext, NewOtherUserActivity.class);
            intent.putExtra("userID", clickString);
            mContext.startActivity(intent);
        }
    }


    /**
     * Builds a comment from the current user, falling back to the no_nickName string when the user
     * has no nickname. It prepends the comment to the post's list and rebinds. Position 0 is read
     * as "use the row last tapped", so row 0 is reached only through tempPosition. The post must
     * already have a comment object.
     */
    public void updateView(String comment,String photoName, long assert_id,int position) {
        CircleCommentData data =new  CircleCommentData();
        data.comment = comment;
        UserInfoData user = MWTUserManager.getInstance().getmCurrentUser();
        if(user !=null){
            if(!TextUtils.isEmpty(user.avatar)){
                data.avatar = user.avatar;
            }
            if(TextUtils.isEmpty(user.nickName)){
                data.nickname = mContext.getString(R.string.no_nickName);
            }else {
                data.nickname = user.nickName;
            }
            data.userId = user.id;
            data.type = user.type;
        }
        if(position==0){
            position=tempPosition;
        }
        if(mRCImageDetailData.get(position).comment.list==null){
            mRCImageDetailData.get(position).comment.list = new ArrayList<CircleCommentData>();
        }
        mRCImageDetailData.get(position).comment.list.add(0,data);
        notifyDataSetChanged();
    }

    /**
     * Must be called before share taps can do anything.
     */
    public void setUmengShareUtils(UmengShareUtils umengShareUtils) {
        this.umengShareUtils = umengShareUtils;
    }

    public PopupWindow getPw() {
        return pw;
    }

    public void setCommentListener(CircleCommentListener commentListener){
        mCircleCommentListener = commentListener;
    }

    /**
     * Keeps the thumbnail highlight, the strip selection and the share/download ids in step with
     * the pager's current page.
     */
    class onPageChangeListener implements ViewPager.OnPageChangeListener{
        MyAdapter myAdapter;
        HorizontalListView horizontalListView;
        LinearLayout shareLinear;
        LinearLayout downLoadLinear;
        public onPageChangeListener(MyAdapter myAdapter,HorizontalListView horizontalListView,LinearLayout shareLinear,LinearLayout downLoadLinear){
            this.myAdapter=myAdapter;
            this.horizontalListView=horizontalListView;
            this.shareLinear=shareLinear;
            this.downLoadLinear=downLoadLinear;
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            myAdapter.setCurrentId(position);
            horizontalListView.setSelection(position);
            shareLinear.setId(position);
            downLoadLinear.setId(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {


        }
    }
    /**
     * A thumbnail tap moves the pager to that page and moves the highlight with it.
     */
    class  onItemClickListener implements AdapterView.OnItemClickListener{
        ViewPager myViewPager;
        MyAdapter myAdapter;
        public onItemClickListener(ViewPager myViewPager ,MyAdapter myAdapter) {
            this.myViewPager=myViewPager;
           this.myAdapter=myAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            myViewPager.setCurrentItem(position);
            myAdapter.setCurrentId(position);
        }
    }

    /**
     * Square thumbnails over a list of assets, framing the one at currentId.
     */
    class MyAdapter extends BaseAdapter{
        int   currentId=0;
        ArrayList<CircleCommentContentData> assets;
        public MyAdapter(ArrayList<CircleCommentContentData> assets){
            this.assets=assets;
        }
        @Override
        public int getCount() {
            if(assets!=null){
                return assets.size();
            }else{
                return 0;
            }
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
            HoldeImage holdeImage=new HoldeImage();
            View view = View.inflate(mContext,R.layout.item_scroll_linearlayout,null);
            holdeImage.imageView = (ImageView) view.findViewById(R.id.index_gallery_item_image);
            holdeImage.actvityFlag=(TextView) view.findViewById(R.id.id_activity_flag);
            holdeImage.actvityTwFlag=(TextView) view.findViewById(R.id.id_tw_activity_flag);
            view.setTag(holdeImage);
            holdeImage.actvityFlag.setVisibility(View.GONE);
            holdeImage.actvityTwFlag.setVisibility(View.GONE);
            // Four thumbnails per screen width. Example: width 1080 at 3x density gives (1080 -
            // 30) / 4 - 30 = 232 px.
            int   imageW=(display[0]-SystemUtils.dip2px(mContext,10))/4-SystemUtils.dip2px(mContext,10);
            int   imageH=imageW ;

            int w=assets.get(position).width;
            RelativeLayout.LayoutParams twlayoutopars=new RelativeLayout.LayoutParams(imageW,imageH);
            // The first item has only a right margin, the last only a left margin, and the middle
            // items both. A one-item list takes the first branch.
            if(position==0){
                twlayoutopars.setMargins(0,0,SystemUtils.dip2px(mContext,5),0);
            }else if(position==assets.size()-1){
                twlayoutopars.setMargins(SystemUtils.dip2px(mContext,5),0,0,0);
            }else{
                twlayoutopars.setMargins(SystemUtils.dip2px(mContext,5),0,SystemUtils.dip2px(mContext,5),0);
            }
            // Views are inflated fresh on every call, so only the current item needs its frame
            // set; no stale frame can carry over.
            if(position==currentId){
                setBackgroudPaddingt(holdeImage.imageView);
            }
            holdeImage.imageView.setLayoutParams(twlayoutopars);
            // Shows the default avatar as a placeholder until the image loader fills in the
            // thumbnail.
            holdeImage.imageView.setImageResource(R.drawable.icon_default_avatar);
            ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(assets.get(position).url, holdeImage.imageView,smallpic,smallpic,1);
            return view;
        }

        /**
         * Rebinds the strip so the frame moves to the new item.
         */
        public void setCurrentId(int currentId) {
            this.currentId = currentId;
            notifyDataSetChanged();
        }
    }
    /**
     * View references for item_adapter_circle, created once per row and kept in the row's tag.
     */
    class Holde{
        RelativeLayout userinfoRL;

        //头像
        ImageView ivAvatar;
        TextView tvTitle;
        TextView tvTime;

        ImageView imagePicture;
        LinearLayout idGallery;
        TextView tvPictureTitle;

        //点赞按钮
        LinearLayout like;
        //下载按钮
        LinearLayout download;
        //收藏按钮
        LinearLayout collect;
        //分享按钮
        LinearLayout share;

        //点赞图标
        ImageView likeimageView;
        //评论按钮
        LinearLayout common;

        ImageView iv_userv;
        /*底部点赞评论信息*/
        RelativeLayout likeRL;
        ImageView LikeImage;
        TextView likeText;
        TextView twFlag;
        ListView commentList;
        ScrollGridView likeGridView;
        /*点赞与评论之间的横线*/
        TextView line;
        LinearLayout commentLikeBackgrod;
        /*评论图标*/
        ImageView commentSmallImage;

        LinearLayout linearLayoutCircleFollow;
        TextView  textCircleFollow;
        ViewPager circleViewPager;
        LinearLayout listviewLayout;
        HorizontalListView horizontalListView;


    }
    /**
     * 下载视频
     */
    public void downVideo() {
        String url = "";
        String fileName = "";
        // 创建httputils对象,设置下载路径
        httpUtils = new HttpUtils();
        // 调用下载方法download
        httpUtils.download(url, fileName, true, true,
                new RequestCallBack<File>() {

                    //开始下载
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    //正在下载
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    //下载成功
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        File file = responseInfo.result;
                    }

                    //下载失败
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * Parses with Gson into a new object that is returned but not stored in the field. Null input
     * gives null, and malformed JSON throws.
     */
    public ActivityDetailData Json2Activity(String jsonData){
        Gson gson = new Gson();
        ActivityDetailData activityDetailData = gson.fromJson(jsonData, ActivityDetailData.class);
        return activityDetailData;
    }

    /*评论*/
    private class CommentAdapter extends BaseAdapter {
        private Context context;
        private List<CircleCommentData> commentDataList;

        public CommentAdapter(Context context, List<CircleCommentData> commentDataList) {
            super();
            this.context = context;
            this.commentDataList = commentDataList;
        }

        @Override
        public int getCount() {
            if(commentDataList!=null){
                return commentDataList.size();
            }else{
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return commentDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder{
            TextView senderTV;
            TextView getterTV;
            TextView contentTextView;
            CircularImageView head;
            ImageView iv_userv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call and ignores convertView, so nothing carries over
            // between comments.
            final ViewHolder holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_circle_comment, null);
            holder.senderTV = (TextView)convertView.findViewById(R.id.tv_sender);
            holder.getterTV = (TextView) convertView.findViewById(R.id.tv_getter);
            holder.contentTextView = (TextView)convertView.findViewById(R.id.tv_content);
            holder.head = (CircularImageView)convertView.findViewById(R.id.tv_head);
            holder.iv_userv= (ImageView) convertView.findViewById(R.id.iv_userv);

            final CircleCommentData commentData = commentDataList.get(position);
            // Tapping a commenter's head opens that commenter's profile by their userId.
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewOtherUserActivity.class);
                    intent.putExtra("userID", String.valueOf(commentData.userId));
                    context.startActivity(intent);
                }
            });
            if (!TextUtils.isEmpty(commentData.avatar) && commentData.avatar.length() > 0) {
                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(commentData.avatar, holder.head , -1, -1,  0);
            }else
            holder.head.setImageResource(R.drawable.icon_default_avatar);

            holder.senderTV.setVisibility(View.GONE);
            // Shows "nickname：comment" in getterTV with the nickname in a dark blue span; senderTV
            // stays hidden. A null nickname is written as the text "null" and gets no span.
            SpannableString ss = new SpannableString(commentData.nickname + "：" + commentData.comment);
            if(!TextUtils.isEmpty(commentData.nickname)){
                ss.setSpan(new ForegroundColorSpan(Color.rgb(76, 92, 141)), 0, commentData.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.getterTV.setText(ss);
            return convertView;
        }
    }
    public  void  upMyUserId(){
        // Must follow any login change so own posts hide their follow button again.
        myUserId = MWTUserManager.getInstance().getmCurrentUserId();
    }
    /**
     * Sets hasFollowed on the user object of every post by userId, then rebinds all rows. An
     * exception, such as a matching post without a user object, is logged; it stops the loop and
     * also skips the rebind.
     */
    public void updateCircle(int userId,boolean isFollow){
        upMyUserId();
        try {
            for(int i =0;i<mRCImageDetailData.size();i++){
                if(mRCImageDetailData.get(i).userId==userId){
                    RCImageDetailData circlesData = mRCImageDetailData.get(i);
                    circlesData.user.hasFollowed = isFollow;
                    mRCImageDetailData.set(i,circlesData);
                }
            }
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
