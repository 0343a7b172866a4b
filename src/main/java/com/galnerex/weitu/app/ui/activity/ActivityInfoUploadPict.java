/*
 * Lets the user fill six contest photo slots and returns the uploaded results to the caller. The
 * grid adapter reports a tapped slot through onSuccess, which records postionId and opens a bottom
 * popup offering camera or album. A camera shot passes through the image editor before
 * updatePicPaht stores its file in that slot. The title bar's right button hands every slot's path
 * to ImageUploadUtils. Its success callback turns the returned AvaterData into a JSON array, sets
 * it as the result and finishes. postionId is shared state that must be set before any picker
 * starts, since each returning result is matched to a slot through it.
 */
package com.galnerex.weitu.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.BimpUploadPictDemo;
import com.galnerex.weitu.app.protocol.AvaterData;
import com.galnerex.weitu.app.ui.bean.ImageUploadItem;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.utils.ImageUploadUtils;
import com.galnerex.weitu.app.utils.LogUtils;
import com.galnerex.weitu.app.utils.OnImageUploadUtilsListener;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lcsky.SVProgressHUD;

public class ActivityInfoUploadPict extends MWTBase2Activity implements ActivityInfoUplaodPictListener,OnClickListener {
    private Context mContext;
    private PullToRefreshStaggeredGridView uploadpictGridView;
    private StaggeredGridView uploadpictGrid;
	private View headView;
    private ItemAcitivityUploadPict acitivityUploadPict;
    /**
     * Set once an upload succeeds, so later taps on the upload button do nothing. Reset on failure
     * so the user can retry.
     */
    private boolean uploadBoooleanClick = false;
    /**
     * Holds one entry per slot. initData puts id 0 to 5 at index 0 to 5, and updatePicPaht relies
     * on that when it replaces an entry by id.
     */
    private ArrayList<BimpUploadPictDemo> uploadPictDemos = new ArrayList<>();
    /**
     * Collects what the uploader returns. listToJson serializes it into the activity result.
     */
    private ArrayList<AvaterData> assertUploadDataArrayList = new ArrayList<>();
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!uploadBoooleanClick)
                uploadPhoto();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = ActivityInfoUploadPict.this;
        setContentView(R.layout.activityinfo_uploadpict);
        init();
        setTitleText("参赛照片         ");
	    setRightText("上传");
	    setRightTextListener(clickListener);
    }

    /**
     * Order matters: initById must set uploadpictGrid before the header and adapter are attached
     * to it, and the slot list must be filled before the adapter receives it.
     */
    private void init() {
    	initData();
        initById();
        addHeadView();
        setAdapter();
    }

    private void addHeadView() {
		headView = View.inflate(mContext, R.layout.activityinfo_uploadpict_head, null);
    	uploadpictGrid.addHeaderView(headView);
	}


	private void initData() {
        // Every slot starts with an empty path and isEdited false, so a slot the user never
        // touched is still sent to the uploader with an empty imagePath.
        for (int i = 0; i < 6; i++) {
            BimpUploadPictDemo demo = new BimpUploadPictDemo(i, "", false);
            uploadPictDemos.add(demo);
        }
    }

    private void uploadPhoto() {
        // Builds one upload item per slot, in slot order, including slots with no picture chosen.
        ArrayList<ImageUploadItem> items = new ArrayList<>();
        for (int i = 0; i < uploadPictDemos.size(); i++) {
            ImageUploadItem item = new ImageUploadItem();
            item.imagePath = uploadPictDemos.get(i).getImageUri();
            items.add(item);
        }


        // The upload outcome arrives only through the callback set below. Nothing here waits for
        // it.
        ImageUploadUtils imageUploadUtils = new ImageUploadUtils(mContext, items, false);
        imageUploadUtils.setmOnCallBack(uploadUtilsListener);
    }

    OnImageUploadUtilsListener uploadUtilsListener = new OnImageUploadUtilsListener() {
        @Override
        public void onSuccess(ArrayList<AvaterData> url) {
            // Locks the upload button before postImage finishes the activity with the collected
            // data.
            uploadBoooleanClick = true;
            try {
                // Any exception while appending or finishing is only printed, which leaves the
                // activity open with the button locked.
                assertUploadDataArrayList.addAll(url);
				postImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            uploadBoooleanClick = false;
            // When the server sends a message, it is prefixed to the generic failure text.
            if (!TextUtils.isEmpty(msg)) {
                SVProgressHUD.showInViewWithoutIndicator(mContext, msg + ",图片上传失败", 2.0f);
            } else {
                SVProgressHUD.showInViewWithoutIndicator(mContext, "图片上传失败", 2.0f);
            }
        }
    };

    private void postImage() {
		Intent intent = new Intent();
		intent.putExtra("uploadImageJson",listToJson());
		// The result code is 10 rather than RESULT_OK, so the caller must test for that value. The
		// JSON travels under the key uploadImageJson.
		setResult(10,intent);
		finish();
	}

	private void setAdapter() {
		acitivityUploadPict = new ItemAcitivityUploadPict(mContext, uploadPictDemos);
    	// The adapter gets the same list instance and is given this activity as its listener, so
    	// slot taps reach onSuccess.
    	uploadpictGrid.setAdapter(acitivityUploadPict);
    	acitivityUploadPict.setMlistener(this);
	}

	private void initById() {
        uploadpictGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.uploadpictGrid);
        // Pull-to-refresh is switched off. The wrapper only hosts the staggered grid.
        uploadpictGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        uploadpictGrid = uploadpictGridView.getRefreshableView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the confirmation dialog instead of closing the
        // screen at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back() {
        // Confirming finishes without setting a result, so nothing chosen here is returned.
        // Cancelling only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getResources().getString(R.string.alertBackDialog_tip));// 返回提示框
        builder.setPositiveButton(mContext.getResources().getString(R.string.alertDialog_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setNegativeButton(mContext.getResources().getString(R.string.alertDialog_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onSuccess(int postionId) {
        // Stored before the popup opens because getfileName and updatePicPaht read it later, when
        // the camera, editor or album result comes back. Tapping another slot in between sends
        // those results to the new slot.
        this.postionId = postionId;
        goActivity(0);

    }
    
    @Override
    public void onClick(View v) {
        // Opens the popup for whichever slot postionId already holds; it starts at 0.
        if (v.getId() == R.id.addActivityPict) {
            goActivity(0);
        }
    }
    
    
    
    /**
	 * 弹出拍照框
	 * ****/
	private void goActivity(int opearteType) {
        if (opearteType == 0) {//0上传，1分享
            // When pleaseLoad returns true, no popup is shown.
            if(TiplandingDialogUtil. pleaseLoad(mContext,"请登录参加活动"))return;
        }
		// A new popup is built on every call, so its labels and listeners always match
		// opearteType.
		initPop(opearteType);
		View view = View.inflate(mContext, R.layout.activityinfo_uploadpict, null);
		popView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

    private String listToJson() {
        // Height and width are written as strings, while md5, url and size keep their own types.
        // For example, a 640 by 480 image gives "height":"480" and "width":"640".
        JSONArray jsonArray = new JSONArray();
        try {
            if (assertUploadDataArrayList != null) {
                for (AvaterData data : assertUploadDataArrayList) {
                    JSONObject obj = new JSONObject();
                    obj.put("height", "" + data.height);
                    obj.put("width", "" + data.width);
                    obj.put("md5", data.md5);
                    obj.put("url", data.url);
                    obj.put("size", data.size);
                    jsonArray.put(obj);
                }
            }

            return jsonArray.toString();

        } catch (Exception e) {
            // On a JSON error, the array built so far is returned. Earlier entries survive and the
            // failing one is dropped.
            e.printStackTrace();
            return jsonArray.toString();
        }
    }

    
    private View popView;
	private PopupWindow pop;
	/**
	 * A flag of 1 relabels the first two buttons, but their click actions run only for flag 0.
	 * Under flag 1, every button just closes the popup.
	 */
	public void initPop(final int flag) {
		pop = new PopupWindow(mContext);

		popView = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		final LinearLayout ll_popup = (LinearLayout) popView
				.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable, together with focusable and outside-touchable, lets a tap outside
		// the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);

		RelativeLayout parent = (RelativeLayout) popView
				.findViewById(R.id.parent);
		Button bt1 = (Button) popView.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) popView
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) popView
				.findViewById(R.id.item_popupwindows_cancel);
		if (flag == 1) {
			bt1.setText("分享");
		 	bt2.setText("我的参赛作品");
		}
		
		
		parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        bt1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag == 0) {
                    // Empties the shared Bimp selection before a new pick, so earlier choices do
                    // not carry over.
                    Bimp.tempSelectBitmap.clear();
                    photo();
                }
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 0) {
                    Bimp.tempSelectBitmap.clear();
                    Intent intent = new Intent(mContext, LocalAlbumActivity.class);
                    intent.putExtra("title", "发布图片");
                    // onActivityResult accepts this request's answer only with result code 10, and
                    // reads the path from save_file_path.
                    intent.putExtra("com.galnerex.sourceInfo", 6);
                    startActivityForResult(intent, ACTION_HQXJ_REQUEST);
                }
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    /**
     * The slot currently being filled. It stays 0 until a slot is tapped.
     */
    private int postionId;

    public static final String localTempImgFileName = "galnerex_temp";
    /**
     * Request codes: 9 for the editor and 11 for the album picker. The camera uses the literal 17.
     */
    public static final int ACTION_REQUEST_EDITIMAGE = 9;
    public static final int ACTION_HQXJ = 10;
    public static final int ACTION_HQXJ_REQUEST = 11;
    private String getfileName() {
        // One temp file per slot, e.g. slot 3 gives "galnerex_temp3.jpg", so shots for different
        // slots do not overwrite each other.
        return localTempImgFileName + postionId + ".jpg";
    }

    public void photo() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The output extra names the camera's target file, so the photo is written to this slot's
        // temp path on external storage.
        intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/com.galnerex/" + getfileName())));
        startActivityForResult(intent, 17);
    }

    public static String saveFilePath;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recomputed from postionId on each callback, so it names the same file the camera wrote
        // for this slot.
        final String cPath = Environment.getExternalStorageDirectory() + "/com.galnerex/" + getfileName();
        if (requestCode == 17 && resultCode == RESULT_OK) {// 拍照
            new Thread(new Runnable() {
                @Override
                public void run() {
                        // The editor reads from and writes to the same path, so its output
                        // overwrites the raw photo in place.
                        Intent intent = new Intent(mContext, EditImageActivity.class);
                        intent.putExtra("file_path", cPath);
                        intent.putExtra("extra_output", cPath);
                        startActivityForResult(intent, ACTION_REQUEST_EDITIMAGE);
                }
            }).start();
        } else if (requestCode == ACTION_REQUEST_EDITIMAGE && resultCode == RESULT_OK) {// 编辑
            LogUtils.i("tag", cPath);
            // Stored with isEdited true only after the editor returns OK. Backing out of the
            // editor leaves the slot unchanged.
            updatePicPaht(true, cPath);
        } else if (requestCode == ACTION_HQXJ_REQUEST && resultCode == 10) {// 获取选片(比赛照片)
            // Album picks are stored as not edited.
            updatePicPaht(false, data.getStringExtra("save_file_path"));
        }

        // When the album picker is cancelled but the static saveFilePath holds a path, that path
        // still goes into the current slot as not edited.
        if (requestCode == ACTION_HQXJ_REQUEST & resultCode == RESULT_CANCELED & !TextUtils.isEmpty(saveFilePath)) {
            updatePicPaht(false, saveFilePath);// 本地还是未编辑
        }

    }

    /**
     * Replaces the entry whose id equals postionId by setting index postionId. This works because
     * ids and indices match, for example slot 2 sits at index 2. The list is then handed back to
     * the adapter.
     */
    private void updatePicPaht(boolean isEdited, String picPath) {
        BimpUploadPictDemo uploadPictDemo = new BimpUploadPictDemo(postionId, picPath, isEdited);
        for (int i = 0; i < uploadPictDemos.size(); i++) {
            if (uploadPictDemos.get(i).getId() == postionId)
                uploadPictDemos.set(postionId, uploadPictDemo);
        }
        if (acitivityUploadPict != null) {
            acitivityUploadPict.setUploadPictDemos(uploadPictDemos);
        }
    }
}
