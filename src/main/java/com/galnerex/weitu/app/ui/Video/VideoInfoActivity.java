/*
 * Shows the details of one video passed in through the starting Intent: the uploader's avatar,
 * name and follow state, the post time and title, and the video itself. The video is played
 * through the shared VideoLoadUtils instance. Leaving the screen releases playback through
 * MediaHelp, and coming back starts loading again. The isPresent flag skips both steps while the
 * gift screen is open, so returning from it keeps the player as it was. Follow taps change the
 * icon at once and undo the change if the server reports a failure.
 */
package com.galnerex.weitu.app.ui.Video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.RCImageDetailData;
import com.galnerex.weitu.app.protocol.UserOtherInfoData;
import com.galnerex.weitu.app.protocol.UserOtherInfoResult;
import com.galnerex.weitu.app.protocol.recognitionService.HttpUserManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.enjoyplaying.PresentAnimWindow;
import com.galnerex.weitu.app.ui.enjoyplaying.SendPresentActivity;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

/**
 * The view fields are all filled by initView. videoData stays null if the Intent has no
 * "VideoFoundData" extra, and userdata stays null until the user-info request succeeds.
 */
public class VideoInfoActivity extends MWTBase2Activity {
	private Context mContext;
	private RelativeLayout rl_videoRl;
	private VideoSuperPlayer vsp_video;
	private ImageView iv_videoshot,pb_loadvideo;
	private ImageView iv_avatar;
	private TextView tv_userName,tv_time,SerialTextView,textCircleFollow;
	private RCImageDetailData videoData;
	private RelativeLayout rl_playbtn,rl_sendpresent;
	private UserOtherInfoData userdata;
	private LinearLayout LinearLayoutCircleFollow;
	/**
	 * Set when the gift screen is opened. It is read and then cleared by the next onResume, so it
	 * covers exactly one pause and resume.
	 */
	private boolean isPresent=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext must be set before initView, which uses it to read the display width.
		// initIntent must run before setUser and setData, which read videoData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoinfoaclayout);
		setTitleText("视频详情");
		mContext=this;
		initView();
		initIntent();
		if (videoData!=null) {
			setUser();
			setData();
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped right after returning from the gift screen. That way the player is neither
		// released nor reloaded.
		if (!isPresent) {
			MediaHelp.release();
			loadVideo();
		}
		isPresent=false;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: while the gift screen is in front, playback is not released.
		if (!isPresent) {
			MediaHelp.release();
		}
	}



	@Override
	protected void onStop() {
		super.onStop();
	}
		
	
	View.OnClickListener sendpresent=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The user id is passed as a String. The request code lets onActivityResult pick out
			// this screen's reply.
			if (videoData!=null&&videoData.user!=null) {
				isPresent=true;
				Intent intent = new Intent();
				intent.setClass(mContext, SendPresentActivity.class);
				intent.putExtra(SendPresentActivity.USERID,""+videoData.user.id);
				startActivityForResult(intent,SendPresentActivity.SendPresentResult);
				overridePendingTransition(R.anim.slide_in_from_bottom,
						R.anim.slide_out_to_bottom);
			}
		
		}
	};
	
	
	
	
	View.OnClickListener otheruserclick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext,NewOtherUserActivity.class);
			// The Intent is built first but only started when the video has an uploader.
			if (videoData!=null&&videoData.user!=null) {
				intent.putExtra("userID", videoData.user.id+"");
				mContext.startActivity(intent);	
			}
		}
	};
	
	View.OnClickListener followOnclikc=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The guards run in order: a repeated tap, then login, then a user name. Each one ends
			// the tap with its own prompt.
			if (SystemUtils.isFastDoubleClick()) {
				return;
			}
			if(!MWTUserManager.getInstance().isLoaded()){
				TiplandingDialogUtil.loadMessage(mContext, "请登录后使用该功能");
				return;
			}
			
			if(!MWTUserManager.getInstance().isUserName()){
				TiplandingDialogUtil.CheckUserName(mContext);
				return;
			}
			
			// userdata is null until setUser's request succeeds, so taps before then do nothing.
			if (userdata!=null) {
				if (!userdata.followed) {
					// The icon and userdata.followed flip before the request is sent. A failed
					// reply sets them back.
					updateFollow(textCircleFollow, true);
					userdata.followed=!userdata.followed;
					MyFriendManager.getInstall().getFollow(mContext,videoData.user, new OnAsyncResultListener<ImageDetailLikeData>() {
						
						@Override
						public void onSuccess(ImageDetailLikeData data) {
							
						}
						
						@Override
						public void onFailure(int errorCode, String msg) {
							updateFollow(textCircleFollow, false);
							userdata.followed=false;
						}
						
						@Override
						public void onCache(int type, ImageDetailLikeData data) {
							
						}
					});
				}else {
					updateFollow(textCircleFollow, false);
					userdata.followed=!userdata.followed;
					MyFriendManager.getInstall().getCacelFollow(mContext, videoData.user, new OnAsyncResultListener<ImageDetailLikeData>() {
						
						@Override
						public void onSuccess(ImageDetailLikeData data) {
							
						}
						
						@Override
						public void onFailure(int errorCode, String msg) {
							updateFollow(textCircleFollow, true);
							userdata.followed=true;
						}
						
						@Override
						public void onCache(int type, ImageDetailLikeData data) {
							
						}
					});	
				}
				

			}	
		}
	};
	
	private void initView(){
		rl_sendpresent=(RelativeLayout) findViewById(R.id.rl_sendpresent);
		rl_videoRl=(RelativeLayout) findViewById(R.id.rl_videoRl);
		vsp_video=(VideoSuperPlayer) findViewById(R.id.vsp_video);
		iv_videoshot=(ImageView) findViewById(R.id.iv_videoshot);
		pb_loadvideo=(ImageView) findViewById(R.id.pb_loadvideo);
		rl_playbtn=(RelativeLayout) findViewById(R.id.rl_playbtn);
		iv_avatar=(ImageView) findViewById(R.id.iv_avatar);
		textCircleFollow=(TextView) findViewById(R.id.textCircleFollow);
		tv_userName=(TextView) findViewById(R.id.tv_userName);
		tv_time=(TextView) findViewById(R.id.tv_time);
		SerialTextView=(TextView) findViewById(R.id.SerialTextView);
		LinearLayoutCircleFollow=(LinearLayout) findViewById(R.id.LinearLayoutCircleFollow);
		// Both width and height are set to the first value from getDisplayWidth, which makes the
		// video area a square.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(SystemUtils.getDisplayWidth(mContext)[0],SystemUtils.getDisplayWidth(mContext)[0]);
		rl_videoRl.setLayoutParams(layoutParams);
		iv_avatar.setOnClickListener(otheruserclick);
		LinearLayoutCircleFollow.setOnClickListener(followOnclikc);
		rl_sendpresent.setOnClickListener(sendpresent);
	}
	

	private void initIntent(){
		videoData=(RCImageDetailData)getIntent().getSerializableExtra("VideoFoundData");
	}
	
	private void setUser(){
		// The gift button is hidden when the uploader is the current user.
		if (videoData.user!=null) {
			if (videoData.user.id==MWTUserManager.getInstance().getmCurrentUserId()) {
				rl_sendpresent.setVisibility(View.GONE);
			}else {
				rl_sendpresent.setVisibility(View.VISIBLE);
			}
			HttpUserManager.getInstall(mContext).getOtherUserInfo(videoData.user.id, new OnAsyncHttpResultListener() {
				
				@Override
				public void onSuccess(String jsonResult) {
					Gson gson=new Gson();
					try {
						// The result code goes to ResetTicketService whether or not success is
						// set. Only a successful result fills userdata and sets the follow icon. A
						// parse error is printed and userdata stays null.
						UserOtherInfoResult data=gson.fromJson(jsonResult, UserOtherInfoResult.class);
						if (data!=null) {
							ResetTicketService.getInstall(mContext).getResetTicket(data.code, new MWTCallback() {
								
								@Override
								public void success() {
									
								}
								
								@Override
								public void failure(MWTError error) {
								}
							});
							if (data.success) {
								userdata=data.data;
								updateFollow(textCircleFollow, data.data.followed);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int status, String jsonResult) {

				}
				
				@Override
				public void onCache(int type, String jsonResult) {

					
				}
			});
			}

	}
	private void setData(){
		if (videoData.user!=null) {
			ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(videoData.user.avatar, iv_avatar,-1,-1,0);
			tv_userName.setText(videoData.user.nickName);	
		}

		// The title view keeps its layout text when the title is empty.
		tv_time.setText(SystemUtils.convert2String(videoData.creatTime));
		if (!TextUtils.isEmpty(videoData.title)) {
			SerialTextView.setText(videoData.title);	
		}

		//加载第一张图片
		ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(videoData.thumbnail, iv_videoshot,-1,-1,1);
		// The thumbnail is shown first. The playback code hides it about 500 ms after playback
		// starts.
		loadVideo();
	}
   
	private void loadVideo(){
		try {
			// On Wi-Fi, loading starts at once. Otherwise the play button waits for a tap and then
			// runs the same steps. Any exception here stops the loading icon and shows a message.
			if(SystemUtils.isWifi(mContext)){
				rl_playbtn.setVisibility(View.GONE);
				pb_loadvideo.setVisibility(View.VISIBLE);
				setLoadanim(pb_loadvideo);
				// setView must come before showVideo, because showVideo reads the views and URL
				// stored on the shared instance.
				VideoLoadUtils.getInstall(mContext).setView(iv_videoshot, vsp_video, pb_loadvideo, videoData.url);
				VideoLoadUtils.getInstall(mContext).showVideo();
			}else {
				rl_playbtn.setVisibility(View.VISIBLE);
				rl_playbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rl_playbtn.setVisibility(View.GONE);
						pb_loadvideo.setVisibility(View.VISIBLE);
						setLoadanim(pb_loadvideo);
						VideoLoadUtils.getInstall(mContext).setView(iv_videoshot, vsp_video, pb_loadvideo, videoData.url);
						VideoLoadUtils.getInstall(mContext).showVideo();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			pb_loadvideo.clearAnimation();
			pb_loadvideo.setVisibility(View.GONE);
			Toast.makeText(mContext, "视频加载失败", Toast.LENGTH_SHORT).show();
		}
	
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, or a cancelled gift screen, goes to the superclass. The animation
		// length defaults to 0 when the extra is missing.
		if (resultCode==RESULT_OK&&requestCode==SendPresentActivity.SendPresentResult) {
			String galleryAnimationUrl=data.getStringExtra("animation");
			double sendAnimationSeconds=data.getDoubleExtra("animationSeconds", 0);
			PresentAnimWindow presentAnimWindow=new PresentAnimWindow(mContext,R.layout.videoinfoaclayout,galleryAnimationUrl,sendAnimationSeconds);
			presentAnimWindow.showmPopWindow();
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	//循环渐隐渐现的加载图标
	private void setLoadanim(ImageView img){
		// Each fade from 0.1 to full alpha takes 500 ms. REVERSE makes it fade back again, so one
		// full pulse takes 1000 ms and repeats until clearAnimation is called.
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1);
	    aa.setDuration(500);
	    aa.setRepeatCount(AlphaAnimation.INFINITE);
	    aa.setRepeatMode(AlphaAnimation.REVERSE);
	    img.setAnimation(aa);
	    aa.start();
	}
	
	//更改关注状态
	private void updateFollow(TextView followView,boolean isMutual){
		// The flag is the followed state: true shows icon_followed and false shows icon_following.
		if (isMutual) {
			followView.setBackgroundResource(R.drawable.icon_followed);
		}else {
			followView.setBackgroundResource(R.drawable.icon_following);
		}
	}

}
