/*
 * Lists an image's comments, chosen by the IMAGEID and IMAGETYPE extras, in pages of 20 with
 * pull-to-refresh, and posts new comments or replies. Pull-down reloads page 1 and replaces the
 * adapter rows; pull-up loads the next page and appends it, with the local list kept in step. A
 * ReplyCommentCast broadcast carrying a row index picks the reply target from that list. It sets
 * repltid so the send button posts a reply instead of a plain comment. A successful post reloads
 * page 1 and broadcasts refresh actions, the first one chosen by fromWhere.
 */
package com.galnerex.weitu.app.ui.asset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.ImageCommentListResult;
import com.galnerex.weitu.app.protocol.ImageDetailCommentData;
import com.galnerex.weitu.app.protocol.ImageInfoDetailResult;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;

public class AssertCommentMoreActivity extends MWTBase2Activity {


    private PullToRefreshListView refreshListView;
    private ListView commentListView;
    private AssertCommentMoreAdapter commentListAdapter;
    private Context mContext;

    private PreImeEditText mPreImeEditText;

    /**
     * Mirrors every comment row loaded so far, in adapter order, so the reply broadcast's index
     * selects the same row here. It is rebuilt on a clearing load and appended on later pages.
     */
    private ArrayList<ImageDetailCommentData> list;

    private Button mAssetSend;
    private ArrayList<ImageDetailCommentData> comments;
    private ImageInfoDetailResult imageInfoDetailResult;
    public static final String AssertCommentMore = "AssertCommentMore";

    private MWTAsset _asset;

    /**
     * Nickname of the reply target, shown in the input hint.
     */
    private String repltname = "";

    private long imageId = 0;
    private int imageType = 0;
    /**
     * Page number, starting at 1. Pull-down resets it to 1, pull-up raises it before the request,
     * and a failed pull-up lowers it again.
     */
    private int pagenum = 1;
    /**
     * Page size sent with every list request.
     */
    private int count = 20;
    private ReplyCommentCast replyCommentCast;
    /**
     * User id being replied to. 0 means the send button posts a plain comment; any other value
     * posts a reply addressed to that user.
     */
    private int repltid;
    private int p;
    public static final String REPLYCOMMENTCAStT = "com.galnerex.weitu.app.ui.asset.ReplyCommentCastMORE";
    /**
     * Extra key whose value is read as a row index into list.
     */
    public static final String REPLYPosition = "REPLYUSERID";
    public static final String FROMWHERE = "FROMWHERE";
    public static final String IMAGEID = "IMAGEID";
    public static final String IMAGETYPE = "IMAGETYPE";
    public static final String ACTIVITYRESULT = "ACTIVITYRESULT";
    private int fromWhere; // 0、1 决定 sendBroadCast 发出的刷新广播


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assert_more_layout);
        setTitleText("评论列表");
        mContext = this;
        initView();
        Intent intent = getIntent();
        // Both default to 0 when absent, and addComment and addreplyComment return without a
        // request while either is 0.
        imageId = intent.getLongExtra(IMAGEID, 0);
        imageType = intent.getIntExtra(IMAGETYPE, 0);
        fromWhere = intent.getIntExtra(FROMWHERE, 0);
        // BOTH enables pull-down reload and pull-up paging.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        commentListView = refreshListView.getRefreshableView();
        commentListAdapter = new AssertCommentMoreAdapter(mContext);
        commentListView.setAdapter(commentListAdapter);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                pagenum = 1;
                downLoadData(true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                pagenum += 1;
                downLoadData(false);
            }
        });

        // The first load is a clearing load of page 1.
        downLoadData(true);
        regCommentCast();
    }

    private void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.more_RefreshListView);
        mPreImeEditText = (PreImeEditText) findViewById(R.id.asset_commentText);
        // Without a signed-in user, or with one who lacks a user name, the box cannot take focus.
        // A tap then reaches preOnclick, which shows the sign-in or user-name dialog instead of
        // the keyboard.
        if (!MWTUserManager.getInstance().isLoaded()) {
            mPreImeEditText.setFocusable(false);
        } else if (MWTUserManager.getInstance().isLoaded()) {
            if (!MWTUserManager.getInstance().isUserName()) {
                mPreImeEditText.setFocusable(false);
            }
        }
        mPreImeEditText.setOnClickListener(preOnclick);
        mPreImeEditText.setOnFocusChangeListener(preOnFoucusChage);
        mAssetSend = (Button) findViewById(R.id.asset_send);
        mAssetSend.setOnClickListener(myOnclick);
    }


    View.OnClickListener preOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the box returns to plain comment mode, clearing any reply target set by
            // ReplyCommentCast.
            repltid = 0;
            mPreImeEditText.setHint("对此图片发点评论...");
            if (!MWTUserManager.getInstance().isLoaded()) {
                TiplandingDialogUtil.loadMessage(mContext, getResources().getString(R.string.loaded_is_comment));
            } else if (!MWTUserManager.getInstance().isUserName()) {
                TiplandingDialogUtil.CheckUserName(mContext);
            } else {
                SystemUtils.showKey(mPreImeEditText);

            }

        }
    };
    View.OnClickListener myOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String comment = mPreImeEditText.getText().toString();

            // Blank text after trimming is refused, and so is text of 200 or more characters
            // counted before trimming, so at most 199 characters are sent.
            if (comment.trim().isEmpty()) {
                Toast.makeText(mContext, "评论不能为空，请输入内容", Toast.LENGTH_SHORT).show();
            } else if (comment.length() >= 200) {
                Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT).show();
            } else {
                if (repltid != 0) {
                    addreplyComment(comment);
                } else {
                    addComment(comment);
                }


                // The box clears and the keyboard hides at once, before the server answers, so the
                // typed text is gone even if the post then fails.
                mPreImeEditText.setText("");
                SystemUtils.hideKeyboard(mContext, mPreImeEditText);

            }


        }
    };

    /**
     * Requests page pagenum of count comments. isClear true replaces the adapter rows and list;
     * false appends and does not touch the adapter when the page is empty.
     */
    private void downLoadData(final boolean isClear) {
        CircleManager.getInstall(mContext).getImageCommentList(imageId, imageType, pagenum, count, new OnAsyncResultListener<ImageCommentListResult>() {
            @Override
            public void onSuccess(ImageCommentListResult response) {
                if (response != null) {

                    if (isClear) {
                        commentListAdapter.notifyList(response.data.list, true);

                    } else {
                        if (response.data.list.size() > 0) {
                            commentListAdapter.notifyList(response.data.list, false);

                        }
                    }

                    // list is also built fresh while still null, so an append with no earlier load
                    // starts it.
                    if (isClear || list == null) {
                        list = new ArrayList<ImageDetailCommentData>(response.data.list);
                    } else {
                        list.addAll(response.data.list);
                    }
                    refreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                if (!isClear) {
                    // A failed pull-up steps back, so the next pull-up asks for the same page
                    // again.
                    pagenum -= 1;
                }
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onCache(int statusCode, ImageCommentListResult responseNoLogin) {

            }
        });
    }


    private void addreplyComment(String comment) {
        CircleManager manager = CircleManager.getInstall(mContext);
        // Returns without a request when the image id or type is 0. The | evaluates both sides but
        // gives the same result as ||.
        if (imageId == 0 | imageType == 0) {
            return;
        }
        // Sends the text as a reply addressed to repltid.
        manager.getImagereplyComment(imageId, imageType, comment, repltid, new OnAsyncHttpResultListener() {

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // Only the success flag of the parsed response is used. On success the list
                // reloads from page 1 so the new comment shows, and the other screens are told to
                // refresh.
                SmsCodeData smsCode = gson.fromJson(response, SmsCodeData.class);
                if (smsCode.success) {
                    pagenum = 1;
                    downLoadData(true);
                    sendBroadCast();
                } else {
                    Toast.makeText(mContext, "评论失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                Toast.makeText(mContext, "评论失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCache(int statusCode, String responseNoLogin) {

            }
        });
    }

    /**
     * Same flow as addreplyComment, but posts a plain comment with no target user.
     */
    private void addComment(String comment) {
        CircleManager manager = CircleManager.getInstall(mContext);
        if (imageId == 0 | imageType == 0) {
            return;
        }
        manager.getImageComment(imageId, imageType, comment, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                SmsCodeData smsCode = gson.fromJson(response, SmsCodeData.class);
                if (smsCode.success) {
                    pagenum = 1;
                    downLoadData(true);
                    sendBroadCast();
                } else {
                    Toast.makeText(mContext, "评论失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                Toast.makeText(mContext, "评论失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCache(int statusCode, String responseNoLogin) {

            }
        });
    }

    /**
     * 按 fromWhere 通知来源页面刷新评论，并通知图片详情刷新评论
     */

    private void sendBroadCast() {
        // fromWhere 0 and 1 pick different refresh actions for the screen that opened this list;
        // the second intent, for the image detail fragment, is sent in every case.
        Intent intent = new Intent();
        if (fromWhere == 0) {
            intent.setAction("com.galnerex.weitu.app.ui.asset.RECOMMENTCAST");
        } else if (fromWhere == 1) {
            intent.setAction("weitu.app.ui.activity.Activity_Image_Info.refreshComment");
        }
        sendBroadcast(intent);
        Intent intent1 = new Intent();
        intent1.setAction(".ui.asset.AssertImageInfoFragment.REFRESHCOMMENT");
        sendBroadcast(intent1);


    }

    /**
     * 评论输入框的焦点监听
     */
    View.OnFocusChangeListener preOnFoucusChage = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // replyCommentCast was registered on mContext, which is this activity, so it is
        // unregistered from the same context.
        if (replyCommentCast != null) {
            mContext.unregisterReceiver(replyCommentCast);
        }

    }

    private void regCommentCast() {
        replyCommentCast = new ReplyCommentCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AssertCommentMoreActivity.REPLYCOMMENTCAStT);
        // From API 33 (TIRAMISU) the receiver is registered as not exported, so only this app's
        // broadcasts reach it. Older versions use the call without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(replyCommentCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(replyCommentCast, filter);
        }
    }

    class ReplyCommentCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The index defaults to 0 and is checked only against the size of list: with 5 rows
            // loaded, index 4 is used and index 5 ignored.
            if (list != null && intent.getIntExtra(REPLYPosition, 0) < list.size()) {
                ImageDetailCommentData cominfo = list.get(intent.getIntExtra(REPLYPosition, 0));
                // Rows without a user id are ignored. Otherwise the id string is parsed into
                // repltid, for example "57" gives 57, so the next send posts a reply, and the hint
                // becomes "回复" (reply) plus the nickname.
                if (!TextUtils.isEmpty(cominfo.userId)) {
                    repltid = Integer.parseInt(cominfo.userId);
                    repltname = cominfo.nickname;
                    mPreImeEditText.setHint("回复" + repltname + ":");
                    // Applies the same sign-in and user-name checks as preOnclick before opening
                    // the keyboard.
                    if (!MWTUserManager.getInstance().isLoaded()) {
                        TiplandingDialogUtil.loadMessage(mContext, getResources().getString(R.string.loaded_is_comment));
                    } else if (!MWTUserManager.getInstance().isUserName()) {
                        TiplandingDialogUtil.CheckUserName(mContext);
                    } else {
                        SystemUtils.showKey(mPreImeEditText);

                    }
                }
            }
        }
    }

}
