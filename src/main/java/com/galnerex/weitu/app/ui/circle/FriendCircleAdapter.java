/*
 * Binds FriendDynamicData feed entries to list rows, inflating item_adapter_friend_circle and
 * caching its children in a Holde kept as the row tag. getView fills the avatar, caption, a
 * two-part clickable action sentence, a relative time, an image ViewPager sized from image
 * dimensions with a MyAdapter thumbnail strip kept in step by onItemClickListener and
 * onPageChangeListener, and nested like and comment panels. Shared click listeners find their data
 * through the clicked view's id and tag, which getView sets beforehand. Like toggles call
 * CircleManager, edit the entry's like list in place and refresh; updateView prepends a comment
 * after the owner posts it.
 */
package com.galnerex.weitu.app.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleCommentData;
import com.galnerex.weitu.app.protocol.CommentSourceData;
import com.galnerex.weitu.app.protocol.FriendDynamicData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.asset.AssertLikeAdapter;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageDownload;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.widget.HorizontalListView;
import com.galnerex.weitu.app.widget.ScrollGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lcsky.SVProgressHUD;

/**
 * Listview 适配器
 *
 */
public class FriendCircleAdapter extends BaseAdapter {

    /**
     * Context given to the constructor. It inflates rows and pages, starts the profile, asset and
     * activity screens, shows toasts and the SVProgressHUD overlay, and reaches the CircleManager,
     * ResetTicketService and ImageLoaderManager singletons.
     */
    private Context mContext;

    /**
     * Feed entries backing the rows, indexed by list position. Stays null until setDynamicData or
     * appendDynamic runs, and getCount reports 0 while it is null. The list is held by reference,
     * so callbacks that edit an entry's like or comment list change the caller's objects too.
     */
    private ArrayList<FriendDynamicData> datas;

    /**
     * Screen size from SystemUtils.getDisplayWidth, read once in the constructor. Element 0 is the
     * width given to every pager page and the base of the thumbnail size in MyAdapter.
     */
    private int[] display;

    /**
     * Share helper supplied through setUmengShareUtils; shareOnclick returns without doing
     * anything while it is null.
     */
    private UmengShareUtils umengShareUtils;

    /**
     * Receiver of comment button clicks, set through setCommentListener. commonOnclick still
     * records tempPosition when it is null but sends nothing.
     */
    private CircleCommentListener mCircleCommentListener;

    private int myUserId = 0;// 当前登陆用户id

    /**
     * Records where the finger touched a pager image, in that view's own coordinates, into motionX
     * and motionY for the report popup, and attaches myOnLongClick to the view on its first touch.
     * Returning false leaves the event unconsumed, so the image's click and long-click detection
     * still run.
     */
    View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            motionX = (int) event.getX();
            motionY = (int) event.getY();
            v.setOnLongClickListener(myOnLongClick);
            return false;
        }
    };
    /**
     * Shows a small report icon as a popup above the long-pressed pager image, placed at the last
     * touch point. The view's id is the image index and its tag is the row's FriendDynamicData,
     * both set in getView; tapping the icon sends setReport for that image's asset id. Returning
     * true consumes the long press, so bigOnclick does not also fire for the same press.
     */
    View.OnLongClickListener myOnLongClick = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // One report popup is kept in pw; an earlier one is dismissed before the field is
            // replaced, so it is not left on screen.
            if(pw!=null){
                pw.dismiss();
            }
            // A missing tag, image list or index throws inside this block; the exception is
            // printed and the long press is still reported as handled.
            try {
                int currentPosition = v.getId();
                FriendDynamicData dynamic = (FriendDynamicData)v.getTag();
                // Declared final so the report click callback below can still use the image id
                // after this handler has returned.
                final long currentAssetId = dynamic.target.ImageContentList.get(currentPosition).id;
                ImageView report = new ImageView(mContext);
                report.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                report.setImageResource(R.drawable.ic_report);

                pw = new PopupWindow(report, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                int frameHeight = v.getHeight();
                // A PopupWindow needs a background drawable for setOutsideTouchable to close it on
                // outside touches on older platform versions; the empty BitmapDrawable supplies
                // one that draws nothing.
                pw.setBackgroundDrawable(new BitmapDrawable());
                pw.setOutsideTouchable(true);
                pw.setAnimationStyle(R.style.PopupAnimation);
                // measure(0, 0) passes UNSPECIFIED measure specs, so the unattached icon reports
                // its natural size, which the offsets below need before the popup is shown.
                report.measure(0, 0);
                int width = report.getMeasuredWidth();
                int height = report.getMeasuredHeight();

                // showAsDropDown offsets count from the anchor's bottom-left corner. xoff puts the
                // icon's centre on the touch x, plus SystemUtils.px2dp(mContext, 1.0f). yoff
                // climbs the full anchor height to its top, comes down to the touch y, then rises
                // two icon heights. Example: anchor 600 px high, touch y 300, icon 40 px high
                // gives yoff = 300 - 600 - 80 = -380, so the icon spans 220 to 260 in the anchor's
                // coordinates, 40 px above the finger.
                int xoff = motionX - width / 2 + SystemUtils.px2dp(mContext, 1.0f);
                int yoff = motionY - frameHeight - height * 2;
                pw.showAsDropDown(v, xoff, yoff);

                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The report request is asynchronous; success and failure each show a
                        // toast and dismiss whatever popup pw refers to when the answer arrives.
                        // Cached responses are ignored.
                        CircleManager.getInstall(mContext).setReport(currentAssetId, new OnAsyncHttpResultListener() {
                            @Override
                            public void onSuccess(String responseBody) {
                                Toast.makeText(mContext, "投诉成功！", Toast.LENGTH_SHORT).show();
                                pw.dismiss();
                            }

                            @Override
                            public void onFailure(int statusCode, String content) {
                                Toast.makeText(mContext, "投诉失败！", Toast.LENGTH_SHORT).show();
                                pw.dismiss();
                            }

                            @Override
                            public void onCache(int statusCode, String content) {

                            }
                        });
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }
    };
    /**
     * Opens Activity_Info for the activity label drawn over a pager image. getView installs this
     * listener, with the image's CircleCommentContentData as tag, only when the image's source has
     * a non-empty tag, so source is present here; sourceId is passed as a string extra.
     */
    View.OnClickListener actvityFlagOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             CircleCommentContentData data = (CircleCommentContentData)view.getTag();
             Intent intent = new Intent();
             intent.setClass(mContext, Activity_Info.class);
             intent.putExtra(Activity_Info.ACTIVITY_ID, data.source.sourceId + "");
             mContext.startActivity(intent);
        }
    };

    /**
     * Opens the profile of the user an entry is aimed at. The view's id must hold the row
     * position, which the target-name spans set before installing this listener. Follow entries
     * (act 1) pass target.id, the same value shown as their fallback name; other acts pass
     * target.userId. A null entry sends -1.
     */
    View.OnClickListener followerOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {


            int currentPosition = view.getId();
            FriendDynamicData d = datas.get(currentPosition);
            long follower_act_uid = -1;
            if(d!=null){
                 if(d.act==1){
                     follower_act_uid = d.target.id;
                 }else{
                     follower_act_uid = d.target.userId;
                 }
            }

            // NewOtherUserActivity receives the id as a string extra under userID, the key used by
            // the other profile listeners in this class as well.
            Intent intent = new Intent(mContext, NewOtherUserActivity.class);
            intent.putExtra("userID", String.valueOf(follower_act_uid));
            mContext.startActivity(intent);
        }
    };

    /**
     * Opens the profile of the entry's operator, the user whose avatar and name start the row. The
     * avatar view and the leading-name spans put the row position into the view id before this
     * runs; a null entry sends -1.
     */
    View.OnClickListener HeaderOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {


            int currentPosition = view.getId();
            FriendDynamicData d = datas.get(currentPosition);

            int userId = d!=null?d.operator.id:-1;

            Intent intent = new Intent(mContext, NewOtherUserActivity.class);
            intent.putExtra("userID", String.valueOf(userId));
            mContext.startActivity(intent);
        }
    };


    /** 图片点击事件 */
    View.OnClickListener bigOnclick = new View.OnClickListener() {

        // Opens MWTAssetActivity for the tapped pager image. The view's id is the image index and
        // its tag the row entry. The owner passed along is the operator for act 5 entries and
        // target.user for other acts; without an owner nothing opens. The asset id goes as a
        // string extra and the asset object itself under IMAGEINFO.
        @Override
        public void onClick(View view) {

            int currentPosition = view.getId();
            FriendDynamicData d = (FriendDynamicData)view.getTag();
            if(d == null)
                return;
            CircleCommentContentData asset = d.target.ImageContentList.get(currentPosition);
            ImageDetailLikeData detailLikeData;
            if(d.act==5)
                detailLikeData = d.operator;
            else
                detailLikeData = d.target.user;

            if(detailLikeData == null){
                return;
            }
            int userId = detailLikeData.id;
            String nickname = detailLikeData.nickName;
            Intent intent = new Intent(mContext, MWTAssetActivity.class);
            if (d != null) {
                intent.putExtra("ARG_ASSETID",
                        asset.id+"");
                intent.putExtra("ARG_PARAM_TYPE", 2);
                intent.putExtra("ARG_USER_ID", userId);
                intent.putExtra("ARG_USER_NAME", nickname);
                intent.putExtra("IMAGEINFO", asset);
                mContext.startActivity(intent);
            }
        }
    };
    /**
     * 初始化坐标
     */
    private int motionX;
    /**
     * Last touch point on a pager image, together with motionX above, in the image view's own
     * coordinates. myOnTouchListener writes both on each touch and myOnLongClick reads them, so
     * they hold the press that started the long click.
     */
    private int motionY;
    /**
     * The report popup last opened by myOnLongClick, or null before the first long press; the
     * report callbacks dismiss it as well.
     */
    private PopupWindow pw;

    /** 喜欢点击事件 */
    View.OnClickListener likeOnclick = new View.OnClickListener() {

        // Likes or unlikes a row's target. Signed-out users and users without a user name get a
        // prompt dialog and no request. The view's id is the row position and its tag the row's
        // like icon, both set in getView. isHasLiked picks the direction; dataType 2 rows use
        // getLike and getCacelLike with target.id, other rows use getImageLike and
        // getCacleImageLike with the first image's id. A successful answer switches the icon,
        // edits the entry's like list in place and refreshes the list.
        @Override
        public void onClick(View view) {
            if(!MWTUserManager.getInstance().isLoaded()){
                TiplandingDialogUtil.loadMessage(mContext,mContext.getResources().getString(R.string.loaded_is_like));
                return;
            }
           if(!MWTUserManager.getInstance().isUserName()){
              TiplandingDialogUtil.CheckUserName(mContext);
              return;
           }
            final ImageView likeImageview = (ImageView) view.getTag();
            int currentPosition = view.getId();
            final FriendDynamicData circleListData = datas.get(currentPosition);
            // The success paths below write into target.like.list, so a row without a like
            // container is left alone; a missing list inside an existing container is created
            // later.
            if(circleListData==null||circleListData.target==null||circleListData.target.like==null)
                return;
            boolean isLike = isHasLiked(circleListData);
            // Example: a dataType 2 row with target.id 88 uses 88; any other row uses
            // ImageContentList.get(0).id, which throws if that list is null or empty.
            final long assetOrGroupId = circleListData.dataType == 2 ?
                    circleListData.target.id: circleListData.target.ImageContentList.get(0).id;
            if (!isLike) {
                // The blocking overlay opened here is dismissed in the success, failure and
                // parse-error branches of the callback.
                SVProgressHUD.showInView(mContext, "点赞中...", true);
                if(circleListData.dataType==2) {
                    CircleManager.getInstall(mContext).getLike(assetOrGroupId, new OnAsyncHttpResultListener() {
                        @Override
                        public void onSuccess(String responseBody) {
                            Gson gson = new Gson();
                            try {
                                // The response is read as SmsCodeData. Its code goes to
                                // ResetTicketService.getResetTicket with empty callbacks before
                                // success is checked, so that call's result does not change what
                                // the row shows.
                                SmsCodeData smscodeData = gson.fromJson(responseBody, SmsCodeData.class);
                                ResetTicketService.getInstall(mContext).getResetTicket(smscodeData.code, new MWTCallback() {
                                    @Override
                                    public void failure(MWTError error) {

                                    }

                                    @Override
                                    public void success() {

                                    }
                                });
                                // On success the current user is added at index 0 of the like
                                // list, creating the list when absent, so the new like shows first
                                // in the AssertLikeAdapter grid. Avatar and nickname are copied
                                // from the current user when non-empty. notifyDataSetChanged
                                // rebinds the row, and getView then recomputes the icon from the
                                // list.
                                if (smscodeData.success) {
                                    setLikeBackgroud(likeImageview,true);
                                    ImageDetailLikeData likeData = new ImageDetailLikeData();
                                    likeData.id = MWTUserManager.getInstance().getmCurrentUser().id;
                                    if(!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().avatar))
                                        likeData.avatar = MWTUserManager.getInstance().getmCurrentUser().avatar;
                                    if(!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().nickName))
                                        likeData.nickName = MWTUserManager.getInstance().getmCurrentUser().nickName;
                                    likeData.type = MWTUserManager.getInstance().getmCurrentUser().type;
                                    if(circleListData.target.like.list==null)
                                        circleListData.target.like.list = new ArrayList<ImageDetailLikeData>();
                                    circleListData.target.like.list.add(0,likeData);
                                    SVProgressHUD.dismiss(mContext);
                                    FriendCircleAdapter.this.notifyDataSetChanged();
                                } else {
                                    SVProgressHUD.dismiss(mContext);
                                    SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞失败！", 1.0f);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SVProgressHUD.dismiss(mContext);
                                SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞失败！", 1.0f);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String content) {
                            SVProgressHUD.dismiss(mContext);
                            SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞失败！", 1.0f);
                        }

                        @Override
                        public void onCache(int statusCode, String content) {

                        }
                    });
                }else{
                    // Non-group rows go through the image endpoint with the first image's id and a
                    // fixed second argument of 2; the response is handled like the group branch.
                    CircleManager.getInstall(mContext).getImageLike(assetOrGroupId, 2, new OnAsyncHttpResultListener() {
                        @Override
                        public void onSuccess(String responseBody) {
                            Gson gson = new Gson();
                            try {
                                SmsCodeData smscodeData = gson.fromJson(responseBody, SmsCodeData.class);
                                ResetTicketService.getInstall(mContext).getResetTicket(smscodeData.code, new MWTCallback() {
                                    @Override
                                    public void failure(MWTError error) {

                                    }

                                    @Override
                                    public void success() {

                                    }
                                });
                                // Same handling as the group branch: the icon turns on and a
                                // record for the current user is inserted first in the local like
                                // list before the rebind.
                                if (smscodeData.success) {
                                    setLikeBackgroud(likeImageview,true);
                                    ImageDetailLikeData likeData = new ImageDetailLikeData();
                                    likeData.id = MWTUserManager.getInstance().getmCurrentUser().id;
                                    if(!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().avatar))
                                        likeData.avatar = MWTUserManager.getInstance().getmCurrentUser().avatar;
                                    if(!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().nickName))
                                        likeData.nickName = MWTUserManager.getInstance().getmCurrentUser().nickName;
                                    likeData.type = MWTUserManager.getInstance().getmCurrentUser().type;
                                    if(circleListData.target.like.list==null)
                                        circleListData.target.like.list = new ArrayList<ImageDetailLikeData>();
                                    circleListData.target.like.list.add(0,likeData);
                                    SVProgressHUD.dismiss(mContext);
                                    FriendCircleAdapter.this.notifyDataSetChanged();
                                } else {
                                    SVProgressHUD.dismiss(mContext);
                                    SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞失败！", 1.0f);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SVProgressHUD.dismiss(mContext);
                                SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞失败！", 1.0f);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String content) {
                            SVProgressHUD.dismiss(mContext);
                            SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞失败！", 1.0f);
                        }

                        @Override
                        public void onCache(int statusCode, String content) {

                        }
                    });
                }
            } else if (isLike) {
                // Unliking mirrors liking, with cancel endpoints, a cancel message, and the
                // current user removed from the like list instead of added; the overlay and
                // failure handling are the same.
                SVProgressHUD.showInView(mContext, "取消点赞中...", true);
                if(circleListData.dataType==2) {
                    CircleManager.getInstall(mContext).getCacelLike(assetOrGroupId, new OnAsyncHttpResultListener() {
                        @Override
                        public void onSuccess(String responseBody) {
                            Gson gson = new Gson();
                            try {
                                SmsCodeData smscodeData = gson.fromJson(responseBody, SmsCodeData.class);
                                ResetTicketService.getInstall(mContext).getResetTicket(smscodeData.code, new MWTCallback() {
                                    @Override
                                    public void failure(MWTError error) {

                                    }

                                    @Override
                                    public void success() {

                                    }
                                });
                                // On success the icon is switched off and entries whose id equals
                                // the current user's id are removed from the local like list
                                // before the rebind.
                                if (smscodeData.success) {
                                    SVProgressHUD.dismiss(mContext);
                                    setLikeBackgroud(likeImageview,false);
                                    for(int i = 0;i<circleListData.target.like.list.size();i++){
                                        if(circleListData.target.like.list.get(i).id==MWTUserManager.getInstance().getmCurrentUser().id)
                                            circleListData.target.like.list.remove(i);
                                    }
                                    FriendCircleAdapter.this.notifyDataSetChanged();
                                } else {
                                    SVProgressHUD.dismiss(mContext);
                                    SVProgressHUD.showInViewWithoutIndicator(mContext, "取消点赞失败！", 1.0f);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SVProgressHUD.dismiss(mContext);
                                SVProgressHUD.showInViewWithoutIndicator(mContext, "取消点赞失败！", 1.0f);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String content) {
                            SVProgressHUD.dismiss(mContext);
                            SVProgressHUD.showInViewWithoutIndicator(mContext, "取消点赞失败！", 1.0f);
                        }

                        @Override
                        public void onCache(int statusCode, String content) {

                        }
                    });
                }else{
                    // Image rows cancel through getCacleImageLike with the first image's id and
                    // the same fixed argument 2 used when liking.
                    CircleManager.getInstall(mContext).getCacleImageLike(assetOrGroupId, 2, new OnAsyncHttpResultListener() {
                        @Override
                        public void onSuccess(String responseBody) {
                            Gson gson = new Gson();
                            try {
                                SmsCodeData smscodeData = gson.fromJson(responseBody, SmsCodeData.class);
                                ResetTicketService.getInstall(mContext).getResetTicket(smscodeData.code, new MWTCallback() {
                                    @Override
                                    public void failure(MWTError error) {

                                    }

                                    @Override
                                    public void success() {

                                    }
                                });
                                if (smscodeData.success) {
                                    SVProgressHUD.dismiss(mContext);
                                    setLikeBackgroud(likeImageview,false);
                                    for(int i = 0;i<circleListData.target.like.list.size();i++){
                                        if(circleListData.target.like.list.get(i).id==MWTUserManager.getInstance().getmCurrentUser().id)
                                            circleListData.target.like.list.remove(i);
                                    }
                                    FriendCircleAdapter.this.notifyDataSetChanged();
                                } else {
                                    SVProgressHUD.dismiss(mContext);
                                    SVProgressHUD.showInViewWithoutIndicator(mContext, "取消点赞失败！", 1.0f);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SVProgressHUD.dismiss(mContext);
                                SVProgressHUD.showInViewWithoutIndicator(mContext, "取消点赞失败！", 1.0f);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String content) {
                            SVProgressHUD.dismiss(mContext);
                            SVProgressHUD.showInViewWithoutIndicator(mContext, "取消点赞失败！", 1.0f);
                        }

                        @Override
                        public void onCache(int statusCode, String content) {

                        }
                    });
                }
            }
        }
    };
    /** 下载点击事件 */
    View.OnClickListener downloadOnclick = new View.OnClickListener() {

        // Downloads the image on the pager page being shown. getView sets the view's id to 0 on
        // every bind, and onPageChangeListener moves it to the selected page for rows with several
        // images; the tag is the row entry. Images without a URL are not downloaded.
        @Override
        public void onClick(View view) {

            int currentPosition = view.getId();
            FriendDynamicData d = (FriendDynamicData)view.getTag();
            if(d==null)
                return;
            if (d.target.ImageContentList!= null
                    && d.target.ImageContentList.get(currentPosition) != null) {
                String imagePath = d.target.ImageContentList.get(currentPosition).url;
                if (!TextUtils.isEmpty(imagePath))
                    ImageDownload.performDownload(mContext, imagePath);
            }
        }
    };
    /**
     * Shares the image on the current pager page, whose index is the view's id as with the
     * download button. The title is the operator's nickname for act 5 entries and target.user's
     * otherwise, with a fixed fallback; the text is target.text or a fixed placeholder. Any
     * exception is printed and the share dropped.
     */
    View.OnClickListener shareOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                int currentPosition = view.getId();
                if (umengShareUtils == null)
                    return;
                FriendDynamicData data = (FriendDynamicData) view.getTag();
                String userName;
                if(data.act==5)
                    userName= data.operator.nickName;
                else
                    userName=data.target.user.nickName;
                if(TextUtils.isEmpty(userName))
                    userName="图趣社区用户";

                String multiDes;
                multiDes = data.target.text;
                if (TextUtils.isEmpty(multiDes))
                    multiDes = "暂无";
                if (data.target.ImageContentList == null) {
                    return;
                }
                String imagePath = data.target.ImageContentList.get(currentPosition).url;
                long assetid = data.target.ImageContentList.get(currentPosition).id;
                // The share link depends on the row kind. Example: a dataType 2 row with target.id
                // 7 showing image 31 passes "7" as the second argument and "31" as the fourth;
                // another row showing image 31 passes just "31" as the fourth.
                if(data.dataType==2) {
                    String url = UmengShareUtils.getTargetUrl(0, data.target.id+"", "",data.target.ImageContentList.get(currentPosition).id+"");
                    umengShareUtils.shareContentImageUri( userName, multiDes, imagePath, url);
                }else {
                    String url = UmengShareUtils.getTargetUrl(0, "", "", assetid + "");
                    umengShareUtils.shareContentImageUri( userName, multiDes, imagePath, url);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /** 评论点击事件 */
    View.OnClickListener commonOnclick = new View.OnClickListener() {

        // Starts a comment on a row and, like liking, needs a signed-in user with a user name. The
        // row from the view id is kept in tempPosition so updateView can find it when the owner
        // reports the posted comment with position 0. The listener receives the dataType as text
        // and as a number, the row, the group id for dataType 2 or the first image's id otherwise,
        // and a fixed 1.
        @Override
        public void onClick(View v) {
            if(!MWTUserManager.getInstance().isLoaded()){
                TiplandingDialogUtil.loadMessage(mContext,mContext.getResources().getString(R.string.loaded_is_like));
                return;
            }
            if(!MWTUserManager.getInstance().isUserName()){
                TiplandingDialogUtil.CheckUserName(mContext);
                return;
            }
            tempPosition = v.getId();
            if (mCircleCommentListener != null) {

                FriendDynamicData data = datas.get(tempPosition);
                long activityID= data.dataType==2? datas.get(tempPosition).target.id:datas.get(tempPosition).target.ImageContentList.get(0).id;
                mCircleCommentListener.onSuccess(datas.get(tempPosition).dataType + "",
                        data.dataType, tempPosition,activityID, 1);
            }
        }
    };
    /**
     * Row of the most recent comment click; updateView falls back to it when given position 0.
     */
    private int tempPosition;

    /**
     * Caches the display size and the current user id at construction; rows appear once
     * setDynamicData or appendDynamic supplies entries.
     */
    public FriendCircleAdapter(Context context) {

        this.mContext = context;

        display = SystemUtils.getDisplayWidth(context);
        myUserId = MWTUserManager.getInstance().getmCurrentUserId();
    }

    @Override
    public int getCount() {
        if (datas != null) {
            return datas.size();
        }
        return 0;
    }


    /**
     * Rows are read from datas by position inside this class, so getItem returns null and
     * getItemId returns 0; getItemAtPosition on the list view yields null.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one entry to a row. A recycled view keeps the visibility, text, ids and listeners of
     * the entry it showed before, so state set for one entry has to be set again for the next; the
     * act-dependent block near the end exists for that reason. Nested adapters for comments,
     * likes, pages and thumbnails are created anew on each bind that needs them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holde holde;

        View view;

        // A new row is inflated and its child views looked up once, then kept in a Holde stored as
        // the row's tag for reuse.
        if (convertView == null) {

            view = View.inflate(mContext, R.layout.item_adapter_friend_circle, null);

            holde = new Holde();

            holde.ivAvatar = (CircularImageView) view.findViewById(R.id.iv_friend_avatar);

            holde.tv_start = (TextView) view.findViewById(R.id.tv_friend_start);

            holde.tv_end = (TextView) view.findViewById(R.id.tv_friend_end);

            holde.tvTime = (TextView) view.findViewById(R.id.tv_friend_time);

            holde.tvPictureTitle = (TextView) view.findViewById(R.id.tv_friend_picture_title);

            holde.like = (LinearLayout) view.findViewById(R.id.friend_likeButton);

            holde.download = (LinearLayout) view.findViewById(R.id.DownloadButton);

            holde.collect = (LinearLayout) view.findViewById(R.id.CollectButton);

            holde.share = (LinearLayout) view.findViewById(R.id.ShareButton);

            holde.likeimageView = (ImageView) view.findViewById(R.id.frind_btn_favorate);

            holde.common = (LinearLayout) view.findViewById(R.id.commonButton);

            holde.likeRL = (RelativeLayout) view.findViewById(R.id.click_likeRL);
            holde.LikeImage = (ImageView) view.findViewById(R.id.click_likerImage);
            holde.likeText = (TextView) view.findViewById(R.id.click_likeText);
            holde.commentList = (ListView) view.findViewById(R.id.click_commentList);
            holde.line = (TextView) view.findViewById(R.id.adapter_circl_line);
            holde.likeGridView = (ScrollGridView) view.findViewById(R.id.like_gride);
            holde.commentLikeBackgrod = (LinearLayout) view.findViewById(R.id.comment_like_backgrod);
            holde.commentSmallImage = (ImageView )view.findViewById(R.id.circk_commentImage);
            holde.linearLayoutCircleFollow = (LinearLayout) view.findViewById(R.id.LinearLayoutCircleFollow);
            holde.circleViewPager = (ViewPager) view.findViewById(R.id.circle_friend_heroPager);
            holde.horizontalListView = (HorizontalListView) view.findViewById(R.id.fried_listview);
            holde.myHorizontalScrollView = (HorizontalScrollView)view.findViewById(R.id.id_horizontalScrollView);
            holde.fuctionLv = (LinearLayout) view.findViewById(R.id.FuctionLv);
            holde.iv_userv = (ImageView)view.findViewById(R.id.iv_userv);
            view.setTag(holde);

        } else {

            view = convertView;

            holde = (Holde) view.getTag();
        }

        // A null entry returns the view unchanged, still showing whatever it was last bound to.
        FriendDynamicData data = datas.get(position);
        if (data == null) {

            return view;
        }
        // The operator supplies the avatar, the badge and the leading name of the action sentence;
        // target supplies the caption, images, likes and comments.
        ImageDetailLikeData detailLikeData = data.operator;
        /** 头像图片链接 */
        if (!TextUtils.isEmpty(detailLikeData.avatar) && detailLikeData.avatar.length() > 0) {
             ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(detailLikeData.avatar,holde.ivAvatar,-1,-1,0);
        } else {
            holde.ivAvatar.setImageResource(R.drawable.icon_default_avatar);
        }
        // The avatar's id carries the row position that HeaderOnclick reads.
        holde.ivAvatar.setId(position);
        holde.ivAvatar.setOnClickListener(HeaderOnclick);//头像点击事件

        /** 标题 */
        if (!TextUtils.isEmpty(data.target.text)) {
            holde.tvPictureTitle.setVisibility(View.VISIBLE);
            holde.tvPictureTitle.setText(data.target.text);
        } else {
            holde.tvPictureTitle.setVisibility(View.GONE);
        }
        if (detailLikeData!=null){
            // A type of 101 shows the iv_userv badge beside the operator; other types hide it.
            if(detailLikeData.type==101){
                holde.iv_userv.setVisibility(View.VISIBLE);
            }else{
                holde.iv_userv.setVisibility(View.GONE);
            }
        }

        /** 图片链接 */
       final ArrayList<CircleCommentContentData> list = data.target.ImageContentList;

        // Share starts at page 0 on each bind, matching the new pager adapter set below;
        // onPageChangeListener later moves the id to the selected page.
        holde.share.setId(0);
        holde.share.setTag(data);
        holde.share.setOnClickListener(shareOnclick);


        // The comment panel appears when the entry has a non-empty comment list, with a new
        // CommentAdapter for it. The comment button is wired whenever a comment container exists,
        // even with an empty list; without a container its listener is cleared so a recycled row
        // does not comment on its previous entry.
        if (data.target.comment!=null&&data.target.comment.list!=null) {
            ArrayList<CircleCommentData> commentdataList = data.target.comment.list;
            if (commentdataList.size() > 0) {
                holde.commentList.setVisibility(View.VISIBLE);
                holde.commentSmallImage.setVisibility(View.VISIBLE);
                CommentAdapter commentAdapter = new CommentAdapter(mContext, commentdataList);
                holde.commentList.setAdapter(commentAdapter);
            } else {
                holde.commentList.setVisibility(View.GONE);
                holde.commentSmallImage.setVisibility(View.GONE);
                holde.line.setVisibility(View.GONE);
            }
            // commonOnclick reads the row position from this id.
            holde.common.setId(position);// 评论点击事件
            holde.common.setOnClickListener(commonOnclick);
        } else {
            holde.commentList.setVisibility(View.GONE);
            holde.commentSmallImage.setVisibility(View.GONE);
            holde.line.setVisibility(View.GONE);
            holde.common.setOnClickListener(null);
        }


        // A non-empty like list fills the grid through a new AssertLikeAdapter that also gets the
        // target id as text; otherwise the grid and its header row are hidden.
        if (data.target.like!=null&&data.target.like.list!=null) {
            ArrayList<ImageDetailLikeData> mlike = data.target.like.list;
            if (mlike != null
                    && mlike.size() > 0) {
                holde.likeGridView.setVisibility(View.VISIBLE);
                holde.likeRL.setVisibility(View.VISIBLE);
                StringBuilder likeName = new StringBuilder();
                AssertLikeAdapter gridView = new AssertLikeAdapter(mContext, mlike,0,data.target.id+"",2);
                holde.likeGridView.setAdapter(gridView);
                holde.likeRL.setVisibility(View.VISIBLE);
            } else {
                holde.likeGridView.setVisibility(View.GONE);
                holde.likeRL.setVisibility(View.GONE);
                holde.line.setVisibility(View.GONE);
            }
        }else{
            holde.likeGridView.setVisibility(View.GONE);
            holde.likeRL.setVisibility(View.GONE);
            holde.line.setVisibility(View.GONE);
        }
        // Decides the shared like/comment panel after both blocks above, overriding the divider
        // they may have hidden. Both lists non-empty: panel and divider shown. Exactly one
        // non-empty: panel shown, divider hidden. Neither: panel hidden. Example: 3 likes and 0
        // comments shows the panel without the divider.
        if(data.target.like!=null&&data.target.like.list!=null&&data.target.like.list.size()>0&&data.target.comment!=null&&data.target.comment.list!=null&&data.target.comment.list.size()>0){
            holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
            holde.line.setVisibility(View.VISIBLE);
        }else if((data.target.like!=null&&data.target.like.list!=null&&data.target.like.list.size()>0)||(data.target.comment!=null&&data.target.comment.list!=null&&data.target.comment.list.size()>0)){
            holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
            holde.line.setVisibility(View.GONE);
        }else{
            holde.commentLikeBackgrod.setVisibility(View.GONE);
        }
        // The icon's id is the row position so setLikeBackgroud(ImageView) can find the entry, and
        // the like button carries the icon as its tag so likeOnclick can switch it after a
        // request.
        holde.likeimageView.setId(position);
        setLikeBackgroud(holde.likeimageView);
        holde.like.setId(position);
        holde.like.setTag(holde.likeimageView);
        holde.like.setOnClickListener(likeOnclick);

        // The download button reads the entry from its tag and the page index from its id, reset
        // here to page 0.
        holde.download.setTag(data);// 下载
        holde.download.setId(0);
        holde.download.setOnClickListener(downloadOnclick);
        // The pager and thumbnail strip are rebuilt here when the target has images; rows without
        // images skip this and have the pager hidden further down.
        if(list!=null&&list.size()!=0) {

            /** gallery初始化数据 **/
            int displayWidth  = display[0];
            // Pages are displayWidth wide and share one height, taken from the single image or,
            // with several, from findsmallestAsset. Height is h * displayWidth / w, and for
            // portrait images it is capped at floor(1.2 * displayWidth). Example: displayWidth
            // 1080 and an 800 x 1200 image give 1620, capped to 1296; a 1200 x 800 image gives
            // 720.
            CircleCommentContentData definefirstAsset = list.get(0);
            int w = definefirstAsset.width;
            int h = definefirstAsset.height;
            int heith;
            RelativeLayout.LayoutParams layoutParams_2;
            LinearLayout.LayoutParams mviewLayoutParams;
            if(list.size()==1){
                if(w>=h){
                    heith = (int)(h*((float)displayWidth/w));
                    layoutParams_2 = new RelativeLayout.LayoutParams(displayWidth, heith);
                    mviewLayoutParams = new LinearLayout.LayoutParams(displayWidth, heith);
                }else{
                    heith = (int)(h*((float)displayWidth/w));
                    if(heith>(int)Math.floor(1.2*displayWidth)){
                        heith = (int)Math.floor(1.2*displayWidth);
                    }
                    layoutParams_2 = new RelativeLayout.LayoutParams(displayWidth, heith);
                    mviewLayoutParams = new LinearLayout.LayoutParams(displayWidth, heith);
                }
            }else{
               CircleCommentContentData  asset = findsmallestAsset(list);
                if(asset.width>=asset.height){
                    heith = (int)(asset.height*((float)displayWidth/asset.width));
                    layoutParams_2 = new RelativeLayout.LayoutParams(displayWidth, heith);
                    mviewLayoutParams = new LinearLayout.LayoutParams(displayWidth, heith);
                }
                else{
                    heith = (int)(asset.height*((float)displayWidth/asset.width));
                    //当宽度小于高度时
                    if(heith>(int)Math.floor(1.2*displayWidth))
                        heith = (int)Math.floor(1.2*displayWidth);
                    layoutParams_2 = new RelativeLayout.LayoutParams(displayWidth, heith);
                    mviewLayoutParams = new LinearLayout.LayoutParams(displayWidth, heith);
                }

            }
            /**
             * 点击事件
             */
            ArrayList<View> mViewList;
            // One page is inflated per image from item_scroll_linearlayout with the common size
            // computed above. Each image view takes its index as id and the entry as tag, which
            // bigOnclick and myOnLongClick read; the touch listener records the press point and
            // adds the long-click handler.
            mViewList = new ArrayList<View>();
            if(list.size()>=1){
                for (int i = 0; i < list.size(); i++) {
                    HoldeImage hView = new HoldeImage();
                    View linView = View.inflate(mContext,
                            R.layout.item_scroll_linearlayout, null);
                    hView.imageView = (ImageView) linView.findViewById(R.id.index_gallery_item_image);
                    hView.actvityFlag = (TextView) linView.findViewById(R.id.id_activity_flag);
                    linView.setTag(hView);

                    hView.imageView.setLayoutParams(layoutParams_2);

                    CommentSourceData source = list.get(i).source;
                    // The activity label is shown, with actvityFlagOnclick and the image as tag,
                    // only for images whose source has a non-empty tag; otherwise it is hidden so
                    // a recycled label does not linger.
                    if (source != null && !TextUtils.isEmpty(source.tag)){
                        hView.actvityFlag.setVisibility(View.VISIBLE);
                        hView.actvityFlag.setText(source.tag);
                        hView.actvityFlag.setTag(list.get(i));
                        hView.actvityFlag.setOnClickListener(actvityFlagOnclick);
                     }else{
                        hView.actvityFlag.setVisibility(View.GONE);
                    }

                    // Images load at the row's common page size through ImageLoaderManager; heith
                    // is one value for the whole row, not per image.
                    ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(list.get(i).url, hView.imageView, displayWidth, heith, 1);

                    mViewList.add(linView);
                    hView.imageView.setId(i);
                    hView.imageView.setTag(data);
                    hView.imageView.setOnClickListener(bigOnclick);
                    hView.imageView.setOnTouchListener(myOnTouchListener);
                }

                // A new CirclePargeAdapter is set whenever the row has images, so the pager starts
                // from its first page, matching the share and download ids reset to 0 above.
                holde.circleViewPager.setLayoutParams(mviewLayoutParams);
                holde.circleViewPager.setOffscreenPageLimit(999);//预加载全部页面
                /** 滚动界面数据  **/
                holde.circleViewPager.setAdapter(new CirclePargeAdapter(mViewList));
            }

            /** 滚动listview **/
            if(list.size()>1){
                // The thumbnail strip appears for rows with more than one image. One MyAdapter is
                // shared by the strip's item listener and the pager's page listener: tapping a
                // thumbnail turns the pager, and turning the pager moves the highlight, the strip
                // selection and the share and download ids.
                holde.horizontalListView.setVisibility(View.VISIBLE);
                final MyAdapter mydAdapter = new MyAdapter(list);
                holde.horizontalListView.setAdapter(mydAdapter);
                holde.horizontalListView.setOnItemClickListener(new onItemClickListener(holde.circleViewPager,mydAdapter));

                holde.circleViewPager.setOnPageChangeListener(new onPageChangeListener(mydAdapter,holde.horizontalListView,holde.share,holde.download));
            }else{
                holde.horizontalListView.setVisibility(View.GONE);
            }
        }

        // Follow entries show no images, so the pager, strip, action bar and like/comment panel
        // are hidden. Other acts re-show the action bar, and the pager when the row has images,
        // because this view may be recycled from another row.
        if(data.act==1) {
            holde.circleViewPager.setVisibility(View.GONE);
            holde.horizontalListView.setVisibility(View.GONE);
            holde.fuctionLv.setVisibility(View.GONE);
            holde.commentLikeBackgrod.setVisibility(View.GONE);
        }else{
            holde.circleViewPager.setVisibility(list!=null&&list.size()!=0 ? View.VISIBLE : View.GONE);
            if(list==null||list.size()==0)
                holde.horizontalListView.setVisibility(View.GONE);
            holde.fuctionLv.setVisibility(View.VISIBLE);
        }

        /** 时间 **/
        String creatTime;
        String creatTimeString = data.target.creatTime + "";
        if (TextUtils.isEmpty(creatTimeString)) {

            creatTime = convert2String(data.target.creatTime);//时间数字
        } else {
            creatTime = convert2String(data.actTime);
        }
        holde.tvTime.setText(creatTime);
        // pos is captured by the spans below so their clicks know the row.
        final int pos = position;
       /*************************关注*************************/
        if(data.act==1){
            // Follow sentence, split over two TextViews: tv_start holds the operator's name and
            // the verb, tv_end the followed user. Each span covers just the name and paints it in
            // the fixed link colour. A span click does not open a profile itself; it stores the
            // row in the TextView's id and installs HeaderOnclick or followerOnclick as that
            // TextView's click listener, which then handles the click. LinkMovementMethod is what
            // delivers span clicks.
            SpannableStringBuilder spanStr = new SpannableStringBuilder();
            final String curTag = detailLikeData.nickName != null ? detailLikeData.nickName : "";
            spanStr.append(curTag);
            spanStr.append("关注了");
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    widget.setId(pos);
                    widget.setOnClickListener(HeaderOnclick);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#142c7c"));
                }
            }, 0, curTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//可点击点击文字-点击
            holde.tv_start.setText(spanStr);
            holde.tv_start.setMovementMethod(LinkMovementMethod.getInstance());

             spanStr = new SpannableStringBuilder();
            final String userName;
            // The followed user's nickname is shown, or target.id as text when the nickname is
            // null, and that whole name is the clickable span.
            if(data.target.nickName!=null)
                userName= data.target.nickName;
            else
                userName= data.target.id+"";
            spanStr.append(userName);
            spanStr.append("");
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    widget.setId(pos);
                    widget.setOnClickListener(followerOnclick);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#142c7c"));
                }
            }, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//可点击点击文字-点击
            holde.tv_end.setText(spanStr);
            holde.tv_end.setMovementMethod(LinkMovementMethod.getInstance());
        }
       /*************************喜欢*************************/
        else if (data.act == 2) {
            // Like sentence. With dataType 4 tv_end is a fixed text with no link; otherwise it is
            // the image owner's name followed by a fixed suffix, and the name opens the owner's
            // profile through followerOnclick.
            SpannableStringBuilder spanStr = new SpannableStringBuilder();
            final String curTag = detailLikeData.nickName != null ? detailLikeData.nickName : "";
            spanStr.append(curTag);
            spanStr.append("喜欢了");
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    widget.setId(pos);
                    widget.setOnClickListener(HeaderOnclick);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#142c7c"));
                }
            }, 0, curTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//可点击点击文字-点击
            holde.tv_start.setText(spanStr);
            holde.tv_start.setMovementMethod(LinkMovementMethod.getInstance());
            if(data.dataType==4) {
                holde.tv_end.setText("图片");
            }
            if(data.dataType!=4) {
                spanStr = new SpannableStringBuilder();
                final String likename;
                // Owner name fallback: target.user's nickname, then its id as text when the
                // nickname is null, then nothing when target.user is missing, which gives a
                // zero-length span.
                if(data.target.user!=null&&data.target.user.nickName!=null){
                    likename = data.target.user.nickName;
                }else if(data.target.user==null){
                    likename = "";
                } else if(data.target.user.nickName ==null){
                    likename = data.target.user.id+"";
                }
                else {
                    likename = data.target.user.nickName;
                }
                spanStr.append(likename);
                spanStr.append("的图片");
                spanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        widget.setId(pos);
                        widget.setOnClickListener(followerOnclick);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#142c7c"));
                    }
                }, 0, likename.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//可点击点击文字-点击
                holde.tv_end.setText(spanStr);
                holde.tv_end.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
       /*************************评论*************************/
        else if (data.act == 3) {
            // Comment sentence: same layout and owner-name fallback as the like sentence, with its
            // own verb.
            SpannableStringBuilder spanStr = new SpannableStringBuilder();
            final String curTag =detailLikeData.nickName != null ? detailLikeData.nickName : "";
            spanStr.append(curTag);
            spanStr.append("评论了");
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    widget.setId(pos);
                    widget.setOnClickListener(HeaderOnclick);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#142c7c"));
                }
            }, 0, curTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//可点击点击文字-点击
            holde.tv_start.setText(spanStr);
            holde.tv_start.setMovementMethod(LinkMovementMethod.getInstance());
            if(data.dataType==4) {
                holde.tv_end.setText("图片");
            }else {
                spanStr = new SpannableStringBuilder();
                final String commentName;
                if(data.target.user!=null&&data.target.user.nickName!=null){
                    commentName = data.target.user.nickName;
                }else if(data.target.user==null){
                    commentName = "";
                } else if(data.target.user.nickName==null){
                    commentName = data.target.user.id+"";
                } else {
                    commentName = data.target.user.nickName;
                }
                spanStr.append(commentName);
                spanStr.append("的图片");
                spanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        widget.setId(pos);
                        widget.setOnClickListener(followerOnclick);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#142c7c"));
                    }
                }, 0, commentName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//可点击点击文字-点击
                holde.tv_end.setText(spanStr);
                holde.tv_end.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } /*************************收藏*************************/
        else if(data.act == 4){
            // Collect sentence: same layout and owner-name fallback as the like and comment
            // sentences, with its own verb.
            SpannableStringBuilder spanStr = new SpannableStringBuilder();
            final String curTag =detailLikeData.nickName != null ? detailLikeData.nickName : "";
            spanStr.append(curTag);
            spanStr.append("收藏了");
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    widget.setId(pos);
                    widget.setOnClickListener(HeaderOnclick);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#142c7c"));
                }
            }, 0, curTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//可点击点击文字-点击
            holde.tv_start.setText(spanStr);
            holde.tv_start.setMovementMethod(LinkMovementMethod.getInstance());
            if(data.dataType==4) {
                holde.tv_end.setText("图片");
            }else {
                spanStr = new SpannableStringBuilder();
                final String commentName;
                if(data.target.user!=null&&data.target.user.nickName!=null){
                    commentName = data.target.user.nickName;
                }else if(data.target.user==null){
                    commentName = "";
                } else if(data.target.user.nickName==null){
                    commentName = data.target.user.id+"";
                }else{
                    commentName = data.target.user.nickName;
                }
                spanStr.append(commentName);
                spanStr.append("的图片");
                spanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        widget.setId(pos);
                        widget.setOnClickListener(followerOnclick);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#142c7c"));
                    }
                }, 0, commentName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//可点击点击文字-点击
                holde.tv_end.setText(spanStr);
                holde.tv_end.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
      /*************************发布图片*************************/
        else if(data.act==5) {
            // Publish sentence: the operator's name, or nothing when it is empty, followed by the
            // verb; tv_end is cleared because there is no second party to name.
            SpannableStringBuilder spanStr = new SpannableStringBuilder();
            String curTag ="";
            if (!TextUtils.isEmpty(detailLikeData.nickName)) {
                curTag = detailLikeData.nickName;

            }
            spanStr.append(curTag);
            spanStr.append("发布了图片");
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    widget.setId(pos);
                    widget.setOnClickListener(HeaderOnclick);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#142c7c"));
                }
            }, 0, curTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//可点击点击文字-点击
            holde.tv_start.setText(spanStr);
            holde.tv_start.setMovementMethod(LinkMovementMethod.getInstance());
            holde.tv_end.setText("");
        }

        return view;
    }

    /**
     * Child views of one feed row, looked up when the row is inflated and reused when the list
     * recycles it.
     */
    class Holde {
        TextView textCircleFollow;
        TextView tvTitle;
        /** 时间 */
        TextView tvTime;
        /** 标题 */
        TextView tvPictureTitle;
        ImageView imagePicture;

        TextView tv_start;

        TextView tv_end;
        CircularImageView ivAvatar;

        LinearLayout like;
        LinearLayout download;
        LinearLayout collect;
        LinearLayout share;

        ImageView likeimageView;
        RelativeLayout likeRL;
        ImageView LikeImage;
        TextView likeText;
        ListView commentList;

        LinearLayout common;

        TextView line;
        ScrollGridView likeGridView;
        LinearLayout commentLikeBackgrod;
        ImageView commentSmallImage;//评论间的图片
        LinearLayout linearLayoutCircleFollow ;//圈子
        HorizontalListView horizontalListView;
        ViewPager circleViewPager;
        HorizontalScrollView myHorizontalScrollView;

        LinearLayout fuctionLv;
        LinearLayout idGallery;
        LinearLayout listviewLayout;

        ImageView iv_userv;


    }

    /**
     * Image view and activity label of one pager page or thumbnail, both inflated from
     * item_scroll_linearlayout and kept as that layout's tag.
     */
    class HoldeImage {
        ImageView imageView;//当前全景放大照片
        TextView actvityFlag;
    }


    /**
     * 根据时间返回描述时间的字符串(如：刚刚)
     *
     * @param createTimestamp
     * @return
     */
    private String convert2String(long createTimestamp) {
        // 得到相对1970的timestamp
        long nowTimestamp = System.currentTimeMillis();
        // Expects a time in milliseconds since 1970. Future times give the same label as a fresh
        // one. The gap is cut to whole seconds and bucketed: under 60 s the fixed label, under an
        // hour whole minutes, under a day whole hours, else whole days. Example: a gap of
        // 7,500,000 ms is 7500 s, which is 2 hours by integer division; 90,000 s is 1 day.
        long diffTimestamp = nowTimestamp - createTimestamp;
        String timeStr = "刚刚";
        // 将来处理时间之间的差,如1月1日处理1月2日的数据
        if (diffTimestamp < 0) {
            return timeStr;
        }
        // 以1s为单位
        diffTimestamp = diffTimestamp / 1000;
        if (diffTimestamp < 60) {
            timeStr = "刚刚";
        } else if (diffTimestamp >= 60 && diffTimestamp < 60 * 60) {
            timeStr = diffTimestamp / 60 + "分钟前";
        } else if (diffTimestamp >= 60 * 60 && diffTimestamp < 60 * 60 * 24) {
            timeStr = diffTimestamp / 3600 + "小时前";
        } else {
            timeStr = diffTimestamp / 86400 + "天前";
        }
        return timeStr;
    }

    /**
     * Replaces the backing list with the caller's list itself and redraws; passing null leaves the
     * list empty.
     */
    public void setDynamicData(ArrayList<FriendDynamicData> datas) {

        this.datas = datas;

        notifyDataSetChanged();
    }

    /**
     * Adds a page of entries; a null page is ignored. When no list is held yet the caller's list
     * is adopted, so later appends add into that same list object; otherwise the entries go to the
     * end.
     */
    public void appendDynamic(ArrayList<FriendDynamicData> appendDatas) {

        if (appendDatas == null)
            return;

        if (this.datas == null) {
            this.datas = appendDatas;
        } else {
            this.datas.addAll(appendDatas);
        }

        notifyDataSetChanged();
    }

    /**
     * 找出页面上应该选中的CircleCommentContentData
     *
     * @param datas
     * @return
     */
    private CircleCommentContentData findsmallestAsset(List<CircleCommentContentData> datas) {

        // Strictly landscape images (width greater than height) are the candidates; with none the
        // first image is used, with one that image. Otherwise candidates are sorted tallest first
        // by height/width, and the first whose height is at least half its width (integer
        // division) wins; if none qualifies the loop ends on the flattest. Example: 1000x800,
        // 1000x600, 1000x300 sort as 0.8, 0.6, 0.3 and 1000x800 wins since 800 >= 500.
        ArrayList<CircleCommentContentData> haveHeigthAssets = new ArrayList<CircleCommentContentData>();
        for (int i = 0; i < datas.size(); i++) {

            if (datas.get(i).width > datas.get(i).height)
                haveHeigthAssets.add(datas.get(i));
        }
        // 假设都是长图,则选用第一张
        if (haveHeigthAssets.size() < 1) {

            return datas.get(0);
        }
        if (haveHeigthAssets.size() < 2)
            return haveHeigthAssets.get(0);

        Collections.sort(haveHeigthAssets, new Comparator<CircleCommentContentData>() {

            @Override
            public int compare(CircleCommentContentData lhs, CircleCommentContentData rhs) {

                // The arguments are swapped in Float.compare so the sort is descending by
                // height/width; the ratio is computed in float so 600/1000 is 0.6 rather than 0.
                return Float.compare((float) rhs.height / rhs.width, (float) lhs.height / lhs.width);
            }
        });

        CircleCommentContentData finallySelectAsset = null;
        for (int i = 0; i < haveHeigthAssets.size(); i++) {

            finallySelectAsset = haveHeigthAssets.get(i);
            int threshold = (finallySelectAsset.width / 2);
            if (finallySelectAsset.height >= threshold) {
                break;
            }
        }
        if (finallySelectAsset == null) {
            finallySelectAsset = haveHeigthAssets.get(0);
        }
        return finallySelectAsset;
    }

    /**
     * 设置边框背景 大图ViewPager的定位图片设置
     *
     * @param imageView
     */
    public void setBackgroudPaddingt(ImageView imageView) {
        // Gives a thumbnail a 1 dp padding over a yellow background, which shows as a frame around
        // the page selected in the strip.
        imageView.setPadding(SystemUtils.dip2px(mContext,1),SystemUtils.dip2px(mContext,1),SystemUtils.dip2px(mContext,1),SystemUtils.dip2px(mContext,1));
        imageView.setBackgroundResource(R.color.new_light_yellow);
    }

    /**
     * 显示图标
     * @param likeImageView
     */
    private void setLikeBackgroud(ImageView likeImageView) {
        // The row comes from the icon's id, so getView sets that id to the row position before
        // calling this.
        int currentPosition = likeImageView.getId();
        FriendDynamicData data = datas.get(currentPosition);
        boolean isLike = isHasLiked(data);
        /** 图标添加点赞 */
        if(isLike){
            likeImageView.setImageResource(R.drawable.ic_talent_faverated);
        }else{
           likeImageView.setImageResource(R.drawable.ic_talent_faverate);
        }
    }
    /**
     * Sets the icon from an explicit state; the like callbacks use it to switch the icon as soon
     * as the server confirms, before the rebind.
     */
    private void setLikeBackgroud(ImageView likeImageView,boolean isLike) {
        /** 图标添加点赞 */
        if(isLike){
            likeImageView.setImageResource(R.drawable.ic_talent_faverated);
        }else{
            likeImageView.setImageResource(R.drawable.ic_talent_faverate);
        }
    }


    private boolean isHasLiked(FriendDynamicData data) {
        //判断是否已经点赞
        boolean islike = false;
        // Answers false without a like container, with a current user id of 0 or less, or without
        // a list; otherwise it scans for a like whose id equals the current user id. data.target
        // must be non-null.
        if(data.target.like == null||MWTUserManager.getInstance().getmCurrentUserId()<=0)
            return false;
        if(data.target.like.list==null)
            return islike;
        for(int i = 0;i<data.target.like.list.size();i++){
            ImageDetailLikeData like =  data.target.like.list.get(i);
            if(like.id==MWTUserManager.getInstance().getmCurrentUserId()){
                islike = true;
                return islike;
            }
        }
        return islike;
    }

    /**
     * Supplies the share helper used by shareOnclick; until this is called the share button does
     * nothing.
     */
    public void setUmengShareUtils(UmengShareUtils umengShareUtils) {

        this.umengShareUtils = umengShareUtils;
    }

    /**
     * Registers the receiver of comment clicks; commonOnclick checks it for null.
     */
    public void setCommentListener(CircleCommentListener circleCommentListener) {
        this.mCircleCommentListener = circleCommentListener;
    }

    /**
     * Prepends a locally built comment after the owner has posted one. The text is the comment
     * argument; avatar, nickname (or R.string.no_nickName when empty), id and type come from the
     * current user. A position of 0 means use tempPosition. Example: comment clicked on row 3,
     * then updateView(text, avatar, id, 0) adds to row 3. The entry needs target.comment; only its
     * list is created when missing.
     */
    public void updateView(String comment,String avatar,long userId,int position){
        CircleCommentData commentData = new CircleCommentData();
        //评论内容
        commentData.comment = comment;
        UserInfoData user = MWTUserManager.getInstance().getmCurrentUser();
        if (user != null) {
            if(!TextUtils.isEmpty(user.avatar))
                commentData.avatar = user.avatar;
            if (TextUtils.isEmpty(user.nickName))
                commentData.nickname = mContext.getString(R.string.no_nickName);
            else
                commentData.nickname = user.nickName;
            commentData.userId = user.id;
        }
        commentData.type = user.type;
        if(position==0)
            position = tempPosition;
        if(datas.get(position).target.comment.list==null)
            datas.get(position).target.comment.list = new ArrayList<CircleCommentData>();
        datas.get(position).target.comment.list.add(0, commentData);
        notifyDataSetChanged();
    }

        /**
         * Adapter for the comments under one feed row. getView inflates item_circle_comment afresh
         * for each position rather than reusing convertView, and shows the commenter's avatar,
         * which opens their profile, and one line of nickname and comment.
         */
        private class CommentAdapter extends BaseAdapter {
        private Context context;
        private List<CircleCommentData> commentDataList;

        public CommentAdapter(Context context, List<CircleCommentData> commentList) {
            this.context = context;
            this.commentDataList = commentList;
        }

        @Override
        public int getCount() {
            if (commentDataList != null) {
                return commentDataList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return commentDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = new ViewHolder();
            View view = null;
            view = View.inflate(context, R.layout.item_circle_comment, null);
            holder.senderTV = (TextView) view.findViewById(R.id.tv_sender);
            holder.getterTV = (TextView) view.findViewById(R.id.tv_getter);
            holder.contentTextView = (TextView) view.findViewById(R.id.tv_content);
            holder.head = (CircularImageView) view.findViewById(R.id.tv_head);
            holder.iv_userv = (ImageView)view.findViewById(R.id.iv_userv);

            final CircleCommentData commentData = commentDataList.get(position);
            /** 头像点击事件 */
            holder.head.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The profile screen receives commentData.userId as a string under userID, the
                    // same extra the feed's profile listeners use.
                    Intent intent = new Intent(CommentAdapter.this.context, NewOtherUserActivity.class);
                    String curTag = commentData.nickname;
                    String likeUserUID = String.valueOf(commentData.userId);
                    intent.putExtra("userID", String.valueOf(commentData.userId));
                    context.startActivity(intent);
                }
            });
            // A non-empty avatar URL is loaded through ImageLoaderManager; otherwise the default
            // avatar resource is shown.
            if (!TextUtils.isEmpty(commentData.avatar)&& commentData.avatar.length() > 0) {
                ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(commentData.avatar,holder.head,-1,-1,0);
            } else {
                holder.head.setImageResource(R.drawable.icon_default_avatar);
            }
            holder.senderTV.setVisibility(View.GONE);

            // Nickname and comment are joined with a full-width colon and the nickname part
            // tinted; when the nickname is null the text begins with the word null and no tint is
            // applied.
            SpannableString sp = new SpannableString(commentData.nickname+"："+commentData.comment);
            if (!TextUtils.isEmpty(commentData.nickname))
                sp.setSpan(new ForegroundColorSpan(Color.rgb(76, 92, 141)), 0,
                        commentData.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.getterTV.setText(sp);
            return view;
        }

        private class ViewHolder {
            CircularImageView head;
            TextView senderTV;
            TextView getterTV;
            TextView contentTextView;
            ImageView iv_userv;
        }

    }
    /**
     * Thumbnail strip for a row with several images. currentId is the index drawn with the
     * highlight frame; setCurrentId changes it and redraws the strip.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<CircleCommentContentData> assets;
        public MyAdapter(ArrayList<CircleCommentContentData> list) {
            assets = list;
        }

        @Override
        public int getCount() {
            if(assets!=null)
                return assets.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldeImage hView = new HoldeImage();
            View linView = View.inflate(mContext,
                    R.layout.item_scroll_linearlayout, null);
            hView.imageView = (ImageView) linView.findViewById(R.id.index_gallery_item_image);
            hView.actvityFlag = (TextView) linView.findViewById(R.id.id_activity_flag);
            linView.setTag(hView);
            hView.actvityFlag.setVisibility(View.GONE);
            // Square thumbnails sized to fit four across: (displayWidth minus 10 dp) / 4, minus 10
            // dp more for margins. Example: displayWidth 1080 px where dip2px(10) is 30 px gives
            // 1050 / 4 = 262, then 232 px a side.
            int layout_width = (display[0] - SystemUtils.dip2px(mContext, 10) ) / 4 - SystemUtils.dip2px(mContext, 10);
            int layout_height = layout_width;
            int width = assets.get(position).width;
            RelativeLayout.LayoutParams layoutParams_2 = new RelativeLayout.LayoutParams(layout_width, layout_height);
            // The first thumbnail has only a right margin, the last only a left one; the others get 5 dp on both sides.
            if(position==0){
                layoutParams_2.setMargins(0,0,SystemUtils.dip2px(mContext,5),0);
            }else if(position==assets.size()-1){
                layoutParams_2.setMargins(SystemUtils.dip2px(mContext,5),0,0,0);
            }else {
                layoutParams_2.setMargins(SystemUtils.dip2px(mContext,5),0,SystemUtils.dip2px(mContext,5),0);
            }
            // A fresh view is inflated on each call, so the highlighted thumbnail is the one
            // needing styling; the others start without padding or background.
            if(position==currentId)
                setBackgroudPaddingt(hView.imageView);

            hView.imageView.setLayoutParams(layoutParams_2);

            // The default avatar stays until the image loader replaces it with the thumbnail.
            hView.imageView.setImageResource(R.drawable.icon_default_avatar);
            ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(assets.get(position).url,
                    hView.imageView,layout_width,layout_height,1);

            return linView;
        }
        /**
         * Index of the highlighted thumbnail, starting at the first image to match the pager's
         * first page.
         */
        int currentId = 0;

        public void setCurrentId(int pos){
            currentId = pos;
            notifyDataSetChanged();
        }
    }
    /**
     * Turns the row's pager to the tapped thumbnail and moves the highlight. setCurrentItem to a
     * different page also fires onPageSelected, which sets the same highlight again.
     */
    class onItemClickListener implements AdapterView.OnItemClickListener{
        ViewPager myViewPager;
        MyAdapter myAdapter;
        public onItemClickListener(ViewPager myViewPager,MyAdapter myAdapter) {
            this.myViewPager = myViewPager;
            this.myAdapter = myAdapter;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            myViewPager.setCurrentItem(position);
            myAdapter.setCurrentId(position);
        }
    }
    /**
     * Keeps the strip and action buttons in step with the pager. On a page selection the highlight
     * moves, the position goes to horizontalListView.setSelection, and the share and download
     * buttons take the page index as their id, which shareOnclick and downloadOnclick use to pick
     * the image.
     */
    class onPageChangeListener implements ViewPager.OnPageChangeListener{
        MyAdapter myAdapter;
        HorizontalListView horizontalListView;
        LinearLayout shareLinear;
        LinearLayout downLoadLinear;
        public onPageChangeListener(MyAdapter myAdapter, HorizontalListView horizontalListView, LinearLayout shareLinear, LinearLayout downLoadLinear) {
            this.myAdapter = myAdapter;
            this.horizontalListView = horizontalListView;
            this.shareLinear = shareLinear;
            this.downLoadLinear = downLoadLinear;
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
}
