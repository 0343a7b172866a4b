/*
 * Hosts a single FragmentEventCircle in a ViewPager for one event, whose id and title come from
 * the launching intent. The id is passed to the fragment as an argument, and the title goes into
 * the title bar. The title bar's right image opens a bottom popup with camera, album and cancel
 * buttons. The camera path writes the photo to a fixed file on external storage. When the capture
 * succeeds, onActivityResult loads that file into Bimp.tempSelectBitmap on a background thread and
 * opens MWTUploadPicActivity. The album path clears that same shared list and opens
 * LocalAlbumActivity, and both paths pass the event id along.
 */
package com.galnerex.weitu.app.ui.event;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.photo.PictureUtil;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.ui.user.MWTUploadPicActivity;

import java.io.File;

/**
 * 发现圈子主页面
 */
public class ActivityEventCircle extends MWTBase2Activity {
	private ViewPager _viewPager;
	private MQPagerAdapter _viewPagerAdapter;
	private FragmentEventCircle mCircleFragment;
	/**
	 * FragmentEvent writes its extras with these same constants, so the reads below find the
	 * values because the names match, whatever strings they hold.
	 */
	public static final String EVENTTITLE = "eventid";
	public static final String EVENTID = "eventtitle";
	private Context mContext;
	private PopupWindow popCamera;
	private LinearLayout ll_popup_camera;
	/**
	 * Request code for the camera intent, matched again in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;
	private String mEventTitle; 
	private String mEventId; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_event_circle);
		
		mCircleFragment = new FragmentEventCircle();
		mContext = this;
		Intent mIntent = getIntent();
		mEventId = mIntent.getStringExtra(EVENTID);
		mEventTitle = mIntent.getStringExtra(EVENTTITLE);
		
		Bundle bundle = new Bundle();
		bundle.putString(EVENTID, mEventId);
		// Arguments are set before the fragment is handed to the pager, as a fragment only accepts
		// them before it is attached.
		mCircleFragment.setArguments(bundle);
		
		_viewPager = (ViewPager) findViewById(R.id.chat_event_MainPager);
		// A high limit keeps every page's fragment alive when it is off screen rather than
		// destroyed.
		_viewPager.setOffscreenPageLimit(999);
		_viewPagerAdapter = new MQPagerAdapter(this.getFragmentManager());
		_viewPager.setAdapter(_viewPagerAdapter);
		setRightImage(R.drawable.ic_add_photo);
		setTitleText(mEventTitle);
		// The popup is built here in onCreate, before the right image can be tapped, so popCamera
		// is set when the click listener reads it.
		initPopBottom();
		setRightImageOnclick();
	}

	private void setRightImageOnclick() {
		rightImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh copy of the layout is inflated only to give showAtLocation an anchor
				// view; the popup appears pinned to the bottom edge.
				View parent = LayoutInflater.from(mContext).inflate(R.layout.activity_event_circle, null);
				ll_popup_camera.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
				popCamera.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
		});
	}
	
	public void initPopBottom() {
		popCamera = new PopupWindow(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_popupwindows, null);
		ll_popup_camera = (LinearLayout) view.findViewById(R.id.ll_popup);

		popCamera.setWidth(LayoutParams.MATCH_PARENT);
		popCamera.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside touchability lets a touch outside the popup
		// dismiss it.
		popCamera.setBackgroundDrawable(new BitmapDrawable());
		popCamera.setFocusable(true);
		popCamera.setOutsideTouchable(true);
		popCamera.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the popup's root area closes it like the cancel button, and also clears the
		// slide-in animation.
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
				// Emptying the shared list first means the upload screen sees only the photo about
				// to be taken.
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
				Intent intent = new Intent(mContext, LocalAlbumActivity.class);
				intent.putExtra("title", "发布图片");
				// The extra key reads "eventtitle" but carries the event id, the same key the
				// camera path uses below.
				intent.putExtra("com.galnerex.eventtitle", mEventId);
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
	}
	
	// 跳转到拍照界面
	public void photo(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Creates the directory before the camera app writes into it; the file name is fixed, so
		// each capture overwrites the previous one.
		new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir).mkdirs();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName)));
		startActivityForResult(intent, TAKE_PICTURE);
	}
	
	/**
	 * Directory and file name under the external storage root; photo() and onActivityResult each
	 * build the same path from them.
	 */
	String localTempImgDir = "com.galnerex";
	String localTempImgFileName = "galnerex_temp.jpg";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照后返回
		switch (requestCode) {
		case TAKE_PICTURE:
			// A cancelled capture does nothing.
			if (resultCode == RESULT_OK) {
				final String path = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName;
				// Decodes a scaled-down bitmap off the main thread, then adds the path and bitmap
				// to the shared selection list read by the upload screen.
				new Thread(new Runnable() {  
				    public void run() {
						ImageItem item = new ImageItem();
						item.setImagePath(path);
						item.setBitmap(PictureUtil.getSmallBitmap(path));
						Bimp.tempSelectBitmap.add(item);
				    }
				}).start();	
				Intent intent = new Intent(mContext, MWTUploadPicActivity.class);
				intent.putExtra("com.galnerex.eventtitle", mEventId);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Serves one page, always the same fragment instance created in onCreate.
	 */
	class MQPagerAdapter extends FragmentPagerAdapter {
		public MQPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mCircleFragment;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}
}
