/*
 * Shows a paged feed of friend dynamics in a pull-to-refresh list, with a header holding a search
 * box and one server-supplied advert, and a bottom popup for writing comments and replies.
 * Refreshes and page loads go through the MWTDataRetriever installed in the constructor, which
 * calls getCircleListData or loadCircleListMore once the adapter exists. Both hand their results
 * to CircleMsgAdapter and stop the spinners. Scrolling near the end asks for the next page, and
 * the frush flag keeps a second page request from starting while one is pending. The comment
 * listener stores the targeted item in fields that the popup's Send button reads later, while two
 * broadcast receivers registered in onCreateView reload the list or patch one item.
 */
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.baidu.mapapi.map.Circle;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.FriendCicleAddData;
import com.galnerex.weitu.app.protocol.FriendDynamicData;
import com.galnerex.weitu.app.protocol.FriendDynamicResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.StartAdvertisingData;
import com.galnerex.weitu.app.protocol.StartAdvertisingResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.NetUtil;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.activity.NewActicityActivity;
import com.galnerex.weitu.app.ui.common.MWTDataRetriever;
import com.galnerex.weitu.app.ui.common.MWTPageFragment;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.ui.search.SerachActivity;
import com.galnerex.weitu.app.ui.user.CommonSearchView;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.lcsky.SVProgressHUD;

public class FriendCircleFragment extends MWTPageFragment {

    private RelativeLayout tittle_bar;
    private static final String TAG = CircleFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeLayout;
    public PullToRefreshListView circlListView;
    private CircleMsgAdapter adapter;
    protected SharedPreferences sharedPreferences;
    private View headView;
    private RelativeLayout join_palza;
    private ImageView plaza_iv_avatar,iv_adver_close;
    private LinearLayout ll_adserach;
    private HorizontalListView hlv_horizontalListView;
    private FriendCicleAddAdapter addAdapter;
    /**
     * Replaced, never appended to, on each successful refresh or load-more; it stays null until
     * the first answer arrives, so onScroll requests no pages before then.
     */
    private ArrayList<FriendDynamicData> mFriendDynamicData;
    private RelativeLayout mNotDynamic;
    private MWTDataRetriever dataRetriver;

    private InfoCircleBoardcast infoCircleBoardcast;

    public static final String MESSAGENUMBER = "MESSAGENUMBER";
    public static final String CURRENTTIME = "currentTime";
    public static  String STARTMESSAGE = "com.galnerex.startMessage";
    public static final String HAVEMESSAGE = "HAVEMESSAGE";
    public static final String HAVENOTMESSAGE = "HAVENOTMESSAGE";
    private ImageView mHaveMesageRemark;
    /**
     * Action for InfoCircleBoardcast, which updates one item in place instead of reloading.
     */
    public static final String InfoCircleBoardcastString = "InfoFriendCircleBoardcastString";

    private View addFrirndHead;

    private Button btn_join;

    private Circle circle;

    private TextView tv_title, tv_subTitle;

    // 为true时onResume不刷新列表
    public static boolean DontNotify = false;

    private ArrayList<CircleListData> mCircleListData;

    private MenuItem addMenuItem;

    /**
     * Static, so it is shared by every instance and holds the activity last set in onCreateView;
     * both receivers are registered and unregistered on it.
     */
    public static Context mContext = null;

    /**
     * Becomes true after the first onStop.
     */
    private boolean isNotFirst;

    private long firClick;

    private long secClick;

    private int clickCount = 0;

    /**
     * Animated inner panel of pop: its enter animation starts when the popup is shown and is
     * cleared on each dismiss.
     */
    private RelativeLayout ll_popup;
    private PopupWindow pop = null;

    // 评论
    private PreImeEditText commentText;

    private String replyuserid;

    private ReceiveBroadCast receiveBroadCast;
    private boolean isRegister = false;

    /**
     * 1-based number of the last page requested; a refresh resets it to 1, and load-more
     * increments it before the request and rolls it back on failure.
     */
    private int pageIndex = 1;

    /**
     * Activity id of the item the open comment popup targets, set by mCircleCommentListener and
     * read when Send is tapped.
     */
    private long mActivityId;

    /**
     * userId of the comment being replied to, sent to the server as the reply target.
     */
    private int replyId;

    private int mImageType;

    /**
     * -1 means a new comment on the item; any other value is the index of the replied-to comment
     * in that item's comment list, and it makes Send call addreplyComment.
     */
    private int replytype;

    private int mPosition = 0;

    private String dataType;

    private UmengShareUtils umengShareUtils;

    private ImageView img_message_avatar;

    private TextView img_message_nickName;

    public static final String CIRCLESHARE = "circleShare";

    private RelativeLayout rl_goFound;

    /**
     * Action in ReceiveBroadCast's filter; sending it makes this fragment scroll to the top and
     * reload.
     */
    public final static String SELECTFRIENDCICLE = "com.galnerex.weitu.app.ui.circle.SELECTFRIENDCICLE";

    private LinearLayout ll_popup_camera;
    private PopupWindow popCamera = null;
    private static int MENU_PHOTO = 1;

    /**
     * True while no load-more request is pending; performLoadMore clears it and the load-more
     * listener sets it back on success or failure.
     */
    private boolean frush = true;
    /**
     * Passed to loadData as its count, which loadData does not use.
     */
    private int headnum = 20;


    private RelativeLayout layout_image;
    private ImageView iv_adver;
    private RelativeLayout rel_circle_message;
    private LinearLayout layout_text;
    private StartAdvertisingData advertisingData;

    /**
     * Until onCreateView creates the adapter, both retriever methods skip the network and report
     * success at once, so an early call still reaches the callback that dismisses the progress
     * HUD.
     */
    public FriendCircleFragment() {
        setDataRetriver(new MWTDataRetriever() {

            @Override
            public void refresh(final MWTCallback callback) {

                if (adapter != null) {
                    getCircleListData(callback);
                } else if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void loadMore(MWTCallback callback) {

                if (adapter != null) {
                    loadCircleListMore(callback);
                } else if (callback != null) {
                    callback.success();
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_newest_circle, container, false);

        // Stored first because the receivers, header, services and dialogs set up below all take
        // mContext.
        mContext =getActivity();

        umengShareUtils = UmengShareUtils.getInstall(getActivity());

        // 进入发现频道
        rl_goFound = (RelativeLayout)view.findViewById(R.id.rl_goFound);
        rl_goFound.setOnClickListener(goFoundClick);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);

        // Mode DISABLED turns off the library's own pull gesture, leaving refresh gestures to
        // SwipeRefreshLayout.
        circlListView = (PullToRefreshListView) view.findViewById(R.id.talentListView);
        circlListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mNotDynamic = (RelativeLayout)view.findViewById(R.id.notDynamic);
        mNotDynamic.setVisibility(View.GONE);
        // Lets the spinner scale in and come to rest 56dp below the top.
        swipeLayout.setProgressViewOffset(true, 0, SystemUtils.dip2px(mContext, 56));
        swipeLayout.setColorSchemeResources(R.color.userinfo);
        // The swipe listener is installed only if the network is up at creation time; a later
        // swipe on a view created offline does nothing.
        if (NetUtil.isNetworkAvailable(mContext)) {
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {

                    swipeLayout.setRefreshing(true);

                    // Clears the shared FriendCicleAddData singleton before reloading.
                    FriendCicleAddData.getInstance().clear();
                    loadData(2, headnum);
                    // Spinners are stopped after 500 ms whatever the request does;
                    // stopRefreshAnimation stops them again when the answer arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            swipeLayout.setRefreshing(false);
                            circlListView.onRefreshComplete();
                        }
                    }, 500);
                }
            });
        }

        circlListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                FriendCicleAddData.getInstance().clear();
                loadData(2, headnum);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        swipeLayout.setRefreshing(false);
                        circlListView.onRefreshComplete();
                    }
                }, 500);
            }
        });

        // Created before loadData runs at the end of this method, so the retriever takes the
        // network path rather than the immediate-success path.
        adapter = new CircleMsgAdapter(getActivity(), mContext, circlListView.getRefreshableView());
        addAdapter = new FriendCicleAddAdapter(mContext);
        circlListView.setAdapter(adapter);
        addAddfreindhead();
        adapter.setUmengShareUtils(umengShareUtils);
        adapter.setCommentListener(mCircleCommentListener);

        circlListView.getRefreshableView().setOnTouchListener(onTouchListener);

        circlListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // getChildAt takes a child index, not an adapter position; the two match only when
                // firstVisibleItem is 0, the only case this test depends on.
                View c = view.getChildAt(firstVisibleItem);

                // Swipe-to-refresh is enabled only while the list is fully at the top, so a
                // downward drag mid-list scrolls instead of refreshing; no children counts as the
                // top.
                if (firstVisibleItem == 0 && (c == null || c.getTop() == 0)) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
                // Load-more trigger. mFriendDynamicData holds only the most recently fetched page,
                // not the whole list, so the threshold follows that page's size. With fewer than 5
                // items it fires within 2 rows of the end. Otherwise it fires once 10 or fewer
                // rows remain: with 40 rows, first visible 25 and 5 visible, 40 - 30 = 10 fires,
                // and so does a fling that jumps past 10. frush blocks a second request until the
                // current one answers.
                if (mFriendDynamicData != null) {
                    if (mFriendDynamicData.size() < 5) {
                        if (totalItemCount - (firstVisibleItem + visibleItemCount) <= 2) {
                            if (frush) {
                                performLoadMore();
                            }
                        }
                    } else {
                        if (mFriendDynamicData.size() < 3) {
                            if (totalItemCount - (firstVisibleItem + visibleItemCount) <= 1) {
                                if (frush) {
                                    performLoadMore();
                                }
                            }
                        } else {
                            if (totalItemCount - (firstVisibleItem + visibleItemCount) <= 10) {
                                if (frush) {
                                    performLoadMore();
                                }
                            }

                        }
                    }
                }

            }
        });

        // Receiver and header need mContext and the list view, and the first load needs the
        // adapter, all of which are set above.
        receiveBroadCast();

        addHead();

        // The first load takes the same path as a swipe, through performRefresh to
        // getCircleListData.
        loadData(1, headnum);

        initPop();
        // Both receivers are registered on mContext and unregistered when the view is destroyed.
        regInfoCircleBoardcast();

        return view;

    }

    /**
     * Sends its action with FOUND set to 1; no receiver in this class listens for that action.
     */
    View.OnClickListener goFoundClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent("com.galnerex.galnerex.tuqu.ui.LOGINHOME");
            intent.putExtra("FOUND", 1);
            mContext.sendBroadcast(intent);
        }
    };

    /**
     * 点击回复所触发的事件
     */

    CircleCommentListener mCircleCommentListener = new CircleCommentListener() {

        @Override
        public void onSuccess(String type, int imageType, int position, long activityId, int userId) {

            // commentText lives in the popup built by initPop, so initPop must run before any
            // comment tap reaches this listener.
            commentText.setFocusable(true);

            commentText.setFocusableInTouchMode(true);

            commentText.requestFocus();

            // Keyboard is requested 500 ms later so the popup shown below is attached first. It
            // runs on the UI thread.
            commentText.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) commentText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentText, 0);
                }
            }, 500);
            // 直接评论
            if (userId == -1) {
                // For a new comment replyId keeps its old value; only replytype being -1 tells
                // Send which request to make.
                replytype = userId;
                dataType = type;
                mImageType = imageType;
                mActivityId = activityId;
                mPosition = position;
                commentText.setHint("输入评论内容");
                View parent = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_circle, null);

                ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                commentText.setText("");
            } else {// 回复

                replytype = userId;
                dataType = type;
                mImageType = imageType;
                mActivityId = activityId;
                mPosition = position;
                // position indexes the adapter's items, and userId here is an index into that
                // item's comment list; e.g. userId 2 replies to the third comment and takes that
                // comment's userId and nickname.
                FriendDynamicData commentDatas = adapter.getmCircleListData().get(position);

                replyId = commentDatas.target.comment.list.get(userId).userId;// 回复comment的userid
                commentText.setHint("回复" + commentDatas.target.comment.list.get(userId).nickname + ":");
                View parent = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_circle, null);

                ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                commentText.setText("");
            }
        }
    };


    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onStop() {

        super.onStop();

        // Marks that the fragment has been stopped at least once.
        isNotFirst = true;
    }

    @Override
    public void onResume() {

        super.onResume();

        // DontNotify is static, so setting it suppresses this redraw for every instance until it
        // is set back.
        if (adapter != null && !DontNotify) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    public void setTittleView(RelativeLayout tittle_bar) {

        this.tittle_bar = tittle_bar;
    }

    /**
     * The constructor calls this; a later call replaces the retriever that performRefresh and
     * performLoadMore use.
     */
    public void setDataRetriver(MWTDataRetriever dataRetriver) {

        this.dataRetriver = dataRetriver;
    }

    /**
     * 圈子拉取数据
     */
    private void getCircleListData(final MWTCallback callback) {

        // Always asks for page 1 with 30 items, so a refresh replaces the list rather than adding
        // to it.
        CircleListService.getInstall(mContext).getDynamic(1, 30, new OnAsyncResultListener<FriendDynamicResult>() {

            @Override
            public void onSuccess(FriendDynamicResult mResult) {

                if (mResult!=null) {
                    pageIndex = 1;
                    mFriendDynamicData = new ArrayList<FriendDynamicData>();
                    mFriendDynamicData = mResult.data;
                    // friendDatas is a separate list from mFriendDynamicData, and it is the one
                    // handed to the adapter.
                    ArrayList<FriendDynamicData> friendDatas = new ArrayList<>();
                    for(int i = 0; mFriendDynamicData != null && i < mFriendDynamicData.size();i++){
                        friendDatas.add(mFriendDynamicData.get(i));
                    }
                    if (mFriendDynamicData != null&&mFriendDynamicData.size() > 0) {
                        mNotDynamic.setVisibility(View.GONE);
                        circlListView.getRefreshableView().setOnTouchListener(onTouchListener);
                        adapter.setmFriendDynamicdata(friendDatas);
                    } else {
                        // On an empty page the placeholder shows and the list's touch listener is
                        // removed; the adapter keeps whatever rows it had before.
                        mNotDynamic.setVisibility(View.VISIBLE);
                        circlListView.getRefreshableView().setOnTouchListener(null);
                    }
                }

                stopRefreshAnimation();
            }

            @Override
            public void onFailure(int code, String errMsg) {

                // Page counter also goes back to 1 when the refresh fails.
                pageIndex = 1;
                stopRefreshAnimation();
            }

            // A cached result only stops the spinners; the list keeps its data until onSuccess.
            @Override
            public void onCache(int code, FriendDynamicResult mResult) {

                stopRefreshAnimation();
            }
        });

    }

    /**
     * Requests the page after pageIndex and appends it; performLoadMore reaches it through the
     * retriever.
     */
    public void loadCircleListMore(final MWTCallback callback) {

        // Incremented before the request so the call asks for the next page; e.g. right after a
        // refresh pageIndex is 1, so this asks for page 2 with 30 items.
        pageIndex++;
        CircleListService.getInstall(mContext).getDynamic(pageIndex, 30,
                new OnAsyncResultListener<FriendDynamicResult>() {

                    @Override
                    public void onSuccess(FriendDynamicResult mResult) {

                        if (mResult != null && mResult.data != null && mResult.data.size() > 0) {
                            Log.i(TAG, "" + mResult.data.size());
                            Log.i(TAG, "" + mResult.data.get(0).userId);
                        }
                        if (mResult != null && mResult.data != null) {
                            mFriendDynamicData = new ArrayList<FriendDynamicData>();
                            mFriendDynamicData = mResult.data;
                            ArrayList<FriendDynamicData> friendDatas = new ArrayList<>();
                            for(int i = 0;i<mFriendDynamicData.size();i++){
                                friendDatas.add(mFriendDynamicData.get(i));
                            }
                            // appendAssets adds to the adapter's rows, unlike the replace done on
                            // refresh. An empty page appends nothing but still makes
                            // mFriendDynamicData's size 0, so the scroll check then uses the 2-row
                            // threshold.
                            adapter.appendAssets(friendDatas);
                        }
                        stopRefreshAnimation();
                        frush = true;

                    }

                    @Override
                    public void onFailure(int code, String errMsg) {

                        // Rolled back so the next attempt asks for the same page.
                        pageIndex--;
                        stopRefreshAnimation();
                        frush = true;
                    }

                    @Override
                    public void onCache(int code, FriendDynamicResult mResult) {

                    }
                });

    }

    /**
     * circlListView and swipeLayout are both assigned in onCreateView, so this check covers calls
     * made before the view exists.
     */
    private void stopRefreshAnimation() {

        if (circlListView != null) {
            swipeLayout.setRefreshing(false);
            circlListView.onRefreshComplete();
        }
    }

    /**
     * The callback stops the spinners and dismisses the SVProgressHUD; the retriever may call it
     * at once when no adapter exists yet.
     */
    private void performRefresh() {

        if (dataRetriver != null) {

            dataRetriver.refresh(new MWTCallback() {

                @Override
                public void success() {

                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);
                }

                @Override
                public void failure(MWTError e) {

                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);
                }
            });
        }
    }

    /**
     * Any of these four actions scrolls the list to the top and reloads page 1. This receiver is
     * registered without an export flag on every version.
     */
    private void receiveBroadCast() {

        receiveBroadCast = new ReceiveBroadCast();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galnerex.weitu.LoginSuccess");
        filter.addAction("com.quanjign.UPLOADPICTURESUCCESS");
        filter.addAction("com.galnerex.deleteimage");
        filter.addAction(FriendCircleFragment.SELECTFRIENDCICLE);

        mContext.registerReceiver(receiveBroadCast, filter);
    }


    @Override
    public void onDestroyView() {

        // Both receivers were registered on the static mContext, so they are removed from it;
        // nulling the fields stops a second call from unregistering twice.
        super.onDestroyView();
        if (receiveBroadCast != null) {
            mContext.unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }

        if (infoCircleBoardcast != null) {
            mContext.unregisterReceiver(infoCircleBoardcast);
            infoCircleBoardcast = null;
        }
    }

    private void performLoadMore() {

        if (dataRetriver != null) {
            // Cleared before the request so further scroll events do nothing until
            // loadCircleListMore's listener sets it back.
            frush = false;
            dataRetriver.loadMore(new MWTCallback() {

                @Override
                public void success() {

                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);
                }

                @Override
                public void failure(MWTError e) {

                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);
                }
            });
        }
    }

    public void initPop() {

        // Built once per view; mCircleCommentListener shows it, and Send or a tap on its parent
        // dismisses it.
        pop = new PopupWindow(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.view_popup_comment, null);
        ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty background drawable lets older platform versions dismiss the popup on an
        // outside touch or Back; focusable lets the edit text take typing.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        commentText = (PreImeEditText) view.findViewById(R.id.commentText);
        Button bt_send = (Button) view.findViewById(R.id.send);
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        // Returns false, leaving the event unconsumed, so the click listener above still dismisses
        // the popup after the keyboard is hidden.
        parent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                commentText.clearFocus();
                return false;
            }
        });

        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isEmpty only catches zero length; text of three spaces passes here and is caught
                // by the trim test below with a toast instead.
                if (TextUtils.isEmpty(commentText.getText().toString())) {
                    SVProgressHUD.showInViewWithoutIndicator(getActivity(), "请输入评论内容", 2);
                    return;
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                    commentText.clearFocus();
                if (replytype == -1) {

                    if (!commentText.getText().toString().trim().isEmpty()) {
                        // Length is measured on the untrimmed text: 199 characters go through, 200
                        // or more are rejected and the popup stays open.
                        if (commentText.getText().toString().length() >= 200) {

                            Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT).show();
                        } else {
                            // The popup closes as soon as the request starts; a failed request
                            // brings a retry dialog later.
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
        }
        });

    }

    /**
     * 回复评论
     */
    private void addreplyComment(final String content) {
        // Captured now so the adapter update targets the item chosen when Send was tapped, even if
        // the comment fields change before the answer.
        final long activityId = mActivityId;
        final int position = mPosition;
        final int type = replytype;
        CircleManager.getInstall(mContext).getCircleUserComment(mActivityId, content, replyId, new OnAsyncHttpResultListener() {

            @Override
            public void onSuccess(String response) {

                Gson gson = new Gson();
                try {
                    SmsCodeData mSmsCodeData = gson.fromJson(response, SmsCodeData.class);

                    // A parse failure or a null result throws inside the try and is only printed,
                    // so the user sees nothing.
                    if (mSmsCodeData.success) {
                        // The text sent to the adapter is content, and the item fields are those
                        // captured when the reply was sent.
                        adapter.updatereplyView(content, replyuserid, activityId, position, type);
                    } else {
                        if (!TextUtils.isEmpty(mSmsCodeData.msg)) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, mSmsCodeData.msg, 2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String errMsg) {

                // Yes calls addreplyComment again with the same text; that call reads mActivityId,
                // mPosition and replytype as they are at that moment.
                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("发布失败，再试一次？")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                addreplyComment(content);
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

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
     * 新写看法
     */
    private void addComment(final String content) {
        // Captured for the same reason as in addreplyComment, so updateView gets the targeted item
        // and the text that was sent.
        final long activityId = mActivityId;
        final int position = mPosition;

        CircleManager.getInstall(mContext).getCircleComment(mActivityId, content, new OnAsyncHttpResultListener() {

            @Override
            public void onSuccess(String response) {

                Gson gson = new Gson();
                try {
                    SmsCodeData mSmsCodeData = gson.fromJson(response, SmsCodeData.class);
                    if (mSmsCodeData.success) {
                        adapter.updateView(content, replyuserid, activityId, position);
                    } else {
                        if (!TextUtils.isEmpty(mSmsCodeData.msg)) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, mSmsCodeData.msg, 2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

                // Yes retries with the same text; No only closes the dialog.
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("发布失败，再试一次？")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                addComment(content);
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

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
     * 增加头布局
     */
    private void addHead() {

        // The header joins the list only at the end of this method, after the advert views are
        // found and the advert request has started.
        headView = View.inflate(mContext, R.layout.plaza_head, null);
        plaza_iv_avatar = (ImageView) headView.findViewById(R.id.plaza_iv_avatar);

        join_palza = (RelativeLayout) headView.findViewById(R.id.join_palza);
        ll_adserach = (LinearLayout) headView.findViewById(R.id.ll_adserach);

        CommonSearchView serachView = new CommonSearchView(mContext);
        serachView.setChatLP(mContext);
        serachView.setFoundBK();
        serachView.SetText("搜索");
        serachView.showShow();
        serachView.setCicleSerach();

        LinearLayout searLayout = (LinearLayout) headView.findViewById(R.id.qj_home_search);
        searLayout.addView(serachView);

        searLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A fast second tap is dropped so the search activity does not open twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SerachActivity.class);
                    intent.putExtra("WeiTuSerachFragmentISFROM", "found");
                    intent.putExtra("ISHOT", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.serachenteralpha, R.anim.serachexitalpha);
                }
            }
        });
        getAdvert(headView);

        circlListView.getRefreshableView().addHeaderView(headView);
    }

    /**
     * Current wall-clock time in milliseconds.
     */
    private long getCursorIndex() {

        return System.currentTimeMillis();
    }

    /**
     * 获取广告
     */
    private void getAdvert(View advertView) {

        layout_image = (RelativeLayout) advertView.findViewById(R.id.layout_image);
        iv_adver = (ImageView) advertView.findViewById(R.id.iv_adver);
        iv_adver_close = (ImageView) advertView.findViewById(R.id.iv_adver_close);
        layout_text = (LinearLayout) advertView.findViewById(R.id.layout_text);
        tv_title = (TextView) advertView.findViewById(R.id.tv_title);
        tv_subTitle = (TextView) advertView.findViewById(R.id.tv_subTitle);
        btn_join = (Button) advertView.findViewById(R.id.btn_join);


        // onSuccess and onCache share one rule: only the first advert is used; no imageUrl shows
        // the text layout filled from advText1Data, otherwise the image layout loads the picture;
        // a null or empty list hides both. A failure changes nothing.
        CircleListService.getInstall(mContext).getCircleAdvert(mContext, new OnAsyncResultListener<StartAdvertisingResult>() {

            @Override
            public void onSuccess(StartAdvertisingResult result) {

                if (result != null) {
                    if (result.data != null) {
                        if (result.data.size() > 0) {
                            advertisingData = result.data.get(0);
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

            @Override
            public void onCache(int code, StartAdvertisingResult mResult) {

                // Unlike onSuccess, a null cached result leaves both layouts as they are.
                if (mResult != null) {
                    if (mResult.data != null) {
                        if (mResult.data.size() > 0) {
                            advertisingData = mResult.data.get(0);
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
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {

            }
        });
        // Both views open advertisingData as it is at click time, so a tap before any advert has
        // loaded does nothing.
        btn_join.setOnClickListener(onClickListener);
        iv_adver.setOnClickListener(onClickListener);
        iv_adver_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the image layout is hidden; a text layout that is showing stays visible.
                CircleListService.getInstall(mContext).removeCircleAd(mContext);

                layout_image.setVisibility(View.GONE);


            }
        });
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            goToAdverIndex(advertisingData);
        }
    };

    /**
     * linkDataType 1 opens the link as source 1; otherwise advText2Data of type 1 opens its page
     * as source 4; otherwise linkData equal to activityList opens the activity list, and anything
     * else opens Activity_Info with advText2Data's id as a string.
     */
    private void goToAdverIndex(StartAdvertisingData advData) {

        if (advData == null) {
            return;
        }
        if (advData.linkDataType == 1) {
            goToIndex(advData, 1);
        } else {
            if (advData.advText2Data != null && advData.advText2Data.type == 1) {
                goToIndex(advData, 4);
            } else {
                if ("activityList".equals(advData.linkData)) {
                    Intent intentscholl = new Intent();
                    intentscholl.setClass(mContext, NewActicityActivity.class);
                    mContext.startActivity(intentscholl);
                } else {
                    Intent intentscholl = new Intent();
                    intentscholl.setClass(mContext, Activity_Info.class);
                    intentscholl.putExtra(Activity_Info.ACTIVITY_ID, "" + advData.advText2Data.id);
                    mContext.startActivity(intentscholl);
                }
            }
        }
    }

    /**
     * 广告跳转
     */

    private void goToIndex(StartAdvertisingData entity, int type) {

        // Defaults are empty strings, so missing fields reach the content activity as empty text
        // rather than null.
        String shareUrl = "";
        String imageUrl = "";
        String caption = "";
        String summary = "";
        if (type == 1) {
            if (!TextUtils.isEmpty(entity.linkData)) {
                shareUrl = entity.linkData;
            }
        } else if (type == 4) {
            if (entity.advText2Data != null && !TextUtils.isEmpty(entity.advText2Data.page)) {
                shareUrl = entity.advText2Data.page;

            }
        }

        // A non-empty value from the block after this one overrides this caption; e.g. with no
        // imageUrl, title A, linkDataType 1 and text1 B, caption ends as B, and with text1 empty
        // it stays A.
        if (TextUtils.isEmpty(entity.imageUrl)) {
            if (!TextUtils.isEmpty(entity.advText1Data.title)) {
                caption = entity.advText1Data.title;
            }
        } else {
            if (entity.linkDataType == 1) {
                if (!TextUtils.isEmpty(entity.text1)) {
                    caption = entity.text1;
                }
            } else {
                if (entity.advText2Data != null && !TextUtils.isEmpty(entity.advText2Data.name)) {
                    caption = entity.advText2Data.name;
                }
            }
        }

        if (entity.linkDataType == 1) {
            if (!TextUtils.isEmpty(entity.text1)) {
                caption = entity.text1;
            }
        } else {
            if (entity.advText2Data != null && !TextUtils.isEmpty(entity.advText2Data.name)) {
                caption = entity.advText2Data.name;
            }
        }

        if (entity.advText2Data != null && !TextUtils.isEmpty(entity.advText2Data.summary)) {
            summary = entity.advText2Data.summary;
        }

        if (!TextUtils.isEmpty(entity.imageUrl)) {
            imageUrl = entity.imageUrl;
        }

        // Nothing opens without a share URL; the same URL goes in as both contentUrl and shareUrl,
        // and SOURCE carries the type, 1 or 4.
        if (!TextUtils.isEmpty(shareUrl)) {
            Intent intent = new Intent();
            intent.setClass(mContext, MWTContentActivity.class);
            intent.putExtra("content", summary);
            intent.putExtra("contentUrl", shareUrl);
            intent.putExtra("shareUrl", shareUrl);
            intent.putExtra("SOURCE", type);
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("caption", caption);

            mContext.startActivity(intent);
        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Scrolls to the top first so the reloaded first page is what the user sees.
            circlListView.getRefreshableView().setSelection(0);
            loadData(1, headnum);

        }

    }

    /**
     * Builds the horizontal list and binds addAdapter to it; the view is kept in addFrirndHead and
     * is not added to the list by this method.
     */
    private void addAddfreindhead() {

        addFrirndHead = View.inflate(mContext, R.layout.friendaddheadlayout, null);
        hlv_horizontalListView = (HorizontalListView) addFrirndHead.findViewById(R.id.hlv_horizontalListView);
        hlv_horizontalListView.setAdapter(addAdapter);
    }

    /**
     * Both arguments are ignored; every call runs performRefresh, which loads page 1.
     */
    private void loadData(int type, int num) {

        performRefresh();
    }

    private void regInfoCircleBoardcast() {

        infoCircleBoardcast = new InfoCircleBoardcast();
        IntentFilter mintentFilter = new IntentFilter();
        mintentFilter.addAction(InfoCircleBoardcastString);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; earlier versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(infoCircleBoardcast, mintentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(infoCircleBoardcast, mintentFilter);
        }
    }

    class InfoCircleBoardcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The item arrives as a Serializable under DATA; a missing extra, or an event before
            // the adapter exists, is ignored.
            CircleListData mCircleListData = (CircleListData) intent.getSerializableExtra("DATA");
            if (mCircleListData != null && adapter != null) {
                adapter.changeCircleData(mCircleListData);
            }
        }
    }

    // 根据列表滑动方向切换的显示状态
    boolean isTabShow = true;

    /**
     * Records the drag direction in isTabShow. downY is set only on DOWN or on the first MOVE
     * after UP, so each delta runs from the gesture's start; e.g. down at 300 and a move to 285
     * gives -15, past -10, so it turns false; a move to 306 gives +6, past 4, so it turns true
     * again. Returning false lets the list scroll as usual.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isActionDown = true;
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:

                    // A MOVE arriving with no DOWN seen first sets the baseline here and is not
                    // measured.
                    if (!isActionDown) {
                        isActionDown = true;
                        downY = event.getY();
                        break;
                    }

                    float nowY = event.getY();

                    if (nowY - downY < -10 && isTabShow) {
                        isTabShow = false;
                    } else if (nowY - downY > 4 && !isTabShow) {
                        isTabShow = true;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    isActionDown = false;
                    break;

                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Y where the current gesture started, in the touched view's coordinates.
     */
    float downY = 0;
    boolean isActionDown = false;

    /**
     * Slides the view up to 48dp above its rest position over 300 ms, starting from its current
     * offset.
     */
    private void goneView(View view) {

        ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -SystemUtils.dip2px(mContext, 48))
                .setDuration(300).start();
    }

    /**
     * Animates back to zero offset over 300 ms from the current offset, so it can reverse a hide
     * midway.
     */
    private void visView(View view) {

        ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0).setDuration(300).start();
    }

}
