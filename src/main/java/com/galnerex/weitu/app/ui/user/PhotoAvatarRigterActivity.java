/*
 * Runs a profile-completion screen where the user must set an avatar and a nickname before
 * leaving. Tapping either avatar view opens a popup offering camera or gallery. Either path goes
 * through a 640×640 square crop into the shared file mCutfile, and the cropped bitmap is then
 * shown in the circular view. On submit, checkUserInfo validates the avatar and nickname.
 * modifyUserInfo then either uploads the cropped file and takes the returned URL, or reuses the
 * avatar URL already in the passed UserInfoData. uploadUserInfo saves the nickname and URL,
 * refreshes the current user, broadcasts, and finishes with RESULT_OK; the back key only shows a
 * toast.
 */
package com.galnerex.weitu.app.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.AssertUploadResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.service.AssertUploadService;
import com.galnerex.weitu.app.utils.ImageLoaderManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.lcsky.SVProgressHUD;

public class PhotoAvatarRigterActivity extends Activity implements  ImageChooserListener{
	private static final String TAG = "PhotoAvatarRigterActivity";
	/**
	 * Keys for the string extras that onCreate reads from the launching intent: password,
	 * verification code and phone number.
	 */
	public static final String PHONEPASSWORD = "phonepassword";
	public static final String PHONECODE = "phoneCode";
	public static final String PHONENUMBER = "phoneNumber";
	private static final int EDIT_USER_INFO = 2240803;
	/**
	 * Key for an optional serialized UserInfoData extra; when present, the screen edits that
	 * user's profile instead of starting empty.
	 */
	public static final String UPEDIT_USER_INFO="com.galnerex.weituapp.app.ui.user.UPEDIT_USER_INFO";
	private ImageView mAvaterButton;
	private CircularImageView mAvater ;
	private EditText mEditNicke;
	private TextView mButtonRegister;
	
	private InputMethodManager manager;
	private FrameLayout ll_popup;
	 private PopupWindow pop ;
	 private View popView ;
	private Context mContext;
	private String mPhoneNumber;
	private String mPhoneCode;
	private EditText et_phonenum;
	private String phoneNum;
	private String mPhonePassword;
	/**
	 * Null when no UserInfoData extra was passed; checkUserInfo uses this and whether user.avatar
	 * is empty to decide whether a cropped image is required and uploaded.
	 */
	private UserInfoData user;
	
	  @Override 
	  protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  mContext =this;
		  setContentView(R.layout.activity_phone_avater_register);
		  initFindById();
		  
		  mPhoneNumber = getIntent().getStringExtra(PHONENUMBER);
		  mPhoneCode = getIntent().getStringExtra(PHONECODE);
		  mPhonePassword = getIntent().getStringExtra(PHONEPASSWORD);
		  // initFindById already ran before the extras were read, so the phone field is filled
		  // again here with the real number.
		  et_phonenum.setText(mPhoneNumber);
		  
		  user = (UserInfoData) getIntent().getSerializableExtra(UPEDIT_USER_INFO);
		  if(user!=null){
			  upUserdata();
		  }
		  // Only click listeners are attached here, and they use pop and popView when tapped, so
		  // building the popup afterwards in initPop still comes before any click.
		  avaterUpdate();
		  initPop();//初始化popup窗口
	  }
	  
	  
	private void upUserdata() {
		mEditNicke.setText(user.nickName);
		if(!TextUtils.isEmpty(user.avatar)){
			// The existing avatar URL is shown in the plain image button, not in mAvater, so
			// mAvater keeps no drawable until the user crops a new image.
			ImageLoaderManager.getImageLoaderManager (mContext).setDisplayImage(user.avatar, mAvaterButton, -1, -1, 0);
		}
		
		 Toast.makeText( mContext,  	"请先完善头像和昵称" ,Toast.LENGTH_SHORT).show();  
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		manager=(InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Activity.onTouchEvent sees only touches that no view consumed, so a press on empty space
		// hides the soft keyboard if a focused view has a window.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	
	private void initFindById() {
		mButtonRegister = (TextView)findViewById(R.id.ActionButtonRegister);
		 mAvaterButton = (ImageView) findViewById(R.id.imageView2);
		 mButtonRegister.setOnClickListener(onClickListener);
		 ll_popup = (FrameLayout) findViewById(R.id.pop_regter_layout);
		 mAvater  = (CircularImageView) findViewById(R.id.imageView1);
		 mEditNicke = (EditText) findViewById(R.id.et_nikename);
		 et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		 et_phonenum.setText(mPhoneNumber);
	}
	 
	private String userName;
	/**
	 * Every tap on the register button runs the full validation and upload chain again.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			checkUserInfo();
		}
	};
	
	/**
	 * An avatar check applies only when there is no user or user.avatar is empty; a cropped bitmap
	 * in mAvater must then exist, and its file mCutfile becomes the upload source. After that, the
	 * nickname must be 1 to 10 chars, counted as UTF-16 units, so ten Chinese characters pass and
	 * an eleven-letter name is rejected.
	 */
	private void checkUserInfo(){
		if(user!=null){
			if(TextUtils.isEmpty(user.avatar)){
				if (mAvater.getDrawable()==null) {
					_updatedAvatarFilename = null;
					SVProgressHUD.showInViewWithoutIndicator(mContext, "请先上传一张头像", 2.0f);
					return;
				}else {
					_updatedAvatarFilename = mCutfile.getAbsolutePath();
				}
			}
		}else {
			if (mAvater.getDrawable()==null) {
				_updatedAvatarFilename = null;
				SVProgressHUD.showInViewWithoutIndicator(mContext, "请先上传一张头像", 2.0f);
				return;
			}else {
				_updatedAvatarFilename = mCutfile.getAbsolutePath();
			}
		}
		
		userName = mEditNicke.getText().toString();
		phoneNum = et_phonenum.getText().toString();
		if(TextUtils.isEmpty(userName)){
			SVProgressHUD.showInViewWithoutIndicator(mContext, "昵称不能为空", 2.0f);
			return;
		}else if(userName.length()>10) {
			 SVProgressHUD.showInViewWithoutIndicator(mContext, "昵称长度不能大于十个字符", 2.0f);
			 return;
		}

		// Example: a user whose avatar URL is non-empty skips the upload and calls
		// modifyUserInfo(false), while a new user with a cropped image calls modifyUserInfo(true)
		// and uploads the file first.
		if(user!=null){
			if(TextUtils.isEmpty(user.avatar)){
				modifyUserInfo(true);
			}else {
				modifyUserInfo(false);
			}
		}else {
			modifyUserInfo(true);
		}
		
	}
	
	/**
	 * isfirst true uploads _updatedAvatarFilename and chains to uploadUserInfo with the URL from
	 * the server; false skips the upload and sends the existing user.avatar.
	 */
	private void modifyUserInfo(final boolean isfirst){
		if(isfirst){
			final AssertUploadService uploadh =AssertUploadService.getInstall();
			SVProgressHUD.showInView(mContext, "正在上传头像..", true);
			uploadh.uploadHeadPic(mContext, _updatedAvatarFilename, new OnAsyncHttpResultListener() {
			
			@Override
			public void onSuccess(String body) {
				SVProgressHUD.dismiss(mContext);
				// The response body is parsed with Gson, and only the URL of the first entry in
				// data is used as the new avatar address.
				AssertUploadResult result=new Gson().fromJson(body, AssertUploadResult.class);
				String avaterUrl = result.data.get(0).url ;
				uploadUserInfo(avaterUrl);
				
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				SVProgressHUD.dismiss(mContext);
				if(TextUtils.isEmpty(strMsg)){
					Toast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, strMsg+",头像上传失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCache(int type, String result) {
				
			}
			
			});
		}else {
			// No progress HUD is shown on this path, because there is no upload step.
			uploadUserInfo( user.avatar);
		}
		
	}

	/**
	 * 上传用户数据
	 */
	private void uploadUserInfo(String avaterUrl) {
		// The user id comes from MWTUserManager's current user; if either manager check fails, the
		// method returns without any request or message.
		String uid = "";
		final MWTUserManager usermanager = MWTUserManager.getInstance();
		if (MWTAuthManager.getInstance() != null && usermanager.getmCurrentUser()!= null) {
			 uid  = usermanager.getmCurrentUser().id+"";
			if (!TextUtils.isEmpty(uid)) {
				 // Only the user id, nickname (userName, set by checkUserInfo) and avatar URL are
				 // passed; every other field is null or 0.
				 usermanager.updateUserInfo(mContext,
						Long.parseLong(uid), null,  null, userName, null, avaterUrl, null, 0, null, null, null, null, null, null, null, null, null, new MWTCallback() {
			
			@Override
			public void success() {
				// The current user is refreshed before the broadcast, RESULT_OK and finish, so
				// those happen only after both calls succeed; either failure leaves the screen
				// open with a message.
				usermanager.refreshCurrentUserInfo(mContext, new MWTCallback() {
					@Override
					public void success() {
						Toast.makeText(mContext, "个人信息更新成功。", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent("com.quanjign.UPLOADPICTURESUCCESS");
						
						sendBroadcast(intent);
						setResult(RESULT_OK);
						finish();
					}
					
					@Override
					public void failure(MWTError error) {
						Toast.makeText(mContext, "个人信息更新失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			@Override
			public void failure(MWTError error) {
				Toast.makeText(mContext, "个人信息更新失败", Toast.LENGTH_SHORT).show();
						
			}
	});
			}
		}
	}
	private void finishLogin(){
		setResult(Activity.RESULT_OK);
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	/**
	 * 点击头像时弹出选择头像的popup窗口
	 */
	  public void avaterUpdate(){
		  // Both avatar views, the button and the circular image, open the same popup with the
		  // same slide-in animation.
		  mAvaterButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//添加popup_windows
				View view = LayoutInflater.from(mContext).inflate(R.layout.copyof_activity_user_info_edit, null);
				popView.startAnimation(	AnimationUtils.loadAnimation(mContext,R.anim.activity_translate_in));
				pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

			}
		});
		  
		  mAvater.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//添加popup_windows
					View view = LayoutInflater.from(mContext).inflate(R.layout.copyof_activity_user_info_edit, null);
					popView.startAnimation(	AnimationUtils.loadAnimation(mContext,R.anim.activity_translate_in));
					pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

				}
			});
	  }
	  
	  /**
	   * The camera writes its photo here. The name is generated once, when the activity instance
	   * is built, from the pattern IMG_yyyyMMdd_HHmmss plus .png, so every shot on this screen
	   * reuses the same path. Crop output goes instead to the static mCutfile, shared by all
	   * instances.
	   */
	  private final File tempFile = new File(Environment.getExternalStorageDirectory() + "/com.galnerex/"+ getPhotoFileName());  
	    //头像剪裁结果的存储地址
	    public static final File mCutfile = new File(Environment.getExternalStorageDirectory(),
	            "/com.galnerex/weitu/imageloader/temporary_holder.jpg");  
		private String _filePath;
		/**
		 * _chooserType and _filePath are kept so reinitializeImageChooser can rebuild the
		 * ImageChooserManager when a result arrives and the manager field is null.
		 */
		private ImageChooserManager _imageChooserManager;
		private int _chooserType;
	/**
	 * The local path that modifyUserInfo(true) uploads; checkUserInfo sets it to mCutfile's path,
	 * and onImageChosen can replace it with a thumbnail path.
	 */
	private String _updatedAvatarFilename;
	  //头像的初始化与显示部分
	public  void initPop() {
	            // The popup spans the full width and wraps its content height. It is focusable and
	            // closes on outside touches, and a background drawable is set so those outside
	            // touches are handled.
	            pop = new PopupWindow(mContext);
	         popView = LayoutInflater.from(mContext).inflate(R.layout.item_popupwindows, null);
	         pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
	         pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	         pop.setBackgroundDrawable(new BitmapDrawable());
	         pop.setFocusable(true);
	         pop.setOutsideTouchable(true);
	         pop.setContentView(popView);
	         
	         RelativeLayout  parent = (RelativeLayout) popView.findViewById(R.id.parent);
	         Button bt1 = (Button) popView.findViewById(R.id.item_popupwindows_camera);  //相机
	         bt1.setText("相机拍照");
	         Button bt2 = (Button) popView.findViewById(R.id.item_popupwindows_Photo);  //图库
	         bt2.setText("图库选取");
	         Button bt3 = (Button) popView.findViewById(R.id.item_popupwindows_cancel);  //取消
	         // Tapping the popup's root layout also dismisses it, as the cancel button does.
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
	                    
	                	startCamearPicCut();
	                	pop.dismiss();
	                	ll_popup.clearAnimation();
	                }
	            });
	         bt2.setOnClickListener(new OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                
	            	startImageCaptrue();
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
	         * Request codes 1, 2 and 4 are used by this class when it starts an activity; each
	         * leads to a step in onActivityResult.
	         */
	        private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	        private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	        private static final int PHOTO_REQUEST_CUT = 3;// 结果
	        private static final int CROP_IMAGE = 4;

	        //通过相机拍照来获得一张照片
	        private void startCamearPicCut(){
	                // The extra keys after the action are not part of MediaStore's contract and
	                // only matter to camera apps that read them; EXTRA_OUTPUT makes the photo land
	                // in tempFile rather than come back in the result intent.
	                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
	                intent.putExtra("camerasensortype", 2); // 调用前置摄像头
	                intent.putExtra("autofocus", true); // 自动对焦
	                intent.putExtra("fullScreen", false); // 不全屏
	                intent.putExtra("showActionIcons", false);
	           
	                // 将拍照结果保存至tempFile
	                intent.putExtra(MediaStore.EXTRA_OUTPUT,
	                		Uri.fromFile(tempFile));
	               
	                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	        }
	       
	        //按当前时间生成照片文件名
	        private String getPhotoFileName() {
	        	  Date date = new Date(System.currentTimeMillis());
	        	  // The quotes around IMG make it a literal in SimpleDateFormat, not pattern
	        	  // letters.
	        	  SimpleDateFormat dateFormat = new SimpleDateFormat(
	        	    "'IMG'_yyyyMMdd_HHmmss");
	        	  return dateFormat.format(date)+".png";
	        	 }
	       
	        private void startImageCaptrue(){
	                // The picked image comes back as a content URI in data.getData(), which
	                // onActivityResult passes straight to the crop step.
	                Intent intent = new Intent(Intent.ACTION_PICK, null);
	                intent.setDataAndType(
	                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	        }
	        @Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        	        // Chain for a successful result: camera (1) or gallery (2) leads to a
	        	        // crop, and the crop result (3 or 4) is decoded into the avatar view.
	        	        if (resultCode == Activity.RESULT_OK){
	        	        switch (requestCode) {
	        	        case PHOTO_REQUEST_TAKEPHOTO://拍照 得到图片的 Uri
	        	                startPhotoZoom(Uri.fromFile(tempFile), 640);
	        	                break;

	        	        case PHOTO_REQUEST_GALLERY://图库 得到图片的 Uri
	        	                if (data != null){
	        	                        startPhotoZoom(data.getData(), 640);
	        	                }
	        	                break;
	        	                
	        	        case PHOTO_REQUEST_CUT://Uri转换成 bitmap
	        	                if (data != null){
	        	                        setPicToView(data);
	        	                }
	        	                break;
	        	        case CROP_IMAGE://裁剪 Uri转换成 bitmap
	        	                if (data != null){
	        	                        setPicToView(data);
	        	                }
	        	                break;
	        	        default:
	        	                break;
	        	        }
	        	        } else if(mAvater.getDrawable()==null && mCutfile.isFile()&& mCutfile.exists()){
	                                mCutfile.delete();
	        	        }
	        	        // 291、294 为 ImageChooserManager 选图、拍照的请求码
	        	        if (resultCode == Activity.RESULT_OK
								&&
	        	        		(requestCode == 291
	        	        		|| requestCode == 294)) {
	        	        	// After the process was killed the manager field can be null, so it is
	        	        	// rebuilt before the result is submitted.
	        	        	if(_imageChooserManager == null){
								reinitializeImageChooser();
	        	        	}
							_imageChooserManager.submit(requestCode, data);
	        	        }
	        }
			/**
			 * Restore ImageChooserManager if app was killed
			 */
			private void reinitializeImageChooser() {
				// The manager is rebuilt with the saved chooser type and this activity as
				// listener. chooseImage then builds another one with type 291 and calls choose,
				// and finally the saved _filePath is restored with reinitialize.
				_imageChooserManager = new ImageChooserManager(this,
						_chooserType, "tmp", true);
				_imageChooserManager.setImageChooserListener(this);
				
				chooseImage();
				_imageChooserManager.reinitialize(_filePath);
				
			}

	        /**
			 * 剪裁照片
			 */
	        private void startPhotoZoom(Uri uri, int size){
				// Sends the image to an external crop activity that writes a JPEG into mCutfile
				// instead of returning the bitmap, because return-data is false.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				// crop为true是设置在开启的intent中设置显示的view可以剪裁
								intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例，这里设置正方形
				intent.putExtra("aspectX", 1);
				// With aspect 1:1 and size 640, the crop box is square and the output is 640×640
				// pixels.
				intent.putExtra("aspectY", 1);
				// outputX outputY 是裁剪图片宽高
				intent.putExtra("outputX", size);
				intent.putExtra("outputY", size);
								intent.putExtra("return-data", false);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCutfile));
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
								
				// The output file is created beforehand so the crop app has an existing target; an
				// IOException is only logged, and the crop still starts.
				try {
					mCutfile.createNewFile();
				} catch (IOException e) {
					Log.e("io", e.getMessage());
				}
				
				intent.putExtra("noFaceDetection", false);
				// The result arrives in onActivityResult as CROP_IMAGE (4), which calls
				// setPicToView.
				startActivityForResult(intent, CROP_IMAGE);
			}

	        @SuppressWarnings("deprecation")
			private void setPicToView(Intent picdata) {
				// A "data" bitmap in the extras is used if present; otherwise, or when there are
				// no extras, the file mCutfile is decoded. If reading the file throws, the avatar
				// is left unchanged and a toast reports it.
				Bundle extras = picdata.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					Uri dataUri = picdata.getData();
					if (photo == null) {
						try {
							FileInputStream in = new FileInputStream(mCutfile);
							try {
								photo = BitmapFactory.decodeStream(in);
							} finally {
								in.close();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, "头像读取失败", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Showing mAvater gives it a drawable, which is what checkUserInfo tests to
					// decide that an avatar was chosen.
					mAvaterButton.setVisibility(View.GONE);
					mAvater.setVisibility(View.VISIBLE);
					mAvater.setImageBitmap(photo);
				} else {
					mAvaterButton.setVisibility(View.GONE);
					mAvater.setVisibility(View.VISIBLE);
					
					Bitmap photo = BitmapFactory.decodeFile(mCutfile.getAbsolutePath());
					mAvater.setImageBitmap(photo);
				}
			}
			 private void chooseImage() {
					// 291 为 ImageChooserManager 的选图类型
					_chooserType = 291;
					// The manager is created with chooser type 291 and the "tmp" folder name, and
					// choose returns the path, which is kept in _filePath for a later
					// reinitialize.
					_imageChooserManager = new ImageChooserManager(this,
							291, "tmp", true);
					_imageChooserManager.setImageChooserListener(this);
					try {
						_filePath = _imageChooserManager.choose();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			@Override
			public void onImageChosen(final ChosenImage image) {
				// The listener callback is moved onto the UI thread before the shared
				// _updatedAvatarFilename field is written.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (image != null) {
							// The thumbnail path replaces any earlier value, so a later submit
							// uploads this file unless checkUserInfo overwrites it with mCutfile's
							// path first.
							_updatedAvatarFilename = image.getFileThumbnail();
						}
					}
				});
			}
		
			@Override
			public void onError(String reason) {
				// Any exception from showing the HUD is caught and dropped, so an error callback
				// cannot crash the screen.
				try {
					SVProgressHUD.showInViewWithoutIndicator(this, "无法选择照片，请重试。", 3.0f);
				} catch (Exception e) {
				}
			}
	   @Override
	   public void onBackPressed() {
		   // super.onBackPressed is not called, so the back key never closes the screen; leaving
		   // works only through finish after a successful update.
		   Toast.makeText( mContext,  "请先完善信息" ,Toast.LENGTH_SHORT).show();  
	   }
}
