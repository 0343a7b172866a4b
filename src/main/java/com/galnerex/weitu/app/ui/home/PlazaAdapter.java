/*
 * Binds a feed of posts (CircleListData rows) to list rows, each showing the poster's avatar, name
 * and relative time, a follow button, a paged image area, a like grid and an inline comment list.
 * Row views are reused through the Holde holder, while the image pages, the comment list and the
 * like grid get new adapters on every bind. Controls carry their row index or image index in their
 * view id and their data in their tag. The shared listener fields read these back on click to
 * follow, like, comment, share, download, report or open another screen. Network replies change
 * mCircleListData in place, then notifyDataSetChanged rebinds the rows; until setmCircleListData
 * supplies rows, getCount reports none.
 */
package com.galnerex.weitu.app.ui.home;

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
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.ImageInfoModel;
import com.galnerex.weitu.app.model.MWTNewCircle;
import com.galnerex.weitu.app.model.MWTNewCircleManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleCommentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.CommentSourceData;
import com.galnerex.weitu.app.protocol.DynamicLikeData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.asset.ActivityViewPageImageInfo;
import com.galnerex.weitu.app.ui.asset.AssertLikeAdapter;
import com.galnerex.weitu.app.ui.circle.CircleCommentListener;
import com.galnerex.weitu.app.ui.circle.CirclePargeAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lcsky.SVProgressHUD;

public class PlazaAdapter extends BaseAdapter {

    public static final String Tag = "CircleAdapter";
    /**
     * Static, so every adapter shares it and each new adapter replaces it; the constructor fills
     * it from StatisticsManger.getInstall and every click or show event goes through it.
     */
    public static StatisticsManger mStatisticsManger;
    private static String TAG = "PlazaAdapter";
    /**
     * Last touch point inside an image page, in that view's own coordinates; the touch and generic
     * motion listeners write it and myOnLongClick reads it to place the report popup near the
     * finger.
     */
    int motionX;
    int motionY;
    private Context mContext;
    private boolean isEvent = false;
    private boolean hasLiked;
    private Activity mActivity;
    /**
     * One-based number of the row most recently bound, used in the show event labels.
     */
    private int cursorIndex;
    /**
     * Screen size from SystemUtils.getDisplayWidth; only index 0, the width in pixels, is read, as
     * the width of each image page and as a fallback width when measuring comment rows.
     */
    private int[] display;
    /**
     * Holds the pager bound for each row position, written in getView for rows that have images.
     */
    private Map<Integer, ViewPager> map;
    private Map<Integer, CircleCommentContentData> asstClick;
    private Map<Integer, Integer> selectorMap;
    /**
     * Follow button text views by row position, filled in getView for posts not written by the
     * current user.
     */
    private Map<Integer, TextView> followMap = new HashMap<Integer, TextView>();
    private List<MWTNewCircle> circleList;
    /**
     * Current user's id, read once in the constructor; getView compares each row's userId with it
     * to hide the follow button on the user's own posts.
     */
    private int myUserId = 0;
    /**
     * Backing rows, set or extended by setmCircleListData and changed in place by the follow, like
     * and comment callbacks; listeners index it with the row position stored in a view id.
     */
    private ArrayList<CircleListData> mCircleListData;
    /**
     * Opens the activity screen for an image's tag label. The label's tag holds its
     * CircleCommentContentData, and getView sets this listener only when that asset's source has a
     * non-empty tag, so source is present here; its sourceId goes in as a string.
     */
    View.OnClickListener actvityFlagOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CircleCommentContentData asset = (CircleCommentContentData) v.getTag();
            Intent intent = new Intent();
            intent.setClass(mContext, Activity_Info.class);
            intent.putExtra(Activity_Info.ACTIVITY_ID, "" + asset.source.sourceId);
            mContext.startActivity(intent);

        }
    };
    private UmengShareUtils umengShareUtils;
    /**
     * Set on each row that has images; any touch on the row closes the report popup, and returning
     * false lets the touch go on to the usual click and scroll handling.
     */
    View.OnTouchListener myViewItemOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (pw != null) {// 点击屏幕其他地方消失
                pw.dismiss();
            }

            return false;
        }
    };
    /**
     * Set on each image page. It records the touch point and attaches myOnLongClick to the view,
     * so the long press that follows this touch finds the listener in place; returning false still
     * lets clicks and long clicks fire.
     */
    View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int contentWidth = v.getWidth();
            int yConts = v.getHeight();
            motionX = (int) event.getX();
            motionY = (int) event.getY();
            v.setOnLongClickListener(myOnLongClick);
            Log.i(TAG, "在x轴上的距离:" + contentWidth + ",在y：" + yConts + ",手势X：" + motionX + ",手势Y：" + motionY);

            return false;
        }
    };
    /**
     * Same coordinate capture for generic motion events such as hover or pointer moves; unlike the
     * touch listener it does not attach the long-click listener.
     */
    View.OnGenericMotionListener myOnGenericMotion = new View.OnGenericMotionListener() {

        @Override
        public boolean onGenericMotion(View v, MotionEvent event) {
            int contentWidth = v.getWidth();
            int yConts = v.getHeight();
            motionX = (int) event.getX();
            motionY = (int) event.getY();
            Log.i(TAG, "在Long的x轴上的距离:" + contentWidth + ",在Long的y：" + yConts + ",在Long手势X：" + motionX + ",在Long手势Y：" + motionY);
            return false;
        }
    };
    /**
     * 长按事件
     */
    View.OnLongClickListener myOnLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            if (pw != null) {// 点击屏幕其他地方消失
                pw.dismiss();
            }
            try {
                final int id = v.getId();
                CircleListData data = (CircleListData) v.getTag();
                ArrayList<CircleCommentContentData> circleCommentContentDatas = data.getCircleCommentContentDatas();
                // 长按事件
                final long imageId = circleCommentContentDatas.get(id).id;

                // 可以自定义输入View
                ImageView popImage = new ImageView(mContext);
                popImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                popImage.setImageResource(R.drawable.ic_report);
                // Replaces the shared pw, so only this newest popup can be closed by the dismiss
                // calls elsewhere; it is created without focus, and the background and
                // outside-touchable settings below let a tap outside close it.
                pw = new PopupWindow(popImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

                // view.getHeight()获得控件高
                int yConts = v.getHeight();
                pw.setBackgroundDrawable(new BitmapDrawable());
                pw.setOutsideTouchable(true);
                pw.setAnimationStyle(R.style.PopupAnimation);


                // Both specs 0 mean UNSPECIFIED, so the icon reports its natural size before it
                // has been shown.
                popImage.measure(0, 0);
                int popWidHeight = popImage.getMeasuredWidth();
                int popHeight = popImage.getMeasuredHeight();

                // Centres the icon on the finger: a touch at x = 500 with a 60 px wide icon gives
                // 500 - 30, plus SystemUtils.px2dp(mContext, 1).
                int xoff = motionX - popWidHeight / 2 + SystemUtils.px2dp(mContext, 1);
                // showAsDropDown counts y from the anchor's bottom edge, so the view height is
                // taken off to reach its top. Example: view 600 px tall, touch at y = 300, icon 40
                // px tall gives 300 - 600 - 40 - 40 = -380, putting the icon's top 220 px into the
                // view, 80 px above the finger.
                int xoffs = motionY - yConts - popHeight - popHeight;
                pw.showAsDropDown(v, xoff, xoffs);
                popImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The report is keyed by image id; success and failure each show a toast
                        // and close the popup, and cached replies are ignored.
                        CircleManager.getInstall(mContext).setReport(imageId, new OnAsyncHttpResultListener() {

                            @Override
                            public void onSuccess(String json) {
                                Toast.makeText(mContext, "投诉成功！", Toast.LENGTH_SHORT).show();
                                pw.dismiss();
                            }

                            @Override
                            public void onFailure(int errorNo, String errorMsg) {
                                Toast.makeText(mContext, "投诉失败！", Toast.LENGTH_SHORT).show();
                                pw.dismiss();

                            }

                            @Override
                            public void onCache(int bodySize, String json) {

                            }
                        });
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };
    /**
     * Follows or unfollows a row's poster. The clicked container's id is the row position and its
     * tag the follow TextView, both set in getView. The click is counted before the login checks,
     * so it is recorded even when the user is sent to sign in.
     */
    View.OnClickListener followOnclikc = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final TextView mTextView = (TextView) v.getTag();
            int id = v.getId();
            mStatisticsManger.addStatist("click", "h|2" + "|1|" + (id + 1) + "|" + "2", null);

            final CircleListData circleListData = mCircleListData.get(id);
            final long mUserId = circleListData.userId;
            // Guests get a sign-in prompt and users without a user name get the name check dialog;
            // nothing is sent in either case.
            if (!MWTUserManager.getInstance().isLoaded()) {
                TiplandingDialogUtil.loadMessage(mContext, mContext.getResources().getString(R.string.loaded_is_add));
                return;
            }
            if (!MWTUserManager.getInstance().isUserName()) {
                TiplandingDialogUtil.CheckUserName(mContext);
                return;
            }
            if (circleListData != null) {
                if (!circleListData.hasFollowUser) { //// 如果没关注，加关注
                    CircleManager.getInstall(mContext).getFollow(mUserId, new OnAsyncHttpResultListener() {

                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            try {
                                // The reply is parsed as SmsCodeData only for its success flag; a
                                // parse error lands in the catch and shows the same failure
                                // message.
                                SmsCodeData data = gson.fromJson(result, SmsCodeData.class);
                                if (data.success) {
                                    // Every row by the same poster is changed, not only the tapped
                                    // one. For example, if rows 2 and 5 share userId 42, following
                                    // from row 2 also flips row 5 once the rows are rebound.
                                    for (int a = 0; a < mCircleListData.size(); a++) {
                                        if (mCircleListData.get(a).userId == mUserId) {
                                            CircleListData bb = mCircleListData.get(a);
                                            bb.hasFollowUser = true;
                                            mCircleListData.set(a, bb);
                                        }
                                    }
                                    // Repaints the tapped button at once; the notifyDataSetChanged
                                    // below then rebinds all rows from the changed flags.
                                    updateFollow(mTextView, true);
                                } else {
                                    SVProgressHUD.showInViewWithoutIndicator(mContext, "关注失败！", 1.0f);
                                }
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                SVProgressHUD.showInViewWithoutIndicator(mContext, "关注失败！", 1.0f);
                            }

                        }

                        @Override
                        public void onFailure(int errorNo, String errorMsg) {

                            SVProgressHUD.showInViewWithoutIndicator(mContext, "关注失败！", 1.0f);

                        }

                        @Override
                        public void onCache(int bodySize, String json) {

                        }
                    });
                } else { // 如果已关注，取消关注
                    // Mirror of the follow path: on success hasFollowUser is cleared on every row
                    // by that poster.
                    CircleManager.getInstall(mContext).getCacelFollow(circleListData.userId, new OnAsyncHttpResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            try {
                                SmsCodeData data = gson.fromJson(result, SmsCodeData.class);
                                if (data.success) {
                                    for (int a = 0; a < mCircleListData.size(); a++) {
                                        if (mCircleListData.get(a).userId == mUserId) {

                                            CircleListData bb = mCircleListData.get(a);
                                            bb.hasFollowUser = false;
                                            mCircleListData.set(a, bb);
                                        }
                                    }
                                    updateFollow(mTextView, false);

                                } else {
                                    SVProgressHUD.showInViewWithoutIndicator(mContext, "取消关注失败！", 1.0f);
                                }
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                SVProgressHUD.showInViewWithoutIndicator(mContext, "取消关注失败！", 1.0f);
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String errorMsg) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, "取消关注失败！", 1.0f);
                        }

                        @Override
                        public void onCache(int bodySize, String json) {

                        }
                    });
                }
            }
        }
    };
    /**
     * The report popup most recently shown, or null before the first long press; the row touch,
     * long press and image tap listeners dismiss it before acting.
     */
    private PopupWindow pw;
    private CircleCommentListener mCircleCommentListener;


    // 点赞
    View.OnClickListener likeOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!MWTUserManager.getInstance().isLoaded()) {
                TiplandingDialogUtil.loadMessage(mContext, mContext.getResources().getString(R.string.loaded_is_like));
                return;
            }
            if (!MWTUserManager.getInstance().isUserName()) {
                TiplandingDialogUtil.CheckUserName(mContext);
                return;
            }
            final ImageView imageView = (ImageView) v.getTag();
            int id = v.getId();
            mStatisticsManger.addStatist("click", "h|2" + "|1|" + (id + 1) + "|" + "4", null);

            final CircleListData circleListData = mCircleListData.get(id);
            if (circleListData == null) {
                return;
            }
            ArrayList<ImageDetailLikeData> likeDatas = circleListData.like.list;
            final boolean isliked = isHasLiked(circleListData);
            // The post id; like and unlike requests are keyed by it.
            final long activityId = circleListData.id;
            if (!isliked) {// 没点过赞
                // The overlay is dismissed on every outcome below: success, refusal, parse error
                // or network failure.
                SVProgressHUD.showInView(mContext, "点赞中...", true);
                CircleManager.getInstall(mContext).getLike(activityId, new OnAsyncHttpResultListener() {

                    @Override
                    public void onSuccess(String result) {
                        SmsCodeData codeData;
                        Gson gson = new Gson();
                        try {
                            codeData = gson.fromJson(result, SmsCodeData.class);
                            // Each reply's code is handed to ResetTicketService before success is
                            // checked, whatever the outcome; the callbacks passed to it do nothing
                            // here.
                            ResetTicketService.getInstall(mContext).getResetTicket(codeData.code, new MWTCallback() {

                                @Override
                                public void success() {
                                }

                                @Override
                                public void failure(MWTError error) {

                                }
                            });
                            if (codeData.success) {
                                // On success the icon changes at once and the current user is put
                                // first in the like list, so the like grid shows them first and
                                // isHasLiked reports true on the next bind; the list is created
                                // first if the server sent none.
                                setLikeBackgroud(imageView, true);
                                // 点完赞刷新列表
                                ImageDetailLikeData dd = new ImageDetailLikeData();
                                dd.id = MWTUserManager.getInstance().getmCurrentUser().id;
                                if (!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().avatar)) {
                                    dd.avatar = MWTUserManager.getInstance().getmCurrentUser().avatar;
                                }
                                if (!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().nickName)) {
                                    dd.nickName = MWTUserManager.getInstance().getmCurrentUser().nickName;
                                }
                                if (circleListData.like.list == null) {
                                    circleListData.like.list = new ArrayList<ImageDetailLikeData>();
                                }
                                circleListData.like.list.add(0, dd);
                                SVProgressHUD.dismiss(mContext);
                                notifyDataSetChanged();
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
                    public void onFailure(int errorNo, String errorMsg) {
                        SVProgressHUD.dismiss(mContext);
                        SVProgressHUD.showInViewWithoutIndicator(mContext, "点赞失败！", 1.0f);
                    }

                    @Override
                    public void onCache(int bodySize, String json) {

                    }
                });
            } else {// 已点过赞，取消点赞
                if (isliked) {
                    SVProgressHUD.showInView(mContext, "取消点赞中...", true);
                    CircleManager.getInstall(mContext).getCacelLike(activityId, new OnAsyncHttpResultListener() {

                        @Override
                        public void onSuccess(String result) {
                            SmsCodeData codeData;
                            Gson gson = new Gson();
                            try {
                                codeData = gson.fromJson(result, SmsCodeData.class);
                                ResetTicketService.getInstall(mContext).getResetTicket(codeData.code, new MWTCallback() {

                                    @Override
                                    public void success() {
                                    }

                                    @Override
                                    public void failure(MWTError error) {

                                    }
                                });
                                if (codeData.success) {
                                    SVProgressHUD.dismiss(mContext);
                                    setLikeBackgroud(imageView, false);
                                    // Drops each entry whose id matches the current user, then
                                    // rebinds so the like grid and the icon follow the list.
                                    for (int i = 0; i < circleListData.like.list.size(); i++) {
                                        if (circleListData.like.list.get(i).id == MWTUserManager.getInstance().getmCurrentUser().id) {
                                            circleListData.like.list.remove(i);
                                        }
                                    }
                                    notifyDataSetChanged();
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
                        public void onFailure(int errorNo, String errorMsg) {
                            SVProgressHUD.dismiss(mContext);
                            SVProgressHUD.showInViewWithoutIndicator(mContext, "取消点赞失败！", 1.0f);
                        }

                        @Override
                        public void onCache(int bodySize, String json) {

                        }
                    });

                }
            }
        }
    };
    // 下载图片
    View.OnClickListener downloadOnclick = new View.OnClickListener() {

        // Downloads one image of a post through ImageDownload. The view's id is the image index
        // within the post and its tag the post; getView sets the id to 0, and an empty url does
        // nothing.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            CircleListData circleListData = (CircleListData) v.getTag();
            if (circleListData == null) {
                return;
            }
            if (circleListData.getCircleCommentContentDatas() != null && circleListData.getCircleCommentContentDatas().get(id) != null) {
                String uri = circleListData.getCircleCommentContentDatas().get(id).url;
                if (!TextUtils.isEmpty(uri)) {
                    ImageDownload.performDownload(mContext, uri);
                }
            }

        }
    };
    // 分享
    View.OnClickListener shareOnclick = new View.OnClickListener() {

        // Shares one image of a post through the share helper passed in by setUmengShareUtils;
        // without one, the click does nothing. A missing nickname or post text falls back to fixed
        // strings. The image url is the shared picture, getTargetUrl builds the link from the post
        // id and the image id, and any exception is caught and printed.
        @Override
        public void onClick(View v) {
            try {
                int sharId = v.getId();
                if (umengShareUtils == null) {
                    return;
                }
                CircleListData circleListData = (CircleListData) v.getTag();
                String name = circleListData.user.nickName;
                if (TextUtils.isEmpty(name)) {
                    name = "图趣社区用户";
                }
                String title = circleListData.text;
                if (TextUtils.isEmpty(title)) {
                    title = "暂无";
                }
                if (circleListData.getCircleCommentContentDatas() == null) {
                    return;
                }
                String url = circleListData.getCircleCommentContentDatas().get(sharId).url;


                String realurl = UmengShareUtils.getTargetUrl(0, circleListData.id + "", "", circleListData.getCircleCommentContentDatas().get(sharId).id + "");
                umengShareUtils.shareContentImageUri(name, title, url, realurl);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };
    // 点击头像
    View.OnClickListener HeaderOnclick = new View.OnClickListener() {

        // Opens the poster's profile. The avatar's id is the row position, set in getView only
        // when the row has a user; a null row opens the profile with id -1. This click is counted
        // with an extra "w" argument that the other clicks do not pass.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            mStatisticsManger.addStatist("click", "h|2" + "|1|" + (id + 1) + "|" + "1", "w");

            CircleListData circleListData = mCircleListData.get(id);
            long userID = -1;
            if (circleListData != null) {
                userID = circleListData.userId;
            }
            Intent intent = new Intent(mContext, NewOtherUserActivity.class);
            intent.putExtra("userID", String.valueOf(userID));
            mContext.startActivity(intent);

        }
    };
    /**
     * Opens the full-screen viewer with all images of a post. It first closes any report popup,
     * then writes the poster's id into each image so the viewer can credit each one. It packs the
     * images and a one-entry map from poster id to poster into an ImageInfoModel with source type
     * 0. A post with no image list or no user opens nothing.
     */
    View.OnClickListener bigOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (pw != null) {// 点击屏幕其他地方消失
                pw.dismiss();
            }
            int id = v.getId();
            CircleListData circleListData = (CircleListData) v.getTag();
            if (circleListData == null) {
                return;
            }
            if (circleListData.getCircleCommentContentDatas() == null) {
                return;
            }
            if (circleListData.user == null) {
                return;
            }
            int userId = circleListData.user.id;
            String usernickName = circleListData.user.nickName;
            int size = circleListData.getCircleCommentContentDatas().size();
            for (int j = 0; j < size; j++) {
                circleListData.getCircleCommentContentDatas().get(j).userId = userId;
            }

            ImageInfoModel assetsModel = new ImageInfoModel();
            ArrayList arr = new ArrayList();
            HashMap userMap = new HashMap();
            assetsModel.setDatas(arr);
            assetsModel.setUsers(userMap);
            assetsModel.setSourceType(0);

            // Runs once, adding the poster to userMap under a long key and all of the post's
            // images to arr.
            for (int i = 0; i < 1; i++) {
                ArrayList<CircleCommentContentData> assets = circleListData.getCircleCommentContentDatas();
                if (!TextUtils.isEmpty(userId + "") && circleListData.user != null) {
                    userMap.put(Long.parseLong(userId + ""), circleListData.user);
                }
                arr.addAll(assets);
            }
            Intent intent = new Intent(mContext, ActivityViewPageImageInfo.class);
            intent.putExtra("DATAINFO", assetsModel);
            intent.putExtra("postion", 0);
            mContext.startActivity(intent);
        }
    };
    // 评论
    View.OnClickListener commonOnclick = new View.OnClickListener() {

        // Starts a comment on a post. The row position goes into tempPosition so updateView can
        // find the row when the comment comes back. A listener set by setCommentListener gets the
        // request directly; without one, a broadcast carries an empty reply user id, the position
        // and the post id to a receiver.
        @Override
        public void onClick(View v) {

            if (!MWTUserManager.getInstance().isLoaded()) {
                TiplandingDialogUtil.loadMessage(mContext, mContext.getResources().getString(R.string.loaded_is_comment));
                return;
            }
            if (!MWTUserManager.getInstance().isUserName()) {
                TiplandingDialogUtil.CheckUserName(mContext);
                return;
            }
            Log.i(TAG, "" + MWTUserManager.getInstance().getmCurrentUserId());
            tempPosition = v.getId();
            if (mCircleCommentListener != null) {
                mCircleCommentListener.onSuccess("", tempPosition, 0, mCircleListData.get(tempPosition).id, 1);
            } else {

                Intent intent = new Intent("com.galnerex.sendComment");

                intent.putExtra("replyuserid", "");

                intent.putExtra("position", tempPosition);
                intent.putExtra("activityId", mCircleListData.get(tempPosition).id);
                mContext.sendBroadcast(intent);
            }

        }
    };
    /**
     * Row of the most recent comment click; updateView uses it in place of a position of 0.
     */
    private int tempPosition;

    /**
     * The statistics manager is stored in the static field, so all adapters use the one created
     * last. myUserId is read only here, so the follow button check uses whoever was signed in when
     * the adapter was built.
     */
    public PlazaAdapter(Activity activity, Context context) {
        this.mContext = context;
        this.isEvent = isEvent;
        this.mActivity = activity;
        this.mStatisticsManger = StatisticsManger.getInstall(mContext);
        display = SystemUtils.getDisplayWidth(mContext);
        map = new HashMap<Integer, ViewPager>();
        asstClick = new HashMap<Integer, CircleCommentContentData>();
        selectorMap = new HashMap<Integer, Integer>();
        myUserId = MWTUserManager.getInstance().getmCurrentUserId();
    }

    /**
     * Zero until setmCircleListData supplies rows, so getView is not asked for any row before
     * then.
     */
    @Override
    public int getCount() {

        if (mCircleListData == null) {
            return 0;
        }
        return mCircleListData.size();
    }

    @Override
    public Object getItem(int position) {
        if (mCircleListData != null) {
            return mCircleListData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // 将时间转为字符
    private String convert2String(long time) {

        // Turns an epoch-millisecond time into a relative label by whole seconds elapsed. Example:
        // 90 s ago gives 90 / 60 = 1 minute, 7,200 s gives 2 hours, and 200,000 s gives 2 days
        // since 200000 / 86400 = 2. Integer division truncates, and a time in the future gives a
        // negative count that falls into the under-60 case.
        long nowTimes = (System.currentTimeMillis() - time) / 1000;
        if (nowTimes < 60) {
            return "刚刚";
        } else if (nowTimes >= 60 && nowTimes < 60 * 60) {
            return nowTimes / (60) + "分钟前";
        } else if (nowTimes >= 60 * 60 && nowTimes < 60 * 60 * 24) {
            return nowTimes / (60 * 60) + "小时前";
        } else {
            return nowTimes / (60 * 60 * 24) + "天前";
        }

    }

    /**
     * Binds one post to a row. Four show events are logged every time a row is bound, including
     * rebinds after notifyDataSetChanged and when scrolling back. Views are found once per row and
     * kept in a Holde; the comment adapter, like adapter and image pages are rebuilt on each bind.
     * Views that act on a row get the position as their id so the shared listeners can find the
     * data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holde holde;
        // 打点
        cursorIndex = position + 1;
        mStatisticsManger.addStatist("show", "h|2" + "|1|" + (cursorIndex) + "|" + "1", null);
        mStatisticsManger.addStatist("show", "h|2" + "|1|" + (cursorIndex) + "|" + "2", null);
        mStatisticsManger.addStatist("show", "h|2" + "|1|" + (cursorIndex) + "|" + "3", null);
        mStatisticsManger.addStatist("show", "h|2" + "|1|" + (cursorIndex) + "|" + "4", null);
        if (convertView == null) {
            holde = new Holde();
            convertView = View.inflate(mContext, R.layout.plaza_item, null);
            holde.ivAvatar = (CircularImageView) convertView.findViewById(R.id.iv_avatar);
            holde.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holde.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holde.imagePicture = (ImageView) convertView.findViewById(R.id.image_picture_plaze);
            holde.idGallery = (LinearLayout) convertView.findViewById(R.id.id_gallery);
            holde.myHorizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.id_horizontalScrollView_plaze);
            holde.tvPictureTitle = (TextView) convertView.findViewById(R.id.tv_picture_title);
            holde.like = (LinearLayout) convertView.findViewById(R.id.plaza_like);
            holde.download = (LinearLayout) convertView.findViewById(R.id.plaza_down);
            holde.collect = (LinearLayout) convertView.findViewById(R.id.CollectButton);
            holde.share = (LinearLayout) convertView.findViewById(R.id.plaza_share);
            holde.likeimageView = (ImageView) convertView.findViewById(R.id.likeimageViewpla);
            holde.common = (LinearLayout) convertView.findViewById(R.id.plaza_common);
            holde.likeRL = (RelativeLayout) convertView.findViewById(R.id.click_likeRL);
            holde.likeText = (TextView) convertView.findViewById(R.id.click_likeText);
            holde.commentList = (ListView) convertView.findViewById(R.id.click_commentList);
            holde.line = (TextView) convertView.findViewById(R.id.adapter_circl_line);
            holde.likeGridView = (ScrollGridView) convertView.findViewById(R.id.like_gride);
            holde.commentSmallImage = (ImageView) convertView.findViewById(R.id.circk_commentImage);
            holde.commentLikeBackgrod = (LinearLayout) convertView.findViewById(R.id.comment_like_backgrod);
            holde.linearLayoutCircleFollow = (LinearLayout) convertView.findViewById(R.id.LinearLayoutCircleFollow);
            holde.textCircleFollow = (TextView) convertView.findViewById(R.id.textCircleFollow);

            holde.circleViewPager = (ViewPager) convertView.findViewById(R.id.circle_heroPager_r);

            holde.tag_listview = (HorizontalListView) convertView.findViewById(R.id.tag_listview);
            holde.plaza_rl_tag = (LinearLayout) convertView.findViewById(R.id.plaza_rl_tag);


            // Stored so a reused row skips the lookups above.
            convertView.setTag(holde);
        } else {
            holde = (Holde) convertView.getTag();
        }

        CircleListData circleListData = mCircleListData.get(position);

        ImageDetailLikeData user = circleListData.user;

        // The avatar, name, time and the avatar's position id are set only when the post has a
        // user; HeaderOnclick relies on that id.
        if (user != null) {
            if (!TextUtils.isEmpty(user.avatar) && user.avatar.length() > 0) {
                // Loaded at 52 dp square; an empty avatar shows the default icon instead.
                ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(user.avatar, holde.ivAvatar, SystemUtils.dip2px(mContext, 52), SystemUtils.dip2px(mContext, 52), 0);
            } else {
                holde.ivAvatar.setImageResource(R.drawable.icon_default_avatar);
            }


            holde.tvTitle.setText(user.nickName);
            holde.tvTime.setText(convert2String(circleListData.creatTime));


            holde.ivAvatar.setId(position);

        }

        // The user's own posts get no follow button; other posts show the state held in
        // hasFollowUser.
        if (circleListData.userId == myUserId) {//关注按钮
            holde.linearLayoutCircleFollow.setVisibility(View.GONE);
        } else {
            holde.linearLayoutCircleFollow.setVisibility(View.VISIBLE);
            followMap.put(position, holde.textCircleFollow);
            boolean hasFollowUser = circleListData.hasFollowUser;
            updateFollow(holde.textCircleFollow, hasFollowUser);
        }
        // Tag, id and listener are set on every row, even when the button is hidden, so
        // followOnclikc can read the TextView and the position.
        holde.linearLayoutCircleFollow.setTag(holde.textCircleFollow);
        holde.linearLayoutCircleFollow.setId(position);
        holde.linearLayoutCircleFollow.setOnClickListener(followOnclikc);

        // A new comment adapter on each bind, with dividers removed;
        // setListViewHeightBasedOnChildren later fixes the list's height so every comment shows
        // inside the outer row.
        CommentAdapter commentAdapter = new CommentAdapter(mContext, circleListData.comment.list);
        holde.commentList.setDivider(null);
        holde.commentList.setAdapter(commentAdapter);
        // The small comment icon shows only when there is at least one comment.
        if (circleListData.comment != null && circleListData.comment.list != null && circleListData.comment.list.size() > 0) {
            holde.commentSmallImage.setVisibility(View.VISIBLE);
        } else {
            holde.commentSmallImage.setVisibility(View.GONE);
        }


        holde.common.setId(position);
        holde.common.setOnClickListener(commonOnclick);

        ArrayList<ImageDetailLikeData> likeDatas = circleListData.like.list;// 点赞列表
        holde.like.setId(position);
        holde.like.setTag(holde.likeimageView);
        // The background behind likes and comments is set in stages, and the block further down
        // decides when both like and comment are present. Example: 0 likes and 2 comments hide the
        // divider line and show the background; 3 likes and 2 comments show both.
        if (circleListData.like == null && circleListData.comment == null) {

            holde.commentLikeBackgrod.setVisibility(View.GONE);
        } else {
            holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
        }
        if (likeDatas != null && circleListData.comment != null && circleListData.comment.list != null && likeDatas.size() > 0 && circleListData.comment.list.size() > 0) {
            holde.line.setVisibility(View.VISIBLE);
        } else {
            holde.line.setVisibility(View.GONE);
            if (likeDatas != null && likeDatas.size() > 0) {
                holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
            } else {
                if (circleListData.comment != null && circleListData.comment.list != null && circleListData.comment.list.size() > 0) {
                    holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
                } else {
                    holde.commentLikeBackgrod.setVisibility(View.GONE);
                }

            }

        }
        holde.like.setOnClickListener(likeOnclick);

        // 如果评论列表和点赞列表都为空则隐藏背景
        if (circleListData.like != null && circleListData.comment != null) {
            if ((circleListData.comment.list != null && circleListData.comment.list.size() > 0) || (likeDatas != null && likeDatas.size() > 0)) {
                holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
            } else {
                holde.commentLikeBackgrod.setVisibility(View.GONE);
            }
        }
        setListViewHeightBasedOnChildren(holde.commentList);

        // setLikeBackgroud(ImageView) reads this id back as the row index, so it has to be set
        // before that call.
        holde.likeimageView.setId(position);
        setLikeBackgroud(holde.likeimageView); // 点赞状态设置
        /**
         * 点赞列表
         */
        if (likeDatas != null && likeDatas.size() > 0) {
            holde.likeGridView.setVisibility(View.VISIBLE);
            holde.likeRL.setVisibility(View.VISIBLE);

            StringBuilder sBuilder = new StringBuilder();
            AssertLikeAdapter likeAdapter = new AssertLikeAdapter(mContext, likeDatas, 0, circleListData.id + "", 2);
            holde.likeGridView.setAdapter(likeAdapter);

        } else {
            holde.likeRL.setVisibility(View.GONE);
        }

        holde.ivAvatar.setOnClickListener(HeaderOnclick);
        ArrayList<CircleCommentContentData> assets = circleListData.getCircleCommentContentDatas();

        // Share and download act on image index 0, carried in the id, with the whole post in the
        // tag.
        holde.share.setId(0);
        holde.share.setTag(circleListData);
        holde.share.setOnClickListener(shareOnclick);
        holde.download.setTag(circleListData);
        holde.download.setId(0);
        holde.download.setOnClickListener(downloadOnclick);
        // Posts without images hide the pager, the thumbnail strip and the caption; the caption is
        // set only in the branch below, so a post without images shows no caption.
        if (assets == null || assets.size() == 0) {
            holde.myHorizontalScrollView.setVisibility(View.GONE);
            holde.circleViewPager.setVisibility(View.GONE);
            holde.tvPictureTitle.setVisibility(View.GONE);
        } else {
            holde.circleViewPager.setVisibility(View.VISIBLE);
            if (assets.size() == 1) {
                holde.myHorizontalScrollView.setVisibility(View.GONE);
            }
            // Clears children left from the row's earlier use.
            holde.idGallery.removeAllViews();
            int todayImageWidth = display[0];
            int todayImageHeight = 0;
            CircleCommentContentData asset = assets.get(0);// 取第一个

            if (!TextUtils.isEmpty(circleListData.text)) {
                holde.tvPictureTitle.setVisibility(View.VISIBLE);
                holde.tvPictureTitle.setText(circleListData.text);
            } else {
                holde.tvPictureTitle.setVisibility(View.GONE);
            }
            int pictureWidth = asset.width;
            int pictureHeight = asset.height;
            LinearLayout.LayoutParams relativeParams = null;
            RelativeLayout.LayoutParams linearlayoutParams = null;
            // A single image is scaled to the screen width with its aspect ratio kept. At 1080 px,
            // a 1000×500 image gives 500 × 1.08 = 540 px, and a 600×1200 portrait image gives
            // 2160, capped at floor(1080 × 1.2) = 1296. Landscape and square images are not
            // capped.
            if (assets.size() == 1) {
                if (pictureWidth >= pictureHeight) {
                    todayImageHeight = (int) (pictureHeight * (todayImageWidth / (float) pictureWidth));
                    relativeParams = new LinearLayout.LayoutParams(todayImageWidth, todayImageHeight);
                    linearlayoutParams = new RelativeLayout.LayoutParams(todayImageWidth, todayImageHeight);
                } else {
                    todayImageHeight = (int) (pictureHeight * (todayImageWidth / (float) pictureWidth));

                    if (todayImageHeight > (int) Math.floor(todayImageWidth * 1.2)) {
                        todayImageHeight = (int) Math.floor(todayImageWidth * 1.2);
                    }
                    relativeParams = new LinearLayout.LayoutParams(todayImageWidth, todayImageHeight);
                    linearlayoutParams = new RelativeLayout.LayoutParams(todayImageWidth, todayImageHeight);

                }

            } else {

                // With several images every page gets one size, taken from the tallest image in
                // pixels through findbiggestAsset and scaled and capped the same way.
                CircleCommentContentData bigge = findbiggestAsset(assets);
                if (bigge.width >= bigge.height) {
                    float widthScale = todayImageWidth / (float) bigge.width;
                    todayImageHeight = (int) (bigge.height * widthScale);
                } else {
                    float widthScale = todayImageWidth / (float) bigge.width;
                    todayImageHeight = (int) (bigge.height * widthScale);
                    if (todayImageHeight > (int) Math.floor(todayImageWidth * 1.2)) {
                        todayImageHeight = (int) Math.floor(todayImageWidth * 1.2);
                    }
                }
                relativeParams = new LinearLayout.LayoutParams(todayImageWidth, todayImageHeight);
                linearlayoutParams = new RelativeLayout.LayoutParams(todayImageWidth, todayImageHeight);
            }
            // The row touch listener is set only on rows with images, where a report popup can be
            // open.
            map.put(position, holde.circleViewPager);
            convertView.setOnTouchListener(myViewItemOnTouchListener);
            ArrayList<View> viewList = new ArrayList<View>();
            if (assets.size() >= 1) {

                // Each page gets its own inflated view and HoldeImage; pages are not reused
                // between binds.
                for (int j = 0; j < assets.size(); j++) {
                    HoldeImage holdeImage = new HoldeImage();
                    View viewImage = View.inflate(mContext, R.layout.item_scroll_linearlayout, null);
                    holdeImage.imageView = (ImageView) viewImage.findViewById(R.id.index_gallery_item_image);
                    holdeImage.actvityFlag = (TextView) viewImage.findViewById(R.id.id_activity_flag);
                    holdeImage.imagecount = (TextView) viewImage.findViewById(R.id.image_count);
                    viewImage.setTag(holdeImage);
                    holdeImage.imageView.setLayoutParams(linearlayoutParams);
                    CommentSourceData sourceData = assets.get(j).source;
                    // An image from a tagged source shows a clickable label that opens its
                    // activity; otherwise the label is hidden.
                    if (sourceData != null && !TextUtils.isEmpty(sourceData.tag)) {
                        holdeImage.actvityFlag.setText(sourceData.tag);
                        holdeImage.actvityFlag.setTag(assets.get(j));
                        holdeImage.actvityFlag.setOnClickListener(actvityFlagOnclick);
                    } else {
                        holdeImage.actvityFlag.setVisibility(View.GONE);
                    }
                    ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(assets.get(j).url, holdeImage.imageView, todayImageWidth, todayImageHeight, 1);
                    viewList.add(viewImage);
                    // A post with more than one image shows its count, such as "3张", on every
                    // page.
                    if (assets.size() > 1) {
                        holdeImage.imagecount.setVisibility(View.VISIBLE);
                        holdeImage.imagecount.setText(assets.size() + "张");
                    } else {
                        holdeImage.imagecount.setVisibility(View.GONE);
                    }
                    long userId = circleListData.userId;
                    // The page's id is its image index and its tag the whole post; bigOnclick and
                    // myOnLongClick read both.
                    holdeImage.imageView.setId(j);
                    holdeImage.imageView.setTag(circleListData);
                    holdeImage.imageView.setOnClickListener(bigOnclick);
                    holdeImage.imageView.setOnTouchListener(myOnTouchListener);
                }
                holde.circleViewPager.setLayoutParams(relativeParams);
                // A limit this high keeps every page of the post alive in the pager instead of
                // rebuilding pages while swiping.
                holde.circleViewPager.setOffscreenPageLimit(999);
                CirclePargeAdapter adapter = new CirclePargeAdapter(viewList);

                holde.circleViewPager.setAdapter(adapter);
            }
        }

        return convertView;
    }

    /**
     * Among landscape images (wider than tall), picks the one with the largest height-to-width
     * ratio whose height is at least half its width. Landscape images are sorted by that ratio,
     * largest first, and the first passing the half-width rule wins; if none passes, the loop
     * leaves the last, flattest one. With no landscape image the first asset is returned, so at
     * least one asset is needed.
     */
    private CircleCommentContentData findsmallestAsset(List<CircleCommentContentData> assests) {

        List<CircleCommentContentData> arrayList = new ArrayList<CircleCommentContentData>();
        for (int i = 0; i < assests.size(); i++) {
            if (assests.get(i).width > assests.get(i).height) {
                arrayList.add(assests.get(i));
            }
        }
        if (arrayList.size() >= 1) {
            if (arrayList.size() >= 2) {// 多于两张就缩小图
                Collections.sort(arrayList, new Comparator<CircleCommentContentData>() {

                    @Override
                    public int compare(CircleCommentContentData lhs, CircleCommentContentData rhs) {
                        float a = (float) rhs.height / rhs.width;
                        float b = (float) lhs.height / lhs.width;
                        return Float.compare(a, b);
                    }

                });
                CircleCommentContentData ruby = null;
                for (int i = 0; i < arrayList.size(); i++) {
                    ruby = arrayList.get(i);
                    // width / 2 is integer division, so a 301 px wide image passes with a height
                    // of 150. Example: 800×600 (ratio 0.75) sorts before 1000×300 (0.3), and 600 ≥
                    // 400, so 800×600 is returned.
                    if (ruby.height >= ruby.width / 2) {
                        break;
                    }
                }
                if (ruby == null) {
                    return arrayList.get(0);
                } else {
                    return ruby;
                }
            } else {
                return arrayList.get(0);
            }
        }
        return assests.get(0);
    }

    /**
     * Returns the asset with the greatest height in pixels, not area; ties keep the earliest.
     * Example: heights 300, 800, 800 give index 1. It starts from element 0, so the list must not
     * be empty.
     */
    private CircleCommentContentData findbiggestAsset(List<CircleCommentContentData> assests) {
        List<CircleCommentContentData> arrayList = new ArrayList<CircleCommentContentData>();
        int max = assests.get(0).height;
        int maxRuby = 0;
        for (int i = 0; i < assests.size(); i++) {
            if (max < assests.get(i).height) {
                max = assests.get(i).height;
                maxRuby = i;
            }
        }
        return assests.get(maxRuby);
    }

    /**
     * 更新关注状态
     *
     * @param view
     * @param hasFollow true为已关注
     */
    private void updateFollow(TextView view, boolean hasFollow) {
        // Only the background drawable changes; the text is left as the layout set it.
        if (hasFollow) { // 状态关注
            view.setBackgroundResource(R.drawable.plaza_add_true);
        } else {
            view.setBackgroundResource(R.drawable.plaza_add_false);
        }

    }

    /**
     * Reads circleList, which only updatePresentingTalents fills, so it returns null before that
     * has run.
     */
    public MWTNewCircle getCircle(int position) {
        if (circleList != null) {
            return circleList.get(position);
        }

        return null;
    }

    /**
     * A 1 dp padding over a light yellow background shows as a thin border around the image;
     * MyAdapter uses it for the selected thumbnail, and setNoPaddingt takes it away.
     */
    public void setBackgroudPaddingt(ImageView imageView) {
        imageView.setPadding(SystemUtils.dip2px(mContext, 1), SystemUtils.dip2px(mContext, 1), SystemUtils.dip2px(mContext, 1), SystemUtils.dip2px(mContext, 1));
        imageView.setBackgroundResource(R.color.new_light_yellow);
    }

    public void setNoPaddingt(ImageView imageView) {
        imageView.setPadding(SystemUtils.dip2px(mContext, 0), SystemUtils.dip2px(mContext, 0), SystemUtils.dip2px(mContext, 0), SystemUtils.dip2px(mContext, 0));
        imageView.setBackgroundResource(R.color.transparent);
    }

    /**
     * Sizes a ListView to fit all its rows, so a list nested in a scrolling row shows every
     * comment instead of scrolling on its own. Each row is built by the adapter and measured, and
     * the sum with padding and dividers becomes a fixed height. Example: three 100 px rows, 10 px
     * padding top and bottom, 2 px dividers: 20 + 300 + 2 × 2 = 324 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Starts from the list's own vertical padding.
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                // Height spec 0 is UNSPECIFIED, so each row reports its full natural height for
                // the given width.
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                // getWidth() is 0 until the list has been laid out, so on the first bind the items
                // are measured against the display width instead.
                listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : display[0], View.MeasureSpec.AT_MOST), 0);
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence one fewer than the row count.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        listView.requestLayout();


    }

    /**
     * Type 1 replaces circleList with a new list of the manager's circles; any other type appends
     * them to the current list.
     */
    private void updatePresentingTalents(int type) {
        if (type == 1) {
            circleList = new ArrayList<MWTNewCircle>();
            circleList.addAll(MWTNewCircleManager.getInstance().getCircles());
        } else {
            circleList.addAll(MWTNewCircleManager.getInstance().getCircles());
        }
    }

    /**
     * True only when a user is signed in (id above 0) and that id appears in the post's like list;
     * a missing like object or list counts as not liked. The check uses the live current user id,
     * not myUserId.
     */
    private boolean isHasLiked(CircleListData circleListData) {
        DynamicLikeData likeDatas = circleListData.like;
        if (likeDatas == null || MWTUserManager.getInstance().getmCurrentUserId() <= 0) {
            return false;
        } else {
            if (circleListData.like.list != null) {
                for (int i = 0; i < circleListData.like.list.size(); i++) {
                    if (circleListData.like.list.get(i).id == MWTUserManager.getInstance().getmCurrentUserId()) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

    // 根据是否点赞设置背景色
    private void setLikeBackgroud(ImageView imageView) {
        // The view's id is the row position, set in getView just before this call; the icon comes
        // from the like list, so it stays right across rebinds.
        int id = imageView.getId();
        if (isHasLiked(mCircleListData.get(id))) {// 点过赞了
            imageView.setImageResource(R.drawable.plaza_like_true);
        } else {// 没点过赞
            imageView.setImageResource(R.drawable.plaza_like_false);
        }

    }

    // 普通调用
    private void setLikeBackgroud(ImageView imageView, boolean isLike) {

        // Used by the like callbacks to show the new state at once, before the rows are rebound.
        if (isLike) {// 点过赞了
            imageView.setImageResource(R.drawable.plaza_like_true);
        } else {// 没点过赞
            imageView.setImageResource(R.drawable.plaza_like_false);
        }

    }

    // 更新评论
    public void updateView(String comment, String tagUsername, long mActivityId, int position) {
        // Puts a just-sent comment by the current user at the top of a row's comment list and
        // redraws, so it shows without reloading the feed. Avatar and nickname are copied when
        // present, with a string resource as the nickname fallback; with no current user the
        // comment has only its text.
        CircleCommentData comData;
        comData = new CircleCommentData();
        comData.comment = comment;

        UserInfoData userData = MWTUserManager.getInstance().getmCurrentUser();
        if (userData != null) {
            if (!TextUtils.isEmpty(userData.avatar)) {
                comData.avatar = userData.avatar;
            }
            if (!TextUtils.isEmpty(userData.nickName)) {

                comData.nickname = userData.nickName;
            } else {
                comData.nickname = mContext.getString(R.string.no_nickName);
            }
            comData.userId = userData.id;
        }

        // A position of 0 is replaced by tempPosition, the row recorded by commonOnclick.
        if (position == 0) {
            position = tempPosition;
        }

        // Creates the list when the row had none, so the add below has a target.
        if (mCircleListData.get(position).comment.list == null) {
            mCircleListData.get(position).comment.list = new ArrayList<CircleCommentData>();
        }
        mCircleListData.get(position).comment.list.add(0, comData);
        notifyDataSetChanged();
    }

    /**
     * Page 1 stores the given list itself, so changes made by this adapter also show in the
     * caller's list; any other page appends to what is there. Example: page 1 with 20 rows, then
     * page 2 with 20, gives 40 rows.
     */
    public void setmCircleListData(int pageIndex, ArrayList<CircleListData> mCircleListData) {
        if (pageIndex == 1) {
            this.mCircleListData = mCircleListData;
        } else {
            if (this.mCircleListData == null) {
                this.mCircleListData = new ArrayList<CircleListData>();
            }
            this.mCircleListData.addAll(mCircleListData);
        }
        notifyDataSetChanged();
    }

    /**
     * Without this call shareOnclick does nothing.
     */
    public void setUmengShareUtils(UmengShareUtils umengShareUtils) {
        this.umengShareUtils = umengShareUtils;
    }

    /**
     * Returns the latest report popup, or null before the first long press.
     */
    public PopupWindow getPw() {
        return pw;
    }

    /**
     * When set, comment clicks go to this listener instead of a broadcast.
     */
    public void setCommentListener(CircleCommentListener mCircleCommentListener) {
        this.mCircleCommentListener = mCircleCommentListener;
    }

    // 更新关注状态
    public void updateCircle(int userID, boolean isFollow) {
        // Sets the follow flag on every row by the given user and redraws; an exception, such as
        // from a list not yet loaded, is caught and printed.
        try {
            for (int a = 0; a < mCircleListData.size(); a++) {
                if (mCircleListData.get(a).userId == userID) {
                    CircleListData bb = mCircleListData.get(a);
                    bb.hasFollowUser = isFollow;
                    mCircleListData.set(a, bb);
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on commas with String.split, which drops trailing empty strings, so "a,b," gives [a,
     * b].
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    /**
     * Per-row view holder kept in the row view's tag, so reused rows skip the view lookups.
     */
    class Holde {
        TextView tvPictureTitle;
        ImageView imagePicture;
        HorizontalScrollView myHorizontalScrollView;
        LinearLayout idGallery;
        EditText tv_picture_tag;
        CircularImageView ivAvatar;
        TextView tvTime;
        TextView tvTitle;
        LinearLayout like, download, collect, share, common;
        ImageView likeimageView;
        ListView commentList;
        TextView likeText, line;
        RelativeLayout likeRL;
        LinearLayout listviewLayout;
        LinearLayout commentLikeBackgrod, plaza_rl_tag;// 占位使用背景
        ScrollGridView likeGridView;
        ImageView commentSmallImage;// 图片
        LinearLayout linearLayoutCircleFollow;
        TextView textCircleFollow;
        HorizontalListView tag_listview;
        ViewPager circleViewPager;
    }

    /**
     * Views of one image page, or of one thumbnail in MyAdapter, kept as that view's tag.
     */
    class HoldeImage {
        ImageView imageView;
        TextView imagecount;
        TextView actvityFlag;
    }

    /**
     * Ties a thumbnail strip to a pager: tapping thumbnail n shows page n and moves the highlight
     * to n.
     */
    class onItemClickListener implements AdapterView.OnItemClickListener {

        ViewPager myViewPager;
        MyAdapter myAdapter;

        public onItemClickListener(ViewPager myViewPager, MyAdapter myAdapter) {
            this.myViewPager = myViewPager;
            this.myAdapter = myAdapter;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pasition, long id) {

            myViewPager.setCurrentItem(pasition);
            myAdapter.setCurrentId(pasition);

        }

    }

    /**
     * Keeps the thumbnail strip and the share and download buttons in step with a pager. On each
     * page change the highlight and strip selection move to the new page, and the new index goes
     * into the buttons' ids, which shareOnclick and downloadOnclick read as the image index.
     */
    class onPageChangeListener implements ViewPager.OnPageChangeListener {
        MyAdapter myAdapter;
        HorizontalListView horizontalListView;
        LinearLayout shareLinear, downLoadLinear;

        public onPageChangeListener(MyAdapter myAdapter, HorizontalListView horizontalListView, LinearLayout shareLinear, LinearLayout downLoadLinear) {
            this.myAdapter = myAdapter;
            this.horizontalListView = horizontalListView;
            this.shareLinear = shareLinear;
            this.downLoadLinear = downLoadLinear;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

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

    }

    /**
     * Square thumbnail strip for a post's images, with the item at currentId highlighted.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<CircleCommentContentData> assets;

        int currentId = 0;

        public MyAdapter(ArrayList<CircleCommentContentData> assets) {
            this.assets = assets;
        }

        @Override
        public int getCount() {
            if (assets != null) {
                return assets.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new view, so only the selected item needs its border set and no
            // old border has to be cleared.
            HoldeImage holdeImage = new HoldeImage();
            View viewImage = View.inflate(mContext, R.layout.item_scroll_linearlayout, null);
            holdeImage.imageView = (ImageView) viewImage.findViewById(R.id.index_gallery_item_image);
            holdeImage.actvityFlag = (TextView) viewImage.findViewById(R.id.id_activity_flag);
            viewImage.setTag(holdeImage);
            holdeImage.actvityFlag.setVisibility(View.GONE);
            // Fits four thumbnails across: (screen width - 10 dp) / 4, minus 10 dp for margins.
            // Example at 1080 px where 10 dp is 30 px: (1080 - 30) / 4 = 262, minus 30 gives a 232
            // px square.
            int todayImageWidth = (display[0] - SystemUtils.dip2px(mContext, 10)) / 4 - SystemUtils.dip2px(mContext, 10);
            int todayImageHeight = todayImageWidth;
            int pictureWidth = assets.get(position).width;
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams = new RelativeLayout.LayoutParams(todayImageWidth, todayImageHeight);
            // The first thumbnail gets only a right margin, the last only a left one; the others get 5 dp on each side.
            if (position == 0) {
                relativeParams.setMargins(0, 0, SystemUtils.dip2px(mContext, 5), 0);
            } else if (position == assets.size() - 1) {
                relativeParams.setMargins(SystemUtils.dip2px(mContext, 5), 0, 0, 0);
            } else {
                relativeParams.setMargins(SystemUtils.dip2px(mContext, 5), 0, SystemUtils.dip2px(mContext, 5), 0);
            }
            if (position == currentId) {// 当前选中项
                setBackgroudPaddingt(holdeImage.imageView);
            }

            holdeImage.imageView.setLayoutParams(relativeParams);
            // Placeholder shown until the loader fills the image.
            holdeImage.imageView.setImageResource(R.drawable.icon_default_avatar);
            ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(assets.get(position).url, holdeImage.imageView, todayImageWidth, todayImageHeight, 1);
            return viewImage;
        }

        /**
         * Redraws the strip so the border moves to the new item.
         */
        public void setCurrentId(int currentId) {
            this.currentId = currentId;
            notifyDataSetChanged();
        }

    }

    /**
     * Rows of a post's inline comments: an avatar that opens the commenter's profile and one line
     * of text with the nickname coloured. A new view is inflated for every row, matching
     * setListViewHeightBasedOnChildren, which calls getView with a null convertView.
     */
    private class CommentAdapter extends BaseAdapter {
        private Context context;
        private List<CircleCommentData> commentDataList;

        public CommentAdapter(Context context, List<CircleCommentData> mComments) {
            this.context = context;
            this.commentDataList = mComments;
        }

        @Override
        public int getCount() {
            if (commentDataList != null) {
                return commentDataList.size();
            } else {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View v = View.inflate(context, R.layout.item_circle_comment, null);
            holder.senderTV = (TextView) v.findViewById(R.id.tv_sender);
            holder.getterTV = (TextView) v.findViewById(R.id.tv_getter);
            holder.contentTextView = (TextView) v.findViewById(R.id.tv_content);

            holder.head = (CircularImageView) v.findViewById(R.id.tv_head);

            final CircleCommentData commentData = commentDataList.get(position);
            holder.head.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewOtherUserActivity.class);
                    intent.putExtra("userID", String.valueOf(commentData.userId));
                    context.startActivity(intent);
                }
            });
            if (!TextUtils.isEmpty(commentData.avatar) && commentData.avatar.length() > 0) {
                ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(commentData.avatar, holder.head, -1, -1, 0);
            } else {
                holder.head.setImageResource(R.drawable.icon_default_avatar);
            }
            holder.senderTV.setVisibility(View.GONE);
            // The text is nickname, a full-width colon, then the comment; the span colours only
            // the nickname characters, from 0 to its length, in rgb(76, 92, 141).
            SpannableString span = new SpannableString(commentData.nickname + "：" + commentData.comment);
            if (!TextUtils.isEmpty(commentData.nickname)) {

                span.setSpan(new ForegroundColorSpan(Color.rgb(76, 92, 141)), 0, commentData.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.getterTV.setText(span);


            return v;
        }

        private class ViewHolder {
            TextView senderTV, getterTV, contentTextView;
            CircularImageView head;
        }
    }

    /**
     * Clickable span for a user name, drawn in the common blue without underline; a tap opens that
     * user's profile with the stored string as the user id.
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String string) {
            this.clickString = string;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.common_blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, NewOtherUserActivity.class);
            intent.putExtra("userID", clickString);
            mContext.startActivity(intent);
        }
    }

}
