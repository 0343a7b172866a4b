/*
 * Shows one topic's page: a header with the topic's logo, name, introduction, post count and
 * joiner count, and above a pull-to-refresh feed of its posts, loaded ten at a time and paged by
 * the creation time of the last loaded post. onCreate reads the topic id, builds the header and
 * the comment popup, starts both requests and registers two receivers. The detail response fills
 * the header, while list responses feed TopCicleDetailAdaper, with topicContentList kept alongside
 * only to drive the empty view. Comments and replies share one bottom popup whose target fields
 * are set by the adapter's comment callback and copied before each request. On Wi-Fi one visible
 * video post is started by scroll position and released once it scrolls out of view.
 */
package com.galnerex.weitu.app.ui.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.CircleListResult;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.TopicDetailData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.protocol.service.TopicDetailResult;
import com.galnerex.weitu.app.ui.Video.MediaHelp;
import com.galnerex.weitu.app.ui.Video.VideoSuperPlayer;
import com.galnerex.weitu.app.ui.circle.CircleCommentListener;
import com.galnerex.weitu.app.ui.circle.PublishActivity;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.ui.enjoyplaying.OnPresentListener;
import com.galnerex.weitu.app.ui.enjoyplaying.PresentAnimWindow;
import com.galnerex.weitu.app.ui.enjoyplaying.SendPresentActivity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.lcsky.SVProgressHUD;

/**
 * 功    能:话题详情
 */
public class TopicDetailActivity extends MWTBase2Activity {

    /**
     * Broadcast action this screen listens on for a single edited post; regInfoCircleBoardcast
     * registers it as not exported on API 33 and above.
     */
    public final static String InfoCircleBoardcastString = "InfoTopicBoardcastString";
    /**
     * Intent extra carrying the topic id as a string; onCreate parses it with Long.parseLong, so a
     * non-numeric value throws there, while an absent or empty one leaves topic_id at 0.
     */
    public static final String TOPICID = "TOPICID";
    /**
     * Intent extra with the title text; when it is absent or empty a fixed default title is shown
     * instead.
     */
    public static final String TOPICNAME = "TOPICNAME";
    private PullToRefreshListView topicListView;
    private ListView lv_toppicList;
    /**
     * Receiver for single-post updates, created in regInfoCircleBoardcast and unregistered in
     * onDestroy.
     */
    private InfoCircleBoardcast infoCircleBoardcast;

    //评论弹框
    private PreImeEditText commentText;
    /**
     * Copy of the posts received since the last successful refresh; only its size is read, to show
     * or hide emptyview, and only a successful refresh response clears it.
     */
    public List<CircleListData> topicContentList;
    /**
     * Receiver for the upload-success broadcast, which reloads both the header and the first page.
     */
    private RefreshTopicBroadcast refreshTopicBroadcast;

    /**
     * Last topic detail returned by the server; stays null until the first successful detail
     * response, and the joiner row click checks it before adding extras.
     */
    private TopicDetailData topicDetailData;
    /**
     * Paging cursor sent with each list request: -1 asks for the first page, otherwise it holds
     * the creation time of the last loaded post so the next page continues after it.
     */
    private long cursorIndex = -1;
    private long topic_id = 0;
    private int mWidth = 0;

    /**
     * header
     */
    private ImageView iv_logo, iv_pic_count, iv_people_count;
    private TextView tv_topicName, tv_introduce, tv_postCount, tv_peopleCount,tv_sizetext;
    private HorizontalListView joinerGridView;
    private TopicJoinerAdapter topicJoinerAdapter;
    private Context mContext;

    private TextView emptyview;
    private RelativeLayout publishTopicRL;
    /**
     * Holds the displayed posts plus the video state (indexPostion, isPlaying) that stopPlay,
     * reloadVideo and the scroll listener read and reset.
     */
    private TopCicleDetailAdaper topicDetailAdapter;
    private UmengShareUtils umengShareUtils;
    private RelativeLayout rl_moreuser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        mContext = this;
        umengShareUtils = UmengShareUtils.getInstall(this);

        // The emptiness check keeps topic_id at 0 when the extra is missing instead of passing an
        // empty string to parseLong.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(TOPICID))) {
            topic_id = Long.parseLong(getIntent().getStringExtra(TOPICID));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(TOPICNAME))){
            setTitleText(getIntent().getStringExtra(TOPICNAME));
        }else {
            setTitleText("热门话题");
        }
        // Must run before the adapter is built, since the adapter constructor below reads
        // topicListView.
        initView();
        topicContentList = new ArrayList<CircleListData>();
        // With isClear true the method reads no adapter data before sending, so the request can
        // start before the adapter exists; only its callback uses the adapter, assigned on the
        // next lines.
        getTopicContentListData(true);
        topicDetailAdapter = new TopCicleDetailAdaper(this, mContext, true, topicListView.getRefreshableView());
        topicDetailAdapter.setUmengShareUtils(umengShareUtils);
        topicListView.setAdapter(topicDetailAdapter);
        topicDetailAdapter.setCommentListener(commentListener);
        // Tapping the gift action on a post opens the gift screen for that user; the id travels as
        // a string extra and the result returns to onActivityResult under SendPresentResult.
        topicDetailAdapter.setPresentListener(new OnPresentListener() {
            @Override
            public void onPresentListener(int userId) {
                Intent intent= new Intent();
                intent.setClass(mContext,SendPresentActivity.class);
                intent.putExtra(SendPresentActivity.USERID,""+userId);
                startActivityForResult(intent, SendPresentActivity.SendPresentResult);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);

            }
        });
        // Creates the popup and commentText, which commentListener needs before any comment action
        // on a row can run.
        initPop();
        // The header request runs independently of the list request; either may answer first.
        getTopicDetailData();
        addListener();

        regInfoCircleBoardcast();

        // The upload-success broadcast is handled by RefreshTopicBroadcast; both receivers
        // registered here are released in onDestroy.
        IntentFilter intentFilterUpload = new IntentFilter();
        intentFilterUpload.addAction("com.galnerex.UPLOADTopicPICTURESUCCESS");
        refreshTopicBroadcast = new RefreshTopicBroadcast();
        registerReceiver(refreshTopicBroadcast, intentFilterUpload);
    }

    private void initView() {
        topicListView = (PullToRefreshListView) findViewById(R.id.topicListView);
        lv_toppicList = topicListView.getRefreshableView();
        emptyview = (TextView) findViewById(R.id.empty_view);
        publishTopicRL = (RelativeLayout) findViewById(R.id.publishTopicRL);

        initHeaderView();
    }

    private void initHeaderView() {
        // Inflated without a parent and added as a list header; together with the row before it,
        // the video code treats the first two list positions as non-post rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_topic_detail_header, null);
        iv_logo = (ImageView) headerView.findViewById(R.id.iv_logo);
        tv_topicName = (TextView) headerView.findViewById(R.id.tv_topicName);
        tv_introduce = (TextView) headerView.findViewById(R.id.tv_introduce);
        tv_postCount = (TextView) headerView.findViewById(R.id.tv_postCount);
        tv_peopleCount = (TextView) headerView.findViewById(R.id.tv_peopleCount);
        iv_pic_count = (ImageView) headerView.findViewById(R.id.iv_pic_count);
        iv_people_count = (ImageView) headerView.findViewById(R.id.iv_people_count);
        joinerGridView = (HorizontalListView) headerView.findViewById(R.id.joinerGridView);
        tv_sizetext= (TextView) headerView.findViewById(R.id.tv_sizetext);
        rl_moreuser= (RelativeLayout) headerView.findViewById(R.id.rl_moreuser);
        // Opens the joiner list; the topic id goes as a long under TOPICID and the user count as a
        // string, and both are left out when the detail has not loaded yet.
        rl_moreuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(mContext,TopJionUserActivity.class);
                if (topicDetailData!=null){
                    intent.putExtra("TOPICID",topic_id);
                    intent.putExtra("USERSIZE",""+topicDetailData.userCount);
                }
                startActivity(intent);
            }
        });

        lv_toppicList.addHeaderView(headerView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isPresent is a static flag on the adapter; while it is set this resume skips the video
        // restart and redraw, and it is reset on every resume so only one resume is skipped.
        if (!TopCicleDetailAdaper.isPresent){
            reloadVideo();
            if (topicDetailAdapter!=null){
                topicDetailAdapter.notifyDataSetChanged();
            }
        }
        TopCicleDetailAdaper.isPresent=false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful gift result plays the animation; data is read without a null check, so
        // this branch relies on the result intent carrying the animation url and its length in
        // seconds, which defaults to 0.
        if (resultCode == Activity.RESULT_OK&&requestCode==SendPresentActivity.SendPresentResult){
            String animationUrl=data.getStringExtra("animation");
            double animationSeconds=data.getDoubleExtra("animationSeconds",0);
            PresentAnimWindow presentAnimWindow=new PresentAnimWindow(this,R.layout.activity_topic_detail,animationUrl,animationSeconds);
            presentAnimWindow.showmPopWindow();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void addListener() {
        // OnRefreshListener2 gives separate callbacks: pulling down reloads from the first page,
        // pulling up asks for the next page.
        topicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to -1 makes the request ask for the first page again.
                cursorIndex = -1;
                getTopicContentListData(true);

                // Runs right after the request is sent, so it reflects the posts held before the
                // response; the success callback sets the empty view again from the new data.
                if (topicContentList.size() == 0) {
                    emptyview.setVisibility(View.VISIBLE);
                } else {
                    emptyview.setVisibility(View.GONE);
                }
                // Ends the refresh spinner after 500 ms regardless of the request; both request
                // callbacks also end it when the response arrives.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        topicListView.onRefreshComplete();
                    }
                };
                handler.postDelayed(runnable, 500);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The increment only matters while the adapter holds no posts; otherwise
                // getTopicContentListData overwrites cursorIndex with the last post's creation
                // time. Example: from -1 with an empty adapter the request is sent with 0.
                cursorIndex++;
                getTopicContentListData(false);

            }
        });


        // Only publishTopicRL uses the shared click listener, which routes by view id.
        publishTopicRL.setOnClickListener(MyOnClick);
    }

    /**
     * 获取话题详情包括图片数，参与者列表，参与总人数
     */
    private void getTopicDetailData() {
        // Failure and cache callbacks do nothing, so the header keeps whatever it showed before.
        CircleManager.getInstall(mContext).getTopicDetail(topic_id, new OnAsyncResultListener<TopicDetailResult>() {

            @Override
            public void onSuccess(TopicDetailResult result) {
                // Both result and result.data must be present; each success redraws the whole
                // header.
                if (result != null && result.data != null) {
                    topicDetailData = result.data;
                    initHeaderData();
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onCache(int code, TopicDetailResult result) {

            }
        });

    }

    /**
     * 获取话题分享列表
     *
     * @param isClear true=下拉刷新    false=加载更多
     */
    private void getTopicContentListData(final boolean isClear) {
        // For load-more the cursor becomes the creatTime of the adapter's last post; e.g. a last
        // post with creatTime 12345 makes the request ask for up to 10 posts after 12345.
        if (!isClear) {
            List<CircleListData> list = topicDetailAdapter.getmCircleListData();
            if (list != null && list.size() > 0) {
                cursorIndex = list.get(list.size() - 1).creatTime;
            }
        }
        // Asks for at most 10 posts of this topic starting from cursorIndex.
        CircleListService.getInstall(mContext).getCircleTopicContetList(topic_id, cursorIndex, 10, new OnAsyncResultListener<CircleListResult>() {
            @Override
            public void onSuccess(CircleListResult result) {
                // Clearing happens in the callback, so a failed refresh keeps the old posts in
                // topicContentList.
                if (isClear) {
                    topicContentList.clear();
                }
                if (result != null && result.data != null) {
                    // An empty or missing page skips the adapter update and the video restart;
                    // only the empty-view check below still runs.
                    if (result.data != null && result.data.size() > 0) {
                        topicContentList.addAll(result.data);
                        if (isClear) {
                            // Mode 1 is passed for a refresh page and mode 2 for a load-more page.
                            topicDetailAdapter.setmCircleListData(1, result.data);
                        } else {
                            topicDetailAdapter.setmCircleListData(2, result.data);
                        }
                            // Restarts auto play for the visible rows now that the list content
                            // has changed.
                            reloadVideo();

                    }
                }
                if (topicContentList.size() == 0) {
                    emptyview.setVisibility(View.VISIBLE);
                } else {
                    emptyview.setVisibility(View.GONE);
                }
                topicListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int code, String message) {
                // Only the spinner is stopped; posts and cursor stay as they were.
                topicListView.onRefreshComplete();
            }

            @Override
            public void onCache(int code, CircleListResult result) {

            }
        });
    }

    /**
     * 初始化 HeaderData
     */
    private void initHeaderData() {
        // A missing logo shows the default avatar; the image loader is only called with a
        // non-empty url.
        if (!TextUtils.isEmpty(topicDetailData.logo)) {
            ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(topicDetailData.logo, iv_logo, -1, -1, 0);
        } else {
            iv_logo.setImageResource(R.drawable.icon_default_avatar);
        }
        // An empty name or introduction leaves the existing text in place.
        if (!TextUtils.isEmpty(topicDetailData.name)) {
            tv_topicName.setText(topicDetailData.name);
        }
        if (!TextUtils.isEmpty(topicDetailData.introduce)) {
            tv_introduce.setText(topicDetailData.introduce);
        }
        iv_pic_count.setVisibility(View.VISIBLE);
        iv_people_count.setVisibility(View.VISIBLE);
        // Counts are shown as plain numbers, and the joiner count appears again with a suffix next
        // to the joiner row.
        tv_postCount.setText("" + topicDetailData.postCount);
        tv_peopleCount.setText("" + topicDetailData.userCount);
        tv_sizetext.setText(topicDetailData.userCount+"人");
        // A new joiner adapter is built on every detail response from the joiner list and the
        // total user count.
        topicJoinerAdapter = new TopicJoinerAdapter(mContext, topicDetailData.list, topicDetailData.userCount);
        joinerGridView.setAdapter(topicJoinerAdapter);

    }

    View.OnClickListener MyOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps that arrive within the utility's double-click window are dropped.
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            int id = v.getId();
            // Joining needs a logged-in user who has a user name; each missing step shows its own
            // dialog and stops there.
            if (id == R.id.publishTopicRL) {
                if (!MWTUserManager.getInstance().isLoaded()) {
                    TiplandingDialogUtil.loadMessage(mContext, "请登录使用此功能！");
                    return;
                }else{
                    if (!MWTUserManager.getInstance().isUserName()) {
                        TiplandingDialogUtil.CheckUserName(mContext);
                        return;
                    }else{
                        goToJoinTopic();
                    }
                }
            }
        }
    };
    /**
     * Comment popup, built once in initPop and reused for every comment and reply.
     */
    private PopupWindow pop;
    /**
     * Inner panel of the popup; it gets the slide-in animation on show and has it cleared on every
     * dismiss.
     */
    private RelativeLayout ll_popup;
    /**
     * -1 for a new comment on a post; otherwise the index, in the post's comment list, of the
     * comment being answered. Set by commentListener and read by the send button.
     */
    private int replytype;
    /**
     * Id of the post the text is sent to, taken from the adapter callback's itemId.
     */
    private long activityId;
    /**
     * User id of the comment author being answered; set only in the reply branch, so it is only
     * sent with replies.
     */
    private int replyId;
    /**
     * Index of the post in the adapter's list, used to look up the post and to update its row
     * after a send.
     */
    private int position = 0;
    private String replyuserid;
    private int imageType;

    /**
     * The adapter calls this when a comment or reply action is tapped on a row; it focuses the
     * input, stores the target in the fields above and shows the popup at the bottom of the
     * window.
     */
    CircleCommentListener commentListener = new CircleCommentListener() {
        @Override
        public void onSuccess(String userId, int type, int position, long itemId, int replyType) {
            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();
            // The keyboard request runs 500 ms later on the Timer's own thread, after the popup
            // has been shown further down in this call; the timer cancels itself after that single
            // run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) commentText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentText, 0);
                    timer.cancel();
                }
            }, 500);

            // Both branches store the same target fields; only a reply also looks up the comment
            // it answers.
            if (replyType == -1) {
                TopicDetailActivity.this.replytype = replyType;
                TopicDetailActivity.this.activityId = itemId;
                TopicDetailActivity.this.replyuserid = userId;
                TopicDetailActivity.this.position = position;
                TopicDetailActivity.this.imageType = type;
                commentText.setHint("输入评论内容");
                // A fresh, unattached view serves only as the anchor for showAtLocation, which
                // places the popup at the bottom edge.
                View parentView = getLayoutInflater().inflate(R.layout.fragment_new_circle, null);
                ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                commentText.setText("");

            } else {
                TopicDetailActivity.this.replytype = replyType;
                TopicDetailActivity.this.activityId = itemId;
                TopicDetailActivity.this.replyuserid = userId;
                TopicDetailActivity.this.position = position;
                TopicDetailActivity.this.imageType = type;
                // replyType indexes the post's comment list; e.g. replyType 2 takes the third
                // comment's userId as replyId and its nickname for the hint.
                CircleListData circleData = topicDetailAdapter.getmCircleListData().get(position);
                replyId = circleData.comment.list.get(replyType).userId;
                commentText.setHint("回复" + circleData.comment.list.get(replyType).nickname + ":");
                View parentView = getLayoutInflater().inflate(R.layout.fragment_new_circle, null);
                ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                commentText.setText("");
            }
        }
    };

    public void initPop() {
        pop = new PopupWindow(mContext);
        View view = getLayoutInflater().inflate(R.layout.view_popup_comment, null);
        ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable set together with outside-touchable lets a touch outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        commentText = (PreImeEditText) view.findViewById(R.id.commentText);
        Button send = (Button) view.findViewById(R.id.send);
        // Tapping the dim area around the panel closes the popup.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        // Any touch on that area hides the keyboard first; returning false lets the click listener
        // above still run.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                commentText.clearFocus();
                return false;
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order: empty text shows a short progress message, text that is
                // blank after trimming shows a toast, and 200 or more characters is refused, so
                // the longest accepted text has 199 characters.
                if (TextUtils.isEmpty(commentText.getText().toString())) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "请输入评论内容", 2.0f);
                    return;
                }

                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                commentText.clearFocus();

                // The popup only closes once the text passes the checks and the request has been
                // started.
                if (replytype == -1) {
                    if (!commentText.getText().toString().trim().isEmpty()) {
                        if (commentText.getText().toString().length() >= 200) {
                            Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT).show();
                        } else {
                            addComment(commentText.getText().toString());
                            pop.dismiss();
                            ll_popup.clearAnimation();
                        }

                    } else {
                        Toast.makeText(mContext, "评论不能为空，请输入内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!commentText.getText().toString().trim().isEmpty()) {
                        if (commentText.getText().toString().length() >= 200) {
                            Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT).show();
                        } else {
                            addreplyComment(commentText.getText().toString());
                            pop.dismiss();
                            ll_popup.clearAnimation();
                        }

                    } else {
                        Toast.makeText(mContext, "评论不能为空，请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        });
    }

    /**
     * 发布回复评论
     *
     * @param content
     */
    private void addreplyComment(final String content) {
        // The target fields are copied first because opening the popup on another row can
        // overwrite them before this response arrives; the row update uses the copies.
        final String sentUserId = replyuserid;
        final long sentItemId = activityId;
        final int sentPosition = position;
        final int sentReplyType = replytype;
        // activityId and replyId are read now, when the request is built.
        CircleManager.getInstall(mContext).getCircleUserComment(activityId, content, replyId, new OnAsyncHttpResultListener() {

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                SmsCodeData data = null;
                try {
                    // A null or unparseable response ends in the catch below and is only printed;
                    // the user sees nothing.
                    data = gson.fromJson(response, SmsCodeData.class);
                    if (data.success) {
                        // The adapter is updated with the sent text, together with the fields
                        // stored when the reply was sent.
                        topicDetailAdapter.updatereplyView(content, sentUserId, sentItemId, sentPosition, sentReplyType);
                    } else if (!TextUtils.isEmpty(data.msg)) {
                        // On a refusal the server's message, when present, is shown for two
                        // seconds.
                        SVProgressHUD.showInViewWithoutIndicator(mContext, data.msg, 2.0f);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On a request failure the user may retry; a retry calls the method again, which
                // copies the target fields as they are at that moment.
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage(
                        "发布失败，再试一次？")
                        .setPositiveButton(android.R.string.yes, new
                                DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        addreplyComment(content);
                                    }
                                }).setNegativeButton(android.R.string.no, new
                        DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

            }

            @Override
            public void onCache(int code, String response) {
            }
        });
    }

    /**
     * 发布点评评论
     *
     * @param content
     */
    private void addComment(final String content) {
        // Same copying as the reply path; a new comment needs no reply index.
        final String sentUserId = replyuserid;
        final long sentItemId = activityId;
        final int sentPosition = position;
        // This request carries only the post id and the text.
        CircleManager.getInstall(mContext).getCircleComment(activityId, content, new OnAsyncHttpResultListener() {

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                SmsCodeData data = null;
                try {
                    data = gson.fromJson(response, SmsCodeData.class);
                    if (data.success) {
                        // Adds the new comment to the row of the post at the saved position.
                        topicDetailAdapter.updateView(content, sentUserId, sentItemId, sentPosition);
                    } else if (!TextUtils.isEmpty(data.msg)) {
                        SVProgressHUD.showInViewWithoutIndicator(mContext, data.msg, 2.0f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Same retry dialog as for replies; a retry copies the current target fields
                // again.
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage(
                        "发布失败，再试一次？")
                        .setPositiveButton(android.R.string.yes, new
                                DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        addComment(content);
                                    }
                                }).setNegativeButton(android.R.string.no, new
                        DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }

            @Override
            public void onCache(int code, String response) {
            }
        });
    }

    /**
     * 去参与话题
     */
    private void goToJoinTopic() {
        // Clears the shared static list of picked images so the publish screen starts with no
        // selection.
        Bimp.tempSelectBitmap.clear();
        Intent intent = new Intent();
        intent.setClass(mContext, PublishActivity.class);
        // Tells the publish screen it is adding to a topic and passes the topic id as a long.
        intent.putExtra("ISFROMTOPIC", true);
        intent.putExtra("TOPICID", topic_id);
        mContext.startActivity(intent);
        overridePendingTransition(R.anim.activity_alpha_in, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any progress message still shown for this context.
        SVProgressHUD.dismiss(mContext);

        // Each receiver is unregistered only if it was created; both are created in onCreate.
        if (refreshTopicBroadcast != null) {
            unregisterReceiver(refreshTopicBroadcast);
        }
        if (infoCircleBoardcast != null) {
            unregisterReceiver(infoCircleBoardcast);
        }

    }

    //注册信息圈详情界面的广播
    private void regInfoCircleBoardcast() {
        infoCircleBoardcast = new InfoCircleBoardcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(InfoCircleBoardcastString);
        // On API 33 and above a runtime receiver must declare whether it is exported; this one is
        // registered as not exported, so only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(infoCircleBoardcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(infoCircleBoardcast, intentFilter);
        }
    }

    class InfoCircleBoardcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the matching post in the adapter with the post in the DATA extra; a
            // broadcast without it is ignored.
            CircleListData data = (CircleListData) intent.getSerializableExtra("DATA");
            if (data != null) {
                if (topicDetailAdapter != null) {
                    topicDetailAdapter.changeCircleData(data);
                }
            }

        }

    }

    public class RefreshTopicBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the header and the first page once an upload has succeeded.
            getTopicDetailData();
            getTopicContentListData(true);
        }
    }
    /**
     * Stops any playing video by clearing the adapter's playing index and flag, redrawing rows so
     * they drop their player state, and then releasing the shared player; does nothing before the
     * adapter exists.
     */
    public void stopPlay(){
        if (topicDetailAdapter != null) {
            topicDetailAdapter.indexPostion=-1;
            topicDetailAdapter.isPlaying=false;
            topicDetailAdapter.notifyDataSetChanged();
            MediaHelp.release();
        }
    }
    /**
     * Post index last chosen for auto play; the scroll listener returns early when the same index
     * is chosen again.
     */
    private int playcount=0;
    /**
     * Child index, among the visible rows, of the row last chosen for auto play.
     */
    private int showp=0;
    /**
     * Restarts auto play for the current scroll position, only on Wi-Fi and with posts loaded; any
     * exception, such as a missing child view or an index out of range, is swallowed.
     */
    public void reloadVideo(){
        try {

            if (mContext!=null&&SystemUtils.isWifi(mContext)&&topicDetailAdapter.getmCircleListData()!=null&&topicDetailAdapter.getmCircleListData().size()>0){
                // List position minus 2 gives a post index, as the first two list positions are
                // treated as non-post rows. Example: first visible position 5 gives f 3, post
                // index 3.
                int f=topicListView.getRefreshableView().getFirstVisiblePosition()-2;

                // Away from the top it reuses showp and playcount from the last scroll selection
                // and plays only when that post is a video.
                if (f>0){
                    View view=topicListView.getRefreshableView().getChildAt(showp);
                    CircleListData listData = topicDetailAdapter.getmCircleListData().get(playcount);
                    if (listData.type == 4){
                        VideoSuperPlayer vsp_video= (VideoSuperPlayer) view.findViewById(R.id.vsp_video);
                        ImageView pb_loadvideo= (ImageView) view.findViewById(R.id.pb_loadvideo);
                        ImageView iv_videoshot= (ImageView) view.findViewById(R.id.iv_videoshot);
                        topicDetailAdapter.wifiVideo(listData.getCircleCommentContentDatas().get(0).url,pb_loadvideo,iv_videoshot,vsp_video,playcount);

                    }

                }else {
                    // Near the top only the first post is considered: f -2 means both top rows are
                    // visible and the first post is child 2, f -1 means one is visible and the
                    // first post is child 1; at f 0 nothing is played here.
                    CircleListData listData = topicDetailAdapter.getmCircleListData().get(0);
                    if (listData.type == 4){
                        if (f==-2){
                            View  view=topicListView.getRefreshableView().getChildAt(2);
                            VideoSuperPlayer vsp_video= (VideoSuperPlayer) view.findViewById(R.id.vsp_video);
                            ImageView pb_loadvideo= (ImageView) view.findViewById(R.id.pb_loadvideo);
                            ImageView iv_videoshot= (ImageView) view.findViewById(R.id.iv_videoshot);
                            topicDetailAdapter.wifiVideo(listData.getCircleCommentContentDatas().get(0).url,pb_loadvideo,iv_videoshot,vsp_video,0);
                        }else if (f==-1){
                            View  view=topicListView.getRefreshableView().getChildAt(1);
                            VideoSuperPlayer vsp_video= (VideoSuperPlayer) view.findViewById(R.id.vsp_video);
                            ImageView pb_loadvideo= (ImageView) view.findViewById(R.id.pb_loadvideo);
                            ImageView iv_videoshot= (ImageView) view.findViewById(R.id.iv_videoshot);
                            topicDetailAdapter.wifiVideo(listData.getCircleCommentContentDatas().get(0).url,pb_loadvideo,iv_videoshot,vsp_video,0);
                        }


                    }

                }

            }

        }catch (Exception e){
        }
    }

    /**
     * Picks one visible video post to play when scrolling stops on Wi-Fi, and releases playback
     * once the playing row leaves the screen; exceptions during selection are swallowed.
     */
    AbsListView.OnScrollListener myOnScroollList=new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            try {
                // Any popup the adapter has open is closed on every scroll state change.
                PopupWindow pw=topicDetailAdapter.getPw();
                if (pw!=null){
                    pw.dismiss();
                }
                if (scrollState==SCROLL_STATE_IDLE){
                    if (SystemUtils.isWifi(mContext)){
                        // f and l are the first and last visible post indexes, using the same
                        // offset of 2 as reloadVideo.
                        int f=topicListView.getRefreshableView().getFirstVisiblePosition()-2;
                        int l=topicListView.getRefreshableView().getLastVisiblePosition()-2;
                        Log.e("height",f+"-"+l);
                        if (f>=0){
                            showp=0;
                            // l becomes the visible row count minus one; e.g. positions 6 to 9
                            // give f 4 and l 3.
                            l=l-f;
                            // Exactly two rows visible: play whichever is a video; if both are,
                            // pick the row whose top has the smaller absolute screen y, the second
                            // winning a tie. Example: tops at -300 and 400 give 300 below 400, so
                            // showp 0. If neither is a video, showp stays 0.
                            if (l==1){
                                // 两个条目可见时，选出其中要播放视频的条目
                                if (topicDetailAdapter.getmCircleListData().get(f+0).type == 4&&topicDetailAdapter.getmCircleListData().get(f+1).type!=4) {
                                    showp=0;
                                }else if (topicDetailAdapter.getmCircleListData().get(f+1).type == 4&&topicDetailAdapter.getmCircleListData().get(f+0).type!=4){
                                    showp=1;
                                }else if (topicDetailAdapter.getmCircleListData().get(f+0).type == 4&&topicDetailAdapter.getmCircleListData().get(f+1).type == 4){
                                    View vone=view.getChildAt(0);
                                    View  vtwo=view.getChildAt(1);
                                    int[] onexy=new int[2];
                                    vone.getLocationOnScreen(onexy);
                                    int[] twoxy=new int[2];
                                    vtwo.getLocationOnScreen(twoxy);
                                    Log.e("height","onexy"+onexy[0]+onexy[1]+"-------twoxy"+twoxy[0]+twoxy[1]);


                                    if (Math.abs(onexy[1])>=Math.abs(twoxy[1])){
                                        showp=1;
                                    }else {
                                        showp=0;
                                    }
                                }

                            }else {
                                // Three or more rows: take the middle one, e.g. l 3 gives showp 1,
                                // the second visible row.
                                showp=l/2;
                            }
                            View  vone=view.getChildAt(showp);

                            // Choosing the same post as last time restarts nothing.
                            if (playcount==showp+f) return;
                            playcount=showp+f;
                            Log.e("height",playcount+"showp+f");
                            CircleListData listData = topicDetailAdapter.getmCircleListData().get(playcount);
                            // Type 4 marks a video post; the url of its first content item is
                            // played in the chosen row's player.
                            if (listData.type == 4){
                                // 是视频
                                VideoSuperPlayer vsp_video= (VideoSuperPlayer) vone.findViewById(R.id.vsp_video);
                                ImageView pb_loadvideo= (ImageView) vone.findViewById(R.id.pb_loadvideo);
                                ImageView iv_videoshot= (ImageView) vone.findViewById(R.id.iv_videoshot);

                                        topicDetailAdapter.wifiVideo(listData.getCircleCommentContentDatas().get(0).url,pb_loadvideo,iv_videoshot,vsp_video,showp+f);

                            }
                        }else {
                            Log.e("---f=",f+"="+l);
                            // Near the top the current video is stopped first, then the first post
                            // is checked with the same child rules as reloadVideo.
                            stopPlay();
                            CircleListData listData = topicDetailAdapter.getmCircleListData().get(0);
                            if (listData.type == 4){
                                if (f==-2){
                                    View  vone=view.getChildAt(2);
                                    VideoSuperPlayer vsp_video= (VideoSuperPlayer) vone.findViewById(R.id.vsp_video);
                                    ImageView pb_loadvideo= (ImageView) vone.findViewById(R.id.pb_loadvideo);
                                    ImageView iv_videoshot= (ImageView) vone.findViewById(R.id.iv_videoshot);
                                        topicDetailAdapter.wifiVideo(listData.getCircleCommentContentDatas().get(0).url,pb_loadvideo,iv_videoshot,vsp_video,0);

                                }else if (f==-1){
                                    View  vone=view.getChildAt(1);
                                    VideoSuperPlayer vsp_video= (VideoSuperPlayer) vone.findViewById(R.id.vsp_video);
                                    ImageView pb_loadvideo= (ImageView) vone.findViewById(R.id.pb_loadvideo);
                                    ImageView iv_videoshot= (ImageView) vone.findViewById(R.id.iv_videoshot);
                                        topicDetailAdapter.wifiVideo(listData.getCircleCommentContentDatas().get(0).url,pb_loadvideo,iv_videoshot,vsp_video,0);
                                }


                            }

                        }

                    }
                }
            }catch (Exception e){

            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 滑动出你播放视频的position时，则停止播放视频
            if(topicDetailAdapter.indexPostion < topicListView.getRefreshableView().getFirstVisiblePosition()-2 ||
                    topicDetailAdapter.indexPostion > topicListView.getRefreshableView().getLastVisiblePosition()-2){
                if(topicDetailAdapter.isPlaying){
                    topicDetailAdapter.indexPostion = -1;
                    topicDetailAdapter.isPlaying = false;
                    MediaHelp.release();
                }
            }

        }
    };
}
