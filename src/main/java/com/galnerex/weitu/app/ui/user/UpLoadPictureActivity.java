package com.galnerex.weitu.app.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.MWTUtils;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTAssetManager;
import com.galnerex.weitu.app.protocol.AvaterData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.NewAssertUploadResult;
import com.galnerex.weitu.app.protocol.PicCategoryData;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.protocol.service.ActivityUploadPictureResult;
import com.galnerex.weitu.app.protocol.service.PicCategoryResult;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.activity.part.PartDetailActivity;
import com.galnerex.weitu.app.ui.bean.ImageUploadItem;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.PictureUtil;
import com.galnerex.weitu.app.ui.photo.PublicWay;
import com.galnerex.weitu.app.ui.photo.Res;
import com.galnerex.weitu.app.utils.CicleWriteObject;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.ImageUploadUtils;
import com.galnerex.weitu.app.utils.OnImageUploadUtilsListener;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.UMengUpPicture;
import com.galnerex.weitu.app.utils.UpLoadPicService;
import com.galnerex.weitu.app.widget.FlowLayout;
import com.galnerex.weitu.app.widget.ScrollGridView;
import com.xinlan.imageeditlibrary.editimage.AppManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lcsky.SVProgressHUD;

//编辑图片信息，修改地址和标签，显示图片缩略图
public class UpLoadPictureActivity extends MWTBase2Activity {

    private static final String TAG = UpLoadPictureActivity.class
            .getSimpleName();
    /**
     * Result code passed to setResult when an upload succeeds, both in releaseSuccess and after an
     * activity-part save.
     */
    public static final int ISOK = 1234;

    /**
     * Broadcast actions sent by the send...Broast methods: this one after a circle upload, the
     * next after an activity upload, then after a picture is deleted and after its details are
     * edited.
     */
    public static final String UPLOADPICTURESUCCESS = "com.quanjign.UPLOADPICTURESUCCESS";
    public static final String UPLOADACTIVITYPICTURESUCCESS = "com.galnerex.UPLOADActivityPICTURESUCCESS";
    public static final String DELETEIMAGE = "com.galnerex.deleteimage";
    public static final String EDITORIMAGE = "com.galnerex.editorImage";
    // Topic picture upload success
    public static final String UPLOADTOPICPICTURESUCCESS = "com.galnerex.UPLOADTopicPICTURESUCCESS";
    /**
     * Intent extra key; when true, tapping the add cell in the grid opens LocalAlbumActivity again
     * instead of only finishing this screen.
     */
    public static final String PHOTOGRAPH = "photograph";

    /**
     * Same text as the "uponly" extra key read in getIntentExa and passed on to
     * ChooseImageBrowerActivity from the grid.
     */
    public static final String UPONLY = "uponly";
    /**
     * Request code for the picture browser started when a picked image in the grid is tapped.
     */
    private static int BROWSE_CHOOSE_PHOTO = 0x2121;
    /**
     * Static, so it is shared by every instance of this screen; reset to 0 before each upload.
     */
    private static int PHOTONUM = 0;
    /**
     * Extra key put into the circle-upload success broadcast, always with the value true.
     */
    public static final String ISSHOWWINDOW = "ISSHOWWINDOW";
    /**
     * Action of the second broadcast sent after a circle upload; that broadcast carries no extras.
     */
    public static final String SETONEPAGE = "com.galnerex.weitu.app.ui.user.SETONEPAGE";
    private GridAdapter mAdapter;
    private Context mContext;

    private ScrollGridView mUploadGridView;
    private EditText mUpLoadAdress, mupLoadEditorTitle, mEditAddPictureTag;
    private FlowLayout mLocalUploadTag;

    // 加锁
    private Lock lock = new ReentrantLock();
    /**
     * Toggled by the second switch row in initPri: true while its closed icon is showing, false
     * while its open icon is showing.
     */
    private boolean compress = true;
    /**
     * Kept as text; postImage sends open=1 unless this is exactly "false", so the initial "true"
     * gives open=1.
     */
    private String is_private = "true";

    private ImageView iv_switch_open_private, iv_switch_close_private,
            iv_switch_open_notification, iv_switch_close_notification;
    private RelativeLayout rl_switch_private, rl_switch_notification;
    /**
     * Tags in display and submission order; joined with a trailing space after each tag when sent,
     * e.g. [sea, sky] becomes "sea sky ".
     */
    private ArrayList<String> mlocalTaglist = new ArrayList<String>();
    /**
     * Server reply of the last activity, activity-part or topic save; the activity and topic
     * success broadcasts forward it.
     */
    private ActivityUploadPictureResult mActivityUploadResult;
    /**
     * When true the grid shows exactly one cell and no add cell; set from the extra, from
     * PublicWay.num == 1, or whenever an event id is present.
     */
    private boolean upOnlyPic = false;
    private boolean photographflag = false;
    private MWTAsset mAsset;
    /**
     * Edit mode for an already published asset (true) versus upload mode for newly picked images
     * (false); it chooses the right button label, the layout and what the right button does.
     */
    private boolean mImageEdtor = false;
    /**
     * Published asset id; parsed as a long for the related-asset query and for the PICID extra of
     * the delete broadcast.
     */
    private String mAssertId = "";
    private Button mDeletPictureButton;
    private ImageView iv_imageedit;
    private boolean isUploadTopic;
    /**
     * Upload results gathered from ImageUploadUtils; cleared before each new upload, and
     * listToJson turns each entry into one JSON object.
     */
    private ArrayList<AvaterData> assertUploadDataArrayList = new ArrayList<AvaterData>();
    private String mEventId;
    private boolean isUploadActivity;
    private String mEventPartId;
    /**
     * Pairs of tag-body and delete-icon backgrounds; upTagBackgroud uses pair n at indices 2n and
     * 2n+1.
     */
    private final int[] tagBackgroud = new int[]{
            R.drawable.icon_red_body, R.drawable.icon_red_delete,
            R.drawable.icon_yellow_body, R.drawable.icon_yellow_delete,
            R.drawable.icon_bule_body, R.drawable.icon_bule_delete};
    private int mImageType;
    private String mTopicId;
    /**
     * False while an upload is in progress; it blocks the right button, Cancel and Back until an
     * upload callback or a dialog button sets it back to true.
     */
    private boolean uploadBoooleanClick = true;
    private String tittle;
    /**
     * View for each tag, keyed by its text, so equal tags share one entry; updateViewTag looks
     * views up here in mlocalTaglist order.
     */
    private Map<String, LinearLayout> tagBeanMap = new HashMap<String, LinearLayout>();
    private ScrollGridView category_list;
    private SelectCategoryBroadCast selectCategoryBroadCast;
    public static final String CHOOSECATEGORY = "CHOOSECATEGORY";
    public static final String CATEGORYNAME = "CATEGORYNAME";
    /**
     * Category names chosen for the picture; moved in front of mlocalTaglist before sending,
     * toggled by SelectCategoryBroadCast and rebuilt when the category list loads. It may be null
     * when the intent did not carry it.
     */
    private ArrayList<String> category = new ArrayList<String>();
    /**
     * Category list from the server, shown in category_list with the entries matching current tags
     * marked chosen.
     */
    private List<PicCategoryData> picCategoryDatas;
    private PicCategoryAdapter picCategoryAdapter;
    /**
     * Thumbnail URL from the intent; in edit mode it is shown only when the asset is not found
     * locally.
     */
    private String imageURL;
    private static final int PICCATEGORYREQUEST = 8888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Res.init(this);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_upload_picture);
        mContext = this;
        setLeftText("\u53d6\u6d88");
        leftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while an upload is running, the same rule onBackPressed follows.
                if (!uploadBoooleanClick) {
                    return;
                }
                // When PublicWay.sourceInfo is 7, another screen is also told through this
                // broadcast to close before this one finishes.
                if (PublicWay.sourceInfo == 7) {
                    Intent intent = new Intent();
                    intent.setAction("com.galnerex.weitu.app.ui.user.FINISHLOCAL");
                    mContext.sendBroadcast(intent);
                }
                UpLoadPictureActivity.this.finish();
            }
        });
        rightText.setOnClickListener(rightOnclikc);
        // Intent extras must be read first: initTitle needs mImageEdtor, initLayoutId needs the
        // title and category, and updateImageEdtor needs the views found by initLayoutId.
        getIntentExa();
        // A single picked picture forces the one-cell grid even when the "uponly" extra was false.
        if (PublicWay.num == 1) {
            upOnlyPic = true;
        }
        registerBroadCast();
        initTitle();
        // Runs after initTitle so that this label replaces the one initTitle set.
        if (EditImageActivity.ISFROMMYOPENPIC) {
            setRightText("\u4fdd\u5b58/\u5206\u4eab");
        }
        initLayoutId();
        updateImageEdtor();
        initPri();
        // Loads the categories now; in edit mode getRecogintionTabArray loads them again once the
        // tags arrive, so the chosen marks match those tags.
        loadPicCategoryDatas();

    }

    // 初始化标题
    private void initTitle() {
        // Both branches set the same title text; only the right button label differs between edit
        // and upload mode.
        if (mImageEdtor) {
            setTitleText("\u7f16\u8f91\u56fe\u7247\u4fe1\u606f");
            setRightText("\u4fdd\u5b58");
        } else {
            setTitleText("\u7f16\u8f91\u56fe\u7247\u4fe1\u606f");
            setRightText("\u4e0a\u4f20");
        }
    }

    /**
     * Registers the category toggle receiver for SELECTCATEGORYCAST; onDestroy unregisters it.
     */
    private void registerBroadCast() {
        selectCategoryBroadCast = new SelectCategoryBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SELECTCATEGORYCAST);
        registerReceiver(selectCategoryBroadCast, filter);
    }

    // 更新图片
    private void updateImageEdtor() {
        // Edit mode hides the grid and shows the delete button and a square thumbnail a quarter of
        // the screen wide after four spacings; e.g. a 1080 px screen with 8 px spacing gives (1080
        // - 32) / 4 = 262 px.
        if (mImageEdtor) {
            int width = (SystemUtils.getDisplayWidth(mContext)[0] - 4 * mUploadGridView
                    .getHorizontalSpacing()) / 4;
            LinearLayout.LayoutParams temp_image_params = new LinearLayout.LayoutParams(width, width);
            temp_image_params.setMargins(SystemUtils.dip2px(mContext, 8), SystemUtils.dip2px(mContext, 8), 0, SystemUtils.dip2px(mContext, 8));
            iv_imageedit.setLayoutParams(temp_image_params);
            mUploadGridView.setVisibility(View.GONE);
            mDeletPictureButton.setVisibility(View.VISIBLE);
            refreshImageInfo();
        } else {
            // Upload mode shows the grid of picked images, hides the edit-only views, and wires
            // the grid's clicks and the address lookup in setUpLoadData.
            mUploadGridView.setVisibility(View.VISIBLE);
            mDeletPictureButton.setVisibility(View.GONE);
            iv_imageedit.setVisibility(View.GONE);
            setUpLoadData();
        }
    }

    private void getIntentExa() {
        // 监听有一张图片
        upOnlyPic = getIntent().getBooleanExtra("uponly", false);
        photographflag = getIntent().getBooleanExtra(PHOTOGRAPH, false);
        mAssertId = getIntent().getStringExtra("ARG_ASSETID");
        mImageEdtor = getIntent().getBooleanExtra("imageEditor", false);
        mImageType = getIntent().getIntExtra("ARG_PARAM_TYPE", -1);
        mEventId = getIntent().getStringExtra("com.galnerex.eventtitle");
        mEventPartId = getIntent().getStringExtra("com.galnerex.eventpart");

        mTopicId = getIntent().getStringExtra("TOPICID");
        tittle = getIntent().getStringExtra("pictittle");

        imageURL = getIntent().getStringExtra("IMAGEURL");
        // The category list arrives as a Serializable ArrayList and stays null when the extra is
        // absent.
        category = (ArrayList<String>) getIntent().getSerializableExtra(ChooseImageBrowerActivity
                .CATEGORY);
        // An event id marks an activity upload, which allows one picture only, and a topic id
        // marks a topic upload; if both are set, postImage checks the activity case first.
        if (!TextUtils.isEmpty(mEventId)) {
            upOnlyPic = true;
            isUploadActivity = true;
        }
        if (!TextUtils.isEmpty(mTopicId)) {
            isUploadTopic = true;
        }
    }

    private void initLayoutId() {
        mUploadGridView = (ScrollGridView) findViewById(R.id.uploadGridView);
        mUpLoadAdress = (EditText) findViewById(R.id.uploadAdress);
        mLocalUploadTag = (FlowLayout) findViewById(R.id.localUploadTag);
        mupLoadEditorTitle = (EditText) findViewById(R.id.upLoadEditor);
        mEditAddPictureTag = (EditText) findViewById(R.id.EditAddPictureTag);
        mDeletPictureButton = (Button) findViewById(R.id.deletePictureButton);
        iv_imageedit = (ImageView) findViewById(R.id.iv_imageedit);
        // Pressing one of the keyboard's finishing actions in the tag field adds the typed tags.
        mEditAddPictureTag
                .setOnEditorActionListener(onEditorActionListener);
        mEditAddPictureTag.addTextChangedListener(myOnTextWatcher);
        mDeletPictureButton.setOnClickListener(onClickListener);
        if (!TextUtils.isEmpty(tittle)) {
            mupLoadEditorTitle.setText(tittle);
        }
        if (category != null) {
            setcategoryTexy(category);
        }
        // Found last, but used only when the asynchronous category request answers.
        category_list = (ScrollGridView) findViewById(R.id.category_list);

    }

    private void refreshImageInfo() {

        // Nothing is loaded when the asset id is empty.
        MWTAssetManager mAssetManager = MWTAssetManager.getInstance();
        // Asset 对象 mAsset
        if (!TextUtils.isEmpty(mAssertId)) {

            mAsset = mAssetManager.getAssetByID(mAssertId);
            try {
                // A non-numeric id throws here, and the exception is only printed, so the form
                // stays empty.
                long seriesId = Long.parseLong(mAssertId);
                if (mAsset != null) {
                    // Asks for the related assets of the series; on success the first one fills
                    // the title, address, tags and thumbnail, and a failure is ignored.
                    mAsset.queryRelatedAssets(mContext, seriesId, mImageType, new MWTCallback() {

                        @Override
                        public void success() {
                            // 相应系列图集照片被查询，更新照片显示
                            if (mAsset.getRelatedAssets().size() > 0) {
                                MWTAsset newAsset = (MWTAsset) mAsset.getRelatedAssets().get(0);
                                upImageInfo(newAsset);
                            }
                        }

                        @Override
                        public void failure(MWTError error) {

                        }
                    });
                } else {
                    // Without a local asset, the thumbnail comes from the IMAGEURL extra at the
                    // same quarter-width size, or stays hidden when no URL was given.
                    if (!TextUtils.isEmpty(imageURL)) {
                        iv_imageedit.setVisibility(View.VISIBLE);
                        ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(imageURL,
                                iv_imageedit, (SystemUtils.getDisplayWidth(mContext)[0] - 4 *
                                        mUploadGridView.getHorizontalSpacing()) / 4, (SystemUtils
                                        .getDisplayWidth(mContext)[0] - 4 *
                                        mUploadGridView.getHorizontalSpacing()) / 4, 1);
                    } else {
                        iv_imageedit.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the form from an asset: tags are parsed from the space-joined string before their
     * views are built, the title cursor is placed at the end, and the small image is shown only
     * when its URL is present.
     */
    private void upImageInfo(MWTAsset newAsset) {
        int width = (SystemUtils.getDisplayWidth(mContext)[0] - 4 * mUploadGridView
                .getHorizontalSpacing()) / 4;
        if (newAsset == null) {
            return;
        }
        String tag = newAsset.getTag();
        String title = newAsset.getTitle();
        String address = newAsset.getAddress();
        if (!TextUtils.isEmpty(tag)) {
            // Parsing must fill mlocalTaglist before initTagInfo builds views from it.
            getRecogintionTabArray(tag);
            initTagInfo();
        }
        if (!TextUtils.isEmpty(title)) {
            mupLoadEditorTitle.setText(title);
            mupLoadEditorTitle.setSelection(title.length());
        }
        if (!TextUtils.isEmpty(address)) {
            mUpLoadAdress.setText(address);
        }
        if (newAsset.getImageInfo() != null) {
            if (!TextUtils.isEmpty(newAsset.getImageInfo().smallURL)) {
                iv_imageedit.setVisibility(View.VISIBLE);
                ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage
                        (newAsset.getImageInfo().smallURL, iv_imageedit, width,
                                width, 1);
            } else {
                iv_imageedit.setVisibility(View.GONE);
            }
        } else {
            iv_imageedit.setVisibility(View.GONE);
        }
    }

    /**
     * Splits on commas and keeps each piece, so "a,b" gives [a, b]; String.split drops trailing
     * empty pieces, so "a,b," also gives [a, b].
     */
    public static ArrayList convertStrToArray(String str) {
        ArrayList<String> list = new ArrayList<String>();
        String[] strArr = str.split(",");

        for (int i = 0; i < strArr.length; i++) {
            list.add(strArr[i]);
        }
        return list;
    }

    /**
     * Grid adapter over the shared Bimp.tempSelectBitmap list: one cell per picked image plus a
     * trailing add cell.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            // One cell in single-picture mode; otherwise the images plus an add cell, except that
            // at 9 images the add cell disappears, e.g. 3 images give 4 cells and 9 images give 9.
            if (upOnlyPic) {
                return 1;
            }
            if (Bimp.tempSelectBitmap.size() == 9) {
                return Bimp.tempSelectBitmap.size();
            } else {
                return (Bimp.tempSelectBitmap.size() + 1);
            }
        }

        public GridAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }

        private boolean shape;

        public boolean isShape() {
            return shape;

        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private int selectedPosition = -1;

        public void setSelectedPosition(int position) {
            selectedPosition = position;

        }

        public int getSelectedPosition() {
            return selectedPosition;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int width = SystemUtils.getDisplayWidth(mContext)[0];
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each cell is square and a quarter of the screen width after four spacings, the same
            // size as the edit-mode thumbnail.
            int image_width = (width - 4 * mUploadGridView.getHorizontalSpacing()) / 4;
            LinearLayout.LayoutParams temp_image_params = new LinearLayout.LayoutParams(image_width, image_width);
            holder.image.setLayoutParams(temp_image_params);
            if (position < Bimp.tempSelectBitmap.size()) {
                // The stored bitmap is rotated by the angle read from its image file each time the
                // cell is bound, so the preview follows the file's orientation.
                int degree = PictureUtil
                        .readPictureDegree(Bimp.tempSelectBitmap
                                .get(position).imagePath);
                Bitmap bitmap = Bimp.tempSelectBitmap.get(position)
                        .getBitmap();

                // A missing bitmap leaves the image view as it was.
                if (bitmap != null) {
                    Bitmap rotaBitmap = PictureUtil
                            .rotaingImageView(degree, bitmap);
                    holder.image.setImageBitmap(rotaBitmap);
                }
            } else if (!upOnlyPic) {
                // Cells past the picked images show the add icon, except in single-picture mode.
                holder.image
                        .setImageResource(R.drawable.icon_add_picture);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

    }

    private void setUpLoadData() {
        // Only the first picked image's coordinates prefill the address, and only when both the
        // longitude and the latitude are present.
        if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
            String longtitude = Bimp.tempSelectBitmap.get(0).longtitude;
            String latitude = Bimp.tempSelectBitmap.get(0).latitude;
            if (!TextUtils.isEmpty(longtitude) && !TextUtils.isEmpty(latitude)) {
                // The geocoder may ask the network, so it runs off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The stored coordinate strings are parsed as floats before the reverse
                        // geocoding.
                        setTapCoordinates(Float.parseFloat(latitude),
                                Float.parseFloat(longtitude));
                    }
                }).start();
            }
        }
        // A transparent selector hides the default press highlight on the cells.
        mUploadGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new GridAdapter(mContext);
        mUploadGridView.setAdapter(mAdapter);

        mUploadGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // Tapping a picked image opens the picture browser with its index, the
                        // current title, the categories and the mode ids, then finishes this
                        // screen; the title travels in pictittle so it is not lost.
                        if (position < Bimp.tempSelectBitmap.size()) {
                            Intent intent = new Intent(mContext,
                                    ChooseImageBrowerActivity.class);
                            intent.putExtra("position", "1");
                            intent.putExtra("ID", position);
                            intent.putExtra("uponly", upOnlyPic);
                            intent.putExtra("com.galnerex.eventtitle", mEventId);
                            intent.putExtra("TOPICID", mTopicId);
                            intent.putExtra("pictittle", mupLoadEditorTitle
                                    .getText().toString());
                            intent.putExtra(ChooseImageBrowerActivity.CATEGORY, category);
                            startActivityForResult(intent, BROWSE_CHOOSE_PHOTO);
                            overridePendingTransition(R.anim.enter_login, R.anim.exit_login);
                            finish();
                        } else {
                            // Tapping the add cell: after a photograph the album screen is opened
                            // afresh; otherwise the title is left in LocalAlbumActivity's static
                            // fields and this screen only finishes.
                            if (photographflag) {
                                Intent intent = new Intent(mContext,
                                        LocalAlbumActivity.class);
                                intent.putExtra("title", "\u53d1\u5e03\u56fe\u7247");
                                intent.putExtra("pictittle", mupLoadEditorTitle
                                        .getText().toString());
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_login, R.anim.exit_login);
                                UpLoadPictureActivity.this.finish();
                            } else {
                                LocalAlbumActivity.isAddPicture = true;
                                LocalAlbumActivity.tittle = mupLoadEditorTitle
                                        .getText().toString();
                                finish();
                                overridePendingTransition(R.anim.enter_login, R.anim.exit_login);
                            }
                        }
                    }
                });
    }

    // 添加图片tag
    private void addPictureTag(TextView v) {
        // The input is split on single spaces, so "sea  sky" gives sea, an empty piece and sky,
        // and the empty piece is skipped.
        String[] temp_editor_tag = mEditAddPictureTag.getText().toString()
                .split(" ");
        for (String temp_tag : temp_editor_tag) {
            // Duplicates are checked against the list, which already holds tags accepted earlier
            // in the same input, so "sea sea" adds sea once and warns once.
            if (mlocalTaglist.contains(temp_tag)) {
                Toast.makeText(mContext, "\u4e0d\u8981\u6dfb\u52a0\u91cd\u590d\u6807\u7b7e", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(temp_tag)) {
                // Tags of 15 characters or more are refused with a warning; shorter ones clear the
                // field, hide the keyboard and get a colored view stored in tagBeanMap.
                if (temp_tag.length() >= 15) {
                    Toast.makeText(mContext, "\u60a8\u8f93\u5165\u7684\u6807\u7b7e\u4e0d\u8981\u5927\u4e8e15\u4e2a\u5b57",
                            Toast.LENGTH_SHORT).show();
                } else {
                    mEditAddPictureTag.setText("");
                    SystemUtils.hideKeyboard(mContext, v);
                    mlocalTaglist.add(temp_tag);
                    LinearLayout tagBean = setTagView(temp_tag);
                    tagBeanMap.put(temp_tag, tagBean);
                }
            }
        }
        // Redraws once after all pieces, even when none was added.
        updateViewTag();
    }

    /**
     * Removes the first matching tag and its view, then redraws; called from a tag's delete icon,
     * whose view tag holds the tag text.
     */
    private void deletePictureTag(String tag) {
        mlocalTaglist.remove(tag);
        tagBeanMap.remove(tag);
        updateViewTag();
    }

    private void initPri() {
        rl_switch_private = (RelativeLayout) findViewById(R.id.rl_private);
        iv_switch_open_private = (ImageView) findViewById(R.id.iv_switch_open_private);
        iv_switch_close_private = (ImageView) findViewById(R.id.iv_switch_close_private);
        rl_switch_notification = (RelativeLayout) findViewById(R.id.rl_switch_notification);
        iv_switch_open_notification = (ImageView) findViewById(R.id.iv_switch_open_notification);
        iv_switch_close_notification = (ImageView) findViewById(R.id.iv_switch_close_notification);
        rl_switch_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of the open icon is the switch state: a click swaps both icons
                // and stores "true" in is_private when switching to closed, and "false" when
                // switching to open.
                if (iv_switch_open_private.getVisibility() == View.VISIBLE) {
                    iv_switch_open_private.setVisibility(View.INVISIBLE);
                    iv_switch_close_private.setVisibility(View.VISIBLE);
                    is_private = "true";
                } else {
                    iv_switch_open_private.setVisibility(View.VISIBLE);
                    iv_switch_close_private.setVisibility(View.INVISIBLE);
                    is_private = "false";
                }

            }
        });

        rl_switch_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same swap for the second row, stored in compress.
                if (iv_switch_open_notification.getVisibility() == View.VISIBLE) {
                    iv_switch_open_notification.setVisibility(View.INVISIBLE);
                    iv_switch_close_notification.setVisibility(View.VISIBLE);
                    compress = true;
                } else {
                    iv_switch_open_notification.setVisibility(View.VISIBLE);
                    iv_switch_close_notification.setVisibility(View.INVISIBLE);
                    compress = false;
                }

            }
        });
    }

    /**
     * Copies each picked image's paths and coordinates into upload items that share one timestamp,
     * so every image of one upload carries the same sdtime.
     */
    private void uploadPhoto() {
        long sdtime = System.currentTimeMillis();
        ArrayList<ImageUploadItem> imageList = new ArrayList<ImageUploadItem>();
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            ImageUploadItem imageBean = new ImageUploadItem();
            imageBean.thumbnailPath = Bimp.tempSelectBitmap.get(i).thumbnailPath;
            imageBean.imagePath = Bimp.tempSelectBitmap.get(i).imagePath;
            imageBean.latitude = Bimp.tempSelectBitmap.get(i).latitude;
            imageBean.longitude = Bimp.tempSelectBitmap.get(i).longtitude;
            imageBean.sdtime = sdtime;
            imageList.add(imageBean);
        }
        // Activity uploads need a title: without one, Activitydiaglog only explains and re-enables
        // the button; with one, the images are uploaded and uploadUtilsListener continues with
        // postImage.
        if (isUploadActivity) {
            if (TextUtils.isEmpty(mupLoadEditorTitle.getText())) {
                // 活动上传弹出框
                Activitydiaglog(imageList);
            } else {
                new ImageUploadUtils(mContext, imageList, false).setmOnCallBack(uploadUtilsListener);
            }
        } else if (isUploadTopic) {
            // Topic uploads and plain uploads both go through upPicdialog, which asks for
            // confirmation and tells the two cases apart itself.
            upPicdialog(imageList, sdtime);
        } else {
            upPicdialog(imageList, sdtime);
        }

    }

    /**
     * Saves the edits of a published picture; a title of 100 characters or more stops it before
     * anything is sent.
     */
    private void uploadImageInfo() {
        String title = mupLoadEditorTitle.getText().toString();
        String address = mUpLoadAdress.getText().toString();
        if (limitTitleLenght()) {
            return;
        }
        // Each non-empty category is moved to the front of the tags. The presence test looks for
        // the text anywhere in the list's string form, while remove drops only an exact match, so
        // category cat with tag catfish inserts cat and removes nothing. Categories [A, B] end up
        // ordered B, A.
        if (category != null) {
            for (int i = 0; i < category.size(); i++) {
                if (!TextUtils.isEmpty(category.get(i))) {
                    if (mlocalTaglist.toString().contains(category.get(i))) {
                        mlocalTaglist.remove(category.get(i));
                    }
                    mlocalTaglist.add(0, category.get(i));
                }
            }
        }
        String tag = "";
        for (String temp_tag : mlocalTaglist) {
            tag += temp_tag + " ";
        }

        // Sends the title, the space-joined tags and the address for mAssertId.
        CircleManager.getInstall(mContext).updateImageInfo(mAssertId, title, tag, address, new OnAsyncHttpResultListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    final SmsCodeData codeData = gson.fromJson(result, SmsCodeData.class);
                    if (codeData == null) {
                        return;
                    }
                    // The reply code goes to ResetTicketService every time; when that reports
                    // success the whole edit is sent again, and its failure shows the error only
                    // for code -3.
                    ResetTicketService.getInstall(mContext).getResetTicket(codeData.code, new MWTCallback() {

                        @Override
                        public void success() {
                            try {
                                // 重新提交数据
                                uploadImageInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(MWTError error) {
                            if (codeData.code == -3) {
                                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u4fee\u6539\u56fe\u7247\u4fe1\u606f\u5931\u8d25\uff01", 2);
                            }
                        }
                    });
                    // Success sets RESULT_OK, announces the edit and closes the screen; any other
                    // failure shows the error here unless the code is -3, which the callback above
                    // handles.
                    if (codeData.success) {
                        setResult(Activity.RESULT_OK);
                        // 刷新，个人中心，广场 编辑 关注的图片
                        sendEditorPicutreBroast();
                        finish();
                    } else if (codeData.code != -3) {
                        SVProgressHUD.showInViewWithoutIndicator(mContext, "\u4fee\u6539\u56fe\u7247\u4fe1\u606f\u5931\u8d25\uff01", 2);
                    }
                } catch (Exception e) {
                    // A reply that Gson cannot parse also ends in the error message.
                    e.printStackTrace();
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "\u4fee\u6539\u56fe\u7247\u4fe1\u606f\u5931\u8d25\uff01", 2);
                }
            }

            @Override
            public void onFailure(int type, String result) {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u4fee\u6539\u56fe\u7247\u4fe1\u606f\u5931\u8d25\uff01", 2);
            }

            @Override
            public void onCache(int type, String result) {

            }
        });
    }

    private boolean checkTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            SVProgressHUD.showInViewWithoutIndicator(mContext, "\u6807\u7b7e\u4e0d\u80fd\u4e3a\u7a7a\uff01", 2);
            return true;
        }

        return false;
    }

    /**
     * Receives ImageUploadUtils results: on success the button is re-enabled, the uploaded file
     * data is appended and postImage sends the picture records; on failure the server message, if
     * any, is put in front of the error text.
     */
    OnImageUploadUtilsListener uploadUtilsListener = new OnImageUploadUtilsListener() {
        @Override
        public void onSuccess(ArrayList<AvaterData> assertUploadDataArrayList) {
            uploadBoooleanClick = true;
            try {
                UpLoadPictureActivity.this.assertUploadDataArrayList.addAll(assertUploadDataArrayList);
                // 提交数据
                postImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int errorcode, String message) {
            uploadBoooleanClick = true;
            if (!TextUtils.isEmpty(message)) {
                SVProgressHUD.showInViewWithoutIndicator(mContext, message + ",\u56fe\u7247\u4e0a\u4f20\u5931\u8d25", 2);
            } else {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25", 2);
            }

        }
    };
    /**
     * Only the delete button is handled, and it asks for confirmation before deleting.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.deletePictureButton:
                    deletAlertImage();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Adds the typed tags for the search, done, send, none and go actions; returning true consumes
     * every action, listed or not, so the keyboard's own handling does not run.
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int action, KeyEvent event) {
            switch (action) {
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_SEND:
                case EditorInfo.IME_ACTION_NONE:
                case EditorInfo.IME_ACTION_GO:
                    addPictureTag(v);
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * Right title button: in edit mode it saves the edits; otherwise it checks its guards and
     * starts the upload of the picked images.
     */
    View.OnClickListener rightOnclikc = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A false result from UMengUpPicture.UMupLoadPic stops the click in both modes.
            if (!UMengUpPicture.UMupLoadPic(mContext)) {
                return;
            }
            if (mImageEdtor) {
                uploadImageInfo();
            } else {
                // Same category merge as in uploadImageInfo; it runs before the click guards, so a
                // blocked repeat click can still reorder the tags.
                if (category != null) {
                    for (int i = 0; i < category.size(); i++) {
                        if (!TextUtils.isEmpty(category.get(i))) {
                            if (mlocalTaglist.toString().contains(category.get(i))) {
                                mlocalTaglist.remove(category.get(i));
                            }
                            mlocalTaglist.add(0, category.get(i));
                        }
                    }
                }
                // 监听连续点击
                if (MWTUtils.isFastDoubleClick()) {
                    return;
                }
                // 防止重复点击
                if (!uploadBoooleanClick) {
                    return;
                }
                if (limitTitleLenght()) {
                    return;
                }
                // Per-upload state is reset only after every guard has passed, so a blocked click
                // leaves a running upload's gathered results intact.
                PHOTONUM = 0;
                assertUploadDataArrayList.clear();
                SystemUtils.hideKeyboard(mContext,
                        mupLoadEditorTitle);
                SystemUtils.hideKeyboard(mContext,
                        mEditAddPictureTag);
                // The flag drops before uploadPhoto so that Back, Cancel and further clicks wait
                // for a callback; with nothing picked an error is shown and the flag stays true.
                if (Bimp.tempSelectBitmap.size() > 0) {
                    uploadBoooleanClick = false;
                    uploadPhoto();
                } else {
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "\u8bf7\u9009\u62e9\u56fe\u7247", 2);
                }
            }

        }
    };
    /**
     * Attached to the tag field; all three callbacks are empty, so typing alone changes nothing.
     */
    TextWatcher myOnTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * Returns true, after a warning, when the title has 100 characters or more, e.g. 99 passes and
     * 100 is refused; an empty title passes here.
     */
    private boolean limitTitleLenght() {
        String content = mupLoadEditorTitle.getText().toString();

        if (TextUtils.isEmpty(content)) {
            return false;
        } else if (content.length() >= 100) {
            SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u63cf\u8ff0\u7684\u5b57\u6570\u4e0d\u80fd\u8d85\u8fc7100", 2);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the JSON for every uploaded file with the form's values and routes it by mode; it
     * must run after assertUploadDataArrayList has been filled.
     */
    private void postImage() throws JSONException {
        String title = mupLoadEditorTitle.getText().toString();
        int open = 0;

        // open is 0 only when is_private is exactly "false".
        if (!is_private.equals("false")) {
            open = 1;
        }
        String address = mUpLoadAdress.getText().toString();
        String tag = "";
        for (String temp_tag : mlocalTaglist) {
            tag += temp_tag + " ";
        }
        // The album id is fixed at 0, and the address goes into each record's position field.
        String jsondata = listToJson(0, open, address, tag, title);
        Log.i(TAG, jsondata);
        // The progress indicator stays up until a save callback replaces or dismisses it.
        SVProgressHUD.showInView(mContext, "\u6b63\u5728\u4e0a\u4f20\u7167\u7247...", true);

        // The activity case takes precedence over the topic case, and a part id selects the part
        // save.
        if (isUploadActivity) {
            if (TextUtils.isEmpty(mEventPartId)) {
                uploadActivityImage(jsondata);
            } else {
                uploadActivityPartImage(jsondata);
            }

        } else if (isUploadTopic) {
            uploadTopicImage(jsondata);
        } else {
            uploadCircleImage(jsondata);
        }

    }

    /**
     * An event id that is not a number stops the save here, and the exception is only printed.
     */
    private void uploadActivityImage(String jsonData) {
        long activityId = 0l;
        try {
            activityId = Long.parseLong(mEventId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ActivityService.getInstall(mContext).saveActivityImage(activityId, jsonData, new OnAsyncResultListener<ActivityUploadPictureResult>() {
            @Override
            public void onSuccess(ActivityUploadPictureResult result) {
                // The reply is kept for the broadcast that releaseSuccess sends before it closes
                // the screen.
                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u6210\u529f\uff01", 2);
                mActivityUploadResult = result;
                releaseSuccess(ResultEnum.ACTIVITYUPLOAD);
            }

            @Override
            public void onFailure(int type, String result) {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01" + result, 2);
            }

            @Override
            public void onCache(int type, ActivityUploadPictureResult result) {

            }
        });
    }

    /**
     * Like uploadActivityImage, but both the event id and the part id must parse. On success it
     * asks the part detail screen to refresh and finishes with ISOK itself instead of going
     * through releaseSuccess, so no activity-upload broadcast is sent.
     */
    private void uploadActivityPartImage(String jsonData) {
        long activityId = 0l;
        long eventpartID = 0l;
        try {
            activityId = Long.parseLong(mEventId);
            eventpartID = Long.parseLong(mEventPartId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ActivityService.getInstall(mContext).saveActivityPartImage(activityId, eventpartID, jsonData, new OnAsyncResultListener<ActivityUploadPictureResult>() {
            @Override
            public void onSuccess(ActivityUploadPictureResult result) {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u6210\u529f\uff01", 2);
                mActivityUploadResult = result;

                Intent intent = new Intent();
                intent.setAction(PartDetailActivity.FrushPartDetail);
                mContext.sendBroadcast(intent);

                // The album screen is closed unless EditImageActivity.ISFROMMYOPENPIC is set, the
                // same test releaseSuccess uses.
                if (null != LocalAlbumActivity.instance && !EditImageActivity.ISFROMMYOPENPIC) {
                    LocalAlbumActivity.instance.finish();
                }
                setResult(ISOK);

                finish();
            }

            @Override
            public void onFailure(int type, String result) {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01" + result, 2);
            }

            @Override
            public void onCache(int type, ActivityUploadPictureResult result) {

            }
        });
    }

    // 话题上传图片
    private void uploadTopicImage(String jsonData) {
        // A topic id that is not a number stops the save; on success releaseSuccess sends the
        // topic broadcast with the reply and closes the screen.
        long topicId = 0l;
        try {
            topicId = Long.parseLong(mTopicId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ActivityService.getInstall(mContext).saveTopicImage(topicId, jsonData, new OnAsyncResultListener<ActivityUploadPictureResult>() {
            @Override
            public void onSuccess(ActivityUploadPictureResult result) {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u6210\u529f\uff01", 2);
                mActivityUploadResult = result;
                releaseSuccess(ResultEnum.TOPICUPLOAD);
            }

            @Override
            public void onFailure(int type, String result) {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01" + result, 2);

            }

            @Override
            public void onCache(int type, ActivityUploadPictureResult result) {

            }
        });
    }

    // Circle upload
    private void uploadCircleImage(String jsonData) {
        // Publishes the records to the circle; both the success and the failure callback re-enable
        // the button and dismiss the progress indicator first.
        CircleManager.getInstall(mContext).releasePicture(jsonData, new OnAsyncHttpResultListener() {
            @Override
            public void onSuccess(String result) {
                uploadBoooleanClick = true;
                SVProgressHUD.dismiss(mContext);
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    final NewAssertUploadResult submitUserInfoResult = gson.fromJson(result, NewAssertUploadResult.class);
                    if (null != submitUserInfoResult) {
                        // Same reset-ticket pattern as the edit save: on its success postImage
                        // repeats the whole save with the form's current values.
                        ResetTicketService.getInstall(mContext).getResetTicket(submitUserInfoResult.code, new MWTCallback() {

                            @Override
                            public void success() {
                                // 重新提交数据
                                try {
                                    postImage();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void failure(MWTError error) {
                                if (submitUserInfoResult.code == -3) {
                                    SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01", 2);
                                }
                            }
                        });
                        // Success shows a message, broadcasts, closes this screen through
                        // releaseSuccess and asks the publish screen to close.
                        if (submitUserInfoResult.success) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u6210\u529f\uff01", 2);
                            releaseSuccess(ResultEnum.CIRCLEUPLOAD);
                            // 发送关闭发布界面的广播
                            sendBroadCastToPublish();
                        } else if (submitUserInfoResult.code != -3) {
                            SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01", 2);
                        }
                    } else {
                        SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01", 2);

                    }

                } catch (Exception e) {
                    // A reply that fails to parse is only printed; the raw reply is logged after
                    // the try in either case.
                    e.printStackTrace();
                }


                Log.i(TAG, result);
            }

            @Override
            public void onFailure(int type, String result) {
                uploadBoooleanClick = true;
                SVProgressHUD.dismiss(mContext);
                Log.i(TAG, "\u4e0a\u4f20\u6570\u636e\u5931\u8d25" + result);
                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01" + result, 2);

            }

            @Override
            public void onCache(int type, String result) {

            }
        });
    }

    /**
     * Puts the reverse-geocoded address into the address field, which is set on the UI thread. With
     * no results, the field is set to an empty builder's text. An IOException leaves it unchanged.
     */
    public void setTapCoordinates(float latitude, float longitude) {
        // Runs on the calling thread; setUpLoadData calls it from a background thread.
        Geocoder geocoder = new Geocoder(getBaseContext(), Locale
                .getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude,
                    longitude, 1);
            StringBuilder sb = new StringBuilder();
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                // 最多取前两行地址
                int maxLines = address.getMaxAddressLineIndex();
                if (maxLines > 1) {
                    maxLines = 1;
                }

                for (int i = 0; i <= maxLines; i++) {
                    sb.append(address.getAddressLine(i));
                }
                // The feature name is appended right after the lines, with no separator.
                if (address.getFeatureName() != null) {
                    sb.append(address.getFeatureName());
                }
            }
            final String text = sb.toString();
            // Views may be changed only on the UI thread, so the text is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUpLoadAdress.setText(text);
                }
            });
        } catch (IOException e) {

        }
    }

    /**
     * Confirmation dialog; only the positive button deletes, and the negative one just closes it.
     */
    private void deletAlertImage() {
        new AlertDialog.Builder(mContext)
                .setTitle("\u63d0\u793a")
                .setMessage("\u786e\u5b9a\u5220\u9664\u56fe\u7247")
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                deletImage();
                            }
                        })

                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).show();
    }

    /**
     * Deletes the published picture by id, with the same reset-ticket retry as the edit save.
     */
    private void deletImage() {
        CircleManager.getInstall(mContext).deleteImage(mAssertId, new OnAsyncHttpResultListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    final SmsCodeData codeData = gson.fromJson(result, SmsCodeData.class);
                    if (codeData == null) {
                        return;
                    }
                    ResetTicketService.getInstall(mContext).getResetTicket(codeData.code, new MWTCallback() {

                        @Override
                        public void success() {
                            try {
                                // 重新提交数据
                                deletImage();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(MWTError error) {
                            if (codeData.code == -3) {
                                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u5220\u9664\u56fe\u7247\u5931\u8d25\uff01", 2);
                            }
                        }
                    });
                    // On success the result code is 1 and two broadcasts go out, the general
                    // delete action and one carrying the id as a long under PICID, before the
                    // screen closes. If the id does not parse, the catch below shows the delete
                    // error after the first broadcast has already gone.
                    if (codeData.success) {
                        setResult(1);
                        // 刷新，个人中心，广场 编辑 关注的图片
                        sendDeletePicutreBroast();
                        Intent intent = new Intent("com.galnerex.weitu.app.ui.user.DelPicString");
                        intent.putExtra("PICID", Long.parseLong(mAssertId));
                        sendBroadcast(intent);
                        finish();
                    } else if (codeData.code != -3) {
                        SVProgressHUD.showInViewWithoutIndicator(mContext, "\u5220\u9664\u56fe\u7247\u5931\u8d25\uff01", 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SVProgressHUD.showInViewWithoutIndicator(mContext, "\u5220\u9664\u56fe\u7247\u5931\u8d25\uff01", 2);
                }
            }

            @Override
            public void onFailure(int type, String result) {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "\u5220\u9664\u56fe\u7247\u5931\u8d25\uff01", 2);
            }

            @Override
            public void onCache(int type, String result) {

            }
        });
    }

    /**
     * Parses tags stored as words each followed by a space: "sea sky " loses its last space and
     * splits into sea and sky. A string without any space makes substring throw; the catch only
     * prints, so no tags are added and the category reload is skipped.
     */
    private void getRecogintionTabArray(String strTag) {
        try {
            if (!TextUtils.isEmpty(strTag)) {
                int indexTab = strTag.lastIndexOf(" ");
                String tabStrNoSpace = strTag.substring(0, indexTab);
                String[] tagArray = tabStrNoSpace.split(" ");
                for (String tagItem : tagArray) {
                    mlocalTaglist.add(tagItem);
                }
            }
            // Reloads the categories so that ones named like the new tags are marked chosen.
            loadPicCategoryDatas();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 初始换标签信息
    private void initTagInfo() {
        // Builds views for at most the first 20 tags; later tags stay in mlocalTaglist and are
        // still submitted, but they have no view, so updateViewTag skips them.
        synchronized (this) {
            if (mlocalTaglist != null) {
                int size = mlocalTaglist.size() > 20 ? 20 : mlocalTaglist.size();
                for (int i = 0; i < size; i++) {
                    LinearLayout tagBean = setTagView(mlocalTaglist.get(i));
                    tagBeanMap.put(mlocalTaglist.get(i), tagBean);
                }
                updateViewTag();
            }
        }

    }

    /**
     * True, with a warning, when a tag view's measured width exceeds the screen width.
     */
    private boolean limitTagLenght(LinearLayout tagBean) {
        if (tagBean.getMeasuredWidth() > SystemUtils.getDisplayWidth(mContext)[0]) {
            SVProgressHUD.showInViewWithoutIndicator(mContext, "\u6807\u7b7e\u4e2a\u6570\u8fc7\u957f", 2);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inflates one tag with a random color pair; its delete icon carries the tag text, so
     * onTagDeleteClick knows which tag to remove. An empty tag gets no text and no delete action.
     */
    private LinearLayout setTagView(String tag) {
        View convertView;
        convertView = LayoutInflater.from(this).inflate(
                R.layout.item_recogntion_color_tag, mLocalUploadTag, false);
        TextView TagContent = (TextView) convertView.findViewById(R.id.TagContent);
        ImageView TagDelete = (ImageView) convertView.findViewById(R.id.TagDelete);
        upTagBackgroud(TagContent, TagDelete);
        if (!TextUtils.isEmpty(tag)) {
            TagContent.setText(tag);
            TagDelete.setTag(tag);
            TagDelete.setOnClickListener(onTagDeleteClick);
        }
        return (LinearLayout) convertView;
    }

    /**
     * Checks every tag's view first; if any is wider than the screen, the redraw is skipped and
     * the old views stay. Otherwise the layout is cleared and the views are re-added in list
     * order, skipping tags that have no view.
     */
    private void updateViewTag() {
        synchronized (this) {
            boolean out = false;
            for (int i = 0; i < mlocalTaglist.size(); i++) {
                LinearLayout tagBean = tagBeanMap.get(mlocalTaglist.get(i));
                if (tagBean == null) {
                    continue;
                }
                if (limitTagLenght(tagBean)) {
                    out = true;
                    break;
                }
            }
            if (!out) {
                if (null != mLocalUploadTag) {
                    mLocalUploadTag.removeAllViews();
                }
                for (int i = 0; i < mlocalTaglist.size(); i++) {
                    LinearLayout tagBean = tagBeanMap.get(mlocalTaglist.get(i));
                    if (tagBean == null) {
                        continue;
                    }
                    mLocalUploadTag.addView(tagBean);
                }
            }
        }


    }

    /**
     * Rebuilds the layout from the first 20 tags with fresh views; these views are not stored in
     * tagBeanMap, so a later updateViewTag replaces them with the stored ones.
     */
    private void upTagInfo() {
        synchronized (this) {
            if (null != mLocalUploadTag) {
                mLocalUploadTag.removeAllViews();
            }
            if (mlocalTaglist != null) {
                LayoutInflater _inflater = LayoutInflater.from(this);
                // 标签过多
                int size = mlocalTaglist.size() > 20 ? 20 : mlocalTaglist.size();
                for (int i = 0; i < size; i++) {

                    View convertView;
                    convertView = _inflater.inflate(
                            R.layout.item_recogntion_color_tag, mLocalUploadTag, false);
                    TextView TagContent = (TextView) convertView.findViewById(R.id.TagContent);
                    ImageView TagDelete = (ImageView) convertView.findViewById(R.id.TagDelete);
                    upTagBackgroud(TagContent, TagDelete);
                    String tag = mlocalTaglist.get(i);
                    if (!TextUtils.isEmpty(tag)) {
                        TagContent.setText(tag);
                        TagDelete.setTag(tag);
                        TagDelete.setOnClickListener(onTagDeleteClick);
                    }
                    mLocalUploadTag.addView(convertView);
                }
            }
        }

    }

    /**
     * 更新标签的背景
     *
     * @param TagContent
     * @param TagDelete
     */
    private void upTagBackgroud(TextView TagContent, ImageView TagDelete) {
        Random random = new Random();
        // nextInt(3) gives 0 to 2; e.g. 1 picks icon_yellow_body and icon_yellow_delete at indices
        // 2 and 3.
        int position = random.nextInt(3);
        TagContent.setBackgroundResource(tagBackgroud[position * 2]);
        TagContent.measure(0, 0);
        TagDelete.setBackgroundResource(tagBackgroud[position * 2 + 1]);


        Log.i(TAG, position + "");
    }

    View.OnClickListener onTagDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deletePictureTag((String) v.getTag());
        }

    };

    /**
     * Makes one JSON object per uploaded file; every object repeats the album id, open flag,
     * address, tags and title, then adds that file's size, md5, url and coordinates, with height
     * and width sent as strings. With no uploads it returns "[]".
     */
    private String listToJson(int albumId, int open, String position,
                              String tag, String title) throws JSONException {
        JSONArray array = new JSONArray();
        try {
            if (assertUploadDataArrayList != null) {
                for (AvaterData data : assertUploadDataArrayList) {
                    JSONObject object = new JSONObject();
                    object.put("albumId", albumId);
                    object.put("open", open);
                    object.put("position", position);
                    object.put("tag", tag);
                    object.put("title", title);
                    object.put("height", "" + data.height);
                    object.put("width", "" + data.width);
                    object.put("md5", data.md5);
                    object.put("url", data.url);
                    object.put("size", data.size);
                    object.put("lat", data.latitude);
                    object.put("lon", data.longitude);
                    array.put(object);
                }
            }

            // Any exception while filling the array returns the objects built so far.
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return array.toString();
        }
    }

    /**
     * Removes this screen from the image-edit AppManager and unregisters the category receiver
     * registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (selectCategoryBroadCast != null) {
            unregisterReceiver(selectCategoryBroadCast);
        }
    }

    /**
     * Common end of a successful upload: closes the album screen unless
     * EditImageActivity.ISFROMMYOPENPIC is set, sets ISOK, sends the broadcast for the given mode
     * and finishes.
     */
    private void releaseSuccess(ResultEnum resultEnum) {
        if (null != LocalAlbumActivity.instance && !EditImageActivity.ISFROMMYOPENPIC) {
            LocalAlbumActivity.instance.finish();
        }
        // 上传成功
        setResult(ISOK);
        // 发送监听消息
        switch (resultEnum) {
            case CIRCLEUPLOAD:
                // 广播发送信息
                sendUploadPicutreBroast();
                break;

            case ACTIVITYUPLOAD:
                sendActivityUploadPicutreBroast();
                break;

            case TOPICUPLOAD:
                sendTopicUploadPicutreBroast();
                break;
            default:
                break;
        }
        finish();
    }

    // 发送图库上传的广播
    private void sendUploadPicutreBroast() {
        // The success broadcast carries ISSHOWWINDOW true, Selection 0 and Add true; a second
        // broadcast with SETONEPAGE and no extras follows it.
        Intent intent = new Intent();
        intent.putExtra(ISSHOWWINDOW, true);
        intent.putExtra("Selection", 0);
        intent.putExtra("Add", true);
        intent.setAction(UPLOADPICTURESUCCESS);

        mContext.sendBroadcast(intent);
        Intent onepageIntent = new Intent();
        onepageIntent.setAction(SETONEPAGE);
        mContext.sendBroadcast(onepageIntent);
    }

    // Activity upload succes
    private void sendActivityUploadPicutreBroast() {
        // The activity and topic broadcasts carry the stored server reply under "result".
        Intent intent = new Intent();
        intent.putExtra("result", mActivityUploadResult);
        intent.setAction(UPLOADACTIVITYPICTURESUCCESS);
        mContext.sendBroadcast(intent);
    }

    // Topic upload success
    private void sendTopicUploadPicutreBroast() {
        Intent intent = new Intent();
        intent.putExtra("result", mActivityUploadResult);
        intent.setAction(UPLOADTOPICPICTURESUCCESS);
        mContext.sendBroadcast(intent);
    }

    // 编辑成功
    private void sendEditorPicutreBroast() {
        Intent intent = new Intent();
        intent.setAction(EDITORIMAGE);
        mContext.sendBroadcast(intent);
    }

    // 删除图片
    private void sendDeletePicutreBroast() {
        Intent intent = new Intent();
        intent.setAction(DELETEIMAGE);
        mContext.sendBroadcast(intent);
    }

    private void setcategoryTexy(ArrayList<String> categoryList) {
        String categoryString = "";
        if (categoryList != null && categoryList.size() > 0) {
            for (int i = 0; i < categoryList.size(); i++) {
                categoryString += categoryList.get(i) + ",";
            }
        }
    }

    /**
     * Toggles the received category name: removes it if already chosen, adds it otherwise, and
     * creates the list when there is none. Tag views are not touched; the change takes effect at
     * the next merge before sending.
     */
    public class SelectCategoryBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String string = intent.getStringExtra(CATEGORYNAME);
            if (category != null) {
                if (category.contains(string)) {
                    category.remove(string);
                } else {
                    category.add(string);
                }

            } else {
                category = new ArrayList<>();
                category.add(string);
            }
        }

    }

    /**
     * Action the category receiver is registered for.
     */
    public static final String SELECTCATEGORYCAST = ".ui.user.UpLoadPictureActivity" +
            ".selectCategoty";

    /**
     * Back is ignored while an upload runs; otherwise it simply finishes.
     */
    @Override
    public void onBackPressed() {
        if (!uploadBoooleanClick) {
            return;
        }
        finish();
    }

    /**
     * Asks the publish screen to close through its finish action.
     */
    private void sendBroadCastToPublish() {
        Intent intent = new Intent();
        intent.setAction("com.galnerex.weitu.app.ui.circle.PublishActivity.finish");
        sendBroadcast(intent);
    }

    /**
     * Fetches the user's categories. With a non-empty reply, category is rebuilt from the names
     * exactly equal to a current tag, and those entries are marked chosen; e.g. categories Food
     * and Travel with tags Travel and sea give [Travel]. This replaces any category list from the
     * intent, and a failure or empty reply changes nothing.
     */
    private void loadPicCategoryDatas() {
        CircleManager.getInstall(mContext).getUserPicCategory(new OnAsyncResultListener<PicCategoryResult>() {

            @Override
            public void onSuccess(PicCategoryResult result) {
                if (null != result) {
                    if (null != result.data && result.data.size() > 0) {
                        picCategoryDatas = result.data;
                        if (mlocalTaglist != null) {
                            category = new ArrayList<>();
                            for (int i = 0; i < picCategoryDatas.size(); i++) {
                                String tag = picCategoryDatas.get(i).name;
                                for (int j = 0; j < mlocalTaglist.size(); j++) {
                                    String currentTag = mlocalTaglist.get(j);
                                    if (currentTag.equals(tag)) {
                                        category.add(currentTag);
                                        picCategoryDatas.get(i).ischoose = true;
                                    }
                                }
                            }
                        }
                        picCategoryAdapter = new PicCategoryAdapter(mContext, picCategoryDatas);
                        category_list.setAdapter(picCategoryAdapter);
                    }
                }
            }

            @Override
            public void onFailure(int type, String result) {

            }

            @Override
            public void onCache(int type, PicCategoryResult result) {
            }
        });
    }

    /**
     * Selects which success broadcast releaseSuccess sends.
     */
    public enum ResultEnum {
        CIRCLEUPLOAD, ACTIVITYUPLOAD, TOPICUPLOAD
    }

    /**
     * Confirms publishing before any upload. The positive button uploads topic images through
     * ImageUploadUtils. For other uploads it either hands the images and [title, address, tags] to
     * MyPicShareActivity, or stores them with CicleWriteObject and starts UpLoadPicService in the
     * background before reporting success at once. The negative button only re-enables the upload
     * button.
     */
    private void upPicdialog(final ArrayList<ImageUploadItem> imageList,
                             final long sdtime) {
        new AlertDialog.Builder(this)
                .setTitle("\u63d0\u793a")
                .setMessage("\u6dfb\u52a0\u6807\u9898\u53ef\u4ee5\u8ba9\u66f4\u591a\u4eba\u4e86\u89e3\u4f60\u7684\u4f5c\u54c1\uff0c\u4e0d\u6dfb\u52a0\u6807\u9898\u5c31\u53d1\u5e03\u5417\uff1f")
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                if (isUploadTopic) {
                                    new ImageUploadUtils(mContext, imageList, false).setmOnCallBack(uploadUtilsListener);
                                } else {

                                    String title = mupLoadEditorTitle.getText().toString();
                                    String address = mUpLoadAdress.getText().toString();
                                    String tag = "";
                                    for (String temp_tag : mlocalTaglist) {
                                        tag += temp_tag + " ";
                                    }
                                    // Title, address and tags, in that order, make up the info
                                    // list passed on with the images.
                                    final ArrayList<String> list = new ArrayList<String>();
                                    list.add(title);
                                    list.add(address);
                                    list.add(tag);
                                    if (EditImageActivity.ISFROMMYOPENPIC) {
                                        uploadBoooleanClick = true;
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, MyPicShareActivity.class);
                                        intent.putExtra("images", imageList);
                                        intent.putExtra("datas", list);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
                                    } else {
                                        CicleWriteObject.getCicleWriteObject(mContext).cicletoJson(
                                                Bimp.tempSelectBitmap, list, sdtime);
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The service intent is limited to this package,
                                                // since Android refuses to start a service from an
                                                // implicit intent on newer versions.
                                                Intent intent = new Intent(UpLoadPicService.UPLoadPicService);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable(UpLoadPicService.UPLoadPicServicePIC, imageList);
                                                bundle.putSerializable(UpLoadPicService.UPLoadPicServiceINFO, list);
                                                bundle.putInt(UpLoadPicService.UPLoadPicFrom, 0);
                                                intent.putExtras(bundle);
                                                intent.setPackage(getPackageName());
                                                startService(intent);
                                            }
                                        }).start();


                                        // Success is reported without waiting for the service;
                                        // releaseSuccess already closes the album screen and
                                        // finishes, and the calls below repeat those steps and add
                                        // the fade transition.
                                        releaseSuccess(ResultEnum.CIRCLEUPLOAD);
                                        // 发送关闭发布界面的广播
                                        sendBroadCastToPublish();
                                        if (null != LocalAlbumActivity.instance && !EditImageActivity.ISFROMMYOPENPIC) {
                                            LocalAlbumActivity.instance.finish();
                                        }
                                        finish();
                                        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
                                    }

                                }
                            }
                        })
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                uploadBoooleanClick = true;
                            }
                        }).show();
    }

    /**
     * Tells the user that an activity entry needs a title; both buttons only re-enable the upload
     * button, so nothing is uploaded until a title is typed and the button is pressed again.
     */
    private void Activitydiaglog(final ArrayList<ImageUploadItem> imageList) {
        new AlertDialog.Builder(this)
                .setTitle("\u63d0\u793a")
                .setMessage("\u4f60\u4e0a\u4f20\u7684\u53c2\u8d5b\u4f5c\u54c1\u5fc5\u987b\u8981\u6dfb\u52a0\u6807\u9898\u54e6~")
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                uploadBoooleanClick = true;


                            }
                        })
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                uploadBoooleanClick = true;
                            }
                        }).show();

    }
}
