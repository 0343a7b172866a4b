/*
 * Builds the signed-in user's own page: a pull-to-refresh list of the user's posts, fetched 15 at
 * a time from CircleListService, under a UserHeaderView whose background image can be replaced.
 * Refresh and load-more share a page counter and pass their results to UserMeAdapter. A scroll
 * listener, reloadVideo and stopPlay choose which visible type 4 row to auto-play when
 * SystemUtils.isWifi is true, and release MediaHelp when the playing row leaves view. Three popup
 * windows drive posting a picture, choosing a header background (crop, then upload, in
 * onActivityResult) and writing comments or replies through CircleManager. Broadcast receivers
 * registered on the static mContext update the list when other screens announce changes, and are
 * unregistered in the same lifecycle pairs they were registered in.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.atermenji.android.iconicdroid.IconicFontDrawable;
import com.atermenji.android.iconicdroid.icon.FontAwesomeIcon;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.MWTThemer;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUser;
import com.galnerex.weitu.app.model.MWTUserAssetsInfo;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.CircleListResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.PromoteActionResult;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.ResourcesManager;
import com.galnerex.weitu.app.protocol.service.AssertPicData;
import com.galnerex.weitu.app.protocol.service.AssertUploadService;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.ui.Video.MediaHelp;
import com.galnerex.weitu.app.ui.Video.VideoSuperPlayer;
import com.galnerex.weitu.app.ui.asset.MWTAssetActivity;
import com.galnerex.weitu.app.ui.circle.CircleCommentListener;
import com.galnerex.weitu.app.ui.common.MWTPageFragment;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageBucket;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.photo.PictureUtil;
import com.galnerex.weitu.app.ui.settings.MWTSettingsActivity;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.UPCompleteWindow;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.lcsky.SVProgressHUD;

/**
 * 我
 */
public class UserMeFragment extends MWTPageFragment implements AdapterView.OnItemClickListener {

    /**
     * Added as a list header by newAdapter. Broadcast handlers, lifecycle callbacks and
     * onActivityResult call its update methods, so it must already be built by
     * addUserHeadBackgroud in onCreateView before those run.
     */
    public UserHeaderView _headerView;
    /**
     * Starts at none, so the first switchContentMode call with any real mode gets past the
     * same-mode check.
     */
    private EContentMode _contentMode = EContentMode.nContentModeNone;

    /**
     * Id of the post the comment popup targets. commentListener sets it, and addComment and
     * addreplyComment read it when sending.
     */
    private long activityId;

    /**
     * Created in initcommentPop. Its text is validated by the send button, and commentListener
     * gives it focus and a hint.
     */
    private PreImeEditText commentText;
    private RelativeLayout commentll_popup;

    private String CreateBitmapTime;
    /**
     * Receiver instances are kept so the unregister calls can pass the same objects. setSmoothList
     * and infoCircleBoardcast live from onCreateView to onDestroyView; delPic and receiveBroadCast
     * live from onCreate to onDestroy.
     */
    private SetSmoothList setSmoothList;
    private InfoCircleBoardcast infoCircleBoardcast;
    private DelPic delPic;
    private ReceiveBroadCast receiveBroadCast;
    private UmengShareUtils umengShareUtils;

    /**
     * Sets the shared static isAPPOpen flag, which onDestroyView clears again.
     */
    public UserMeFragment() {
        isAPPOpen = true;
    }

    /**
     * Supplies an empty argument bundle; the flag is set again by the constructor it calls.
     */
    public static UserMeFragment newInstance() {
        isAPPOpen = true;
        UserMeFragment fragment = new UserMeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContext is the static context every receiver is registered on. It has to be assigned
        // here before recevieceBroast and receviecedelPic run at the end of this method.
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
        CreateBitmapTime = System.currentTimeMillis() + "";
        // the header shows the cached user until this fetch brings fresh counts
        MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
            @Override
            public void success() {
                if (_headerView != null) {
                    _headerView.updateUserInfoData(false);
                }
            }

            @Override
            public void failure(MWTError error) {
            }
        });
        // With false, the framework does not call this fragment's options-menu callbacks further
        // down.
        setHasOptionsMenu(false);
        recevieceBroast();
        receviecedelPic();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /*
    *   请求启动系统相册
    * */
    private void startImageCaptrue() {
        // The system picker returns with PHOTO_REQUEST_GALLERY (2), and onActivityResult turns
        // that into a crop request for the header background.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters: initFindById must set mListView, and addUserHeadBackgroud must build
        // _headerView, before newAdapter uses both. getDataInfo comes after newAdapter because a
        // successful refresh writes into mEAdapter.
        View v = inflater.inflate(R.layout.fragment_user_me_layout, container, false);
        umengShareUtils = UmengShareUtils.getInstall(getActivity());
        initFindById(v);

        addUserHeadBackgroud();
        initcommentPop();
        initPop();
        initPop2();
        newAdapter();
        getDataInfo();

        // Runs the visible-hint branch now that _headerView exists, so the header counts load and
        // isVisible is set when the view is first built.
        setUserVisibleHint(true);
        // Registers SetSmoothList here; onDestroyView unregisters it.
        receviecePic();

        regInfoCircleBoardcast();

        return v;
    }

    private void newAdapter() {
        // On older Android versions ListView throws if addHeaderView runs after setAdapter, so the
        // header goes in first. The code in this class treats list positions 0 and 1 as non-data
        // rows and subtracts 2 to get adapter indices.
        mListView.getRefreshableView().addHeaderView(_headerView);
        //去掉分割线
        mListView.getRefreshableView().setHeaderDividersEnabled(false);
        //添加适配器
        mEAdapter = new UserMeAdapter(this, mContext, mListView.getRefreshableView());
        // The adapter gets the share helper and commentListener, so taps on a row's comment
        // controls come back to this fragment's comment popup.
        mEAdapter.setUmengShareUtils(umengShareUtils);
        mEAdapter.setCommentListener(commentListener);
        mListView.setAdapter(mEAdapter);
        // myOnScroollList picks the row to auto-play and releases playback that has scrolled out
        // of view.
        mListView.setOnScrollListener(myOnScroollList);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With a network, the page resets to 1 and the adapter's playing index and flag
                // are cleared. Media is released before refetching, so no player stays bound to a
                // row that the refresh will rebind.
                if (SystemUtils.checkNet(mContext)){
                    page = 1;
                    mEAdapter.indexPostion=-1;
                    mEAdapter.isPlaying=false;
                    mEAdapter.notifyDataSetChanged();
                    MediaHelp.release();
                    performRefresh();
                }
                // Posted whether or not a request was made, so the spinner ends after 500 ms even
                // offline. A later onRefreshComplete from the request callbacks has no further
                // visible effect.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up tries the next page; performLoadMore does nothing while the adapter
                // still has no data list.
                performLoadMore();
            }

        });

    }
    @Override
    public void onPause() {
        // onPause and onStop both reset the adapter's playback state, so leaving the screen never
        // leaves a player running; onResume restarts it through reloadVideo.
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
        // reloadVideo only starts anything on Wi-Fi with loaded rows; the notify then redraws rows
        // that stopPlay reset.
        super.onResume();
        //resume继续播放
        reloadVideo();
        if (mEAdapter != null) {
            mEAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible is static and is read by syncGridViewAdapterData to decide whether to show the
        // progress HUD. When the hint is true but the header is not built yet, isVisible keeps its
        // old value.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (_headerView != null) {
                isVisible = true;
                _headerView.updateLocalImageCount();
                _headerView.updateUserInfoData(false);
            }
        } else {
            isVisible = false;
        }
    }

    private void getDataInfo() {
        // With no access token nothing is fetched and userId keeps its old value, so the list
        // stays empty until a login broadcast calls this again.
        if (MWTAuthManager.getInstance().getAccessToken() == null) {
            return;
        } else {
            String uId = MWTAuthManager.getInstance().getAccessToken().tokenValue;
            // Reset first, so an empty token value leaves userId at 0 instead of a previous user's
            // id.
            userId = 0;
            if (TextUtils.isEmpty(uId)) {
                return;
            }
            // The token value must be a decimal integer, or Integer.parseInt throws
            // NumberFormatException. For example, "1024" gives userId 1024, and the refresh then
            // asks for that user's first 15 posts.
            userId = Integer.parseInt(uId);
            performRefresh();
        }
    }

    private void performRefresh() {

        // Arguments are action id -1 (no anchor item), page size 15, the current page and userId.
        // The result string is ignored; the parsed list is read back from the service's
        // getmotherCircleList.
        CircleListService.getInstall(mContext).getMineListAll(-1, 15, page, userId, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String result) {

                CircleListResult list = CircleListService.getInstall(mContext).getmotherCircleList();
                // A null parsed list leaves the adapter, the empty-state image and the spinner
                // untouched.
                if (list != null) {
                    // The previous list object is emptied before the field is pointed at the new
                    // one.
                    if (mCircleListData != null) {
                        mCircleListData.clear();
                    }
                    mCircleListData = list.data;
                    // A non-empty list hides the empty-state image and goes to the adapter with
                    // mode 1. An empty list only shows the image; the adapter is not called, so it
                    // keeps whatever rows it already had.
                    if (mEAdapter != null && mCircleListData.size() > 0) {
                        if (mNoUserUpload != null) {
                            mNoUserUpload.setVisibility(View.GONE);
                        }
                        mEAdapter.setmCircleListData(1, mCircleListData);
                    } else {
                        if (mNoUserUpload != null) {
                            mNoUserUpload.setVisibility(View.VISIBLE);
                        }
                    }
                    stopRefreshAnimation();
                    // Runs after the new rows are handed over, so auto-play can start on what is
                    // now visible.
                    reloadVideo();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure only the spinner ends; page and list keep their values, and the next
                // pull-down tries again.
                mListView.onRefreshComplete();
                stopRefreshAnimation();
            }

            @Override
            public void onCache(int code, String msg) {

            }
        });
    }

    private void performLoadMore() {
        // The last loaded item anchors the next page. For example, with 15 items whose last id is
        // 880 and page 1, the request sends actionId 880 and page 2. An empty list sends -1.
        ArrayList<CircleListData> sequentialViewableSequences = mEAdapter.getmCircleListData();
        if (sequentialViewableSequences != null) {
            // Incremented before the request so the call uses the new number; onFailure undoes it.
            page++;
            long actionId = -1;
            if (sequentialViewableSequences.size() > 0) {
                CircleListData sdata = sequentialViewableSequences.get(sequentialViewableSequences.size() - 1);
                if (sdata != null) {
                    actionId = sdata.id;
                }
            }

            CircleListService.getInstall(mContext).getMineListAll(actionId, 15, page, userId, new OnAsyncHttpResultListener() {
                @Override
                public void onSuccess(String result) {
                    CircleListResult list = CircleListService.getInstall(mContext).getmotherCircleList();
                    if (list != null) {
                        // mCircleListData is non-null only after a successful refresh, so pages
                        // are appended (mode 2) only on top of a first page.
                        if (mEAdapter != null && mCircleListData != null && list.data != null) {
                            mEAdapter.setmCircleListData(2, list.data);
                        }
                        stopRefreshAnimation();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Rolling back means the next pull-up asks for the same page again instead of
                    // skipping one.
                    page--;
                    mListView.onRefreshComplete();
                    stopRefreshAnimation();
                }

                @Override
                public void onCache(int code, String msg) {

                }
            });
        }
    }

    private void stopRefreshAnimation() {
        // Shared by both request paths to end the pull-to-refresh spinner.
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
    }

    private void recevieceBroast() {
        // All three actions route to ReceiveBroadCast, which reloads the list and header.
        // onDestroy unregisters it.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.quanjign.UPLOADPICTURESUCCESS");
        myIntentFilter.addAction("com.galnerex.weitu.LoginSuccess");
        myIntentFilter.addAction("com.galnerex.weitu.app.ui.activity.Activity_Info.UPLOADPICTURE");
        mContext.registerReceiver(receiveBroadCast, myIntentFilter);

    }

    /**
     * Reacts the same way to all three registered actions. The boolean extra defaults to false, so
     * only senders that set ISSHOWWINDOW trigger the reward popup before the reload.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isShowWindow = intent.getBooleanExtra("ISSHOWWINDOW", false);
            if (isShowWindow) {
                UpComplete("upload");
            }
            getDataInfo();
            // true is passed here, as after a profile edit, whereas the visible-hint and onCreate
            // paths pass false.
            _headerView.updateUserInfoData(true);
        }
    }

    private void addUserHeadBackgroud() {
        // Caches the header's background ImageView, which onActivityResult fills with the cropped
        // image before uploading it.
        _headerView = new UserHeaderView(this);
        user_header_backgroud = (ImageView) _headerView.findViewById(R.id.user_header_backgroud);
        user_header_backgroud.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * 上传背景图片
     */
    private void uploadBackground() {
        // Uploads whatever is in mCutfile, which the crop step has just written.
        String bgFilePath = mCutfile.getAbsolutePath();
        AssertUploadService.getInstall().uploadFile(getActivity(), bgFilePath, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String result) {
                picData = new Gson().fromJson(result, AssertPicData.class);
                // A -3 code gets a fresh ticket from ResourcesManager and then runs the whole
                // upload again. Every further -3 answer repeats that round, and a failed ticket
                // request ends the attempt silently.
                if (picData.code == -3) {
                    ResourcesManager.getInstall(getActivity()).getResetTicket(new MWTCallback() {
                        @Override
                        public void success() {
                            uploadBackground();
                        }

                        @Override
                        public void failure(MWTError e) {

                        }
                    });
                    return;
                }
                // Uses the first entry of the response, so data must hold at least one item. The
                // new URL is set on the cached current user and sent to updateUserInfo together
                // with every other profile field unchanged.
                String bgPicUrl = picData.data.get(0).url;
                userInfoData = MWTUserManager.getInstance().getmCurrentUser();
                Log.i("tag",picData.data.get(0).url);
                userInfoData.bgUrl = picData.data.get(0).url;
                HttpUserManager.getInstall(getActivity()).updateUserInfo(userInfoData.id, userInfoData.qq, userInfoData.realName, userInfoData.nickName, userInfoData.email, userInfoData.avatar, userInfoData.gender, userInfoData.birthday, userInfoData.job, userInfoData.maritalStatus, userInfoData.interest, userInfoData.starSign, userInfoData.bornArea, userInfoData.residence, userInfoData.stayArea, userInfoData.introduce, picData.data.get(0).url, null);
                // Reloads the header background after the profile update is sent, without waiting
                // for its result.
                _headerView.setmyBackgroud(true);
            }

            @Override
            public void onCache(int code, String msg) {

            }

            @Override
            public void onFailure(int code, String msg) {
                // getActivity is null once the fragment is detached, so the toast is skipped when
                // the upload fails after the user has left.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "背景图片上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void initPop2() {
        // Builds the background-chooser popup. The take-image row is hidden and the Photo button
        // is relabelled for the gallery, so the only actions are the system picker and cancelling.
        popupWindow = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_popupwindows, null);
        ll_pop = (LinearLayout) view.findViewById(R.id.ll_popup);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty BitmapDrawable background, together with focusable and outside-touchable, lets
        // outside taps and Back dismiss the window on platforms where PopupWindow needs a
        // background for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        parent2 = (RelativeLayout) view.findViewById(R.id.parent);
        LinearLayout ll_takeimg = (LinearLayout) view.findViewById(R.id.ll_takeimg);
        ll_takeimg.setVisibility(View.GONE);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        bt1.setText("图库选取");
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        parent2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each dismiss path clears the panel's animation, so a later show can start its
                // slide-in from the beginning.
                popupWindow.dismiss();
                ll_pop.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker is launched before dismissing; its result arrives later in
                // onActivityResult as PHOTO_REQUEST_GALLERY.
                startImageCaptrue();
                popupWindow.dismiss();
                ll_pop.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                ll_pop.clearAnimation();

            }
        });

    }

    private void initFindById(View view) {
        LinearLayout new_home_collect = (LinearLayout) view.findViewById(R.id.new_home_collect);
        LinearLayout new_home_infornation = (LinearLayout) view.findViewById(R.id.new_home_infornation);
        RelativeLayout new_home_tab = (RelativeLayout) view.findViewById(R.id.new_home_tab);
        // mNoUserUpload is the empty-state image that performRefresh shows or hides.
        mNoUserUpload = (ImageView) view.findViewById(R.id.noUserUpload);
        mListView = (PullToRefreshListView) view.findViewById(R.id.new_my_ListView);
        // Both buttons share one listener class that branches on the view id.
        new_home_collect.setOnClickListener(new myOncl1ikc());
        new_home_infornation.setOnClickListener(new myOncl1ikc());
        // Detects a double tap on the tab bar. Each ACTION_DOWN is counted: the first stamps
        // firClick, the second stamps secClick. For taps at 1000 ms and 1600 ms the 600 ms gap is
        // under 1000, so the list jumps to the top; with 1000 ms and 2500 ms it does not. The
        // counters reset after every second tap either way.
        new_home_tab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickCount++;
                    if (clickCount == 1) {
                        firClick = System.currentTimeMillis();
                    } else if (clickCount == 2) {
                        secClick = System.currentTimeMillis();
                        if (secClick - firClick < 1000) {
                            mListView.getRefreshableView().setSelection(0);
                        }
                        clickCount = 0;
                        firClick = 0;
                        secClick = 0;
                    }

                }
                // Returning true consumes every touch, so the tab bar's own click handling never
                // runs.
                return true;
            }
        });
    }

    /**
     * Handles the two top buttons. new_home_collect opens the posting popup, or the profile editor
     * first when the current user's nickname is empty; new_home_infornation opens settings.
     */
    class myOncl1ikc implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_home_collect:
                    MWTUserManager userManager = MWTUserManager.getInstance();
                    // A null current user skips the nickname check and goes straight to the
                    // posting popup.
                    if (userManager.getCurrentUser() != null && userManager.getCurrentUser().getNickname().equals("")) {
                        Intent intent = new Intent(getActivity(), Copyof_MWTUserInfoEditActivity.class);
                        Toast.makeText(getActivity(), "请先完善个人信息", Toast.LENGTH_SHORT).show();
                        intent.putExtra("ARG_USER_ID", userManager.getCurrentUser().getUserID());
                        startActivity(intent);
                    } else {
                        // A freshly inflated layout is passed as the anchor for showAtLocation,
                        // and the panel slides in at the bottom of the screen.
                        View parent = getActivity().getLayoutInflater().inflate(R.layout.activity_mwtupload_pic, null);
                        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case R.id.new_home_infornation:
                    Intent intent = new Intent(getActivity(), MWTSettingsActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }


    public void initPop() {
        // Builds the posting popup: camera, album or cancel. Tapping the dim parent area dismisses
        // it like cancel does.
        pop = new PopupWindow(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Bimp.tempSelectBitmap is a shared static selection list. It is emptied before
                // the camera or the album starts, so the upload screen sees only the items picked
                // in this round.
                Bimp.tempSelectBitmap.clear();
                photo();

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bimp.tempSelectBitmap.clear();
                Intent intent = new Intent(getActivity(), LocalAlbumActivity.class);
                intent.putExtra("title", "发布图片");
                // Extras tell LocalAlbumActivity its title and a source value of 2.
                intent.putExtra("com.galnerex.sourceInfo", 2);
                startActivity(intent);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

    }


    public void photo() {
        // The camera writes the full image to the fixed temp file. Its result arrives as
        // TAKE_PICTURE, and onActivityResult passes the same path on to the image editor.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment
                .getExternalStorageDirectory() + "/com.galnerex/galnerex_temp.jpg");

        // 指定调用相机拍照后照片的储存路径
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Uses the display density. At density 2.0, 24 dp gives 48 px.
     */
    private float convertDP2PX(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu item is added with order 2 and shown in the action bar only if there is room.
        super.onCreateOptionsMenu(menu, inflater);
        IconicFontDrawable iconDrawable = new IconicFontDrawable(getActivity());
        iconDrawable.setIcon(FontAwesomeIcon.COG);
        iconDrawable.setIconColor(MWTThemer.getInstance().getActionBarForegroundColor());
        iconDrawable.setIntrinsicWidth((int) convertDP2PX(24.0f));
        iconDrawable.setIntrinsicHeight((int) convertDP2PX(24.0f));
        // Selecting it runs the nickname check in onOptionsItemSelected before the posting popup
        // opens.
        photoMenuItem = menu.add(Menu.NONE, MENU_PHOTO, 2, "相册");
        photoMenuItem.setIcon(R.drawable.ic_add_photo).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the menu item with id 4660 when another part of the menu supplied it; otherwise
        // the menu is unchanged.
        if (menu.findItem(4660) != null) {
            MenuItem meditItem = menu.findItem(4660);
            meditItem.setVisible(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false after redirecting a user with an empty nickname to the profile editor, and
        // true once the posting popup is shown. Other ids go to the superclass.
        if (item.getItemId() == MENU_PHOTO) {
            MWTUserManager userManager = MWTUserManager.getInstance();
            if (userManager.getmCurrentUser() != null && userManager.getmCurrentUser().nickName.equals("")) {
                Intent intent = new Intent(getActivity(), Copyof_MWTUserInfoEditActivity.class);
                Toast.makeText(getActivity(), "请先完善个人信息", Toast.LENGTH_SHORT).show();
                intent.putExtra("ARG_USER_ID", String.valueOf(userManager.getmCurrentUser().id));
                startActivity(intent);
                return false;
            } else {
                View parent = getActivity().getLayoutInflater().inflate(R.layout.activity_mwtupload_pic, null);
                ll_popup.startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onStart() {

        super.onStart();
        // Runs on each start, so the local image count in the header is current whenever the
        // screen comes back. It relies on onCreateView having built the header.
        _headerView.updateLocalImageCount();
    }

    @Override
    public void onDestroy() {
        // Unregisters the two receivers registered in onCreate and then drops the static context.
        // Unregistering has to happen first because it needs mContext. Any exception, such as
        // unregistering a receiver that is not registered, is swallowed.
        super.onDestroy();

        try {
            if (delPic != null) {
                mContext.unregisterReceiver(delPic);
            }
            if (receiveBroadCast != null) {
                mContext.unregisterReceiver(receiveBroadCast);
            }
            mContext = null;

        } catch (Exception e) {
        }
    }

    protected void onEditUserInfo(UserInfoData userinfo) {
        // The access token's value is used as the user id passed to the editor.
        String userID = MWTAuthManager.getInstance().getAccessToken().getTokenValue();

        if (TextUtils.isEmpty(userID) || userinfo == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), Copyof_MWTUserInfoEditActivity.class);
        intent.putExtra("ARG_USER_ID", userID);
        // A null bgUrl is sent as an empty string. The editor's OK result comes back as
        // EDIT_USER_INFO and reloads the header.
        intent.putExtra("bgUrl", userinfo.bgUrl != null ? userinfo.bgUrl : "");
        startActivityForResult(intent, EDIT_USER_INFO);
    }

    protected void onSharedButtonClicked() {
        // The button handlers here only select a content mode; switchContentMode decides whether
        // anything is reloaded.
        switchContentMode(EContentMode.nContentModeSharedAssets);
    }

    protected void onDownloadedButtonClicked() {
        switchContentMode(EContentMode.nContentModeDownloadedAssets);
    }

    protected void onLikedButtonClicked() {
        switchContentMode(EContentMode.nContentModeLikedAssets);
    }

    protected void onCollectedButtonClicked() {
        switchContentMode(EContentMode.nContentModeCollectedAssets);
    }

    protected void onLocalButtonClicked() {
        switchContentMode(EContentMode.nContentModeLocalAssets);
    }

    protected void onUploadedButtonClicked() {
        switchContentMode(EContentMode.nContentModeUploadedAssets);
    }

    private void switchContentMode(EContentMode contentMode) {
        // Picking the current mode again does nothing, so repeated taps trigger no new sync.
        if (contentMode == this._contentMode) {
            return;
        }

        this._contentMode = contentMode;
        this.syncGridViewAdapterData();
    }
    private void syncGridViewAdapterData() {
        // Without a current user there is nothing to sync.
        MWTUser currentUser = MWTUserManager.getInstance().getCurrentUser();

        if (currentUser == null) {
            return;
        }

        MWTUserAssetsInfo assetsInfo = currentUser.getAssetsInfo();
        // When assets info is not loaded yet, public info is fetched, with a HUD only while the
        // fragment is visible, and this method runs again on success. On failure the HUD is
        // dismissed and the mode stays set without data.
        if (assetsInfo == null) {
            if(isVisible){
                SVProgressHUD.showInView(this.getActivity(), "获取用户数据中...", true);
            }
            currentUser.refreshPublicInfo(new MWTCallback() {
                @Override
                public void success() {
                    SVProgressHUD.dismiss(UserMeFragment.this.getActivity());
                    UserMeFragment.this.syncGridViewAdapterData();
                }

                @Override
                public void failure(MWTError e) {
                    SVProgressHUD.dismiss(UserMeFragment.this.getActivity());
                }
            });
            return;
        }
        List<MWTAsset> assetItems = null;
        // None returns early. Local mode matches no case, so assetItems stays null for it. Each
        // other mode reads the matching list from assetsInfo.
        switch (this._contentMode) {
            case nContentModeNone:
                return;
            case nContentModeUploadedAssets:
                assetItems = assetsInfo.getUploadedAssets();
                break;
            case nContentModeCollectedAssets:
                assetItems = assetsInfo.getCollectedAssets();
                break;
            case nContentModeLikedAssets:
                assetItems = assetsInfo.getLikedAssets();
                break;
            case nContentModeDownloadedAssets:
                assetItems = assetsInfo.getDownloadedAssets();
                break;
            case nContentModeSharedAssets:
                assetItems = assetsInfo.getSharedAssets();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // isAPPOpen goes false here. The two view-scoped receivers are unregistered and nulled, so
        // a second call skips them. mContext is still set because onDestroy runs after
        // onDestroyView.
        super.onDestroyView();
        isAPPOpen = false;
        if (setSmoothList != null) {
            mContext.unregisterReceiver(setSmoothList);
            setSmoothList = null;
        }
        if (infoCircleBoardcast != null) {
            mContext.unregisterReceiver(infoCircleBoardcast);
            infoCircleBoardcast = null;
        }
    }

    /*
    *   拍照、编辑与背景裁剪的回调处理
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data) {

        // The same fixed temp file that photo() hands to the camera. It matches localTempImgDir
        // and localTempImgFileName.
        final String path = Environment
                .getExternalStorageDirectory() + "/com.galnerex/galnerex_temp.jpg";

        // Every branch below tests its own request code, so at most one runs for a given result.
        // The flow is camera (1), then editor (9), then upload screen, or gallery (2), then crop
        // (3), then background upload.
        if (requestCode == EDIT_USER_INFO && resultCode == Activity.RESULT_OK) {
            _headerView.updateUserInfoData(true);
        }

        // The editor reads and overwrites the same file and reports back as
        // ACTION_REQUEST_EDITIMAGE.
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, EditImageActivity.class);
                    intent.putExtra("file_path", path);
                    intent.putExtra("extra_output", path);
                    startActivityForResult(intent, ACTION_REQUEST_EDITIMAGE);

                }
            }).start();
        }
        // Adds a downscaled copy of the edited photo to the shared selection list that the camera
        // button emptied, then opens the upload screen with photograph set to true.
        if (requestCode == ACTION_REQUEST_EDITIMAGE && resultCode == Activity.RESULT_OK) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(path);
                    imageItem.setBitmap(PictureUtil.getSmallBitmap(path));
                    Bimp.tempSelectBitmap.add(imageItem);

                    Intent intent = new Intent(mContext, UpLoadPictureActivity.class);
                    intent.putExtra("photograph", true);
                    startActivity(intent);
                }
            }).start();
        }

        if (requestCode == EDIT_IMAGE && resultCode == Activity.RESULT_OK) {

            data.getIntegerArrayListExtra("positionList");
        }

        // Unlike the other branches, this one checks only that data is present, not the result
        // code.
        if (requestCode == PHOTO_REQUEST_GALLERY && data != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(data.getData(), "image/*");
            intent.putExtra("crop", "true");
            int width = getWidth();
            // 裁剪框比例
            intent.putExtra("aspectX", 5);
            intent.putExtra("aspectY", 2);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // createNewFile returns false if the file already exists and throws IOException if its
            // folder is missing; either way the crop intent is still sent.
            try {
                mCutfile.createNewFile();
            } catch (IOException e) {
                Log.e("io", e.getMessage());
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCutfile));
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, PHOTO_REQUEST_CUT);

        }
        // The image comes from the "data" extra when there is one, or else is decoded from
        // mCutfile. Either way uploadBackground sends the file in mCutfile, not the displayed
        // bitmap.
        if (requestCode == PHOTO_REQUEST_CUT && resultCode == Activity.RESULT_OK) {

            Bundle bundle = data != null ? data.getExtras() : null;

            if (bundle != null) {

                Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                Uri uritempFile = data.getData();

                if (bitmap == null) {
                    try {
                        bitmap = BitmapFactory.decodeFile(mCutfile.getAbsolutePath());
                    } catch (Exception e) {
                        Log.e("io", "decode crop result failed", e);
                    }
                }
                user_header_backgroud.setScaleType(ImageView.ScaleType.CENTER_CROP);
                user_header_backgroud.setImageBitmap(bitmap);
                uploadBackground();

            } else {

                user_header_backgroud.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap bitmap = BitmapFactory.decodeFile(mCutfile.getAbsolutePath());
                user_header_backgroud.setImageBitmap(bitmap);
                uploadBackground();


            }

        }
    }

    private int getWidth() {

        // Returns the default display's width in pixels.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth(); // 屏幕宽
        return width;
    }

    /**
     * Selects which asset list syncGridViewAdapterData reads; the none mode is the starting value
     * and returns before any list is chosen.
     */
    private enum EContentMode {
        nContentModeNone,
        nContentModeLocalAssets,
        nContentModeCollectedAssets,
        nContentModeLikedAssets,
        nContentModeDownloadedAssets,
        nContentModeSharedAssets,
        nContentModeUploadedAssets
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items at the clicked position must be MWTAsset; a null item is ignored.
        MWTAsset asset = (MWTAsset) parent.getItemAtPosition(position);
        if (asset == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), MWTAssetActivity.class);
        intent.putExtra("ARG_ASSETID", asset.getAssetID());
        if (asset.getImageInfo() != null) {
            // Image height and width travel as a CircleCommentContentData extra only when the
            // asset has image info.
            CircleCommentContentData data = new CircleCommentContentData(asset.getImageInfo().height, asset.getImageInfo().width);
            intent.putExtra("IMAGEINFO", data);
        }
        startActivity(intent);
    }


    /**
     * 完成动作后的奖励弹窗
     */
    private void UpComplete(String action) {
        // Looks up the reward for the given action and shows UPCompleteWindow only when both the
        // response and its data are non-null; failures and cache results are ignored.
        CircleManager.getInstall(mContext).getFindByAction(action, new OnAsyncResultListener<PromoteActionResult>() {
            @Override
            public void onSuccess(PromoteActionResult promoteActionResult) {
                if (promoteActionResult != null) {
                    boolean isNull = (promoteActionResult.data == null);
                    if (!isNull) {
                        new UPCompleteWindow(mContext, R.layout.fragment_user_me_layout, getActivity(), promoteActionResult).showmPopWindow();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onCache(int code, PromoteActionResult promoteActionResult) {
            }
        });
    }


    /**
     * Holds the list from the last successful refresh; load-more appends through the adapter
     * instead of this field.
     */
    private ArrayList<CircleListData> mCircleListData;
    /**
     * Last parsed upload response, read right after parsing in uploadBackground.
     */
    private AssertPicData picData;
    private UserInfoData userInfoData;
    private RelativeLayout parent;
    /**
     * -1 means a new comment on the post; any other value is the index of the comment being
     * replied to in that post's comment list.
     */
    private int replytype;
    /**
     * User id of the author of the comment being replied to, sent with addreplyComment.
     */
    private int replyId;
    private String replyuserid;
    //自己的视频播放的index
    private int showp = 0;
    private PopupWindow commentpop = null;
    /**
     * ll_popup is the panel of the posting popup, and ll_pop is the panel of the
     * background-chooser popup.
     */
    private LinearLayout ll_pop, ll_popup;
    private RelativeLayout parent2;
    private PopupWindow popupWindow;
    private PopupWindow pop = null;
    /**
     * Set in initFindById; everything list-related reads it.
     */
    private PullToRefreshListView mListView;
    private ImageView mNoUserUpload;
    public static List<ImageBucket> contentList;
    // 适配器
    private UserMeAdapter mEAdapter;
    private int count = 1;
    // 用户登录id
    private int userId = 0;
    // 头部背景图片
    private ImageView user_header_backgroud;
    // 双击计数
    private int clickCount = 0;
    // 点击时刻
    private long firClick, secClick;

    /**
     * Adapter index of the post the comment popup targets.
     */
    private int position = 0;
    private int imageType;

    /**
     * Page number, starting at 1: pull-down resets it to 1, load-more increments it and a failed
     * load-more decrements it.
     */
    private int page = 1;
    /**
     * Static, so every instance shares one visibility value.
     */
    private static boolean isVisible;

    private MenuItem photoMenuItem;
    // 当前播放视频的位置
    private int playcount = 0;
    private static final int MENU_PHOTO = 0x9999;
    //拍照发布图片标识
    public static final int TAKE_PICTURE = 1;
    public static final int ACTION_REQUEST_EDITIMAGE = 9;
    private static final int EDIT_IMAGE = 0x8888;

    /**
     * 存放小文件的路径
     */
    public final static String localTempImgDir = "com.galnerex";

    public final static String localTempImgFileName = "galnerex_temp.jpg";

    /**
     * 切图路径
     */
    public static final File mCutfile = new File(Environment.getExternalStorageDirectory(),
            "/com.galnerex" + "/weitu/imageloader/temporary_bg.jpg"); // 切图后保存路径

    /**
     * Static context set in onCreate and cleared in onDestroy; all receivers and network helpers
     * use it.
     */
    public static Context mContext;
    private static final int CROP_IMAGE = 0x0004; // 切图
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
    public static final int EDIT_USER_INFO = 0x123123;
    /**
     * Public action names, so other screens can send the broadcasts this fragment listens for.
     */
    public static final String SETMYSMOOTHLIST = "com.galnerex.weitu.app.ui.user.SETMYSMOOTHLIST";
    public static final String UPDARELOCAL = "com.galnerex.updateLocal";
    public static final String DelPicString = "com.galnerex.weitu.app.ui.user.DelPicString";
    public static final String InfoCircleBoardcastString = "InfoMECircleBoardcastString";
    public static boolean isAPPOpen = false;


    /**
     * Picks the row to auto-play when scrolling stops. It runs only on idle and only when
     * SystemUtils.isWifi is true. Any exception, such as an index past the loaded data, is
     * swallowed and ends the pass.
     */
    AbsListView.OnScrollListener myOnScroollList = new AbsListView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            try {
                // Any scroll-state change first closes the adapter's popup, if it has one open.
                PopupWindow pw = mEAdapter.getPw();
                if (pw != null) {
                    pw.dismiss();
                }

                if (scrollState == SCROLL_STATE_IDLE) {

                    if (SystemUtils.isWifi(mContext)) {
                        // Adapter indices of the first and last visible rows. For example, list
                        // positions 5 to 6 give f=3 and l=4.
                        int f = mListView.getRefreshableView().getFirstVisiblePosition() - 2;
                        int l = mListView.getRefreshableView().getLastVisiblePosition() - 2;

                        Log.e("height", f + "-" + l);
                        // f below 0 means one or both non-data rows are still on screen, which is
                        // handled by the else branch.
                        if (f >= 0) {
                            showp = 0;
                            // 可见两条时，选出要播放的视频条目
                            if (l - f == 1) {
                                // With two rows visible, a single type 4 row wins. For f=3 with
                                // only index 4 of type 4, showp is 1.
                                if (mEAdapter.getmCircleListData().get(0 + f).type == 4 && mEAdapter.getmCircleListData().get(f + 1).type != 4) {
                                    showp = 0;
                                } else if (mEAdapter.getmCircleListData().get(1 + f).type == 4 && mEAdapter.getmCircleListData().get(0 + f).type != 4) {
                                    showp = 1;
                                } else if (mEAdapter.getmCircleListData().get(0 + f).type == 4 && mEAdapter.getmCircleListData().get(1 + f).type == 4) {

                                    // When both visible rows are type 4, their on-screen y
                                    // positions are compared, and the row whose top is nearer the
                                    // screen's top edge wins. For y values of -600 and 200, 600 >=
                                    // 200 gives showp=1; for -300 and 500 the first row wins.
                                    View view1 = view.getChildAt(0);
                                    View view2 = view.getChildAt(1);

                                    int[] locationOne = new int[2];
                                    view1.getLocationOnScreen(locationOne);

                                    int[] locationTwo = new int[2];
                                    view2.getLocationOnScreen(locationTwo);

                                    Log.e("height", "onexy" + locationOne[0] + "" + locationOne[1] + "-------" + "twoxy" + locationTwo[0] + "" + locationTwo[1]);
                                    if (Math.abs(locationOne[1]) >= Math.abs(locationTwo[1])) {
                                        showp = 1;
                                    } else {
                                        showp = 0;
                                    }
                                }

                            }
                            else {
                                // With three or more rows the middle offset is used. For f=3 and
                                // l=6, showp is 1 and playcount becomes 4. A single visible row
                                // gives 0.
                                showp = (l - f) / 2;
                            }
                            // Children are indexed from the first visible list position, so offset
                            // showp is also the child index.
                            View ly = view.getChildAt(showp);
                            // 已在播放该位置的视频
                            if (playcount == showp + f) {
                                return;
                            } else {
                                // 开始播放视频
                                playcount = showp + f;

                                Log.e("height", playcount + "showp+f");
                                // Only a type 4 row starts playback. wifiVideo gets the first
                                // content URL, the row's player and image views and the adapter
                                // index.
                                CircleListData data = mEAdapter.getmCircleListData().get(playcount);
                                if (data.type == 4) {
                                    VideoSuperPlayer vsp_video = (VideoSuperPlayer) ly.findViewById(R.id.vsp_video);
                                    ImageView pb_loadvideo = (ImageView) ly.findViewById(R.id.pb_loadvideo);
                                    ImageView iv_videoshot = (ImageView) ly.findViewById(R.id.iv_videoshot);
                                    mEAdapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, showp + f);
                                }
                            }
                        } else {
                            Log.e("---f=", f + "=" + l);
                            // Near the top, playback is stopped and only data row 0 is considered.
                            // f == -2 means list position 0 is first on screen, so row 0 is child
                            // 2; f == -1 puts it at child 1.
                            stopPlay();
                            CircleListData data = mEAdapter.getmCircleListData().get(0);
                            if (data.type == 4) {
                                if (f == -2) {
                                    View rowView = view.getChildAt(2);
                                    VideoSuperPlayer vsp_video = (VideoSuperPlayer) rowView.findViewById(R.id.vsp_video);
                                    ImageView pb_loadvideo = (ImageView) rowView.findViewById(R.id.pb_loadvideo);
                                    ImageView iv_videoshot = (ImageView) rowView.findViewById(R.id.iv_videoshot);
                                    mEAdapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, 0);
                                } else if (f == -1) {
                                    View rowView = view.getChildAt(1);
                                    VideoSuperPlayer vsp_video = (VideoSuperPlayer) rowView.findViewById(R.id.vsp_video);
                                    ImageView pb_loadvideo = (ImageView) rowView.findViewById(R.id.pb_loadvideo);
                                    ImageView iv_videoshot = (ImageView) rowView.findViewById(R.id.iv_videoshot);
                                    mEAdapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, 0);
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

            // Releases media once the adapter's playing index leaves the visible adapter range.
            // For example, index 3 while the first visible position is 7 (index 5) gives 3 < 5, so
            // playback is released.
            if ((mEAdapter.indexPostion < mListView.getRefreshableView().getFirstVisiblePosition() - 2 || mEAdapter.indexPostion > mListView.getRefreshableView().getLastVisiblePosition() - 2) && mEAdapter.isPlaying) {
                mEAdapter.indexPostion = -1;
                mEAdapter.isPlaying = false;
                MediaHelp.release();

            }
        }
    };

    // 点击评论监听
    CircleCommentListener commentListener = new CircleCommentListener() {

        // Stores the target post and reply info that the send button reads. type -1 opens a plain
        // comment. Any other type is an index into that post's comment list: for type 2, replyId
        // becomes comment 2's userId and the hint becomes "回复" plus that comment's nickname and a
        // colon.
        @Override
        public void onSuccess(final String replyUserId, int imageType, int position, long activityId, int type) {


            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();


            // The one-shot Timer shows the keyboard 500 ms after focus is requested, then cancels
            // itself, so no timer thread is left behind.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) commentText
                                    .getContext().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentText, 0);
                    timer.cancel();
                }
            }, 500);

            if (type == -1) {
                UserMeFragment.this.replytype = type;
                UserMeFragment.this.activityId = activityId;
                UserMeFragment.this.replyuserid = replyUserId;
                UserMeFragment.this.position = position;
                UserMeFragment.this.imageType = imageType;
                commentText.setHint("输入评论内容");
                View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_circle,
                        null);
                UserMeFragment.this.commentll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                commentpop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                // The text is cleared each time, so a draft never carries over to a different
                // target.
                commentText.setText("");
            } else {
                // 获取点击对象的信息
                UserMeFragment.this.replytype = type;
                UserMeFragment.this.activityId = activityId;
                UserMeFragment.this.replyuserid = replyUserId;
                UserMeFragment.this.position = position;
                UserMeFragment.this.imageType = imageType;


                // position must be a valid index into the adapter's current list, and type a valid
                // index into that post's comment list.
                CircleListData data = mEAdapter.getmCircleListData().get(position);

                UserMeFragment.this.replyId = data.comment.list.get(type).userId;

                commentText.setHint("回复" + data.comment.list.get(type).nickname + ":");
                View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_circle,
                        null);
                UserMeFragment.this.commentll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                commentpop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                commentText.setText("");
            }
        }
    };

    /**
     * Restarts auto-play, for example after resume or refresh. It runs only on Wi-Fi with loaded
     * rows. Scrolled down (f > 0), it reuses the stored showp and playcount; otherwise it applies
     * the same first-row rule as the scroll listener. Exceptions are swallowed.
     */
    public void reloadVideo() {
        try {
            if (mContext != null && SystemUtils.isWifi(mContext) && mEAdapter.getmCircleListData() != null
                    && mEAdapter.getmCircleListData().size() > 0) {
                int f = mListView.getRefreshableView().getFirstVisiblePosition() - 2;
                if (f > 0) {
                    View ly = mListView.getRefreshableView().getChildAt(showp);
                    CircleListData data = mEAdapter.getmCircleListData().get(playcount);
                    if (data.type == 4) {
                        VideoSuperPlayer vsp_video = (VideoSuperPlayer) ly.findViewById(R.id.vsp_video);
                        ImageView pb_loadvideo = (ImageView) ly.findViewById(R.id.pb_loadvideo);
                        ImageView iv_videoshot = (ImageView) ly.findViewById(R.id.iv_videoshot);
                        mEAdapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, playcount);
                    }
                } else {
                    CircleListData data = mEAdapter.getmCircleListData().get(0);
                    if (data.type == 4) {
                        if (f == -2) {
                            View rowView = mListView.getRefreshableView().getChildAt(2);
                            VideoSuperPlayer vsp_video = (VideoSuperPlayer) rowView.findViewById(R.id.vsp_video);
                            ImageView pb_loadvideo = (ImageView) rowView.findViewById(R.id.pb_loadvideo);
                            ImageView iv_videoshot = (ImageView) rowView.findViewById(R.id.iv_videoshot);
                            mEAdapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, 0);
                        } else if (f == -1) {
                            View rowView = mListView.getRefreshableView().getChildAt(1);
                            VideoSuperPlayer vsp_video = (VideoSuperPlayer) rowView.findViewById(R.id.vsp_video);
                            ImageView pb_loadvideo = (ImageView) rowView.findViewById(R.id.pb_loadvideo);
                            ImageView iv_videoshot = (ImageView) rowView.findViewById(R.id.iv_videoshot);
                            mEAdapter.wifiVideo(data.getCircleCommentContentDatas().get(0).url, pb_loadvideo, iv_videoshot, vsp_video, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    // 停止播放
    public void stopPlay() {

        // Does nothing before the adapter exists. Otherwise it clears the adapter's playing index
        // and flag, redraws the rows and releases the shared media player.
        if (mEAdapter != null) {
            mEAdapter.indexPostion = -1;
            mEAdapter.isPlaying = false;
            mEAdapter.notifyDataSetChanged();
            MediaHelp.release();
        }
    }

    public void initcommentPop() {
        // Builds the comment popup. Tapping the dim area dismisses it, touching that area also
        // hides the keyboard, and send validates the text before posting.
        commentpop = new PopupWindow(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_popup_comment, null);
        commentll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);

        commentpop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        commentpop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        commentpop.setBackgroundDrawable(new BitmapDrawable());
        commentpop.setFocusable(true);
        commentpop.setOutsideTouchable(true);
        commentpop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        commentText = (PreImeEditText) view.findViewById(R.id.commentText);
        Button bt1 = (Button) view.findViewById(R.id.send);
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                commentpop.dismiss();
                commentll_popup.clearAnimation();

            }
        });

        parent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        commentText.getWindowToken(), 0);
                commentText.clearFocus();

                // Returning false lets the same touch go on to the click listener, which dismisses
                // the popup.
                return false;
            }
        });

        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Blank-but-not-empty text such as three spaces passes this check but fails the
                // trimmed check below. The length limit counts the untrimmed text: 199 characters
                // are sent, 200 are rejected.
                if (TextUtils.isEmpty(commentText.getText().toString())) {
                    SVProgressHUD.showInViewWithoutIndicator(getActivity(), "请输入评论内容", 2.0f);
                } else {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            commentText.getWindowToken(), 0);
                    commentText.clearFocus();
                    // Routes on the replytype stored by commentListener: -1 posts a new comment,
                    // anything else posts a reply.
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
            }
        });

    }

    /**
     * 添加回复comment
     */
    private void addreplyComment(final String content) {
        // Target fields are copied before the async call, so a later tap that retargets the popup
        // does not change where this reply is shown.
        final String sentUserId = replyuserid;
        final long sentItemId = activityId;
        final int sentPosition = position;
        final int sentReplyType = replytype;

        CircleManager.getInstall(mContext).getCircleUserComment(activityId, content, replyId, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    SmsCodeData data = gson.fromJson(result, SmsCodeData.class);
                    // Success inserts the reply locally through the adapter without refetching; a
                    // failed success flag only shows the server message when it is non-empty. A
                    // parse error is printed and ignored.
                    if (data.success) {
                        mEAdapter.updatereplyView(content, sentUserId, sentItemId, sentPosition, sentReplyType);
                    } else {
                        if (!TextUtils.isEmpty(data.msg)) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, data.msg, 2.0f);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Yes retries with the same text, but the retry reads replyuserid, activityId,
                // position, replytype and replyId again at that moment.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("提示")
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
                        }).show();
            }

            @Override
            public void onCache(int code, String msg) {

            }
        });
    }

    /**
     * 添加comment
     */
    private void addComment(final String content) {
        // Copies the target fields before the request, as addreplyComment does; success updates
        // the adapter row at the captured position.
        final String sentUserId = replyuserid;
        final long sentItemId = activityId;
        final int sentPosition = position;

        CircleManager.getInstall(mContext).getCircleComment(activityId, content, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    SmsCodeData data = gson.fromJson(result, SmsCodeData.class);
                    if (data.success) {
                        mEAdapter.updateView(content, sentUserId, sentItemId, sentPosition);
                    } else {
                        if (!TextUtils.isEmpty(data.msg)) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, data.msg, 2.0f);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The retry dialog behaves as in addreplyComment: same text, with the target
                // fields read again when retrying.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("提示")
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
                        }).show();
            }

            @Override
            public void onCache(int code, String msg) {

            }
        });
    }

    private void receviecePic() {
        // Registered in onCreateView; onDestroyView unregisters it.
        setSmoothList = new SetSmoothList();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UserMeFragment.SETMYSMOOTHLIST);
        mContext.registerReceiver(setSmoothList, myIntentFilter);
    }

    /**
     * Selecting list position 2 shows the first data row, just below the two non-data rows.
     */
    private class SetSmoothList extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListView != null) {
                mListView.getRefreshableView().setSelection(2);
            }
        }

    }

    private void receviecedelPic() {
        // Registered in onCreate; onDestroy unregisters it.
        delPic = new DelPic();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UserMeFragment.DelPicString);
        mContext.registerReceiver(delPic, myIntentFilter);
    }

    private class DelPic extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing PICID extra gives 0, which is still passed to delpic.
            long paiid = intent.getLongExtra("PICID", 0);
            if (mEAdapter != null) {
                mEAdapter.delpic(paiid);
            }
        }

    }

    private void regInfoCircleBoardcast() {
        infoCircleBoardcast = new InfoCircleBoardcast();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(InfoCircleBoardcastString);
        // On Android 13 (TIRAMISU) and above the receiver is registered with
        // RECEIVER_NOT_EXPORTED, so broadcasts from other apps do not reach it. Older versions use
        // the plain two-argument registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(infoCircleBoardcast, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(infoCircleBoardcast, myIntentFilter);
        }

    }

    class InfoCircleBoardcast extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects a serializable CircleListData under "DATA"; a missing extra is ignored.
            // Otherwise the adapter replaces the matching item with it.
            CircleListData circleListData = (CircleListData) intent.getSerializableExtra("DATA");
            if (circleListData != null) {
                if (mEAdapter != null) {
                    mEAdapter.changeCircleData(circleListData);
                }
            }
        }
    }

}
