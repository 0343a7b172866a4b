/*
 * Shows a user's profile and lets the owner edit it before saving it to the server. onCreate
 * compares the logged-in token with the requested user id: the owner gets editors for each field
 * plus an avatar picker, and anyone else gets a read-only page with a follow toggle. initUserInfo
 * fetches the option dictionaries (occupations, marital states, star signs, hobbies, areas) and
 * turns stored ids into display text. Editors write display text straight into the row TextViews,
 * and onSave turns that text back into ids for HttpUserManager.updateUserInfo. An avatar can be
 * captured or picked, cropped into mCutfile, and uploaded before the profile update.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTImageInfo;
import com.galnerex.weitu.app.model.MWTRestManager;
import com.galnerex.weitu.app.model.MWTUser;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.AssertUploadResult;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.MWTUserInfoOptionData;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.protocol.recognitionService.NetUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.NetUtil;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.AssertUploadService;
import com.galnerex.weitu.app.protocol.service.MWTUserService;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.found.ImagePagerActivity;
import com.galnerex.weitu.app.ui.photo.PictureUtil;
import com.galnerex.weitu.app.utils.DateTimePickDialogUtil;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.afinal.simplecache.ACache;
import org.lcsky.SVProgressHUD;

/**
 * Implements ImageChooserListener so an ImageChooserManager created in chooseImage or takePicture
 * can report back through onImageChosen and onError.
 */
public class Copyof_MWTUserInfoEditActivity extends MWTBase2Activity implements ImageChooserListener
{
	/**
	 * Banner showing how incomplete the profile is; loadInfopercent shows or hides it.
	 */
	private RelativeLayout rl_userpercent;
	private TextView	   tv_userpercent;
	
    private TextView _avatarButton;
    private CircularImageView _avatarImageView;
    private Button _nicknameButton;
    private TextView _nicknameTextView;
    private Button _signatureButton;
    private TextView _signatureTextView;
    private Button _phoneButton;
    private TextView _cellphoneTextView;
    private TextView _sexTextView;
    private TextView _ageTextView;
    private TextView _constellationTextView;
    private TextView _loveTextView;
    private TextView _birthTextView;
    private TextView _homeTextView;
    private TextView _cityTextView;
    private TextView _jobTextView;
    private TextView _hoborTextView;
    private TextView creatTextView;

    private Button	_saveBtn;

    /**
     * Profile being shown. For the owner it comes from MWTUserManager in initTab; for another user
     * it comes from the "user_data" intent extra. The load callbacks, editors and follow requests
     * all read its fields.
     */
    private UserInfoData userInfoData;
    /**
     * The ten row views that loadInfopercent counts; filled once by setTextViewList, after
     * setupViews has looked up every view.
     */
    private	ArrayList<TextView>	textViews		= new ArrayList<TextView>();

    /**
     * True only when the token value equals the ARG_USER_ID extra; it picks the owner or visitor
     * layout, the load path and the back behaviour.
     */
    private boolean	isCurrentUser;
    private Context mContext;
    private RelativeLayout buttonAvatar;
    private RelativeLayout nickNameRL;
    private RelativeLayout signatureRL;
    private RelativeLayout mConstellationRl;
    private RelativeLayout mLoveRl;
    private RelativeLayout mBirthRl;
    private RelativeLayout mHomeRl;
    private RelativeLayout mCityRl;
    private RelativeLayout mJobRl;
    private RelativeLayout mHoborRl;
    private RelativeLayout mAgeRL,mSexRl ,mPhoneRl;
    /**
     * Intent extra key for the id of the profile to show; onCreate compares it with the access
     * token value.
     */
    public static final String ARG_USER_ID = "ARG_USER_ID";
    public static final String ISCURRENTUSER = "ISCURRENTUSER";
    /**
     * Intent extra key telling the visitor page whether the viewer already follows this user; it
     * seeds isFollow and the title-bar icon.
     */
    public static final String ISFOLLOW = "ISFOLLOW";

    /**
     * Intent extra key; when its value equals MUSTEDTOR, finshActivity keeps the owner on this
     * page and shows a nickname message instead of closing.
     */
    public static final String MUSTEDTORFLAG="mustedtorflag";

    public static final String MUSTEDTOR="mustedtor";
    private  WheelView	provinceWheel;
    private	WheelView 	cityWheel;
    private boolean scrolling = false;
    /**
     * City names for the province currently on the province wheel; updatecity rebuilds it and the
     * area dialog's confirm button reads it by wheel position.
     */
    private String [] cityStrs=null;
    private MWTUser _user;

    private View 		view_line;
    /**
     * Local path of the avatar chosen this session; when set, updateAvatarImageView loads this
     * file instead of the server image, and onSave points it at mCutfile.
     */
    private String _updatedAvatarFilename;
    /**
     * Nickname accepted in the nickname dialog; getPresentingNickname prefers it over the stored
     * nickname.
     */
    private String _updatedNickname;
    /**
     * Signature typed in the signature dialog; getPresentingSignature prefers it over the stored
     * introduction.
     */
    private String _updatedSignature;
    private ACache mAcache;
    /**
     * Menu item id that onOptionsItemSelected maps to onSave.
     */
    private static final int MENU_SAVE = 13395;
    /**
     * Chooser type and request code for picking from the gallery; onActivityResult sends results
     * with this code, or with 294 from takePicture, to the ImageChooserManager.
     */
    private static final int MENU_AVATAR_FROM_CAPTURE = 291;

    private static final String TAG = "Copyof_MWTUserInfoEditActivity";

    /**
     * currentUserID holds the access token value and otherUserID holds the requested profile id;
     * isHaveFellow and onFollow use both.
     */
    private String currentUserID,otherUserID;

    /**
     * Option dictionaries parsed from getUserReginfo; it stays null until that request succeeds,
     * so the dictionary editors return early before then.
     */
    private MWTUserInfoOptionData userInfoOptionData;

 // 选择器开始
    private ArrayList<MWTUserInfoOptionData.DictArea> provinceArea;
    /**
     * Area entries whose ParentID is not "0"; provinceArea holds those whose ParentID is "0". Both
     * are rebuilt in each getUserReginfo callback and used by every area lookup.
     */
    private ArrayList<MWTUserInfoOptionData.DictArea> cityArea;
    /**
     * Value of the MUSTEDTORFLAG extra, read once in onCreate and checked by finshActivity.
     */
    private String edotorFlag ;
    private LinearLayout ll_popup;
    /**
     * Bottom sheet with camera, gallery and cancel buttons, built once in initPop and shown from
     * the avatar row.
     */
    private PopupWindow pop=null;

    /**
     * Kept in a field so that a result arriving with code 291 or 294 can be passed to the same
     * manager; _chooserType and _filePath let reinitializeImageChooser rebuild it if it is null.
     */
    private ImageChooserManager _imageChooserManager;
    private int _chooserType;
    private String _filePath;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final int CROP_IMAGE = 4;
    private static final int MENU_AVATAR_FROM_GALLERY = 1110;

    /**
     * Cache key name; it is not read anywhere in this class.
     */
    private static final String CHACHEUSERINFO="userInfo";
    /**
     * Shared crop target. startPhotoZoom creates it and the crop activity writes into it; while it
     * exists as a file, modifyUserInfo treats the avatar as changed and uploads it. Cancelled
     * results and the owner's cancel button delete it.
     */
    public static final File mCutfile = new File(Environment.getExternalStorageDirectory(),  "/com.galnerex/weitu/imageloader/temporary_holder.jpg");// 临时存放裁剪图片
    /**
     * Camera output file. Its name is fixed when the activity object is built, so every photo
     * taken in one instance overwrites the same file. onActivityResult compares its Uri to decide
     * whether a crop input came from the camera.
     */
    private final File tempFile = new File(Environment.getExternalStorageDirectory() + "/com.galnerex/"  + getPhotoFileName());

    String uploadPhotPath;

    /**
     * Background image URL from the "bgUrl" extra, defaulted to "" in onCreate and passed
     * unchanged to updateUserInfo.
     */
    private String bgUrl;


    /**
     * Whether the viewer follows this profile; seeded from the ISFOLLOW extra and flipped by the
     * follow callbacks.
     */
    private boolean isFollow = false;
    
    private ImageView avatar_tip, nickName_tip,signature_tip,sex_tip,age_tip,constellation_tip,
                affectiveState_tip,selectHome_tip,
                city_tip,job_tip,sectionArea_tip,hobor_tip;
    private List<ImageView> iv_tips;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// The loading overlay is shown before the layout exists; the getUserReginfo callbacks
		// dismiss it, or the offline branch below dismisses it at once.
		SVProgressHUD.showInView(this, "加载中，请稍候...", true);
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.copyof_activity_user_info_edit);

        // setupViews must run before initTab, which hides view_line and the phone row and attaches
        // a click listener to the avatar view.
        setupViews();

        if (SystemUtils.checkNet(mContext))
        {
            // The token value serves as the logged-in user's id for the ownership test below.
            currentUserID = MWTAuthManager.getInstance().getAccessToken().getTokenValue();

            otherUserID = getIntent().getStringExtra(ARG_USER_ID);

            // An empty token, or any id other than the viewer's own, opens the read-only visitor
            // page.
            if (TextUtils.isEmpty(currentUserID) || !currentUserID.equals(otherUserID))
            {
                isCurrentUser = false;
                initTab(isCurrentUser);
                _user = MWTUserManager.getInstance().getUserByID(otherUserID);
                // The caller supplies the visitor's profile object in the "user_data" extra;
                // initUserInfo later reads its fields for display.
                userInfoData = (UserInfoData) getIntent().getSerializableExtra("user_data");
                // Required-field markers only matter to an editor, so the visitor page hides them.
                goneImageTip();
                    }else{
    
                        isCurrentUser = true;
                        initTab(isCurrentUser);
                        // The edit click listeners are attached only for the owner, so visitor
                        // rows stay inert.
                        setOnClickLis();
                    }
            mAcache=ACache.get(this);
            edotorFlag=getIntent().getStringExtra(MUSTEDTORFLAG);
            bgUrl=getIntent().getStringExtra("bgUrl");
            // A null extra becomes "" so updateUserInfo always receives a string for the
            // background.
            if(bgUrl==null){
                bgUrl="";
            }

            // initUserInfo issues the async dictionary and profile display work; updateUI runs
            // right after, before any of those results arrive.
            initUserInfo();
            updateUI();
        }else{
    								// Offline: nothing is loaded, so the overlay is removed and
    								// the page stays with the blank values setupViews set.
    								SVProgressHUD.dismiss(mContext);
        }
    }
    /**
     * Configures the title bar for one of two modes. The owner gets "保存" and data from
     * MWTUserManager; a visitor gets a follow icon, a hidden phone row, and a tap-to-enlarge
     * avatar.
     */
    private void initTab(boolean isCurrentUser){
        String back="取消";

        if(isCurrentUser){
            setTitleText("编辑个人资料");
            setRightText("保存");
            _user = MWTUserManager.getInstance().getUserByID(currentUserID);
            userInfoData = MWTUserManager.getInstance().getmCurrentUser();

        }else{
            back="返回";
            // The follow icon starts from the caller's flag; isHaveFellow and the follow callbacks
            // keep it in step afterwards.
            isFollow = getIntent().getBooleanExtra(ISFOLLOW,false);
            setTitleText("个人资料");
            view_line.setVisibility(View.GONE);
            mPhoneRl.setVisibility(View.GONE);
            if(isFollow){
                setRightImage(R.drawable.icon_user_followed);
            }else{
                setRightImage(R.drawable.titlebar_following);
            }
            // Visitor only: tapping the avatar opens ImagePagerActivity with a one-item list
            // holding the avatar URL, starting at index 0.
            _avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(userInfoData.avatar);
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image",userInfoData.avatar);
                    intent.putExtra("image_urls", imageUrls);
                    intent.putExtra("ISAVATER",true);
                    intent.putExtra("image_index", 0);
                    mContext.startActivity(intent);
                }
            });
        }
        setLeftText(back);

       // The left button closes the page, but the owner cannot leave while the nickname is empty.
       leftText.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                        if(isCurrentUser){
                            String nickName=_nicknameTextView.getText().toString();
                            // Deleting the crop file discards an avatar cropped but not saved, so
                            // the next save will not upload it.
                            if(mCutfile!=null){
                                mCutfile.delete();
                            }
                            if(!nickName.equals("")){
                                SVProgressHUD.dismiss(mContext);
                                finish();
                            }else{
                                SVProgressHUD.showInViewWithoutIndicator(Copyof_MWTUserInfoEditActivity.this, "抱歉，昵称不能为空,请先设置昵称。", 2.0f);
                            }

                        }else{
                            finish();
                        }
                    }
        });
                // The right button is the follow toggle; for the owner, setRightText set it to
                // save, and setOnClickLis sends its taps to onSave.
                setRightImageListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
	                            // When pleaseLoad returns true the tap stops here and no follow
	                            // request is sent.
	                            if(TiplandingDialogUtil.pleaseLoad(mContext, "请登录后使用该功能")){
	                            	return;
	                            }
                                // isHaveFellow also refreshes the icon and returns the current
                                // state; onFollow then sends the opposite request.
                                boolean isFollow=isHaveFellow();
                                onFollow(isFollow);
                            }
                        });

    }
    /**
     * Wheel adapter with four fixed names, each drawn in country_layout with the same drawable;
     * getItem fills the flag image for the row index.
     */
    private  class CountryAdapter extends AbstractWheelTextAdapter {
        // Countries names
        private String countries[] =
                new String[] {"USA", "Canada", "Ukraine", "France"};
        // Countries flags
        private int flags[] =
                new int[] {R.drawable.ic_liked, R.drawable.ic_liked, R.drawable.ic_liked, R.drawable.ic_liked};

        /**
         * Constructor
         */
        protected CountryAdapter(Context context) {
            // NO_RESOURCE as the item text id, then setItemTextResource, makes the base class
            // write the name into R.id.country_name inside each row.
            super(context, R.layout.country_layout, NO_RESOURCE);

            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            ImageView img = (ImageView) view.findViewById(R.id.flag);
            img.setImageResource(flags[index]);
            return view;
        }

        @Override
        public int getItemsCount() {
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }


    /**
     * Public entry used for back navigation; it applies the same close rules as the back key.
     */
    public void back() {
        finshActivity();
    }

    private void finshActivity(){
        // The owner can be held on the page when opened with the MUSTEDTOR flag; a visitor always
        // closes.
        if(isCurrentUser){
            if(edotorFlag!=null && edotorFlag.equals(MUSTEDTOR)){
                SVProgressHUD.showInViewWithoutIndicator(this, "抱歉，昵称不能为空。", 2.0f);
            }else{
                finish();
            }
        }else{
            finish();
        }
    }


    public   boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only MENU_SAVE is handled here; any other item falls through to the base class.
        switch (item.getItemId())
        {
            case MENU_SAVE:
                onSave();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves in three gates: the required text fields must pass checkInfo, the avatar view must
     * hold a drawable, and then the upload and update chain runs through modifyUserInfo.
     */
    public void onSave() {

        // checkInfo returns "" when every required field is filled, otherwise the message for the
        // first missing field.
        String checkInfo=checkInfo();
        if(!TextUtils.isEmpty(checkInfo)){
            SVProgressHUD.showInViewWithoutIndicator(this, checkInfo(), 2.0f);
            return;
        }
        Drawable drawable=_avatarImageView.getDrawable();
        if(drawable==null){
            _updatedAvatarFilename = null;
            SVProgressHUD.showInViewWithoutIndicator(this, "请先上传一张头像", 2.0f);
            return ;
        }else{
            // The crop file path is recorded even if no new crop was made; modifyUserInfo checks
            // whether the file exists to decide whether to upload.
            _updatedAvatarFilename = mCutfile.getAbsolutePath();
            modifyUserInfo(AssertUploadService.getInstall());
        }

    }

    /**
     * Uploads a new avatar when one was cropped, then sends the profile. Without a cropped file,
     * and with an existing avatar URL, it goes straight to uploadUserInfo with that URL.
     */
    private void modifyUserInfo(final AssertUploadService service) {
		SVProgressHUD.showInView(this, "保存中，请稍候...", true);
    	UserInfoData current=MWTUserManager.getInstance().getmCurrentUser();

    	// mCutfile.isFile() is the "avatar changed" signal; it is true only after startPhotoZoom
    	// created the file and nothing deleted it.
    	if(current.avatar!=null&&!mCutfile.isFile()){
    		SVProgressHUD.dismiss(mContext);
    		uploadUserInfo(current, current.avatar);
    		return;
    	}

    	// Uploads the file at _updatedAvatarFilename, the crop path that onSave set.
    	service.uploadHeadPic(mContext,_updatedAvatarFilename, new OnAsyncHttpResultListener() {

			@Override
			public void onSuccess(String result) {
				SVProgressHUD.dismiss(mContext);
				// With _updatedAvatarFilename set, this redraws the avatar from the local file and
				// not the server URL.
				updateAvatarImageView();
				Gson gson=new Gson();
				AssertUploadResult uploadResult = gson.fromJson(result, AssertUploadResult.class);
				//更新token
				ResetTicketService.getInstall(mContext).getResetTicket(uploadResult.code, new MWTCallback() {
					
					@Override
					public void success() {
						modifyUserInfo(service);
					}
					
					@Override
					public void failure(MWTError error) {
						

					}
				});
				// The first entry in the result's data list holds the new avatar URL that is sent
				// with the profile.
				String imageUrl = uploadResult.data.get(0).url;

                UserInfoData newUserInfoData = MWTUserManager.getInstance().getmCurrentUser();
                if(imageUrl == newUserInfoData.avatar)
                {
                    imageUrl = newUserInfoData.avatar;
                }

				uploadUserInfo(newUserInfoData, imageUrl);



			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				SVProgressHUD.dismiss(mContext);
				if (TextUtils.isEmpty(strMsg)) {
                    Toast.makeText(Copyof_MWTUserInfoEditActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Copyof_MWTUserInfoEditActivity.this, strMsg+",头像上传失败", Toast.LENGTH_SHORT).show();
                }
			}
			
			@Override
			public void onCache(int errorNo, String strMsg) {
			}
		});
    }

    /**
     * Gathers every field from the on-screen text, maps dictionary names back to ids, and calls
     * updateUserInfo. On success it refreshes the cached current user, broadcasts the change,
     * returns RESULT_OK and closes.
     */
    private void uploadUserInfo(UserInfoData userInfoData,String imageUrl){

        long id = userInfoData.id;
		// id, qq, real name and email are not editable here, so they are carried over from the
		// stored profile.
		String qq = ""+userInfoData.qq;
        String realName = ""+userInfoData.realName;
		String nickName = _nicknameTextView.getText().toString();
		// The nickname is read from the view, not from _updatedNickname, so an unedited stored
		// nickname is sent as is.
		if(nickName.equals("")){
			SVProgressHUD.showInViewWithoutIndicator(this, "抱歉，昵称不能为空。", 2.0f);
			 return;
		}
		String intruduce = _signatureTextView.getText().toString();
		// A signature made only of spaces is refused; an empty signature is allowed.
		if(!TextUtils.isEmpty(intruduce)&&TextUtils.isEmpty(intruduce.trim())){
			SVProgressHUD.showInViewWithoutIndicator(mContext, "抱歉，签名档不能全部为空格", 2.0f);
			return;	
		}
        if (!NetUtil.isNetworkAvailable(getBaseContext())) {
        	SVProgressHUD.showInViewWithoutIndicator(this, "网络连接失败：请检查您的网络", 2f);
        }
        String email = ""+userInfoData.email;
        // Dashes are stripped before the text goes to StringTotime; for example "1990-01-02"
        // becomes "19900102".
        long birthday = SystemUtils.StringTotime(_ageTextView.getText().toString().replaceAll("-", "").replaceAll("-", ""));
        // Only the exact text "男" maps to gender 1; anything else, including "未知" or blank, is
        // sent as 2.
        String gender = _sexTextView.getText().toString().equals("男") ? "1" : "2";

        String job=_jobTextView.getText().toString();
        // Each dictionary field is mapped from its display name back to its DictId, and an
        // unmatched name is sent as "-1".
        String ajob=getDictId((ArrayList<MWTUserInfoOptionData.Dict>)userInfoOptionData.DictOccupation, job);
        job=TextUtils.isEmpty(ajob)?"-1":ajob;
        String marriage=_loveTextView.getText().toString();
        marriage=getDictId((ArrayList<MWTUserInfoOptionData.Dict>) userInfoOptionData.DictMarriage, marriage);
        marriage=TextUtils.isEmpty(marriage)?"-1":marriage;
        String sign = _constellationTextView.getText().toString().trim();
        sign=getDictId((ArrayList<MWTUserInfoOptionData.Dict>) userInfoOptionData.DictConstellation, sign);
        sign=TextUtils.isEmpty(sign)?"-1":sign;
        // Hobbies are sent as the comma-joined names shown in the row, not as ids; an empty row
        // becomes "-1".
        String interest=_hoborTextView.getText().toString();
        interest=TextUtils.isEmpty(interest)?"-1":interest;
        String bornArea=_birthTextView.getText().toString();
        // Area rows read "province - city"; getAreaDictId sends the city id only.
        bornArea=getAreaDictId(bornArea);
        bornArea=TextUtils.isEmpty(bornArea)?"-1":bornArea;
        String residence=_homeTextView.getText().toString();
        residence=getAreaDictId(residence);
        residence=TextUtils.isEmpty(residence)?"-1":residence;
        String stayArea=_cityTextView.getText().toString();
        stayArea=getAreaDictId(stayArea);

        HttpUserManager.getInstall(this).updateUserInfo(id, qq, realName, nickName, email, imageUrl, Integer.parseInt(gender), birthday, job, marriage, interest, sign, bornArea, residence, stayArea, intruduce, bgUrl, new MWTCallback() {

            @Override
            public void success() {
                // The update succeeded; refreshing the cached current user comes before closing so
                // the next screen sees the new data.
                MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
                    @Override
                    public void success() {
                        Toast.makeText(Copyof_MWTUserInfoEditActivity.this, "个人信息更新成功。", Toast.LENGTH_SHORT).show();
                        // Broadcast telling other screens the profile or avatar changed.
                        Intent intent = new Intent("com.quanjign.UPLOADPICTURESUCCESS");
                        sendBroadcast(intent);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void failure(MWTError error) {
                        Toast.makeText(Copyof_MWTUserInfoEditActivity.this, "网络出错，查询个人信息出错。", Toast.LENGTH_SHORT).show();
                        // The update already succeeded, so the page closes even when the refresh
                        // fails.
                        finish();
                    }
                });

            }

            @Override
            public void failure(MWTError error) {
                // On update failure the page stays open with the user's edits in place.
                Toast.makeText(Copyof_MWTUserInfoEditActivity.this, "个人信息更新失败。", Toast.LENGTH_SHORT).show();
            }
        });

    }

/**
 * Turns area display text into a city DictId. For text with a dash it takes everything from two
 * characters past the first "-": "Prov - City" has "-" at index 5, so index 7 gives "City". Only
 * cityArea is searched, the last matching name wins, and empty text gives "-1".
 */
private String	getAreaDictId(String value){
	String veString="";

value.replaceAll(" ", "");
if(TextUtils.isEmpty(value)){
    return "-1";
}
// Any exception, such as cityArea still null before the dictionaries load, is swallowed and leaves
// the result "".
try {
    if(value.contains("-")){
        String city = value.substring(value.indexOf("-")+2, value.length());
        for (int i = 0; i < cityArea.size(); i++) {
            if(city.equals(cityArea.get(i).DictName)){
                veString=cityArea.get(i).DictId;
            }

        }

    }else{
        for (int i = 0; i < cityArea.size(); i++) {
            if(value.equals(cityArea.get(i).DictName)){
                veString=cityArea.get(i).DictId;
            }
        }
    }
} catch (Exception e) {
    e.printStackTrace();
}
	return veString;
}
/**
 * Name-to-id lookup in a dictionary list: the last entry whose DictName equals value wins, and no
 * match or a failure returns "".
 */
private String	getDictId(ArrayList<MWTUserInfoOptionData.Dict> aDicts,String value){
	String veString="";
try {
	for (int i = 0; i < aDicts.size(); i++) {
		if(aDicts.get(i).DictName.equals(value)){
			veString=aDicts.get(i).DictId;
		}
	}

} catch (Exception e) {
	e.printStackTrace();
}
	return veString;
}

/**
 * Id-to-name lookup among cities only; an empty id or no match returns "", which the display code
 * turns into a placeholder.
 */
private String	getAreaDict(String value){
	String veString="";

	for (int i = 0; i < cityArea.size(); i++) {
		if(!TextUtils.isEmpty(value))
		{
			if(cityArea.get(i).DictId.equals(value)){
				veString=cityArea.get(i).DictName;
			}
		}
	}

return veString;
}
/**
 * Returns the ParentID of the city with the given id, or "" when none matches.
 */
private String	getParentDict(String value){
	String veString="";

	for (int i = 0; i < cityArea.size(); i++) {
			if(value.equals(cityArea.get(i).DictId)){
				veString=cityArea.get(i).ParentID;
			}
	}

return veString;
}
/**
 * Id-to-name lookup in a dictionary list, the reverse of getDictId; used to turn stored ids into
 * display text.
 */
private String	getDict(ArrayList<MWTUserInfoOptionData.Dict> aDicts,String value){
	String veString="";
try {
	for (int i = 0; i < aDicts.size(); i++) {
		if(aDicts.get(i).DictId.equals(value)){
			veString=aDicts.get(i).DictName;
		}
	}

} catch (Exception e) {
	e.printStackTrace();
}
	return veString;
}


    /**
     * View.INVISIBLE lets the markers keep their layout space.
     */
    private void goneImageTip() {
    	// Called only from the visitor branch of onCreate.
    	this.findViewById(R.id.avatar_tip).setVisibility(View.INVISIBLE);
    	this.findViewById(R.id.nickName_tip).setVisibility(View.INVISIBLE);
    	this.findViewById(R.id.signature_tip).setVisibility(View.INVISIBLE);
    	this.findViewById(R.id.sex_tip).setVisibility(View.INVISIBLE);
    	this.findViewById(R.id.age_tip).setVisibility(View.INVISIBLE);
    	this.findViewById(R.id.constellation_tip).setVisibility(View.INVISIBLE);
    	this.findViewById(R.id.affectiveState_tip).setVisibility(View.INVISIBLE);
    	this.findViewById(R.id.sectionArea_tip).setVisibility(View.INVISIBLE);
    	this.findViewById(R.id.selectHome_tip).setVisibility(View.INVISIBLE);
    	this.findViewById(R.id.city_tip).setVisibility(View.INVISIBLE);
    	this.findViewById(R.id.job_tip).setVisibility(View.INVISIBLE);
    	this.findViewById(R.id.hobor_tip).setVisibility(View.INVISIBLE);
	}

	/**
	 * Looks up every view, builds the avatar popup and clears each value row to "" so nothing
	 * stale shows before the data loads.
	 */
	private void setupViews()
    {
    	rl_userpercent=(RelativeLayout) findViewById(R.id.rl_userpercent);
    	tv_userpercent=(TextView) findViewById(R.id.tv_userpercent);
    	view_line=findViewById(R.id.view_line);

        _avatarButton = (TextView)findViewById(R.id.AvatarButton);
        // initPop inflates with mContext, which onCreate sets before calling setupViews.
        initPop();
        buttonAvatar= (RelativeLayout)findViewById(R.id.buttonAvatar);
        creatTextView=(TextView)findViewById(R.id.creatTextView);
        _nicknameButton = (Button)findViewById(R.id.NicknameButton);
        nickNameRL= (RelativeLayout)findViewById(R.id.NicknameRL);
        _signatureButton = (Button)findViewById(R.id.SignatureButton);
        signatureRL= (RelativeLayout)findViewById(R.id.SignatureRL);


        _avatarImageView = (CircularImageView)findViewById(R.id.AvatarImageView);
        _nicknameTextView = (TextView)findViewById(R.id.NicknameTextView);
        _signatureTextView = (TextView)findViewById(R.id.SignatureTextView);
        _phoneButton = (Button)findViewById(R.id.phoneButton);
        _cellphoneTextView = (TextView)findViewById(R.id.CellphoneTextView);
        mPhoneRl= (RelativeLayout)findViewById(R.id.phoneRl);

        _sexTextView = (TextView)findViewById(R.id.SexTextView);
        mSexRl= (RelativeLayout)findViewById(R.id.sexRl);
        _sexTextView.setText("");

        _ageTextView = (TextView)findViewById(R.id.AgeTextView);
        _ageTextView.setText("");
        mAgeRL = (RelativeLayout)findViewById(R.id.AgeRL);

        _constellationTextView = (TextView)findViewById(R.id.ConstellationTextView);
        _constellationTextView.setText("");
        mConstellationRl= (RelativeLayout)findViewById(R.id.constellationRl);

        _loveTextView = (TextView)findViewById(R.id.LoveTextView);
        _loveTextView.setText("");
        mLoveRl= (RelativeLayout)findViewById(R.id.loveRL);

        _birthTextView = (TextView)findViewById(R.id.BirthTextView);
        _birthTextView.setText("");
        mBirthRl= (RelativeLayout)findViewById(R.id.birthRl);

        _homeTextView = (TextView)findViewById(R.id.HomeTextView);
        _homeTextView.setText("");
        mHomeRl= (RelativeLayout)findViewById(R.id.homeRl);

        _cityTextView = (TextView)findViewById(R.id.CityTextView);
        _cityTextView.setText("");
        mCityRl= (RelativeLayout)findViewById(R.id.cityRl);

        _jobTextView = (TextView)findViewById(R.id.JobTextView);
        _jobTextView.setText("");
        mJobRl= (RelativeLayout)findViewById(R.id.jobRl);

        _hoborTextView = (TextView)findViewById(R.id.HoborTextView);
        _hoborTextView.setText("");
        mHoborRl= (RelativeLayout)findViewById(R.id.hoborRl);

        // Must run last, after every row TextView has been found, because loadInfopercent reads
        // the list.
        setTextViewList();
    }
    /**
     * Multi-select hobby dialog. Boxes start checked for names already in the row's comma list,
     * and confirm writes the checked names back joined by commas. It does nothing until the hobby
     * dictionary has loaded.
     */
    private void editHobor(String title,final TextView aTextView) {
    	if(null==userInfoOptionData){
    		return;
    	}
    	if(null==userInfoOptionData.DictFavorite){
    		return;
    	}
        final ArrayList<MWTUserInfoOptionData.Dict>	hobbys=(ArrayList<MWTUserInfoOptionData.Dict>) userInfoOptionData.DictFavorite;
        String value=aTextView.getText().toString();
        // Splits the current row text into names; for example "Reading,Music" pre-checks exactly
        // those two entries.
        final String []	existHobbys=TextUtils.isEmpty(value)?null:value.split(",");

        final boolean[] result = new boolean[hobbys.size()];
        final String[] items= new String[hobbys.size()];

        for(int i=0,size=hobbys.size();i<size;i++){
        	items[i]=hobbys.get(i).DictName;
        	result[i]=false;
        	if(null!=existHobbys){
        		for (int j = 0; j < existHobbys.length; j++) {
        			 if(existHobbys[j].equals(items[i])){
	 						result[i]=true;
	 					}
				}
        	}
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMultiChoiceItems(items, result, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The dialog keeps its own checked state; this mirror array is what the confirm
                // handler reads.
                result[which] = isChecked;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < result.length; i++) {
                    if (result[i]) {
                        // Each checked name gets a trailing comma: "A,C," is cut at the last comma
                        // to "A,C".
                        stringBuffer.append(items[i]+",");
                    }
                }
                String string = stringBuffer.toString();
                // With nothing checked the string is empty, so the row keeps its old text rather
                // than being cleared.
                if(string.lastIndexOf(",")>-1){
                	string=string.substring(0, string.lastIndexOf(","));
                	aTextView.setText(string);
                }
                loadInfopercent();
            }
        });
        builder.show();
    }
    /**
     * Two-wheel province and city picker. Moving the province wheel refills the city wheel, and
     * confirm writes "province - city" into the given row.
     */
    private void editArea(String title ,final TextView textView) {
        
        final LinearLayout  aViewVenues=(LinearLayout)View.inflate(this, R.layout.layout_wheel_area, null);

        provinceWheel = (WheelView)aViewVenues.findViewById(R.id.id_province);
        cityWheel = (WheelView)aViewVenues.findViewById(R.id.id_city);

        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        
        //盛放地区省
        if(null==provinceArea){
        	return;
        }
        final String []	provinceStrs=new String[provinceArea.size()];
        for (int i = 0; i < provinceArea.size(); i++) {
			provinceStrs[i]=provinceArea.get(i).DictName;
		}
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceStrs));

        // Fills the city wheel for the first province so it is not empty before the user scrolls.
        updatecity(provinceStrs[0]);
        provinceWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                if (wheel == provinceWheel) {
                    int currentItem=provinceWheel.getCurrentItem();

                   // Province names line up with provinceArea, so the wheel position indexes
                   // provinceStrs directly.
                   updatecity(provinceStrs[currentItem]);
                } 
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(aViewVenues);
        builder.setTitle(title);

        builder.setPositiveButton(getResources().getString( R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
            	try {

                	String province=provinceStrs[provinceWheel.getCurrentItem()];
                	String city="";
                	// An empty city list or an out-of-range position leaves the city part blank,
                	// giving "province - ".
                	if(null!=cityStrs&&cityStrs.length>cityWheel.getCurrentItem()){
                		city=cityStrs[cityWheel.getCurrentItem()];
                	}
                	textView.setTextColor(getResources().getColor( R.color.LightTextColor));
                	// The " - " separator is the format getAreaDictId and the "保密" / "必填" checks
                	// expect.
                	textView.setText( province+" - "+city);
                	loadInfopercent();
				} catch (Exception e) {
				}
            }
        });

        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
               @Override
			public void onClick(DialogInterface dialog, int which) {

               }
           });


        builder.setCancelable(false);
        builder.show();

	}
	/**
	 * Finds the id of the named province (last match wins), then gathers its child cities by
	 * ParentID. The names go into the cityStrs field and the city wheel's adapter.
	 */
	private void updatecity(String value) {
		String provinceId=null;
    	for (int i = 0; i < provinceArea.size(); i++) {
    		if(provinceArea.get(i).DictName.equals(value)){
    			provinceId=provinceArea.get(i).DictId;
    		}
		}

    	// This local list shares its name with the field; the field is written through
    	// this.cityStrs below.
    	ArrayList<MWTUserInfoOptionData.DictArea> cityStrs=new ArrayList<MWTUserInfoOptionData.DictArea>();

    	for (int i = 0; i < cityArea.size(); i++) {
    		if(provinceId!=null&&provinceId.equals(cityArea.get(i).ParentID)){
    			cityStrs.add(cityArea.get(i));
    		}
		}
    	this.cityStrs=new String[cityStrs.size()];

    	for (int i = 0; i <cityStrs.size(); i++) {
    		this.cityStrs[i]=cityStrs.get(i).DictName;
		}

    	cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, this.cityStrs));

	}
    /**
     * Occupation wheel. The stored job value is parsed and used directly as the starting wheel
     * position: job "3" opens on the fourth item, and an empty or "保密" value opens on the first.
     */
    private void editJob() {
    	if(null==userInfoOptionData){
    		return;
    	}

    	int selector = 0;     	
    	String value=userInfoData.job;
    	if(!TextUtils.isEmpty(value)&&!"保密".equals(value)){
    		selector= Integer.parseInt(value);
    	}
    	ArrayList<MWTUserInfoOptionData.Dict>	jobs=(ArrayList<MWTUserInfoOptionData.Dict>) userInfoOptionData.DictOccupation;
    	String[] items=new String[jobs.size()];
    	for (int i = 0; i < jobs.size(); i++) {
			items[i]=jobs.get(i).DictName;
		}
        showEdit( "编辑职业", _jobTextView, items, selector);
    }
    /**
     * Marital-status wheel; the stored value is used as the starting position the same way as in
     * editJob.
     */
    private void editLove() {
    	if(null==userInfoOptionData){
    		return;
    	}
    	String value=userInfoData.maritalStatus;
    	int selector = 0;
    	if(!TextUtils.isEmpty(value)&&!"保密".equals(value)){
    		selector= Integer.parseInt(value);
    	}
    	ArrayList<MWTUserInfoOptionData.Dict>	maritalStatuses=(ArrayList<MWTUserInfoOptionData.Dict>) userInfoOptionData.DictMarriage;
    	String[] items=new String[maritalStatuses.size()];
    	for (int i = 0; i < maritalStatuses.size(); i++) {
			items[i]=maritalStatuses.get(i).DictName;
		}
        showEdit( "编辑情感状态", _loveTextView, items, selector);
    }

    /**
     * Star-sign wheel; showEdit subtracts one for this title, so stored sign "3" opens on the
     * third item.
     */
    private void editContellation() {
    	if(null==userInfoOptionData){
    		return;
    	}
    	String value=userInfoData.starSign;
    	int selector = 0;
    	if(!TextUtils.isEmpty(value)&&!"保密".equals(value)){
        	selector= Integer.parseInt(value);
    	}

    	ArrayList<MWTUserInfoOptionData.Dict>	constellations=(ArrayList<MWTUserInfoOptionData.Dict>) userInfoOptionData.DictConstellation;
    	String[]	items=new String[constellations.size()];
    	for (int i = 0; i < constellations.size(); i++) {
			items[i]=constellations.get(i).DictName;
		}
        showEdit( "编辑星座", _constellationTextView, items, selector);
    }

    /**
     * Single-choice wheel dialog. The title selects small tweaks (four visible rows for gender, a
     * one-based start index for star signs), and confirm writes the trimmed item into aResultView
     * and updates the completion banner.
     */
    public void showEdit(String title, final TextView aResultView,final String[] items,int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final WheelView wheel = (WheelView) View.inflate(this,R.layout.layout_wheel_selection, null);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, items));
        builder.setView(wheel);

        builder.setTitle(title);
        if ("编辑性别".equals(title)) {
            wheel.setVisibleItems(4);

        }
        if("编辑星座".equals(title)){
        	// Star-sign values start at 1 while wheel positions start at 0.
        	wheel.setCurrentItem(index-1);
        } else {
        	wheel.setCurrentItem(index);
        }


        builder.setPositiveButton(getResources().getString( R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
			 public void onClick(DialogInterface dialog, int which) {
            	int	selector=wheel.getCurrentItem();
            	String text=items[selector];
            	if(null!=text){
            		aResultView.setTextColor(getResources().getColor( R.color.LightTextColor));
            		aResultView.setText(text.trim());
            		// Picking "保密" turns the row into the "必填" placeholder in the highlight
            		// colour, so it counts as missing for checkInfo and loadInfopercent.
            		if("保密".equals(aResultView.getText())){
            			aResultView.setText("必填");
            			aResultView.setTextColor(getResources().getColor(R.color.userinfo));

            		}else{
                		 aResultView.setTextColor(getResources().getColor( R.color.LightTextColor));
            		}

            			loadInfopercent();
            	}

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
               @Override
			public void onClick(DialogInterface dialog, int which) {

               }
           });
        builder.setCancelable(false);
        builder.show();
    }

	private void editSex() {
		    final String []	genders = new String[] { "男", "女"  };
            // Gender 1 maps to position 0 ("男") and 2 to position 1 ("女"); zero or negative values
            // start at 0.
            int index=userInfoData.gender>0?userInfoData.gender-1:0;

	        showEdit( "编辑性别", _sexTextView, genders, index);
	}

	/**
	 * Loads the option dictionaries and fills every row. The first getUserReginfo call only fills
	 * the dictionaries. After that, offline mode shows raw stored values, and online mode issues a
	 * second request whose callback formats fields for the owner with "必填"/"请选择" placeholders, or
	 * for a visitor with blanks.
	 */
	private void initUserInfo(){

        	MWTUserService userService = MWTRestManager.getInstance().create(MWTUserService.class);
            NetUserManager install=new NetUserManager();

            install.getUserReginfo(new NetRequestParams.OnResultListener() {
				
				@Override
				public void onGetResult(Object result, int requestCode) {
					// A requestCode of NETSUCCESS means the result arrived; any other code is reported as a
					// network failure.
					if(requestCode==NetRequestParams.NETSUCCESS){
						if (null==result) {
							return;
						}
						String userReginfo =(String) result;
						try {
							userInfoOptionData=new Gson().fromJson(userReginfo, MWTUserInfoOptionData.class);
							if(null==userInfoOptionData){
								return;
							}
							
					        ArrayList<MWTUserInfoOptionData.DictArea> dictAreas=(ArrayList<MWTUserInfoOptionData.DictArea>) userInfoOptionData.DictArea;
					        
					        provinceArea=new ArrayList<MWTUserInfoOptionData.DictArea>();
					        cityArea=new ArrayList<MWTUserInfoOptionData.DictArea>();
					        
					        for (int i = 0; i < dictAreas.size(); i++) {
					        	// ParentID "0" marks a province; every other entry is treated as a
					        	// city under the province whose DictId matches.
					        	if(dictAreas.get(i).ParentID.equals("0")){
					        		provinceArea.add(dictAreas.get(i));
					        	}else{
					        		cityArea.add(dictAreas.get(i));
					        	}
							}
						
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}else{
						SVProgressHUD.showInViewWithoutIndicator(Copyof_MWTUserInfoEditActivity.this, "网络连接失败:请检查您的网络", 1f);
					}
					
				}
			});

            
        // Offline branch: the cached profile is shown without dictionary translation.
        if (!NetUtil.isNetworkAvailable(this)) {
    		SVProgressHUD.showInViewWithoutIndicator(this, "网络连接失败:请检查您的网络", 1f);
    		if(mAcache!=null){
                MWTUserManager.getInstance().refreshCurrentUserInfo(mContext, new MWTCallback() {
                    @Override
                    public void success() {

                    }
                    @Override
                    public void failure(MWTError error) {
                        Toast.makeText(Copyof_MWTUserInfoEditActivity.this, "网络出错，查询个人信息出错。", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                // Values are written raw here: gender shows as its number and star sign, marital
                // status and job show as stored ids.
                if(userInfoData!=null){
                    if (userInfoData.creatTime>0) {
                        creatTextView.setText(SystemUtils.timeToString(userInfoData.creatTime));
                    }
                    _nicknameTextView.setText(userInfoData.nickName);
                    _sexTextView.setText(""+userInfoData.gender);
                    _ageTextView.setText(SystemUtils.timeToString(userInfoData.birthday));
                    _cellphoneTextView.setText(userInfoData.phone);
                    _constellationTextView.setText(userInfoData.starSign);
                    _loveTextView.setText(userInfoData.maritalStatus);
                    _birthTextView.setText(
                            getProByCity(userInfoData.bornArea)+" - "+userInfoData.bornArea);
                    _homeTextView.setText(
                            getProByCity(userInfoData.residence)+ " - "+userInfoData.residence);
                    _cityTextView.setText(
                            getProByCity(userInfoData.stayArea) +" - "+userInfoData.stayArea);

                    _jobTextView.setText(userInfoData.job);
                    _hoborTextView.setText(userInfoData.interest);

                    _signatureTextView.setText(userInfoData.introduce);
                    if(!TextUtils.isEmpty(userInfoData.avatar)){
                        Picasso.with(this).load(userInfoData.avatar).resize(150, 150).centerCrop().into(_avatarImageView);
                    }else{
                        _avatarImageView.setImageResource(R.drawable.icon_default_avatar);
                    }
                }
			}
        }else{
            if(isCurrentUser){

           
				 // Owner branch: the dictionaries are fetched again so the ids can be turned into
				 // names before the rows are filled.
				 install.getUserReginfo(new NetRequestParams.OnResultListener() {
							
			@Override
			public void onGetResult(Object result, int requestCode) {
		if(requestCode==NetRequestParams.NETSUCCESS){
			if (null==result) {
				return;
			}
			String userReginfo =(String) result;
			 userInfoOptionData=new Gson().fromJson(userReginfo, MWTUserInfoOptionData.class);
			if(null==userInfoOptionData){
				return;
			}
			
	        ArrayList<MWTUserInfoOptionData.DictArea> dictAreas=(ArrayList<MWTUserInfoOptionData.DictArea>) userInfoOptionData.DictArea;
	        
	        provinceArea=new ArrayList<MWTUserInfoOptionData.DictArea>();
	        cityArea=new ArrayList<MWTUserInfoOptionData.DictArea>();
	        for (int i = 0; i < dictAreas.size(); i++) {
	        	if(dictAreas.get(i).ParentID.equals("0")){
	        		provinceArea.add(dictAreas.get(i));
	        	}else{
	        		cityArea.add(dictAreas.get(i));
	        	}
			}
							// The overlay is removed once the dictionaries are in and a profile
							// object exists.
							if(userInfoData!=null){
								
								SVProgressHUD.dismiss(mContext);
							}
				 			if(!TextUtils.isEmpty(userInfoData.avatar)){
				 				Picasso.with(Copyof_MWTUserInfoEditActivity.this).load(userInfoData.avatar).resize(150, 150).centerCrop().into(_avatarImageView);
				 			}else{
				 				 _avatarImageView.setImageResource(R.drawable.icon_default_avatar);
				 			}
			
			String signature=userInfoData.introduce;

			// A nickname equal to the phone number is treated as not set and shown blank.
			String nickName=userInfoData.nickName.equals(userInfoData.phone)?null:userInfoData.nickName;
			
	 			_signatureTextView.setText(signature);
	 			_nicknameTextView.setText(nickName);
			
			// 生日未设置时年龄显示为必填
			String ageText="";
			// Birthday 0 means not set; the age row shows "必填" later.
			if(userInfoData.birthday==0){
				ageText="必填";
			}

			String sexText;
			switch (userInfoData.gender) {
			case 1:
				sexText="男";
				break;
			case 2:
				sexText="女";
				break;
			default:
				sexText="未知";
				break;
			}

			// "-99" stands in for a missing star sign so the numeric check below turns it into
			// "必填".
			String sign="-99";
			if(!TextUtils.isEmpty(userInfoData.starSign)){
				sign=userInfoData.starSign;
			}
			
			ArrayList<MWTUserInfoOptionData.Dict>	constellation=(ArrayList<MWTUserInfoOptionData.Dict>) userInfoOptionData.DictConstellation;

			try {
				// Zero or negative ids, non-numeric text (caught below) and ids missing from the
				// dictionary all show as "必填".
				if (Integer.parseInt(sign)<=0) {
					sign="必填";
				}else{
					sign=getDict(constellation, sign);
			    	 if(TextUtils.isEmpty(sign)){
			    		 sign="必填";
			    	 }
				}
			} catch (Exception e) {
				sign="必填";
			}
			
			String sta="-99";
			if(!TextUtils.isEmpty(userInfoData.maritalStatus)){
				sta=userInfoData.maritalStatus;
			}
			ArrayList<MWTUserInfoOptionData.Dict>	maritalStatuses=(ArrayList<MWTUserInfoOptionData.Dict>) userInfoOptionData.DictMarriage;
			String  mariatalStatus;
			// Same rule as the star sign, but without a catch: a non-numeric marital status throws
			// out of this callback.
			if (Integer.parseInt(sta)<=0) {
				mariatalStatus="必填";
			}else{
				mariatalStatus=getDict(maritalStatuses, sta);
		    	 if(TextUtils.isEmpty(mariatalStatus)){
		    		 mariatalStatus="必填";
		    	 }
			}
			
    		String job="";
			if(!TextUtils.isEmpty(userInfoData.job)){
				job=userInfoData.job;
			}
			ArrayList<MWTUserInfoOptionData.Dict>	occupation=(ArrayList<MWTUserInfoOptionData.Dict>) userInfoOptionData.DictOccupation;
			// An occupation id not in the dictionary shows as the optional placeholder "请选择".
			String jobText=getDict(occupation, job);
	    	 if(TextUtils.isEmpty(jobText)){
	    		 jobText="请选择";
	    	 }
			
	    	 String interest="";
				if(!TextUtils.isEmpty(userInfoData.interest)){
					interest=userInfoData.interest;
				}
				// The single | evaluates both tests; the result matches ||. An empty value or "-1"
				// shows "请选择".
				if (TextUtils.isEmpty(interest)|"-1".equals(interest)) {
					interest="请选择";
				}

				// Id to city name to province name: a known city id gives "ProvX - CityX"; an
				// unknown id gives " - ", which becomes "必填".
				String bornArea=getAreaDict(userInfoData.bornArea);
				String bornAreadetail=getProByCity(bornArea)+" - "+bornArea;
				if(TextUtils.isEmpty(bornAreadetail)||" - ".equals(bornAreadetail)){
					bornAreadetail="必填";
				}

				String residence=getAreaDict(userInfoData.residence);
				String residencedetail=getProByCity(residence)+" - "+residence;
				if(TextUtils.isEmpty(residencedetail)||" - ".equals(residencedetail)){
					residencedetail="必填";
				}

				String stayArea=getAreaDict(userInfoData.stayArea);
				String stayAreadetail=getProByCity(stayArea)+" - "+stayArea;
				if(TextUtils.isEmpty(stayAreadetail)||" - ".equals(stayAreadetail)){
					// The current city is optional, so it gets "请选择" rather than "必填".
					stayAreadetail="请选择";
				}

			// Written from the birthday first, then replaced by "必填" when the birthday is 0.
			_ageTextView.setText(SystemUtils.timeToString(userInfoData.birthday));

			if("必填".equals(ageText)){
				_ageTextView.setText("必填");
				_ageTextView.setTextColor(getResources().getColor(R.color.userinfo));
			}
			
			if("必填".equals(sign)){
				// Placeholder rows get the userinfo colour; their text is set further down.
				_constellationTextView.setTextColor(getResources().getColor( R.color.userinfo));
			}
			
			if("必填".equals(mariatalStatus)){
				_loveTextView.setTextColor(getResources().getColor( R.color.userinfo));
			}

			if("必填".equals(bornAreadetail)){
				_birthTextView.setTextColor(getResources().getColor( R.color.userinfo));
			}
			
			if("必填".equals(residencedetail)){
				_homeTextView.setTextColor(getResources().getColor( R.color.userinfo));
			}
			if (userInfoData.creatTime>0) {
				creatTextView.setText(SystemUtils.timeToString(userInfoData.creatTime));
			}
			_sexTextView.setText(sexText);
			_cellphoneTextView.setText(userInfoData.phone);
			_constellationTextView.setText(sign);
			_loveTextView.setText(mariatalStatus);
			_birthTextView.setText(bornAreadetail);
			_homeTextView.setText(residencedetail);
			_cityTextView.setText(stayAreadetail);

			_jobTextView.setText(jobText);
			_hoborTextView.setText(interest);

			// The rows are filled at this point, so the banner now reflects the loaded profile.
			loadInfopercent();
			
			
		}else{

			SVProgressHUD.showInViewWithoutIndicator(mContext,
							"网络连接失败:请检查您的网络", 1.0f);
				}
						
					}
			});
		
            }else{
            	 // Visitor branch: the same translation as for the owner, but missing values end
            	 // up blank instead of as placeholders.
            	 install.getUserReginfo(new NetRequestParams.OnResultListener() {
                	
         			@Override
         			public void onGetResult(Object result, int requestCode) {
         				if(requestCode==NetRequestParams.NETSUCCESS){
         					if (null==result) {
         						return;
         					}
         					String userReginfo =(String) result;
         					 userInfoOptionData=new Gson().fromJson(userReginfo, MWTUserInfoOptionData.class);
         					if(null==userInfoOptionData){
         						return;
         					}
         					
         					ArrayList<MWTUserInfoOptionData.DictArea> dictAreas=(ArrayList<MWTUserInfoOptionData.DictArea>) userInfoOptionData.DictArea;
         					provinceArea=new ArrayList<MWTUserInfoOptionData.DictArea>();
         					cityArea=new ArrayList<MWTUserInfoOptionData.DictArea>();
         					for (int i = 0; i < dictAreas.size(); i++) {
         						if(dictAreas.get(i).ParentID.equals("0")){
         							provinceArea.add(dictAreas.get(i));
         						}else{
         							cityArea.add(dictAreas.get(i));
         						}
         					}
         					
         					if(userInfoData!=null){
         						SVProgressHUD.dismiss(mContext);
         					}
         					if(!TextUtils.isEmpty(userInfoData.avatar)){
         						Picasso.with(Copyof_MWTUserInfoEditActivity.this).load(userInfoData.avatar).resize(150, 150).centerCrop().into(_avatarImageView);
         					}else{
         						_avatarImageView.setImageResource(R.drawable.icon_default_avatar);
         					}
         					
         					String signature=userInfoData.introduce;
         					
         					// As for the owner, a nickname equal to the phone number is hidden.
         					String nickName=userInfoData.nickName.equals(userInfoData.phone)?null:userInfoData.nickName;
         					_signatureTextView.setText(signature);
         					_nicknameTextView.setText(nickName);
         					
         					long birthday= userInfoData.birthday==0?0:userInfoData.birthday;
         					
         					String sexText;
         					switch (userInfoData.gender) {
         					case 1:
         						sexText="男";
         						break;
         					case 2:
         						sexText="女";
         						break;
         					default:
         						sexText="未知";
         						break;
         					}
         					
         					String sign=userInfoData.starSign;
         					ArrayList<MWTUserInfoOptionData.Dict>	constellation=(ArrayList<MWTUserInfoOptionData.Dict>) userInfoOptionData.DictConstellation;
         					sign=getDict(constellation,sign);
         					// Unmatched dictionary values become "保密" first, and the block below
         					// turns "保密" into "".
         					sign=TextUtils.isEmpty(sign)?"保密":sign;
         					
         					String sta=userInfoData.maritalStatus ;	
         					ArrayList<MWTUserInfoOptionData.Dict>	maritalStatuses=(ArrayList<MWTUserInfoOptionData.Dict>) userInfoOptionData.DictMarriage;
         					String  mariatalStatus=getDict(maritalStatuses, sta);
         					
         					mariatalStatus=TextUtils.isEmpty(mariatalStatus)?"保密":mariatalStatus;
         					String  job=userInfoData.job ;	
         					ArrayList<MWTUserInfoOptionData.Dict>	occupation=(ArrayList<MWTUserInfoOptionData.Dict>)userInfoOptionData.DictOccupation;
         					job=getDict(occupation, job);
         					
         					job=TextUtils.isEmpty(job)?"保密":job;
         					
         					String  interest=userInfoData.interest ;	
         					interest=TextUtils.isEmpty(interest)|"-1".equals(interest)?"保密":interest;
         					
         					String bornArea=userInfoData.bornArea ;
         					bornArea=getAreaDict(bornArea);
         					bornArea=getProByCity(bornArea)+" - "+bornArea;
         					// An area with neither city nor province resolves to " - " and ends up
         					// blank.
         					bornArea=TextUtils.isEmpty(bornArea)||" - ".equals(bornArea)?"保密":bornArea;
         					
         					String residence=userInfoData.residence;
         					residence=getAreaDict(residence);
         					residence=getProByCity(residence)+" - "+residence;
         					residence=TextUtils.isEmpty(residence)||" - ".equals(residence)?"保密":residence;
         					
         					String stayArea=userInfoData.stayArea;
         					stayArea=getAreaDict(stayArea);
         					stayArea=getProByCity(stayArea)+" - "+stayArea;
         					stayArea=TextUtils.isEmpty(stayArea)||" - ".equals(stayArea)?"保密":stayArea;
         					
         					int compare=0;
         					compare=0 < birthday ?-1:(0==birthday ? 0 : 1);
         					sign=sign.equals("保密")?"":sign;
         					mariatalStatus=mariatalStatus.equals("保密")?"":mariatalStatus;
         					
         					bornArea=bornArea.equals("保密")?"":bornArea;
         					residence=residence.equals("保密")?"":residence;
         					stayArea=stayArea.equals("保密")?"":stayArea;
         							
         					job=job.equals("保密")?"":job;
         					
         					interest=interest.equals("保密")?"":interest;
         					if (userInfoData.creatTime>0) {
         						creatTextView.setText(SystemUtils.timeToString(userInfoData.creatTime));
         					}
         					_sexTextView.setText(sexText);
         					_ageTextView.setText(SystemUtils.timeToString(userInfoData.birthday));
         					_cellphoneTextView.setText(userInfoData.phone);
         					_constellationTextView.setText(sign);
         					_loveTextView.setText(mariatalStatus);
         					_birthTextView.setText(bornArea);
         					_homeTextView.setText(residence);
         					_cityTextView.setText(stayArea);
         					
         					_jobTextView.setText(job);
         					_hoborTextView.setText(interest);
         					
         				}else{
         					
         					SVProgressHUD.showInViewWithoutIndicator(mContext,
         							"网络连接失败:请检查您的网络", 1.0f);
         				}
         				
         			}
         		});
            }
        }
    }

    private void updateTextViews()
    {
    	
        // Shows the edited signature if there is one, else the stored introduction.
        _signatureTextView.setText(getPresentingSignature());
    }

    /**
     * Avatar source in priority order: the local chosen file, then the user's server image, then
     * nothing. The view width is used as the target size, with 150 when the view has not been
     * measured yet.
     */
    private void updateAvatarImageView()
    {
        MWTImageInfo avatarImageInfo = _user==null?null:_user.getAvatarImageInfo();
        if (_updatedAvatarFilename != null)
        {
            File avatarFile = new File(_updatedAvatarFilename);
    
            int size = _avatarImageView.getWidth();
            if (size <= 0)
            {
                size = 150;
            }
            Picasso.with(this).load(avatarFile).resize(size, size).centerCrop().into(_avatarImageView);
        }
        else if (avatarImageInfo != null)
        {
            int size = _avatarImageView.getWidth();
            // The server image is never upscaled past its own width: a 300-pixel view with a
            // 120-pixel image loads at 120.
            size = Math.min(avatarImageInfo.width, size);
            if (size <= 0)
            {
                size = 150;
            }
            Picasso.with(this).load(avatarImageInfo.smallURL).resize(size, size).centerCrop().into(_avatarImageView);
        }
        else
        {
            _avatarImageView.setImageDrawable(null);
        }
    }

    //从系统图库获取图片
    private void startImageCaptrue() {
        // Gallery pick; the result arrives in onActivityResult as PHOTO_REQUEST_GALLERY and goes
        // on to cropping.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    //调用系统相机
    private void startCamearPicCut() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("camerasensortype", 2);// 调用前置摄像头
        intent.putExtra("autofocus", true);// 自动对焦
        intent.putExtra("fullScreen", false);// 全屏
        intent.putExtra("showActionIcons", false);
        // The camera writes the full image into tempFile, which onActivityResult then hands to the
        // cropper.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }


    /**
     * 用当前时间给取得的图片命名
     *
     */
    private String getPhotoFileName() {
        // The pattern gives "IMG_" followed by date and time digits, with ".png" added.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }
    private void chooseImage()
    {
        // 291 is both the chooser type and the request code that onActivityResult passes back to
        // the manager.
        _chooserType = MENU_AVATAR_FROM_CAPTURE;
        // The manager writes into a "tmp" folder and reports through onImageChosen or onError on
        // this activity.
        _imageChooserManager = new ImageChooserManager(this, _chooserType, "tmp", true);
        _imageChooserManager.setImageChooserListener(this);
        try
        {
            // The returned path is kept so reinitializeImageChooser can restore the manager's
            // state.
            _filePath = _imageChooserManager.choose();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void takePicture()
    {
        // Same flow as chooseImage, with type and request code 294.
        _chooserType = 294;
        _imageChooserManager = new ImageChooserManager(this, _chooserType, "tmp", true);
        _imageChooserManager.setImageChooserListener(this);
        try
        {
            _filePath = _imageChooserManager.choose();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
     * Nickname
     */

    private String getPresentingNickname()
    {
        // An edited nickname takes priority; a missing profile or missing nickname gives "".
        if (_updatedNickname != null)
        {
            return _updatedNickname;
        }
        else if (userInfoData == null)
        {
            return "";
        }
        else if (userInfoData.nickName == null)
        {
            return "";
        }
        else
        {
            return userInfoData.nickName;
        }
    }

    /*
     * Signature
     */

    private String getPresentingSignature()
    {
        if (_updatedSignature != null)
        {
            return _updatedSignature;
        }
        else if (userInfoData == null)
        {
            return "";
        }
        else if (userInfoData.introduce == null)
        {
            return "";
        }
        else
        {
            return userInfoData.introduce;
        }
    }

    /**
     * Nickname dialog. Its OK button is wired after show() so invalid input keeps the dialog open.
     */
    private void editNickname()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("编辑昵称");

        final EditText editText = new EditText(this);
        editText.setSingleLine();
        editText.setText(getPresentingNickname());
        // Posting runs after the EditText is set up, so the cursor lands at the end of the
        // existing text.
        editText.post(new Runnable() {
			
			@Override
			public void run() {
				editText.setSelection(editText.getText().length());
			}
		});
        builder.setView(editText);

        // A null listener here, replaced after show(), stops the dialog from closing on its own
        // when OK is tapped.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String nickname = editText.getText().toString();
                // Length limit of 10 characters: an 11-character name is refused and the dialog
                // stays open.
                if (nickname.length() > 10) {
                    SVProgressHUD.showInViewWithoutIndicator(Copyof_MWTUserInfoEditActivity.this, "抱歉，昵称不能超过10个字。", 1f);
                }else {
                	// Only spaces, for example "   ", is refused.
                	if(TextUtils.isEmpty(nickname.trim())){
      			 	  SVProgressHUD.showInViewWithoutIndicator(Copyof_MWTUserInfoEditActivity.this, "抱歉，昵称不能为空格", 2.0f);
      			 	  return;
    		        }
                	// A leading or trailing space is refused: " ab" and "ab " fail, "a b" passes.
                	if(!nickname.substring(0, 1).equals(" ")&&!(nickname.substring(nickname.length()-1, nickname.length())).equals(" ")){
                       if (nickname.length()>0) {
                           _updatedNickname = nickname;

                           _nicknameTextView.setText(_updatedNickname);

                           alertDialog.dismiss();
                           loadInfopercent();
                       } else {
                           SVProgressHUD.showInViewWithoutIndicator(Copyof_MWTUserInfoEditActivity.this, "抱歉，昵称不能为空。", 1f);
                       }
   				}else{
                   	  SVProgressHUD.showInViewWithoutIndicator(mContext, "抱歉，昵称前后不能为空格", 2.0f);
                   	  return;
   				}
                    
                }
            }
        });
    }

    /*
     * Signature
     */

    private void editSignature()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("编辑个性签名");

        final EditText editText = new EditText(this);
        editText.setText(getPresentingSignature());
        editText.setLines(5);

        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.post(new Runnable() {
			
			@Override
			public void run() {
				editText.setSelection(editText.getText().length());
				editText.requestFocus();
			}
		});
        builder.setView(editText);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which)
            {
                String signature = editText.getText().toString();
                // Kept in _updatedSignature so reopening the dialog and updateTextViews both show
                // the edited text.
                _updatedSignature = signature;

                updateTextViews();
                loadInfopercent();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        builder.show();
    }

    /**
     * Runs two dispatch passes. The first handles the camera, gallery and crop chain (codes 1 to
     * 4); the second hands codes 291 and 294 to the image chooser manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case PHOTO_REQUEST_TAKEPHOTO: // 当选择拍照时调用
                    // Both camera and gallery results go to a 640×640 crop, which returns as
                    // CROP_IMAGE.
                    startPhotoZoom(Uri.fromFile(tempFile),640);
                    break;
                case PHOTO_REQUEST_GALLERY: // 当选择从本地获取图片时
                    if (intent != null) {
                        startPhotoZoom(intent.getData(), 640);
                    }
                    break;
                case PHOTO_REQUEST_CUT:// 返回的结果
                    if (intent != null)
                    {
                        setPicToView(intent);
                    }
                    break;
                case CROP_IMAGE:// 返回的结果
                    if (intent != null)
                    {
                        setPicToView(intent);
                    }
                    break;
                default:break;
            }
        }
        else if(mCutfile.isFile()&&mCutfile.exists())
        {
            //裁切图片的保护
            mCutfile.delete();
        }

        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 291:
                case 294:
                	// The manager can be null here if the activity was rebuilt while the chooser
                	// was open, so it is rebuilt from _chooserType and _filePath.
                	if(_imageChooserManager == null){
                		reinitializeImageChooser();
                	}
                	_imageChooserManager.submit(requestCode, intent);
                    break;
            }
        }

    }
    /**
     * Crops to a square of size×size JPEG pixels, for example 640×640, and writes it to mCutfile
     * instead of returning data. For a camera shot the input is the file that
     * PictureUtil.createAvataFile builds from tempFile; otherwise, or when that gives no file, the
     * uri argument is used.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file=null;
        try {
            // Only the camera's own tempFile goes through PictureUtil; any exception falls back to
            // the original uri.
            file = Uri.fromFile(tempFile).equals(uri) ? PictureUtil.createAvataFile(tempFile.getAbsolutePath()) : null;
            if(file!=null){
                intent.setDataAndType(Uri.fromFile(file), "image/*");
            }else{
                intent.setDataAndType(uri, "image/*");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            intent.setDataAndType(uri, "image/*");
        }
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY是宽高的比例，1:1为正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        // outputFormat设置了输出的格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        try {
			// The empty target must exist before the crop activity writes into it. If the file
			// already exists it is left as is, and from now on modifyUserInfo treats the avatar as
			// changed.
			mCutfile.createNewFile();
        } catch (IOException e) {
        	Log.e("io", e.getMessage());
        }
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCutfile));
        startActivityForResult(intent, CROP_IMAGE);
    }
    /**
     * 获取剪切后的图片数据到imageView显示
     				 * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // The crop result may carry a bitmap in the "data" extra; when it does not, the bitmap is
        // decoded from mCutfile, where the crop was told to write.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
        	 Bitmap photo = (Bitmap) extras.getParcelable("data");
             Uri uri = picdata.getData();
            if(photo==null){
           	try {
   				// Decode failures are swallowed, leaving photo null.
   				FileInputStream in = new FileInputStream(mCutfile);
   				try {
   					photo =BitmapFactory.decodeStream(in);
   				} finally {
   					in.close();
   				}
   			} catch (Exception e) {
   			}
            }
            _avatarImageView.setImageBitmap(photo);
        }else{
        	// With no extras at all, the crop file is decoded directly.
        	Bitmap photo = BitmapFactory.decodeFile(mCutfile.getAbsolutePath());
       	 _avatarImageView.setImageBitmap(photo);
        }
    }
    

    @Override public void onImageChosen(final ChosenImage image)
    {
        // The view update is posted to the UI thread because it touches views.
        runOnUiThread(new Runnable() {
            @Override public void run()
            {
                if (image != null)
                {
                    // The chooser's thumbnail path becomes the local avatar source for
                    // updateAvatarImageView.
                    _updatedAvatarFilename = image.getFileThumbnail();
                    updateAvatarImageView();
                }
            }
        });
    }

    /**
     * Rebuilds the chooser after its manager was lost. chooseImage creates another manager and
     * starts the gallery choice, then reinitialize restores the saved file path on that manager.
     */
    private void reinitializeImageChooser()
    {
        _imageChooserManager = new ImageChooserManager(this, _chooserType, "tmp", true);
        _imageChooserManager.setImageChooserListener(this);
        chooseImage();
        _imageChooserManager.reinitialize(_filePath);
    }

    @Override
    public void onError(final String reason)
    {
    	 try {
    		 // Failures while showing the message are ignored.
    		 SVProgressHUD.showInViewWithoutIndicator(this, "无法选择照片，请重试。", 3.0f);
		} catch (Exception e) {
		}
       
    }

    /**
     * Puts the city list for the province at index into the wheel at text size 18 and starts on
     * the middle entry: five cities start on position 2.
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(cities[index].length / 2);
    }  

    
    
                /**
                 * Builds the avatar source popup once: full width, wrapping height, dismissed by a
                 * tap outside, the backdrop or cancel.
                 */
                public void initPop() {
                    pop = new PopupWindow(mContext);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_popupwindows, null);
                    ll_popup =(LinearLayout) view.findViewById(R.id.ll_popup);
                    pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A background drawable together with setOutsideTouchable lets taps outside
                    // the popup close it.
                    pop.setBackgroundDrawable(new BitmapDrawable());
                    pop.setFocusable(true);
                    pop.setOutsideTouchable(true);
                    pop.setContentView(view);

                    RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
                    Button bt1 = (Button) view
                            .findViewById(R.id.item_popupwindows_camera);
                    bt1.setText("相机拍照");
                    Button bt2 = (Button) view
                            .findViewById(R.id.item_popupwindows_Photo);
                    bt2.setText("图库选取");
                    Button bt3 = (Button) view
                            .findViewById(R.id.item_popupwindows_cancel);
                    parent.setOnClickListener(new View.OnClickListener() {
    
                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                            // Each close also stops the slide-in animation started by the avatar
                            // row.
                            ll_popup.clearAnimation();
                        }
                    });
                    bt1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The camera path leads through onActivityResult to the crop and into
                            // mCutfile.
                            startCamearPicCut();
                            pop.dismiss();
                            ll_popup.clearAnimation();
                        }
    
                    });
                    bt2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startImageCaptrue();

                            pop.dismiss();
                            ll_popup.clearAnimation();
                        }

                    });
                    bt3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                            ll_popup.clearAnimation();
                        }
                    });
                }
                /**
                 * Back goes through finshActivity. Every other key goes to the default handling.
                 */
                @Override
                public boolean onKeyDown (int keyCode, KeyEvent event)
                {
                    if(keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        // The owner may be held on the page by the MUSTEDTOR flag; the event is
                        // not passed on to the base class.
                        finshActivity();
                        return false;
                    }
                    return super.onKeyDown(keyCode, event);
                }
                /**
                 *
                 *据城区名字得到省
                 */
    
                public  String getProByCity(String value){
                    String valueString="";
                    for (int i = 0; i < cityArea.size(); i++) {
                        if(cityArea.get(i).DictName.equals(value)){
                            String cityId=cityArea.get(i).ParentID;
                            for (int j = 0; j < provinceArea.size(); j++) {
                                if(provinceArea.get(j).DictId.equals(cityId)){
                                    valueString=provinceArea.get(j).DictName;
    
                                }
    
                            }
    
                        }
    
                    }
    
                    return valueString;
                }
        
        /**
         * Owner only: wires each row to its editor and the right title-bar text to onSave.
         */
        private void setOnClickLis(){
					            
					           buttonAvatar.setOnClickListener(new View.OnClickListener() {
					
					  @Override
					     public void onClick(View v) {
		                // A freshly inflated layout serves only as the anchor for showAtLocation;
		                // the popup is placed at the bottom of the window.
		                View parentView = View.inflate(mContext,R.layout.copyof_activity_user_info_edit, null);
		                Animation animationIn = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
		                ll_popup.startAnimation(animationIn);
		                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					}
					});
						
					           nickNameRL.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					
					public void onClick(View v) {
						editNickname();
					}
					});
				
					signatureRL.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						editSignature();
					}
					});
        //电话号码
        mPhoneRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
			public void onClick(View v) {

                editCellPhone();
            }
        });
					mSexRl.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
					editSex();
					}
					});

                    // The age row opens the shared date picker defined in DataClick.
                    mAgeRL.setOnClickListener(DataClick);
					
					mConstellationRl.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
					editContellation();
					}
					});
					
					mLoveRl.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
					editLove();					}
					});
					
					mBirthRl.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
					editArea("编辑出生地", _birthTextView);
					}
					});

					mHomeRl.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
					editArea("编辑居住地", _homeTextView);
					}
					});

					mCityRl.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
					editArea("编辑所在地", _cityTextView);
					}
					});

					mJobRl.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
					editJob();
					}
					});

					mHoborRl.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
					editHobor("编辑兴趣爱好", _hoborTextView);
					}
					});
					// rightText shows "保存" for the owner and triggers the full save.
					rightText.setOnClickListener(new View.OnClickListener()
					      {
					          @Override
					          public void onClick(View v)
					          {
					          onSave();
					          }
					      });
		}				
    
		 /**
		  * Opens the date picker seeded from the stored birthday; the chosen date is written into
		  * the age row. userInfoData is read when the row is tapped, not when the listener is
		  * created.
		  */
		 View.OnClickListener DataClick = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							Copyof_MWTUserInfoEditActivity.this, SystemUtils.dataToString(userInfoData.birthday));
					dateTimePicKDialog.dateTimePicKDialog(_ageTextView);
				}
			};
					           
					           /**
					            * Returns the follow state and updates the icon to match. When the
					            * ids are equal it hides the icon and returns false, so no follow
					            * request is sent for oneself.
					            */
					           private boolean isHaveFellow(){
					        	   
					        	   if(currentUserID.equals(otherUserID)){
					        		   setRightImageInvisibility();
					        		   return false;
					        	   }
					
        	if(isFollow){
        		setRightImage(R.drawable.icon_user_followed);
        		return true;
    		}else{
    			setRightImage(R.drawable.titlebar_following);
    			return false;
    		}
					           }
    
    		/**
    		 * Sends follow when aIsFollow is false and unfollow when it is true. On success it
    		 * flips isFollow, updates the icon and broadcasts the new state; on failure it shows a
    		 * message and leaves the state unchanged.
    		 */
    		private void onFollow(final boolean aIsFollow){
    			if(TextUtils.isEmpty(otherUserID)){
    				// Without a profile id there is nobody to follow.
    				return;
    			}
    			if (!aIsFollow) {

                	MyFriendManager.getInstall().getFollow(mContext, getUser_2(),
                    		new OnAsyncResultListener<ImageDetailLikeData>() {
									
									@Override
									public void onSuccess(ImageDetailLikeData data) {
										
										// 关注成功
										isFollow = true;
										 isHaveFellow();
                                        sendFollowChageBroast(true);
									
									}
									
									@Override
									public void onFailure(int errorNo, String strMsg) {
										SVProgressHUD.showInViewWithoutIndicator(mContext, "关注失败！", 1f);
										
									}
									
									@Override
									public void onCache(int errorNo, ImageDetailLikeData data) {
										
										
									}
								});
			}else {

                	MyFriendManager.getInstall().getCacelFollow(mContext, getUser_2(), 
                    		new OnAsyncResultListener<ImageDetailLikeData>() {
									
									@Override
									public void onSuccess(ImageDetailLikeData data) {
										
										isFollow = false;
										 isHaveFellow();
                                        sendFollowChageBroast(false);
									
									}
									
									@Override
									public void onFailure(int errorNo, String strMsg) {
										SVProgressHUD.showInViewWithoutIndicator(mContext, "取消关注失败！", 1f);
										
									}
									
									@Override
									public void onCache(int errorNo, ImageDetailLikeData data) {
										
										
									}
								});
			}
		}

                /**
                 * Builds the follow request body from the shown profile: its id, avatar, nickname
                 * and the current follow flag.
                 */
                private ImageDetailLikeData getUser_2() {
                    ImageDetailLikeData data = new ImageDetailLikeData();
                    data.hasFollowed = isFollow;
                    data.id = userInfoData.id;
                    data.avatar = userInfoData.avatar;
                    data.nickName = userInfoData.nickName;

                    return data;
                }

                /**
                 *   是否关注人的改变通知头视图
                 * @param aIsFollow
                 */
    public void sendFollowChageBroast(boolean aIsFollow){
    	// Tells other screens, through the UPDATEHEADVIEWFOLLOW broadcast and its HEADVIEWFOLLOWED
    	// flag, that the follow state changed.
    	if(!TextUtils.isEmpty(otherUserID)){
    		Intent intent = new Intent();
    		intent.setAction("UPDATEHEADVIEWFOLLOW");
    		intent.putExtra("HEADVIEWFOLLOWED", aIsFollow);
    		mContext.sendBroadcast(intent);
    	}
				}
					   
    			/**
    			 * Checks the required rows in order: age, star sign, marital status, birthplace,
    			 * home. It returns the prompt for the first missing one, or "" when all are set.
    			 * The age row is treated as missing when empty or "必填"; the others also when they
    			 * show "保密".
    			 */
    			private String checkInfo(){
					   String age=_ageTextView.getText().toString();
if("".equals(age)||"必填".equals(age)||TextUtils.isEmpty(age)) 					    		  {
					    	    return "请填写年龄";
					    	   
					    			 }
					    
					    	             String constellation= _constellationTextView.getText().toString();
					    	             if("保密".equals(constellation)||"必填".equals(constellation)||TextUtils.isEmpty(constellation)) 					    		  {
						    	    return "请填写星座";
						    			 }

                    String love= _loveTextView.getText().toString();

                    if("保密".equals(love)||"必填".equals(love)||TextUtils.isEmpty(love)) 					    		  {
                        return "请填写情感状态";
                    }

                    String birth= _birthTextView.getText().toString();

                    if("保密".equals(birth)||"必填".equals(birth)||TextUtils.isEmpty(birth)) 					    		  {
                        return "请填写出生地";
                    }

                    String home= _homeTextView.getText().toString();

                    if("保密".equals(home)||"必填".equals(home)||TextUtils.isEmpty(home)) 					    		  {
					    	    return "请填写居住地";
					    			 }

					    	             return "";
    					    }

       /**
        * Exactly ten rows count towards completion; nickname, avatar and phone are not in the
        * list.
        */
       private void setTextViewList() {
        	textViews.add(_signatureTextView);
        	textViews.add(_sexTextView);
        	textViews.add(_ageTextView);
        	textViews.add(_constellationTextView);
        	textViews.add(_loveTextView);
        	textViews.add(_birthTextView);
        	textViews.add(_homeTextView);
        	textViews.add(_cityTextView);
        	textViews.add(_jobTextView);
        	textViews.add(_hoborTextView);
		}

    
    		/**
    		 * A row counts as filled unless it is empty or shows "必填", "保密" or "请选择". With 7 of 10
    		 * filled, (1 - 0.7) × 100 is formatted with no decimals as "30", and the banner shows
    		 * 30%; with all 10 filled the result is "0" and the banner is hidden.
    		 */
    		private void loadInfopercent(){
				int getNumber=0;
				if(textViews!=null&&textViews.size()>0){
					for (int i = 0; i < textViews.size(); i++) {
						String text=textViews.get(i).getText().toString();


                        if(!TextUtils.isEmpty(text)&&!"必填".equals(text)&&!"保密".equals(text)
                                &&!"请选择".equals(text)){
							getNumber+=1;
						}			
					}
					
					
				}
				NumberFormat numberFormat=NumberFormat.getInstance();
				numberFormat.setMaximumFractionDigits(0);
				// The float cast keeps the fraction; integer division would give 0 for every count
				// under ten.
				float precent=(float) getNumber/textViews.size();
				   String result = numberFormat.format((1-precent)*100);


				if(Integer.parseInt(result)>0){
					tv_userpercent.setText("个人资料还有"+result+"%未完善");
					rl_userpercent.setVisibility(View.VISIBLE);
				}else{
					rl_userpercent.setVisibility(View.GONE);
				}
			}
				    
					    private void editCellPhone(){

					    }
    
        private void updateUI() {

			
		}}
