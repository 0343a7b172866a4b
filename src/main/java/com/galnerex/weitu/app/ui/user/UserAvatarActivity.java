/*
 * Lets the user choose a sex and set an avatar picture, then uploads the picture and saves both to
 * the profile. Tapping the avatar opens a bottom popup. The camera writes to tempFile and the
 * gallery returns a URI, and both are passed to the system crop screen, which writes a 640x640
 * JPEG into the shared mCutfile. setPicToView then shows that file. The finish button runs
 * checkUserInfo, then modifyUserInfo (upload), then uploadUserInfo (profile update and refresh).
 * The fields sex and _updatedAvatarFilename carry the choices between these steps.
 */
package com.galnerex.weitu.app.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.AssertUploadResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.AssertUploadService;
import com.galnerex.weitu.app.ui.photo.PictureUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.lcsky.SVProgressHUD;

public class UserAvatarActivity extends Activity implements
		ImageChooserListener
{

	/**
	 * Intent extra key. When its value is true, the back key is refused until the profile is
	 * completed.
	 */
	public static final String ONLYAVATAR = "com.galnerex.weitu.app.ui.user.ONLYAVATAR";

	/**
	 * Intent extra key for a Serializable UserInfoData. If the extra is absent, user stays null
	 * and an avatar picture is always required.
	 */
	public static final String UPEDIT_USER_INFO = "com.galnerex.weituapp.app.ui.user.UPEDIT_USER_INFO";

	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final int CROP_IMAGE = 4;// 剪切圖片
	public static final String NIKENAME = "fromusernameActivityname";
	private UserInfoData user;
	private Context mContext;
	private ImageView iv_avater_n;
	private TextView tv_regfinish;
	private RelativeLayout rl_man;
	private RelativeLayout rl_women;
	private TextView tv_women;
	private TextView tv_man;

	/**
	 * Holds 1 for man and 2 for woman, as set by switchSelected. The default of 1 matches the
	 * switchSelected(0) call in onCreate.
	 */
	private int sex = 1;

	private ImageChooserManager _imageChooserManager;

	private String _filePath;

	private int _chooserType;

	/**
	 * Path passed to the upload. It is set by checkUserInfo, setPicToView and onImageChosen.
	 */
	private String _updatedAvatarFilename;

	/**
	 * 创建照片临时文件
	 */
	private final File tempFile = new File(
			Environment.getExternalStorageDirectory() + "/com.galnerex/"
					+ getPhotoFileName());

	// 更改头像
	private PopupWindow pop;
	/**
	 * Root of the popup layout. It is kept so the slide-in animation can be started on it each
	 * time the popup is shown.
	 */
	private View popView;
	/**
	 * Static and fixed, so every crop in every instance overwrites the same file. The upload
	 * always reads the most recent crop.
	 */
	public static final File mCutfile = new File(
			Environment.getExternalStorageDirectory(),
			"/com.galnerex/weitu/imageloader/temporary_holder.jpg");
	private boolean onlyAvater = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useravataractivity);
		mContext = this;
		user = (UserInfoData) getIntent().getSerializableExtra(
				UPEDIT_USER_INFO);
		onlyAvater = getIntent().getBooleanExtra(ONLYAVATAR, false);
		// Must exist before initView, because initView attaches this listener to the views.
		myOnClick = new MyOnClick();

		initView();
		// Runs after initView because it styles the views that initView looks up.
		switchSelected(0);

		// The popup must be built here, before any avatar tap can call showAtLocation on it.
		initPop();

	}

	private MyOnClick myOnClick;

	private void initView()
	{
		iv_avater_n = (ImageView) findViewById(R.id.iv_avater_n);
		tv_regfinish = (TextView) findViewById(R.id.tv_regfinish);
		rl_man = (RelativeLayout) findViewById(R.id.rl_man);
		rl_women = (RelativeLayout) findViewById(R.id.rl_women);
		tv_women = (TextView) findViewById(R.id.tv_women);
		tv_man = (TextView) findViewById(R.id.tv_man);
		iv_avater_n.setOnClickListener(myOnClick);
		rl_man.setOnClickListener(myOnClick);
		rl_women.setOnClickListener(myOnClick);
		tv_regfinish.setOnClickListener(myOnClick);

	}

	private class MyOnClick implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.rl_man:
					switchSelected(0);
					break;
				case R.id.rl_women:
					switchSelected(1);
					break;
				case R.id.iv_avater_n:
					LayoutInflater inflater = LayoutInflater.from(mContext);
					Animation startAnimation = AnimationUtils.loadAnimation(
							mContext, R.anim.activity_translate_in);
					// The content slides in and the popup is placed at the bottom of the screen.
					popView.startAnimation(startAnimation);
					pop.showAtLocation(inflater.inflate(
							R.layout.useravataractivity, null), Gravity.BOTTOM,
							0, 0);
					break;
				case R.id.tv_regfinish:
					checkUserInfo();
					break;

				default:
					break;
			}

		}

	}

	@Override
	public void onImageChosen(final ChosenImage image)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (null != image)
				{
					// Uses the thumbnail path from the chooser library, not the full image.
					_updatedAvatarFilename = image.getFileThumbnail();

				}
			}
		});
	}

	@Override
	public void onError(String reason)
	{
		try
		{
			// Any exception while showing the message is swallowed, so an error report cannot
			// crash the screen.
			SVProgressHUD.showInViewWithoutIndicator(this, "无法选择照片，请重试",
					2.0f);
		} catch (Exception e)
		{
		}
	}

	/**
	 * 检查用户信息是否完整
	 */
	private void checkUserInfo()
	{
		// If the user already has an avatar, the image check is skipped and _updatedAvatarFilename
		// keeps its current value. Otherwise an image must be shown in the view. For example, a
		// null user with an empty ImageView shows the prompt and stops before uploading.
		if (user != null)
		{
			if (TextUtils.isEmpty(user.avatar))
			{
				if (iv_avater_n.getDrawable() == null)
				{
					_updatedAvatarFilename = null;
					SVProgressHUD.showInViewWithoutIndicator(mContext,
							"请先上传一张头像", 2.0f);
					return;
				} else
				{
					_updatedAvatarFilename = mCutfile.getAbsolutePath();
				}
			}
		} else
		{
			if (iv_avater_n.getDrawable() == null)
			{
				_updatedAvatarFilename = null;
				SVProgressHUD.showInViewWithoutIndicator(mContext,
						"请先上传一张头像", 2.0f);
				return;
			} else
			{
				_updatedAvatarFilename = mCutfile.getAbsolutePath();
			}
		}

		if (user != null)
		{
			if (TextUtils.isEmpty(user.avatar))
			{
			} else
			{
			}
		}
		// Reached only when the checks above did not return early.
		modifyUserInfo();
	}

	/**
	 * 上传头像
	 */
	private void modifyUserInfo()
	{
		AssertUploadService mAssertUploadService = AssertUploadService
				.getInstall();
		// The blocking HUD is dismissed in both onSuccess and onFailure. onCache leaves it alone.
		SVProgressHUD.showInView(mContext, "正在上传头像..", true);
		mAssertUploadService.uploadHeadPic(mContext, _updatedAvatarFilename,
				new OnAsyncHttpResultListener()
				{

					@Override
					public void onSuccess(String result)
					{
						SVProgressHUD.dismiss(mContext);
						Gson gson = new Gson();
						AssertUploadResult object = gson.fromJson(result,
								AssertUploadResult.class);
						// Only the URL of the first uploaded asset is used. That URL becomes the
						// avatar field of the profile update.
						String url = object.data.get(0).url;
						uploadUserInfo(url);

					}

					@Override
					public void onFailure(int errorCode, String msg)
					{
						SVProgressHUD.dismiss(mContext);
						// Shows the server message in front of the failure text when one is given.
						if (TextUtils.isEmpty(msg))
						{
							Toast.makeText(mContext, "头像上传失败",
									Toast.LENGTH_SHORT).show();
						} else
						{
							Toast.makeText(mContext, msg + ",头像上传失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCache(int errorCode, String msg)
					{
					}
				});

	}

	/**
	 * 更新用户头像和性别
	 * @param url
	 */
	private void uploadUserInfo(String url)
	{
		final MWTUserManager mwtUserManager = MWTUserManager.getInstance();
		MWTAuthManager authManager = MWTAuthManager.getInstance();
		// Returns silently, with no message, when there is no login token. The uploaded picture is
		// then never linked to the profile.
		if (authManager == null || authManager.getAccessToken() == null)
		{
			return;
		}
		String tokenValue = authManager.getAccessToken().tokenValue;

		if (!TextUtils.isEmpty(tokenValue))
		{
			// The token value is used as the numeric user id. A non-numeric value throws
			// NumberFormatException here.
			long id = Long.parseLong(tokenValue);
			// Only the avatar URL and sex are supplied. The nulls and 0L leave the other profile
			// fields out of the request.
			mwtUserManager.updateUserInfo(mContext, id, null, null, null, null,
					url, sex, 0L, null, null, null, null, null, null, null,
					null, null, new MWTCallback()
					{

						@Override
						public void success()
						{
							// The result, broadcast and finish happen only after the refresh
							// succeeds; any failure on either step leaves the screen open and
							// shows a message.
							mwtUserManager.refreshCurrentUserInfo(mContext,
									new MWTCallback()
									{
										@Override
										public void success()
										{
											SVProgressHUD
													.showInViewWithoutIndicator(
															mContext,
															"个人信息更新成功",
															2.0f);
											Intent intent = new Intent(
													"com.quanjign.UPLOADPICTURESUCCESS");
											sendBroadcast(intent);
											UserAvatarActivity.this.setResult(Activity.RESULT_OK);
											finishreg();
										}

										@Override
										public void failure(MWTError error)
										{
											Toast.makeText(mContext, "个人信息更新失败",
													Toast.LENGTH_SHORT).show();
										}
									});
						}

						@Override
						public void failure(MWTError error)
						{
							Toast.makeText(mContext, "个人信息更新失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 切换选中的区域
	 * @param index
	 */
	private void switchSelected(int index)
	{

		// Index 0 selects man (sex 1) and index 1 selects woman (sex 2). Any other index changes
		// nothing. The selected box gets a filled background and white text, and the other box
		// gets the outline style.
		if (index == 0)
		{
			this.sex = 1;
			rl_man.setBackgroundResource(R.drawable.bg_man);
			tv_man.setTextColor(0xffffffff);
			rl_women.setBackgroundResource(R.drawable.bg_nor_women);
			tv_women.setTextColor(Color.parseColor("#DC4A18"));
		} else if (index == 1)
		{
			this.sex = 2;
			rl_man.setBackgroundResource(R.drawable.bg_nor_man);
			tv_man.setTextColor(Color.parseColor("#DC4A18"));
			rl_women.setBackgroundResource(R.drawable.bg_women);
			tv_women.setTextColor(0xffffffff);

		}

	}

	// 拍照弹框

	@SuppressWarnings("deprecation")
	public void initPop()
	{
		pop = new PopupWindow(mContext);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		popView = inflater.inflate(R.layout.item_popupwindows, null);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with the focusable and outside-touchable
		// flags, a tap outside the popup closes it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置 PopupWindow 外部可点击
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);
		RelativeLayout parent = (RelativeLayout) popView
				.findViewById(R.id.parent);
		Button bt1 = (Button) popView.findViewById(R.id.item_popupwindows_camera);
		bt1.setText("相机拍照");
		Button bt2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo);
		bt2.setText("图库选取");
		Button bt3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the area around the buttons also closes the popup.
		parent.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				pop.dismiss();

			}
		});
		bt1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Launches the camera first, then closes the popup.
				startCamearPicCut();
				pop.dismiss();
			}
		});
		bt2.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				startImageCaptrue();
				pop.dismiss();
			}
		});
		// 点击关闭
		bt3.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				pop.dismiss();
			}
		});
	}

	// 照相上传
	private void startCamearPicCut()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		// 这里规定拍照存放的位置
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		// The result arrives in onActivityResult under PHOTO_REQUEST_TAKEPHOTO. The picture itself
		// is read from tempFile.
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);

	}

	/**
	 * 用当前时间给拍照偶得的图片命名
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName()
	{
		// The name follows the pattern IMG_yyyyMMdd_HHmmss.png. It is computed once, when the
		// field initialiser runs, so all shots in one instance reuse the same file.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	// 相册上传
	private void startImageCaptrue()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// The chosen image's URI comes back in data.getData() under PHOTO_REQUEST_GALLERY.
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// Whether or not the camera returns data, the photo was written to tempFile and is
			// cropped from there.
			case PHOTO_REQUEST_TAKEPHOTO:
				if (resultCode == Activity.RESULT_OK)
				{
					if (data != null)
					{
						if (data.hasExtra("data"))
						{
							Bitmap bitmap = data.getParcelableExtra("data");

						}
						startPhotoZoom(Uri.fromFile(tempFile), 640);
						break;
					} else
					{
						startPhotoZoom(Uri.fromFile(tempFile), 640);
					}
				}
				break;
			case PHOTO_REQUEST_GALLERY:
				// A cancelled pick returns null data, so nothing is cropped.
				if (data != null)
				{
					startPhotoZoom(data.getData(), 640);
				}
				break;
			case PHOTO_REQUEST_CUT:
				if (data != null)
				{
					setPicToView(data);
				}
				break;
			// startPhotoZoom launches the crop with CROP_IMAGE. PHOTO_REQUEST_CUT is handled the
			// same way.
			case CROP_IMAGE:
				if (data != null)
				{
					setPicToView(data);
				}
				break;
			// Deletes any leftover crop output for request code -1.
			case -1:
				if (mCutfile.isFile() && mCutfile.exists())
				{
					mCutfile.delete();
				}
				break;
			default:
				break;
		}

		// Results from the chooser library are handled apart from the switch and only on
		// RESULT_OK.
		if (resultCode == Activity.RESULT_OK)
		{
			// 图片选择器的选图和拍照请求码
			if (requestCode == 291
					|| requestCode == 294)
			{

				// The manager may be null if the activity was recreated after launching the
				// chooser. It is rebuilt before the result is submitted.
				if (_imageChooserManager == null)
				{
					reinitializeImageChooser();
				}

				_imageChooserManager.submit(requestCode, data);

			}
		}
	}

	private void reinitializeImageChooser()
	{
		_imageChooserManager = new ImageChooserManager(this,
				_chooserType, "tmp", true);
		_imageChooserManager.setImageChooserListener(this);
		chooseImage();
		// Restores the saved output path so the library can locate the file it asked for.
		_imageChooserManager.reinitialize(_filePath);
	}

	private void startPhotoZoom(Uri uri, int size)
	{

		// Uses the system crop action. The cropped output is written to mCutfile, and the result
		// returns under CROP_IMAGE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		try
		{
			// For a camera shot, prefers the file made from tempFile. Otherwise, or if that
			// throws, the given uri is used.
			File cutPictureFile = Uri.fromFile(tempFile).equals(uri) ? PictureUtil
					.createAvataFile(tempFile.getAbsolutePath()) : null;
			if (cutPictureFile != null)
			{
				intent.setDataAndType(Uri.fromFile(cutPictureFile), "image/*");
			} else
			{
				intent.setDataAndType(uri, "image/*");
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			intent.setDataAndType(uri, "image/*");
		}

		// The 1:1 aspect ratio and size x size output give a 640x640 square for every call in this
		// class.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// With return-data set to false, the bitmap is not placed in the result intent.
		// setPicToView then falls back to decoding mCutfile.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());

		try
		{
			// Makes sure the output file exists before cropping. If it already exists, this does
			// nothing. An IOException is only logged, and the crop still starts.
			mCutfile.createNewFile();
		} catch (IOException e)
		{
			Log.e("io", e.getMessage());
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCutfile));
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, CROP_IMAGE);
	}

	private void setPicToView(Intent data)
	{
		// The upload path is set to mCutfile even if decoding below fails.
		_updatedAvatarFilename = mCutfile.getAbsolutePath();
		Bundle extras = data.getExtras();
		if (extras != null)
		{
			Bitmap photo = extras.getParcelable("data");
			Uri uri = data.getData();
			// If the intent carries no bitmap, the picture is decoded from the crop file.
			// Exceptions are printed, and photo stays null.
			if (photo == null)
			{
				try
				{
					FileInputStream in = new FileInputStream(mCutfile);
					try
					{
						photo = BitmapFactory.decodeStream(in);
					} finally
					{
						in.close();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			iv_avater_n.setImageBitmap(photo);
		} else
		{
			// When there are no extras at all, the picture is decoded straight from the crop file
			// path.
			Bitmap photo = BitmapFactory
					.decodeFile(mCutfile.getAbsolutePath());
			iv_avater_n.setImageBitmap(photo);
		}

	}

	private void chooseImage()
	{
		// 图片选择器的选图请求码
		_chooserType = 291;
		_imageChooserManager = new ImageChooserManager(this,
				291, "tmp", true);
		_imageChooserManager.setImageChooserListener(this);
		try
		{
			// The returned output path is kept so reinitializeImageChooser can restore it later.
			_filePath = _imageChooserManager.choose();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 完成设置返回主界面
	 */
	private void finishreg()
	{
		// finish() only schedules closing the activity, so the broadcast below is still sent.
		UserAvatarActivity.this.finish();

		Intent mIntent = new Intent(" com.galnerex.weitu.app.ui.user.name.finish");
		mContext.sendBroadcast(mIntent);
	}

	// 仅设置头像时禁用返回键
	@Override
	public void onBackPressed()
	{
		// In avatar-only mode, the back key shows a toast instead of closing the screen.
		if (onlyAvater)
		{
			Toast.makeText(mContext, "请先完善信息", Toast.LENGTH_SHORT).show();
			return;
		}
		super.onBackPressed();
	}

}
