/*
 * UserMeAdapter turns a list of CircleListData posts into ListView rows. Each row can hold an
 * image pager with a thumbnail strip, an inline video player, a comment list capped at six rows,
 * and like, comment, share, follow, report, edit and delete controls. getView binds each control
 * to a shared listener field and stores the row position or image index in the view's id and the
 * post in its tag; the listener reads these back to find its post. Like, follow and comment
 * actions change the in-memory post and call notifyDataSetChanged before or while the request goes
 * out through CircleManager or MyFriendManager. State shared across rows includes the post list,
 * the popup windows, indexPostion (the one row allowed to show the video player), asposition and
 * tempPosition.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.ui.ChatActivity;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.ImageInfoModel;
import com.galnerex.weitu.app.model.MWTCircleLike;
import com.galnerex.weitu.app.model.MWTNewCircle;
import com.galnerex.weitu.app.model.MWTNewCircleManager;
import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleCommentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.CommentSourceData;
import com.galnerex.weitu.app.protocol.DynamicLikeData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityDetailData;
import com.galnerex.weitu.app.protocol.service.MWTAssetService;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.Video.MediaHelp;
import com.galnerex.weitu.app.ui.Video.VideoLoadUtils;
import com.galnerex.weitu.app.ui.Video.VideoSuperPlayer;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.asset.ActivityViewPageImageInfo;
import com.galnerex.weitu.app.ui.circle.CicleLikeActivity;
import com.galnerex.weitu.app.ui.circle.CircleCommentListener;
import com.galnerex.weitu.app.ui.circle.CircleInfoActivity;
import com.galnerex.weitu.app.ui.circle.CirclePargeAdapter;
import com.galnerex.weitu.app.ui.common.CircleFramgetUtils;
import com.galnerex.weitu.app.ui.enjoyplaying.OnPresentListener;
import com.galnerex.weitu.app.ui.found.FoundNewFragment;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.utils.ImageDownload;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TextParser;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.widget.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lcsky.SVProgressHUD;

public class UserMeAdapter extends BaseAdapter {
    /**
     * Backing list for every row. getView and most listeners index it by the row position they
     * read from a view id, so positions stored in views are only valid until the list is replaced
     * or reordered.
     */
    private ArrayList<CircleListData> mCircleListData = new ArrayList<CircleListData>();
    private CircleCommentListener mCircleCommentListener;
    /**
     * Filled only by updatePresentingTalents from MWTNewCircleManager and read by getCircle. It
     * stays null until the first refresh with type 1.
     */
    private List<MWTNewCircle> circleList;
    /**
     * Maps row position to that row's follow TextView. getView writes it for posts by other users,
     * and a recycled row's later bind overwrites the entry for its new position.
     */
    private Map<Integer, TextView> followMap = new HashMap<Integer, TextView>();
    private UmengShareUtils umengShareUtils;
    /**
     * Read once in the constructor from MWTUserManager. It is compared against post owners in
     * getView and comment authors in CommentAdapter, so a login change after construction is not
     * reflected here.
     */
    private int myUserId = 0;
    /**
     * Report popup created by myOnLongClick. It is dismissed when a row is touched, when an image
     * is clicked, and after a report request returns, through pwdismiss.
     */
    private PopupWindow pw;
    /**
     * Last touch point, in the touched view's own coordinates, recorded by myOnTouchListener.
     * myOnLongClick uses it to place the report popup near the finger.
     */
    int motionX, motionY;
    /**
     * Row position of the last tap on a comment button, saved by commonOnclick. updateView and
     * updatereplyView fall back to it when they are passed position 0.
     */
    private int tempPosition;
    /**
     * Set only by the second constructor. After a successful delete, deleteCicle calls reloadVideo
     * on it when it is non-null.
     */
    private UserMeFragment mActivity;

    private Context mContext;
    /**
     * Row position to that row's image ViewPager, written in getView each time a row with content
     * items is bound.
     */
    private Map<Integer, ViewPager> map;
    /**
     * Pixel size requested for each thumbnail in the strip under the pager; see MyAdapter.getView.
     */
    private int smallpic = 160;
    /**
     * 记录当前是否播放的位置，默认-1
     */
    public int indexPostion = -1;
    /**
     * 是否正在播放
     */
    public boolean isPlaying;
    private ListView listView;
    /**
     * Screen dimensions from SystemUtils.getDisplayWidth. Element 0 is used as the full row width
     * for pager pages, video rows and thumbnail math.
     */
    private int[] display;
    /**
     * Square layout for video rows, with the screen width as both sides, so a 1080 px wide screen
     * gives a 1080×1080 video area.
     */
    private LinearLayout.LayoutParams videoParams;
    private boolean isMe = true;
    private View popView;
    private PopupWindow pop;
    private Map<Integer, CircleCommentContentData> asstClick;
    /**
     * Index of the pager page last selected in any row, because the field is shared across rows.
     * The edit button in initPop uses it to pick which image of the post to edit.
     */
    private int asposition = 0;
    private Map<Integer,Integer> selectorMap;
    private PopupWindow morePop;
    private View popmoreView;
    private OnPresentListener onPresentListener;
    /**
     * Static flag set to true whenever a present action is forwarded to onPresentListener. Because
     * it is static, other classes and instances can read it.
     */
    public static boolean isPresent = false;
    private ActivityDetailData activityDetailData;
    private boolean hasLiked;
    /**
     * Width for an item in a nine-across row, computed in the constructors. For example, with a
     * 1080 px screen and 12 dp = 36 px, the result is (1080 − 36) / 9 − 36 = 116 − 36 = 80.
     */
    private int likeitemwidth;
    public static final String Tag="CircleAdapter";

    /**
     * Precomputes the sizes used on every bind (screen width, square video params, like-item
     * width) so getView does not redo them, and snapshots the current user id.
     */
    public UserMeAdapter(Context mContext, ListView listView) {
        this.mContext = mContext;
        this.listView = listView;
        display = SystemUtils.getDisplayWidth(mContext);
        map = new HashMap<Integer, ViewPager>();
        asstClick=new HashMap<Integer, CircleCommentContentData>();
        selectorMap=new HashMap<Integer, Integer>();
        myUserId = MWTUserManager.getInstance().getmCurrentUserId();
        videoParams = new LinearLayout.LayoutParams(display[0],display[0]);
        VideoLoadUtils.getInstall(mContext);
        // Screen width minus 12 dp, split into nine columns, minus 12 dp of spacing per column;
        // integer division drops any remainder.
        likeitemwidth=(display[0] - SystemUtils
                .dip2px(mContext, 12))/ 9- SystemUtils
                .dip2px(mContext, 12);
    }

    /**
     * Same setup as the two-argument constructor, but also keeps the owning fragment so a deletion
     * can ask it to reload video.
     */
    public UserMeAdapter(UserMeFragment mActivity, Context mContext, ListView listView) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.listView = listView;
        display = SystemUtils.getDisplayWidth(mContext);
        map = new HashMap<Integer, ViewPager>();
        asstClick=new HashMap<Integer, CircleCommentContentData>();
        selectorMap=new HashMap<Integer, Integer>();
        myUserId = MWTUserManager.getInstance().getmCurrentUserId();
        videoParams = new LinearLayout.LayoutParams(display[0],display[0]);
        VideoLoadUtils.getInstall(mContext);
        likeitemwidth=(display[0] - SystemUtils
                .dip2px(mContext, 12))/ 9- SystemUtils
                .dip2px(mContext, 12);
    }

    /**
     * Returns 0 rather than throwing when the list has been set to null through
     * setmCircleListData.
     */
    @Override
    public int getCount() {
        if (mCircleListData == null)
            return 0;
        return mCircleListData.size();
    }

    @Override
    public Object getItem(int i) {
        if (mCircleListData != null)
            return mCircleListData.get(i);
        return null;
    }

    /**
     * Returns 0 for every row, so row ids cannot tell rows apart; callers rely on positions
     * instead.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Binds one post to a row. Row views are recycled, so every visibility, id, tag and listener
     * is set again on each call; the comment list, pager pages and thumbnail adapters are rebuilt
     * on each bind.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        Holde holde = null;
        // Views are looked up only when a new row is inflated and are then cached in a Holde
        // stored as the row's tag; recycled rows read the Holde back.
        if (view == null) {
            holde = new Holde();
            view = View.inflate(mContext, R.layout.item_usercicle, null);
            holde.iv_userv=((ImageView)view.findViewById(R.id.iv_userv));
            holde.ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            holde.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holde.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holde.imagePicture = (ImageView) view.findViewById(R.id.image_picture);
            holde.idGallery = (LinearLayout) view.findViewById(R.id.id_gallery);
            holde.myHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.id_horizontalScrollView);
            holde.tvPictureTitle = (TextView) view.findViewById(R.id.tv_picture_title);
            holde.like = (LinearLayout) view.findViewById(R.id.likeButton);
            holde.collect = (LinearLayout) view.findViewById(R.id.CollectButton);
            holde.share = (LinearLayout) view.findViewById(R.id.ShareButton);
            holde.likeimageView = (ImageView) view.findViewById(R.id.btn_favorate);
            holde.common = (LinearLayout) view.findViewById(R.id.commonButton);
            holde.likeRL=(RelativeLayout)view.findViewById(R.id.click_likeRL);
            holde.LikeImage=(ImageView)view.findViewById(R.id.click_likerImage);
            holde.likeText=(TextView)view.findViewById(R.id.click_likeText);
            holde.commentList = (ListView) view.findViewById(R.id.click_commentList);
            holde.commentLikeBackgrod = (LinearLayout) view.findViewById(R.id.comment_like_backgrod);
            holde.linearLayoutCircleFollow = (LinearLayout) view.findViewById(R.id.LinearLayoutCircleFollow);
            holde.textCircleFollow = (TextView) view.findViewById(R.id.textCircleFollow);
            holde.circleViewPager = (ViewPager) view.findViewById(R.id.circle_heroPager);
            holde.horizontalListView = (HorizontalListView) view.findViewById(R.id.listview);
            holde.twFlag = (TextView) view.findViewById(R.id.twFlag);
            holde.rl_videoRl = (RelativeLayout) view.findViewById(R.id.rl_videoRl);
            holde.rl_playbtn = (RelativeLayout) view.findViewById(R.id.rl_playbtn);
            holde.vsp_video = (VideoSuperPlayer) view.findViewById(R.id.vsp_video);
            holde.pb_loadvideo = (ImageView) view.findViewById(R.id.pb_loadvideo);
            holde.iv_videoshot = (ImageView) view.findViewById(R.id.iv_videoshot);
            holde.delCircle = (LinearLayout) view.findViewById(R.id.delCircle);
            holde.tv_likesize=(TextView)view.findViewById(R.id.tv_likesize);
            holde.PresentButton=(LinearLayout)view.findViewById(R.id.PresentButton);
            holde.tv_liketext=(TextView)view.findViewById(R.id.tv_liketext);
            holde.DelButton=(LinearLayout)view.findViewById(R.id.DelButton);
            holde.tv_commentsize=(TextView)view.findViewById(R.id.tv_commentsize);
            view.setTag(holde);
        } else {
            holde = (Holde) view.getTag();
        }


        final CircleListData circleItem = mCircleListData.get(i);
        // Types 1 to 3 use the image pager and hide the video container. Type 4 swaps in the
        // square video container. Other type values leave whatever visibility the recycled row
        // had.
        if(circleItem.type==1){
            holde.circleViewPager.setVisibility(View.VISIBLE);
            holde.twFlag.setVisibility(View.INVISIBLE);
            holde.rl_videoRl.setVisibility(View.GONE);
        }else if(circleItem.type==2){
            holde.circleViewPager.setVisibility(View.VISIBLE);
            holde.twFlag.setVisibility(View.INVISIBLE);
            holde.rl_videoRl.setVisibility(View.GONE);
        }else if(circleItem.type==3){
            holde.circleViewPager.setVisibility(View.VISIBLE);
            holde.twFlag.setVisibility(View.INVISIBLE);
            holde.rl_videoRl.setVisibility(View.GONE);
        }else if (circleItem.type==4){
            holde.twFlag.setVisibility(View.INVISIBLE);
            holde.rl_videoRl.setLayoutParams(videoParams);
            holde.circleViewPager.setVisibility(View.GONE);
            holde.rl_videoRl.setVisibility(View.VISIBLE);
            // The video surface gets id 0 and the post as its tag, which are what myOnLongClick
            // reads to find the item to report. It also gets the touch listener that records the
            // press point.
            holde.vsp_video.getSuperVideoView().setId(0);
            holde.vsp_video.getSuperVideoView().setTag(circleItem);
            holde.vsp_video.getSuperVideoView().setOnTouchListener(myOnTouchListener);
            // Type 4 posts must have at least one content item; its thumbnail is loaded into the
            // screenshot view and its URL is what gets played.
            CircleCommentContentData asset = circleItem.circleCommentContentDatas.get(0);
            ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(asset.thumbnail, holde.iv_videoshot, -1, -1, 1);
//            判断是WiFi就播放不是就显示图片
            if (!SystemUtils.isWifi(mContext)) {
                // The click listener captures row index i, so a tap marks this row as the playing
                // one through indexPostion.
                VideoOnclick videoOnclick = new VideoOnclick(asset.url, holde.pb_loadvideo, holde.iv_videoshot, holde.vsp_video, i);
                holde.rl_playbtn.setOnClickListener(videoOnclick);
            } else {
                holde.rl_playbtn.setVisibility(View.GONE);
            }
        }
        // Both branches hide PresentButton, so it ends hidden for every type at this point.
        if(circleItem.type==1||circleItem.type==2||circleItem.type==4){
            holde.PresentButton.setVisibility(View.GONE);
        }else{
            holde.PresentButton.setVisibility(View.GONE);
        }

        if(circleItem.user!=null){
            if (circleItem.user.type==101){
                holde.iv_userv.setVisibility(View.VISIBLE);
            }else{
                holde.iv_userv.setVisibility(View.GONE);
            }
            // The post owner gets the delete button and a delCircle listener that opens the edit
            // popup; other users get neither.
            if(circleItem.user.id==myUserId){
                holde.DelButton.setVisibility(View.VISIBLE);
                holde.PresentButton.setVisibility(View.GONE);
                holde.delCircle.setVisibility(View.VISIBLE);
                holde.delCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // initPop builds a new popup bound to this post on every tap, so the
                        // popup's buttons act on the post that was tapped.
                        initPop(circleItem);
                        final View ParView = View.inflate(mContext, R.layout.myvideolayout,null);
                        popView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                        pop.showAtLocation(ParView, Gravity.BOTTOM, 0, 0);
                    }
                });
            }else{
                holde.DelButton.setVisibility(View.GONE);
                holde.PresentButton.setVisibility(View.GONE);
                holde.delCircle.setVisibility(View.GONE);
            }
        }
        // delCircle is hidden here for every row, after the owner check above; the listener set
        // above stays attached.
        holde.delCircle.setVisibility(View.GONE);
        // The present button carries the post in its tag and the image index in its id. The id
        // starts at 0 and onPageChangeListener moves it as pages change.
        holde.PresentButton.setTag(circleItem);
        holde.PresentButton.setId(0);
        holde.PresentButton.setOnClickListener(PresentClick);

        holde.DelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion goes through a confirmation dialog; deleteCicle only runs if the
                // positive button is pressed.
                showDialog(circleItem.id);
            }
        });
        // Only the row matching indexPostion keeps the player visible. Every other row is reset to
        // its screenshot and the player is closed, because a recycled view may still hold the
        // player from the row that was playing.
        if (indexPostion == i) {
            holde.vsp_video.setVisibility(View.VISIBLE);
        } else {
            //        没有wifi的情况下显示图片默认显示，有wifi的情况下显示加载
            if (!SystemUtils.isWifi(mContext)) {
                holde.pb_loadvideo.clearAnimation();
                holde.pb_loadvideo.setVisibility(View.GONE);
                holde.iv_videoshot.setVisibility(View.VISIBLE);
                holde.rl_playbtn.setVisibility(View.VISIBLE);
                holde.vsp_video.setVisibility(View.GONE);
                holde.vsp_video.close();
            } else {
                // On Wi‑Fi the loading image is shown instead of the play button, because the play
                // button was hidden in the type 4 branch.
                holde.pb_loadvideo.clearAnimation();
                holde.pb_loadvideo.setVisibility(View.VISIBLE);
                holde.iv_videoshot.setVisibility(View.VISIBLE);
                holde.vsp_video.setVisibility(View.GONE);
                holde.vsp_video.close();
            }
        }

        ImageDetailLikeData imageUser = circleItem.user;
        if (imageUser != null) {
//            判断是否有头像
            if (!TextUtils.isEmpty(imageUser.avatar) && imageUser.avatar.length() > 0) {
                // Avatars are requested at 52 dp square; a missing or empty avatar falls back to
                // the default drawable.
                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(imageUser.avatar, holde.ivAvatar, SystemUtils.dip2px(mContext, 52), SystemUtils.dip2px(mContext, 52), 0);
            } else {
                holde.ivAvatar.setImageResource(R.drawable.icon_default_avatar);
            }
            holde.tvTitle.setText(imageUser.nickName);
            String update = SystemUtils.convert2String(circleItem.creatTime);
            holde.tvTime.setText(update);
            holde.ivAvatar.setId(i);
        }

        // The follow layout is hidden for every post. For other users' posts the follow icon is
        // still set from hasFollowUser and recorded in followMap, so it is correct if the layout
        // is shown.
        if (circleItem.userId == myUserId) {
            holde.linearLayoutCircleFollow.setVisibility(View.GONE);
        } else {
            holde.linearLayoutCircleFollow.setVisibility(View.GONE);
            followMap.put(i, holde.textCircleFollow);
            boolean hasfollowUser = circleItem.hasFollowUser;
            updateFollow(holde.textCircleFollow, hasfollowUser);
        }

//            倚靠关注按钮将状态保存
        holde.linearLayoutCircleFollow.setTag(holde.textCircleFollow);
        // The follow layout's id holds the row position and its tag holds the follow TextView;
        // followOnclikc reads both to find the post and update the icon.
        holde.linearLayoutCircleFollow.setId(i);
        holde.linearLayoutCircleFollow.setOnClickListener(followOnclikc);

//        评论事件

        CommentAdapter mCommentAdapter = new CommentAdapter(mContext,circleItem, circleItem.comment.list, circleItem.id,i);
        holde.commentList.setDivider(null);
        holde.commentList.setAdapter(mCommentAdapter);


        if (circleItem.comment != null && circleItem.comment.list != null) {
            int size = circleItem.comment.list.size();
        }
        // The comment button's id is the row position; commonOnclick stores it in tempPosition so
        // a later updateView knows which post to add to.
        holde.common.setId(i);


        holde.common.setOnClickListener(commonOnclick);
//        喜欢事件按钮

        ArrayList<ImageDetailLikeData> listLike = circleItem.like.list;
        holde.like.setId(i);
        // The like button's tag holds the exact icon and label views of this row, so likeOnclick
        // can animate them without looking them up again.
        View[] lilkeViews={holde.likeimageView,holde.tv_liketext};
        holde.like.setTag(lilkeViews);
        // 点赞评论事件按钮的背景
        if (circleItem.like == null&&circleItem.comment ==null) {
            holde.commentLikeBackgrod.setVisibility(View.GONE);
        }else{
            holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
        }
        if (listLike != null && circleItem.comment !=null && listLike.size()>0&&circleItem.comment.list.size()>0) {
            holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
        }else{
            if (listLike != null && listLike.size()>0){
                holde.commentLikeBackgrod.setVisibility(View.GONE);
            }else if(circleItem.comment !=null&& circleItem.comment.list.size()>0){
                holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
            }else{
                holde.commentLikeBackgrod.setVisibility(View.GONE);
            }
        }
        holde.like.setOnClickListener(likeOnclick);
        if (circleItem.like != null && circleItem.comment !=null){
            if (circleItem.comment.list.size()>0){
                holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
            }else{
                holde.commentLikeBackgrod.setVisibility(View.GONE);
            }
        }
        // Must run after setAdapter above. A ListView inside a list row does not size itself to
        // its content, so its height is set to the sum of its children's heights.
        setListViewHeightBasedOnChildren(holde.commentList);
        // The like icon's id is the row position, which setLikeBackgroud(ImageView, TextView) uses
        // to look up the post.
        holde.likeimageView.setId(i);
        setLikeBackgroud(holde.likeimageView,holde.tv_liketext);
        // The comment label is set only when the list is empty; with comments present the text is
        // left as it is.
        if (circleItem.comment.list.size()==0){
            holde.tv_commentsize.setText("评论");
        }
        // The count shows like.total, not the list size, so a server total that is larger than the
        // embedded list still shows in full.
        if (listLike != null && listLike.size() >0){
            holde.likeRL.setVisibility(View.VISIBLE);
            holde.tv_likesize.setText(circleItem.like.total+"次喜欢");
        }else{
            holde.likeRL.setVisibility(View.GONE);
        }

        // Opens CicleLikeActivity for this post, passing the post id under "CICLELIKEID".
        holde.tv_likesize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent=new Intent();
                intent.setClass(mContext,CicleLikeActivity.class);
                intent.putExtra("CICLELIKEID",circleItem.id);
                mContext.startActivity(intent);

            }
        });
        holde.ivAvatar.setOnClickListener(HeaderOnclick);
//        判断照片还是用文字展示
        ArrayList<CircleCommentContentData> circleCommentContentDatas = circleItem.getCircleCommentContentDatas();

//        分享事件
        holde.share.setId(0);
        holde.share.setTag(circleItem);
        holde.share.setOnClickListener(shareOnclick);
        // Posts with no content items skip all pager and strip building. A single item hides the
        // horizontal scroll view, and more than one shows it.
        if (circleCommentContentDatas == null || circleCommentContentDatas.size() == 0) {
            holde.myHorizontalScrollView.setVisibility(View.GONE);
        } else {
            if (circleCommentContentDatas.size() == 1) {
                holde.myHorizontalScrollView.setVisibility(View.GONE);
            } else {
                holde.myHorizontalScrollView.setVisibility(View.VISIBLE);
            }
            holde.idGallery.removeAllViews();
            int width = display[0];
            CircleCommentContentData asset = circleCommentContentDatas.get(0);
            int itemHeight;
            if (!TextUtils.isEmpty(circleItem.text)) {
                holde.tvPictureTitle.setVisibility(View.VISIBLE);
                holde.tvPictureTitle.setText(circleItem.text);
            } else {
                holde.tvPictureTitle.setVisibility(View.GONE);
            }
            int assetWidtn = asset.width;
            int assetHeigth = asset.height;
            RelativeLayout.LayoutParams imageParams = null;
            LinearLayout.LayoutParams imageParamsL = null;
            // Single image: the page is as wide as the screen and its height keeps the image's
            // aspect ratio. Portrait images are capped at 1.2× the width. For example, at width
            // 1080, an 800×1600 image scales by 1.35 to 2160 and is capped to 1296, while a
            // 1600×900 image scales by 0.675 to 607.
            if (circleCommentContentDatas.size() == 1) {
                if (assetWidtn >= assetHeigth) {
                    float percent = (float) width / assetWidtn;
                    itemHeight = (int) (assetHeigth * percent);
                    imageParams = new RelativeLayout.LayoutParams(width, itemHeight);
                    imageParamsL = new LinearLayout.LayoutParams(width, itemHeight);
                } else {
                    float percent = (float) width / assetWidtn;
                    itemHeight = (int) (assetHeigth * percent);
                    if (itemHeight > (int) Math.floor(width * 1.2)) {
                        itemHeight = (int) Math.floor(width * 1.2);
                    }
                    imageParams = new RelativeLayout.LayoutParams(width, itemHeight);
                    imageParamsL = new LinearLayout.LayoutParams(width, itemHeight);
                }
            } else {
                // Several images: every page uses the size derived from the tallest image by pixel
                // height, with the same 1.2× cap, so the pager's fixed height fits that image.
                CircleCommentContentData biggestAsset = findbiggestAsset(circleCommentContentDatas);
                if (biggestAsset.width >= biggestAsset.height) {
                    float percent = (float) width / biggestAsset.width;
                    itemHeight = (int) (biggestAsset.height * percent);
                } else {
                    float percent = (float) width / biggestAsset.width;
                    itemHeight = (int) (biggestAsset.height * percent);
                    if (itemHeight > (int) Math.floor(width * 1.2)) {
                        itemHeight = (int) Math.floor(width * 1.2);
                    }
                }
                imageParams = new RelativeLayout.LayoutParams(width, itemHeight);
                imageParamsL = new LinearLayout.LayoutParams(width, itemHeight);
            }
            map.put(i, holde.circleViewPager);
            // Any touch on the row dismisses an open report popup; the listener returns false, so
            // normal touch handling continues.
            view.setOnTouchListener(myViewItemOnTouchListener);
            ArrayList<View> views = new ArrayList<View>();
            if (circleCommentContentDatas.size() >= 1) {
                // One pager page is inflated per content item, each with its own image view and
                // flag labels.
                for (int j = 0; j < circleCommentContentDatas.size(); j++) {
                    final HoldeImage holdeImage = new HoldeImage();
                    View item = View.inflate(mContext, R.layout.item_scroll_linearlayout, null);
                    holdeImage.imageView = (ImageView) item.findViewById(R.id.index_gallery_item_image);
                    holdeImage.actvityFlag=(TextView) item.findViewById(R.id.id_activity_flag);
                    holdeImage.actvityTwFlag=(TextView) item.findViewById(R.id.id_tw_activity_flag);
                    holdeImage.actvityAcFlag=(TextView) item.findViewById(R.id.id_ac_activity_flag);
                    item.setTag(holdeImage);
                    holdeImage.imageView.setLayoutParams(imageParams);

                    CommentSourceData source= circleCommentContentDatas.get(j).source;
                    // A non-empty source tag shows a label that opens the linked activity or ad
                    // page. The label's tag holds the content item for actvityFlagOnclick.
                    if(source!=null && !TextUtils.isEmpty(source.tag)){
                        holdeImage.actvityFlag.setVisibility(View.VISIBLE);
                        holdeImage.actvityFlag.setText(source.tag);
                        holdeImage.actvityFlag.setTag(circleCommentContentDatas.get(j));
                        holdeImage.actvityFlag.setOnClickListener(actvityFlagOnclick);
                    }else{
                        holdeImage.actvityFlag.setVisibility(View.GONE);
                    }
                    // Corner flags depend on the post type: type 3 shows the ac flag, type 2 the
                    // tw flag, and any other type shows neither.
                    if (circleItem.type == 3) {
                        holdeImage.actvityAcFlag.setVisibility(View.VISIBLE);
                        holdeImage.actvityTwFlag.setVisibility(View.GONE);
                    } else if (circleItem.type == 2) {
                        holdeImage.actvityTwFlag.setVisibility(View.VISIBLE);
                        holdeImage.actvityAcFlag.setVisibility(View.GONE);
                    }else{
                        holdeImage.actvityAcFlag.setVisibility(View.GONE);
                        holdeImage.actvityTwFlag.setVisibility(View.GONE);
                    }
                    // Both branches reduce to 640 × itemHeight / width, giving the height for a
                    // 640-wide request with the slot's aspect ratio. For example, 1080×607 gives
                    // 359.7, which formats to 360, and 1080×1296 gives 768. DecimalFormat("0")
                    // rounds half-even.
                    double ratio = 0;
                    if (width >= itemHeight) {
                        ratio = (double) 640 / ((double) width / (double) itemHeight);
                    } else {
                        ratio = (double) 640 * ((double) itemHeight / (double) width);
                    }
                    String assUrl = null;
                    // URLs starting with the quoted file prefix literal are loaded as they are.
                    // Everything else is requested at 640 wide through smallImageSrc and decoded
                    // by Picasso as RGB_565, which uses two bytes per pixel.
                    if (circleCommentContentDatas.get(j).url.startsWith("\"file://\"")) {
                        Log.e("url", circleCommentContentDatas.get(j).url);
                        ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(circleCommentContentDatas.get(j).url, holdeImage.imageView, -1, -1, 1);
                    } else {
                        assUrl = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(circleCommentContentDatas.get(j).url, 640, Integer.parseInt(new DecimalFormat("0").format(ratio)));
                        Picasso.with(mContext).load(assUrl)
                                .config(Bitmap.Config.RGB_565).into(holdeImage.imageView);
                    }
                    views.add(item);
                    long id = circleItem.userId;
                    // The image id is its index within the post and the tag is the post;
                    // bigOnclick and myOnLongClick read these to find the tapped image.
                    holdeImage.imageView.setId(j);
                    holdeImage.imageView.setTag(circleItem);
                    holdeImage.imageView.setOnClickListener(bigOnclick);
                    holdeImage.imageView.setOnTouchListener(myOnTouchListener);
                }
                holde.circleViewPager.setLayoutParams(imageParamsL);//imageParamsL 宽和高
                // A limit of 999 keeps every page attached instead of letting the pager drop
                // off-screen pages; all pages were already inflated above.
                holde.circleViewPager.setOffscreenPageLimit(999);
                CirclePargeAdapter mPagerAdapter = new CirclePargeAdapter(views);
                holde.circleViewPager.setAdapter(mPagerAdapter);
            }
            // The thumbnail strip appears only with more than one item. Tapping a thumbnail moves
            // the pager, and swiping the pager highlights the thumbnail and moves the share and
            // present button ids.
            if (circleCommentContentDatas.size() > 1) {
                holde.horizontalListView.setVisibility(View.VISIBLE);
                MyAdapter myAdapter = new MyAdapter(circleCommentContentDatas);
                holde.horizontalListView.setAdapter(myAdapter);
                holde.horizontalListView.setOnItemClickListener(new onItemClickListener(holde.circleViewPager, myAdapter));//horizontalListView回调
                holde.circleViewPager.setOnPageChangeListener(new onPageChangeListener(myAdapter, holde.horizontalListView,holde.share,holde.PresentButton));
            } else {
                holde.horizontalListView.setVisibility(View.GONE);
            }

        }
        return view;

    }



    /**
     * Builds a two-button confirmation dialog. Only the positive button calls deleteCicle with the
     * captured post id; both buttons dismiss the dialog.
     */
    private void showDialog(final long circleItemId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定删除吗？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCicle(circleItemId);
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Null-safe dismissal of the report popup, called from each report callback.
     */
    private void pwdismiss(){
        if (pw!=null){
            pw.dismiss();
        }
    }
    /**
     * Picks the report call by post type. Types 2 and 4 report the id of the post's first content
     * item, and every other type reports the imageId passed in. Both outcomes show a toast and
     * close the report popup.
     */
    private void setReport(CircleListData circleItem, long imageId) {

        if (circleItem.type == 2){
            CircleManager.getInstall(mContext).setarticleReport(circleItem.circleCommentContentDatas.get(0).id, new OnAsyncHttpResultListener(){

                @Override
                public void onSuccess(String result) {
                    Toast.makeText(mContext, "投诉成功！", Toast.LENGTH_SHORT).show();
                     pwdismiss();
                }

                @Override
                public void onFailure(int errCode, String desc) {
                    Toast.makeText(mContext, "投诉失败！", Toast.LENGTH_SHORT).show();
                    pwdismiss();
                }

                @Override
                public void onCache(int total, String desc) {

                }
            });
        }else

        if (circleItem.type ==4){
            CircleManager.getInstall(mContext).setVideoReport(circleItem.circleCommentContentDatas.get(0).id, new OnAsyncHttpResultListener() {
                @Override
                public void onSuccess(String result) {
                    Toast.makeText(mContext, "投诉成功！", Toast.LENGTH_SHORT).show();
                    pwdismiss();
                }

                @Override
                public void onFailure(int errCode, String desc) {
                    Toast.makeText(mContext, "投诉失败！", Toast.LENGTH_SHORT).show();
                    pwdismiss();
                }

                @Override
                public void onCache(int total, String desc) {

                }
            });
        }else{
            CircleManager.getInstall(mContext).setReport(imageId, new OnAsyncHttpResultListener() {

                @Override
                public void onFailure(int errCode, String desc) {
                    Toast.makeText(mContext, "投诉失败！", Toast.LENGTH_SHORT).show();
                    pwdismiss();
                }

                @Override
                public void onCache(int total, String desc) {

                }

                @Override
                public void onSuccess(String result) {
                    Toast.makeText(mContext, "投诉成功！", Toast.LENGTH_SHORT).show();
                    pwdismiss();
                }
            });
        }

    }

    /**
     * Keeps only landscape items, where width is greater than height, and sorts them by
     * height/width descending. It then takes the first one whose height is at least half its
     * width, or the last one checked if none qualifies. For example, 1000×400 and 1000×200 both
     * fail, so 1000×200 is returned. With no landscape items it returns the first item.
     */
    private CircleCommentContentData findsmallestAsset(List<CircleCommentContentData> listCircleCommentContentDatas) {
        ArrayList<CircleCommentContentData> listt=new ArrayList<CircleCommentContentData>();
        for (int j=0;j<listCircleCommentContentDatas.size();j++){
            if (listCircleCommentContentDatas.get(j).width>listCircleCommentContentDatas.get(j).height){
                listt.add(listCircleCommentContentDatas.get(j));
            }
        }
        CircleCommentContentData BiggestAsset = null;

        if (listt.size()>=1){
            if (listt.size()>=2){
                Collections.sort(listt, new Comparator<CircleCommentContentData>() {
                    @Override
                    public int compare(CircleCommentContentData lhs, CircleCommentContentData rhs) {
                        float ylhs = (float) lhs.height/lhs.width;
                        float yrhs = (float) rhs.height/rhs.width;
                        return Float.compare(yrhs, ylhs);
                    }
                });
                for (int j=0;j <listt.size();j++){
                    BiggestAsset = listt.get(j);
                    if (BiggestAsset.height>= BiggestAsset.width/2) break;
                }
                if (BiggestAsset==null) BiggestAsset=listt.get(0);
            }else{
                BiggestAsset=listt.get(0);
            }

        }else{
            BiggestAsset=listCircleCommentContentDatas.get(0);
        }
        return BiggestAsset;
    }

    /**
     * Returns the first item with the greatest pixel height; equal heights keep the earlier index,
     * so heights 900, 1200, 1200 give index 1. The list must be non-empty, and getView only calls
     * this with more than one item.
     */
    private CircleCommentContentData findbiggestAsset(List<CircleCommentContentData> listCircleCommentContentDatas) {
        ArrayList<CircleCommentContentData> listt=new ArrayList<CircleCommentContentData>();

        int tempHigth=listCircleCommentContentDatas.get(0).height;
        int id=0;
        for (int h=0;h<listCircleCommentContentDatas.size();h++){
               if ( tempHigth<listCircleCommentContentDatas.get(h).height){
                   tempHigth=listCircleCommentContentDatas.get(h).height;
                   id=h;
               }
        }
      return   listCircleCommentContentDatas.get(id);

    }

    /**
     * Switches the follow button background between the followed and not-followed drawables.
     */
    private void updateFollow(TextView btnFollow, boolean hasFollowUser) {
        if (hasFollowUser) {
            btnFollow.setBackgroundResource(R.drawable.icon_followed);
        } else {
            btnFollow.setBackgroundResource(R.drawable.icon_following);
        }
    }

    /**
     * Looks for the current user's string id among the circle's likers and sets the matching heart
     * icon. It returns without changing the icon when no user or user id is available.
     */
    public void likeButton(MWTNewCircle circle, ImageView likeimageView) {
        MWTUserManager instance = MWTUserManager.getInstance();
        if (instance.getCurrentUser() == null) return;
        String userID = instance.getCurrentUser().getUserID();
        if (userID == null) return;
        List<MWTCircleLike> circleLikes = circle.getCircleLikes();
        boolean isLike = false;
        for (int i = 0; i < circleLikes.size(); i++) {
            if (circleLikes.get(i).getLikeUserid().equals(userID)) {
                isLike = true;
            }
        }
        if (isLike) {
            likeimageView.setImageResource(R.drawable.plaza_like_true);
        } else {
            likeimageView.setImageResource(R.drawable.plaza_like_false);
        }

    }

    /**
     * True only when a current user with a non-empty id is found in likeUserIds. The user id is
     * read again for each comparison.
     */
    private boolean isContain(List<String> likeUserIds) {
        MWTUserManager instance = MWTUserManager.getInstance();
        if (instance.getCurrentUser() != null && !instance.getCurrentUser().getUserID().equals("")) {
            for (int i = 0; i < likeUserIds.size(); i++) {
                if (likeUserIds.get(i).equals(instance.getCurrentUser().getUserID())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Refresh type 1 replaces circleList with a new copy of the manager's circles; any other value
     * appends, which needs circleList to be non-null already.
     */
    private void updatePresentingTalents(int refreshType) {
        if (refreshType == 1) {
            circleList = new ArrayList<MWTNewCircle>();
            circleList.addAll(MWTNewCircleManager.getInstance().getCircles());
        } else {
            circleList.addAll(MWTNewCircleManager.getInstance().getCircles());
        }
    }


    /**
     * Returns null before the first refresh. After that, an index outside circleList throws.
     */
    public MWTNewCircle getCircle(int index) {
        if (circleList != null) {
            return circleList.get(index);
        }
        return null;
    }


    /**
     * Views of one pager page or strip thumbnail, stored as that item's tag.
     */
    class HoldeImage {
        ImageView imageView;
        TextView actvityFlag;
        TextView actvityTwFlag;
        TextView actvityAcFlag;
    }

    /**
     * Cached views for one post row, stored as the row's tag in getView.
     */
    class Holde {
        ViewPager circleViewPager;
        LinearLayout like;
        LinearLayout collect;
        LinearLayout share;
        LinearLayout common;
        ListView commentList;
        ImageView LikeImage;
        TextView likeText;
        ImageView ivAvatar;
        TextView tvTitle;
        TextView tvTime;
        TextView tvPictureTitle;
        LinearLayout idGallery;
        HorizontalScrollView myHorizontalScrollView;
        ImageView likeimageView;
        ImageView imagePicture;
        LinearLayout linearLayoutCircleFollow;
        TextView textCircleFollow;
        LinearLayout commentLikeBackgrod;

        RelativeLayout rl_playbtn;
        VideoSuperPlayer vsp_video;// 播放器
        ImageView pb_loadvideo;//加载动画
        HorizontalListView horizontalListView;
        TextView twFlag;
        RelativeLayout rl_videoRl;
        ImageView iv_videoshot;//视屏图片
        LinearLayout delCircle;
        TextView tv_likesize,tv_liketext,tv_commentsize;
        LinearLayout PresentButton,DelButton;
        RelativeLayout likeRL;
        ImageView iv_userv;

    }

    /**
     * 1 dp of padding over a light-yellow background draws a thin frame around the selected
     * thumbnail.
     */
    public void setBackgroudPaddingt(ImageView imageBG) {
        imageBG.setPadding(SystemUtils.dip2px(mContext, 1), SystemUtils.dip2px(mContext, 1), SystemUtils.dip2px(mContext, 1), SystemUtils.dip2px(mContext, 1));
        imageBG.setBackgroundResource(R.color.new_light_yellow);
    }

    /**
     * Clears the frame drawn by setBackgroudPaddingt by removing the padding and making the
     * background transparent.
     */
    public void setNoPaddingt(ImageView imageBG) {
        imageBG.setPadding(SystemUtils.dip2px(mContext, 0), SystemUtils.dip2px(mContext, 0), SystemUtils.dip2px(mContext, 0), SystemUtils.dip2px(mContext, 0));
        imageBG.setBackgroundResource(R.color.transparent);
    }

    /**
     * 根据子项高度设置评论列表的高度
     */
    public void setListViewHeightBasedOnChildren(ListView commentListView) {
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        ListAdapter listAdapter = commentListView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = commentListView.getPaddingTop() + commentListView.getPaddingBottom();
        // Uses the list's current width as an upper bound; before the first layout this width is
        // 0. The height spec of 0 is UNSPECIFIED, so each child reports its full wrapped height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(commentListView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each call asks the adapter for new views instead of reusing the displayed ones, so
            // measuring inflates every comment row a second time.
            View listItem = listAdapter.getView(i, null, commentListView);
            if (listItem != null) {
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                listItem.measure(widthSpec, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = commentListView.getLayoutParams();
        // Adds the gaps between rows. For example, padding 10 + 10, children of 60, 80 and 60, and
        // a 2 px divider give 220 + 2 × 2 = 224.
        params.height = totalHeight + commentListView.getDividerHeight() * (listAdapter.getCount() - 1);
        commentListView.setLayoutParams(params);
        commentListView.requestLayout();
    }

    View.OnClickListener actvityFlagOnclick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

                // The tag is the content item set in getView. Without a source page it opens
                // Activity_Info with the source id as a string; otherwise it hands the item to
                // CircleFramgetUtils.startAdActivity.
                CircleCommentContentData circleActvityData=(CircleCommentContentData)view.getTag();
                if (circleActvityData.source==null || TextUtils.isEmpty(circleActvityData.source.sourcePage)){
                    Intent intent = new Intent();
                    intent.setClass(mContext, Activity_Info.class);
                    intent.putExtra(Activity_Info.ACTIVITY_ID, "" + circleActvityData.source.sourceId);
                    mContext.startActivity(intent);
                }else{
                    CircleFramgetUtils.startAdActivity(mContext,circleActvityData);
                }
        }
    };

    View.OnTouchListener myViewItemOnTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            if(pw!=null){
                pw.dismiss();  //移除悬浮框的提示
            }
            return false;
        }
    };

    /**
     * Records where the press landed and attaches the long-click handler on the first touch. It
     * returns false so clicks and long clicks still reach the view.
     */
    View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            motionX = (int) event.getX();
            motionY = (int) event.getY();
            v.setOnLongClickListener(myOnLongClick);
            return false;
        }
    };
    /**
     * Records pointer coordinates from generic motion events and returns false so the event keeps
     * propagating.
     */
    View.OnGenericMotionListener myOnGenericMotion = new View.OnGenericMotionListener() {
        @Override
        public boolean onGenericMotion(View v, MotionEvent event) {
            motionX = (int) event.getX();
            motionY = (int) event.getY();
            return false;
        }
    };

    /**
     * Opens the report popup for the long-pressed image. The view id is the image index and the
     * tag is the post. It returns true so the long press is consumed and no click follows.
     */
    View.OnLongClickListener myOnLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(pw!=null){
               pw.dismiss();
            }


            try {
                int id = v.getId();
                final CircleListData circleItem = (CircleListData) v.getTag();
                CircleCommentContentData assetdate = circleItem.getCircleCommentContentDatas().get(id);
                final long imageId = assetdate.id;

                ImageView conentView = new ImageView(mContext);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                conentView.setLayoutParams(params);
                conentView.setImageResource(R.drawable.ic_report);
                // A new popup replaces the previous one each time; the old one was dismissed
                // above.
                pw = new PopupWindow(conentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                int height = v.getHeight();
                pw.setBackgroundDrawable(new BitmapDrawable());//注意这里如果不设置，下面的setOutsideTouchable(true);会失效
                pw.setOutsideTouchable(true);
                pw.setAnimationStyle(R.style.PopupAnimation);
                conentView.measure(0, 0);
                int measuredWidth = conentView.getMeasuredWidth();
                int measuredHeight = conentView.getMeasuredHeight();

                // Centres the popup horizontally on the touch point. px2dp of 1 px adds a small
                // offset, and that offset is 0 on screens denser than 2×.
                int xPos = (motionX - measuredWidth / 2) + SystemUtils.px2dp(UserMeAdapter.this.mContext, 1);
                // showAsDropDown anchors at the view's bottom, so subtracting the view height
                // moves to its top, and the touch Y then moves down to the finger. Two popup
                // heights lift it above the finger: a 1000 px view touched at 400 with a 60 px
                // popup gives −720, which puts the popup 120 px above the touch.
                int yPos = (motionY - height - measuredHeight * 2);

                // Type 3 posts build the popup but do not show it.
                if (circleItem.type != 3){
                    pw.showAsDropDown(v,xPos,yPos);
                }
                conentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setReport(circleItem, imageId);
                    }
                });

            } catch (Exception e) {
                // Any failure while looking up the item, such as a tag that is not a post or an
                // index out of range, is only logged.
                e.printStackTrace();
            }

            return true;
        }
    };

    /**
     * Toggles following for the post's author. It flips hasFollowUser on every post by that user
     * in the list, redraws the follow icons of visible rows, and then sends the follow or unfollow
     * request; the request's results are not used.
     */
    View.OnClickListener followOnclikc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textFollow = (TextView) v.getTag();
            int position = v.getId();
            CircleListData circleItem = mCircleListData.get(position);
            final long followUserId = circleItem.userId;
            if (circleItem != null) {
                boolean hasFollowUser = circleItem.hasFollowUser;
                if (!hasFollowUser) {
                    // The flag update for matching posts runs on a separate thread, so it may not
                    // have finished when the visible icons below are redrawn.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int j = 0; j < mCircleListData.size(); j++) {
                                if (mCircleListData.get(j).userId == followUserId) {
                                    CircleListData sameUserItem = mCircleListData.get(j);
                                    sameUserItem.hasFollowUser = true;
                                    mCircleListData.set(j, sameUserItem);
                                }
                            }
                        }
                    }).start();
                    // 刷新可见条目中同一用户的关注状态，可见行与数据位置相差2
                    int childCount = listView.getChildCount();
                    // For example, if the first visible position is 5, visible child j maps to
                    // data index 3 + j. When the first visible position is below 2, no other
                    // visible row is updated.
                    for (int j = 0; j < childCount; j++) {
                        if (listView.getFirstVisiblePosition() >= 2
                                && mCircleListData.get(listView.getFirstVisiblePosition() - 2 + j).userId == followUserId) {
                            TextView childFollow = (TextView) listView.getChildAt(j).findViewById(R.id.textCircleFollow);
                            updateFollow(childFollow, true);
                        }
                    }
                    // The tapped row's icon is updated directly in every case, whichever visible
                    // rows matched above.
                    updateFollow(textFollow, true);
                    MyFriendManager.getInstall().getFollow(mContext, circleItem.user, new OnAsyncResultListener<ImageDetailLikeData>() {
                        @Override
                        public void onCache(int total, ImageDetailLikeData result) {

                        }

                        @Override
                        public void onFailure(int errCode, String desc) {

                        }

                        @Override
                        public void onSuccess(ImageDetailLikeData result) {

                        }
                    });
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int j = 0; j < mCircleListData.size(); j++) {
                                if (mCircleListData.get(j).userId == followUserId) {
                                    CircleListData sameUserItem = mCircleListData.get(j);
                                    sameUserItem.hasFollowUser = false;
                                    mCircleListData.set(j, sameUserItem);
                                }
                            }
                        }
                    }).start();
                    // Same visible-row mapping as in the follow branch, with the icon set to not
                    // followed.
                    int childCount = listView.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        if (listView.getFirstVisiblePosition() >= 2
                                && mCircleListData.get(listView.getFirstVisiblePosition() - 2 + j).userId == followUserId) {
                            TextView childFollow = (TextView) listView.getChildAt(j).findViewById(R.id.textCircleFollow);
                            updateFollow(childFollow, false);
                        }
                    }
                    updateFollow(textFollow, false);
                    MyFriendManager.getInstall().getCacelFollow(mContext, circleItem.user, new OnAsyncResultListener<ImageDetailLikeData>() {
                        @Override
                        public void onCache(int total, ImageDetailLikeData result) {

                        }

                        @Override
                        public void onFailure(int errCode, String desc) {

                        }

                        @Override
                        public void onSuccess(ImageDetailLikeData result) {

                        }
                    });
                }
            }
        }
    };

    /**
     * Toggles the current user's like on a post. The list and icon are updated first, and then
     * getLike or getCacelLike is sent; the local change is kept whatever the server responds.
     */
    View.OnClickListener likeOnclick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            //      防止多次点击
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            // Users who are not logged in, or who have no user name yet, get a prompt instead of a
            // like.
            if (!MWTUserManager.getInstance().isLoaded()) {
                TiplandingDialogUtil.loadMessage(mContext, mContext.getResources().getString(R.string.loaded_is_like));
                return;
            }
            if (!MWTUserManager.getInstance().isUserName()) {
                TiplandingDialogUtil.CheckUserName(mContext);
                return;
            }
            // The tag is the [icon, label] pair set in getView and the id is the row position.
            final View[] tag = (View[]) v.getTag();
            final int id = v.getId();
            final CircleListData circleItem = mCircleListData.get(id);
            if (circleItem == null) return;
            final ArrayList<ImageDetailLikeData> list = circleItem.like.list;
            final boolean hasLiked = isHasLiked(circleItem);
            final long imageID = circleItem.id;
            if (hasLiked == false) {

                // Not yet liked: animate to the liked icon, add an entry built from the current
                // user at the front of the list, increment the total and redraw the list.
                setLikeBackgroud(circleItem, tag[0], tag[1],true);
                ImageDetailLikeData ImageDetailLikeData = new ImageDetailLikeData();
                ImageDetailLikeData.id = MWTUserManager.getInstance().getmCurrentUser().id;
                if (!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().avatar)) {
                    ImageDetailLikeData.avatar = MWTUserManager.getInstance().getmCurrentUser().avatar;
                }
                if (!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().nickName)) {
                    ImageDetailLikeData.nickName = MWTUserManager.getInstance().getmCurrentUser().nickName;
                }
                ImageDetailLikeData.type = MWTUserManager.getInstance().getmCurrentUser().type;
                if (circleItem.like == null) {
                    circleItem.like.list = new ArrayList<ImageDetailLikeData>();
                }
                circleItem.like.list.add(0, ImageDetailLikeData);
                circleItem.like.total++;
                SVProgressHUD.dismiss(mContext);
                notifyDataSetChanged();

                // The response is parsed as SmsCodeData and its code is handed to
                // ResetTicketService; a false success flag or a parse error only dismisses the
                // progress HUD.
                CircleManager.getInstall(mContext).getLike(imageID, new OnAsyncHttpResultListener() {

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        try {
                            SmsCodeData resultData = gson.fromJson(result, SmsCodeData.class);
                            ResetTicketService.getInstall(mContext).getResetTicket(resultData.code, new MWTCallback() {
                                @Override
                                public void success() {

                                }

                                @Override
                                public void failure(MWTError e) {

                                }

                            });
                            if (resultData.success == false) {
                                SVProgressHUD.dismiss(mContext);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SVProgressHUD.dismiss(mContext);
                        }


                    }

                    @Override
                    public void onFailure(int errCode, String desc) {
                        SVProgressHUD.dismiss(mContext);
                    }

                    @Override
                    public void onCache(int total, String desc) {

                    }
                });
            } else {
                SVProgressHUD.dismiss(mContext);
                // Already liked: animate back, remove the current user's entries from the list and
                // decrement the total before sending the cancel request.
                setLikeBackgroud(circleItem, tag[0], tag[1], false);
                for (int j = 0; j < circleItem.like.list.size(); j++) {
                    if (circleItem.like.list.get(j).id == MWTUserManager.getInstance().getmCurrentUser().id) {
                        circleItem.like.list.remove(j);
                    }
                }
                circleItem.like.total--;
                notifyDataSetChanged();

                CircleManager.getInstall(mContext).getCacelLike(imageID, new OnAsyncHttpResultListener() {

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        try {
                            // Handles the cancel response the same way as the like response: the
                            // code goes to ResetTicketService, and a failure only hides the HUD.
                            SmsCodeData resultData = gson.fromJson(result, SmsCodeData.class);
                            ResetTicketService.getInstall(mContext).getResetTicket(resultData.code, new MWTCallback() {
                                @Override
                                public void success() {

                                }

                                @Override
                                public void failure(MWTError e) {

                                }

                            });
                            if (resultData.success == false) {
                                SVProgressHUD.dismiss(mContext);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            SVProgressHUD.dismiss(mContext);

                        }

                    }

                    @Override
                    public void onFailure(int errCode, String desc) {
                        SVProgressHUD.dismiss(mContext);
                    }

                    @Override
                    public void onCache(int total, String desc) {

                    }
                });
            }
        }
    };
    View.OnClickListener HeaderOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * The id is the image index and the tag is the post. Video posts (type 4) and posts without
     * content items are skipped; otherwise the image URL is downloaded if it is non-empty.
     */
    View.OnClickListener downloadOnclick = new View.OnClickListener() {//下载事件
        @Override
        public void onClick(View v) {
            int i = v.getId();
            CircleListData circleItemData = (CircleListData) v.getTag();
            if (circleItemData == null) return;

            if(circleItemData.getCircleCommentContentDatas()==null||circleItemData.getCircleCommentContentDatas().get(i)==null){
                return;
            }

            if(circleItemData.type == 4){
                return;
            }

            String url;
            CircleCommentContentData image = circleItemData.getCircleCommentContentDatas().get(i);
            url = image.url;
            if(!TextUtils.isEmpty(url)){
                ImageDownload.performDownload(mContext, url);
            }

        }
    };
    /**
     * The tag must be the content item to collect; performCollect does the login check.
     */
    View.OnClickListener collectionOnclick = new View.OnClickListener() {//收藏事件
        @Override
        public void onClick(View v) {
            CircleCommentContentData asset = (CircleCommentContentData) v.getTag();
            performCollect(asset);
        }
    };
    /**
     * Builds share content for the post. The view id is the current image index for type 1.
     * Nothing happens until setUmengShareUtils has been called, and any exception is only logged.
     */
    View.OnClickListener shareOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (umengShareUtils == null) return;
                CircleListData circleItemData = (CircleListData) v.getTag();
                // Type 1 shares the selected image with the author's name and text, falling back
                // to fixed strings when they are empty. The target URL comes from getTargetUrl
                // with the post id and the image id.
                if (circleItemData.type == 1) {
                    String userName = circleItemData.user.nickName;
                    if (TextUtils.isEmpty(userName)) {
                        userName = "图趣社区用户";
                    }
                    String text = circleItemData.text;
                    if (TextUtils.isEmpty(text)) {
                        text = "暂无";
                    }
                    if (circleItemData.getCircleCommentContentDatas() == null)
                        return;
                    String thumbnail = circleItemData.getCircleCommentContentDatas().get(id).url;
                    String jumpUrl = umengShareUtils.getTargetUrl(0, "" + circleItemData.id, "", "" + circleItemData.getCircleCommentContentDatas().get(id).id);
                    umengShareUtils.shareContentImageUri(userName, text, thumbnail, jumpUrl);
                } else if (circleItemData.type == 2) {
                    // Type 2 shares the first item's summary, subtitle and image. The link is the
                    // articleSys endpoint with the item id, for example id 57 gives
                    // articleSys?id=57&showDownload=1.
                    if (circleItemData.circleCommentContentDatas != null && circleItemData.circleCommentContentDatas.size() > 0) {
                        String url =  NetRequestParams.NetUr.articleSys + "?id=" +  circleItemData.circleCommentContentDatas.get(0).id;
                        String title = circleItemData.circleCommentContentDatas.get(0).summary;
                        String description = circleItemData.circleCommentContentDatas.get(0).subtitle;
                        String thumbnail = circleItemData.circleCommentContentDatas.get(0).url;
                        String jumpUrl = url + "&showDownload=1";
                        umengShareUtils.shareContentImageUri(-1, title, description, thumbnail, jumpUrl);
                    }

                } else if (circleItemData.type == 3) {
                    if (circleItemData.circleCommentContentDatas ==null || circleItemData.circleCommentContentDatas.size()<=0){
                        return;
                    }
                    CircleCommentContentData contentData=circleItemData.circleCommentContentDatas.get(0);
                    String thumbnail = contentData.url;
                    // Type 3 titles the share with the current user's nickname, or a fixed prefix
                    // when there is no user, followed by the item subtitle. It links through
                    // getTargetUrl(1, …) with the item id.
                    String userName = "图趣社区:";
                    MWTUserManager userList = MWTUserManager.getInstance();
                    if (userList.getmCurrentUser() != null)
                        userName = userList.getmCurrentUser().nickName;
                    userName += contentData.subtitle;
                    String url="";
                    String activityId= String.valueOf(contentData.id) ;
                    if (!TextUtils.isEmpty(contentData.summary)){
                        url=contentData.summary;
                    }
                    String jumpUrl=umengShareUtils.getTargetUrl(1,"",activityId,"");

                    if (mContext != null)
                        umengShareUtils.shareContentImageUri(userName, contentData.summary, thumbnail, jumpUrl);

                }else if(circleItemData.type ==4){

                    // Type 4 shares the first item's thumbnail rather than its URL and passes 4 as
                    // the share type.
                    String userName = circleItemData.user.nickName;
                    if (TextUtils.isEmpty(userName)) {
                        userName = "图趣社区用户";
                    }
                    String text = circleItemData.text;
                    if (TextUtils.isEmpty(text)) {
                        text = "暂无";
                    }
                    if (circleItemData.getCircleCommentContentDatas() == null)
                        return;
                    String thumbnail = circleItemData.getCircleCommentContentDatas().get(0).thumbnail;
                    String jumpUrl = umengShareUtils.getTargetUrl(0, "" + circleItemData.id, "", "" + circleItemData.getCircleCommentContentDatas().get(0).id);
                    umengShareUtils.shareContentImageUri(4, userName, text, thumbnail, jumpUrl);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Handles a tap on a pager image. The id is the image index and the tag is the post; posts
     * without content or without a user are ignored.
     */
    View.OnClickListener bigOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(pw!=null){
                pw.dismiss();  //移除悬浮框的提示
            }
            int id = v.getId();
            CircleListData circleItem = (CircleListData) v.getTag();
//            到底是点照片还是文字
            if(circleItem==null){
                return;
            }
            if(circleItem.getCircleCommentContentDatas()==null){
                return;
            }
            if(circleItem.user==null){
                return;
            }
            // Type 1 stamps the author's id on every image and packs all images and a one-entry
            // user map into an ImageInfoModel. It opens the full-screen viewer at the tapped
            // index, passed as "postion".
            if (circleItem.type == 1){
                int userId = circleItem.user.id;//发布者id
                if (circleItem != null) {
                    //把每张图片的userid设置为发布者id
                    int length = circleItem.getCircleCommentContentDatas().size();
                    for (int i = 0; i < length; i++) {
                        circleItem.getCircleCommentContentDatas().get(i).userId = userId;
                    }
                    ArrayList<CircleCommentContentData>[] datas = new ArrayList[1];
                    ImageInfoModel mImageInfoModel = new ImageInfoModel();
                    //用于传递大图展示数据
                    ArrayList<CircleCommentContentData> dataSet = new ArrayList<CircleCommentContentData>();
                    HashMap<Long, ImageDetailLikeData> userSet = new HashMap<Long, ImageDetailLikeData>();
                    mImageInfoModel.setDatas(dataSet);
                    mImageInfoModel.setUsers(userSet);
                    mImageInfoModel.setSourceType(0);
                    for (int h = 0; h < 1; h++) {
                        datas[h] = new ArrayList<CircleCommentContentData>();
                        datas[h] = circleItem.getCircleCommentContentDatas();//传递过来接收到的图片img
                        // "" + userId is never empty, so this check reduces to the user being
                        // non-null.
                        if (!TextUtils.isEmpty("" + userId) && circleItem.user != null) {
                            userSet.put(Long.parseLong("" + userId), circleItem.user);
                        }
                        dataSet.addAll(datas[h]);
                    }
                    Intent intent = new Intent(mContext, ActivityViewPageImageInfo.class);
                    intent.putExtra("DATAINFO", mImageInfoModel);
                    intent.putExtra("postion", id);
                    mContext.startActivity(intent);
                }
            }else if(circleItem.type == 2){
                if(circleItem.circleCommentContentDatas!=null && circleItem.circleCommentContentDatas.size()>0){
                    FoundNewFragment. isAPPOpen=true;
                    Intent intent = new Intent(mContext, MWTContentActivity.class);
                    intent.putExtra("content",circleItem.circleCommentContentDatas.get(0).summary);//文章简述
                    intent.putExtra("contentUrl", NetRequestParams.NetUr.articleSys +"?id="+circleItem.circleCommentContentDatas.get(0).id +"&userid="+circleItem.user.id);
                    intent.putExtra("imageUrl",circleItem.circleCommentContentDatas.get(0).url);
                    intent.putExtra("caption",circleItem.circleCommentContentDatas.get(0).subtitle);
                    intent.putExtra("SOURCE",3);
                    intent.putExtra("shareUrl", NetRequestParams.NetUr.articleSys+"?id="+circleItem.circleCommentContentDatas.get(0).id +"&userid="+circleItem.user.id);
                    mContext.startActivity(intent);
                }
            }else if(circleItem.type==3){
                if(circleItem.circleCommentContentDatas!=null && circleItem.circleCommentContentDatas.size()>0){
                    Intent intent = new Intent();
                    intent.setClass(mContext,Activity_Info.class);
                    intent.putExtra(Activity_Info.ACTIVITY_ID, ""+circleItem.circleCommentContentDatas.get(0).id);
                    mContext.startActivity(intent);
                }
            }
        }
    };
    /**
     * Records the tapped row in tempPosition and asks the listener to open comment input for that
     * post. It passes −1 as the comment index, while CommentAdapter passes the comment it replies
     * to.
     */
    View.OnClickListener commonOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!MWTUserManager.getInstance().isLoaded()) {
                TiplandingDialogUtil.loadMessage(mContext, "请登录使用评论功能！");
                return;
            }

            if (!MWTUserManager.getInstance().isUserName()) {
                TiplandingDialogUtil.CheckUserName(mContext);
                return;
            }
            tempPosition = v.getId();

            if (mCircleCommentListener != null) {
                mCircleCommentListener.onSuccess("", mCircleListData.get(tempPosition).type, tempPosition, mCircleListData.get(tempPosition).id,-1);
            }
        }
    };

    /**
     * Returns true once an entry in the like list has the current user's id. It returns false when
     * the like block is missing, the list is null, or the current user id is not positive.
     */
    private boolean isHasLiked(CircleListData circleItem) {
        boolean hasliked = false;
        DynamicLikeData like = circleItem.like;
        if (like != null && MWTUserManager.getInstance().getmCurrentUserId() > 0) {
            ArrayList<ImageDetailLikeData> list = circleItem.like.list;//获取喜欢用户的对象
            if (list != null) {
                for (int h = 0; h < list.size(); h++) {
                    if (list.get(h).id == MWTUserManager.getInstance().getmCurrentUserId()) {//判断喜欢你用户的id是否是当前用户的id
                        hasliked = true;
                        return hasliked;
                    }
                }
            }
        } else {
            return hasliked;
        }
        return hasliked;
    }

    /**
     * 根据当前用户是否已点赞来显示喜欢的图标和文字颜色
     *
     * @param imageLikeView
     * @param textLikeNum
     */
    private void setLikeBackgroud(ImageView imageLikeView, TextView textLikeNum) {
        // The icon's id is the row position set in getView, so this call must come after that id
        // is assigned.
        int id = imageLikeView.getId();
        CircleListData circleItem = mCircleListData.get(id);
        if (isHasLiked(circleItem)) {
            imageLikeView.setImageResource(R.drawable.ic_cicle_liket);
            textLikeNum.setTextColor(Color.parseColor("#ed4956"));
        } else {
            imageLikeView.setImageResource(R.drawable.ic_cicle_likef);
            textLikeNum.setTextColor(Color.parseColor("#666666"));
        }
        // The label is set only when nobody has liked the post; otherwise it is left as it is.
        if (circleItem.like.list.size()==0){
            textLikeNum.setText("赞");
        }
    }

    /**
     * Plays the like animation on the given icon. The icon is set at animation start, at animation
     * end and immediately, so it shows the right state during and after the animation.
     */
    private void setLikeBackgroud(final CircleListData circleItem, View like, View likeText, final boolean isLike) {
        final ImageView imageLikeView = (ImageView) like;
        final TextView textLikeNum = (TextView) likeText;
        if (isLike)
        {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_ciclelike);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    imageLikeView.setImageResource(R.drawable.ic_cicle_liket);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageLikeView.setImageResource(R.drawable.ic_cicle_liket);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageLikeView.startAnimation(animation);
            imageLikeView.setImageResource(R.drawable.ic_cicle_liket);
            textLikeNum.setTextColor(Color.parseColor("#ed4956"));
        } else {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_ciclelike);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    imageLikeView.setImageResource(R.drawable.ic_cicle_likef);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageLikeView.setImageResource(R.drawable.ic_cicle_likef);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageLikeView.startAnimation(animation);
            imageLikeView.setImageResource(R.drawable.ic_cicle_likef);
            textLikeNum.setTextColor(Color.parseColor("#666666"));
        }
        if (circleItem.like.list.size()==0){
            textLikeNum.setText("赞");
        }
    }

    private void performCollect(CircleCommentContentData asset) {
        // Users who are not logged in get a prompt and nothing else happens.
        if (!MWTUserManager.getInstance().isLoaded()) {
            TiplandingDialogUtil.loadMessage(mContext, mContext.getString(R.string.loaded_is_collect));
            return;
        }
        if (asset != null && asset.url != null) {
            MWTAssetService service = MWTRestManager.getInstance().create(MWTAssetService.class);
            SVProgressHUD.showInView(this.mContext, "请稍后...", true);
        }

    }

    private void performShare(CircleCommentContentData asset) {
        if (asset != null && asset.url != null) {
        String url = asset.url;
        }
    }

    /**
     * Prepends a comment by the current user to a post and bumps its total. The nickname falls
     * back to a string resource when empty. A replyposition of 0 is replaced by tempPosition, so
     * with tempPosition 3 the comment goes to row 3 even when row 0 was meant.
     */
    public void updateView(String templatestr, String specialStr, long id,int replyposition) {
        CircleCommentData circleCommentData=new CircleCommentData();
        circleCommentData.comment=templatestr;
        UserInfoData user = MWTUserManager.getInstance().getmCurrentUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.avatar)) {
                circleCommentData.avatar = user.avatar;
            }
            if (TextUtils.isEmpty(user.nickName)) {
                circleCommentData.nickname = mContext.getString(R.string.no_nickName);
            } else {
                circleCommentData.nickname = user.nickName;
            }
            circleCommentData.userId = user.id;
            circleCommentData.type = user.type;
        }
        if (replyposition==0) {
            replyposition = tempPosition;
        }
//        判断是否是空列表
        if (mCircleListData.get(replyposition).comment == null) {
            mCircleListData.get(replyposition).comment.list = new ArrayList<CircleCommentData>();
        }
        // New comments go first in the list, which makes them visible within the six rows
        // CommentAdapter shows.
        mCircleListData.get(replyposition).comment.list.add(0, circleCommentData);
        mCircleListData.get(replyposition).comment.total++;
        notifyDataSetChanged();
 }

    /**
     * Same as updateView, but the new comment also names the author of the comment at
     * replyChilePosition as the one replied to. Any exception, such as a bad position, is
     * swallowed and leaves the list unchanged.
     */
    public void updatereplyView(String templatestr, String specialStr, long id,int replyposition,int replyChilePosition) {

        try {
            CircleListData circleListData=mCircleListData.get(replyposition);
            CircleCommentData circleCommentData=new CircleCommentData();
            // The replied-to name is read from replyposition as passed, before the 0 →
            // tempPosition fallback below.
            circleCommentData.replyNickname=circleListData.comment.list.get(replyChilePosition).nickname;
            circleCommentData.comment=templatestr;
            UserInfoData user = MWTUserManager.getInstance().getmCurrentUser();
            if (user != null) {
                if (!TextUtils.isEmpty(user.avatar)) {
                    circleCommentData.avatar = user.avatar;
                }
                if (TextUtils.isEmpty(user.nickName)) {
                    circleCommentData.nickname = mContext.getString(R.string.no_nickName);
                } else {
                    circleCommentData.nickname = user.nickName;
                }
                circleCommentData.userId = user.id;
                circleCommentData.type = user.type;
            }
            if (replyposition==0) {
                replyposition = tempPosition;
            }
//        判断是否是空列表
            if (mCircleListData.get(replyposition).comment == null) {
                mCircleListData.get(replyposition).comment.list = new ArrayList<CircleCommentData>();
            }
            mCircleListData.get(replyposition).comment.list.add(0, circleCommentData);
            mCircleListData.get(replyposition).comment.total++;
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Refresh type 1 keeps the caller's list object itself, so the adapter and the caller share
     * it. Any other type appends to the current list, creating it first if needed.
     */
    public void setmCircleListData(int refreshType, ArrayList<CircleListData> mCircleListData) {
        if (refreshType == 1) {
            this.mCircleListData = mCircleListData;
        } else {
            if (this.mCircleListData == null)
                this.mCircleListData = new ArrayList<CircleListData>();
            this.mCircleListData.addAll(mCircleListData);
        }
//        刷新list
       notifyDataSetChanged();

    }

    /**
     * Returns the live backing list, not a copy, so changes by callers affect the rows.
     */
    public ArrayList<CircleListData> getmCircleListData() {
        if (mCircleListData != null)
            return mCircleListData;
        return null;
    }

    /**
     * 分享是用到
     *
     * @param umengShareUtils
     */
    public void setUmengShareUtils(UmengShareUtils umengShareUtils) {
        this.umengShareUtils = umengShareUtils;
    }

    /**
     * 投诉按钮popuwindow
     *
     * @return
     */
    public PopupWindow getPw() {
        return pw;
    }
    public void  setCommentListener(CircleCommentListener listener)
    {
        this.mCircleCommentListener = listener;
    }
    /**
     * Parses a JSON string into ActivityDetailData with Gson; malformed JSON makes Gson throw.
     */
    public ActivityDetailData Json2Activity(String result) {
        Gson gson = new Gson();
        ActivityDetailData resultData = gson.fromJson(result, ActivityDetailData.class);
        return resultData;
    }

    /**
     * Starts playback for a row. It releases any current media, marks the row as the one allowed
     * to show the player, starts the loading fade and hands the views and URL to VideoLoadUtils.
     * The redraw then resets every other row to its screenshot.
     */
    public void wifiVideo(String url, ImageView progressBar, ImageView iv_videoshot, VideoSuperPlayer superVideoPlayer, int indexPostion) {
        MediaHelp.release();
        this.indexPostion = indexPostion;
        isPlaying = true;
        progressBar.setVisibility(View.VISIBLE);
        setLoadanim(progressBar);
        VideoLoadUtils.getInstall(mContext).setView(iv_videoshot, superVideoPlayer, progressBar, url);
        VideoLoadUtils.getInstall(mContext).showVideo();
        notifyDataSetChanged();
    }

    /**
     * Adapter for the thumbnail strip under a multi-image pager. currentId is the highlighted
     * thumbnail and follows the pager through setCurrentId.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<CircleCommentContentData> assets;
        int currentId = 0;

        public MyAdapter(ArrayList<CircleCommentContentData> assetsList) {
            assets = assetsList;

        }

        @Override
        public int getCount() {
            if (this.assets != null) {
                return this.assets.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new item is inflated on every call, so a fresh view only needs the selected frame
            // applied and never needs it cleared.
            HoldeImage holdeImage = new HoldeImage();
            View item = View.inflate(mContext, R.layout.item_scroll_linearlayout, null);
            holdeImage.imageView = (ImageView) item.findViewById(R.id.index_gallery_item_image);
            holdeImage.actvityFlag=(TextView) item.findViewById(R.id.id_activity_flag);
            holdeImage.actvityTwFlag=(TextView) item.findViewById(R.id.id_tw_activity_flag);
            item.setTag(holdeImage);

            holdeImage.actvityFlag.setVisibility(View.GONE);
            holdeImage.actvityTwFlag.setVisibility(View.GONE);

            //设置Gallery布局
            int assetWidth = (display[0] - SystemUtils.dip2px(mContext, 10)) / 4 - SystemUtils.dip2px(mContext, 10);
            // Square thumbnails sized for four across. For example, with a 1080 px screen and 10
            // dp = 30 px, (1080 − 30) / 4 − 30 = 262 − 30 = 232.
            int setH = assetWidth;
            RelativeLayout.LayoutParams relativeLayoutparams = null;
            relativeLayoutparams = new RelativeLayout.LayoutParams(assetWidth, setH);
            //设置图片间隔
            if (i == 0) {
                // The first item has only a right margin, the last only a left margin, and middle
                // items both, giving 10 dp between neighbours and none at the ends.
                relativeLayoutparams.setMargins(0, 0, SystemUtils.dip2px(mContext, 5), 0);// 4个参数按顺序分别是左上右下
            } else if (i == assets.size() - 1) {
                relativeLayoutparams.setMargins(SystemUtils.dip2px(mContext, 5), 0, 0, 0);// 4个参数按顺序分别是左上右下
            } else {
                relativeLayoutparams.setMargins(SystemUtils.dip2px(mContext, 5), 0, SystemUtils.dip2px(mContext, 5), 0);// 4个参数按顺序分别是左上右下
            }
            if (i == currentId) {
                setBackgroudPaddingt(holdeImage.imageView);
            }
            holdeImage.imageView.setLayoutParams(relativeLayoutparams);
            // Local file URLs load at full size; other URLs are requested at smallpic (160)
            // square.
            if (assets.get(i).url.startsWith("\"file://\"")) {
                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(assets.get(i).url, holdeImage.imageView, -1, -1, 1);
            } else {
                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(assets.get(i).url, holdeImage.imageView, smallpic, smallpic, 1);
            }
            return item;
        }

        /**
         * Moves the highlight and redraws the strip so the new frame appears.
         */
        public void setCurrentId(int position) {
            currentId = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Syncs the pager to a tapped thumbnail. setCurrentItem also fires onPageSelected when the
     * page changes, which sets the same highlight again.
     */
    class onItemClickListener implements AdapterView.OnItemClickListener {

        ViewPager myViewPager;
        MyAdapter myAdapter;//Gallery的适配器，setCurrentId

        public onItemClickListener(ViewPager viewPager, MyAdapter mAdapter) {
            myViewPager = viewPager;
            myAdapter = mAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            myViewPager.setCurrentItem(position);//position就是点击的当前条目得索引，然后设置给viewpager，这样viewpager
            // 显示对应得图片了
            myAdapter.setCurrentId(position);//设置当前id为position


        }
    }

    /**
     * Keeps the strip, the shared asposition and the share and present button ids in step with the
     * visible page. For example, swiping to page 2 makes shareOnclick use image 2.
     */
    class onPageChangeListener implements ViewPager.OnPageChangeListener {

        MyAdapter myAdapter;
        HorizontalListView horizontalListView;
        LinearLayout shareLinear;
        LinearLayout present;

        public onPageChangeListener(MyAdapter myAdapter, HorizontalListView horizontalListView,LinearLayout share,LinearLayout present) {
            this.myAdapter = myAdapter;
            this.horizontalListView = horizontalListView;
            this.shareLinear=share;
            this.present=present;
        }

        @Override
        public void onPageSelected(int position) {
            asposition = position;

            myAdapter.setCurrentId(position);
            horizontalListView.setSelection(position);
            shareLinear.setId(position);
            present.setId(position);
        }


        public void onPageScrolled(int i, float v, int i2) {

        }


        public void onPageScrollStateChanged(int i) {

        }
    }
    /**
     * Click handler for a video row's play button. PlayBtn holds the screenshot view, which
     * VideoLoadUtils receives together with the player and the loading image.
     */
    class VideoOnclick implements View.OnClickListener {
        String url;
        int position;
        ImageView progressBar;
        VideoSuperPlayer superVideoPlayer;
        ImageView PlayBtn;

        public VideoOnclick(String url, ImageView progressBar, ImageView iv_videoshot, VideoSuperPlayer superVideoPlayer, int position) {
            this.url = url;
            this.position = position;
            this.progressBar = progressBar;
            this.superVideoPlayer = superVideoPlayer;
            this.PlayBtn = iv_videoshot;
        }

        @Override
        public void onClick(View v) {
            // Hides the play button, releases any playing media, marks this row as playing and
            // redraws, so getView keeps the player visible only here.
            v.setVisibility(View.GONE);
            MediaHelp.release();
            indexPostion = position;
            isPlaying = true;
            progressBar.setVisibility(View.VISIBLE);
            setLoadanim(progressBar);
            VideoLoadUtils.getInstall(mContext).setView(PlayBtn, superVideoPlayer, progressBar, url);
            VideoLoadUtils.getInstall(mContext).showVideo();
            notifyDataSetChanged();
        }
    }

    /**
     * Fades the loading image back and forth between 10% and 100% opacity until it is cleared;
     * getView clears it with clearAnimation on rows that are not playing.
     */
    private void setLoadanim(ImageView pageload) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
//        设置动画的时长为0.5秒
        alphaAnimation.setDuration(500);
//        无限重复
        alphaAnimation.setRepeatCount(Animation.INFINITE);
//        重复模式(RESTART重头开始，REVERSE倒序回放)
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        pageload.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }
    /**
     * Builds the bottom popup for the owner's own post. It is focusable and has a background, so a
     * tap outside dismisses it.
     */
    private void initPop(final CircleListData circleItem) {
        popView = View.inflate(mContext, R.layout.deletepciclepop, null);
        //new一个PopupWindow
        pop = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);     //设置PopupWindow可触摸


        pop.setContentView(popView);
        RelativeLayout releativeLayoutMode = (RelativeLayout) popView.findViewById(R.id.parent);
        Button pop_yes = (Button)popView.findViewById(R.id.item_popupwindows_del);
        // The delete button is relabelled as edit; confirming opens the editor for the image at
        // asposition.
        pop_yes.setText("编辑");
        Button pop_cancle = (Button)popView.findViewById(R.id.item_popupwindows_cancel);

        // Tapping the popup's outer layout dismisses it.
        releativeLayoutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        pop_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(circleItem!=null){
                    // asposition is shared across rows, so it is checked against this post's image
                    // count before use; when it is out of range the popup just closes.
                    if (asposition<circleItem.getCircleCommentContentDatas().size()){
                        long assID = circleItem.getCircleCommentContentDatas().get(asposition).id;
                        String assUrl = circleItem.getCircleCommentContentDatas().get(asposition).url;
                        editorMyImageInfo(2, assID,assUrl);
                    }
                        pop.dismiss();
                }else{
                    pop.dismiss();
                }
            }
        });
        pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
    }
    /**
     * Only type 2 opens UpLoadPictureActivity in edit mode, passing the asset id as a string, the
     * type, an edit flag and the image URL.
     */
    private void editorMyImageInfo(int type, long assID,String url) {
        if (type == 2){
            Intent intent = new Intent(mContext, UpLoadPictureActivity.class);
            intent.putExtra("ARG_ASSETID", "" + assID);
            intent.putExtra("ARG_PARAM_TYPE", type);
            intent.putExtra("imageEditor", true);
            intent.putExtra("IMAGEURL", url);
            mContext.startActivity(intent);
        }
    }
    /**
     * Sends the delete request. On success it drops the post from the list, stops any playback,
     * redraws, asks the fragment to reload video and closes the popup. On failure it only closes
     * the popup.
     */
    private void deleteCicle(final long id) {
        CircleManager.getInstall(mContext).deletecicle(id, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String result) {
                for(int i = 0; i< mCircleListData.size(); i++){
                    if( mCircleListData.get(i).id == id) mCircleListData.remove(i);
                }

                indexPostion = -1;
                isPlaying = false;
                notifyDataSetChanged();
                MediaHelp.release();
                if(mActivity!=null){
                    mActivity.reloadVideo();
                }
                if (pop !=null){
                    pop.dismiss();
                }
            }

            @Override
            public void onFailure(int errCode, String desc) {
                if (pop !=null){
                    pop.dismiss();
                }
            }

            @Override
            public void onCache(int total, String desc) {

            }
        });
    }
    /**
     * Removes the image with imageId from every post. A post left with no images is removed and i2
     * is stepped back so the next post, now at the same index, is still checked: deleting image 7
     * from posts A[7] and B[8, 9] removes A and then checks B at index 0. A post whose list starts
     * out empty is not removed.
     */
    public void delpic(long imageId) {
    if(mCircleListData!=null){
        for (int i2=0;i2< mCircleListData.size();i2++){
            if(i2<mCircleListData.size()){
                for (int i=0;i<mCircleListData.get(i2).getCircleCommentContentDatas().size();i++){
                    if(mCircleListData.get(i2).getCircleCommentContentDatas().get(i).id==imageId){
                        mCircleListData.get(i2).getCircleCommentContentDatas().remove(i);
                    }
                    if(mCircleListData.get(i2).getCircleCommentContentDatas().size()==0){
                        mCircleListData.remove(i2);
                        i2--;
                        break;
                    }
                }
            }
        }
            notifyDataSetChanged();

        }

    }
    /**
     * The view id is passed on as the image index and the tag as the post; the more popup is
     * rebuilt for them and shown.
     */
    View.OnClickListener moreClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            final CircleListData circleItem = (CircleListData) view.getTag();
            initmorepop(id,circleItem);
            showmorePop();

        }
    };
    /**
     * Builds the more-actions popup for one post. Forward is offered for types 1, 2 and 4. Owners
     * see delete and lose forward, report and private message; other users get private message;
     * download is hidden for everyone.
     */
    private void initmorepop(final int id,final CircleListData circleItem) {
        popmoreView = View.inflate(mContext, R.layout.cicle_morepop, null);
        morePop = new PopupWindow(popmoreView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout morell_popup= (LinearLayout) popmoreView.findViewById(R.id.ll_popup);

        morePop.setBackgroundDrawable(new BitmapDrawable());//设置popupwindows外部背景
        morePop.setFocusable(true);//是popupwindows中的items获取焦点
        morePop.setOutsideTouchable(true);     //设置PopupWindow可触摸
        RelativeLayout releativeLayoutMode = (RelativeLayout) popmoreView.findViewById(R.id.parent);

        Button pop_canmera= (Button) popmoreView.findViewById(R.id.item_popupwindows_camera); //present
        Button pop_photo= (Button) popmoreView.findViewById(R.id.item_popupwindows_Photo); //report
        Button pop_download= (Button) popmoreView.findViewById(R.id.bt_down); //download
        Button pop_cancle= (Button) popmoreView.findViewById(R.id.item_popupwindows_cancel); //cancle
        Button pop_delete= (Button) popmoreView.findViewById(R.id.bt_del); //delete
        Button pop_talk=(Button)popmoreView.findViewById(R.id.bt_talk);//talk

        LinearLayout ll_takeimg=(LinearLayout)popmoreView.findViewById(R.id.ll_takeimg);//转发
        LinearLayout ll_down=(LinearLayout)popmoreView.findViewById(R.id.ll_down);//下载
        LinearLayout ll_report=(LinearLayout)popmoreView.findViewById(R.id.ll_report);//举报

        LinearLayout ll_del=(LinearLayout)popmoreView.findViewById(R.id.ll_del);//删除
        LinearLayout ll_talk=(LinearLayout)popmoreView.findViewById(R.id.ll_talk);//私信
        if(circleItem.type == 1||circleItem.type == 2||circleItem.type == 4){
            ll_takeimg.setVisibility(View.VISIBLE);
        }else{
            ll_takeimg.setVisibility(View.GONE);
        }
        if (circleItem.userId==MWTUserManager.getInstance().getmCurrentUserId()){
            ll_takeimg.setVisibility(View.GONE);
            ll_report.setVisibility(View.GONE);
            ll_del.setVisibility(View.VISIBLE);
            ll_talk.setVisibility(View.GONE);
        }else {
            ll_talk.setVisibility(View.VISIBLE);
        }
        ll_down.setVisibility(View.GONE);
        releativeLayoutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePop.dismiss();
            }
        });


        pop_canmera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleListData circleItemData = circleItem;
                if (circleItemData == null) return;

                if(circleItemData.getCircleCommentContentDatas()==null){
                    return;
                }
                if(circleItemData.user==null){
                    return;
                }

                // Types 2 and 4 forward the author's id to onPresentListener and set the static
                // isPresent flag.
                if((circleItemData.type == 2||circleItemData.type == 4)&& onPresentListener !=null){
                    isPresent=true;
                    onPresentListener.onPresentListener(circleItem.user.id);
                }




                // Type 1 opens the full-screen viewer with all images, like bigOnclick, with the
                // "Present" extra set to true, at index id.
                if (circleItemData.type == 1){
                    int userId = circleItemData.user.id;//发布者id
                    if (circleItemData != null) {
                        //把每张图片的userid设置为发布者id
                        int length = circleItemData.getCircleCommentContentDatas().size();
                        for (int i = 0; i < length; i++) {
                            circleItemData.getCircleCommentContentDatas().get(i).userId = userId;
                        }
                        ArrayList<CircleCommentContentData>[] datas = new ArrayList[1];
                        ImageInfoModel mImageInfoModel = new ImageInfoModel();
                        //用于传递大图展示数据
                        ArrayList<CircleCommentContentData> dataSet = new ArrayList<CircleCommentContentData>();
                        HashMap<Long, ImageDetailLikeData> userSet = new HashMap<Long, ImageDetailLikeData>();
                        mImageInfoModel.setDatas(dataSet);
                        mImageInfoModel.setUsers(userSet);
                        mImageInfoModel.setSourceType(0);
                        for (int h = 0; h < 1; h++) {
                            datas[h] = new ArrayList<CircleCommentContentData>();
                            datas[h] = circleItemData.getCircleCommentContentDatas();//传递过来接收到的图片img
                            if (!TextUtils.isEmpty("" + userId) && circleItemData.user != null) {
                                userSet.put(Long.parseLong("" + userId), circleItemData.user);
                            }
                            dataSet.addAll(datas[h]);
                        }
                        Intent intent = new Intent(mContext, ActivityViewPageImageInfo.class);
                        intent.putExtra("DATAINFO", mImageInfoModel);
                        intent.putExtra("Present",true);
                        intent.putExtra("postion", id);
                        mContext.startActivity(intent);


                    }




                }
                if (morePop!=null){
                    morePop.dismiss();
                }
            }
        });
        pop_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports using the view id given to initmorepop as the image id; for types 2 and
                // 4 setReport ignores it and uses the first item's id.
                setReport(circleItem, id);
                if (morePop!=null){
                    morePop.dismiss();
                }
            }
        });
        pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                morePop.dismiss();
            }
        });
        pop_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleListData circleItemData = circleItem;
                String url;

                // Downloads the image at index id unless the post is a video post (type 4).
                if(circleItemData.getCircleCommentContentDatas()!=null&&circleItemData.getCircleCommentContentDatas().get(id)!=null
                        &&circleItemData.type != 4){
                    CircleCommentContentData image = circleItemData.getCircleCommentContentDatas().get(id);
                    url = image.url;
                    if(!TextUtils.isEmpty(url)){
                        ImageDownload.performDownload(mContext, url);
                    }
                }

                if (morePop!=null){
                    morePop.dismiss();
                }

            }
        });
        pop_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(circleItem.id);
                morePop.dismiss();
            }
        });
        // Opens ChatActivity with the author's id as a string under "userId"; without a user the
        // activity starts without that extra.
        pop_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start new chat activity
                Intent intent = new Intent(mContext, ChatActivity.class);
                ImageDetailLikeData user = circleItem.user;
                if (user != null) {
                    intent.putExtra("userId", user.id + "");
                }
                mContext.startActivity(intent);
                morePop.dismiss();
            }
        });
    }
    /**
     * Shows the more popup at the bottom of the screen with a slide-in animation on its content.
     */
    private void showmorePop() {
        final View ParView = View.inflate(mContext, R.layout.fragment_new_circle,null);
        popmoreView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        morePop.showAtLocation(ParView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Shows up to six comment rows for one post. Row 5 is replaced by a summary link that opens
     * the full post. For example, with 9 comments, rows 0–4 show the first five comments and row 5
     * shows the total count.
     */
    private class CommentAdapter extends BaseAdapter {
        private int imageType;
        private Context context;
        private CircleListData circleListData;
        private ArrayList<CircleCommentData> commentDataList;
        private long imageId;
        private int mtempPosition;
        /**
         * i is the post's row position, captured so a reply tap can report which post it belongs
         * to.
         */
        public CommentAdapter(Context context, CircleListData circleListData, ArrayList<CircleCommentData> list, long id, int i) {
            this.context = context;
            this.circleListData = circleListData;
            this.commentDataList = list;
            this.mtempPosition=i;
            imageId = id;

        }

        @Override
        public int getCount() {
            if (commentDataList != null) {
                if (commentDataList.size() < 6) {
                    return commentDataList.size();
                } else {
                    return 6;
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return commentDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and convertView is ignored, so no previous state
            // carries over.
            ViewHolder holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_circle_comment, null);
            holder.senderTV = (TextView) view.findViewById(R.id.tv_sender);
            holder.getterTV = (TextView) view.findViewById(R.id.tv_getter);
            holder.contentTextView = (TextView) view.findViewById(R.id.tv_content);
            holder.head = (CircularImageView) view.findViewById(R.id.tv_head);
            holder.iv_userv=(ImageView) view.findViewById(R.id.iv_userv);
            final CircleCommentData commentData = commentDataList.get(position);
            holder.senderTV.setVisibility(View.GONE);

            TextParser parser = new TextParser();
            // The sixth row shows "all N comments" with the full list size instead of a comment.
            if (position == 5) {
                parser.append("所有" + commentDataList.size() + "条评论", 14, Color.parseColor("#888888"));
                parser.parse(holder.getterTV);
            } else if (TextUtils.isEmpty(commentData.replyNickname)) {
                parser.append(commentData.nickname + "：", 14, Color.parseColor("#1e1e1e"),Typeface.BOLD);
                parser.append(commentData.comment, 14, Color.parseColor("#1e1e1e"));
                parser.parse(holder.getterTV);
            } else {
                parser.append(commentData.nickname, 14, Color.parseColor("#1e1e1e"),Typeface.BOLD);
                parser.append("回复", 14, Color.parseColor("#000000"));
                parser.append(commentData.replyNickname + "：", 14, Color.parseColor("#003569"),Typeface.BOLD);
                parser.append(commentData.comment, 14, Color.parseColor("#1e1e1e"));
                parser.parse(holder.getterTV);
            }

            holder.getterTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 5) {
                        Intent intent = new Intent();
                        intent.putExtra("STRING","InfoMECircleBoardcastString");
                        intent.putExtra(CircleInfoActivity.CIRCILID,circleListData.id);
                        intent.putExtra(CircleInfoActivity.CIRCILData,circleListData);
                        intent.setClass(mContext, CircleInfoActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // Replying to your own comment shows a short message instead. Other
                        // comments report the post's row and this comment's index to the comment
                        // listener.
                        if (myUserId == commentData.userId) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, "不能回复自己哦", 2);
                        } else {
                            if (mCircleCommentListener != null)
                            {
                                mCircleCommentListener.onSuccess("", mCircleListData.get(mtempPosition).type,mtempPosition,mCircleListData.get(mtempPosition).id,position);
                            }

                        }

                    }
                }
            });


            return view;
        }

        private class ViewHolder {
            TextView senderTV, getterTV, contentTextView;
            CircularImageView head;
            ImageView iv_userv;
        }
    }

    /**
     * Clickable span drawn in common_blue without an underline; a tap opens NewOtherUserActivity
     * with the stored string as "userID".
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(
                    R.color.common_blue));// 设置文件颜色
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent aIntent = new Intent(mContext, NewOtherUserActivity.class);
            aIntent.putExtra("userID", clickString);
            mContext.startActivity(aIntent);
        }
    }
    public void setPresentListener(OnPresentListener onPresentListener){
        this.onPresentListener =onPresentListener;
    }

    /**
     * Replaces every post whose id matches the given one and then redraws; the redraw also happens
     * when no post matches.
     */
    public void changeCircleData(CircleListData circleListData) {
        if(mCircleListData!=null&&mCircleListData.size()>0){
            for (int i = 0; i<mCircleListData.size();i++){
                if (mCircleListData.get(i).id==circleListData.id){
                  mCircleListData.set(i,circleListData);
                }
            }
        }
         notifyDataSetChanged();
    }

    /**
     * Handles the present button. The tag is the post and the id is the current image index, set
     * by onPageChangeListener. Types 2 and 4 notify onPresentListener; type 1 opens the
     * full-screen viewer in present mode at that index.
     */
    View.OnClickListener PresentClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CircleListData circleItemData = (CircleListData) view.getTag();
            int position = view.getId();
            if(circleItemData==null){
                return;
            }
            if(circleItemData.getCircleCommentContentDatas()==null){
                return;
            }
            if(circleItemData.user==null){
                return;
            }

            if((circleItemData.type == 2||circleItemData.type == 4)&& onPresentListener !=null){
                isPresent=true;
                onPresentListener.onPresentListener(circleItemData.user.id);
            }
            // Stamps the author's id on every image before packing them into the model, so the
            // viewer sees the author on each image.
            if (circleItemData.type == 1){
                int userId = circleItemData.user.id;//发布者id
                if (circleItemData != null) {
                    //把每张图片的userid设置为发布者id
                    int length = circleItemData.getCircleCommentContentDatas().size();
                    for (int i = 0; i < length; i++) {
                        circleItemData.getCircleCommentContentDatas().get(i).userId = userId;
                    }
                    ArrayList<CircleCommentContentData>[] datas = new ArrayList[1];
                    ImageInfoModel mImageInfoModel = new ImageInfoModel();
                    //用于传递大图展示数据
                    ArrayList<CircleCommentContentData> dataSet = new ArrayList<CircleCommentContentData>();
                    HashMap<Long, ImageDetailLikeData> userSet = new HashMap<Long, ImageDetailLikeData>();
                    mImageInfoModel.setDatas(dataSet);
                    mImageInfoModel.setUsers(userSet);
                    mImageInfoModel.setSourceType(0);
                    for (int h = 0; h < 1; h++) {
                        datas[h] = new ArrayList<CircleCommentContentData>();
                        datas[h] = circleItemData.getCircleCommentContentDatas();//传递过来接收到的图片img
                        if (!TextUtils.isEmpty("" + userId) && circleItemData.user != null) {
                            userSet.put(Long.parseLong("" + userId), circleItemData.user);
                        }
                        dataSet.addAll(datas[h]);
                    }
                    Intent intent = new Intent(mContext, ActivityViewPageImageInfo.class);
                    intent.putExtra("DATAINFO", mImageInfoModel);
                    intent.putExtra("Present",true);
                    intent.putExtra("postion", position);
                    mContext.startActivity(intent);
                }
            }
        }
    };
}
