/*
 * Shows a publish chooser whose four option buttons fly out and rotate into place, then routes
 * each tap to taking a photo, recording video, picking album pictures, writing an article or
 * opening the activity entry. onCreate reads the topic extras into static fields, builds the views
 * and target points in initView, registers a finish receiver and starts the opening animation;
 * initView must run first because the animators read layouts and points on every frame. Closing by
 * the close area or the back key runs the reverse animation, whose last frames finish the
 * activity. A camera shot goes to a timestamped file; the result handler rebuilds that path, loads
 * it into the shared Bimp selection and opens the upload screen.
 */
package com.galnerex.weitu.app.ui.circle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.weitu.R;
import com.galnerex.weitu.app.ui.Article.EditArticleActivity;
import com.galnerex.weitu.app.ui.Video.QJReVideoActivity;
import com.galnerex.weitu.app.ui.activity.NewActicityActivity;
import com.galnerex.weitu.app.ui.animtion.Techniques;
import com.galnerex.weitu.app.ui.animtion.YoYo;
import com.galnerex.weitu.app.ui.photo.Bimp;
import com.galnerex.weitu.app.ui.photo.ImageItem;
import com.galnerex.weitu.app.ui.photo.PictureUtil;
import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;
import com.galnerex.weitu.app.ui.user.UpLoadPictureActivity;
import com.galnerex.weitu.app.utils.AndroidDeviceInfoUtil;
import com.galnerex.weitu.app.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择页面
 */
public class PublishActivity extends Activity {
	/**
	 * Static, so the value set by the latest onCreate is shared by every instance; read by the
	 * album click branch and by the photo result thread.
	 */
	public static boolean IsFromTopic = false;
	/**
	 * Taken from the "TOPICID" extra, 0 when absent; passed as a long to the topic album publish
	 * and as a string to the upload screen.
	 */
	public static long topic_id;
	private Context mContext;
	public TextView tv_acticle;
	public TextView tv_albm;
	public TextView tv_photo;
	public TextView tv_video;
	public ImageView iv_takePicture;
	public ImageView iv_writeStory;
	public ImageView iv_openAblum;
	public ImageView iv_openvideo;

	private RelativeLayout layout_close;

	private ImageView iv_activity;// 活动入口

	/**
	 * Fade-in for the labels, started once the opening animation ends; this one instance is shared
	 * by all four TextViews.
	 */
	public AlphaAnimation alphaAnimation;
	/**
	 * 50 ms fade-out applied to the labels when closing starts.
	 */
	public AlphaAnimation closealphaAnimation;
	/**
	 * Option containers in the order of ids, so index i pairs with points[i] in both animators.
	 */
	private List<View> layouts;
	private List<TextView> textViews;
	// 接收完成，结束的广播
	private BroadcastReceiver FinishBroadCast;
	/**
	 * Action that closes this page when broadcast; FinishBroadCast listens for it from onCreate
	 * until onDestroy.
	 */
	public static final String FINISHCAST = "com.galnerex.weitu.app.ui.circle.PublishActivity.finish";

	/**
	 * Order matters: takePicture, openvideo, openAblum and writeStory become layouts 0 to 3 and so
	 * map to points left, top_left, top_right and right.
	 */
	private int[] ids = { R.id.layout_takePicture, R.id.layout_openvideo, R.id.layout_openAblum, R.id.layout_writeStory };
	// 拍照获取照片的ID
	private static final int TAKE_PICTURE = 0x000001;
	private LinearLayout layout_btns;
	private Location location;
	// 照片存放的文件夹
	String localTempImgDir = "com.galnerex";
	// 照片名称
	String localTempImgFileName = "galnerex_temp.jpg";

	/**
	 * Part of the camera file name; saved in onSaveInstanceState and restored in onCreate so
	 * onActivityResult rebuilds the same path even if the activity was recreated while the camera
	 * was open.
	 */
	private long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			time = savedInstanceState.getLong("time");
		}
		setContentView(R.layout.activity_publish);
		mContext = this;
		IsFromTopic = getIntent().getBooleanExtra("ISFROMTOPIC", false);

		topic_id = getIntent().getLongExtra("TOPICID", 0);

		alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

		closealphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(200);
		closealphaAnimation.setDuration(50);
		// Must run before startAnimator, whose update listener reads the layouts and points filled
		// here.
		initView();

		receiveBroadCast();
		// 开启展开动画
		startAnimator();
	}

	private void initView() {
		tv_acticle = (TextView) findViewById(R.id.tv_acticle);
		tv_albm = (TextView) findViewById(R.id.tv_albm);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_video = (TextView) findViewById(R.id.tv_video);

		textViews = new ArrayList<TextView>();
		textViews.add(tv_acticle);
		textViews.add(tv_albm);
		textViews.add(tv_photo);
		textViews.add(tv_video);

		iv_takePicture = (ImageView) findViewById(R.id.iv_takePicture);
		iv_openvideo = (ImageView) findViewById(R.id.iv_openvideo);
		iv_openAblum = (ImageView) findViewById(R.id.iv_openAblum);
		iv_writeStory = (ImageView) findViewById(R.id.iv_writeStory);

		layouts = new ArrayList<View>();
		for (int i = 0; i < ids.length; i++) {
			View layout = findViewById(ids[i]);
			layouts.add(layout);
			layout.setOnClickListener(OnClickListener);
		}

		layout_btns = (LinearLayout) findViewById(R.id.layout_btns);
		iv_activity = (ImageView) findViewById(R.id.iv_activity);
		layout_close = (RelativeLayout) findViewById(R.id.layout_close);
		iv_activity.setOnClickListener(OnClickListener);
		layout_close.setOnClickListener(OnClickListener);

		// Targets are translations from each button's laid-out position: all four rise by the same
		// top while x spreads symmetrically. For a 1080 px wide screen, left is -360, top_left
		// about -124.1, top_right about 124.1 and right 360.
		float top = -SystemUtils.dip2px(mContext, 160f);
		float left = -SystemUtils.getScreenWidth(mContext) / 3;
		float top_left = (float) (-SystemUtils.getScreenWidth(mContext) / 8.7);
		float top_right = (float) (SystemUtils.getScreenWidth(mContext) / 8.7);
		float right = SystemUtils.getScreenWidth(mContext) / 3;
		points[0] = new PointF(left, top);
		points[1] = new PointF(top_left, top);
		points[2] = new PointF(top_right, top);
		points[3] = new PointF(right, top);
	}

	/**
	 * Field initializers run at construction, before onCreate, so the array exists when initView
	 * fills it even though it is declared below it.
	 */
	final PointF[] points = new PointF[4];// 放置标记点的数组

	View.OnClickListener OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Drops taps that SystemUtils reports as too quick a repeat, so one double tap does
			// not launch two screens.
			if (SystemUtils.isFastDoubleClick()) {
				return;
			}
			int id = v.getId();
			if (id == R.id.layout_takePicture) {// 拍摄
				photo();
			} else if (id == R.id.layout_openAblum) {// 打开相册
				// From a topic the album flow gets the topic id and this page closes at once;
				// otherwise the general picture publish is used and the page stays open.
				if (IsFromTopic) {
					Publish.publishTopicPicture(mContext, topic_id);
					finish();
				} else {
					Publish.publishPicture(mContext, "\u7f16\u8f91\u56fe\u7247", 10);
				}
			} else if (id == R.id.layout_editPicture) {// 编辑图片
				Publish.publishPicture(mContext, "\u7f16\u8f91\u56fe\u7247", 10);
			} else if (id == R.id.layout_writeStory) {// 编辑文字
				writeStory();
			} else if (id == R.id.iv_activity) {
				Intent intent = new Intent();
				intent.setClass(mContext, NewActicityActivity.class);
				mContext.startActivity(intent);
			} else if (id == R.id.layout_openvideo) {// 录制视频
				Intent intent1 = new Intent();
				intent1.setClass(mContext, QJReVideoActivity.class);
				mContext.startActivity(intent1);
			} else if (id == R.id.layout_close) {
				// Close does not finish directly; closeAnimation finishes the activity once the
				// animated value passes 99.
				endAnimator();
			}
		}
	};

	// 手机后退键控制
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back plays the closing animation instead of finishing at once; true is returned for
		// every key code, so each key event is reported as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			endAnimator();
		}
		return true;
	}

	/**
	 * 拍照
	 */
	public void photo() {
		// Kept in a field because onActivityResult rebuilds the same file path from it. With time
		// 1000 the photo goes to <external storage>/com.galnerex/1000quanjing_temp.jpg.
		time = System.currentTimeMillis();
		// With time 42 the file is <external storage>/com.galnerex/42galnerex_temp.jpg.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The folder has to exist before the camera writes into it; mkdirs just returns false when
		// it is already there.
		new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir).mkdirs();
		// 指定图片路径
		openCameraIntent.putExtra(
				MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/"
						+ localTempImgDir + "/" + time + localTempImgFileName)));
		// The outcome arrives in onActivityResult under the TAKE_PICTURE request code.
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * 图文编辑
	 */
	public void writeStory() {
		// Empties the shared picture selection so the article flow starts without pictures left
		// from an earlier flow.
		Bimp.tempSelectBitmap.clear();
		// A draft saved in the app's internal files directory decides whether the user is asked to
		// resume.
		final File file = new File(mContext.getFilesDir(), "MyArticles.dat");
		if (file.exists()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mContext.getResources().getString(R.string.alertContinueDialog_tip));
			builder.setPositiveButton(mContext.getResources().getString(R.string.alertDialog_positive),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Continue: the editor opens with ISFROMFILE set to 1 and the draft
							// file is kept.
							Intent intentdraft = new Intent(mContext, EditArticleActivity.class);
							intentdraft.putExtra("ISFROMFILE", 1);
							PublishActivity.this.startActivity(intentdraft);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(mContext.getResources().getString(R.string.alertDialog_negative),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Discard: the draft is deleted first, then the album opens with the
							// same title and source extras as the no-draft path below.
							file.delete();
							Intent intent = new Intent(mContext, LocalAlbumActivity.class);
							intent.putExtra("title", "\u53d1\u5e03\u56fe\u6587\u6545\u4e8b");
							intent.putExtra("com.galnerex.sourceInfo", 0);
							PublishActivity.this.startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			Intent intent = new Intent(mContext, LocalAlbumActivity.class);
			intent.putExtra("title", "\u53d1\u5e03\u56fe\u6587\u6545\u4e8b");
			intent.putExtra("com.galnerex.sourceInfo", 0);
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 拍照成功时
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			// Must match the path built in photo().
			final String path = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + time
					+ localTempImgFileName;

			// Location lookup and bitmap decoding run on a new thread; the upload screen it starts
			// then reads the single item from Bimp.tempSelectBitmap.
			new Thread(new Runnable() {
				@Override
				public void run() {
					double[] local = AndroidDeviceInfoUtil.getLocalPostion(mContext);

					ImageItem takePhoto = new ImageItem();

					takePhoto.setImagePath(path);
					takePhoto.setBitmap(PictureUtil.getSmallBitmap(path));
					// Coordinates are stored as strings, index 0 as latitude and 1 as longitude,
					// and stay unset when no position comes back.
					if (local != null) {
						takePhoto.latitude = local[0] + "";
						takePhoto.longtitude = local[1] + "";
					}
					// Replaces any earlier selection so the upload screen sees only this photo.
					Bimp.tempSelectBitmap.clear();
					Bimp.tempSelectBitmap.add(takePhoto);
					Intent intent = new Intent(mContext, UpLoadPictureActivity.class);
					if (IsFromTopic) {
						// Sent as a string here, unlike the long passed to the topic album
						// publish.
						intent.putExtra("TOPICID", topic_id + "");
					}
					intent.putExtra("photograph", true);
					startActivity(intent);
				}
			}).start();

		}
	}

	private void receiveBroadCast() {
		// Kept in the field so onDestroy unregisters the same receiver object.
		FinishBroadCast = new FinishBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(FINISHCAST);
		registerReceiver(FinishBroadCast, intentFilter);
	}

	/**
	 * 收到结束广播时关闭页面
	 */
	private class FinishBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("time", time);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver was registered in onCreate through receiveBroadCast; this pairs with that
		// registration.
		if (FinishBroadCast != null) {
			// 注销接收广播
			unregisterReceiver(FinishBroadCast);
		}
	}

	private void startAnimator() {
		// Drives 0 to 100 over 500 ms; OvershootInterpolator carries the value past 100 before
		// settling back, so the buttons swing slightly past their points.
		final ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
		animator.setDuration(500);
		animator.setInterpolator(new OvershootInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) (animation.getAnimatedValue());
				openAnimation(layouts.get(0), value, points[0], 180f, 1.1f);
				openAnimation(layouts.get(1), value, points[1], 180f, 1.1f);
				openAnimation(layouts.get(2), value, points[2], 180f, 1.1f);
				openAnimation(layouts.get(3), value, points[3], 180f, 1.1f);
			}
		});
		animator.start();
		// Added after start(), but the end callback comes later and still fires: each icon then
		// waves for 400 ms and the labels are shown and faded in.
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				YoYo.with(Techniques.Wave).duration(400).playOn(findViewById(R.id.iv_takePicture));
				YoYo.with(Techniques.Wave).duration(400).playOn(findViewById(R.id.iv_openvideo));
				YoYo.with(Techniques.Wave).duration(400).playOn(findViewById(R.id.iv_openAblum));
				YoYo.with(Techniques.Wave).duration(400).playOn(findViewById(R.id.iv_writeStory));

				for (int i = 0; i < textViews.size(); i++) {
					textViews.get(i).setVisibility(View.VISIBLE);
					textViews.get(i).setAnimation(alphaAnimation);
				}
				alphaAnimation.startNow();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	private void endAnimator() {

		// Same 0 to 100 overshoot drive as opening; closeAnimation mirrors it and finishes the
		// activity once the value exceeds 99.
		final ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
		animator.setDuration(500);
		animator.setInterpolator(new OvershootInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) (animation.getAnimatedValue());
				closeAnimation(layouts.get(0), value, points[0], 180f, 1.1f);
				closeAnimation(layouts.get(1), value, points[1], 180f, 1.1f);
				closeAnimation(layouts.get(2), value, points[2], 180f, 1.1f);
				closeAnimation(layouts.get(3), value, points[3], 180f, 1.1f);
			}
		});
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				for (int i = 0; i < textViews.size(); i++) {
					textViews.get(i).setAnimation(closealphaAnimation);
				}
				closealphaAnimation.startNow();

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

	}

	/**
	 * At value 50 rotation is -90, cur_zoom 0.55 so scale is left alone, and translation is half
	 * of lastPoint. Scale is set only while 1 <= cur_zoom < zoom, that is value between about 90.9
	 * and 100; at 95 both scales are 1.045. Overshoot values above 100 move the view past
	 * lastPoint.
	 */
	public void openAnimation(View v, float value, PointF lastPoint, float theta, float zoom) {

		v.setRotation(-theta + theta / 100 * value);
		final float cur_zoom = zoom / 100 * value;

		if (cur_zoom < zoom) {
			if (cur_zoom >= 1) {
				v.setScaleX(cur_zoom);
				v.setScaleY(cur_zoom);
			}
		}

		if (value >= 0) {
			PointF floatPoint = new PointF(0, 0);
			floatPoint = getPointByPercent(floatPoint, lastPoint, value / 100);
			v.setTranslationX(floatPoint.x);
			v.setTranslationY(floatPoint.y);
		}
	}

	public void closeAnimation(View v, float value, PointF lastPoint, float theta, float zoom) {

		// Called four times per frame; the first call that sees a value above 99 finishes with the
		// fade transition, so the last stretch of the reverse motion is not drawn.
		if (value > 99) {
			finish();
			overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
			return;
		}
		// temp runs from 100 down to 0, replaying the opening in reverse: value 25 gives temp 75,
		// rotation -45, cur_zoom 0.825 so scale resets to 1, and translation 75% of lastPoint.
		float temp = 100 - value;
		v.setRotation(-theta + theta / 100 * temp);
		final float cur_zoom = zoom / 100 * temp;

		if (cur_zoom < zoom) {
			if (cur_zoom >= 1) {
				v.setScaleX(cur_zoom);
				v.setScaleY(cur_zoom);
			} else {
				v.setScaleX(1f);
				v.setScaleY(1f);
			}
		}

		// At temp exactly 100, when value is 0, translation is not touched and the view stays
		// where the opening left it.
		if (temp < 100 && temp > 0) {
			PointF floatPoint = new PointF(0, 0);
			floatPoint = getPointByPercent(floatPoint, lastPoint, temp / 100);
			v.setTranslationX(floatPoint.x);
			v.setTranslationY(floatPoint.y);
		} else if (temp < 0) {
			PointF floatPoint = new PointF(0, 0);
			floatPoint = getPointByPercent(floatPoint, lastPoint, 0);
			v.setTranslationX(floatPoint.x);
			v.setTranslationY(floatPoint.y);
		}
	}

	/**
	 * Interpolates each axis separately; every caller here passes the origin as startPoint, so the
	 * result is endPointF scaled by percent.
	 */
	public PointF getPointByPercent(PointF startPoint, PointF endPointF, float percent) {
		return new PointF(evaluateValue(percent, startPoint.x, endPointF.x), evaluateValue(percent, startPoint.y,
				endPointF.y));
	}

	/**
	 * For fraction 0.5 from 0 to -360 this returns -180; fractions above 1 extrapolate beyond
	 * endValue.
	 */
	public float evaluateValue(float fraction, Number startValue, Number endValue) {
		float startFloat = startValue.floatValue();
		return startFloat + fraction * (endValue.floatValue() - startFloat);
	}

}
