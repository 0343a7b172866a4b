/*
 * Shows another user's profile: a header with their details and a paged, pull-to-refresh list of
 * their circle posts, with commenting, present sending and Wi-Fi video autoplay. onCreate first
 * reads the target user id and an optional extra post from the intent, then builds the header, the
 * comment popup and the list, then starts the first requests and registers three broadcast
 * receivers that onDestroy unregisters. The list's data comes from CircleListService, with refresh
 * replacing the adapter's data and load-more appending to it, while the fields page and frush
 * track paging between the two. The scroll listener and reloadVideo share playcount and showp to
 * pick which visible row plays video. The comment listener stores the target post and reply index
 * in fields that the popup's send button reads later.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.CircleListResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.UserOtherInfoResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.protocol.service.CodeData;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.Video.MediaHelp;
import com.galnerex.weitu.app.ui.Video.VideoSuperPlayer;
import com.galnerex.weitu.app.ui.circle.CircleCommentListener;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.ui.enjoyplaying.OnPresentListener;
import com.galnerex.weitu.app.ui.enjoyplaying.PresentAnimWindow;
import com.galnerex.weitu.app.ui.enjoyplaying.SendPresentActivity;
import com.galnerex.weitu.app.utils.ImageDownload;
import com.galnerex.weitu.app.utils.LogUtils;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.util.ArrayList;

import org.lcsky.SVProgressHUD;

/**
 * Relies on otherUserID being set by initInint before any request or view setup, because requests
 * parse it as an int and initView compares it with the current user id.
 */
public class NewOtherUserActivity extends MWTBase2Activity{

    /**
     * Broadcast action whose receiver jumps the list to row 2, the first row past the two the code
     * treats as header rows.
     */
    public static final String OTHERSETLIST = "com.galnerex.weitu.app.ui.user.OTHERSETLIST";//设置其他人可以滑动
    public static final String FOLLOWCHANGESUCCESS= "FOLLOWCHANGESUCCESS";
    /**
     * Broadcast action whose receiver opens the present screen for the "userId" extra; unlike the
     * other action names this one is not final.
     */
    public static String PresentBoardcast = "com.galnerex.weitu.app.ui.user.other.PresentBoardcast" ;
    /**
     * Intent extra key for a serializable post that is put at the top of the list after each
     * successful refresh.
     */
    public static final String CICLEDATA="com.galnerex.weitu.app.ui.user.CICLEDATA";//发现的图片收藏信息
    private final static String TAG = NewOtherUserActivity.class.getSimpleName();
    private Context mContext;
    /**
     * Holds the logged-in user's id as a string so it can be compared with otherUserID, which
     * arrives as a string extra.
     */
    private String currentUserID = "";
    /**
     * Stays null when the profile is the current user's own, so every use is null-checked.
     */
    private ChatInputFrament mFrament;
    private PullToRefreshStaggeredGridView mPullToRefreshStaggeredGridView;
    private MWTOtherUserHeader otherUserHeader;
    /**
     * Index of the post being commented on, set by commentListener and passed to the adapter when
     * the comment succeeds.
     */
    private int position = 0;
    /**
     * One-based page number sent with list requests: refresh resets it to 1, load-more raises it
     * before the request and lowers it again on failure.
     */
    private int page = 1;
    /**
     * Load-more gate: false while a load-more request is pending so the scroll listener does not
     * fire a second one, set true again when that request fails or returns a non-null result.
     */
    private boolean frush = true;
    private int imageType;
    private PullToRefreshListView mOtherListView;
    private UserMeAdapter adapter;
    private SetSmoothList setSmoothList;
    /**
     * Target user id from the "userID" extra; requests parse it with Integer.parseInt or
     * Integer.valueOf, so it has to be numeric text.
     */
    private String otherUserID;
    /**
     * Id of the post a comment or reply is sent to, set by commentListener.
     */
    private long activityId;
    /**
     * Posts from the latest successful refresh; load-more only appends when this is non-null, so
     * paging waits for a first refresh.
     */
    private ArrayList<CircleListData> mCircleListData;
    /**
     * Optional post from the intent, inserted at index 0 of every refreshed list; since each
     * refresh brings a new list, it appears once.
     */
    private CircleListData Foundcicledata;//发现联动传的数据
    private SendPresentBoardcast sendPresentBoardcast;//赠送礼物
    private InfoCircleBoardcast infoCircleBoardcast;//圈子详情联动

    private PreImeEditText commentText;
    private RelativeLayout rl_sendpresent;
    /**
     * Latest result of checkuser, forwarded to the header.
     */
    private CodeData codeData;
    private UserInfoData otherUserInfo;
    public boolean followed;
    private PopupWindow commentpop;
    private RelativeLayout commentll_popup;

    private UmengShareUtils umengShareUtils;
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the intent extras must be read before the header sync and initView
        // use otherUserID, the header must exist before initView adds it to the list, and the
        // popup must exist before the comment listener can show it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newother_user);
        mContext = this;

        umengShareUtils = UmengShareUtils.getInstall(this);

        // Runs before initView so the own-profile check has the current id to compare.
        initCurrentId();
        initInint();
        otherUserHeader = new MWTOtherUserHeader(mContext);
        otherUserHeader.set_otherUserActivity(this);
        // Fetches the target user's details into the header; returns at once when otherUserID is
        // empty.
        syncGridViewAdapterData(otherUserHeader);
        initcommentPop();
        initView();

        // Needs initView to have created the adapter and list, since the response callback writes
        // to both.
        performRefresh();
        // The three receivers registered here are each unregistered in onDestroy.
        receviecePic();
        registerjioncircle();
        regInfoCircleBoardcast();
    }

    private void initCurrentId() {
        // String.valueOf turns the numeric id into text so equals against the string extra works.
        currentUserID = String.valueOf(MWTUserManager.getInstance().getmCurrentUserId());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i(TAG, "onActivityResult");
        LogUtils.i(TAG, "requestCode =" + requestCode);
        LogUtils.i(TAG, "resultCode =" + resultCode);

        if (resultCode == RESULT_OK && requestCode == 16) {
            ChatInputFrament frament = mFrament;
        }

        if (resultCode == RESULT_OK&&requestCode == SendPresentActivity.SendPresentResult) {
            // With RESULT_OK the returned intent is read without a null check.
            String json = data.getStringExtra("animation");
            double animationSeconds = data.getDoubleExtra("animationSeconds", 0);
            PresentAnimWindow animWindow = new PresentAnimWindow(mContext, R.layout.activity_newother_user
                    , json, animationSeconds);
            animWindow.showmPopWindow();
        }
    }

    private void initView() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.userinfo);
        // Swipe refresh runs only with a network connection: it resets paging and video state,
        // then refreshes header and list; the spinner is cleared 500 ms later whether or not the
        // requests have returned, and without a connection it stops at once.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(SystemUtils.checkNet(mContext)) {
                    swipeLayout.setRefreshing(true);
                    if (otherUserHeader != null) {
                        syncGridViewAdapterData(otherUserHeader);
                    }
                    page = 1;
                    // indexPostion -1 and isPlaying false clear the adapter's record of the
                    // playing row, and MediaHelp.release frees the player before the list content
                    // is replaced.
                    adapter.indexPostion = -1;
                    adapter.isPlaying = false;
                    adapter.notifyDataSetChanged();
                    MediaHelp.release();
                    performRefresh();
                    // The Handler is created on the main thread, so the delayed runnable runs
                    // there and may touch the views.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mOtherListView.onRefreshComplete();
                            swipeLayout.setRefreshing(false);
                        }
                    }, 500);
                } else {
                    swipeLayout.setRefreshing(false);
                }
            }
        });


        mOtherListView = (PullToRefreshListView) findViewById(R.id.new_other_ListView);

        rl_sendpresent = (RelativeLayout) findViewById(R.id.rl_sendpresent);
        // The present button starts hidden; its click handler below opens the present screen for
        // the profile's user.
        rl_sendpresent.setVisibility(View.GONE);

        rl_sendpresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored while ImageDownload.isDownloading is true.
                if(ImageDownload.isDownloading){
                    return;
                }

                // Hides the chat keyboard before the present screen slides in over this activity.
                if (mFrament != null){
                    mFrament.dissKeyboard();
                }

                Intent intent = new Intent();
                intent.setClass(mContext, SendPresentActivity.class);
                intent.putExtra(SendPresentActivity.USERID, otherUserID);
                // The result comes back in onActivityResult under
                // SendPresentActivity.SendPresentResult.
                startActivityForResult(intent,SendPresentActivity.SendPresentResult);
                overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
            }
        });


        // For someone else's profile a chat input fragment is added into new_frame_chat; for one's
        // own profile no fragment is created and the list is given full-size layout params with
        // zero margins. A null otherUserID also takes the first branch, since equals returns
        // false.
        if (!currentUserID.equals(otherUserID)) {
            mFrament = ChatInputFrament.newInstance(otherUserID);
            getFragmentManager().beginTransaction().add(R.id.new_frame_chat, mFrament).commit();
        } else {
            rl_sendpresent.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            params.setMargins(0,0,0,0);

            mOtherListView.setLayoutParams(params);
        }

        // The header is added before setAdapter, which older platform ListView versions require
        // for header views.
        mOtherListView.getRefreshableView().addHeaderView(otherUserHeader);
        mOtherListView.getRefreshableView().setHeaderDividersEnabled(false);

        // The adapter gets the inner ListView so it can work with the row views it shows.
        adapter = new UserMeAdapter(mContext,mOtherListView.getRefreshableView());
        adapter.setUmengShareUtils(umengShareUtils);
        adapter.setCommentListener(commentListener);
        // Presents started from a row go to that row's user, whose int id is turned into the
        // string extra the present screen reads.
        adapter.setPresentListener(new OnPresentListener() {
            @Override
            public void onPresentListener(int userID) {
                Intent intent = new Intent();
                intent.setClass(mContext, SendPresentActivity.class);
                intent.putExtra(SendPresentActivity.USERID, userID + "");
                startActivityForResult(intent, SendPresentActivity.SendPresentResult);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            }
        });
        mOtherListView.setAdapter(adapter);

        // This listener drives both video autoplay and automatic load-more.
        mOtherListView.setOnScrollListener(myOnScroollList);
        mOtherListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same reset and refresh as the swipe refresh, except the completion runnable is
                // scheduled even without a network, so the pull indicator always closes after 500
                // ms.
                if(SystemUtils.checkNet(mContext)) {
                    if (otherUserHeader != null) {
                        syncGridViewAdapterData(otherUserHeader);
                    }
                    page = 1;
                    adapter.indexPostion = -1;
                    adapter.isPlaying = false;
                    adapter.notifyDataSetChanged();
                    MediaHelp.release();
                    performRefresh();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOtherListView.onRefreshComplete();
                        swipeLayout.setRefreshing(false);
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up from the end loads the next page.
                performLoadMore();
            }

        });
    }

    /**
     * 初始化刷新列表
     */
    private void performRefresh() {
        // 刷新列表
        CircleListService.getInstall(mContext).getMineListAll(-1, 15, page,Integer.parseInt(otherUserID), new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String data) {
                // The callback's string is not parsed; the parsed list is read back from the
                // service singleton, which the request call fills. The call asks for 15 posts of
                // page `page`, with -1 as the first argument.
                CircleListResult result = CircleListService.getInstall(mContext).getmotherCircleList();

                // With a null result nothing changes and the indicators are left to the delayed
                // runnable from the refresh gesture.
                if (result != null) {

                    // The old list is cleared before the field takes the new one.
                    if(mCircleListData != null){
                        mCircleListData.clear();
                    }

                    mCircleListData = result.data;

                    if (adapter != null && mCircleListData !=null) {
                        Log.e("other", "3");
                        // Setting the adapter again puts the list back at its top before the new
                        // data is shown.
                        mOtherListView.setAdapter(adapter);
                        if(Foundcicledata != null){
                            mCircleListData.add(0,Foundcicledata);
                        }

                        // Mode 1 replaces the adapter's data; performLoadMore uses mode 2 to
                        // append.
                        adapter.setmCircleListData(1,mCircleListData);
                    }

                    stopRefreshAnimation();
                    // Runs after the data is in place so that on Wi-Fi the first visible video can
                    // start.
                    reloadVideo();

                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Log.e("other", msg);
                mOtherListView.onRefreshComplete();
                swipeLayout.setRefreshing(false);
                // Failure closes both refresh indicators; the shown list is left unchanged.
                stopRefreshAnimation();
            }

            @Override
            public void onCache(int errorCode, String msg) {

            }
        });
    }

    private void performLoadMore() {
        // Without an adapter nothing happens and page is not changed.
        if (adapter == null) {
            return;
        }
        // Example: with page at 1 this requests page 2; if the request fails, onFailure brings
        // page back to 1 so the next attempt asks for the same page.
        page++;
        frush = false;
        // The id of the last post shown is sent as a cursor along with the page number.
        ArrayList<CircleListData> mData = adapter.getmCircleListData();

        if (mData!=null){
        // Stays -1 when the list is empty or its last item is null, the same value a refresh
        // sends.
        long ids = -1;
        if(mData.size()>0){
            CircleListData data = mData.get(mData.size() - 1);
            if(data != null){
                ids = data.id;
            }
        }
        CircleListService.getInstall(mContext).getMineListAll(ids, 15, page, Integer.parseInt(otherUserID),new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String data) {

                CircleListResult result = CircleListService.getInstall(mContext).getmotherCircleList();

                if (result != null) {
                    // New posts are appended only once a refresh has filled mCircleListData and
                    // the response has a data list.
                    if (adapter != null && mCircleListData !=null && result.data!=null) {
                        adapter.setmCircleListData(2,result.data);
                    }
                    // Re-opens the gate so the scroll listener can trigger the next page.
                    frush = true;
                    stopRefreshAnimation();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Undoes the increment made before the request and re-opens the gate.
                page--;
                frush = true;
                mOtherListView.onRefreshComplete();
                swipeLayout.setRefreshing(false);
                stopRefreshAnimation();
            }
            @Override
            public void onCache(int errorCode, String msg) {

            }
        });
        }
    }

    private void initInint() {
        Intent intent = getIntent();
        // A missing extra leaves otherUserID null, which syncGridViewAdapterData checks with
        // TextUtils.isEmpty.
        otherUserID = intent.getStringExtra("userID");
        // Null unless the opener passed a post under CICLEDATA.
        Foundcicledata = (CircleListData) intent.getSerializableExtra(CICLEDATA);
    }

    private void stopRefreshAnimation() {
        // Checks only the list view; swipeLayout is created in the same initView call, so it is
        // set whenever the list is.
        if (mOtherListView != null) {
            mOtherListView.onRefreshComplete();
            swipeLayout.setRefreshing(false);
        }
    }

    public void setUser (UserInfoData data){
        // Public so other objects can hand this activity a user; the value is kept in
        // otherUserInfo.
        otherUserInfo = data;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag each time the screen returns so the next pause or stop releases video as
        // usual.
        UserMeAdapter.isPresent = false;
        // Rechecks the current user's status on every resume and passes it to the header.
        checkuser();
        // Restarts autoplay on Wi-Fi for the visible row, then redraws rows.
        reloadVideo();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While UserMeAdapter.isPresent is true video state is kept across pause; onResume clears
        // the flag.
        if (!UserMeAdapter.isPresent){
            stopPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same rule as onPause: video is kept while UserMeAdapter.isPresent is true.
        if (!UserMeAdapter.isPresent){
            stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing the popup here keeps it from outliving its activity window.
        if (commentpop != null) {
            commentpop.dismiss();
        }

        if(setSmoothList!=null){
            // mContext is this activity, the same context each receiver was registered with, so
            // each unregister matches its registration.
            mContext.unregisterReceiver(setSmoothList);
        }

        if(sendPresentBoardcast!=null){
            mContext.unregisterReceiver(sendPresentBoardcast);
        }

        if(infoCircleBoardcast!=null){
            mContext.unregisterReceiver(infoCircleBoardcast);
        }
    }

    private void checkuser() {

        // Success stores the result and forwards it to the header; cache and failure callbacks do
        // nothing.
        CircleManager.getInstall(mContext).checkUserInfo(new OnAsyncResultListener<CodeData>() {
            @Override
            public void onSuccess(CodeData data) {
                if(data!=null){
                    codeData =data;
                    if(otherUserHeader != null){
                        otherUserHeader.setCheckUser(codeData);
                    }
                }
            }

            @Override
            public void onCache(int code, CodeData data) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });

    }

    /**
     * 从网络中取得用户信息
     *
     * @param headerView
     */
    private void syncGridViewAdapterData(final MWTOtherUserHeader headerView) {

        // Returns without a request when the id is null or empty.
        if(TextUtils.isEmpty(otherUserID)){
            return;
        }

        // Integer.valueOf runs outside the try block, so a non-numeric id throws here before any
        // request is made.
        HttpUserManager.getInstall(mContext).getOtherUserInfo(Integer.valueOf(otherUserID), new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String data) {

                Gson gson = new Gson();
                try {
                    // Parse errors and nulls inside the response, such as a missing data or user,
                    // are caught below and only printed.
                    UserOtherInfoResult result = gson.fromJson(data, UserOtherInfoResult.class);
                    if (result != null) {

                        // Every parsed response's code is passed to ResetTicketService whether or
                        // not success is set; when that service reports success, this whole sync
                        // runs again with the same header.
                        ResetTicketService.getInstall(mContext).getResetTicket(result.code, new MWTCallback() {
                            @Override
                            public void success() {
                                syncGridViewAdapterData(headerView);
                            }

                            @Override
                            public void failure(MWTError error) {

                            }
                        });

                        if (result.success) {
                            // A successful response is expected to carry data.user; a null there
                            // ends in the catch below.
                            UserInfoData userData = result.data.user;

                            if (!TextUtils.isEmpty(userData.nickName)){
                                // The title is replaced only when the nickname has text, so an
                                // empty one leaves the current title.
                                setTitleText(userData.nickName);
                            }
                            // The header gets the follow state before the user object; the chat
                            // fragment, when present, gets the same user.
                            headerView.setFollowed(result.data.followed);

                            headerView.setUser(userData);

                            if (mFrament != null) {
                                mFrament.setUserInfo(userData);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onCache(int errorCode, String msg) {

            }
        });

        if(!TextUtils.isEmpty(otherUserID)){

        }

    }

    /*
    *wifi
    */
    public void reloadVideo(){
        // Any exception is swallowed, so missing rows or data during autoplay fail silently.
        try {
            if(mContext!=null){
                // Autoplay happens only on Wi-Fi.
                boolean isWifi = SystemUtils.isWifi(mContext);
                if(isWifi){
                    // Nothing to play until the adapter has posts.
                    if (adapter.getmCircleListData()!=null&&adapter.getmCircleListData().size()>0){

                        // Subtracting 2 turns a list position into a data index, since the code
                        // treats the first two list rows as headers; for example position 5 gives
                        // data index 3.
                        int firstPos = mOtherListView.getRefreshableView().getFirstVisiblePosition()-2;
                        if(firstPos>0){
                            // When the headers are scrolled away this reuses showp and playcount
                            // as last set by the scroll listener, restarting the row it picked.
                            View view = mOtherListView.getRefreshableView().getChildAt(showp);
                            CircleListData data = adapter.getmCircleListData().get(playcount);
                            if(data.type==4){
                                VideoSuperPlayer vsp = (VideoSuperPlayer) view.findViewById(R.id.vsp_video);
                                ImageView pb = (ImageView) view.findViewById(R.id.pb_loadvideo);
                                ImageView iv = (ImageView) view.findViewById(R.id.iv_videoshot);
                                adapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb, iv, vsp, playcount);
                            }
                        }else{
                            // While header rows are on screen only the first post is considered,
                            // and only if its type is 4.
                            CircleListData data = adapter.getmCircleListData().get(0);
                            if(data.type==4){
                                // firstPos -2 means list position 0 is the top row, so the first
                                // post is child 2; firstPos -1 means one header row is above the
                                // screen and the post is child 1.
                                if(firstPos==-2){
                                    View view1 = mOtherListView.getRefreshableView().getChildAt(2);
                                    VideoSuperPlayer vsp = (VideoSuperPlayer) view1.findViewById(R.id.vsp_video);
                                    ImageView pb = (ImageView) view1.findViewById(R.id.pb_loadvideo);
                                    ImageView iv = (ImageView) view1.findViewById(R.id.iv_videoshot);
                                    adapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb, iv, vsp, 0);
                                }else if(firstPos==-1){
                                    View view2 = mOtherListView.getRefreshableView().getChildAt(1);
                                    VideoSuperPlayer vsp = (VideoSuperPlayer) view2.findViewById(R.id.vsp_video);
                                    ImageView pb = (ImageView) view2.findViewById(R.id.pb_loadvideo);
                                    ImageView iv = (ImageView) view2.findViewById(R.id.iv_videoshot);
                                    adapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb, iv, vsp, 0);
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * playcount is the data index of the row autoplay last picked; showp is that row's offset
     * among the visible children.
     */
    private int playcount =0;
    private int showp =0;
    /**
     * Handles autoplay on idle scroll and automatic paging while scrolling.
     */
    AbsListView.OnScrollListener myOnScroollList = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            try{
                // Any popup the adapter has open is closed as soon as the scroll state changes.
                PopupWindow pw = adapter.getPw();
                if(pw != null){
                    pw.dismiss();
                }
                // Choosing a row to play happens only when scrolling stops and the device is on
                // Wi-Fi.
                if(scrollState == SCROLL_STATE_IDLE){
                    boolean isWifi = SystemUtils.isWifi(mContext);
                    if(isWifi){
                        // Both ends of the visible range are converted to data indices by
                        // subtracting the two header rows.
                        int firstPos = mOtherListView.getRefreshableView().getFirstVisiblePosition()-2;
                        int lastPos = mOtherListView.getRefreshableView().getLastVisiblePosition() - 2;
                        // firstPos 0 or more means both header rows are off screen.
                        if(firstPos>=0){
                            showp=0;
                            // With exactly two rows visible, the one whose type is 4 wins; if
                            // neither is type 4 showp stays 0.
                            if(lastPos-firstPos ==1){
                                if(adapter.getmCircleListData().get(firstPos + 0).type==4 &&
                                        adapter.getmCircleListData().get(firstPos + 1).type!=4){
                                    showp=0;
                                }else if(adapter.getmCircleListData().get(firstPos + 1).type==4 &&
                                        adapter.getmCircleListData().get(firstPos + 0).type!=4){
                                    showp=1;
                                }else if(adapter.getmCircleListData().get(firstPos + 0).type==4 &&
                                        adapter.getmCircleListData().get(firstPos + 1).type==4){
                                    // Both are type 4: their on-screen y positions decide.
                                    // Example: y values -300 and 400 give 300 < 400, so showp is 0
                                    // and the first row plays.
                                    View view1 = view.getChildAt(0);
                                    View view2 = view.getChildAt(1);
                                    int[] location1 = new int[2];
                                    view1.getLocationOnScreen(location1);
                                    int[] location2 = new int[2];
                                    view2.getLocationOnScreen(location2);
                                    if(Math.abs(location1[1])>=Math.abs(location2[1]))
                                        showp=1;
                                    else
                                        showp=0;
                                }
                            }else{
                                // Three or more rows: the middle one is chosen. Example: firstPos
                                // 4 and lastPos 8 give showp 2, so data index 6.
                                showp=(lastPos-firstPos) /2;
                            }
                            View v = view.getChildAt(showp);
                            // If the chosen data index equals the one picked last time, nothing is
                            // restarted.
                            if(playcount == firstPos+showp){
                                return;
                            }
                            playcount = firstPos+showp;
                            CircleListData data = adapter.getmCircleListData().get(playcount);
                            if(data.type==4){
                                VideoSuperPlayer vsp = (VideoSuperPlayer) v.findViewById(R.id.vsp_video);
                                ImageView pb = (ImageView) v.findViewById(R.id.pb_loadvideo);
                                ImageView iv = (ImageView) v.findViewById(R.id.iv_videoshot);
                                // The first content item's url is played in that row's player,
                                // using the chosen row's data index.
                                adapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb, iv, vsp, showp+firstPos);
                            }
                        }else{
                            // Header rows are visible: current playback is stopped, then only the
                            // first post may start, using the same child-index rule as in
                            // reloadVideo.
                            stopPlay();
                            CircleListData data = adapter.getmCircleListData().get(0);
                            if(data.type==4){
                                if(firstPos==-2){
                                    View view1 = view.getChildAt(2);
                                    VideoSuperPlayer vsp = (VideoSuperPlayer) view1.findViewById(R.id.vsp_video);
                                    ImageView pb = (ImageView) view1.findViewById(R.id.pb_loadvideo);
                                    ImageView iv = (ImageView) view1.findViewById(R.id.iv_videoshot);
                                    adapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb, iv, vsp, 0);
                                }else if(firstPos==-1){
                                    View view2 = view.getChildAt(1);
                                    VideoSuperPlayer vsp = (VideoSuperPlayer) view2.findViewById(R.id.vsp_video);
                                    ImageView pb = (ImageView) view2.findViewById(R.id.pb_loadvideo);
                                    ImageView iv = (ImageView) view2.findViewById(R.id.iv_videoshot);
                                    adapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb, iv, vsp, 0);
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

            // Swipe refresh is enabled only when the list is at its very top, so the swipe gesture
            // does not take over normal scrolling further down.
            View firstVisibleItemView = view.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 0 && (firstVisibleItemView == null || firstVisibleItemView.getTop() == 0)) {
                swipeLayout.setEnabled(true);
            } else {
                swipeLayout.setEnabled(false);
            }
            // Rows left below the visible ones. Example: 40 total, first visible 30, 4 visible
            // gives 6, which starts a load.
            int pastVisibleItems = totalItemCount - (firstVisibleItem + visibleItemCount);

            // The test is for exactly 6, and frush keeps it from firing again while the request is
            // pending; playback is released first because new rows follow.
            if (pastVisibleItems == 6) {
                if (frush) {
                    adapter.indexPostion = -1;
                    adapter.isPlaying = false;
                    MediaHelp.release();
                    performLoadMore();
                }
            }

            // If the playing row's data index leaves the visible data range the player is
            // released. Example: index 3 while data rows 5 to 8 are visible.
            if (adapter.indexPostion < mOtherListView.getRefreshableView().getFirstVisiblePosition() -2
                    || adapter.indexPostion > mOtherListView.getRefreshableView().getLastVisiblePosition() -2) {
                if (adapter.isPlaying){
                    adapter.indexPostion = -1;
                    adapter.isPlaying = false;
                    MediaHelp.release();
                }
            }
        }
    };

    public void stopPlay() {
        // Resets the adapter's playing row, redraws the rows so they leave their playing state,
        // and releases the player; without an adapter it does nothing.
        if (adapter!=null){
            adapter.indexPostion = -1;
            adapter.isPlaying = false;
            adapter.notifyDataSetChanged();
            MediaHelp.release();
        }
    }

    public void initcommentPop() {
        // Built once in onCreate and reused for every comment and reply; show and dismiss are
        // driven by commentListener and the send button.
        commentpop = new PopupWindow(mContext);
        View view = getLayoutInflater().inflate(R.layout.view_popup_comment, null);
        commentll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        commentpop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        commentpop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        commentpop.setBackgroundDrawable(new BitmapDrawable());
        commentpop.setFocusable(true);
        commentpop.setOutsideTouchable(true);
        commentpop.setContentView(view);
        commentpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the present button is hidden again when viewing someone else's
                // profile.
                if(!currentUserID.equals(otherUserID)){
                    rl_sendpresent.setVisibility(View.GONE);
                }
            }
        });

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        commentText = (PreImeEditText) view.findViewById(R.id.commentText);
        Button send = (Button) view.findViewById(R.id.send);
        // Tapping the area around the input closes the popup and stops its slide-in animation.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentpop.dismiss();
                commentll_popup.clearAnimation();
            }
        });


        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on that area hides the keyboard and clears focus; returning false
                // lets the click handler still run.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                commentText.clearFocus();
                return false;
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a two-second message and keeps the popup open.
                if (TextUtils.isEmpty(commentText.getText().toString())) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "请输入评论内容", 2.0f);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                    // After hiding the keyboard, replytype picks the request: addComment for a
                    // direct comment, addreplyComment for a reply.
                    commentText.clearFocus();

                    // -1 表示直接评论，否则为回复某条评论
                    if(replytype==-1){
                        // Whitespace-only text is rejected, and text of 200 characters or more
                        // (whitespace counted) is refused, so 199 is the longest accepted.
                        if (!commentText.getText().toString().trim().isEmpty()) {
                            if(commentText.getText().toString().length()>=200){
                                Toast.makeText(mContext,"您的评论内容过长",Toast.LENGTH_SHORT).show();
                            }else{
                                addComment(commentText.getText().toString());
                                // The popup closes only after a request is started; on validation
                                // messages it stays open with the text kept.
                                commentpop.dismiss();
                                commentll_popup.clearAnimation();
                            }
                        }else {
                            Toast.makeText(mContext,"评论不能为空，请输入内容",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Same checks as a direct comment, followed by the reply request.
                        if (!commentText.getText().toString().trim().isEmpty()) {
                            if(commentText.getText().toString().length()>=200){
                                Toast.makeText(mContext,"您的评论内容过长",Toast.LENGTH_SHORT).show();
                            }else {
                                addreplyComment(commentText.getText().toString());
                                commentpop.dismiss();
                                commentll_popup.clearAnimation();
                            }
                        }else {
                            Toast.makeText(mContext,"评论不能为空，请输入内容",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });


    }

    /**
     * User id of the comment being replied to, sent as the reply target.
     */
    private int replyId;//回复评论id
    /**
     * -1 for a direct comment; otherwise the index of the replied-to comment in the post's comment
     * list.
     */
    private int replytype;//回复评论的类型
    private String replyuserid;//回复和评论的用户被评论人的id

    /**
     * Called by the adapter when a row asks for a comment or reply: it stores the target in the
     * activity's fields, focuses the input, clears it and slides the popup up from the bottom.
     */
    CircleCommentListener commentListener = new CircleCommentListener() {

        @Override
        public void onSuccess(String userId, int type, int position, long activityId, int replytype) {
            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();
            rl_sendpresent.setVisibility(View.GONE);
            // The keyboard is requested 500 ms later, after focus has moved to the input.
            commentText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) commentText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentText, 0);
                }
            }, 500);
            // For a direct comment the hint is generic and no reply target is looked up.
            if (replytype == -1) {
                NewOtherUserActivity.this.replytype = replytype;
                NewOtherUserActivity.this.activityId = activityId;
                NewOtherUserActivity.this.replyuserid = userId;
                NewOtherUserActivity.this.position = position;
                NewOtherUserActivity.this.imageType = type;
                commentText.setHint("输入评论内容");
                View rootView = getLayoutInflater().inflate(R.layout.fragment_new_circle, null);
                commentll_popup.startAnimation(AnimationUtils.loadAnimation(
                        mContext, R.anim.activity_translate_in));
                commentpop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                commentText.setText("");
            } else {
                NewOtherUserActivity.this.replytype = replytype;
                NewOtherUserActivity.this.activityId = activityId;
                NewOtherUserActivity.this.replyuserid = userId;
                NewOtherUserActivity.this.position = position;
                NewOtherUserActivity.this.imageType = type;
                // position indexes the adapter's data and replytype indexes that post's comment
                // list; their user id and nickname set the reply target and hint.
                CircleListData data = adapter.getmCircleListData().get(position);
                replyId = data.comment.list.get(replytype).userId;
                commentText.setHint("回复" + data.comment.list.get(replytype).nickname + ":");
                View rootView = getLayoutInflater().inflate(R.layout.fragment_new_circle, null);
                commentll_popup.startAnimation(AnimationUtils.loadAnimation(
                        mContext, R.anim.activity_translate_in));
                commentpop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                commentText.setText("");
            }
        }
    };

    private void addreplyComment(final String content){
        // Sends a reply to post activityId, aimed at replyId, with the entered text.
        CircleManager.getInstall(mContext).getCircleUserComment(activityId, content, replyId, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                try {
                    SmsCodeData result = gson.fromJson(data, SmsCodeData.class);
                    // On success the adapter shows the reply in its row; otherwise any server
                    // message is shown for two seconds.
                    if (result.success) {
                        adapter.updatereplyView(content,replyuserid,activityId,position,replytype);
                    } else {
                        if(!TextUtils.isEmpty(result.msg)){
                            SVProgressHUD.showInViewWithoutIndicator(mContext, result.msg, 2.0f);
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A network failure asks to retry; yes sends the same text again with the same
                // stored target, no does nothing.
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("发布失败，再试一次？")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                addreplyComment(content);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })

                        .show();
            }

            @Override
            public void onCache(int i, String s) {

            }
        });
    }

    private void addComment(final String content ){
        // Sends a direct comment on post activityId.
        CircleManager.getInstall(mContext).getCircleComment(activityId, content, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String data) {

                Gson gson = new Gson();
                try {
                    SmsCodeData result = gson.fromJson(data, SmsCodeData.class);
                    if (result.success) {
                        // On success the adapter adds the comment to the row at position.
                        adapter.updateView(content,replyuserid,activityId,position);
                    } else {
                        if(!TextUtils.isEmpty(result.msg)){
                            SVProgressHUD.showInViewWithoutIndicator(mContext, result.msg, 2.0f);
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                // Same retry dialog as for replies; yes calls addComment again with the same text.
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("发布失败，再试一次？")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                addComment(content);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
            @Override
            public void onCache(int errorCode, String msg) {

            }
        });
    }

    /**
     * 设置 其他人可以滑动
     */
    private void receviecePic() {
        // Registered once from onCreate and unregistered in onDestroy.
        setSmoothList = new SetSmoothList();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OTHERSETLIST);
        mContext.registerReceiver(setSmoothList, filter);
    }

    private class SetSmoothList extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mOtherListView != null) {
                // Row 2 is the first row past the two the code treats as headers.
                mOtherListView.getRefreshableView().setSelection(2);
            }
        }
    }

    /**
     * 赠送礼物
     * @param userId
     */
    private void sendPresent(String userId){
        // Opens the present screen for userId the same way as the row and button handlers; the
        // result comes back in onActivityResult.
        Intent intent = new Intent();
        intent.setClass(this, SendPresentActivity.class);
        intent.putExtra(SendPresentActivity.USERID, userId + "");
        startActivityForResult(intent,SendPresentActivity.SendPresentResult);
        overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
    }

    private void registerjioncircle() {
        sendPresentBoardcast = new SendPresentBoardcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PresentBoardcast);
        // Registered on this activity, the same object as mContext, which onDestroy uses to
        // unregister.
        this.registerReceiver(sendPresentBoardcast, filter);
    }

    class SendPresentBoardcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "userId" extra sends null on to the present screen.
            String userId = intent.getStringExtra("userId");
            sendPresent(userId);
        }
    }

    /**
     * Action name for post-detail updates; each carries the changed post under the "DATA" extra.
     */
    public static final String InfoCircleBoardcastString="InfoMECircleBoardcastString";//圈子详情联动
    class InfoCircleBoardcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter merges the received post into its data only when the post and the
            // adapter both exist.
            CircleListData circleListData = (CircleListData) intent.getSerializableExtra("DATA");
            if(circleListData!=null&&adapter!=null){
                adapter.changeCircleData(circleListData);
            }
        }
    }

    private void regInfoCircleBoardcast() {
        infoCircleBoardcast = new InfoCircleBoardcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(InfoCircleBoardcastString);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(infoCircleBoardcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(infoCircleBoardcast, filter);
        }
    }



}
