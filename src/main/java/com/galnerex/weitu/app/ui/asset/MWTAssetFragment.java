/*
 * Shows one image's detail screen: a header view with the image, its comments and actions, above a
 * staggered grid of related images, with a comment box and like and share buttons at the bottom.
 * onCreate reads the factory arguments, takes the asset from MWTAssetManager's cache or builds a
 * placeholder, registers the comment broadcasts and, unless the page is a slide page, calls
 * refresh. refresh calls refreshHeader, which queries related assets and shows the first one in
 * the header. For image type 1 it then calls refreshImageRelation, which runs a keyword search or
 * a similar-image search whose results fill assetall, the header and the grid adapter. The Enter
 * key in the comment box posts a new comment or a reply, depending on replyUserid as set by
 * ReplyCommentCast. The adapter must be created in onAttach before onCreateView uses it.
 */
package com.galnerex.weitu.app.ui.asset;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.etsy.android.grid.ExtendableListView;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.model.MWTImageInfo;
import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.ImageDetailCommentData;
import com.galnerex.weitu.app.protocol.ImageInfoDetailResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.UserUploadData;
import com.galnerex.weitu.app.protocol.UserUploadResult;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.protocol.service.HomeIndexData;
import com.galnerex.weitu.app.protocol.service.HomeIndexResult;
import com.galnerex.weitu.app.protocol.service.MWTCommentService;
import com.galnerex.weitu.app.ui.common.MWTListAssetsAdapter;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.ui.found.ImagePagerActivity;
import com.galnerex.weitu.app.utils.ErrorPageManager;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lcsky.SVProgressHUD;

public class MWTAssetFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle keys read back in onCreate; onItemClick also reuses them as intent extras for the
     * next detail screen.
     */
    private static final String ARG_ASSETID = "ARG_ASSETID";
    private static final String ARG_PARAM_TYPE = "ARG_PARAM_TYPE";
    private static final String ARG_USER_NAME = "ARG_USER_NAME";
    private static final String ARG_USER_ID = "ARG_USER_ID";
    /**
     * Image id as text. The value "NODATA" means there is no image, so refresh does nothing and
     * the comment list is not opened. Any other value is passed to Long.parseLong, so it must be
     * numeric.
     */
    private String _assetID;
    // 1:普通图片，2:活动图片
    private int imageType = 1;
    /**
     * Grid of related images; the header view sits above them, so every grid position is shifted
     * by the header count.
     */
    private StaggeredGridView _gridView;
    /**
     * Created in onAttach, which runs before onCreateView calls setnull and setAdapter on it.
     */
    private MWTListAssetsAdapter _gridViewAdapter;
    /**
     * Header currently shown. initViewPagerView and onPageSelected replace it, and the like, share
     * and comment calls always go to whichever header this field holds at that moment.
     */
    private MWTAssetHeaderView _headerView;
    /**
     * Asset being shown. queryRelatedAssets stores its related list on it, and onResume reads that
     * list.
     */
    private MWTAsset _asset;
    private RelativeLayout rl_parentlayout;
    /**
     * Login-success receiver, registered in onCreateView and unregistered in onDestroyView.
     */
    private ReceiveBroadCast receiveBroadCast;
    private PreImeEditText tv_common;
    private MWTCommentService commentService;
    private Context mContext;
    private UmengShareUtils umengShareUtils;
    //相关图片
    private MWTAsset _assetHeader;
    private ErrorPageManager mErrorPageManager; // 错误页面
    /**
     * Page data that initViewPagerView turns into one header page per entry.
     */
    private HomeIndexResult homeIndexResult;
    // 活动id或者是普通的图片id
    private long imageId;
    /**
     * Width and height of the image, built by strSplit from JSON. It goes to the header in
     * onCreateView and, with a url added, in upData.
     */
    private CircleCommentContentData mContentData;// "height""width"
    private ViewPager viewPager_Head;
    private RefreshCommentBroadCast refreshCommentBroadCast;
    private RelativeLayout likeRL,rl_info_like, rl_info_share, rl_info_present, commentRL,
            giftRL;
    private ImageView iv_like,iv_info_like;
    private String imageUrl;
    /**
     * True for slide pages. Such pages skip refresh in onCreate, give the header source type 0,
     * always use the similar-image search, and open ImagePagerActivity when a grid item is tapped.
     */
    private boolean isSlide;
    // 刷新标示
    private static boolean needToRefresh = true;
    // 搜索关键字
    private String mSearchKey;

    // 从活动详情哪里获得的评论回复的数据
    private int replyUserid;
    public final static String REPLYUSERID = "REPLYUSERID";
    public final static String REPLYUSERNAME = "REPLYUSERNAME";
    /**
     * Broadcast action; on receipt, RefreshCommentBroadCast calls refreshHeader.
     */
    public final static String RECOMMENTCAST = "com.galnerex.weitu.app.ui.asset.RECOMMENTCAST";
    public final static String RESULT = "RESULT";
    public static final String ISSLIDE = "ISSLIDE";
    public static final String IMAGEINFO = "IMAGEINFO";
    public static final String IMAGEURL = "IMAGEURL";
    public static final String SEARCHKEY = "searchKey";
    /**
     * Broadcast action carrying REPLYUSERID and REPLYUSERNAME, handled by ReplyCommentCast.
     */
    public final static String REPLYCOMMENTCAStT = "com.galnerex.weitu.app.ui.asset.ReplyCommentCast";
    private ReplyCommentCast replyCommentCast;
    private PreImeEditText mPreImeEditText;
    /**
     * Id of the image's owner. It decides which extras onItemClick passes (any value above 0
     * counts), and newrefrush uses it to list that user's uploads.
     */
    private long mUserId;
    private String mUserName;
    private List<HomeIndexData> datas;
    private MWTRestManager restManager;
    /**
     * Read from the "ACTIVITYSOURCE" argument in onCreate.
     */
    private int source;
    /**
     * Full factory that stores every argument onCreate reads. The shorter factories below leave
     * keys out, and onCreate then gets Bundle defaults: 0, false or null, and "" for the search
     * key.
     */
    public static MWTAssetFragment newInstance(int source, String param1, int param2,long mUserId,String mUserName,CircleCommentContentData mContentData,String imageUrl,boolean isSlide,String mSearchKey) {
        MWTAssetFragment fragment = new MWTAssetFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_ASSETID, param1);
        args.putInt(ARG_PARAM_TYPE, param2);
        args.putLong(ARG_USER_ID,mUserId);
        args.putString(ARG_USER_NAME,mUserName);
        args.putSerializable(IMAGEINFO, mContentData);
        args.putBoolean(ISSLIDE, isSlide);
        args.putInt("ACTIVITYSOURCE",source);
        args.putString(IMAGEURL, imageUrl);
        args.putString(SEARCHKEY, mSearchKey);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Leaves out the slide flag, image url and search key, so isSlide is false and onCreate calls
     * refresh.
     */
    public static MWTAssetFragment newInstance(String param1, int param2,long mUserId,String mUserName,CircleCommentContentData mContentData) {
        MWTAssetFragment fragment = new MWTAssetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSETID, param1);
        args.putInt(ARG_PARAM_TYPE, param2);
        args.putLong(ARG_USER_ID,mUserId);
        args.putString(ARG_USER_NAME,mUserName);
        args.putSerializable(IMAGEINFO, mContentData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets only the id and the type. The user id reads back as 0 and the user name as null.
     */
    public static MWTAssetFragment newInstance(String param1, int param2) {
        MWTAssetFragment fragment = new MWTAssetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSETID, param1);
        args.putInt(ARG_PARAM_TYPE, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets only the id, so getInt returns 0 for the type and overwrites the field's initial 1.
     * With type 0, refreshHeader never starts a related search.
     */
    public static MWTAssetFragment newInstance(String param1) {
        MWTAssetFragment fragment = new MWTAssetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSETID, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so the state
     * has to travel in the arguments Bundle.
     */
    public MWTAssetFragment() {
    }

    /**
     * Every shown factory sets arguments, so for them the branch always runs. mContext is set
     * inside it before either broadcast registration uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        umengShareUtils = UmengShareUtils.getInstall(getActivity());
        if (getArguments() != null) {
            _assetID = getArguments().getString(ARG_ASSETID);
            imageType = getArguments().getInt(ARG_PARAM_TYPE);
            mUserId = getArguments().getLong(ARG_USER_ID);
            mUserName = getArguments().getString(ARG_USER_NAME);
            mContentData = (CircleCommentContentData) getArguments().getSerializable(IMAGEINFO);
            imageUrl = getArguments().getString(IMAGEURL);
            isSlide = getArguments().getBoolean(ISSLIDE);
            source = getArguments().getInt("ACTIVITYSOURCE");
            // The two-argument getString returns "" when the key is missing, so
            // refreshImageRelation's empty check also covers callers that passed no search key.
            mSearchKey = getArguments().getString(SEARCHKEY,"");
            mContext = getActivity();
            receiveBroadCast();
            // A cached asset with this id is reused. Otherwise the placeholder below keeps _asset
            // non-null for onResume and refreshHeader.
            _asset = MWTAssetManager.getInstance().getAssetByID(_assetID);
            // The placeholder shows the daily image url saved under "dailyImageUrl" in the "data"
            // preferences, at a fixed 640 by 384 size. An empty string is used when nothing is
            // saved.
            if (_asset == null) {
                _asset = new MWTAsset();
                _asset.setAssetID(_assetID);
                MWTImageInfo imageInfo = new MWTImageInfo();
                SharedPreferences dailyImageSp = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                String dailyImageURL = dailyImageSp.getString("dailyImageUrl", "");
                imageInfo.url = dailyImageURL;
                imageInfo.width = 640;
                imageInfo.height = 384;
                _asset.setImageInfo(imageInfo);
            }
            // Slide pages load later through upData, so starting a query here would duplicate it.
            if(!isSlide){
                refresh();
            }
        }
        regCommentCast();
    }

    /**
     * Builds the views and wires the bottom bar. It also registers the login receiver again on
     * each call, which onDestroyView balances.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_asset, container, false);
        recevieceBroast();
        _gridView = (StaggeredGridView) rootView.findViewById(R.id.GridView);
        _gridView.setOnItemClickListener(this);
        rl_parentlayout = (RelativeLayout) rootView.findViewById(R.id.rl_parentlayout);
        _headerView = new MWTAssetHeaderView(getActivity());
        _headerView.setFragment(this);
        _headerView.setmActivity(getActivity());
        _headerView.setmUserName(mUserName);
        _headerView.setImageType(imageType);
        _headerView.setUmengShareUtils(umengShareUtils);
        _headerView.setmContentData(mContentData);
        // Only slide pages change the header's source type; other pages keep the header's own
        // default.
        if(isSlide){
            _headerView.setSourceType(0);
        }
        _gridViewAdapter.setnull(false);
        _gridView.addHeaderView(_headerView);
        _gridView.setAdapter(_gridViewAdapter);

        mErrorPageManager = new ErrorPageManager(getActivity(), getActivity());

        FrameLayout errorLayout = (FrameLayout) rootView.findViewById(R.id.error_fragment_asset);
        mErrorPageManager.setErrorView(errorLayout);

         // The second bottom bar shares likeClick and shareClick with the first one, and its
         // present button is always hidden.
         rl_info_like = (RelativeLayout) rootView.findViewById(R.id.rl_asinfo_like);
         rl_info_present= (RelativeLayout) rootView.findViewById(R.id.rl_asinfo_present);
         rl_info_share= (RelativeLayout) rootView.findViewById(R.id.rl_asinfo_share);
         iv_info_like= (ImageView) rootView.findViewById(R.id.iv_asinfo_like);

        rl_info_like.setOnClickListener(likeClick);
        rl_info_share.setOnClickListener(shareClick);
        rl_info_present.setVisibility(View.GONE);

        tv_common = (PreImeEditText) rootView.findViewById(R.id.tv_common);
        mPreImeEditText = tv_common;

        // A user who is logged out or has no username cannot focus the box. A tap still reaches
        // preOnclick, which shows the matching prompt.
        if(!MWTUserManager.getInstance().isLoaded()||!MWTUserManager.getInstance().isUserName()){
            tv_common.setFocusable(false);
        }

        tv_common.setOnKeyListener(EnteyKey);

        tv_common.setOnClickListener(preOnclick);

        tv_common.setOnFocusChangeListener(preOnFoucusChage);

        commentRL = (RelativeLayout) rootView.findViewById(R.id.commentRL);
        // Opens the full comment list with FROMWHERE 0. The id is parsed as a long, so any other
        // id than "NODATA" must be numeric or the tap throws.
        commentRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_asset!=null && !"NODATA".equals(_asset.getAssetID())){
                    Intent intent = new Intent(mContext, AssertCommentMoreActivity.class);
                    intent.putExtra("FROMWHERE",0);
                    intent.putExtra("IMAGEID",Long.parseLong(_asset.getAssetID()));
                    intent.putExtra("IMAGETYPE",_asset.getImageType());
                    mContext.startActivity(intent);
                }
            }
        });
        // The gift button shares shareClick, so it opens the share flow rather than a gift screen.
        likeRL = (RelativeLayout) rootView.findViewById(R.id.likeRL);
        likeRL.setOnClickListener(likeClick);
        iv_like = (ImageView) rootView.findViewById(R.id.iv_like);
        giftRL = (RelativeLayout) rootView.findViewById(R.id.giftRL);
        giftRL.setOnClickListener(shareClick);

        return rootView;
    }

    /**
     * Keeps the bottom like icon and the header's like button in the same state.
     */
    public void setlikeButton(boolean isLike){
        if(isLike){
            iv_like.setImageResource(R.drawable.img_like_detial);
        }
        else {
            iv_like.setImageResource(R.drawable.img_like_undetial);
        }
        _headerView.setLikebtn(isLike);
    }

    /**
     * Sharing is handled by the current header; this only forwards the tap.
     */
    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            _headerView.performShare();
        }
    };

    /**
     * Liking is handled by the current header; this only forwards the tap.
     */
    View.OnClickListener likeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            _headerView.performLike();
        }
    };

    // 给ViewPager添加布局
    private List<View> views = new ArrayList<View>();
    private String Tag="";
    /**
     * Builds one header page per HomeIndexData entry. Because strSplit runs for each entry,
     * mContentData and Tag hold the last entry's values until a page is selected. After the loop,
     * _headerView is the last page created.
     */
    private void initViewPagerView() {
        datas = homeIndexResult.data;
        for (int i = 0; i < datas.size(); i++) {
            _headerView = new MWTAssetHeaderView(getActivity());
            _headerView.setmActivity(getActivity());
            _headerView.setUmengShareUtils(umengShareUtils);
            String jumpContent = datas.get(i).text2;
            strSplit(jumpContent);
            views.add(_headerView);
        }
        // 设置缓存，防止图片被回收
        viewPager_Head.setOffscreenPageLimit(999);
        // On each page change, the pager is resized to that page's content height, the page's JSON
        // is parsed again, and that page's related images are loaded as type 1.
        viewPager_Head.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                _headerView = (MWTAssetHeaderView) views.get(position);
                ExtendableListView.LayoutParams params = new ExtendableListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _headerView.getContentHeight());
                viewPager_Head.setLayoutParams(params);
                strSplit(datas.get(position).text2);
                _assetHeader = new MWTAsset();
                _assetHeader.queryRelatedAssets(getActivity(), imageId, 1, new MWTCallback() {
                    @Override
                    public void failure(MWTError error) {
                        mErrorPageManager.setErrorPageOnclikc(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refresh();
                            }
                        });
                    }

                    @Override
                    public void success() {
                        try {
                            if (_assetHeader != null && _assetHeader.getRelatedAssets() != null) {
                                // An empty related list makes get(0) throw. The catch below then
                                // shows the error page.
                                MWTAsset _asset = _assetHeader.getRelatedAssets().get(0);
                                _asset.setImageType(1);
                                _headerView.setAsset(_asset);
                                if (imageType == 1) {
                                    String searchKey = _asset.getTag();
                                    if (TextUtils.isEmpty(searchKey)) {
                                        searchKey = _asset.get_oriPic();
                                    }
                                    // The similar-image lookup runs only when the asset has an
                                    // original picture, even if it has a tag.
                                    if(!TextUtils.isEmpty(_asset.get_oriPic())){
                                        refreshImageRelation(searchKey);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            mErrorPageManager.showVisibility();
                            e.printStackTrace();
                        }
                    }
                });
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Jumps to the page whose url matches imageUrl, without animation, so the chosen page
        // appears directly.
        viewPager_Head.setCurrentItem(setPager(), false);
    }

    // 返回与当前图片地址相同的页码，没有则为0
    private int setPager() {
        for (int i = 0; i < datas.size(); i++) {
            HomeIndexData homeIndexData = datas.get(i);
            if(homeIndexData.imageUrl.equals(imageUrl)){
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据json的字符串进行解析，获取高度、宽度及标签
     */
    private void strSplit(String jumpContent) {
        if(TextUtils.isEmpty(jumpContent)){
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jumpContent);
            int mHeight = jsonObject.optInt("height");
            int mWidth = jsonObject.optInt("width");
            mContentData = new CircleCommentContentData(mHeight,mWidth);
            Tag = jsonObject.optString("tag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only passes the visibility hint on; paging does not trigger loading here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Loads a slide page from its HomeIndexData. If text2 is empty, strSplit keeps the previous
     * object, and the url is written onto that same object before it goes to the header and
     * refresh runs.
     */
    public void upData(HomeIndexData resultData){
        strSplit(resultData.text2);
        String url = resultData.imageUrl;
        CircleCommentContentData mdata = mContentData;
        mdata.url = url;
        _headerView.setmContentData(mdata);
        refresh();
    }

    /**
     * Focus changes are ignored; keyboard handling happens on click and in onPause.
     */
    View.OnFocusChangeListener preOnFoucusChage = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * An empty box means the user is starting over, so any reply target is dropped before the
     * login and username checks decide whether the keyboard opens.
     */
    View.OnClickListener preOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(tv_common.getText().toString())) {
                replyUserid = 0;
                tv_common.setHint("写评论...");
            }
            if (!MWTUserManager.getInstance().isLoaded()) {
                TiplandingDialogUtil.loadMessage(getActivity(), getResources().getString(R.string.loaded_is_comment));
                return;
            }
            if(!MWTUserManager.getInstance().isUserName()){
                TiplandingDialogUtil.CheckUserName(getActivity());
                return;
            }
            SystemUtils.showKey(tv_common);
        }
    };

    // 评论框监听
    View.OnKeyListener EnteyKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Both the down and the up event of Enter are consumed, so the key never adds a
            // newline. Only the down event submits, which keeps one key press from posting twice.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                String comment = tv_common.getText().toString();
                if (comment.trim().isEmpty()) {
                    Toast.makeText(mContext, "评论不能为空，请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Comments of 200 characters or more are rejected, so 199 is the longest
                    // accepted length.
                    if (comment.length() >= 200) {
                        Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT).show();
                    } else {
                        if(replyUserid!=0) addreplyComment(comment);
                        else addComment(comment);
                        // The box is cleared and the keyboard hidden as soon as the request is
                        // sent, whatever the server later answers.
                        tv_common.setText("");
                        SystemUtils.hideKeyboard(getActivity(),tv_common );
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Posts a new comment on this image. It returns at once when isFastDoubleClick reports a rapid
     * repeat. On success the comment is appended locally through refreshCommentContent, without
     * reloading the list.
     */
    public void addComment(final String content) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        CircleManager.getInstall(mContext).getImageComment(Long.parseLong(_assetID), imageType, content, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String responseData) {
                Gson gson = new Gson();
                try {
                    SmsCodeData info = gson.fromJson(responseData, SmsCodeData.class);
                    // A null parse result makes this line throw. The catch below turns that into
                    // the same failure toast as a network error.
                    if (info.success) {
                        /**刷新评论数据*/
                        refreshCommentContent(content);
                    } else {
                        if (!TextUtils.isEmpty(info.msg)) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, info.msg, 2.0f);
                        }
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "评论失败！", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, String errorReason) {
                Toast.makeText(getActivity(), "评论失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCache(int statusCode, String responseData) {
            }
        });
    }

    private boolean isFromBroadCast = false;
    // 回复评论接口
    private void addreplyComment(final String content) {
        CircleManager.getInstall(mContext).getImagereplyComment(Long.parseLong(_assetID), imageType, content,replyUserid, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String responseData) {
                Gson gson = new Gson();
                try {
                    SmsCodeData info = gson.fromJson(responseData, SmsCodeData.class);
                    if (info.success) {
                        refreshCommentContent(content);
                    } else {
                        if (!TextUtils.isEmpty(info.msg)) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, info.msg, 2.0f);
                        }
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "评论失败！", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, String errorReason) {
                Toast.makeText(getActivity(), "评论失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCache(int statusCode, String responseData) {
            }
        });
    }

    /**
     * Builds the new comment from the signed-in user's profile, so the header can show it without
     * another request. replyUserid is not cleared here, so the next comment stays a reply until
     * the box is tapped empty or a broadcast resets it.
     */
    private void refreshCommentContent(String content) {
        ImageDetailCommentData commentData = new ImageDetailCommentData();
        commentData.comment = content;
        UserInfoData userInfoData = MWTUserManager.getInstance().getmCurrentUser();
        commentData.nickname = userInfoData.nickName;
        commentData.avatar = userInfoData.avatar;
        commentData.userId = String.valueOf(userInfoData.id);
        commentData.type = userInfoData.type;
        if (replyUserid != 0) {
            commentData.replyNickname = replyUserName;
        }
        _headerView.refreshCommentData(commentData);
    }

    /**
     * Runs before onCreate and onCreateView, which is why the adapter already exists when the view
     * is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _gridViewAdapter = new MWTListAssetsAdapter(activity);
    }

    /**
     * The flag is true when related images have not loaded yet and false once they have.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (_asset.getRelatedAssets() == null) {
            needToRefresh = true;
        } else {
            needToRefresh = false;
        }
    }


    /**
     * The "NODATA" sentinel skips the query. Any other id goes to refreshHeader, which parses it
     * as a long.
     */
    private void refresh() {
        if (!_assetID.equals("NODATA")) {
            refreshHeader();
        }
    }

    /**
     * 刷新头部头
     */
    public void refreshHeader(){
        long imageId = 0;
        //活动：普通图片imageid=id
        if (imageType == 1) {
            imageId = Long.parseLong(_assetID);

        } else {
            imageId = Long.parseLong(_assetID);
        }
        _asset.queryRelatedAssets(getActivity(), imageId, imageType, new MWTCallback() {
            @Override
            public void failure(MWTError error) {

            }

            @Override
            public void success() {
                // Nothing updates once the adapter is gone. Any exception, including get(0) on an
                // empty list, is printed and dropped.
                if(_gridViewAdapter!=null){
                    try {
                        if (_asset != null && _asset.getRelatedAssets() != null){
                            MWTAsset mWTAsset = _asset.getRelatedAssets().get(0);
                            mWTAsset.setImageType(imageType);
                            _headerView.setAsset(mWTAsset);
                            // Only ordinary images (type 1) load a related grid. The tag is the
                            // search key, with the original picture as the fallback when the tag
                            // is empty.
                            if (imageType == 1) {
                                String searchKey = mWTAsset.getTag();
                                if (TextUtils.isEmpty(searchKey)) {searchKey =mWTAsset.get_oriPic();}
                                refreshImageRelation(searchKey);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * For an activity image (type 2), it fetches the image detail to learn the uploader's id, then
     * lists that user's uploads. On failure it lists uploads with the user id it already has.
     */
    private void refreshGrideView() {
        if (imageType == 2) {
            ActivityService.getInstall(mContext).getActivityImageDetail(Long.parseLong(_assetID), new OnAsyncResultListener<ImageInfoDetailResult>() {

                @Override
                public void onSuccess(ImageInfoDetailResult result) {
                    if(result!=null){
                        mUserId = result.data.userId;
                        newrefrush();
                    }
                }

                @Override
                public void onCache(int errorCode, ImageInfoDetailResult result) {
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    newrefrush();
                }
            });
        }
    }

    /**
     * Loads the first 50 uploads of mUserId and turns each into an asset with a small url and its
     * size. The image being shown is skipped, so ids 5, 7 and 9 with _assetID "7" give a grid of 5
     * and 9. The local list shadows the field named _asset.
     */
    private void newrefrush() {
        CircleManager.getInstall(mContext).getUserUploadList(mUserId, 1, 50, new OnAsyncHttpResultListener() {

            @Override
            public void onSuccess(String responseData) {
                Gson gson = new Gson();
                try {
                    UserUploadResult info = gson.fromJson(responseData, UserUploadResult.class);
                    if (info != null) {
                        ArrayList<UserUploadData> list = info.data.list;
                        List<MWTAsset> _asset = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            UserUploadData userUpload = list.get(i);
                            MWTAsset asset = new MWTAsset();
                            MWTImageInfo imageInfo = new MWTImageInfo();
                            imageInfo.smallURL = userUpload.url;
                            imageInfo.width = userUpload.width;
                            imageInfo.height = userUpload.height;
                            asset.setImageInfo(imageInfo);

                            if (!_assetID.equals(String.valueOf(userUpload.id))) {
                                asset.setAssetID(String.valueOf(userUpload.id));
                                _asset.add(asset);
                            }
                        }
                        assetall = _asset;
                        _headerView.setAssets(_asset);
                        _gridViewAdapter.setAssets(_asset);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCache(int errorCode, String message) {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    /**
     * With no search key on a normal page, it runs a keyword search by tag, or nothing when the
     * tag is empty. With a search key, or on a slide page, it always runs the similar-image
     * search.
     */
    private void refreshImageRelation(String Tag) {
        if (!isSlide) {
            if (TextUtils.isEmpty(mSearchKey)) {
                if (TextUtils.isEmpty(Tag)) {
                    return;
                }
                searchAsset(Tag);
            } else {
                searchSimilarAsset(Tag);
            }
        } else {
            searchSimilarAsset(Tag);
        }
    }

    /**
     * Last list handed to the grid. onItemClick builds the pager's url, caption and web lists from
     * it.
     */
    private List<MWTAsset> assetall = new ArrayList<>();

    /**
     * Searches page 1, up to 50 results, and hides the progress indicator either way. An empty
     * result leaves the previous grid in place.
     */
    private void searchAsset(String searchKey) {
        MWTAssetManager.getInstance().searchAssets(searchKey, 1, 50, new MWTCallback1<List<MWTAsset>>() {

            @Override
            public void failure(MWTError error) {
                SVProgressHUD.dismiss(mContext);
            }

            @Override
            public void success(List<MWTAsset> assets) {
                SVProgressHUD.dismiss(mContext);
                if (assets == null || assets.size() <= 0 || _gridViewAdapter == null) {
                    return;
                }
                for (int i = 0; i < assets.size(); i++) {
                    // The image being shown is taken out of its own related results before they
                    // are displayed.
                    if (_assetID.equals(assets.get(i).getAssetID())) {
                        assets.remove(i);
                    }
                }
                assetall = assets;
                _headerView.setAssets(assets);
                _gridViewAdapter.setAssets(assets);
            }
        });
    }

    /**
     * Same as searchAsset, but asks for images similar to the key. It also passes the page's
     * mSearchKey to the manager.
     */
    private void searchSimilarAsset(String searchKey) {
        MWTAssetManager.getInstance().searchSimilarAssets(mContext, searchKey, mSearchKey,1, 50, new MWTCallback1<List<MWTAsset>>() {
            @Override
            public void failure(MWTError error) {
                SVProgressHUD.dismiss(mContext);
            }

            @Override
            public void success(List<MWTAsset> assets) {
                SVProgressHUD.dismiss(mContext);
                if (assets == null || assets.size() <= 0 || _gridViewAdapter == null) {
                    return;
                }
                for (int i = 0; i < assets.size(); i++) {
                    if (_assetID.equals(assets.get(i).getAssetID())) {
                        assets.remove(i);
                    }
                }
                assetall = assets;
                _headerView.setAssets(assets);
                _gridViewAdapter.setAssets(assets);
            }
        });
    }



    /**
     * On slide pages, a tap opens ImagePagerActivity with every grid image. Each url is sized to
     * the display width, so a 540 by 720 image on a 1080-wide screen gives div 2.0 and h 1440.
     * Otherwise, a tap opens another detail screen for the tapped asset.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (isSlide) {
            if (imageType == 1) {
                ArrayList<String> imgs = new ArrayList<String>();
                ArrayList<String> Webs = new ArrayList<String>();
                ArrayList<String> Captions = new ArrayList<String>();
                for (int j = 0; j < assetall.size(); j++) {
                    MWTAsset asset = assetall.get(j);
                    int width = asset.getImageInfo().width;
                    int height = asset.getImageInfo().height;
                    int[] displayWidth = SystemUtils.getDisplayWidth(mContext);
                    float div = (float) displayWidth[0] / width;
                    int h = (int) (div * height);
                    String imagePath = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(asset.getImageInfo().smallURL,
                            displayWidth[0], h);
                    imgs.add(imagePath);
                    Webs.add(asset.get_webURL());
                    Captions.add(asset.getCaption());
                }

                // i counts the header view, so it is one past the asset index.
                if (assetall != null && assetall.size() > 0 && i <= assetall.size()) {
                    // The header count is subtracted and the result clamped at 0, so a tap on the
                    // header opens the first asset.
                    MWTAsset asset = assetall.get(Math.max(0, i - _gridView.getHeaderViewsCount()));
                    int width = asset.getImageInfo().width;
                    int height = asset.getImageInfo().height;
                    int[] displayWidth = SystemUtils.getDisplayWidth(mContext);
                    float div = (float) displayWidth[0] / width;
                    int h = (int) (div * height);
                    String path = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(asset.getImageInfo().smallURL,
                            displayWidth[0], h);

                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image", path);
                    intent.putExtra("image_urls", imgs);
                    intent.putExtra("captions", Captions);
                    intent.putExtra("webs", Webs);
                    // The tapped image travels as "image", while "image_index" is always 0.
                    intent.putExtra("image_index", 0);
                    mContext.startActivity(intent);
                }
            }else if(imageType==2){
                ArrayList<String> imgs = new ArrayList<String>();
                ArrayList<String> Webs = new ArrayList<String>();
                ArrayList<String> Captions = new ArrayList<String>();
                for (int j = 0; j < assetall.size(); j++) {
                    MWTAsset asset = assetall.get(j);
                    int width = asset.getImageInfo().width;
                    int height = asset.getImageInfo().height;
                    int[] displayWidth = SystemUtils.getDisplayWidth(mContext);
                    float div = (float) displayWidth[0] / width;
                    int h = (int) (div * height);
                    String imagePath = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(asset.getImageInfo().smallURL,
                            displayWidth[0], h);
                    imgs.add(imagePath);
                    Webs.add(asset.get_webURL());
                    Captions.add(asset.getCaption());
                }

                if (assetall != null && assetall.size() > 0 && i<= assetall.size()) {
                    int index;
                    // With a single asset, index 0 is used whatever the tap position was.
                    if(assetall.size()==1){
                        index = 0;
                    }else{
                        index = Math.max(0, i - _gridView.getHeaderViewsCount());
                    }
                    MWTAsset asset = assetall.get(index);
                    int width = asset.getImageInfo().width;
                    int height = asset.getImageInfo().height;
                    int[] displayWidth = SystemUtils.getDisplayWidth(mContext);
                    float div = (float) displayWidth[0] / width;
                    int h = (int) (div * height);
                    String path = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(asset.getImageInfo().smallURL,
                            displayWidth[0], h);

                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image", path);
                    intent.putExtra("image_urls", imgs);
                    intent.putExtra("captions", Captions);
                    intent.putExtra("webs", Webs);
                    intent.putExtra("image_index", 0);
                    mContext.startActivity(intent);
                }
            }
        } else {
            // The adapter resolves the position, so the header offset is handled there and a null
            // item does nothing.
            MWTAsset itemClickAsset = (MWTAsset) adapterView.getItemAtPosition(i);
            if (itemClickAsset != null) {
                Intent intent = new Intent(getActivity(), MWTAssetActivity.class);
                if(itemClickAsset.getImageInfo()!=null){
                    // Height is passed first here.
                    intent.putExtra(MWTAssetFragment.IMAGEINFO, new CircleCommentContentData(itemClickAsset.getImageInfo().height,itemClickAsset.getImageInfo().width));
                }

                // Activity images and images with a known owner pass their own type and the user
                // id (narrowed to int). Everything else opens as a type 1 image.
                if(imageType==2||mUserId>0){
                    intent.putExtra(ARG_ASSETID, itemClickAsset.getAssetID());
                    intent.putExtra(ARG_PARAM_TYPE, imageType);
                    intent.putExtra(ARG_USER_ID, (int)mUserId);
                }else{
                    intent.putExtra(ARG_ASSETID, itemClickAsset.getAssetID());
                    intent.putExtra(ARG_PARAM_TYPE, 1);
                }

                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_login, R.anim.exit_login);
            }
        }
    }

    /**
     * Inflates the header from view_asset_header inside the fragment's root view, without
     * attaching it, and gives it the host activity.
     */
    private View createHeaderView() {
        ViewGroup parent = (ViewGroup) getView();
        final MWTAssetHeaderView header = (MWTAssetHeaderView) getActivity()
                .getLayoutInflater()
                .inflate(R.layout.view_asset_header, parent, false);

        header.setmActivity(getActivity());
        return header;
    }

    /**
     * Registered on the activity once per onCreateView and removed in onDestroyView, so each view
     * has exactly one login receiver.
     */
    private void recevieceBroast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galnerex.weitu.LoginSuccess");
        getActivity().registerReceiver(receiveBroadCast, filter);
    }

    /**
     * Hides the keyboard whenever the screen leaves the foreground, so it does not stay open over
     * the next screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mPreImeEditText!=null)
        SystemUtils.hideKeyboard(getActivity(),mPreImeEditText);
    }

    /**
     * Share results go to the share helper first. A return from the edit screen (START_EDIT)
     * reloads the header and grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (umengShareUtils != null) {
            umengShareUtils.onShareActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == MWTAssetActivity.START_EDIT) {
            refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the login receiver that this view's onCreateView registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (umengShareUtils != null) {
            umengShareUtils.cleanListener();
        }
        if (receiveBroadCast != null) {
            getActivity().unregisterReceiver(receiveBroadCast);
        }
    }

    /**
     * Removes the two receivers registered in onCreate. They were registered through mContext,
     * which onCreate set to this same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshCommentBroadCast != null) {
            getActivity().unregisterReceiver(refreshCommentBroadCast);
        }
        if(replyCommentCast!=null){
            getActivity().unregisterReceiver(replyCommentCast);
        }
    }

    /**
     * Changes which search refreshImageRelation picks on the next refresh; it does not start one.
     */
    public void setmSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
    }

    /**
     * After a login broadcast, loads the user's profile if it is not cached yet. The result is
     * ignored here.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MWTUserManager.getInstance().getCurrentUser() == null) {
                MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
                    @Override
                    public void failure(MWTError error) {

                    }
                    @Override
                    public void success() {

                    }
                });
            }
        }
    }

    /**
     * Registers the receiver that reloads the header when a comment changes elsewhere.
     */
    private  void  receiveBroadCast(){
        refreshCommentBroadCast = new RefreshCommentBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECOMMENTCAST);
        mContext.registerReceiver(refreshCommentBroadCast, filter);
    }

    /**
     * From TIRAMISU on, the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
     * sent from within this app reach it.
     */
    private  void  regCommentCast(){
        replyCommentCast = new ReplyCommentCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(REPLYCOMMENTCAStT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(replyCommentCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(replyCommentCast, filter);
        }
    }

    /**
     * Re-runs the header query, which also reloads the related grid for type 1 images.
     */
    public class RefreshCommentBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHeader();
        }
    }

    /*监听回复评论录入*/
    private String replyUserName="";
    /**
     * Sets the reply target before the login checks, so the hint changes even if a prompt is shown
     * instead. For example, id 42 with name abc sets the hint to "回复abc:". A missing id reads as
     * 0, which makes the next comment a plain comment.
     */
    class ReplyCommentCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            replyUserid = intent.getIntExtra(REPLYUSERID,0);
            replyUserName = intent.getStringExtra(REPLYUSERNAME);
            if(replyUserid==0){
                replyUserid = 0;
                mPreImeEditText.setHint("对此图片发点评论...");
            } else {
                mPreImeEditText.setHint("回复"+replyUserName+":");
            }

            if(!MWTUserManager.getInstance().isLoaded()){
                TiplandingDialogUtil.loadMessage(getActivity(),getResources().getString(R.string.loaded_is_comment));
                return;
            }
            if(!MWTUserManager.getInstance().isUserName()){
                TiplandingDialogUtil.CheckUserName(getActivity());
                return;
            }
            SystemUtils.showKey(mPreImeEditText);
        }
    }
}
