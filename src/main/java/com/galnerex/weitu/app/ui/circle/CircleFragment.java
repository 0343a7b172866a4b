package com.galnerex.weitu.app.ui.circle;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleActionResult;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.CircleListResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.ReplaceTOPIC;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.StartAdvertisingData;
import com.galnerex.weitu.app.protocol.StartAdvertisingResult;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.ui.Article.EditArticleActivity;
import com.galnerex.weitu.app.ui.Video.MediaHelp;
import com.galnerex.weitu.app.ui.Video.VideoSuperPlayer;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.activity.NewActicityActivity;
import com.galnerex.weitu.app.ui.common.MWTDataRetriever;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.photo.PictureUtil;
import com.galnerex.weitu.app.ui.search.SerachActivity;
import com.galnerex.weitu.app.ui.user.ActivityWeituMe;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;
import com.galnerex.weitu.app.utils.CicleWriteObject;
import com.galnerex.weitu.app.utils.ErrorUpPic;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.widget.LazyFragment;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.lcsky.SVProgressHUD;

/**
 * Lazily loaded feed page: LazyFragment calls lazyLoad, which goes through the same performRefresh
 * gate as swipes and broadcasts, so the first fetch waits until the view is prepared and visible.
 */
public class CircleFragment extends LazyFragment {


    private static final String TAG = "CircleFragment";
    /**
     * Extra key under which UpPicCircleBoardcast expects the list of uploaded items whose server
     * ids are copied onto local rows.
     */
    public static final String UPITEM = "#UPITEM";
    /**
     * Static, set to the hosting activity at the start of onCreateView; every service call,
     * receiver registration and dialog in this class goes through it, so it must be set before
     * anything else in view setup.
     */
    public static Context mContext;
    public static final int ACTION_REQUEST_EDITIMAGE = 9;
    private static final int TAKE_PICTURE = 1;
    /**
     * Action sent by sendBroadcast with no extras.
     */
    public static String STARTMESSAGE = "com.galnerex.startMessage";
    /**
     * Read once, when addHead builds the header: 0 hides the ad row and any other value shows it,
     * so later changes do not affect an existing header.
     */
    public static int ADDADVHEAD;
    /**
     * Action that FrushUserPic listens for; receiving it re-fetches the current user and redraws
     * the header avatar.
     */
    public static final String FRUSHUSERPIC = "com.galnerex.weitu.app.ui.circle.FRUSHUSERPIC";
    public PullToRefreshListView circlListView;
    /**
     * The list last handed to the adapter by a default or category refresh; addSd, setId and the
     * offline merge change it in place, so rows on screen and this list share the same objects.
     */
    private ArrayList<CircleListData> mCircleListData;
    private CircleAdapter adapter;
    protected SharedPreferences sharedPreferences;
    private UserInfoData userInfoData;
    /**
     * SharedPreferences file name and key that editorCursorTime reads.
     */
    public static final String CIRCLESHARE = "circleShare";
    public static final String CURRENTTIME = "currentTime";
    /**
     * photo writes the camera output to external storage under this directory and file name;
     * onActivityResult builds the same path from literal text, so both must be kept in step.
     */
    public static String localTempImgDir = "com.galnerex";
    public static String localTempImgFileName = "galnerex_temp.jpg";

    private SwipeRefreshLayout swipeLayout;
    /**
     * Smallest creatTime of the last "推荐" refresh; the next "推荐" load-more uses it as its cursor
     * once and then resets it to 0, after which the last row's creatTime is used.
     */
    private long loadMoreCursorIndex;
    private MWTDataRetriever dataRetriver;
    /**
     * Cleared before every refresh path so that the visibility gate in performRefresh lets the
     * request through.
     */
    private boolean mHasLoadedOnce;
    private CircleUpdateBroast mCircleUpdateBroast;

    /**
     * Extra keys that CircleUpdateBroast reads: the user id (default 0) and the new followed state
     * (default false).
     */
    public static String CIRCLEFOLLOWED = "CIRCLEFOLLOWED";
    public static String CIRCLEUSERID = "CIRCLEUSERID";

    /*刷新圈子*/
    public static String FRUSH = "com.galnerex.frushCilcleBoardcast";
    /**
     * Filter values passed unchanged to getCircleActionList in category mode; set from the
     * fragment arguments and overwritten by each ActionCircleBoardcast.
     */
    private boolean isMp4;
    private int type;

    /**
     * The retriever is installed before any view exists, so both of its methods check the adapter.
     * Without one they report success at once, which lets performRefresh and performLoadMore stop
     * their spinners and restore frush.
     */
    public CircleFragment() {


        super();
        setDataRetriver(new MWTDataRetriever() {

            // Delegates to getCircleListData, which picks the loading mode from Action.
            @Override
            public void refresh(MWTCallback callback) {
                if (adapter != null)
                    getCircleListData(callback);
                else if (callback != null)
                    callback.success();
            }

            // Delegates to loadCircleListMore, which continues from the last row or the next page,
            // depending on the mode.
            @Override
            public void loadMore(MWTCallback callback) {
                if (adapter != null)
                    loadCircleListMore(callback);
                else if (callback != null)
                    callback.success();
            }

        });

    }


    /**
     * 社交分享
     */
    private UmengShareUtils umengShareUtils = null;
    private boolean isNotFirst;//关闭时true
    private boolean isPrepared;
    /**
     * Guards register and unregister so that hideKeyBoardcast is registered with the activity at
     * most once and only unregistered if it was registered.
     */
    private boolean isRegister = false;

    /**
     * When the adapter's isPresent flag is set, playback is left running across this pause;
     * otherwise any playing video is released.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!adapter.isPresent)
            stopPlay();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        isNotFirst = true;
        if (!adapter.isPresent)
            stopPlay();
    }

    /**
     * Unless isPresent is set, playback restarts for the visible video row on Wi-Fi and rows are
     * redrawn. The flag is then cleared, so it covers one pause and resume cycle only.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!adapter.isPresent) {
            reloadVideo();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        adapter.isPresent = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: mContext is set first because most later calls use it, getAgBundle
        // runs before any refresh so Action and the filters are in place, and the receivers
        // registered at the end are the ones onDestroyView releases.
        View view = inflater.inflate(R.layout.fragment_new_circle, container, false);

        mContext = getActivity();
        umengShareUtils = UmengShareUtils.getInstall(getActivity());
        circlListView = (PullToRefreshListView) view.findViewById(R.id.talentListView);
        // The library's own pull gestures are turned off, here and again in getCircleListData;
        // pull-down refresh comes from swipeLayout and load-more from the scroll listener.
        circlListView.setMode(PullToRefreshBase.Mode.DISABLED);
        circlListView.getRefreshableView().setHeaderDividersEnabled(false);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setProgressViewOffset(true, 0, SystemUtils.dip2px(mContext, 56));
        swipeLayout.setColorSchemeResources(R.color.userinfo);
        // Each swipe resets paging to page 1, forgets the playing row (indexPostion -1, isPlaying
        // false), redraws rows and releases the player before refreshing, so no player is left
        // bound to a row that the new data replaces.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(true);
                mHasLoadedOnce = false;
                page = 1;
                adapter.indexPostion = -1;
                adapter.isPlaying = false;
                adapter.notifyDataSetChanged();
                MediaHelp.release();
                performRefresh();
                // Hides both spinners after 500 ms whether or not the request has finished; the
                // response callbacks also stop them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        circlListView.onRefreshComplete();
                    }
                }, 500);
            }
        });

        // Mirrors the swipe handler for the list widget's own refresh callbacks: pull-down
        // restarts from page 1, pull-up stops the video and loads the next page.
        circlListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


                mHasLoadedOnce = false;
                page = 1;
                adapter.indexPostion = -1;
                adapter.isPlaying = false;
                adapter.notifyDataSetChanged();
                MediaHelp.release();
                performRefresh();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                        circlListView.onRefreshComplete();
                    }
                }, 500);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                frush = true;
                if (frush) {
                    adapter.indexPostion = -1;
                    adapter.isPlaying = false;
                    MediaHelp.release();
                    performLoadMore();
                }
            }
        });

        // The adapter gets the inner ListView and the share helper, and reports taps on comment or
        // reply through commentListener, which opens the comment popup.
        adapter = new CircleAdapter(getActivity(), mContext, false, circlListView.getRefreshableView());
        adapter.setUmengShareUtils(umengShareUtils);
        adapter.setCommentListener(commentListener);
        circlListView.setAdapter(adapter);

        // The scroll listener drives autoplay, load-more and whether swipe-to-refresh is enabled;
        // the touch listener only tracks swipe direction and leaves scrolling to the list.
        circlListView.setOnScrollListener(myOnScroollList);
        circlListView.getRefreshableView().setOnTouchListener(onTouchListener);
        isPrepared = true;
        // Reads Action, the filters and ishasCate from the arguments; if the arguments carry no
        // ACTION key, Action becomes null and the category branch is taken on refresh.
        getAgBundle(getArguments());
        initFindById(view);
        addHead();
        initPop();
        initPopBottom();
        updateUserInfoData();
        registerjioncircle();
        regActionCircleBoardcast();
        receviecePic();
        register();
        recevieceBroast();
        recevieceCircleBroast();
        regUpPicCircleBoardcast();
        regInfoCircleBoardcast();
        return view;
    }

    public void setTitlebar(RelativeLayout tittle_bar) {
        this.tittle_bar = tittle_bar;
    }


    /**
     * Builds the list header. Because it is added with addHeaderView, the scroll code subtracts 2
     * from list positions to get data indexes and treats positions below that as header rows.
     */
    private void addHead() {
        headView = View.inflate(mContext, R.layout.plaza_head, null);

        /** 头部广告布局 **/

        RelativeLayout rl_adv = (RelativeLayout) headView.findViewById(R.id.rl_adv);
        // Hides or shows the ad row from the static ADDADVHEAD as it is when the header is built.
        if (ADDADVHEAD ==0){
            rl_adv.setVisibility(View.GONE);
        }else {
            rl_adv.setVisibility(View.VISIBLE);
        }


        plaza_iv_avatar = (ImageView) headView.findViewById(R.id.plaza_iv_avatar);
        // 我的主页；它关闭时发FRUSHUSERPIC，刷新这里的头像
        plaza_iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TiplandingDialogUtil.IsLogin(mContext)) {
                    startActivity(new Intent(mContext, ActivityWeituMe.class));
                }
            }
        });
        join_palza = (RelativeLayout) headView.findViewById(R.id.join_palza);
        join_palza.setOnClickListener(headClick);
        open_Gps = (RelativeLayout) headView.findViewById(R.id.open_Gps);
        tv_golocsetting = (TextView) headView.findViewById(R.id.tv_golocsetting);
        // The location prompt fills the screen below the header: height is entry 1 of
        // SystemUtils.getDisplayWidth minus 230 dp minus the navigation bar. For example, 1920 px
        // minus 690 px (230 dp at density 3) minus a 144 px bar gives 1086 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                SystemUtils.getDisplayWidth(mContext)[1] - SystemUtils.dip2px(mContext, 230) - SystemUtils.getNavigationBarHeight(mContext));
        open_Gps.setLayoutParams(layoutParams);
        open_Gps.setVisibility(View.GONE);
        tv_golocsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks that the user was sent to the system settings page; nothing in this class
                // reads it back.
                LOC = true;
                Intent intent = new Intent();
                // The standard application-details settings action with a package: URI opens this
                // app's system page, where location permission can be granted.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri data = Uri.fromParts("package", mContext.getPackageName(), null);
                intent.setData(data);
                startActivity(intent);
            }
        });

        // Builds a search box that serves as the visible face of the header search row; the tap is
        // handled by the row's own listener below.
        CommonSearchView mCommonSearchView = new CommonSearchView(mContext);
        mCommonSearchView.setChatLP(mContext);
        mCommonSearchView.setFoundBK();
        mCommonSearchView.SetText("搜索");
        mCommonSearchView.showShow();
        mCommonSearchView.setCicleSerach();
        LinearLayout qjhomeserach = (LinearLayout) headView.findViewById(R.id.qj_home_search);
        qjhomeserach.addView(mCommonSearchView);
        qjhomeserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap that comes in quickly after the first, so only one search
                // screen is opened.
                if (SystemUtils.isFastDoubleClick())
                    return;
                Intent intent = new Intent();
                intent.setClass(mContext, SerachActivity.class);
                intent.putExtra("WeiTuSerachFragmentISFROM", "found");
                intent.putExtra("ISHOT", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.serachenteralpha, R.anim.serachexitalpha);

            }
        });

        /*广告*/
        getAdvert(headView);
        // The header is added after setAdapter has been called on the list.
        circlListView.getRefreshableView().addHeaderView(headView);

    }

    /**
     * Any visibility change, shown or hidden, stops video playback and redraws rows so that no row
     * keeps a player bound while the page switches.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        if (adapter != null) {
            adapter.indexPostion = -1;
            adapter.isPlaying = false;
            adapter.notifyDataSetChanged();
            MediaHelp.release();
        }

    }

    /**
     * Called by LazyFragment; it goes through the same gate as every other refresh.
     */
    @Override
    protected void lazyLoad() {
        performRefresh();

    }

    /**
     * Resets the adapter's playing state: indexPostion -1 means no row is playing.
     * notifyDataSetChanged redraws rows without a player, and MediaHelp.release frees the shared
     * player.
     */
    public void stopPlay() {
        if (adapter != null) {
            adapter.indexPostion = -1;
            adapter.isPlaying = false;
            adapter.notifyDataSetChanged();
            MediaHelp.release();
        }
    }

    /**
     * Fetches the current user asynchronously; on success it caches the record and redraws the
     * avatar, and on failure the avatar stays as it was.
     */
    public void updateUserInfoData() {
        MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
            @Override
            public void success() {
                userInfoData = MWTUserManager.getInstance().getmCurrentUser();
                updateAvatarImageView();
            }

            @Override
            public void failure(MWTError e) {

            }
        });
    }

    /**
     * Loads the avatar decoded at 85 dp square, or the default drawable when the user has no
     * avatar URL, and then redraws list rows. Nothing happens when no user is cached.
     */
    public void updateAvatarImageView() {
        UserInfoData user = MWTUserManager.getInstance().getmCurrentUser();
        if (user != null) {
            if (user.avatar != null)
                ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(user.avatar, plaza_iv_avatar, SystemUtils.dip2px(mContext, 85), SystemUtils.dip2px(mContext, 85), 0);
            else
                plaza_iv_avatar.setImageResource(R.drawable.icon_default_avatar);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * action holds the fixed default "广场" and Action the mode currently in use; getCircleListData
     * and loadCircleListMore take the default branch only while the two are equal.
     */
    private String action = "广场";
    private String Action = "广场";
    /**
     * Sent back as SELECTP in the select broadcast after each successful refresh when ishasCate is
     * false.
     */
    private int Position = 0;
    private int gender = 0;
    private double longitude, latitude;
    /**
     * Together with longitude and latitude, decides whether the location prompt is shown: isgps
     * true while both coordinates are exactly 0 shows the prompt instead of the list.
     */
    private boolean isgps = false;


    /**
     * Opens the camera and album bottom sheet. With flag 0 the user must pass the login prompt
     * first; when pleaseLoad returns true the sheet is not shown.
     */
    private void goActivity(int flag) {
        if (flag == 0) {
            if (TiplandingDialogUtil.pleaseLoad(mContext, "请登录后再分享"))
                return;
        }

        // A freshly inflated view is passed only as the anchor for showAtLocation.
        View view = View.inflate(mContext, R.layout.activity_info_user_item, null);
        popcaview.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        popCamera.showAtLocation(view,
                Gravity.BOTTOM, 0, 0);

    }

    private PreImeEditText commentText;

    /**
     * Builds the comment popup once; commentListener shows it and the send button reads it. It is
     * focusable so the EditText can take the keyboard.
     */
    public void initPop() {


        pop = new PopupWindow(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_popup_comment, null);
        ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Setting a background drawable together with outside-touchable lets a touch outside the
        // popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);

        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        commentText = (PreImeEditText) view.findViewById(R.id.commentText);
        Button bt_send = (Button) view.findViewById(R.id.send);

        // Tapping the dimmed area dismisses the popup and clears its slide-in animation.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });


        // Hides the keyboard on any touch of the dimmed area and returns false, so the click
        // listener above still receives the tap and dismisses the popup.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                commentText.clearFocus();
                return false;
            }
        });


        // 发送按钮
        bt_send.setOnClickListener(new View.OnClickListener() {
            // Validates the text, hides the keyboard and then posts either a new comment or a
            // reply, depending on the target stored by commentListener.
            public void onClick(View v) {
                if (TextUtils.isEmpty(commentText.getText().toString())) {
                    SVProgressHUD.showInViewWithoutIndicator(getActivity(), "请输入评论内容", 2.0f);
                    return;
                }
                /*隐藏键盘*/
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                commentText.clearFocus();


                // replytype -1 means a comment on the post itself; any other value is the index of
                // the comment being replied to.
                if (replytype == -1) {
                    if (!commentText.getText().toString().trim().isEmpty())

                    {
                        // Text of 200 characters or more is rejected with a toast and the popup
                        // stays open, so at most 199 characters are sent. Whitespace-only text
                        // gets past the isEmpty check above and is then rejected by the trim
                        // check.
                        if (commentText.getText().toString().length() >= 200) {
                            Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT).show();
                            return;
                        } else
                            addComment(commentText.getText().toString());
                        pop.dismiss();
                        ll_popup.clearAnimation();

                    } else {
                        Toast.makeText(mContext, "评论不能为空，请输入内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!commentText.getText().toString().trim().isEmpty())

                    {
                        if (commentText.getText().toString().length() >= 200) {
                            Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT).show();
                            return;
                        } else
                            addreplyComment(commentText.getText().toString());
                        pop.dismiss();
                        ll_popup.clearAnimation();

                    } else {
                        Toast.makeText(mContext, "评论不能为空，请输入内容", Toast.LENGTH_SHORT).show();
                    }

                }
            }

        });
    }


    /**
     * Called by the adapter when the user taps comment or reply. It stores the target (post id,
     * row position, reply index) in fields that addComment and addreplyComment copy when they
     * send.
     */
    CircleCommentListener commentListener = new CircleCommentListener() {
        @Override
        public void onSuccess(String replyuserid, int imageType, int position, long activityId, int replytype) {
            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();
            // The keyboard is requested 500 ms later from a Timer thread, after the popup has had
            // time to show.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) commentText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentText, 0);
                }


            }, 500);

            // Comment on the post: generic hint. The popup is shown over a freshly inflated
            // anchor, and any exception from showing it is swallowed.
            if (replytype == -1) {
                CircleFragment.this.replytype = replytype;
                CircleFragment.this.activityId = activityId;
                CircleFragment.this.replyuserid = replyuserid;
                CircleFragment.this.position = position;
                CircleFragment.this.imageType = imageType;
                commentText.setHint("输入评论内容");
                View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_circle, null);
                ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                try {
                    if (view != null && pop != null)
                        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } catch (Exception e) {

                }

                commentText.setText("");
            } else {
                CircleFragment.this.replytype = replytype;
                CircleFragment.this.activityId = activityId;
                CircleFragment.this.replyuserid = replyuserid;
                CircleFragment.this.position = position;
                CircleFragment.this.imageType = imageType;
                // For a reply, position indexes the adapter's data list and replytype indexes that
                // post's comment list; the replied-to user's id goes into replyId and their
                // nickname into the hint.
                CircleListData list = adapter.getmCircleListData().get(position);
                replyId = list.comment.list.get(replytype).userId;
                commentText.setHint("回复" + list.comment.list.get(replytype).nickname + ":");
                View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_circle, null);
                ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                try {
                    if (view != null && pop != null)
                        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } catch (Exception e) {

                }
                commentText.setText("");


            }
        }

    };


    private PopupWindow pop;
    private PopupWindow popCamera;
    private LinearLayout ll_popup_camera;
    private boolean nofrush = true;
    private int lastItemIndex = 0;
    /**
     * True while no load-more is running: performLoadMore clears it and both of its callbacks set
     * it again, so the scroll trigger cannot start overlapping requests.
     */
    private boolean frush = true;
    /**
     * One-based page for category mode only; refreshes reset it to 1 and each category load-more
     * adds 1.
     */
    private int page = 1;


    /**
     * Refreshes the list in the mode selected by Action. Each branch replaces the adapter data
     * with setmCircleListData(1, ...), while load-more appends with mode 2.
     */
    private void getCircleListData(final MWTCallback callback) {

        // When location is wanted but both coordinates are 0, the prompt is shown and the inner
        // ListView loses its adapter, so no rows are drawn; otherwise the prompt is hidden and the
        // adapter is attached again.
        if (open_Gps != null) {
            if (isgps && latitude == 0 && longitude == 0) {
                circlListView.setMode(PullToRefreshBase.Mode.DISABLED);
                open_Gps.setVisibility(View.VISIBLE);
                circlListView.getRefreshableView().setAdapter(null);
            } else {
                circlListView.setMode(PullToRefreshBase.Mode.DISABLED);
                open_Gps.setVisibility(View.GONE);
                circlListView.setAdapter(adapter);
            }
        }
        // Jumps to the top before loading, so the replaced data starts from its first row.
        circlListView.getRefreshableView().setSelection(0);
        // Default "广场" mode: offline, the current list is re-merged with local posts; online, the
        // newest page of 20 is fetched with -1 where load-more passes the oldest creatTime.
        if (action.equals(Action)) {

            // The offline path only runs when a list was already loaded; with no list, nothing
            // changes here and the swipe handler's 500 ms timer hides its spinner.
            if (!SystemUtils.checkNet(mContext)) {
                if (mCircleListData != null) {
                    // For each loaded post whose id matches a locally kept one, the local image
                    // url and size are copied onto the loaded post, and the local entry is removed
                    // so that only posts the server has not returned yet remain.
                    ArrayList<CircleListData> sdlist = getSdList();
                    if (sdlist != null) {
                        for (int i = 0; i < mCircleListData.size(); i++) {
                            for (int j = 0; j < sdlist.size(); j++) {
                                if (mCircleListData.get(i).id == sdlist.get(j).id) {
                                    ArrayList<CircleCommentContentData> circleCommentContentDatas = mCircleListData.get(i).getCircleCommentContentDatas();
                                    ArrayList<CircleCommentContentData> circleCommentContentDatas1 = sdlist.get(j).getCircleCommentContentDatas();
                                    replaceData(circleCommentContentDatas, circleCommentContentDatas1);
                                    sdlist.remove(j);
                                }

                            }
                        }

                        // errorListdata is rebuilt as remaining local posts, then posts from the
                        // ErrorUpPic list, then the loaded list. If getSdList returns null,
                        // errorListdata keeps its contents from the previous offline refresh.
                        errorListdata.clear();
                        errorListdata.addAll(mCircleListData);
                        errorListdata.addAll(0,getErrorList());
                        errorListdata.addAll(0, sdlist);
                    }
                    // Reapplies every image replacement recorded in map and then sorts newest
                    // first, so the local posts prepended above fall into place by creation time.
                    replacePicData(errorListdata);
                    Sort(errorListdata, "creatTime", 0);
                    if (adapter != null && errorListdata != null) {
                        adapter.setmCircleListData(1, errorListdata);


                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setRefreshing(false);
                            circlListView.onRefreshComplete();
                        }
                    }, 500);
                }
            } else {
                adapter.setTimeVisible(true);
                // CircleListService keeps the parsed response itself; the callback ignores data
                // and reads the result back from the service singleton.
                CircleListService.getInstall(mContext).getCircleList(-1, 20, -1, new OnAsyncHttpResultListener() {

                    @Override
                    public void onSuccess(String data) {
                        // Unless the fragment was created with BOOLEAN true, it tells the category
                        // selector which Position finished loading.
                        if (!ishasCate) {
                            Intent intent = new Intent();
                            intent.setAction("com.galnerex.galnerex.tuqu.ui.circle.ActionSelectBoardcast");
                            intent.putExtra("SELECTP", Position);
                            mContext.sendBroadcast(intent);
                        }

                        adapter.isGps = false;
                        // Nothing in this callback runs when the service has no parsed result.
                        CircleListResult result = CircleListService.getInstall(mContext).getmCircleList();
                        if (result != null) {
                            if (mCircleListData != null)
                                mCircleListData.clear();
                            ArrayList<CircleListData> sdlist = getSdList();
                            ArrayList<CircleListData> errorList = getErrorList();

                            // Server posts that match locally kept ones get the local image data,
                            // and the matched local entries are removed; the rest are prepended as
                            // posts not yet returned by the server.
                            if (sdlist != null)
                                for (int i = 0; i < result.data.size(); i++) {
                                    for (int j = 0; j < sdlist.size(); j++) {
                                        if (result.data.get(i).id == sdlist.get(j).id) {
                                            ArrayList<CircleCommentContentData> circleCommentContentDatas = result.data.get(i).getCircleCommentContentDatas();
                                            ArrayList<CircleCommentContentData> circleCommentContentDatas1 = sdlist.get(j).getCircleCommentContentDatas();
                                            replaceData(circleCommentContentDatas, circleCommentContentDatas1);
                                            sdlist.remove(j);
                                        }
                                    }

                                }
                            if (sdlist != null) {

                                result.data.addAll(0, sdlist);
                            }

                            // Same merge for the ErrorUpPic list, whose remaining entries are
                            // prepended after the local posts.
                            if (errorList != null) {
                                for (int i = 0; i < result.data.size(); i++) {
                                    for (int j = 0; j < errorList.size(); j++) {
                                        if (result.data.get(i).id == errorList.get(j).id) {
                                            ArrayList<CircleCommentContentData> circleCommentContentDatas = result.data.get(i).getCircleCommentContentDatas();
                                            ArrayList<CircleCommentContentData> circleCommentContentDatas1 = errorList.get(j).getCircleCommentContentDatas();
                                            replaceData(circleCommentContentDatas, circleCommentContentDatas1);
                                            errorList.remove(j);
                                        }

                                    }

                                }
                                result.data.addAll(0, errorList);
                            }


                            // Carries over recorded image data, then sorts the merged list by
                            // creatTime, newest first, before it replaces the adapter data.
                            replacePicData(result.data);
                            Sort(result.data, "creatTime", 0);
                            mCircleListData = result.data;
                            if (adapter != null && mCircleListData != null) {
                                adapter.setmCircleListData(1, mCircleListData);

                            }
                            stopRefreshAnimation();
                            reloadVideo();
                            callback.success();
                            // Saves back only the local posts the server did not return, so
                            // matched ones are not merged again on the next refresh.
                            CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(sdlist);
                        }
                    }


                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        swipeLayout.setRefreshing(false);
                        circlListView.onRefreshComplete();
                        stopRefreshAnimation();

                    }

                    @Override
                    public void onCache(int errorNo, String strMsg) {

                    }
                });
            }

        } else if ("推荐".equals(Action)) {
            adapter.setTimeVisible(false);
            // "推荐" mode: rows hide their time, and the smallest creatTime of this page becomes the
            // cursor for the next load-more.
            CircleListService.getInstall(mContext).gettopCircleList(-1, 20, -1, new OnAsyncHttpResultListener() {

                @Override
                public void onSuccess(String data) {
                    if (!ishasCate) {
                        Intent intent = new Intent();
                        intent.setAction("com.galnerex.galnerex.tuqu.ui.circle.ActionSelectBoardcast");
                        intent.putExtra("SELECTP", Position);
                        mContext.sendBroadcast(intent);
                    }

                    adapter.isGps = false;
                    CircleListResult result = CircleListService.getInstall(mContext).getmCircleList();
                    if (result != null) {
                        // For example, creation times 500, 300 and 400 give a cursor of 300, so
                        // the next page starts below the oldest item even though the rows are not
                        // sorted.
                        loadMoreCursorIndex = getsmallCreattime(result);
                        mCircleListData = result.data;

                        if (adapter != null && mCircleListData != null) {
                            adapter.setmCircleListData(1, mCircleListData);

                        }

                        reloadVideo();
                    } else {
                        stopRefreshAnimation();
                        callback.success();
                        mHasLoadedOnce = false;
                    }
                }


                @Override
                public void onFailure(int errorNo, String strMsg) {
                    swipeLayout.setRefreshing(false);
                    circlListView.onRefreshComplete();
                    stopRefreshAnimation();

                }

                @Override
                public void onCache(int errorNo, String strMsg) {

                }
            });

        } else {

            adapter.setTimeVisible(true);
            // Category mode: fetches page `page` with 20 items for the current Action, distance,
            // coordinates, gender, video and type filters.
            CircleListService.getInstall(mContext).getCircleActionList(page, 20, Action, CircleListService.distance, latitude, longitude, isgps, gender, isMp4, type, new OnAsyncHttpResultListener() {

                @Override
                public void onSuccess(String data) {
                    if (!ishasCate) {
                        Intent intent = new Intent();
                        intent.setAction("com.galnerex.galnerex.tuqu.ui.circle.ActionSelectBoardcast");
                        intent.putExtra("SELECTP", Position);
                        mContext.sendBroadcast(intent);
                    }
                    // The adapter's isGps follows whether this category was loaded with location.
                    adapter.isGps = isgps == true ? true : false;
                    CircleActionResult result = CircleListService.getInstall(mContext).getmCircleActionList();
                    if (result != null) {
                        if (mCircleListData != null)
                            mCircleListData.clear();
                        mCircleListData = result.data.list;
                        if (adapter != null && mCircleListData != null) {
                            adapter.setmCircleListData(1, mCircleListData);

                        }
                        stopRefreshAnimation();
                        reloadVideo();
                        callback.success();
                        mHasLoadedOnce = false;
                    }
                }


                @Override
                public void onFailure(int errorNo, String strMsg) {
                    swipeLayout.setRefreshing(false);
                    circlListView.onRefreshComplete();
                    stopRefreshAnimation();

                }

                @Override
                public void onCache(int errorNo, String strMsg) {

                }
            });
        }


    }


    /**
     * Appends the next block of rows. The default and "推荐" modes use a creation-time cursor and
     * category mode uses the next page number; each success appends with setmCircleListData(2,
     * ...).
     */
    public void loadCircleListMore(final MWTCallback callback) {
        // The last adapter row is the cursor source: with 20 rows it reads item 19, and with an
        // empty adapter the index is clamped to 0.
        int count = adapter.getCount() - 1 < 0 ? 0 : adapter.getCount() - 1;
        CircleListData tempData = (CircleListData) adapter.getItem(count);

        if (action.equals(Action)) {
            // No request is made when there is no last row or its creatTime is -1; in that case
            // the callback is not called.
            if (tempData != null && tempData.creatTime != -1) {
                CircleListService.getInstall(mContext).getCircleList(tempData.creatTime, 20, -1, new OnAsyncHttpResultListener() {

                    @Override
                    public void onSuccess(String data) {

                        adapter.isGps = false;
                        CircleListResult result = CircleListService.getInstall(mContext).getmCircleList();
                        if (result != null) {
                            if (adapter != null && mCircleListData != null && result.data != null) {
                                adapter.setmCircleListData(2, result.data);

                            }
                            stopRefreshAnimation();
                            callback.success();
                        } else {
                            callback.failure(new MWTError(-1, ""));
                        }
                    }


                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        swipeLayout.setRefreshing(false);
                        circlListView.onRefreshComplete();
                        stopRefreshAnimation();
                        callback.failure(new MWTError(errorNo, strMsg));
                    }

                    @Override
                    public void onCache(int errorNo, String strMsg) {

                    }

                });
            }

        } else if ("推荐".equals(Action)) {
            if (tempData != null && tempData.creatTime != -1) {
                // Uses the "推荐" refresh cursor once when it is set (nonzero), otherwise the last
                // row's creatTime. For example, after a refresh cursor of 300 the first load-more
                // asks below 300, and later ones below the last row.
                long smallCreattime = tempData.creatTime;
                if (loadMoreCursorIndex != 0)
                    smallCreattime = loadMoreCursorIndex;
                CircleListService.getInstall(mContext).gettopCircleList(smallCreattime, 20, -1, new OnAsyncHttpResultListener() {

                    @Override
                    public void onSuccess(String data) {
                        // Cleared on success, so only the first load-more after a refresh uses the
                        // refresh cursor.
                        loadMoreCursorIndex = 0;
                        adapter.isGps = false;
                        CircleListResult result = CircleListService.getInstall(mContext).getmCircleList();
                        if (result != null) {
                            if (adapter != null && mCircleListData != null && result.data != null) {
                                adapter.setmCircleListData(2, result.data);

                            }
                            stopRefreshAnimation();
                            callback.success();
                        } else {
                            callback.failure(new MWTError(-1, ""));
                        }
                    }


                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        swipeLayout.setRefreshing(false);
                        circlListView.onRefreshComplete();
                        stopRefreshAnimation();
                        callback.failure(new MWTError(errorNo, strMsg));
                    }

                    @Override
                    public void onCache(int errorNo, String strMsg) {

                    }

                });
            }

        } else {
            // The page number is advanced before the request and rolled back on failure, so a
            // failed page is requested again: page 1 asks for 2, and a failure returns it to 1.
            page++;
            CircleListService.getInstall(mContext).getCircleActionList(page, 20, Action, CircleListService.distance, latitude, longitude, isgps, gender, isMp4, type, new OnAsyncHttpResultListener() {

                @Override
                public void onSuccess(String data) {

                    adapter.isGps = isgps == true ? true : false;
                    CircleActionResult result = CircleListService.getInstall(mContext).getmCircleActionList();
                    if (result != null) {
                        if (adapter != null && mCircleListData != null && result.data != null) {
                            adapter.setmCircleListData(2, result.data.list);

                        }
                        stopRefreshAnimation();
                        callback.success();
                    } else {
                        callback.failure(new MWTError(-1, ""));
                    }
                }


                @Override
                public void onFailure(int errorNo, String strMsg) {
                    swipeLayout.setRefreshing(false);
                    circlListView.onRefreshComplete();
                    stopRefreshAnimation();
                    page--;
                    callback.failure(new MWTError(errorNo, strMsg));
                }

                @Override
                public void onCache(int errorNo, String strMsg) {

                }

            });
        }
    }

    /**
     * Replaces the list's layout params with match-parent size and a top margin of `height` dp;
     * the first setMargins call is overwritten by the second.
     */
    private void setListHeight(int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.setMargins(0, SystemUtils.dip2px(mContext, height), 0, 0);
        if (circlListView != null) {
            circlListView.setLayoutParams(layoutParams);
        }
    }

    public static boolean LOC;
    /**
     * From the BOOLEAN argument. When true, performRefresh skips its prepared, visible and loaded
     * checks, and refreshes do not send the select broadcast.
     */
    private boolean ishasCate;

    /*当前自动播放的条目位置*/
    private int playcount = 0;
    /**
     * Index among the list's visible child views of the row chosen for autoplay, kept for
     * reloadVideo.
     */
    private int showp = 0;

    /**
     * Autoplay, load-more and swipe enabling all hang off this listener; list positions are
     * converted to data indexes by subtracting 2.
     */
    AbsListView.OnScrollListener myOnScroollList = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            try {
                // Any popup the adapter has open is closed as soon as the scroll state changes.
                PopupWindow pw = adapter.getPw();
                if (pw != null)
                    pw.dismiss();
                switch (scrollState) {

                    case SCROLL_STATE_IDLE:
                        // 停止滚动，可以进行耗时操作

                        if (SystemUtils.isWifi(mContext)) {

                            // Data indexes of the first and last visible rows; a negative value
                            // means header rows are still on screen.
                            int firstVisibleItem = circlListView.getRefreshableView().getFirstVisiblePosition() - 2;
                            int lastVisibleItem = circlListView.getRefreshableView().getLastVisiblePosition() - 2;
                            // While the header is visible, playback stops and only the first data
                            // item can autoplay, and only if it is a video (type 4).
                            if (firstVisibleItem < 0) {
                                stopPlay();

                                CircleListData circleListData = adapter.getmCircleListData().get(0);
                                if (circleListData.type == 4) {
                                    // The child view index is found by counting the header rows
                                    // still visible: first position 0 gives -2 and child 2, first
                                    // position 1 gives -1 and child 1.
                                    if (firstVisibleItem == -2) {

                                        View view1 = view.getChildAt(2);
                                        VideoSuperPlayer vsp_video = (VideoSuperPlayer) view1.findViewById(R.id.vsp_video);
                                        ImageView pb_loadvideo = (ImageView) view1.findViewById(R.id.pb_loadvideo);
                                        ImageView iv_videoshot = (ImageView) view1.findViewById(R.id.iv_videoshot);
                                        adapter.wifiVideo(circleListData.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, 0);


                                    } else if (firstVisibleItem == -1) {
                                        View view1 = view.getChildAt(1);
                                        VideoSuperPlayer vsp_video = (VideoSuperPlayer) view1.findViewById(R.id.vsp_video);
                                        ImageView pb_loadvideo = (ImageView) view1.findViewById(R.id.pb_loadvideo);
                                        ImageView iv_videoshot = (ImageView) view1.findViewById(R.id.iv_videoshot);
                                        adapter.wifiVideo(circleListData.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, 0);

                                    }
                                }
                            } else {
                                showp = 0;
                                // This is one less than the number of visible rows, so 1 means two
                                // rows are on screen.
                                int visibleItemCount = lastVisibleItem - firstVisibleItem;
                                // With two rows visible, whichever one is a video is picked; when
                                // neither is, showp stays 0.
                                if (visibleItemCount == 1) {
                                    if (adapter.getmCircleListData().get(firstVisibleItem + 0).type == 4 && adapter.getmCircleListData().get(firstVisibleItem + 1).type != 4) {
                                        showp = 0;
                                    } else if (adapter.getmCircleListData().get(firstVisibleItem + 1).type == 4 && adapter.getmCircleListData().get(firstVisibleItem + 0).type != 4) {
                                        showp = 1;
                                    } else if (adapter.getmCircleListData().get(firstVisibleItem + 0).type == 4 && adapter.getmCircleListData().get(firstVisibleItem + 1).type == 4) {

                                        View view1 = view.getChildAt(0);
                                        View view2 = view.getChildAt(1);
                                        int[] locationOne = new int[2];
                                        view1.getLocationOnScreen(locationOne);

                                        int[] locationTwo = new int[2];
                                        view2.getLocationOnScreen(locationTwo);

                                        // When both rows are videos, their on-screen tops are
                                        // compared, and the second row is picked unless the first
                                        // row's top is closer to 0. For example, tops at -300 and
                                        // 400 pick the first row.
                                        if (Math.abs(locationOne[1]) >= Math.abs(locationTwo[1])) {
                                            showp = 1;
                                        } else {
                                            showp = 0;
                                        }

                                    }

                                } else {
                                    // With three or more rows visible, the middle one is picked:
                                    // first 5 and last 9 give a count of 4, showp 2 and data index
                                    // 7.
                                    showp = visibleItemCount / 2;
                                }
                                View view1 = view.getChildAt(showp);

                                // Returns early when the picked row is the one already chosen, so
                                // an idle scroll that settles on the same row does not restart its
                                // video. Any exception in this block, such as an index beyond the
                                // list, is swallowed by the catch below.
                                if (playcount == (showp + firstVisibleItem)) {

                                    return;

                                } else {
                                    playcount = showp + firstVisibleItem;
                                    CircleListData circleListData = adapter.getmCircleListData().get(playcount);
                                    if (circleListData.type == 4) {
                                        VideoSuperPlayer vsp_video = (VideoSuperPlayer) view1.findViewById(R.id.vsp_video);
                                        ImageView pb_loadvideo = (ImageView) view1.findViewById(R.id.pb_loadvideo);
                                        ImageView iv_videoshot = (ImageView) view1.findViewById(R.id.iv_videoshot);
                                        adapter.wifiVideo(circleListData.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, (showp + firstVisibleItem));
                                    }
                                }

                            }
                        }
                        break;

                    case SCROLL_STATE_TOUCH_SCROLL:
                        // 手指触屏滚动

                        break;

                    case SCROLL_STATE_FLING:
                        // 快速滚动


                        break;
                }
            } catch (Exception e) {

            }

        }

        // Runs on every scroll frame. Swipe-to-refresh is only enabled with the list at its very
        // top; the child lookup only matters when firstVisibleItem is 0, where it reads the top
        // row.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            View view1 = view.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 0 && (view1 == null || view1.getTop() == 0))
                swipeLayout.setEnabled(true);
            else {
                swipeLayout.setEnabled(false);

            }

            // Load-more starts when exactly 10 rows remain below the visible ones and no load is
            // running. For example, 42 rows with 28 before the visible ones and 4 visible gives
            // 10. A scroll that jumps from 11 to 9 remaining does not start it.
            if (totalItemCount - (firstVisibleItem + visibleItemCount) == 10 && frush) {
                // load more
                adapter.indexPostion = -1;
                adapter.isPlaying = false;
                MediaHelp.release();
                performLoadMore();
            }

            // Stops playback once the playing row's data index falls outside the visible range of
            // data indexes.
            if (adapter.indexPostion < circlListView.getRefreshableView().getFirstVisiblePosition() - 2 ||
                    adapter.indexPostion > circlListView.getRefreshableView().getLastVisiblePosition() - 2) {
                if (adapter.isPlaying) {
                    adapter.indexPostion = -1;
                    adapter.isPlaying = false;
                    MediaHelp.release();
                }
            }
        }
    };

    /**
     * Image url and size recorded by replaceData for each content id; replacePicData writes them
     * onto any later list with the same content ids, so local image data survives a reload.
     * Entries are kept for the fragment's lifetime.
     */
    private Map<Long, ReplaceTOPIC> map = new HashMap<Long, ReplaceTOPIC>();


    /**
     * 头布局
     */
    private View headView;
    private ImageView plaza_iv_avatar;
    private RelativeLayout join_palza;
    /**
     * Swipe direction state for onTouchListener: moving up more than 10 px from the down point
     * sets isTabShow false, and moving down more than 4 px sets it true.
     */
    boolean isTabShow = true;
    float downY = 0;
    boolean isActionDown = false;
    private RelativeLayout open_Gps;
    private TextView tv_golocsetting;

    /**
     * Returns false in every case, so touches still scroll the list. A MOVE that arrives without a
     * recorded DOWN sets the starting point instead.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isActionDown = true;
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_UP:
                    isActionDown = false;
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (isActionDown) {
                        float y = event.getY();
                        if ((y - downY) < -10) {
                            if (isTabShow) {
                                isTabShow = false;
                            }
                        } else if ((y - downY) > 4) {
                            if (!isTabShow) {
                                isTabShow = true;
                            }
                        }

                    } else {
                        isActionDown = true;
                        downY = event.getY();
                    }
                    break;
            }
            return false;
        }
    };


    /**
     * Tapping the header's join row opens the camera sheet after the login check.
     */
    View.OnClickListener headClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // popCamera is built in initPopBottom, which runs after addHead, so the click checks
            // that it exists.
            if (popCamera != null) {
                goActivity(0);

            }


        }
    };
    private RelativeLayout tittle_bar;
    private ImageView mHaveMesageRemark;

    /**
     * Reused by the offline refresh: cleared and refilled with the merged list each time the
     * adapter is given it.
     */
    private ArrayList<CircleListData> errorListdata = new ArrayList<CircleListData>();
    private int imageType;

    /**
     * Binds the title-bar buttons; all three share one listener class that dispatches on the view
     * id.
     */
    private void initFindById(View parent) {

        LinearLayout collect = (LinearLayout) parent.findViewById(R.id.new_home_collect);
        LinearLayout infornation = (LinearLayout) parent.findViewById(R.id.new_home_infornation);
        final TextView message = (TextView) parent.findViewById(R.id.tilte_message);
        homeTab = (RelativeLayout) parent.findViewById(R.id.new_home_tab);
        mHaveMesageRemark = (ImageView) parent.findViewById(R.id.circleHaveMessage);

        collect.setOnClickListener(new myOncl1ikc());
        infornation.setOnClickListener(new myOncl1ikc());
        message.setOnClickListener(new myOncl1ikc());

    }


    /**
     * Every title-bar button requires login first. Collect opens the camera sheet, information
     * asks for the side menu by broadcast, and message clears the unread marker and opens the
     * prompt screen.
     */
    class myOncl1ikc implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            View view;
            final int vid = v.getId();


            // When IsLogin returns false, none of the buttons act.
            if (!TiplandingDialogUtil.IsLogin(mContext)) {
                return;
            }

            if (vid == R.id.new_home_collect) {
                view = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_circle, null);
                ll_popup_camera.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                popCamera.showAtLocation(view,
                        Gravity.BOTTOM, 0, 0);
            } else if (vid == R.id.new_home_infornation) {
                sidlingMene();
            } else if (vid == R.id.tilte_message) {
                if (mHaveMesageRemark != null)
                    mHaveMesageRemark.setVisibility(View.GONE);
                startActivity(new Intent(mContext, CirclePromptActivity.class));
            }
        }
    }


    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction(STARTMESSAGE);
        mContext.sendBroadcast(intent);
    }

    private void sidlingMene() {
        sendResideBroadcast();
    }

    /**
     * Asks whichever receiver listens for this action to open the side menu; the fragment itself
     * does nothing else.
     */
    private void sendResideBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.quangjing.circle.openresideMenu");
        mContext.sendBroadcast(intent);
    }


    public void setDataRetriver(MWTDataRetriever dataRetriver) {
        this.dataRetriver = dataRetriver;
    }

    private void startRefreshAnimation() {
        if (circlListView != null) {
            circlListView.setRefreshing(true);
        }
    }

    /**
     * Stops both spinners; the check is on circlListView only because it and swipeLayout are both
     * set in onCreateView.
     */
    private void stopRefreshAnimation() {
        if (circlListView != null) {
            swipeLayout.setRefreshing(false);
            circlListView.onRefreshComplete();
        }
    }

    /**
     * Runs the retriever's refresh and stops the spinners and progress display when it reports
     * back, with a toast on failure.
     */
    private void performRefresh() {
        // The refresh goes ahead when ishasCate is true, or when the view is prepared, the
        // inherited isVisible flag is set and mHasLoadedOnce is false.
        if (!(isPrepared && isVisible && !mHasLoadedOnce) && !ishasCate) {
            return;
        }
        if (dataRetriver != null) {
            dataRetriver.refresh(new MWTCallback() {

                @Override
                public void success() {
                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);

                }

                @Override
                public void failure(MWTError e) {
                    Toast.makeText(getActivity(), e.getMessageWithPrompt("刷新失败"), Toast.LENGTH_SHORT).show();
                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);
                }

            });
        }
    }

    /**
     * frush is cleared while the load runs and set again in both callbacks, so the scroll trigger
     * waits for this load to finish.
     */
    private void performLoadMore() {
        if (dataRetriver != null) {
            frush = false;
            dataRetriver.loadMore(new MWTCallback() {

                @Override
                public void success() {
                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);
                    frush = true;
                }

                @Override
                public void failure(MWTError e) {
                    Toast.makeText(getActivity(), e.getMessageWithPrompt("无法加载更多"), Toast.LENGTH_SHORT).show();
                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);
                    frush = true;
                }

            });
        }
    }

    /**
     * One receiver for upload success, image deletion and user info refresh; each of them stops
     * video and then either merges local posts or reloads the list.
     */
    private void recevieceBroast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quanjign.UPLOADPICTURESUCCESS");
        intentFilter.addAction("com.galnerex.deleteimage");
        intentFilter.addAction("com.weitu.refreshUserInfo");
        mContext.registerReceiver(receiveBroadCast, intentFilter);

    }

    /**
     * Follow changes, like updates and FRUSH all reach CircleUpdateBroast.
     */
    private void recevieceCircleBroast() {
        mCircleUpdateBroast = new CircleUpdateBroast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FOLLOWCHANGESUCCESS");
        intentFilter.addAction("AssertLikeMoreAdapter");
        intentFilter.addAction(FRUSH);


        mContext.registerReceiver(mCircleUpdateBroast, intentFilter);


    }

    /*广播接收当前用户头像的刷新*/
    private void receviecePic() {
        // Registers FrushUserPic for FRUSHUSERPIC; unrecevicePic releases it in onDestroyView.
        frushUserPic = new FrushUserPic();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FRUSHUSERPIC);
        mContext.registerReceiver(frushUserPic, intentFilter);
    }

    private void unrecevicePic() {
        mContext.unregisterReceiver(frushUserPic);
    }

    private ReceiveBroadCast receiveBroadCast;
    private UpPicCircleBoardcast upPicCircleBoardcast;
    private InfoCircleBoardcast infoCircleBoardcast;

    /**
     * 监听其他页面的改变，从而改变社交页面的数据
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        /**
         * Handles the three actions registered in recevieceBroast with the same flow; the
         * user-info action additionally updates the adapter's own user id.
         */
        @Override
        public void onReceive(Context context, Intent mIntent) {
            // Cleared so that the reload started below passes the performRefresh gate.
            mHasLoadedOnce = false;
            if ("com.weitu.refreshUserInfo".equals(mIntent.getAction())) {
                if (adapter != null) {
                    adapter.upMyUserId();
                }
            }
            stopPlay();
            boolean isFrush = mIntent.getBooleanExtra("Frush", false);
            // Selection defaults to 1; only 0 scrolls to the top and reattaches the adapter before
            // updating.
            int selection = mIntent.getIntExtra("Selection", 1);


            if (selection == 0) {
                circlListView.getRefreshableView().setSelection(0);
                circlListView.setAdapter(adapter);
            }


            // With Add true, local posts are merged into the current list without a network call;
            // otherwise a full refresh runs 500 ms later through handler.
            if (mIntent.getBooleanExtra("Add", false)) {
                addSd();
            } else {
                // The delay lets the change that sent the broadcast settle before the list is
                // reloaded, and handler runs performRefresh on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }

                }, 500);

            }

        }
    }

    /**
     * 广播接收当前用户头像的刷新
     */
    public class FrushUserPic extends BroadcastReceiver {

        /**
         * Any FRUSHUSERPIC broadcast re-fetches the user and redraws the avatar.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUserInfoData();
        }


    }

    /**
     * Merges locally kept posts into the current list in place, using the same matching as the
     * online refresh, and then replaces the adapter data. It does nothing when no list has been
     * loaded yet.
     */
    private void addSd() {
        if (mCircleListData != null) {

            ArrayList<CircleListData> sdlist = getSdList();
            ArrayList<CircleListData> errorList = getErrorList();

            if (sdlist != null)
                for (int i = 0; i < mCircleListData.size(); i++) {
                    for (int j = 0; j < sdlist.size(); j++) {
                        if (mCircleListData.get(i).id == sdlist.get(j).id) {
                            ArrayList<CircleCommentContentData> circleCommentContentDatas = mCircleListData.get(i).getCircleCommentContentDatas();
                            ArrayList<CircleCommentContentData> circleCommentContentDatas1 = sdlist.get(j).getCircleCommentContentDatas();
                            replaceData(circleCommentContentDatas, circleCommentContentDatas1);
                            sdlist.remove(j);
                        }
                    }

                }
            // Local posts not matched to a loaded post go to the front, then ErrorUpPic posts are
            // merged the same way; the sort below orders them by creatTime.
            if (sdlist != null) {

                mCircleListData.addAll(0, sdlist);
            }
            if (errorList != null) {
                for (int i = 0; i < mCircleListData.size(); i++) {
                    for (int j = 0; j < errorList.size(); j++) {
                        if (mCircleListData.get(i).id == errorList.get(j).id) {
                            ArrayList<CircleCommentContentData> circleCommentContentDatas = mCircleListData.get(i).getCircleCommentContentDatas();
                            ArrayList<CircleCommentContentData> circleCommentContentDatas1 = errorList.get(j).getCircleCommentContentDatas();
                            replaceData(circleCommentContentDatas, circleCommentContentDatas1);
                            errorList.remove(j);
                        }

                    }

                }
                mCircleListData.addAll(0, errorList);
            }

            replacePicData(mCircleListData);
            Sort(mCircleListData, "creatTime", 0);

            if (adapter != null && mCircleListData != null) {
                adapter.setmCircleListData(1, mCircleListData);

            }
            // Saves back only the unmatched local posts, which may be null when none were stored.
            CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(sdlist);
        }
        return;
    }

    /**
     * Releases the receivers registered in onCreateView. One try block wraps them all, so the
     * first exception skips the remaining unregister calls and is swallowed.
     */
    @Override
    public void onDestroyView() {
        try {
            if (receiveBroadCast != null)
                mContext.unregisterReceiver(receiveBroadCast);

            if (umengShareUtils != null)
                umengShareUtils.cleanListener();
            if (mCircleUpdateBroast != null)
                mContext.unregisterReceiver(mCircleUpdateBroast);
            if (jionCircleBoardcast != null)
                mContext.unregisterReceiver(jionCircleBoardcast);
            if (actionCircleBoardcast != null)
                mContext.unregisterReceiver(actionCircleBoardcast);
            if (upPicCircleBoardcast != null)
                mContext.unregisterReceiver(upPicCircleBoardcast);
            if (infoCircleBoardcast != null)
                mContext.unregisterReceiver(infoCircleBoardcast);
            unregister();
            unrecevicePic();
        } catch (Exception e) {

        }

        super.onDestroyView();
    }

    /**
     * Created with the fragment on the main thread; any message runs performRefresh, so
     * ReceiveBroadCast can start a refresh through a delayed message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            performRefresh();
        }
    };

    private RelativeLayout homeTab;
    private View popcaview;
    private RelativeLayout ll_popup;
    private FrushUserPic frushUserPic;
    /**
     * Comment target set by commentListener: post id, row position, reply index (-1 for the post
     * itself), the replying user's id and, for replies, the id of the user replied to.
     */
    private long activityId;
    private int position;
    private int replytype;
    private String replyuserid;
    private int replyId;

    View.OnClickListener onClickListener = new View.OnClickListener() {//广告监听
        @Override
        public void onClick(View v) {
            goToAdverIndex(advertisingData);
        }
    };

    /**
     * Registered on the activity rather than mContext; unregister uses getActivity as well, so
     * both must run while the same activity is attached.
     */
    private void register() {
        if (!isRegister) {
            IntentFilter intentFilter = new IntentFilter("com.galnerex.hideKeyboard");
            getActivity().registerReceiver(hideKeyBoardcast, intentFilter);
            isRegister = true;
        }
    }


    private BroadcastReceiver commentBroad = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Closes the comment popup when the hide-keyboard broadcast arrives.
     */
    private BroadcastReceiver hideKeyBoardcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (pop != null)
                pop.dismiss();
        }
    };

    private void unregister() {
        if (isRegister) {
            getActivity().unregisterReceiver(hideKeyBoardcast);
            isRegister = false;
        }
    }

    /**
     * Posts a comment on the current target post; on success the adapter inserts it locally, so
     * the list is not reloaded.
     */
    private void addComment(final String content) {
        // The target is copied now, so a popup opened for another post before the response arrives
        // does not change which row is updated.
        final String sentUserId = replyuserid;
        final long sentItemId = activityId;
        final int sentPosition = position;
        CircleManager.getInstall(mContext).getCircleComment(activityId, content, new OnAsyncHttpResultListener() {

            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                try {
                    // The response is read as an object with success and msg fields; a failed post
                    // shows the server message when one is given, and a parse error is only
                    // logged.
                    SmsCodeData user = gson.fromJson(data, SmsCodeData.class);
                    if (user.success) {
                        adapter.updateView(content, sentUserId, sentItemId, sentPosition);
                    } else {
                        if (!TextUtils.isEmpty(user.msg)) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, user.msg, 2.0f);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A network failure offers a retry dialog whose yes button posts the same text
                // again; no does nothing.
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("发布失败，再试一次？")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                addComment(content);

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
// do nothing
                            }
                        })
                        .show();
            }

            @Override
            public void onCache(int errorNo, String strMsg) {

            }
        });
    }

    /**
     * Posts a reply to the comment at replytype, sending replyId as the user replied to; on
     * success the adapter inserts the reply locally under that comment.
     */
    private void addreplyComment(final String content) {
        final String sentUserId = replyuserid;
        final long sentItemId = activityId;
        final int sentPosition = position;
        final int sentReplyType = replytype;
        // Uses the replyId stored by commentListener when the reply popup was opened.
        CircleManager.getInstall(mContext).getCircleUserComment(activityId, content, replyId, new OnAsyncHttpResultListener() {

            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                try {
                    SmsCodeData user = gson.fromJson(data, SmsCodeData.class);
                    if (user.success) {
                        adapter.updatereplyView(content, sentUserId, sentItemId, sentPosition, sentReplyType);
                    } else {
                        if (!TextUtils.isEmpty(user.msg)) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, user.msg, 2.0f);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int errorNo, String strMsg) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("发布失败，再试一次？")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                addreplyComment(content);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
// do nothing
                            }
                        })
                        .show();
            }

            @Override
            public void onCache(int errorNo, String strMsg) {

            }
        });
    }


    /**
     * Builds the bottom sheet used by the join row, the collect button and JionCircleBoardcast:
     * camera, photo publishing, picture editing, a picture-story flow and cancel, each of which
     * dismisses the sheet.
     */
    public void initPopBottom() {
        popCamera = new PopupWindow(getActivity());
        popcaview = getActivity().getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup_camera = (LinearLayout) popcaview.findViewById(R.id.ll_popup);
        popCamera.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popCamera.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // As with the comment popup, a background drawable with outside-touchable lets a tap
        // outside close the sheet.
        popCamera.setBackgroundDrawable(new BitmapDrawable());
        popCamera.setFocusable(true);
        popCamera.setOutsideTouchable(true);

        popCamera.setContentView(popcaview);

        RelativeLayout parent = (RelativeLayout) popcaview.findViewById(R.id.parent);
        Button bt1 = (Button) popcaview.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) popcaview.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) popcaview.findViewById(R.id.item_popupwindows_cancel);

        popcaview.findViewById(R.id.ll_EditPic).setVisibility(View.VISIBLE);
        popcaview.findViewById(R.id.ll_sendLocalAlbum).setVisibility(View.VISIBLE);
        Button localAlbum = (Button) popcaview.findViewById(R.id.item_popupwindows_LocalAlbum);
        Button editpic = (Button) popcaview.findViewById(R.id.item_popupwindows_editpic);

        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popCamera.dismiss();
                ll_popup_camera.clearAnimation();
            }
        });
        // Clears any previously selected pictures before taking a new photo, so the upload screen
        // opened after editing starts from this photo alone.
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bimp.tempSelectBitmap.clear();
                photo();
                popCamera.dismiss();
                ll_popup_camera.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Publish.publishPicture(mContext, "发布图片", 2);
                popCamera.dismiss();
                ll_popup_camera.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popCamera.dismiss();
                ll_popup_camera.clearAnimation();
            }
        });

        editpic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Publish.publishPicture(mContext, "编辑图片", 1);
                popCamera.dismiss();
                ll_popup_camera.clearAnimation();
            }
        });

        // Starts a picture story: an existing draft file offers to continue it or discard it, and
        // with no draft the album opens directly.
        localAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bimp.tempSelectBitmap.clear();
                // The draft is MyArticles.dat in the app's internal files directory.
                final File f = new File(mContext.getFilesDir(), "MyArticles.dat");
                if (f.exists()) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                    mBuilder.setMessage(mContext.getResources().getString(R.string.alertContinueDialog_tip));


                    mBuilder.setPositiveButton(mContext.getResources().getString(R.string.alertDialog_positive), new DialogInterface.OnClickListener() {


                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            Intent mIntent = new Intent(mContext, EditArticleActivity.class);
                            mIntent.putExtra("ISFROMFILE", 1);
                            startActivity(mIntent);
                            dialog.dismiss();
                        }
                    });

                    mBuilder.setNegativeButton(mContext.getResources().getString(R.string.alertDialog_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            // Discarding deletes the draft file before opening the album, so the
                            // next story starts without a draft.
                            f.delete();

                            Intent mIntent = new Intent(mContext, LocalAlbumActivity.class);


                            Bundle bundle = new Bundle();

                            bundle.putString("title", "发布图文故事");

                            bundle.putInt("com.galnerex.sourceInfo", 0);

                            mIntent.putExtras(bundle);
                            startActivity(mIntent);
                            dialog.dismiss();

                        }
                    });
                    //使用AlertDialog的Builder create一个对话框实例
                    AlertDialog alertDialog = mBuilder.create();
                    //调用AlertDialog的show函数显示弹出对话框
                    alertDialog.show();


                } else {
                    Intent mIntent = new Intent(mContext, LocalAlbumActivity.class);


                    Bundle bundle = new Bundle();

                    bundle.putString("title", "发布图文故事");

                    bundle.putInt("com.galnerex.sourceInfo", 0);

                    mIntent.putExtras(bundle);

                    startActivity(mIntent);
                }

                popCamera.dismiss();
                ll_popup_camera.clearAnimation();
            }
        });

    }

    // 照相获取图片
    public void photo() {

        // Captures a photo into the fixed temp file; the result comes back to onActivityResult
        // with TAKE_PICTURE.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera app writes the picture to this file instead of returning a thumbnail.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName)));

        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * 分享回调及拍照、编辑图片的结果处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This literal path must match the one photo builds from localTempImgDir and
        // localTempImgFileName.
        final String path = Environment.getExternalStorageDirectory() + "/com.galnerex/galnerex_temp.jpg";

        // Every result is handed to the share helper first, since share flows also return through
        // here.
        if (umengShareUtils != null)
            umengShareUtils.onShareActivityResult(requestCode, resultCode, data);
        // After a successful capture, the editor is opened with the same file as input and output,
        // so the edited picture replaces the photo in place.
        if (requestCode == TAKE_PICTURE && resultCode == getActivity().RESULT_OK) {
            new Thread(new Runnable() {
                public void run() {

                    // 启动图片编辑
                    Intent it = new Intent(mContext, EditImageActivity.class);
                    it.putExtra("file_path", path);
                    it.putExtra("extra_output", path);
                    startActivityForResult(it, ACTION_REQUEST_EDITIMAGE);
                }
            }).start();

        }

        else if (requestCode == ACTION_REQUEST_EDITIMAGE && resultCode == getActivity().RESULT_OK) {
            new Thread(new Runnable() {
                public void run() {

                    // After a successful edit, the picture is added to the shared selection with a
                    // downscaled bitmap, and the upload screen opens in upload-only mode; the
                    // decoding runs on a background thread.
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setImagePath(path);
                    takePhoto.setBitmap(PictureUtil.getSmallBitmap(path));
                    Bimp.tempSelectBitmap.add(takePhoto);
                    Intent intent = new Intent(getActivity(), UpLoadPictureActivity.class);
                    intent.putExtra("uponly", true);
                    startActivity(intent);

                }
            }).start();


        }


    }

    /**
     * Opens the preferences on first use and reads CURRENTTIME with default 0; the value is not
     * kept.
     */
    private void editorCursorTime() {
        if (sharedPreferences == null)
            sharedPreferences = mContext.getSharedPreferences(CIRCLESHARE, Context.MODE_PRIVATE);
        sharedPreferences.getLong(CURRENTTIME, 0);
    }

    /**
     * Returns the current wall-clock time in milliseconds.
     */
    private long getCursorIndex() {
        return System.currentTimeMillis();
    }

    private RelativeLayout layout_image;
    private ImageView iv_adver;
    private ImageView iv_adver_close;
    private LinearLayout layout_text;
    private TextView tv_title;
    private TextView tv_subTitle;
    private Button btn_join;
    private StartAdvertisingData advertisingData;

    /***************************
     * 圈子顶部
     ******/


    private void getAdvert(View parent) {

        // Binds the ad views in the header and loads the ad; only the first entry is shown, as
        // text when it has no image URL and as an image otherwise.
        layout_image = (RelativeLayout) parent.findViewById(R.id.layout_image);
        iv_adver = (ImageView) parent.findViewById(R.id.iv_adver);
        iv_adver_close = (ImageView) parent.findViewById(R.id.iv_adver_close);
        layout_text = (LinearLayout) parent.findViewById(R.id.layout_text);
        tv_title = (TextView) parent.findViewById(R.id.tv_title);
        tv_subTitle = (TextView) parent.findViewById(R.id.tv_subTitle);
        btn_join = (Button) parent.findViewById(R.id.btn_join);

        // The result arrives through onSuccess or onCache; both apply the same layout rules, and a
        // null or empty result hides the ad.
        CircleListService.getInstall(mContext).getCircleAdvert(mContext, new OnAsyncResultListener<StartAdvertisingResult>() {
            @Override
            public void onSuccess(StartAdvertisingResult data) {


                if (data != null) {
                    if (data.data != null) {
                        if (data.data.size() > 0) {
                            advertisingData = data.data.get(0);
                            // Text ads take title, subtitle and button label from advText1Data.
                            if (TextUtils.isEmpty(advertisingData.imageUrl)) {
                                layout_text.setVisibility(View.VISIBLE);
                                layout_image.setVisibility(View.GONE);
                                tv_title.setText(advertisingData.advText1Data.title);
                                tv_subTitle.setText(advertisingData.advText1Data.subtitle);
                                btn_join.setText(advertisingData.advText1Data.button);
                            } else {
                                layout_text.setVisibility(View.GONE);
                                layout_image.setVisibility(View.VISIBLE);
                                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(advertisingData.imageUrl, iv_adver, -1, -1, 1);
                            }
                        } else {
                            layout_text.setVisibility(View.GONE);
                            layout_image.setVisibility(View.GONE);
                        }
                    } else {
                        layout_text.setVisibility(View.GONE);
                        layout_image.setVisibility(View.GONE);
                    }
                } else {
                    layout_text.setVisibility(View.GONE);
                    layout_image.setVisibility(View.GONE);
                }
            }

            // Cached results use setloadImage instead of setDisplayImage, and any exception, such
            // as null data, is swallowed, leaving the ad as it was.
            @Override
            public void onCache(int errorNo, final StartAdvertisingResult data) {
                try {

                    if (data.data != null) {
                        if (data.data.size() > 0) {
                            advertisingData = data.data.get(0);
                            if (TextUtils.isEmpty(advertisingData.imageUrl)) {
                                layout_text.setVisibility(View.VISIBLE);
                                layout_image.setVisibility(View.GONE);
                                tv_title.setText(advertisingData.advText1Data.title);
                                tv_subTitle.setText(advertisingData.advText1Data.subtitle);
                                btn_join.setText(advertisingData.advText1Data.button);
                            } else {
                                layout_text.setVisibility(View.GONE);
                                layout_image.setVisibility(View.VISIBLE);
                                ImageLoaderManager.getImageLoaderManager(mContext).setloadImage(advertisingData.imageUrl, iv_adver, -1, -1, 1);
                            }
                        } else {
                            layout_text.setVisibility(View.GONE);
                            layout_image.setVisibility(View.GONE);
                        }
                    } else {
                        layout_text.setVisibility(View.GONE);
                        layout_image.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });

        btn_join.setOnClickListener(onClickListener);//广告监听
        iv_adver.setOnClickListener(onClickListener);//广告监听
        // Closing calls removeCircleAd and hides only the image layout; a text ad stays visible.
        iv_adver_close.setOnClickListener(new View.OnClickListener() {//关闭广告

            @Override
            public void onClick(View v) {
                CircleListService.getInstall(mContext).removeCircleAd(mContext);
                layout_image.setVisibility(View.GONE);
            }
        });

    }

    /*广告*/
    private void goToAdverIndex(StartAdvertisingData data) {
        // Routes an ad tap; nothing happens before an ad has loaded.
        if (data == null) {
            return;
        }
        // Order of checks: linkDataType 1 opens linkData in the content screen, advText2Data.type
        // 1 opens advText2Data.page, linkData "activityList" opens the activity list, and anything
        // else opens the activity detail for advText2Data.id.
        if (data.linkDataType == 1) {
            goToIndex(data, 1);
        } else if (data.advText2Data.type == 1) {
            goToIndex(data, 4);
        } else if (data.linkData.equals("activityList")) {
            Intent intent = new Intent();
            intent.setClass(mContext, NewActicityActivity.class);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, Activity_Info.class);
            intent.putExtra(Activity_Info.ACTIVITY_ID, data.advText2Data.id + "");
            mContext.startActivity(intent);
        }


    }

    /**
     * Opens an ad link in MWTContentActivity with caption, summary and image for sharing;
     * sourceInfo 1 takes the link from linkData and 4 from advText2Data.page.
     */
    private void goToIndex(StartAdvertisingData data, int sourceInfo) {
        String link = "";
        String imageUrl = "";
        String caption = "";
        String content = "";
        if (sourceInfo == 1) {
            if (!TextUtils.isEmpty(data.linkData)) {
                link = data.linkData;
            }
        } else if (sourceInfo == 4) {
            if (data.advText2Data != null && !TextUtils.isEmpty(data.advText2Data.page)) {
                link = data.advText2Data.page;
            }
        }


        // First caption choice: the text ad's title when there is no image, otherwise text1 or
        // advText2Data.name.
        if (TextUtils.isEmpty(data.imageUrl)) {
            if (!TextUtils.isEmpty(data.advText1Data.title)) {
                caption = data.advText1Data.title;
            }
        } else {
            if (data.linkDataType == 1) {
                if (!TextUtils.isEmpty(data.text1)) {
                    caption = data.text1;
                }
            } else if (data.advText2Data != null && !TextUtils.isEmpty(data.advText2Data.name)) {
                caption = data.advText2Data.name;
            }
        }
        // This second choice overrides the first whenever it finds text: text1 for linkDataType 1,
        // otherwise advText2Data.name. The first choice remains only when this one finds nothing.
        if (data.linkDataType == 1) {
            if (!TextUtils.isEmpty(data.text1)) {
                caption = data.text1;
            }
        } else if (data.advText2Data != null && !TextUtils.isEmpty(data.advText2Data.name)) {
            caption = data.advText2Data.name;
        }
        if (data.advText2Data != null && !TextUtils.isEmpty(data.advText2Data.summary)) {
            content = data.advText2Data.summary;
        }

        if (!TextUtils.isEmpty(data.imageUrl)) {
            imageUrl = data.imageUrl;
        }

        // Nothing is opened without a link; the same link is used as both the content URL and the
        // share URL.
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent();
            intent.setClass(mContext, MWTContentActivity.class);
            intent.putExtra("content", content);
            intent.putExtra("contentUrl", link);
            intent.putExtra("shareUrl", link);
            intent.putExtra("SOURCE", sourceInfo);
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("caption", caption);
            mContext.startActivity(intent);
        }
    }


    private JionCircleBoardcast jionCircleBoardcast;
    public static final String JIONCIRCLE = "JIONCICLE";

    /**
     * Any JIONCIRCLE broadcast opens the camera sheet, with the same login check as the header
     * join row.
     */
    class JionCircleBoardcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (popCamera != null) {
                goActivity(0);

            }

        }

    }

    private void registerjioncircle() {
        jionCircleBoardcast = new JionCircleBoardcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(JIONCIRCLE);
        mContext.registerReceiver(jionCircleBoardcast, intentFilter);
    }

    /**
     * wifi状态下重新加载当前可见条目的视频
     */

    public void reloadVideo() {
        // Restarts autoplay after a data reload or resume, using playcount and showp from the last
        // idle scroll. Any exception, such as a stale index after the data changed, is swallowed.
        try {
            if (mContext != null && SystemUtils.isWifi(mContext)) {
                if (adapter.getmCircleListData() != null && adapter.getmCircleListData().size() > 0) {
                    int firstVisibleItem = circlListView.getRefreshableView().getFirstVisiblePosition() - 2;
                    // With header rows gone, the last chosen row is replayed; when the first data
                    // index is exactly 0, the else branch runs but matches neither -2 nor -1, so
                    // nothing plays.
                    if (firstVisibleItem > 0) {
                        View view = circlListView.getRefreshableView().getChildAt(showp);
                        CircleListData circleListData = adapter.getmCircleListData().get(playcount);
                        if (circleListData.type == 4) {
                            VideoSuperPlayer vsp_video = (VideoSuperPlayer) view.findViewById(R.id.vsp_video);
                            ImageView pb_loadvideo = (ImageView) view.findViewById(R.id.pb_loadvideo);
                            ImageView iv_videoshot = (ImageView) view.findViewById(R.id.iv_videoshot);
                            adapter.wifiVideo(circleListData.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, playcount);
                        }
                    } else {

                        // While header rows are visible, only the first data item can play, at
                        // child 2 or child 1 depending on how many header rows show.
                        CircleListData circleListData = adapter.getmCircleListData().get(0);
                        if (circleListData.type == 4) {
                            if (firstVisibleItem == -2) {
                                View view1 = circlListView.getRefreshableView().getChildAt(2);
                                VideoSuperPlayer vsp_video = (VideoSuperPlayer) view1.findViewById(R.id.vsp_video);
                                ImageView pb_loadvideo = (ImageView) view1.findViewById(R.id.pb_loadvideo);
                                ImageView iv_videoshot = (ImageView) view1.findViewById(R.id.iv_videoshot);
                                adapter.wifiVideo(circleListData.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, 0);


                            } else if (firstVisibleItem == -1) {
                                View view1 = circlListView.getRefreshableView().getChildAt(1);
                                VideoSuperPlayer vsp_video = (VideoSuperPlayer) view1.findViewById(R.id.vsp_video);
                                ImageView pb_loadvideo = (ImageView) view1.findViewById(R.id.pb_loadvideo);
                                ImageView iv_videoshot = (ImageView) view1.findViewById(R.id.iv_videoshot);
                                adapter.wifiVideo(circleListData.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, 0);

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private ActionCircleBoardcast actionCircleBoardcast;
    public static String ActionCircleBoardcast = "ActionCircleBoardcast";

    private void regActionCircleBoardcast() {
        actionCircleBoardcast = new ActionCircleBoardcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionCircleBoardcast);
        mContext.registerReceiver(actionCircleBoardcast, intentFilter);
    }

    /**
     * Switches the category: every filter is overwritten from the extras, so a missing extra
     * resets it to its default (for example, no LATITUDE gives 0). Video then stops, paging
     * restarts at 1 and the list is refreshed.
     */
    class ActionCircleBoardcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without ACTION sets Action to null, which selects the category branch.
            Action = intent.getStringExtra("ACTION");
            Position = intent.getIntExtra("POSITION", 0);
            longitude = intent.getDoubleExtra("LONGITUDE", 0);
            latitude = intent.getDoubleExtra("LATITUDE", 0);
            isgps = intent.getBooleanExtra("ISGPS", false);
            gender = intent.getIntExtra("GENDER", 0);
            isMp4 = intent.getBooleanExtra("ISMP4", false);
            type = intent.getIntExtra("TYPE", 0);
            adapter.indexPostion = -1;
            adapter.isPlaying = false;
            adapter.notifyDataSetChanged();
            MediaHelp.release();
            page = 1;

            performRefresh();

        }

    }


    /**
     * Reads the same keys as ActionCircleBoardcast; without arguments the field defaults stay,
     * including Action "广场".
     */
    private void getAgBundle(Bundle arguments) {
        if (arguments != null) {
            Action = arguments.getString("ACTION");
            Position = arguments.getInt("POSITION", 0);
            longitude = arguments.getDouble("LONGITUDE", 0);
            latitude = arguments.getDouble("LATITUDE", 0);
            isgps = arguments.getBoolean("ISGPS", false);
            gender = arguments.getInt("GENDER", 0);
            isMp4 = arguments.getBoolean("ISMP4", false);
            type = arguments.getInt("TYPE", 0);

            // A missing BOOLEAN key gives false.
            ishasCate = arguments.getBoolean("BOOLEAN");

        }

    }

    /**
     * Locally kept posts from CicleWriteObject; may be null, which every merge checks for.
     */
    private ArrayList<CircleListData> getSdList() {
        return CicleWriteObject.getCicleWriteObject(mContext).getSdCiclelist();

    }


    /**
     * Posts kept by ErrorUpPic, returned in the same list form as getSdList.
     */
    private ArrayList<CircleListData> getErrorList() {
        return ErrorUpPic.getCicleWriteObject(mContext).getSdCiclelist();

    }


    /**
     * Sorts in place on the public field named by method, read by reflection and compared by its
     * string form; sort 0 gives descending order and any other value ascending.
     */
    public void Sort(List<CircleListData> list, final String method, final Integer sort) {
        Collections.sort(list, new Comparator<CircleListData>() {
            public int compare(CircleListData object1, CircleListData object2) {
                int compareResult = 0;
                try {
                    Field field1 = object1.getClass().getField(method);
                    Field field2 = object1.getClass().getField(method);
                    // String comparison gives numeric order only for values with the same number
                    // of digits: two 13-digit millisecond times such as ...500 and ...100 with
                    // sort 0 put ...500 first. A reflection error makes the pair compare as equal.
                    if (sort == 0) {
                        compareResult = field2.get(object2).toString().compareTo(field1.get(object1).toString());
                    } else {
                        compareResult = field1.get(object1).toString().compareTo(field2.get(object2).toString());
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                return compareResult;
            }
        });
    }


    /**
     * For every pair of content entries with the same id, copies url, width and height from the
     * second list onto the first and records them in map, so replacePicData can reapply them to
     * later lists.
     */
    private void replaceData(ArrayList<CircleCommentContentData> circleCommentContentDatas, ArrayList<CircleCommentContentData> circleCommentContentDatas1) {
        for (int i = 0; i < circleCommentContentDatas.size(); i++) {
            for (int j = 0; j < circleCommentContentDatas1.size(); j++) {
                if (circleCommentContentDatas.get(i).id == circleCommentContentDatas1.get(j).id) {
                    circleCommentContentDatas.get(i).url = circleCommentContentDatas1.get(j).url;
                    circleCommentContentDatas.get(i).width = circleCommentContentDatas1.get(j).width;
                    circleCommentContentDatas.get(i).height = circleCommentContentDatas1.get(j).height;

                    // Recorded per content id, so a later entry with the same id overwrites an
                    // earlier one.
                    map.put(circleCommentContentDatas.get(i).id, new ReplaceTOPIC(circleCommentContentDatas.get(i).url, circleCommentContentDatas.get(i).width, circleCommentContentDatas.get(i).height));
                }

            }
        }

    }


    /**
     * Writes recorded image data onto every content entry of every post whose id has an entry in
     * map; entries without one are left unchanged.
     */
    private void replacePicData(ArrayList<CircleListData> mCircleListData) {
        for (int i = 0; i < mCircleListData.size(); i++) {
            for (int j = 0; j < mCircleListData.get(i).getCircleCommentContentDatas().size(); j++) {
                if (map.get(mCircleListData.get(i).getCircleCommentContentDatas().get(j).id) != null) {
                    mCircleListData.get(i).getCircleCommentContentDatas().get(j).url = map.get(mCircleListData.get(i).getCircleCommentContentDatas().get(j).id).url;
                    mCircleListData.get(i).getCircleCommentContentDatas().get(j).width = map.get(mCircleListData.get(i).getCircleCommentContentDatas().get(j).id).wdith;
                    mCircleListData.get(i).getCircleCommentContentDatas().get(j).height = map.get(mCircleListData.get(i).getCircleCommentContentDatas().get(j).id).height;

                }

            }
        }

    }

    private void regUpPicCircleBoardcast() {
        upPicCircleBoardcast = new UpPicCircleBoardcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPPicCircleBoardcast);
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(upPicCircleBoardcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(upPicCircleBoardcast, intentFilter);
        }
    }

    public static final String UPPicCircleBoardcast = "#00UP";


    /**
     * Receives the uploaded items under UPITEM and applies their server ids five seconds later
     * through setId.
     */
    class UpPicCircleBoardcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final ArrayList<CircleListData> data = (ArrayList<CircleListData>) intent.getSerializableExtra(UPITEM);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setId(data);
                }
            }, 5000);

        }

    }

    /**
     * Gives locally inserted posts their server ids: posts are matched by sdcount, and each
     * content entry takes the server content id when the urls at the same index are equal. Any
     * exception, such as content lists of different length, stops the copy and is swallowed.
     */
    private void setId(ArrayList<CircleListData> data) {
        try {
            if (data != null && mCircleListData != null) {
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < mCircleListData.size(); j++) {
                        if (data.get(i).sdcount == mCircleListData.get(j).sdcount) {
                            mCircleListData.get(j).id = data.get(i).id;
                            for (int k = 0; k < mCircleListData.get(j).getCircleCommentContentDatas().size(); k++) {
                                if (data.get(i).getCircleCommentContentDatas().get(k).url.equals(mCircleListData.get(j).getCircleCommentContentDatas().get(k).url)) {
                                    mCircleListData.get(j).getCircleCommentContentDatas().get(k).id = data.get(i).getCircleCommentContentDatas().get(k).id;
                                }

                            }
                        }
                    }
                }

            }
        } catch (Exception e) {

        }
    }

    private void regInfoCircleBoardcast() {
        infoCircleBoardcast = new InfoCircleBoardcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(InfoCircleBoardcastString);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(infoCircleBoardcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(infoCircleBoardcast, intentFilter);
        }
    }

    public static final String InfoCircleBoardcastString = "InfoCircleBoardcastString";


    /**
     * Replaces a single post in the adapter with the DATA extra; nothing happens when it is
     * missing.
     */
    class InfoCircleBoardcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            CircleListData circleListData = (CircleListData) intent.getSerializableExtra("DATA");
            if (circleListData != null && adapter != null)
                adapter.changeCircleData(circleListData);
        }

    }

    /**
     * Slides a view up by 48 dp over 300 ms, starting from its current offset.
     */
    private void goneView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -SystemUtils.dip2px(mContext, 48));
        animator.setDuration(300).start();
    }

    /**
     * Slides a view back to offset 0 over 300 ms.
     */
    private void visView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0);
        animator.setDuration(300).start();
    }


    /**
     * 获取Cicle最小的时间戳
     **/
    private long getsmallCreattime(CircleListResult result) {
        // Returns the smallest creatTime in the result, or 0 for a null or empty result; for
        // example, 500, 300 and 400 give 300.
        long min = 0l;
        if (result != null && result.data != null && !result.data.isEmpty()) {
            List<CircleListData> datas = result.data;
            long temp = datas.get(0).creatTime;

            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).creatTime < temp) {
                    temp = datas.get(i).creatTime;
                }
            }
            min = temp;
        }
        return min;
    }


    /**
     * The same handler for follow changes, like updates and FRUSH: passes the user id (0 when
     * missing) and followed state to adapter.updateCircle.
     */
    private class CircleUpdateBroast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int userId = intent.getIntExtra(CircleFragment.CIRCLEUSERID, 0);
            boolean isFollowed = intent.getBooleanExtra(CircleFragment.CIRCLEFOLLOWED, false);
            if (adapter != null)
                adapter.updateCircle(userId, isFollowed);
        }
    }
}
