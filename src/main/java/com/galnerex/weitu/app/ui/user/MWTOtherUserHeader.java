/*
 * A profile header for viewing a user, built on FrameLayout. It inflates its layout and wires the
 * buttons when constructed, and setUser then fills in the avatar, counters, introduction and
 * follow controls. setUser also starts an asynchronous region lookup that rewrites the nickname
 * line and the city label. Follow toggles go through MyFriendManager, adjust the fans count
 * locally and send the FOLLOWCHANGESUCCESS broadcast. A registered receiver for
 * UPDATEHEADVIEWFOLLOW keeps the follow state in step with other screens. On another user's
 * profile, a long press on the avatar opens a report popup at the touch point. Call setFollowed
 * before setUser so the first styling of the follow button reflects the real state.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.ui.ChatActivity;
import com.google.gson.Gson;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTImageInfo;
import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.model.MyFollow;
import com.galnerex.weitu.app.protocol.Amount;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTUserInfoOptionData;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.protocol.recognitionService.NetUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CodeData;
import com.galnerex.weitu.app.protocol.service.MWTUserService;
import com.galnerex.weitu.app.ui.circle.CircleFragment;
import com.galnerex.weitu.app.utils.CheckUserInfoDialog;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TextParser;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;

import org.lcsky.SVProgressHUD;

/**
 * Acts as its own touch and long-click listener so that a long press on the avatar can open the
 * report popup where the finger landed.
 */
public class MWTOtherUserHeader extends FrameLayout implements View.OnLongClickListener, View.OnTouchListener {
    private ImageView _avatarImageView;
    private TextView NicknameTextView;
    private UserInfoData _user;
    private Button localButton;
    private Button uploadedButton;
    private Button DownloadedButton;
    private String currentUserID;
    private TextView ActionButton;
    private NewOtherUserActivity _otherUserActivity;
    /**
     * The follow state shown by the header. It is written by setFollowed, by the follow and
     * unfollow callbacks and by the receiver, and read by isHaveFellow, getUser and
     * onShowUserInfo.
     */
    public boolean followed;
    private ArrayList<MyFollow> mUserFollows;
    private TextView tv_addflow;
    /**
     * Action of the broadcast that announces a follow change for otherUserId, carrying the numeric
     * id and the new state.
     */
    public static final String FOLLOWCHANGESUCCESS ="FOLLOWCHANGESUCCESS";
    private TextView  tv_gochat;
    private String  otherUserId;
    /**
     * Comes from checkuser or setCheckUser. While its msg is non-empty, the chat button shows
     * CheckUserInfoDialog instead of opening chat.
     */
    private CodeData codeData;
    private Button opicButton;
    private TextView tv_stylemsg;
    private TextView tv_mycity;
    private MWTUserInfoOptionData userInfoOptionData;
    /**
     * Both lists are built in getAgeAndCity from the region dictionary. Entries whose ParentID is
     * "0" go to provinceArea and all others go to cityArea.
     */
    private ArrayList<MWTUserInfoOptionData.DictArea> provinceArea;
    private ArrayList<MWTUserInfoOptionData.DictArea> cityArea;
    private ImageView icon_userv;
    public static final String HEADVIEWFOLLOWED="HEADVIEWFOLLOWED";
    /**
     * The receiver listens for this action and reads the follow state from the HEADVIEWFOLLOWED
     * extra.
     */
    public static final String UPDATEHEADVIEWFOLLOW ="UPDATEHEADVIEWFOLLOW";
    private LinearLayout rl_otherbtn;
    private Context mContext;
    /**
     * Registered on mContext during construct.
     */
    public UpdateFlollowBroast updateFlollowBroast;
    /**
     * One shared listener for every header button, which dispatches on the view id.
     */
    OnClickListener myClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.localButton:
                    goToMWTImageFlow(4);
                    break;
                case R.id.DownloadedButton:
                    goToFollow(MWTFollowingsActivity.class);
                    break;
                case R.id.uploadedButton:
                    goToFollow(MWTFollowerActivity.class);
                    break;
                case R.id.tv_addflow:
                    // When pleaseLoad returns true the click is dropped, so no follow request is
                    // sent.
                    if(TiplandingDialogUtil.pleaseLoad(mContext, "请登录后使用该功能"))
                        return;
                    // isHaveFellow restyles the button and returns the current state. A true value
                    // makes onFollow unfollow, and false makes it follow.
                    boolean isfollow = isHaveFellow();
                    onFollow(isfollow);
                    break;
                case R.id.tv_gochat:
                    if(!MWTUserManager.getInstance().isLoaded()){
                        TiplandingDialogUtil.loadMessage(mContext, "请登录后使用该功能");
                    return;
                }
                    // The checks run in order: logged in, user name set, then no pending check
                    // message in codeData. Any failed check stops before ChatActivity starts.
                    if (!MWTUserManager.getInstance().isUserName()) {
                        TiplandingDialogUtil.CheckUserName(mContext);
                        return;
                    }
                    if (codeData != null && !TextUtils.isEmpty(codeData.msg)) {
                        CheckUserInfoDialog.getInstall().initDiaLog(mContext);
                        return;
                    }
                    Intent toChat = new Intent(mContext, ChatActivity.class);
                    // The chat target id is "qj" followed by the numeric id, so user 42 becomes
                    // "qj42".
                    toChat.putExtra("userId", "qj" + otherUserId);
                    toChat.putExtra("isAppStart", 1);
                    mContext.startActivity(toChat);
                    break;
                case R.id.ActionButton:
                    onShowUserInfo(_user);
                    break;
                case R.id.opicButton:
                    Intent set_intent = new Intent();
                    // Sends a bare broadcast with no extras; whichever receiver handles this
                    // action opens the settings list.
                    set_intent.setAction("com.galnerex.weitu.app.ui.user.OTHERSETLIST");
                    mContext.sendBroadcast(set_intent);
                    break;
            }
        }
    };
    /**
     * Last touch position on the avatar, in the avatar's own coordinates. onLongClick uses it to
     * place the popup.
     */
    private int motionX;
    private int motionY;
    /**
     * Only one popup is kept, and any earlier one is dismissed before a new one is shown.
     */
    private PopupWindow pw;
    public MWTOtherUserHeader(Context context) {
        super(context);
        construct(context);
    }
    /**
     * mContext must be set first because every later step uses it. Inflating must happen before
     * setupViews because findViewById needs the inflated children. checkuser returns
     * asynchronously and fills codeData later.
     */
    private void construct(Context context) {
        mContext=context;
        LayoutInflater.from(mContext).inflate(R.layout.view_otheruser_header, this, true);
        recevieceCircleBroast();
        checkuser();
        setupViews();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }
    private void setupViews() {
        _avatarImageView = (ImageView) findViewById(R.id.AvatarImageView);
        localButton = (Button) findViewById(R.id.localButton);
        uploadedButton = (Button) findViewById(R.id.uploadedButton);
        DownloadedButton = (Button) findViewById(R.id.DownloadedButton);
        icon_userv= (ImageView) findViewById(R.id.iv_myuserv);
        NicknameTextView = (TextView) findViewById(R.id.NicknameTextView);
        tv_stylemsg= (TextView) findViewById(R.id.tv_stylemsg);
        tv_mycity= (TextView) findViewById(R.id.tv_mycity);
        rl_otherbtn= (LinearLayout) findViewById(R.id.rl_otherbtn);
        ActionButton = (TextView) findViewById(R.id.ActionButton);
        tv_addflow= (TextView) findViewById(R.id.tv_addflow);
        tv_gochat= (TextView) findViewById(R.id.tv_gochat);
        opicButton= (Button) findViewById(R.id.opicButton);
        localButton.setOnClickListener(myClick);
        uploadedButton.setOnClickListener(myClick);
        DownloadedButton.setOnClickListener(myClick);
        tv_addflow.setOnClickListener(myClick);
        tv_gochat.setOnClickListener(myClick);
        ActionButton.setOnClickListener(myClick);
        opicButton.setOnClickListener(myClick);
    }
    /**
     * user must be non-null because user.id is read right away. getAgeAndCity finishes later and
     * overwrites the nickname text that updateTextViews set. The isHaveFellow call is only there
     * for its restyling side effect.
     */
    public void setUser(UserInfoData user) {
        _user = user;
        otherUserId = String.valueOf(user.id);
        currentUserID = String.valueOf(MWTUserManager.getInstance()
                .getmCurrentUserId());
        updataType();
        updateAvatarImageView();
        updateTextViews();
        getAgeAndCity();
        isHaveFellow();

    }
    private void updataType(){
        // Type 101 shows the badge icon. Nothing here hides it again when a different user is set.
        if(_user!=null&&_user.type==101){
            icon_userv.setVisibility(VISIBLE);
        }
    }
    private void updateAvatarImageView() {
        MWTImageInfo imageInfo = new MWTImageInfo();
        if (_user != null) {
            String url = _user.avatar;
            if ((!TextUtils.isEmpty(url)) && (url.length() > 0)) {
                ImageLoaderManager instance = ImageLoaderManager
                        .getImageLoaderManager(mContext);
                // The avatar is requested at 80dp square, converted to pixels for the device
                // density.
                instance.setDisplayImageSmall(url, _avatarImageView, SystemUtils
                        .dip2px(mContext, 80), SystemUtils.dip2px(mContext, 80),
                        0);
            } else {
                _avatarImageView.setImageResource(R.drawable.icon_default_avatar);
            }
            // The avatar click is only attached when a user exists. It opens the user info screen
            // after the login check.
            _avatarImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (TiplandingDialogUtil.pleaseLoad(mContext, "请登录后使用该功能"))
                        return;
                    onShowUserInfo(_user);
                }
            });
        }
    }

    private void updateTextViews() {
        if (_user != null) {
            NicknameTextView.setVisibility(VISIBLE);
            localButton.setVisibility(VISIBLE);
            uploadedButton.setVisibility(VISIBLE);
            DownloadedButton.setVisibility(VISIBLE);
            // amount must be non-null because all four counters read from it.
            Amount item = _user.amount;
            NicknameTextView.setText(_user.nickName);
            TextParser textParser = new TextParser();
            // Each counter button gets the number at size 16 above a label at size 14. opicButton
            // shows upload, localButton shows like, uploadedButton shows fans and DownloadedButton
            // shows follow.
            textParser.append(item.upload + "", 16, Color.BLACK);
            textParser.append("\n照片", 14, Color.parseColor("#333333"));
            textParser.parse(opicButton);
            TextParser textParsers = new TextParser();
            textParsers.append(item.like + "", 16, Color.BLACK);
            textParsers.append("\n喜欢", 14,  Color.parseColor("#333333"));
            textParsers.parse(localButton);

            TextParser textLikePostCount = new TextParser();
            textLikePostCount.append(item.fans + "", 16, Color.BLACK);
            textLikePostCount.append("\n粉丝", 14,  Color.parseColor("#333333"));
            textLikePostCount.parse(uploadedButton);

            TextParser textParser2 = new TextParser();
            textParser2.append(item.follow + "", 16, Color.BLACK);
            textParser2.append("\n关注", 14,  Color.parseColor("#333333"));
            textParser2.parse(DownloadedButton);
            if (!TextUtils.isEmpty(_user.introduce)) {
                tv_stylemsg.setVisibility(VISIBLE);
                tv_stylemsg.setText(_user.introduce);
            } else {
                tv_stylemsg.setVisibility(GONE);
            }
        } else {
            // With no user, the texts are cleared and the counters are hidden with INVISIBLE, not
            // GONE, so they still take up their space.
            opicButton.setText("");
            NicknameTextView.setText("");
            localButton.setText("");
            uploadedButton.setText("");
            DownloadedButton.setText("");
            tv_stylemsg.setVisibility(GONE);
            localButton.setVisibility(INVISIBLE);
            uploadedButton.setVisibility(INVISIBLE);
            DownloadedButton.setVisibility(INVISIBLE);

        }
        // An empty current id or the user's own profile shows ActionButton and hides the follow
        // and chat row. For example, currentUserID "12" with otherUserId "12" gives the
        // own-profile layout. Only other users' avatars get the touch listener that enables the
        // report long-press.
        if (TextUtils.isEmpty(currentUserID) || currentUserID.equals(otherUserId)) {
            ActionButton.setVisibility(VISIBLE);
            rl_otherbtn.setVisibility(GONE);
        } else {
            _avatarImageView.setOnTouchListener(this);
            ActionButton.setVisibility(GONE);
            rl_otherbtn.setVisibility(VISIBLE);
        }
    }

    public void set_otherUserActivity(
            NewOtherUserActivity _otherUserActivity) {
        this._otherUserActivity = _otherUserActivity;
    }


    /**
     * Opens the edit and info screen with the id as a string, bgUrl replaced by "" when null, the
     * whole user object and the current followed flag.
     */
    protected void onShowUserInfo(UserInfoData user) {
        if (user!=null) {
            Intent intent = new Intent(getContext(), Copyof_MWTUserInfoEditActivity.class);
            intent.putExtra("ARG_USER_ID", String.valueOf(user.id));
            intent.putExtra("bgUrl",  user.bgUrl!=null?user.bgUrl:"");
            intent.putExtra("user_data", user);
            intent.putExtra("ISFOLLOW", followed);
            mContext.startActivity(intent);
        }
    }

    /**
     * isEnquall means the user is already followed, so true sends an unfollow request. Without a
     * user id nothing is sent.
     */
    private void onFollow(boolean isEnquall) {
        if (TextUtils.isEmpty(otherUserId)) {
            return;
        }
        if (!isEnquall) {
            MyFriendManager.getInstall().getFollow(mContext,getUser(), new OnAsyncResultListener<ImageDetailLikeData>() {
                @Override
                public void onSuccess(ImageDetailLikeData obj) {
                    // On success the state is flipped first so that isHaveFellow and the broadcast
                    // both see it. The fans count is then raised locally, for example from 10 to
                    // 11, and only the fans button is redrawn.
                    followed=true;
                    isHaveFellow();
                    sendFollowChageBroast(true);
                    _user.amount.fans=_user.amount.fans+1;
                    TextParser textLikePostCount = new TextParser();
                    textLikePostCount.append(_user.amount.fans + "", 16, Color.BLACK);
                    textLikePostCount.append("\n粉丝", 14, Color.parseColor("#333333"));
                    textLikePostCount.parse(uploadedButton);
                }
                @Override
                public void onFailure(int errorCode, String description) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "关注失败！", 1);
                }
                @Override
                public void onCache(int i, ImageDetailLikeData result) {
                }
            });

        } else {
            MyFriendManager.getInstall().getCacelFollow(mContext,getUser(), new OnAsyncResultListener<ImageDetailLikeData>() {
                @Override
                public void onSuccess(ImageDetailLikeData obj) {
                    // Mirrors the follow path: the state is cleared, the button restyled, the
                    // change broadcast and the fans count lowered by one locally.
                    followed=false;
                    isHaveFellow();
                    sendFollowChageBroast(false);
                    _user.amount.fans=_user.amount.fans-1;
                    TextParser textLikePostCount = new TextParser();
                    textLikePostCount.append(_user.amount.fans + "", 16, Color.BLACK);
                    textLikePostCount.append("\n粉丝", 14, Color.parseColor("#333333"));
                    textLikePostCount.parse(uploadedButton);
                }
                @Override
                public void onFailure(int errorCode, String description) {
                    SVProgressHUD.showInViewWithoutIndicator(mContext,
                            "取消关注失败！", 1);
                }
                @Override
                public void onCache(int i, ImageDetailLikeData result) {
                }
            });
        }
    }
    /**
     * Builds the request payload from _user. hasFollowed carries the state from before the change,
     * because followed is only updated in the success callback.
     */
    private ImageDetailLikeData getUser(){
        ImageDetailLikeData likeData = new ImageDetailLikeData();
        likeData.hasFollowed = followed;
        likeData.id = _user.id;
        likeData.avatar = _user.avatar;
        likeData.nickName = _user.nickName;
        return likeData;
    }
    /**
     * otherUserId is parsed as an int for the extra, so it must be numeric and within int range or
     * parseInt throws.
     */
    public void sendFollowChageBroast(boolean followed) {
        if (!TextUtils.isEmpty(otherUserId)) {
            Intent intent = new Intent();
            intent.setAction(FOLLOWCHANGESUCCESS);
            int _userId = Integer.parseInt(otherUserId);
            intent.putExtra(CircleFragment.CIRCLEUSERID, _userId);
            intent.putExtra(CircleFragment.CIRCLEFOLLOWED, followed);
            mContext.sendBroadcast(intent);
        }
    }
    public void setFollowed(boolean followed){
        this.followed=followed;
    }
    /**
     * Has three outcomes: on one's own profile it shows ActionButton and returns false; when
     * followed it shows the black "followed" style and returns true; otherwise it shows the
     * add-follow style and returns false.
     */
    private boolean isHaveFellow(){
        if(currentUserID.equals(otherUserId)){
            rl_otherbtn.setVisibility(GONE);
            ActionButton.setVisibility(VISIBLE);
            return false;
        }else if(followed) {
            rl_otherbtn.setVisibility(VISIBLE);
            ActionButton.setVisibility(GONE);
            tv_addflow.setText("已关注");
            tv_addflow.setTextColor(mContext.getResources().getColor(R.color.black));
            tv_addflow.setBackgroundResource(R.drawable.edit_userinfobg);
            return true;
        }else{
            rl_otherbtn.setVisibility(VISIBLE);
            ActionButton.setVisibility(GONE);
            tv_addflow.setText("+关注");
            tv_addflow.setTextColor(mContext.getResources().getColor(R.color.otheruserinfo));
            tv_addflow.setBackgroundResource(R.drawable.otheruserheadbtn);
            return false;
        }
    }
    /**
     * The like counter passes index 4. The activity only starts when a user is set, and userID is
     * passed as _user.id's own type here, not as a string.
     */
    private void goToMWTImageFlow(int index) {
        Intent intent = new Intent(mContext,MWTImageFlowActivity.class);
        intent.putExtra("type", index);
        if(_user!=null) {
            intent.putExtra("userID", _user.id);
            mContext.startActivity(intent);
        }
    }
    /**
     * mContext is already set when construct calls this, so the receiver is registered during
     * construction.
     */
    private void recevieceCircleBroast(){
        updateFlollowBroast =new UpdateFlollowBroast();
        IntentFilter headfilter = new IntentFilter();
        headfilter.addAction(UPDATEHEADVIEWFOLLOW);
        if(mContext!=null)
            mContext.registerReceiver(updateFlollowBroast, headfilter);
    }
    class  UpdateFlollowBroast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as not followed. The state is restyled and then re-broadcast
            // as FOLLOWCHANGESUCCESS, and the fans count is left unchanged.
            followed=intent.getBooleanExtra(HEADVIEWFOLLOWED,false);
            isHaveFellow();
            sendFollowChageBroast(followed);
        }
    }
    /**
     * Overrides any value that checkuser has stored or will store later.
     */
    public void setCheckUser(CodeData codeData){
        this.codeData=codeData;
    }
    private  void checkuser(){
        CircleManager.getInstall(mContext).checkUserInfo(new OnAsyncResultListener<CodeData>() {
            @Override
            public void onSuccess(CodeData obj) {
                // Only a non-null result replaces codeData. A failure or cache callback leaves the
                // previous value in place.
                if(obj!=null)
                    codeData=obj;
            }

            @Override
            public void onFailure(int errorCode, String description) {

            }

            @Override
            public void onCache(int i, CodeData result) {

            }
        });
    }
    /**获取用户的位置和年龄*/
    private void getAgeAndCity() {
        MWTUserService _userService = MWTRestManager.getInstance().create (MWTUserService.class);
        new NetUserManager().getUserReginfo(new NetRequestParams.OnResultListener() {
            @Override
            public void onGetResult(Object result, int errorCode) {
                // errorCode NETSUCCESS is the success code. Any other code shows the network error toast.
                if(errorCode==NetRequestParams.NETSUCCESS) {//请求成功时
                    if (result == null) {
                        return;
                    }
                    // On success the result is expected to be the JSON string of
                    // MWTUserInfoOptionData.
                    String str = (String) result;
                    Gson gson = new Gson();
                  try {
                    userInfoOptionData = gson.fromJson(str, MWTUserInfoOptionData.class);
                    if (userInfoOptionData == null) {
                        return;
                    }
                    // Example: an entry with ParentID "0" is a province, and an entry with
                    // ParentID "5" is a city under the province whose DictId is "5".
                    ArrayList<MWTUserInfoOptionData.DictArea> mDictArea =(ArrayList<MWTUserInfoOptionData.DictArea>) userInfoOptionData.DictArea;
                    provinceArea = new ArrayList<MWTUserInfoOptionData.DictArea>();
                    cityArea = new ArrayList<MWTUserInfoOptionData.DictArea>();
                    for(int i=0;i<mDictArea.size();i++){
                        if(mDictArea.get(i).ParentID.equals("0")){
                            provinceArea.add(mDictArea.get(i));
                        }else{
                            cityArea.add(mDictArea.get(i));
                        }
                    }

                      //修改nickName样式
                      TextParser textParser = new TextParser();
                      // Builds a single line of nickname, an optional tag in parentheses in
                      // orange, the age computed from birthday, and "ID:" with the id. This
                      // replaces the plain nickname text.
                      textParser.append(_user.nickName + "  ", 20, Color.BLACK);
                      if (!TextUtils.isEmpty(_user.tag)) {
                          textParser.append("(" + _user.tag+ ")" + "  ", 16, Color.parseColor("#e25620"));
                      }
                      textParser.append(SystemUtils.getUseryear(_user.birthday) + "  ", 16, Color.BLACK);
                      textParser.append("ID:" + _user.id, 16, Color.BLACK);
                      textParser.parse(NicknameTextView);
                      // residence is the city's DictId. Its name is then used to find the
                      // province.
                      String account = getAreaDict( _user.residence);//获取用户所在的城市
                      String describe=getProByCity(account)+"-"+account;
                      // The check on length greater than 2 hides the label unless both names are
                      // present. Province "A" with city "B" gives "A-B" (3) and is shown, "-B" (2)
                      // is hidden, and "-" (1) is hidden.
                      if (describe.length()>2){
                          tv_mycity.setText(describe);
                      }
                      else tv_mycity.setVisibility(GONE);
               } catch (Exception e) {
                        e.printStackTrace();
                }
                }else{
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "网络连接失败:请检查您的网络", 1);
                }
            }

        });
    }
    /**
     * Returns the DictName of the last entry whose DictId matches, or "" when none match or an
     * exception occurs.
     */
    private String getDict(ArrayList<MWTUserInfoOptionData.Dict> list, String id){
        String value="";
        try {

            for(int i=0;i<list.size();i++){
                if(list.get(i).DictId.equals(id)){
                    value = list.get(i).DictName;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    /**
     * Returns the last matching city name, or "" when id is empty or not found. It needs cityArea
     * to be built first.
     */
    private String getAreaDict(String id){
        String province = "";
        for(int i=0;i<cityArea.size();i++){
            if(!TextUtils.isEmpty(id) && cityArea.get(i).DictId.equals(id)){
                province = cityArea.get(i).DictName;
            }
        }
        return province;
    }
    //根据城市获取省份
    public String getProByCity(String city) {
        String pro = "";
        for(int i = 0; i< cityArea.size(); i++){
            if(cityArea.get(i).DictName .equals(city)){
                String ztId = cityArea.get(i).ParentID;
                for (int j = 0; j< provinceArea.size(); j++) {
                    if(provinceArea.get(j).DictId.equals(ztId)){
                        pro = provinceArea.get(j).DictName;
                    }
                }
            }
        }
        return pro;
    }
    /**
     * Passes userID as a string together with an "MWTFollowingsActivity" flag of 1, and only
     * starts the activity when a user is set.
     */
    private void goToFollow(Class<?> forClass) {
        Intent intent = new Intent(mContext, forClass);
        if (_user != null) {
            intent.putExtra("userID", String.valueOf(_user.id));
            intent.putExtra("MWTFollowingsActivity",1);
            mContext.startActivity(intent);
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        motionX = (int) event.getX();
        motionY = (int) event.getY();
        v.setOnLongClickListener(this);
        return false;
    }
    @Override
    public boolean onLongClick(View v) {
        // Returning true still consumes the long press when there is no user id.
        if(TextUtils.isEmpty(otherUserId))
            return true;

        if(pw!=null){
            pw.dismiss();
        }
        try {
            ImageView contextView = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            contextView.setLayoutParams(params);
            contextView.setImageResource(R.drawable.ic_report);
            // The last argument false makes the popup not focusable.
            pw = new PopupWindow(contextView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, false);
            int height = v.getHeight();
            // A background drawable together with outside-touchable lets a tap outside the popup
            // dismiss it.
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setOutsideTouchable(true);
            pw.setAnimationStyle(R.style.PopupAnimation);
            //获取需要显示的view的高度和宽度
            contextView.measure(0, 0);
            int width = contextView.getMeasuredWidth();
            int h =contextView.getMeasuredHeight();
            // showAsDropDown anchors below the view, so subtracting the view height moves the
            // offset back to the top. Example: a view 200 tall, touch y 50 and popup height 40
            // give an offset of 50 - 200 - 80 = -230, which places the popup above the touch
            // point.
            height = motionY - height -h*2;
            // Centers the popup horizontally on the touch point. For example, touch x 100 with a
            // popup width 60 gives about 70, plus a tiny px2dp adjustment.
            width=motionX-width/2+SystemUtils.px2dp(mContext, 1);
            //在控件上方显示
            pw.showAsDropDown(v, width, height);
            contextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // otherUserId is parsed as a long for the report request. Success and failure
                    // both show a toast and close the popup.
                    CircleManager.getInstall(mContext) .setUserReport(Long.parseLong(otherUserId), new OnAsyncHttpResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            Toast.makeText(mContext,"投诉成功！",Toast.LENGTH_SHORT).show();
                            pw.dismiss();
                        }

                        @Override
                        public void onFailure(int errorCode, String description) {
                            Toast.makeText(mContext,"投诉失败！",Toast.LENGTH_SHORT).show();
                            pw.dismiss();
                        }

                        @Override
                        public void onCache(int i, String result) {

                        }
                    });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
}
