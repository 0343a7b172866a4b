/*
 * Lists the signed-in user's own video posts in a pull-to-refresh list, plays one of them
 * automatically on Wi-Fi, and lets the user comment through a bottom popup. getDataInfo turns the
 * access token into a user id, and performRefresh loads page one into MyVideoAdapter; pulling down
 * reloads page one and pulling up adds the next page. When scrolling stops, the scroll listener
 * picks a row and saves it in showp and playcount, which reloadVideo replays after resume or
 * refresh, while stopPlay and onScroll release the shared MediaHelp player. Comment requests
 * arrive from the adapter through commentListener, and a broadcast replaces single edited posts.
 */
package com.galnerex.weitu.app.ui.user;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.CircleListResult;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.ui.Video.MediaHelp;
import com.galnerex.weitu.app.ui.Video.QJReVideoActivity;
import com.galnerex.weitu.app.ui.Video.VideoSuperPlayer;
import com.galnerex.weitu.app.ui.circle.CircleCommentListener;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.lcsky.SVProgressHUD;

/**
 * The code treats the first two list positions as header rows, so throughout this class a list
 * position minus 2 gives the index into the adapter's data, and a result of -2 or -1 means a
 * header row is still on top.
 */
public class MyVideoActivity extends MWTBase2Activity {

    private PullToRefreshListView myvideo_ListView;
    private MyVideoAdapter mEAdapter;
    private Context mContext;
    /**
     * Holds the list from the last successful full refresh; load-more only hands a page to the
     * adapter while this is non-null, so no page is added before a first refresh has succeeded.
     */
    private ArrayList<CircleListData> mCircleListData;
    /**
     * Data index of the post the comment popup is open for, set by commentListener and handed to
     * the adapter when the new comment or reply is drawn into its row.
     */
    private int position = 0;
    /**
     * One-based number of the last requested page: a pull-down resets it to 1, and load-more
     * raises it before its request and lowers it again if the request fails.
     */
    private int page = 1;
    private int Position = 0;
    /**
     * Action the receiver is registered for; an intent with this action carries a changed post in
     * its "DATA" extra, which the receiver passes to the adapter.
     */
    public static final String InfoCircleBoardcastString = "InfoVideoCircleBoardcastString";
    private InfoCircleBoardcast infoCircleBoardcast;
    private ListView listView;
    private ImageView noVideoUpload;
    private UmengShareUtils umengShareUtils;
    /**
     * User id sent with every list request, parsed from the access token's value; it stays 0 when
     * there is no token or the token value is empty.
     */
    private int userId;

    /**
     * Order matters here: initView must run before newAdapter because newAdapter uses the inner
     * ListView that initView finds, and the adapter must exist before getDataInfo starts a load
     * whose result goes into it. The receiver registered last is removed again in onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.myvideolayout);
        umengShareUtils = UmengShareUtils.getInstall(MyVideoActivity.this);
        setTitleText("编辑视频");
        setRightText("新建");
        // The title's right action opens QJReVideoActivity; on return only onResume runs, which
        // restarts playback but does not request the list again.
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext,QJReVideoActivity.class);
                mContext.startActivity(intent);
            }
        });
        initView();
        initcommentPop();
        newAdapter();
        getDataInfo();
        regInfoCircleBoardcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (infoCircleBoardcast != null) {
            unregisterReceiver(infoCircleBoardcast);
        }
        // A popup still showing is dismissed so its window does not outlive the activity.
        if (commentpop != null) {
            commentpop.dismiss();
        }

    }

    @Override
    public void onPause() {
        // Playback stops on both pause and stop; onResume restarts it through reloadVideo from the
        // saved row choice.
        super.onPause();
        stopPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloadVideo restarts the saved row only on Wi-Fi; the adapter refresh after it redraws
        // the rows that stopPlay reset.
        reloadVideo();
        if (mEAdapter != null) {
            mEAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 监听listview的滚动：滚动停止后，根据可见item的位置决定自动播放哪一个视频，
     * 正在播放的视频滚出可见范围时释放播放器
     */
    AbsListView.OnScrollListener myOnScroollList = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            try {
                // Any popup the adapter has open is closed on every change of scroll state, before
                // a row is chosen.
                PopupWindow pw = mEAdapter.getPw();
                if (pw != null) {
                    pw.dismiss();
                }

                // Autoplay is chosen only once scrolling is idle and only on Wi-Fi; on other
                // networks nothing starts here, though onScroll can still stop a player.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (SystemUtils.isWifi(mContext)) {
                        // f and l are the data indices of the first and last visible rows, and
                        // count is one less than the number of visible rows, so count == 1 means
                        // exactly two rows are on screen.
                        int f = listView.getFirstVisiblePosition() - 2;
                        int l = listView.getLastVisiblePosition() - 2;
                        int count = l - f;
                        Log.e("height", f + "-" + l);

                        if (f >= 0) {
                            showp = 0;//默认显示上部，下部的话如果是图片不显示
                            // With two rows on screen, a single video row wins. If both are
                            // videos, the absolute screen tops decide: an upper top of -300 and a
                            // lower top of 200 give 300 >= 200, so the lower row plays, while 50
                            // and 600 pick the upper one. If neither is a video, showp stays 0 and
                            // the type check below starts nothing.
                            if (count == 1) {
                                if (mEAdapter.getmCircleListData().get(f + showp).type == 4 && mEAdapter.getmCircleListData().get(f + showp + 1).type != 4) {
                                    showp = 0;
                                } else if (mEAdapter.getmCircleListData().get(f + showp + 1).type == 4 && mEAdapter.getmCircleListData().get(f + showp).type != 4) {
                                    showp = 1;
                                } else if (mEAdapter.getmCircleListData().get(f + showp).type == 4 && mEAdapter.getmCircleListData().get(f + showp + 1).type == 4) {
                                    View upperRow = absListView.getChildAt(0);
                                    View lowerRow = absListView.getChildAt(1);
                                    int[] oneXy = new int[2];
                                    upperRow.getLocationOnScreen(oneXy);
                                    int[] twoXy = new int[2];
                                    lowerRow.getLocationOnScreen(twoXy);
                                    Log.e("height", "onexy" + oneXy[0] + oneXy[1] + "-------twoxy" + twoXy[0] + twoXy[1]);
                                    if (Math.abs(oneXy[1]) >= Math.abs(twoXy[1])) {
                                        showp = 1;
                                    } else {
                                        showp = 0;
                                    }
                                }
                            } else {//执行默认
                                // With more than two rows the middle one is taken by integer
                                // halving, e.g. f = 3 and l = 6 give count 3, showp 1 and data
                                // index 4; a single visible row gives count 0 and showp 0.
                                showp = count / 2;
                            }
                            View rowView = absListView.getChildAt(showp);
                            // When the row chosen last time still holds the player (playing or
                            // loading), nothing is restarted. playcount holds a data index, while
                            // showp holds the child index inside the visible children.
                            if (playcount == showp + f && mEAdapter.indexPostion == playcount) {
                                return;
                            }
                            // Saved together with showp so that reloadVideo can restart this same
                            // row later.
                            playcount = showp + f;
                            Log.e("height", playcount + "showp+f");
                            CircleListData circlePlayData = null;
                            circlePlayData = mEAdapter.getmCircleListData().get(playcount);
                            // Only type 4 rows get a player, with the url taken from the first
                            // entry of getCircleCommentContentDatas; for any other type playcount
                            // still moves to this row but nothing starts.
                            if (circlePlayData.type == 4) {
                                VideoSuperPlayer videoSuperPlayer = rowView.findViewById(R.id.vsp_video);
                                ImageView loadView = rowView.findViewById(R.id.pb_loadvideo);
                                ImageView iv_videoshot = rowView.findViewById(R.id.iv_videoshot);
                                mEAdapter.wifiVideo(circlePlayData
                                        .getCircleCommentContentDatas().get(0).url, loadView, iv_videoshot, videoSuperPlayer, showp + f);
                            }
                        } else {
                            // f < 0 means a header row is still visible: whatever plays is
                            // stopped, and only the first data item is considered, found as child
                            // 2 when f is -2 and as child 1 when f is -1. playcount and showp are
                            // not changed on this path.
                            Log.e("---f=", f + "=" + l);
                            stopPlay();
                            CircleListData circlePlayData = null;
                            circlePlayData = mEAdapter.getmCircleListData().get(0);
                            if (circlePlayData.type == 4) {
                                //adapter滚动不执行getview，所以手动 取第一个view
                                if (f == -2) {
                                    View rowView = absListView.getChildAt(2);
                                    VideoSuperPlayer videoSuperPlayer = rowView.findViewById(R.id.vsp_video);
                                    ImageView loadView = rowView.findViewById(R.id.pb_loadvideo);
                                    ImageView iv_videoshot = rowView.findViewById(R.id.iv_videoshot);
                                    mEAdapter.wifiVideo(circlePlayData
                                            .getCircleCommentContentDatas().get(0).url, loadView, iv_videoshot, videoSuperPlayer, 0);
                                } else if (f == -1) {
                                    View rowView = absListView.getChildAt(1);
                                    VideoSuperPlayer videoSuperPlayer = rowView.findViewById(R.id.vsp_video);
                                    ImageView loadView = rowView.findViewById(R.id.pb_loadvideo);
                                    ImageView iv_videoshot = rowView.findViewById(R.id.iv_videoshot);
                                    mEAdapter.wifiVideo(circlePlayData
                                            .getCircleCommentContentDatas().get(0).url, loadView, iv_videoshot, videoSuperPlayer, 0);
                                }

                            }

                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Runs on every scroll callback: when indexPostion, the data index of the playing row,
            // leaves the visible data range, the adapter's play state is reset and the shared
            // player released. For example, with list positions 5 to 8 visible the range is 3 to
            // 6, so a video playing at index 1 is stopped.
            if (mEAdapter.indexPostion < listView.getFirstVisiblePosition() - 2
                    || mEAdapter.indexPostion > listView.getLastVisiblePosition() - 2) {
                if (mEAdapter.isPlaying) {
                    mEAdapter.indexPostion = -1;
                    mEAdapter.isPlaying = false;
                    MediaHelp.release();
                }
            }
        }
    };

    /**
     * The inflated circlenoadv layout becomes a header of the inner ListView and is one of the
     * leading rows that the -2 offset steps over.
     */
    private void initView() {
        myvideo_ListView = (PullToRefreshListView) findViewById(R.id.myvideo_ListView);
        noVideoUpload = (ImageView) findViewById(R.id.noVideoUpload);
        listView = myvideo_ListView.getRefreshableView();
        View inflate = View.inflate(mContext, R.layout.circlenoadv, null);
        listView.addHeaderView(inflate);
    }

    /**
     * The adapter receives the share helper and commentListener so its rows can open sharing and
     * the comment popup; the scroll and refresh listeners are set on the PullToRefreshListView
     * wrapper, not on the inner ListView.
     */
    private void newAdapter() {
        listView.setHeaderDividersEnabled(false);

        mEAdapter = new MyVideoAdapter(MyVideoActivity.this, mContext, listView);
        mEAdapter.setUmengShareUtils(umengShareUtils);
        mEAdapter.setCommentListener(commentListener);
        myvideo_ListView.setAdapter(mEAdapter);
        myvideo_ListView.setOnScrollListener(myOnScroollList);
        myvideo_ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only with a network connection are page, play state and player reset before
                // performRefresh; the header is closed after 500 ms either way, so a pull without
                // a network does not leave the spinner showing.
                if (SystemUtils.checkNet(mContext)) { // 刷新
                    page = 1;
                    mEAdapter.indexPostion = -1;
                    mEAdapter.isPlaying = false;

                    mEAdapter.notifyDataSetChanged();
                    MediaHelp.release();
                    performRefresh();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myvideo_ListView.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                performLoadMore();
            }
        });
    }

    /**
     * Without an access token the method returns and no list is requested. An empty token value
     * also skips loading, with userId set to 0; any other value is read as the integer user id and
     * starts the first load.
     */
    private void getDataInfo() {
        MWTAuthManager authManager = MWTAuthManager.getInstance();
        if (authManager.getAccessToken() == null) {
            return;
        }
        // 获取token
        String token = authManager.getAccessToken().tokenValue;
        if (TextUtils.isEmpty(token)) {
            userId = 0;
            return;
        } else {
            userId = Integer.parseInt(token);
            performRefresh();
        }
    }

    /**
     * Sends -1 where load-more sends the id of the last loaded post, along with the current page,
     * which is 1 on the first load and after a pull-down. The response string is not parsed here;
     * the result is read back from the service's getmotherCircleList once the request succeeds.
     */
    private void performRefresh() {
        CircleListService.getInstall(mContext).getMineList(-1, 15, page, userId, 4, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(final String response) {
                CircleListResult circleListResult = CircleListService.getInstall(mContext).getmotherCircleList();
                // A null result leaves both the list and the refresh header as they were.
                if (circleListResult != null) {
                    if (mCircleListData != null) {
                        mCircleListData.clear();
                    }
                    // The earlier list is cleared and replaced. setmCircleListData with mode 1
                    // hands the whole new list to the adapter, while an empty result is not passed
                    // to the adapter and shows the noVideoUpload image instead.
                    mCircleListData = circleListResult.data;
                    if (mEAdapter != null && mCircleListData.size() > 0) {
                        if (noVideoUpload != null) noVideoUpload.setVisibility(View.GONE);
                        mEAdapter.setmCircleListData(1, mCircleListData);
                    } else {
                        if (noVideoUpload != null) noVideoUpload.setVisibility(View.VISIBLE);
                    }
                    stopRefreshAnimation();
                    // reloadVideo runs 500 ms later, so the autoplay row is looked up among the
                    // list's children after the adapter has been given the new data.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadVideo();
                        }
                    }, 500);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                myvideo_ListView.onRefreshComplete();
                stopRefreshAnimation();
            }

            @Override
            public void onCache(int i, String s) {

            }
        });
    }

    /**
     * The next page is anchored on the id of the last loaded post, or -1 when the list is empty,
     * and page is raised before sending. Example: after a refresh page is 1, a pull-up asks for
     * page 2, and if that fails page drops back to 1, so the next pull asks for page 2 again.
     */
    private void performLoadMore() {
        ArrayList<CircleListData> list = mEAdapter.getmCircleListData();
        if (list != null) {
            page = page + 1;
            long circleId = -1;
            if (list != null && list.size() > 0) {
                CircleListData cir = list.get(list.size() - 1);
                if (cir != null) {
                    circleId = cir.id;
                }
            }
            CircleListService.getInstall(mContext).getMineList(circleId, 15, page, userId, 4, new OnAsyncHttpResultListener() {
                @Override
                public void onSuccess(final String response) {
                    CircleListResult circleListResult = CircleListService.getInstall(mContext).getmotherCircleList();
                    if (circleListResult != null) {
                        if (mEAdapter != null && mCircleListData != null && circleListResult.data != null) {
                            // Mode 2 passes only the newly loaded page to the adapter, unlike mode
                            // 1 in performRefresh, which passes the whole list.
                            mEAdapter.setmCircleListData(2, circleListResult.data);
                        }
                        stopRefreshAnimation();
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    page = page - 1;
                    myvideo_ListView.onRefreshComplete();
                    stopRefreshAnimation();
                }

                @Override
                public void onCache(int i, String s) {

                }
            });
        }
    }

    private void stopRefreshAnimation() {
        if (myvideo_ListView != null) {
            myvideo_ListView.onRefreshComplete();
        }
    }

    private PopupWindow commentpop;
    private RelativeLayout commentll_popup;

    private PreImeEditText commentText;
    /**
     * replytype -1 marks a comment on the post itself; any other value is the index, within that
     * post's comment list, of the comment being answered, and replyId holds that comment's userId.
     */
    private int replytype, replyId;
    private long activityId;
    private String replyuserid;
    private int imageType;

    /**
     * The popup is built once in onCreate and reused for every comment target; commentListener
     * sets its hint and the target fields each time before showing it.
     */
    public void initcommentPop() {
        commentpop = new PopupWindow(mContext);
        View view = View.inflate(mContext, R.layout.view_popup_comment, null);
        commentll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        commentpop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        commentpop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // The empty BitmapDrawable gives the focusable, outside-touchable popup a background,
        // which PopupWindow uses to close on outside touches and the back key.
        commentpop.setBackgroundDrawable(new BitmapDrawable());
        commentpop.setFocusable(true);
        commentpop.setOutsideTouchable(true);
        commentpop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        commentText = (PreImeEditText) view.findViewById(R.id.commentText);
        Button send = (Button) view.findViewById(R.id.send);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentpop.dismiss();
                commentll_popup.clearAnimation();
            }
        });
        // Returning false lets the touch go on to the click listener above, so one tap both hides
        // the keyboard and closes the popup.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0); //强制隐藏键盘
                commentText.clearFocus();
                return false;
            }
        });
        send.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // This check counts untrimmed text, so whitespace-only input passes it and is
                // refused by the trimmed checks below.
                if (TextUtils.isEmpty(commentText.getText().toString())) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "请输入评论内容", 2.0f);

                    return;
                }
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0); //强制隐藏键盘
                commentText.clearFocus();

                // Both branches apply the same checks: whitespace-only text is refused, and text
                // of 200 characters or more, counted before trimming, is refused with the popup
                // left open for editing; e.g. 199 characters are sent, 200 are not.
                if (replytype == -1) {

                    if (!commentText.getText().toString().trim().isEmpty()) {
                        if (commentText.getText().toString().length() >= 200) {
                            Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT).show();
                        } else {
                            addComment(commentText.getText().toString());
                            commentpop.dismiss();
                            commentll_popup.clearAnimation();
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
                            commentpop.dismiss();
                            commentll_popup.clearAnimation();
                        }
                    } else {
                        Toast.makeText(mContext, "评论不能为空，请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void addreplyComment(final String content) {
        // The row is updated before the request, so the new reply shows at once. A failed send
        // offers a retry that resends the request only, without updating the row again.
        mEAdapter.updatereplyView(content, replyuserid, activityId, position, replytype);
        sendreplyComment(activityId, content, replyId);
    }

    /**
     * onSuccess ignores the response body, so only a failed request leads to the retry dialog.
     * Each retry calls this method again with the same values, so the dialog can come back until a
     * send succeeds or the user declines.
     */
    private void sendreplyComment(final long activityId, final String content, final int replyId) {
        CircleManager circleManager = CircleManager.getInstall(mContext);
        circleManager.getCircleUserComment(activityId, content, replyId, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(int i, String s) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("发布失败，再试一次？")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                sendreplyComment(activityId, content, replyId);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            }

            @Override
            public void onCache(int i, String s) {

            }
        });
    }

    /**
     * As in addreplyComment, updateView draws the comment into the row before the request; retries
     * in sendComment repeat only the request.
     */
    private void addComment(final String content) {
        mEAdapter.updateView(content, replyuserid, activityId, position);
        sendComment(activityId, content);
    }

    private void sendComment(final long activityId, final String content) {
        CircleManager circleManager = CircleManager.getInstall(mContext);
        circleManager.getCircleComment(activityId, content, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(final String response) {
                // The body is read as SmsCodeData; a body that fails to parse or has success false
                // is routed to onFailure and so gets the same retry dialog as a failed request.
                Gson gson = new Gson();
                SmsCodeData smsCodeData;
                boolean success = false;
                try {
                    smsCodeData = gson.fromJson(response, SmsCodeData.class);
                    success = smsCodeData.success;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!success) {
                    onFailure(0, response);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("发布失败，再试一次？")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                sendComment(activityId, content);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            }

            @Override
            public void onCache(int i, String s) {

            }
        });
    }

    /**
     * The adapter calls this when the user taps to comment or reply; it stores the target in the
     * activity's fields, which the send button reads later, and then opens the popup at the
     * bottom.
     */
    CircleCommentListener commentListener = new CircleCommentListener() {
        @Override
        public void onSuccess(final String replyUser, int imageType, int position, long activityId, int replyType) {
            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();
            // The keyboard is requested 500 ms later on a one-shot Timer, which cancels itself
            // after its only run; by then the popup shown below has been opened.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) commentText
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentText, 0);
                    timer.cancel();
                }
            }, 500);
            // replyType -1 opens a plain comment on the post at position, with a generic hint.
            if (replyType == -1) {
                MyVideoActivity.this.replytype = replyType;
                MyVideoActivity.this.activityId = activityId;
                MyVideoActivity.this.replyuserid = replyUser;
                MyVideoActivity.this.position = position;
                MyVideoActivity.this.imageType = imageType;
                commentText.setHint("输入评论内容");
                View parent = getLayoutInflater().inflate(R.layout.fragment_new_circle, null);
                commentll_popup.startAnimation(AnimationUtils.loadAnimation(MyVideoActivity.this, R.anim.activity_translate_in));

                commentpop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                // The text is cleared on each opening so a draft for one target is not sent to
                // another.
                commentText.setText("");
            } else {
                MyVideoActivity.this.replytype = replyType;
                MyVideoActivity.this.activityId = activityId;
                MyVideoActivity.this.replyuserid = replyUser;
                MyVideoActivity.this.position = position;
                MyVideoActivity.this.imageType = imageType;
                // For a reply, replyType indexes mData.comment.list: that entry's userId becomes
                // replyId and its nickname the hint, e.g. replyType 2 answers the third comment
                // listed on the post at position.
                CircleListData mData = mEAdapter.getmCircleListData().get(position);
                replyId = mData.comment.list.get(replyType).userId;//被回复用id
                commentText.setHint("回复" + mData.comment.list.get(replyType).nickname + ":");
                View parent = getLayoutInflater().inflate(R.layout.fragment_new_circle, null);
                commentll_popup.startAnimation(AnimationUtils.loadAnimation(MyVideoActivity.this, R.anim.activity_translate_in));

                commentpop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                commentText.setText("");
            }

        }
    };

    /**
     * Resets the adapter's play state, with indexPostion -1 meaning no row is playing, redraws the
     * rows and releases MediaHelp; the null check makes calls before newAdapter do nothing.
     */
    public void stopPlay() {
        if (mEAdapter != null) {
            mEAdapter.indexPostion = -1;
            mEAdapter.isPlaying = false;
            mEAdapter.notifyDataSetChanged();
            MediaHelp.release();
        }

    }

    /**
     * Restarts playback from saved state without reading scroll state again; any exception, such
     * as a missing child view, is caught and leaves the list as it is.
     */
    public void reloadVideo() {
        try {
            if (mContext != null && SystemUtils.isWifi(mContext)) {
                if (mEAdapter.getmCircleListData() != null && mEAdapter.getmCircleListData().size() > 0) {
                    int f = listView.getFirstVisiblePosition() - 2;
                    // f >= 0 replays the saved choice (child showp, data index playcount) from
                    // the last idle scroll. The else branch handles -2 and -1, while a header is
                    // still visible.
                    if (f >= 0) {
                        // The row view is looked up by the child index showp while the data comes
                        // from playcount; both were saved together at the last idle scroll.
                        View rowView = listView.getChildAt(showp);
                        CircleListData circlePlayData = null;
                        circlePlayData = mEAdapter.getmCircleListData().get(playcount);
                        if (circlePlayData.type == 4) {
                            //adapter滚动不执行getview，所以手动 取第一个view
                            VideoSuperPlayer videoSuperPlayer = rowView.findViewById(R.id.vsp_video);
                            ImageView loadView = rowView.findViewById(R.id.pb_loadvideo);
                            ImageView iv_videoshot = rowView.findViewById(R.id.iv_videoshot);
                            mEAdapter.wifiVideo(circlePlayData
                                    .getCircleCommentContentDatas().get(0).url, loadView, iv_videoshot, videoSuperPlayer, playcount);
                        }
                    } else {
                        CircleListData circlePlayData = null;
                        circlePlayData = mEAdapter.getmCircleListData().get(0);
                        if (circlePlayData.type == 4) {
                            if (f == -2) {
                                View rowView = listView.getChildAt(2);
                                VideoSuperPlayer videoSuperPlayer = rowView.findViewById(R.id.vsp_video);
                                ImageView loadView = rowView.findViewById(R.id.pb_loadvideo);
                                ImageView iv_videoshot = rowView.findViewById(R.id.iv_videoshot);
                                mEAdapter.wifiVideo(circlePlayData
                                        .getCircleCommentContentDatas().get(0).url, loadView, iv_videoshot, videoSuperPlayer, 0);
                            } else if (f == -1) {
                                View rowView = listView.getChildAt(1);
                                VideoSuperPlayer videoSuperPlayer = rowView.findViewById(R.id.vsp_video);
                                ImageView loadView = rowView.findViewById(R.id.pb_loadvideo);
                                ImageView iv_videoshot = rowView.findViewById(R.id.iv_videoshot);
                                mEAdapter.wifiVideo(circlePlayData
                                        .getCircleCommentContentDatas().get(0).url, loadView, iv_videoshot, videoSuperPlayer, 0);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registered on this activity's context and removed in onDestroy, so edited posts only reach
     * the list while the activity exists.
     */
    private void regInfoCircleBoardcast() {
        infoCircleBoardcast = new InfoCircleBoardcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(InfoCircleBoardcastString);
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it; earlier versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(infoCircleBoardcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(infoCircleBoardcast, filter);
        }
    }

    /**
     * playcount is the data index of the row last chosen for autoplay and showp its child index
     * among the visible rows; both start at 0, are written by the idle scroll handler and read by
     * reloadVideo.
     */
    private int playcount = 0;
    private int showp = 0;

    class InfoCircleBoardcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a post in "DATA", or arriving before the adapter exists, are
            // ignored; otherwise changeCircleData updates that post in the adapter.
            CircleListData data = (CircleListData) intent.getSerializableExtra("DATA");
            if (data != null && mEAdapter != null) {
                mEAdapter.changeCircleData(data);
            }
        }
    }
}
