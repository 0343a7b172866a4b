/*
 * Shows the first image passed in through the "images" extra, copies it into the system media
 * store when the screen is created, and offers share, upload and navigation buttons. The "datas"
 * and "images" lists are read first, and the image list must hold at least one item because the
 * preview, the save and every share read element 0. Each share listener wraps that one file in its
 * own share content and sends it through the Umeng controller. The QJ button saves the selection
 * locally, starts UpLoadPicService, broadcasts success and closes. Home and Next clear
 * Bimp.tempSelectBitmap and close every activity tracked by AppManager.
 */
package com.galnerex.weitu.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.bean.ImageUploadItem;
import com.galnerex.weitu.app.ui.circle.Publish;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.utils.CicleWriteObject;
import com.galnerex.weitu.app.utils.UpLoadPicService;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.xinlan.imageeditlibrary.editimage.AppManager;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;

public class MyPicShareActivity extends MWTBase2Activity {

	private RelativeLayout rl_qj;
	private RelativeLayout rl_wx;
	private RelativeLayout rl_wxc;
	private RelativeLayout rl_qq;
	private RelativeLayout rl_nextPic;
	private Context mContext;
	private ImageView iv_imageview;
	/**
	 * Only element 0 is previewed, saved and shared; the whole list goes to the upload service.
	 */
	private ArrayList<ImageUploadItem> imageUploadItem;
	/**
	 * Passed unchanged to CicleWriteObject and to the upload service; nothing here reads its
	 * entries.
	 */
	private ArrayList<String> infoList;
	private UmengShareUtils umengShareUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		umengShareUtils = UmengShareUtils.getInstall(this);
		setTitleText("保存/分享");
		setRightText("首页");
		setContentView(R.layout.mypicsharelayout);
		// HomeClick and the other listener fields are set by field initializers when the activity
		// is constructed, so they are already non-null here.
		setRightTextListener(HomeClick);
		// initExtra must run before initView and savePic, since both read imageUploadItem.
		initExtra();
		initView();
		// Runs each time onCreate runs, before any button is pressed.
		savePic(new File(imageUploadItem.get(0).imagePath));
	}


	private void initView() {
		iv_imageview = (ImageView) findViewById(R.id.iv_imageview);
		rl_qj = (RelativeLayout) findViewById(R.id.rl_qj);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
		rl_wxc = (RelativeLayout) findViewById(R.id.rl_wxc);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_nextPic = (RelativeLayout) findViewById(R.id.rl_nextPic);
		rl_qj.setOnClickListener(QJOnClick);
		rl_qq.setOnClickListener(QQOnClick);
		rl_wxc.setOnClickListener(WXCOnClick);
		rl_wx.setOnClickListener(WXOnClick);
		rl_nextPic.setOnClickListener(NextClick);
		Picasso.with(mContext).load("file://" + imageUploadItem.get(0).imagePath).into(iv_imageview);
	}
	
	private void initExtra(){
		infoList = (ArrayList<String>) getIntent().getSerializableExtra("datas");
		imageUploadItem = (ArrayList<ImageUploadItem>) getIntent().getSerializableExtra("images");
		
	}
	
	View.OnClickListener NextClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Static flag that sendPic and releaseSuccess check; while it is true they leave
			// LocalAlbumActivity open.
			EditImageActivity.ISFROMMYOPENPIC=true;
			Publish.publishPicture(mContext, "管理图片", 1);
			// Empties the shared static selection so the next pick starts with no bitmaps.
			Bimp.tempSelectBitmap.clear();
			finish();
			closeActivity();
			
		}
	};
	
	private void closeActivity() {
		AppManager.getAppManager().finishAllActivity();
	}
	
	View.OnClickListener HomeClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bimp.tempSelectBitmap.clear();
			finish();
			closeActivity();
			
		}
	};
	
	View.OnClickListener QJOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Closes all tracked activities first, then saves and starts the upload from this one.
			closeActivity();
			sendPic();
		}
	};
	
	View.OnClickListener WXOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UMSocialService controller = umengShareUtils.getmController();
			// Turns off the share library's own toast messages.
			controller.getConfig().closeToast();
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			File file = new File(imageUploadItem.get(0).imagePath);
			weixinContent.setShareImage(new UMImage(mContext, file));
			controller.setShareMedia(weixinContent);
			if (controller != null) {
				// Both callbacks are empty, so the share result is not shown to the user.
				controller.directShare(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
			        @Override
			        public void onStart() {
			        }
			        @Override
			        public void onComplete(SHARE_MEDIA platform, int stCode,
			                SocializeEntity entity) {
			        }
			    });
			}
		}
	};
	
	View.OnClickListener WXCOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UMSocialService controller = umengShareUtils.getmController();
			controller.getConfig().closeToast();
			CircleShareContent circleMedia = new CircleShareContent();
			File file = new File(imageUploadItem.get(0).imagePath);
			circleMedia.setShareImage(new UMImage(mContext, file));
			controller.setShareMedia(circleMedia);
			if (controller != null) {
				// Same steps as the WXOnClick listener, but with circle content and the
				// WEIXIN_CIRCLE target.
				controller.directShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
			        @Override
			        public void onStart() {
			        }
			        @Override
			        public void onComplete(SHARE_MEDIA platform, int stCode,
			                SocializeEntity entity) {
			        }
			    });
			}
		}
	};
	
	View.OnClickListener QQOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UMSocialService controller = umengShareUtils.getmController();
			controller.getConfig().closeToast();
			QQShareContent qqShareContent = new QQShareContent();
			File file = new File(imageUploadItem.get(0).imagePath);
			qqShareContent.setShareImage(new UMImage(mContext, file));
			controller.setShareMedia(qqShareContent);
			if (controller != null) {
				// Same steps again with QQ content and the QQ target.
				controller.directShare(mContext, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
			        @Override
			        public void onStart() {
			        }
			        @Override
			        public void onComplete(SHARE_MEDIA platform, int stCode,
			                SocializeEntity entity) {
			        }
			    });
			}
		}
	};
	
	
	private void smallImage() {
		
	}
	
	/**
	 * 保存图片
	 * @param file
	 */
	private void savePic(File file) {
		try {
			// Copies the file into MediaStore, using the file name as the title and no
			// description. Any exception, such as a missing file, is printed and ignored, so
			// onCreate continues.
			MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
					file.getAbsolutePath(), file.getName(), null);
			// Asks the media scanner to index the original path so it shows up in gallery apps.
			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + imageUploadItem.get(0).imagePath)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送图片
	 */
	private void sendPic() {
		// Writes the current Bimp selection and infoList locally, keyed by the current time in
		// milliseconds.
		CicleWriteObject.getCicleWriteObject(mContext).cicletoJson(Bimp.tempSelectBitmap,infoList,System.currentTimeMillis());  //保存至本地
		// The thread only builds the intent and calls startService; the upload itself runs in the
		// service.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intentService = new Intent(UpLoadPicService.UPLoadPicService);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable(UpLoadPicService.UPLoadPicServicePIC, imageUploadItem);
				mBundle.putSerializable(UpLoadPicService.UPLoadPicServiceINFO, infoList);
				// Source marker 0 tells the service where the upload came from.
				mBundle.putInt(UpLoadPicService.UPLoadPicFrom, 0);
				intentService.putExtras(mBundle);
				// Setting the package makes the action intent explicit, which Android 5.0 and
				// later require for starting a service.
				intentService.setPackage(getPackageName());
				startService(intentService);
			}
		}).start();
		// releaseSuccess finishes LocalAlbumActivity unless the flag is set, sets result 1234,
		// sends the broadcasts and finishes this activity.
		releaseSuccess(UpLoadPictureActivity.ResultEnum.CIRCLEUPLOAD);
		if (LocalAlbumActivity.instance != null&&EditImageActivity.ISFROMMYOPENPIC==false) {
			LocalAlbumActivity.instance.finish();
		}
		finish();
		// Replaces the default close animation with a fade.
		overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
	}
	
	private void releaseSuccess(UpLoadPictureActivity.ResultEnum state) {
		if (LocalAlbumActivity.instance != null&&EditImageActivity.ISFROMMYOPENPIC==false) {
			LocalAlbumActivity.instance.finish();
		}
		// Result code 1234 is what the calling activity receives in onActivityResult.
		setResult(1234);
		sendUploadPicutreBroast();
		
		finish();
	}
	private void sendUploadPicutreBroast() {
		Intent intent = new Intent();
		// Two broadcasts follow: the upload-success action with these three extras, then a
		// SETONEPAGE action with no extras.
		intent.putExtra("ISSHOWWINDOW", true);
		intent.putExtra("Selection", 0);
		intent.putExtra("Add", true);
		intent.setAction("com.quanjign.UPLOADPICTURESUCCESS");
		mContext.sendBroadcast(intent);
		Intent setOnePageIntent = new Intent();
		setOnePageIntent.setAction("com.galnerex.weitu.app.ui.user.SETONEPAGE");
		mContext.sendBroadcast(setOnePageIntent);
	}

}
