/*
 * A fragment that shows a pull-to-refresh feed of circle entries under a header with the user's
 * avatar, plus two popups: one for typing a comment and one for picking how to publish a picture
 * or story. Pull gestures go through performRefresh and performLoadMore into the MWTDataRetriever
 * set in the constructor, which calls getCircleListData or loadCircleListMore and reports back
 * through an MWTCallback. Broadcast receivers registered in initView keep the feed in sync: they
 * open the comment popup, refresh after login or upload, update follow state and scroll to the
 * top. The comment receiver stores activityId, replyuserid and position, and addComment reads them
 * later. All receivers are released together in unregister, guarded by isRegister.
 */
package com.galnerex.weitu.app.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.CircleListResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.ui.Article.EditArticleActivity;
import com.galnerex.weitu.app.ui.common.MWTDataRetriever;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.photo.PictureUtil;
import com.galnerex.weitu.app.ui.search.OnSearchListener;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.lcsky.SVProgressHUD;

public class PlazaFragment extends Fragment {
    private PullToRefreshListView plazaListView;
    private ListView plazalistview;
    private PlazaAdapter adapter;
    private MWTDataRetriever dataRetriver;
    private UserInfoData userInfoData;
    /**
     * Set only by register() and cleared by unregister(). It guards all five receivers, so the
     * second unregister call (onDestroy after onDestroyView) does nothing.
     */
    private boolean isRegister = false;// 注册广播

    private PopupWindow pop;// 弹出层
    private ImageView plaza_iv_avatar;
    private RelativeLayout ll_popup;
    private PreImeEditText commentText;// 评论编辑框

    private Context mContext;
    private View popcaview;
    private UmengShareUtils umengShareUtils;

    private GoTopBroadCast goTopBroadCast;
    private View headView;
    private OnSearchListener onSearchListener;// 搜索回调
    private RelativeLayout join_palza;

    private RelativeLayout new_palza_tab;
    private ImageView plaza_serach;
    //进入搜索之后不发生刷新
    private boolean nofrush=true;

    public static final String HAVEMESSAGE = "HAVEMESSAGE";
    public static final String HAVENOTMESSAGE = "HAVENOTMESSAGE";
    public static final String MESSAGENUMBER = "MESSAGENUMBER";

    private LinearLayout ll_popup_camera;
    private PopupWindow popCamera;
    private static final int TAKE_PICTURE = 1;
    /**
     * photo() and onActivityResult each build the camera output path from these two fields, so
     * both must stay in step or the result handler reads a different file than the camera wrote.
     */
    String localTempImgDir = "com.galnerex";
    String localTempImgFileName = "galnerex_temp.jpg";

    private ReceiveBroadCast receiveBroadCast; // 登录成功广播
    private CircleUpdateBroast mCircleUpdateBroast;
    public static String CIRCLEFOLLOWED = "CIRCLEFOLLOWED";
    public static String CIRCLEUSERID = "CIRCLEUSERID";
    public static String FRUSH = "com.galnerex.frushCilcleBoardcast"; // 刷新数据
    public static String STARTMESSAGE = "com.galnerex.startMessage";
    /**
     * Holds the list from the latest full refresh; loadCircleListMore only checks that it is
     * non-null before passing a new page to the adapter.
     */
    private ArrayList<CircleListData> mCircleListData;
    public static final String CIRCLESHARE = "circleShare";
    public static final String CURRENTTIME = "currentTime";
    /**
     * Row position, activityId and replyuserid come from the last comment broadcast and stay until
     * the next one; addComment passes all three to adapter.updateView when the server accepts the
     * comment.
     */
    private int position=0;

    protected SharedPreferences sharedPreferences;
    private long activityId;
    private String replyuserid;

    /**
     * The retriever is set here, before any view exists. While adapter is still null, refresh and
     * loadMore report success at once and fetch nothing, so an early pull just ends its animation.
     */
    public PlazaFragment() {
        super();
        setDataRetriver(new MWTDataRetriever() {
            @Override
            public void refresh(MWTCallback callback) {

                if (adapter != null) {
                    getCircleListData(callback);

                } else {
                    if (callback != null) {
                        callback.success();
                    }

                }

            }

            @Override
            public void loadMore(MWTCallback callback) {
                if (adapter != null) {
                    loadCircleListMore(callback);
                } else {
                    if (callback != null) {
                        callback.success();
                    }
                }


            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plazafragment_view, container, false);
        // mContext is the hosting activity. initView and every receiver registration below depend
        // on it, so it must be set before initView runs.
        mContext = getActivity();
        umengShareUtils = UmengShareUtils.getInstall(getActivity());
        initView(view);
        return view;
    }


    /**
     * Each time the fragment becomes visible, the current user is reloaded and the avatar redrawn,
     * unless goSerach set nofrush to false. In that case one reload is skipped and nofrush is
     * reset to true, so only the first return after opening search is affected.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            if(nofrush) {
                updateUserInfoData(false);
            }
            nofrush=true;
        }
    }

    /**
     * The order matters here. The adapter must exist before performRefresh, because the retriever
     * skips loading while adapter is null. initPop must run before register, because the comment
     * receiver uses pop, ll_popup and commentText.
     */
    private void initView(View view) {
        plazaListView = (PullToRefreshListView) view.findViewById(R.id.plazaListView);
        plazaListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                performRefresh();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                performLoadMore();
            }
        });
        // The header row is added to the ListView before setAdapter. Clicking it goes through
        // headClick, which shows the publish popup only after a login check.
        headView = View.inflate(mContext, R.layout.plaza_head, null);
        headView.setOnClickListener(headClick);
        plaza_iv_avatar = (ImageView) headView.findViewById(R.id.plaza_iv_avatar);
        updateUserInfoData(false);
        plazalistview = plazaListView.getRefreshableView();
        plazalistview.addHeaderView(headView);
        adapter = new PlazaAdapter(getActivity(), mContext);
        adapter.setUmengShareUtils(umengShareUtils);
        plazalistview.setAdapter(adapter);
        performRefresh();
        initPop();
        initPopBottom();
        register();
       //登录成功后的广播
        recevieceBroast();
        recevieceCircleBroast();
        //返回数的顶部
        receviceTopBroast();





    }


    /**
     * Reloads the current user via MWTUserManager and caches it in userInfoData. The avatar is
     * redrawn only when isFrist is false, and every caller in this class passes false. A failure
     * leaves the old userInfoData and avatar in place.
     */
    public void updateUserInfoData(final boolean isFrist) {

        MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
            @Override
            public void success() {
                userInfoData = MWTUserManager.getInstance().getmCurrentUser();
                if (!isFrist) {
                    updateAvatarImageView();
                }
            }

            @Override
            public void failure(MWTError e) {

            }
        });


    }

    /**
     * Does nothing until userInfoData has loaded. A null avatar URL shows the bundled default
     * icon; otherwise the image is loaded at 85dp by 85dp, converted to pixels for the screen
     * density.
     */
    public void updateAvatarImageView() {
        if (userInfoData != null) {
            if (userInfoData.avatar != null) {
                ImageLoaderManager.getImageLoaderManager(mContext).setloadImageSmall(userInfoData.avatar, plaza_iv_avatar, SystemUtils.dip2px(mContext,85.0f), SystemUtils.dip2px(mContext,85.0f), 0);
            } else {
                plaza_iv_avatar.setImageResource(R.drawable.icon_default_avatar);
            }
            // Forces the feed rows to redraw as well, so any row content that depends on the
            // current user follows the new user info.
            adapter.notifyDataSetChanged();
        }
    }

    // 更新关注状态
    private void recevieceCircleBroast() {
        // The three actions share one receiver. Each is handled the same way, by reading the user
        // id and follow flag extras, including the FRUSH action.
        mCircleUpdateBroast = new CircleUpdateBroast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("FOLLOWCHANGESUCCESS");
        filter.addAction("AssertLikeMoreAdapter");
        filter.addAction(FRUSH);
        mContext.registerReceiver(mCircleUpdateBroast, filter);

    }


    // 登录成功
    private void recevieceBroast() {
        // Login success, picture upload and image deletion all lead to the same step: reload the
        // user and refresh the feed.
        receiveBroadCast = new PlazaFragment.ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galnerex.weitu.LoginSuccess");
        filter.addAction("com.quanjign.UPLOADPICTURESUCCESS");
        filter.addAction("com.galnerex.deleteimage");
        mContext.registerReceiver(receiveBroadCast, filter);
    }



    // 返回数的顶部
    private void receviceTopBroast() {
        goTopBroadCast = new GoTopBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galnerex.weitu.ui.circle.gotop");
        mContext.registerReceiver(goTopBroadCast, filter);

    }

    /**
     * Both outcomes stop the pull-to-refresh animation and dismiss any SVProgressHUD. A failure
     * also shows a toast built from the MWTError with a refresh-failed prompt.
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
                    Toast.makeText(getActivity(), e.getMessageWithPrompt("刷新失败"), Toast.LENGTH_SHORT).show();
                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);
                }
            });
        }
    }

    /**
     * Same handling as performRefresh, but with a load-more prompt in the failure toast.
     */
    private void performLoadMore() {
        if (dataRetriver != null) {
            dataRetriver.loadMore(new MWTCallback() {
                @Override
                public void success() {
                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);
                }

                @Override
                public void failure(MWTError e) {
                    Toast.makeText(getActivity(), e.getMessageWithPrompt("无法加载更多"), Toast.LENGTH_SHORT).show();
                    stopRefreshAnimation();
                    SVProgressHUD.dismiss(mContext);
                }
            });
        }
    }

    /**
     * Requests the first page with -1L in both cursor positions and 15 as the size argument. The
     * parsed result is read back from the CircleListService singleton rather than from
     * responseString, so the service must have stored it before onSuccess runs.
     */
    private void getCircleListData(final MWTCallback callback) {

        CircleListService.getInstall(mContext).getCircleList(-1L, 15, -1L, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String responseString) {
                CircleListResult circleListResult = CircleListService.getInstall(mContext).getmCircleList();

                if (circleListResult != null) {
                    if (mCircleListData != null) {
                        // The previous list is emptied before the reference is replaced, so the
                        // adapter is never left pointing at a mix of old and new pages.
                        mCircleListData.clear();
                    }
                    mCircleListData = circleListResult.data;
                    if (adapter != null && mCircleListData != null) {
                        // Mode 1 is passed on refresh, while loadCircleListMore passes 2 with only
                        // the new page.
                        adapter.setmCircleListData(1, mCircleListData);
                    }
                    stopRefreshAnimation();
                    callback.success();
                }
                return;
            }

            @Override
            public void onCache(int type, String cache) {

            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                callback.failure(new MWTError(statusCode, errorMessage));
            }
        });

    }


    /**
     * Uses the creatTime of the adapter's last item as the cursor for the next page of 15, in
     * place of the -1L used by a full refresh.
     */
    public void loadCircleListMore(final MWTCallback callback) {
        // Takes the last index, clamped at zero: with 15 rows, index 14 is used; with 0 rows,
        // index 0 is used rather than -1.
        int count = (adapter.getCount() - 1) < 0 ? 0 : adapter.getCount() - 1;
        CircleListData circle = (CircleListData) adapter.getItem(count);
        // If there is no last item, or its creatTime is the -1L marker, no request is made and the
        // callback reports success, which stops the pull animation.
        if (circle != null && circle.creatTime != -1L) {
            CircleListService.getInstall(mContext).getCircleList(circle.creatTime, 15, -1L, new OnAsyncHttpResultListener() {
                @Override
                public void onSuccess(String responseString) {
                    CircleListResult circleListResult = CircleListService.getInstall(mContext).getmCircleList();

                    if (circleListResult != null) {

                        if (adapter != null && mCircleListData != null && circleListResult.data != null) {
                            adapter.setmCircleListData(2, circleListResult.data);
                        }

                        stopRefreshAnimation();
                        callback.success();
                    }

                }

                @Override
                public void onCache(int type, String cache) {

                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    stopRefreshAnimation();
                }
            });

        } else {
            callback.success();
        }

    }


    public void setDataRetriver(MWTDataRetriever dataRetriver) {
        this.dataRetriver = dataRetriver;
    }

    /**
     * onRefreshComplete returns the pull-to-refresh view to its idle state. The null check covers
     * calls that arrive before initView has run.
     */
    private void stopRefreshAnimation() {
        if (plazaListView != null) {
            plazaListView.onRefreshComplete();
        }
    }


    /**
     * The two receivers here are registered on the activity, while the other three use mContext,
     * which initView set to the same activity.
     */
    private void register() {
        if (!isRegister) {

            IntentFilter filter = new IntentFilter("com.galnerex.sendComment");
            getActivity().registerReceiver(commentBroad, filter);
            IntentFilter filter1 = new IntentFilter("com.galnerex.hideKeyboard");
            getActivity().registerReceiver(hideKeyBoardcast, filter1);

            isRegister = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregister();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
    }

    /**
     * Unregisters every receiver, including the three registered in initView, and clears the flag
     * so the call is idempotent across onDestroyView and onDestroy.
     */
    private void unregister() {
        if (isRegister) {
            getActivity().unregisterReceiver(commentBroad);
            getActivity().unregisterReceiver(hideKeyBoardcast);
            getActivity().unregisterReceiver(goTopBroadCast);
            mContext.unregisterReceiver(receiveBroadCast);
            mContext.unregisterReceiver(mCircleUpdateBroast);
            isRegister = false;
        }
    }


    /**
     * 初始化评论的窗口
     */
    public void initPop() {
        // Builds the comment popup once. The text field and send button are reused for every
        // comment, and the comment receiver fills in the target before each showing.
        pop = new PopupWindow(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_popup_comment, null);
        ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets the popup
        // close on touches outside it and take keyboard input.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        commentText = (PreImeEditText) view.findViewById(R.id.commentText);
        Button send = (Button) view.findViewById(R.id.send);


        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });


        // Returning false lets the tap continue on to the click listener above, so one tap on the
        // backdrop both hides the keyboard and dismisses the popup.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                commentText.clearFocus();
                return false;
            }
        });
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field keeps the popup open and shows a short HUD hint, without touching
                // the keyboard.
                if (TextUtils.isEmpty(commentText.getText().toString())) {
                    SVProgressHUD.showInViewWithoutIndicator(getActivity(), "请输入评论内容", 2.0f);
                    return;
                }

                final InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                commentText.clearFocus();

                // Text made only of whitespace gets past the first check, so it is caught here
                // after trimming.
                if (!(commentText.getText().toString().trim().isEmpty())) {
                    // The length limit uses the untrimmed text: 199 characters are sent, while 200
                    // or more show a toast and leave the popup open with the text intact.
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

            }
        });
    }

    /**
     * 发布评论新增评论
     */
    private void addComment(final String content) {
        //上传评论
        CircleManager.getInstall(mContext).getCircleComment(activityId, content, new OnAsyncHttpResultListener() {
            // The response is parsed as SmsCodeData and only its success flag is used. On success
            // the comment is added to the matching row in place, with no feed reload.
            @Override
            public void onSuccess(String responseString) {
                Gson gson = new Gson();
                try {
                    SmsCodeData codeData = gson.fromJson(responseString, SmsCodeData.class);
                    if (codeData.success) {//成功
                        //动态列表评论加1
                        adapter.updateView(content, replyuserid, activityId, position);
                    } else {//失败
                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("发布失败，再试一次？")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        addComment(content);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCache(int type, String cache) {

            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                // A network or HTTP failure offers the same retry dialog as a rejected response;
                // choosing no drops the comment.
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("发布失败，再试一次？")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addComment(content);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });

    }


    public void initPopBottom() {
        // Builds the publish popup once. Its choices are camera, album picture, local album story
        // and cancel, and each choice dismisses the popup and clears its animation.
        popCamera = new PopupWindow(getActivity());
        popcaview = getActivity().getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup_camera = (LinearLayout) popcaview.findViewById(R.id.ll_popup);

        popCamera.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popCamera.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popCamera.setBackgroundDrawable(new BitmapDrawable());
        popCamera.setFocusable(true);
        popCamera.setOutsideTouchable(true);
        popCamera.setContentView(popcaview);
        RelativeLayout parent = (RelativeLayout) popcaview.findViewById(R.id.parent);
        Button bt1 = (Button) popcaview.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) popcaview.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) popcaview.findViewById(R.id.item_popupwindows_cancel);
        View ll_sendLocalAlbum = popcaview.findViewById(R.id.ll_sendLocalAlbum);
        ll_sendLocalAlbum.setVisibility(View.VISIBLE);
        Button bt4 = (Button) popcaview.findViewById(R.id.item_popupwindows_LocalAlbum);

        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popCamera.dismiss();
                ll_popup_camera.clearAnimation();
            }
        });

        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared selection list in Bimp is emptied before each new flow, so earlier
                // picks never carry over into this publish.
                Bimp.tempSelectBitmap.clear();
                photo();
                popCamera.dismiss();
                ll_popup_camera.clearAnimation();
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bimp.tempSelectBitmap.clear();
                // Opens the album picker titled for picture publishing, passing 2 as the source
                // info extra.
                Intent intent = new Intent(getActivity(),
                        LocalAlbumActivity.class);
                intent.putExtra("title", "发布图片");
                intent.putExtra("com.galnerex.sourceInfo",
                        2);
                startActivity(intent);
                popCamera.dismiss();
                ll_popup_camera.clearAnimation();
            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popCamera.dismiss();
                ll_popup_camera.clearAnimation();
            }
        });

        bt4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bimp.tempSelectBitmap.clear();
                // A saved draft file in private storage decides the flow. Without it, the album
                // picker opens for a new story. With it, the user chooses between resuming the
                // draft and starting over.
                final File f = new File(mContext.getFilesDir(),
                        "MyArticles.dat");
                if (!f.exists()) {

                    Intent intent = new Intent(mContext, LocalAlbumActivity.class);
                    intent.putExtra("title", "发布图文故事");
                    intent.putExtra("com.galnerex.sourceInfo", 0);
                    startActivity(intent);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext);
                    builder.setMessage(mContext.getResources().getString(
                            R.string.alertContinueDialog_tip));
                    builder.setPositiveButton(mContext.getResources()
                            .getString(R.string.alertDialog_positive),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(mContext,
                                            EditArticleActivity.class);
                                    intent.putExtra("ISFROMFILE", 1);
                                    startActivity(intent);
                                    dialog.dismiss();

                                }
                            });
                    builder.setNegativeButton(mContext.getResources().getString(
                            R.string.alertDialog_negative),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Starting over deletes the draft before the album picker
                                    // opens, so a later tap on this button goes straight to a new
                                    // story.
                                    f.delete();
                                    Intent intent3 = new Intent(mContext,
                                            LocalAlbumActivity.class);
                                    intent3.putExtra("title", "发布图文故事");
                                    intent3.putExtra("com.galnerex.sourceInfo",
                                            0);
                                    startActivity(intent3);
                                    dialog.dismiss();

                                }
                            });
                    builder.create().show();
                }
                // The popup closes right after the tap in both branches, while the draft dialog,
                // if any, stays on screen.
                popCamera.dismiss();
                ll_popup_camera.clearAnimation();
            }
        });

    }

    /**
     * Asks the system camera app to write the full-size photo to a fixed file on external storage,
     * and tags the request with TAKE_PICTURE so onActivityResult can recognise it.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                        + "/" + localTempImgDir + "/" + localTempImgFileName)));
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the share helper first, whatever its request code, so share
        // flows started from feed rows can finish.
        if (umengShareUtils != null) {
            umengShareUtils.onShareActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    final String path = Environment
                            .getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName;

                    // Decoding a scaled bitmap from the saved file runs on a new thread.
                    // UpLoadPictureActivity is started without waiting for it, so the photo joins
                    // Bimp.tempSelectBitmap when that thread finishes.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            ImageItem takePhoto = new ImageItem();
                            takePhoto.setImagePath(path);
                            takePhoto
                                    .setBitmap(PictureUtil.getSmallBitmap(path));
                            Bimp.tempSelectBitmap.add(takePhoto);
                        }
                    }).start();
                    Intent intent = new Intent(getActivity(),
                            UpLoadPictureActivity.class);
                    // The uponly extra is set to true whenever the upload screen is opened from a
                    // camera capture.
                    intent.putExtra("uponly", true);
                    startActivity(intent);
                    break;
                }
        }
    }

    /**
     * 发布图片
     *
     * @param type 0 是是否登录，1是不判断登录
     */
    private void goActivity(int type) {
        // With type 0, the popup opens only if pleaseLoad returns false; a true result ends the
        // call. Any other type skips the login check.
        if (type == 0) {
            if (TiplandingDialogUtil.pleaseLoad(mContext, "请登录后再分享")) {
                return;
            }
        }
        // The freshly inflated layout is used only as the parent argument for showAtLocation, and
        // the popup is placed at the bottom edge after a slide-in animation.
        View view = View.inflate(mContext, R.layout.activity_info_user_item,
                null);

        popcaview.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.activity_translate_in));
        popCamera.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Closes the comment popup when another screen asks for the keyboard to be hidden.
     */
    private BroadcastReceiver hideKeyBoardcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (pop != null) {
                pop.dismiss();
            }
        }
    };
    // 评论
    private BroadcastReceiver commentBroad = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Focus is requested at once, but the soft keyboard is shown 500 ms later on a Timer
            // thread, giving the popup time to appear before the keyboard attaches to the field.
            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) commentText
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentText, 0);
                }
            }, 500);
            // These extras say which post, reply target and feed row the next comment belongs to.
            // A missing id or position falls back to 0.
            activityId = intent.getLongExtra("activityId", 0);
            replyuserid=intent.getStringExtra("replyuserid");
            position=intent.getIntExtra("position",0);
            MWTUserManager.getInstance().getmCurrentUser();
            commentText.setHint("输入评论内容");
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.fragment_new_circle, null);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.activity_translate_in));
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            // The field is cleared on each opening, so text left from a comment that was dismissed
            // without sending does not carry over.
            commentText.setText("");
        }
    };
    /**
     * Routes a click to goSerach, which notifies the search listener and marks the next visibility
     * change to skip the user reload.
     */
    View.OnClickListener searchClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            goSerach();

        }
    };


    /**
     * Ignores clicks until initPopBottom has created the publish popup, then opens it with the
     * login check enabled.
     */
    View.OnClickListener headClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popCamera != null) {
                goActivity(0);
            }

        }
    };

    /**
     * Passes a follow-state change to the adapter, which updates the rows for that user id in
     * place without a network reload.
     */
    private class CircleUpdateBroast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing user id defaults to 0 and a missing flag to false, and those values are
            // still forwarded to the adapter.
            int cicleUserID = intent.getIntExtra(CIRCLEUSERID, 0);
            boolean cicleFollowed = intent.getBooleanExtra(CIRCLEFOLLOWED, false);
            if (adapter != null) {
                adapter.updateCircle(cicleUserID, cicleFollowed);

            }
        }
    }

    /**
     * 更新头像
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();

            // The action is not checked: every broadcast this receiver handles reloads the user,
            // which redraws the avatar, and then refreshes the feed from the first page.
            updateUserInfoData(false);
            performRefresh();



        }
    }

    /**
     * The listener is called with null from goSerach; with no listener set, clicks on search do
     * nothing.
     */
    public void setOnSearchListener(OnSearchListener l) {
        onSearchListener = l;
    }


    /**
     * 回调搜索界面
     */
    private void goSerach() {
        // nofrush is cleared only when a listener handled the search. This makes the next
        // setUserVisibleHint(true) skip the user reload once.
        if (onSearchListener != null) {
            onSearchListener.onSearchResult(null);
            nofrush=false;
        }
    }

    /**
     * Selecting index 0 scrolls to the very first row of the ListView, which is the avatar header
     * added in initView.
     */
    public class GoTopBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (plazalistview != null) {
                plazalistview.setSelection(0);
            }
        }
    }
}
