/*
 * Shows a pager of image detail fragments, one per comment-content entry of the ImageInfoModel
 * passed in the launching intent, starting at a given page. Each time a page is selected, an
 * AssertModel is built for its entry, with user, image info and source type, and handed to that
 * page's fragment. For image type 2, a title-bar edit button is also set up, visible only to the
 * image's owner. A present broadcast carrying a user id opens SendPresentActivity. Its result adds
 * a comment to the current page and plays the present animation.
 */
package com.galnerex.weitu.app.ui.asset;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.AssertModel;
import com.galnerex.weitu.app.model.ImageInfoModel;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.enjoyplaying.PresentAnimWindow;
import com.galnerex.weitu.app.ui.enjoyplaying.SendPresentActivity;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;

import java.util.ArrayList;

import org.lcsky.SVProgressHUD;

public class ActivityViewPageImageInfo extends MWTBase2Activity {

    /**
     * Request code for the picture editor opened from the title bar: 4096 + 16 = 4112. Only result
     * code 1 on it leads to any action.
     */
    protected static final int START_EDIT = 4096 + 16;

    public static final String DATAINFO = "DATAINFO";

    /**
     * Key of the starting page index; the value is read as a Serializable and unboxed to int.
     */
    public static final String POSTION = "postion";

    public static final String ARG_PARAM_TYPE = "ARG_PARAM_TYPE";

    public static final String ARG_ASSETID = "ARG_ASSETID";

    public static final String PRESENT = "Present";


    public static final String ARG_USER_NAME = "ARG_USER_NAME";
    public static final String ARG_USER_ID = "ARG_USER_ID";

    private ViewPager mViewPager;
    private FrameLayout mContainer;
    /**
     * Set from the PRESENT extra, false when absent; when true, each page's fragment is flagged as
     * a present view when that page is selected.
     */
    private boolean ispresent;
    private ImageInfoModel imageInfoModel;
    private ArrayList<CircleCommentContentData> mCircleCommentContentDatas;

    /**
     * Holds one fragment per entry of mCircleCommentContentDatas, at the same index. Fragments are
     * created empty and get their content only when their page is selected.
     */
    private ArrayList<AssertImageInfoFragment> mFragmentList = new ArrayList<AssertImageInfoFragment>();

    /**
     * Page shown first, read from the POSTION extra.
     */
    private int positon;
    //首次滚动时选中当前页
    private boolean IsCurrentItem = true;
    private SendPresentBoardcast sendPresentBoardcast;

    /**
     * Routes the first scroll callback and every later selection to chagePageSelect, which fills
     * that page's fragment.
     */
    ViewPager.OnPageChangeListener myOnPageChageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // setCurrentItem runs before this listener is attached, so the starting page never
            // reaches onPageSelected. The first scroll callback loads it instead, and the flag
            // then turns false so this happens only once.
            if (IsCurrentItem) {
                chagePageSelect(position);
                IsCurrentItem = !IsCurrentItem;
            }
        }

        @Override
        public void onPageSelected(int position) {

            chagePageSelect(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_asset);

        mViewPager = (ViewPager) findViewById(R.id.assetViewPager);
        mContainer = (FrameLayout) findViewById(R.id.container);
        // Must run before initViewPage, which builds one page per entry of the data read here.
        initGetBundle();
        setTitleText("图 片");

        initViewPage();

        registerjioncircle();


    }

    /**
     * All extras are read inside one catch-all, so if a step throws, the fields after it stay
     * unset. For example, a missing POSTION extra fails the unboxing before the comment list is
     * read, so the pager gets no pages.
     */
    private void initGetBundle() {
        try {
            ispresent = this.getIntent().getBooleanExtra(PRESENT, false);
            imageInfoModel = (ImageInfoModel) this.getIntent().getSerializableExtra(DATAINFO);
            positon = (Integer) this.getIntent().getSerializableExtra(POSTION);
            mCircleCommentContentDatas = imageInfoModel.getDatas();
        } catch (Exception ex) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only once onCreate has reached registerjioncircle, so it is
        // unregistered only in that case.
        if (sendPresentBoardcast != null) {
            unregisterReceiver(sendPresentBoardcast);
        }
    }

    private void initViewPage() {
        // Rebuilding from scratch keeps mFragmentList the same size as the data; the frame
        // container is hidden and the pager shown.
        mFragmentList.clear();
        mContainer.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        if (mCircleCommentContentDatas != null) {
            for (int i = 0; i < mCircleCommentContentDatas.size(); i++) {
                AssertImageInfoFragment fragment = new AssertImageInfoFragment();
                mFragmentList.add(fragment);
            }
        }
        mViewPager.setAdapter(new AssertImagePagerAdapter(getFragmentManager(), mFragmentList));
        // Dismisses any progress HUD on this activity once the adapter is set.
        SVProgressHUD.dismiss(ActivityViewPageImageInfo.this);

        mViewPager.setCurrentItem(positon);
        mViewPager.setOnPageChangeListener(myOnPageChageListener);
    }


    /**
     * Builds the AssertModel for the entry at position, adds its user when imageInfoModel has one,
     * then the entry and the source type, and passes it to the fragment at the same index.
     * position must be a valid index in both lists.
     */
    private void chagePageSelect(int position) {
        AssertImageInfoFragment fragment = mFragmentList.get(position);
        AssertModel model = new AssertModel(mCircleCommentContentDatas.get(position).id,
                2, mCircleCommentContentDatas.get(position).userId);

        if (mCircleCommentContentDatas != null) {
            Long userId = mCircleCommentContentDatas.get(position).userId;
            if (imageInfoModel.getUser(userId) != null) {
                model.user = imageInfoModel.getUser(userId);
            }
            model.imageInfo = mCircleCommentContentDatas.get(position);
            model.sourceType = imageInfoModel.getSourceType();
            if (ispresent) {
                fragment.setisPresent(true);
            }
            fragment.setmAssertList(model);
            // The title-bar button is refreshed on every page change because each entry can have a
            // different owner.
            editorMyImageInfo(imageInfoModel.getImageType(), model.imageInfo.id, userId);
        }
    }

    /**
     * Acts only for asset type 2: sets the right title image by ownership and wires it to open
     * UpLoadPictureActivity with the asset id as a string, the type and imageEditor set to true.
     * The result comes back under START_EDIT.
     */
    private void editorMyImageInfo(final int assertType, final long assertId, final long userId) {
        if (assertType == 2) {
            initRightImage(userId);
            setRightImageListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), UpLoadPictureActivity.class);

                    intent.putExtra(ActivityViewPageImageInfo.ARG_ASSETID, "" + assertId);
                    intent.putExtra(ActivityViewPageImageInfo.ARG_PARAM_TYPE, assertType);
                    intent.putExtra("imageEditor", true);

                    startActivityForResult(intent, START_EDIT);

                }
            });
        }
    }

    /**
     * Three cases: a signed-in owner gets the edit icon, a signed-in non-owner gets an invisible
     * image, and a signed-out viewer gets it gone. The last two also drop its click listener.
     */
    private void initRightImage(long userId) {
        if (MWTAuthManager.getInstance().isAuthenticated()) {
            if (userId == MWTUserManager.getInstance().getmCurrentUserId()) {
                setRightImage(R.drawable.icon_picture_editor);
            } else {
                setRightImageInvisibility();
                removeRightImageClickListener();
            }

        } else {
            setRightImageGone();
            removeRightImageClickListener();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result from the present picker: the present's name is added as a comment on the current
        // page, then the named animation plays in a popup for animationSeconds, which is 0 when
        // absent.
        if (resultCode == Activity.RESULT_OK && requestCode == SendPresentActivity.SendPresentResult) {
            String animation = data.getStringExtra("animation");
            double animationSeconds = data.getDoubleExtra("animationSeconds", 0);
            sendPresentComent(data.getStringExtra("animationname"));
            PresentAnimWindow window = new PresentAnimWindow(this, R.layout.activity_newother_user, animation, animationSeconds);
            window.showmPopWindow();
        }
        // An OK edit result needs no action; result code 1 is passed on to this activity's caller
        // and the viewer closes.
        if (requestCode == START_EDIT && resultCode == Activity.RESULT_OK) {

        } else if (requestCode == START_EDIT && resultCode == 1) {
            setResult(1);
            finish();
        }

    }

    private void sendPresentComent(String animtionName) {
        int page = mViewPager.getCurrentItem();
        // The comment text is "送了一个" (sent a) followed by the present name, added to the fragment
        // of the page showing now.
        mFragmentList.get(page).addComment("送了一个" + animtionName);
    }

    private void sendPresent(long userId) {
        Intent intent = new Intent();
        intent.setClass(this, SendPresentActivity.class);
        // The user id travels as a string; the picker slides in from the bottom and reports back
        // under SendPresentResult.
        intent.putExtra(SendPresentActivity.USERID, "" + userId);
        startActivityForResult(intent, SendPresentActivity.SendPresentResult);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    /**
     * 点击发送礼物事件：弹出发送礼物窗口
     */
    public static String PresentBoardcast = "com.galnerex.weitu.app.ui.asset.ActivityViewPageImageInfo.PresentBoardcast";

    /**
     * Listens for PresentBoardcast for the life of the activity; onDestroy unregisters it.
     */
    private void registerjioncircle() {
        sendPresentBoardcast = new SendPresentBoardcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PresentBoardcast);
        registerReceiver(sendPresentBoardcast, intentFilter);
    }

    class SendPresentBoardcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The user id is read as an int, 0 when absent, then widened to long for sendPresent.
            int USERID = intent.getIntExtra("userId", 0);
            sendPresent(USERID);
        }
    }
}
