/*
 * Plays a local video file through a MediaPlayer that draws into a TextureView inside this layout,
 * and lets a tap on the video switch the music stream between muted and audible. The caller hands
 * in a player and file through loadAndPlay. Playback starts from there and again from
 * onSurfaceTextureAvailable, because the Surface the player renders to only exists once the
 * texture is ready. A receiver for the SETSOUND action redraws the speaker icon from the current
 * stream volume; it is registered on construction and attach and unregistered on detach.
 */
package com.galnerex.weitu.app.ui.Video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnerex.weitu.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class VideoSuperPlayer extends RelativeLayout implements TextureView.SurfaceTextureListener
{
	private final int TIME_SHOW_CONTROLLER = 5000;
	private final int TIME_UPDATE_PLAY_TIME = 1000;

	private final int MSG_HIDE_CONTROLLER = 10;
	private final int MSG_UPDATE_PLAY_TIME = 11;

	private VideoMediaController.PageType mCurrPageType = VideoMediaController.PageType.SHRINK;

	private Context mContext;
	private VideoPlayCallbackImpl mVideoPlayCallback;
	private TextureView mSuperVideoView;
	private View mProgressBarView, mCloseBtnView;
	private MediaPlayer mPlayer;

	private Timer mUpdateTimer;
	private TimerTask mTimerTask;
	private Surface mSurface = null;

	//上次播放时间
	private int progressSec = 0;
	//数据源
	private File file;
	private AudioManager audioManager;
	private ReceiveBroadCast receiveBroadCast;
	private ImageView iv_sound;
	/**
	 * Static, so the mute toggle state is shared by all instances in the process; true means the
	 * next setSOUND call turns sound on.
	 */
	public static boolean SOUND = true;
	/**
	 * Intent action the receiver listens for; broadcasting it makes each registered player refresh
	 * its speaker icon.
	 */
	public static final String SETSOUND="com.galnerex.weitu.app.ui.Video.SOUND";
	public void setPageType(VideoMediaController.PageType pageType) {
		mCurrPageType = pageType;
	}
	public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
		mVideoPlayCallback = videoPlayCallback;
	}
	public TextureView getSuperVideoView() {
		return mSuperVideoView;
	}

	/**
	 * 暂停播放
	 */
	public void pausePlay(){
		// Calls the player directly, so a player must have been set by loadAndPlay and not
		// released by close.
		mPlayer.pause();
	}

	/**
	 * 停止滚动条
	 */
	public void stopPlay()
	{
		// Unlike pausePlay, this also cancels the update timer; resume restarts it through
		// startPlayVideo.
		pausePlay();
		stopUpdateTimer();
	}

	/**
	 * 继续播放
	 */
	public void resume() {
		startPlayVideo();
	}

	public void close() {
		// Leaves mPlayer null, so pause, resume or position calls need a fresh loadAndPlay
		// afterwards; the receiver stays registered until the view detaches.
		stopUpdateTimer();
		if(mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
		iv_sound.setVisibility(View.GONE);
		mSuperVideoView.setVisibility(View.GONE);
	}

	public VideoSuperPlayer(Context context) {
		super(context);
		setFocusable(true);
		initView(context);
		// Registration uses mContext, which initView sets, so it has to follow initView.
		recevieceBroast();
	}

	public VideoSuperPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		initView(context);
		recevieceBroast();
	}

	public VideoSuperPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		initView(context);
		recevieceBroast();
	}
	/**
	 * 添加静音的广播
	 */
	private void recevieceBroast(){
		try{
			receiveBroadCast=new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction(SETSOUND);
			mContext.registerReceiver(receiveBroadCast, filter);
		}catch (Exception e){

		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor already registered once, so this only re-registers after a detach has
		// cleared receiveBroadCast, keeping a single registration across re-attaches.
		if (receiveBroadCast == null) {
			recevieceBroast();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiveBroadCast != null) {
			try {
				mContext.unregisterReceiver(receiveBroadCast);
			} catch (Exception e) {
			}
			// Cleared even if unregistering threw, so the next attach registers a new receiver.
			receiveBroadCast = null;
		}
	}
	public void setSOUND(){
		// Volume 10 is an absolute index on the music stream and flags 0 passes no extra options.
		// Example: after loadAndPlay, SOUND is true, so the first tap sets volume 10, shows the
		// sound icon and flips SOUND to false; the second tap mutes.
		if(SOUND){//开启声音为音量等于10
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
			iv_sound.setVisibility(View.VISIBLE);
			iv_sound.setImageResource(R.drawable.sound);
		}else{
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			iv_sound.setVisibility(View.VISIBLE);
			iv_sound.setImageResource(R.drawable.nosound);
		}
		SOUND=!SOUND;
	}
	@SuppressLint("ClickableViewAccessibility")
	private void initView(Context context){
		mContext = context;

		View view = View.inflate(context, R.layout.super_video_view, this);
		mSuperVideoView = (TextureView) view.findViewById(R.id.video_view);
		//静音控制
		mSuperVideoView.setScaleX(1.00001f);
		// Tapping the video toggles sound rather than pausing; play and pause go through
		// mMediaControl instead.
		mSuperVideoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSOUND();
			}
		});
		mProgressBarView = view.findViewById(R.id.progressbar);
		mCloseBtnView = view.findViewById(R.id.video_close_view);
		iv_sound=(ImageView) view.findViewById(R.id.iv_sound);

		// INVISIBLE keeps the button's space in the layout; its clicks reach mOnClickListener,
		// which needs a callback from setVideoPlayCallback.
		mCloseBtnView.setVisibility(View.INVISIBLE);
		mCloseBtnView.setOnClickListener(mOnClickListener);
		mProgressBarView.setVisibility(View.GONE);

		audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		mSuperVideoView.setSurfaceTextureListener(this);
		// An empty listener makes the layout itself clickable, so taps on it are consumed here
		// rather than passed to views behind it.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_close_view:
				mVideoPlayCallback.onCloseVideo();
				break;
			default:
				break;
			}
		}
	};

	private VideoMediaController.MediaControlImpl mMediaControl = new VideoMediaController.MediaControlImpl() {
		@Override
		public void onProgressTurn(VideoMediaController.ProgressState state, final int pro) {
			if (state.equals(VideoMediaController.ProgressState.START)) {
			} else if (state.equals(VideoMediaController.ProgressState.STOP)) {
			}
		}

		@Override
		public void onPlayTurn() {
			// Resuming goes through startPlayVideo so the update timer is reset too, while pausing
			// leaves the timer running.
			if (mPlayer.isPlaying())
				pausePlay();
			else
				startPlayVideo();
		}
		@Override
		public void onPageTurn() {
			mVideoPlayCallback.onSwitchPageType();
		}
		@Override
		public void alwaysShowController() {
		}
	};


	public interface VideoPlayCallbackImpl {
		/**
		 * 关闭视频的回调函数
		 */
		public void onCloseVideo();

		/**
		 * 切换横竖屏的回调函数
		 */
		public void onSwitchPageType();

		/**
		 * 播放完成回调
		 */
		public void onPlayFinish();
	}

	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		/**
		 * 通过onPrepared播放
		 */
		@Override
		public void onPrepared(MediaPlayer mp) {
			mPlayer.start();
		}
	};

	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Stops only the timer and does not call onPlayFinish; with looping on, as play sets
			// it, the player restarts instead of completing.
			stopUpdateTimer();
		};
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Rebuilds the player from the file path and restarts it through play, which rebinds
			// the listeners and current Surface. If mPlayer is already null nothing is rebuilt.
			// Returning true marks the error handled, so the completion listener is not invoked.
			try {
				if (mPlayer != null) {
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
					mPlayer = MediaPlayer.create(mContext, Uri.parse(file.toString()));
					play(file);
				}
			} catch (Exception e) {
			}
			return true;
		};
	};

	public void loadAndPlay(MediaPlayer player, File file, int duration, boolean continue_play) {
		// The file is stored even when null for onSurfaceTextureAvailable to use; a null file
		// returns after showing the video view, without touching the player.
		this.file = file;
		mProgressBarView.setVisibility(View.GONE);
		mSuperVideoView.setVisibility(View.VISIBLE);
		if(file==null){
			return;
		}
		mPlayer = player;
		// Muting here and resetting SOUND to true keeps the icon and toggle in step, so the first
		// tap unmutes.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 4);
		SOUND = true;
		// continue_play resumes the given player from where it is; otherwise play configures and
		// starts it, and the muted icon is shown.
		if (continue_play) {
			startPlayVideo();
			mProgressBarView.setVisibility(View.GONE);
		} else {
			play(file);
			iv_sound.setVisibility(View.VISIBLE);
			iv_sound.setImageResource(R.drawable.nosound);
		}

	}
	MediaPlayer.OnVideoSizeChangedListener sizeChangedListener=new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		}
	};

	/**
	 * A player is created only when none exists; MediaPlayer.create returns one already prepared,
	 * so start can follow directly. mSurface may still be null here, and is set again when
	 * onSurfaceTextureAvailable calls play. Any exception, including one from a null file, is
	 * printed and swallowed.
	 */
	private void play(File file) {
		try {
			if (mPlayer == null) {
				mPlayer= MediaPlayer.create(mContext, Uri.parse(file.toString()));
			}
			mPlayer.setOnCompletionListener(mOnCompletionListener);
			mPlayer.setOnErrorListener(mErrorListener);
			mPlayer.setSurface(mSurface);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
			mPlayer.setScreenOnWhilePlaying(true);
			mPlayer.setLooping(true);
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Seeks only for positive positions, so 0 keeps the current one; this overload does not start
	 * playback.
	 */
	private void startPlayVideo(int pos) {
		if (pos > 0)
			mPlayer.seekTo(pos);
		requestLayout();
		invalidate();
	}

	private void startPlayVideo() {
		mPlayer.start();
		resetUpdateTimer();
		requestLayout();
		invalidate();
	}

	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	/**
	 * A cancelled Timer cannot be reused, so a new one is made each time. With mTimerTask null
	 * nothing is scheduled; otherwise the task runs at once and then every 1000 ms.
	 */
	private void resetUpdateTimer() {
		stopUpdateTimer();
		mUpdateTimer = new Timer();
		if (mTimerTask != null) {
			mUpdateTimer.schedule(mTimerTask, 0, TIME_UPDATE_PLAY_TIME);
		}
	}

	private void stopUpdateTimer() {
		if (mUpdateTimer != null) {
			mUpdateTimer.cancel();
			mUpdateTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	private class AnimationImp implements Animation.AnimationListener
	{
		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,int height) {
		// Wraps the texture in a Surface for the player and starts playback from the stored file,
		// the second path into play besides loadAndPlay.
		mSurface = new Surface(surface);
		play(file);
	}
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// close runs before the Surface is released, so the player is gone before its output
		// target is.
		close();
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,int height) {

	}
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}
	/**
	 * @Description: 广播是否静音
	 */
	public class ReceiveBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {

			// Reads the actual stream volume rather than SOUND, so the icon follows volume changes
			// made outside this view; SOUND itself is left unchanged.
			if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)==0){
				iv_sound.setVisibility(View.VISIBLE);
				iv_sound.setImageResource(R.drawable.nosound);
			}else{
				iv_sound.setVisibility(View.VISIBLE);
				iv_sound.setImageResource(R.drawable.sound);
			}
		}
	}
}
