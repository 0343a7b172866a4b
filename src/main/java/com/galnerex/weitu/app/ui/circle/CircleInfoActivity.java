/*
 * Shows one circle post in detail: a header built from the post's media, author, follow state and
 * like state, then the post's comments in a pull-to-refresh list, with a comment box at the bottom
 * that sends either a plain comment or a reply. onCreate reads the post and its id from the
 * intent, binds the bottom bar in initView, finds the header views in inithead and then fills them
 * in initCircleData, so these three calls must run in that order. Like, follow and comment actions
 * change the shared circleItem and the views at once, then call the server asynchronously. When
 * the screen finishes, circleItem is broadcast back under the action string passed in the intent.
 */
package com.galnerex.weitu.app.ui.circle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.ImageInfoModel;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleCommentData;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.CommentSourceData;
import com.galnerex.weitu.app.protocol.DynamicLikeData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.Video.MediaHelp;
import com.galnerex.weitu.app.ui.Video.VideoLoadUtils;
import com.galnerex.weitu.app.ui.Video.VideoSuperPlayer;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.asset.ActivityViewPageImageInfo;
import com.galnerex.weitu.app.ui.common.CircleFramgetUtils;
import com.galnerex.weitu.app.ui.common.MWTBase2Activity;
import com.galnerex.weitu.app.ui.enjoyplaying.PresentAnimWindow;
import com.galnerex.weitu.app.ui.enjoyplaying.SendPresentActivity;
import com.galnerex.weitu.app.ui.found.FoundNewFragment;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.OnSendCommentMsg;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.widget.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lcsky.SVProgressHUD;

public class CircleInfoActivity extends MWTBase2Activity {
	/**
	 * Intent extra keys. CIRCILData carries the serialized CircleListData that every part of the
	 * screen renders, and CIRCILID carries the post id used for the "NO." label and for comment
	 * requests.
	 */
	public static String CIRCILData = "com.galnerex.weitu.app.ui.circle.CircleInfoActivity.CIRCILData";
	public static String CIRCILID = "com.galnerex.weitu.app.ui.circle.CircleInfoActivity.CIRCILID";

	/**
	 * Read once in onCreate and compared with the post's userId, so the follow button is hidden on
	 * the viewer's own post.
	 */
	private int myUserId = 0;

	private AllCommentAdapter commentListAdapter;
	private CircleListData circleItem;
	private long circleId;
	private Context mContext;
	private UmengShareUtils umengShareUtils;
	/* 头部 */
	private View headView, msgHeadView;
	/* 点赞 */
	private TextView tv_likecount, tv_msgcount;
	private ImageView iv_info_like;
	private RelativeLayout rl_asinfo_like, rl_asinfo_share;
	LinearLayout listviewLayout;
	/**
	 * Only key 0 is ever put, holding the header follow button.
	 */
	private Map<Integer, TextView> followMap= new HashMap<Integer, TextView>();
	LinearLayout idGallery;
	/**
	 * Filled from SystemUtils.getDisplayWidth in onCreate; index 0 is used as the screen width for
	 * all media and thumbnail sizing.
	 */
	private int[] display;

	HorizontalScrollView myHorizontalScrollView;
	TextView tv_picture_num;
	/* 视频 */
	private LinearLayout.LayoutParams videoParams;
	RelativeLayout rl_videoRl;
	VideoSuperPlayer vsp_video;
	ImageView pb_loadvideo;
	ImageView iv_videoshot;
	RelativeLayout rl_playbtn;
	/* 头部 */
	ImageView ivAvatar, iv_userv;
	TextView tvTitle;
	TextView twFlag;
	TextView tvTime;
	ImageView imagePicture;

	TextView tv_loc;
	TextView tvPictureTitle;
	/* 底部 */
	private EditText asset_commentText;
	/* 关注 */
	LinearLayout linearLayoutCircleFollow;
	TextView textCircleFollow;

	LinearLayout LinearLayouttg;
	/* 轮播 */
	ViewPager circleViewPager;
	HorizontalListView horizontalListView;

	private PullToRefreshListView circleinfo_ListView;
	private Map<Integer, ViewPager> map;

	/**
	 * Broadcast action read from the "STRING" extra and used by finish() to send the updated post
	 * back.
	 */
	private String Caststring;
	/**
	 * Opens the gift screen for the post's author, passing the author id as a string, and waits
	 * for a result under SendPresentResult so onActivityResult can play the chosen effect.
	 */
	OnClickListener PresentClick = new OnClickListener() {
		public void onClick(View view) {
			if (circleItem != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, SendPresentActivity.class);
				intent.putExtra(SendPresentActivity.USERID, circleItem.userId
						+ "");
				startActivityForResult(intent,
						SendPresentActivity.SendPresentResult); // 赠送虚拟礼物界面
				overridePendingTransition(R.anim.slide_in_from_bottom,
						R.anim.slide_out_to_bottom);
			}

		}
	};

	private RelativeLayout rl_asinfo_present;
	/**
	 * The tag is the CircleCommentContentData attached in setheadView. If its source names a
	 * sourcePage, CircleFramgetUtils handles navigation; otherwise the activity detail screen
	 * opens with source.sourceId as the activity id.
	 */
	OnClickListener actvityFlagOnclick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CircleCommentContentData data=(CircleCommentContentData) v.getTag();
			
			if (data.source != null
					&& !TextUtils.isEmpty(data.source.sourcePage)) {
				CircleFramgetUtils.startAdActivity(mContext, data);
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext,
						Activity_Info.class);
				intent.putExtra(Activity_Info.ACTIVITY_ID, data.source.sourceId
						+ "");

				mContext.startActivity(intent);
			
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		umengShareUtils = UmengShareUtils.getInstall(this);
		// Falls back to -1 when the caller passes no id.
		circleId = getIntent().getLongExtra(CIRCILID, -1);
		circleItem = (CircleListData) getIntent().getSerializableExtra(
				CIRCILData);
		Caststring = getIntent().getStringExtra("STRING");
		this.setTitleText("详情");
		setContentView(R.layout.cicleinfolayout);
		// Captured here only, so a login made while this screen is open does not change it.
		myUserId = MWTUserManager.getInstance().getmCurrentUserId();
		display = SystemUtils.getDisplayWidth(mContext);
		map = new HashMap<Integer, ViewPager>();
		videoParams = new LinearLayout.LayoutParams(display[0], display[0]);

		commentListAdapter = new AllCommentAdapter(mContext);
		// Called by the comment adapter when a comment is picked for a reply. It stores
		// replyUserid and replytype, which EnteyKey and updatereplyView read later, and shows a
		// "reply to" hint only when the box is empty. The keyboard opens only after the login
		// check and the nickname check both pass.
		commentListAdapter.setonSendCommentMsg(new OnSendCommentMsg() {

			@Override
			public void onPresentListener(String nickName, long userId,
					int replytype) {
				replyUserid = userId;
				CircleInfoActivity.this.replytype = replytype;
				if (TextUtils.isEmpty(asset_commentText.getText().toString())) {
					asset_commentText.setHint("回复" + nickName + "...");
				}
				if (!MWTUserManager.getInstance().isLoaded()) {
					TiplandingDialogUtil.loadMessage(mContext,
							getResources().getString(R.string.loaded_is_comment));
				} else {
					if (!MWTUserManager.getInstance().isUserName()) {
						TiplandingDialogUtil.CheckUserName(mContext);
					} else {
						SystemUtils.showKey(asset_commentText);
					}
				}
			}
		});

		// initCircleData reads the views found by initView and inithead and the adapter built
		// above, so it must come last.
		initView();
		inithead();
		initCircleData();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the gift screen is handled. The effect's name and its
		// length in seconds (0 if missing) come back as extras and are shown in a
		// PresentAnimWindow.
		if (resultCode == RESULT_OK) {
			if (requestCode == SendPresentActivity.SendPresentResult) { // 赠送礼物界面返回
				String animationStr = data.getStringExtra("animation");
				double animationSeconds = data.getDoubleExtra(
						"animationSeconds", 0);
				PresentAnimWindow presentAnimWindow = new PresentAnimWindow(
						mContext, R.layout.activity_newother_user,
						animationStr, animationSeconds);
				presentAnimWindow.showmPopWindow();// 展示特效
			}

		}
	}
	
	/**
	 * Binds the bottom bar: comment box, gift, like and share buttons.
	 */
	private void initView() {
		circleinfo_ListView = (PullToRefreshListView) this
				.findViewById(R.id.circleinfo_ListView);
		asset_commentText = (EditText) findViewById(R.id.asset_commentText);
		rl_asinfo_present = (RelativeLayout) findViewById(R.id.rl_asinfo_present);
		rl_asinfo_like = (RelativeLayout) findViewById(R.id.rl_asinfo_like);
		rl_asinfo_share = (RelativeLayout) findViewById(R.id.rl_asinfo_share);
		iv_info_like = (ImageView) findViewById(R.id.iv_asinfo_like);
		rl_asinfo_like.setOnClickListener(likeOnclick);
		// The share button's view id is used as a content index: shareOnclick reads v.getId() to
		// pick which image of a type 1 post to share, and onPageSelected updates it as the pager
		// moves, so it starts at the first page.
		rl_asinfo_share.setId(0);
		rl_asinfo_share.setOnClickListener(shareOnclick);
		
		// A tap on the box resets reply mode if it is empty, and the Enter key sends the text.
		asset_commentText.setOnClickListener(preOnclick);
		
		asset_commentText.setOnKeyListener(EnteyKey);
		rl_asinfo_present.setOnClickListener(PresentClick);
	}

	/**
	 * Shows the liked icon when isHasLike is true and the unliked icon otherwise.
	 */
	public void setlikeButton(boolean isHasLike) {

		if (isHasLike) {
			iv_info_like.setImageResource(R.drawable.ic_info_liket);
		} else {
			iv_info_like.setImageResource(R.drawable.ic_info_likef);
		}

	}

	/**
	 * Returns true only when a user is logged in (current id above 0) and that id matches an entry
	 * in the post's like list. A null like object or a null list gives false.
	 */
	private boolean isHasLiked(CircleListData item) {
		DynamicLikeData  likeData = item.like;
		if (likeData != null
				&& MWTUserManager.getInstance().getmCurrentUserId() > 0) {
			ArrayList<ImageDetailLikeData> imageLikelist = item.like.list;
			if (imageLikelist != null) {
				for (int i = 0; i < imageLikelist.size(); i++) {
					if (imageLikelist.get(i).id == MWTUserManager
							.getInstance().getmCurrentUserId()) {
						return true;
					}
				}
			}
			return false;
		}
		return false;

	}

	/**
	 * Opens the author's profile screen, sending "-1" as the user id when circleItem is null.
	 */
	OnClickListener HeaderOnclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			long currentUserId = -1;
			v.getId();
			if (circleItem != null) {

				currentUserId = circleItem.userId;
			}

			Intent intent = new Intent(mContext, NewOtherUserActivity.class);
			intent.putExtra("userID", String.valueOf(currentUserId));
			mContext.startActivity(intent);
		}
	};

	/**
	 * Inflates two header views: headView holds the media, author and follow button, and
	 * msgHeadView holds the comment and like counters. setheadView and the like and comment
	 * handlers all write to fields set here.
	 */
	private void inithead() {
		headView = View.inflate(mContext, R.layout.circleinfoheadview, null);
		msgHeadView = View.inflate(mContext, R.layout.circlrinfotypehead, null);
		tv_msgcount = (TextView) msgHeadView.findViewById(R.id.tv_msgcount);
		tv_likecount = (TextView) msgHeadView.findViewById(R.id.tv_likecount);

		/* 视频 */
		iv_userv = (ImageView) headView.findViewById(R.id.iv_userv);
		rl_playbtn = (RelativeLayout) headView
				.findViewById(R.id.rl_playbtn);
		vsp_video = (VideoSuperPlayer) headView
				.findViewById(R.id.vsp_video);
		pb_loadvideo = (ImageView) headView
				.findViewById(R.id.pb_loadvideo);
		iv_videoshot = (ImageView) headView
				.findViewById(R.id.iv_videoshot);
		rl_videoRl = (RelativeLayout) headView.findViewById(R.id.rl_videoRl);
		/* 头部 */

		ivAvatar = (ImageView) headView.findViewById(R.id.iv_avatar);
		
		
		tvTitle = (TextView) headView.findViewById(R.id.tv_title);
		tvTime = (TextView) headView.findViewById(R.id.tv_time);
		imagePicture = (ImageView) headView.findViewById(R.id.image_picture);
		idGallery = (LinearLayout) headView.findViewById(R.id.id_gallery);
		myHorizontalScrollView = (HorizontalScrollView) headView
				.findViewById(R.id.id_horizontalScrollView);
		tvPictureTitle = (TextView) headView
				.findViewById(R.id.tv_picture_title);
		/* 头部关注 */
		linearLayoutCircleFollow = (LinearLayout) headView
				.findViewById(R.id.LinearLayoutCircleFollow);
		textCircleFollow = (TextView) headView
				.findViewById(R.id.textCircleFollow);
		/* 轮播 */
		circleViewPager = (ViewPager) headView
				.findViewById(R.id.circle_heroPager);
		horizontalListView = (HorizontalListView) headView
				.findViewById(R.id.listview);
		twFlag = (TextView) headView.findViewById(R.id.twFlag);
		LinearLayouttg = (LinearLayout) headView
				.findViewById(R.id.LinearLayouttg);
		tv_loc = (TextView) headView.findViewById(R.id.tv_loc);
		tv_picture_num = (TextView) headView.findViewById(R.id.tv_picture_num);
	}

	/**
	 * Fills the header from circleItem, attaches the comment adapter, adds both headers to the
	 * list and sets the like icon and the comment rows.
	 */
	private void initCircleData() {
		setheadView();
		circleinfo_ListView.setAdapter(commentListAdapter);

		// Type 4 posts start the first content item's video at once on Wi-Fi; on other networks
		// setheadView leaves a play button that starts it on tap.
		if( circleItem.type==4&&SystemUtils.isWifi(mContext)){
			wifiVideo(circleItem.circleCommentContentDatas.get(0).url, pb_loadvideo, iv_videoshot, vsp_video);
			
		}
		
		tv_picture_num.setText("NO." + circleId);
		// The comment count falls back to 0 when there is no list. The like count reads
		// circleItem.like.list directly, so the post passed in is expected to carry like data with
		// a list.
		tv_msgcount.setText("评论" + (circleItem.comment.list != null ? circleItem.comment.list.size() : 0));
		tv_likecount.setText("点赞" + circleItem.like.list.size());
		
		// headView goes above msgHeadView, so the media sits above the counters and both stay
		// above the comment rows.
		circleinfo_ListView.getRefreshableView().addHeaderView(headView);
		circleinfo_ListView.getRefreshableView().addHeaderView(msgHeadView);
		
		setlikeButton(isHasLiked(circleItem));
		// Comment rows are handed to the adapter only when the post has a comment list.
		if (circleItem.comment.list != null) {
			commentListAdapter.setCommentList(true, circleItem.comment.list);
		}

	}
	
	
	/**
	 * Shows and hides header parts by post type: types 1 to 3 use the image pager, type 4 uses the
	 * square video area, and type 5 shows LinearLayouttg and hides the follow button. It then sets
	 * the author badge, avatar, name, time and follow state, and finally builds one pager page per
	 * content item, plus a thumbnail strip when there is more than one.
	 */
	private void setheadView() {
		if (circleItem.type == 1) {
			circleViewPager.setVisibility(View.VISIBLE);
			twFlag.setVisibility(View.INVISIBLE);
			rl_videoRl.setVisibility(View.GONE);
			LinearLayouttg.setVisibility(View.GONE);
			linearLayoutCircleFollow.setVisibility(View.VISIBLE);
		} else if (circleItem.type == 2) {
			circleViewPager.setVisibility(View.VISIBLE);
			twFlag.setVisibility(View.INVISIBLE);
			rl_videoRl.setVisibility(View.GONE);
			LinearLayouttg.setVisibility(View.GONE);
			linearLayoutCircleFollow.setVisibility(View.VISIBLE);
		} else if (circleItem.type == 3) {
			circleViewPager.setVisibility(View.VISIBLE);
			twFlag.setVisibility(View.INVISIBLE);
			rl_videoRl.setVisibility(View.GONE);
			LinearLayouttg.setVisibility(View.GONE);
			linearLayoutCircleFollow.setVisibility(View.VISIBLE);
		} else if (circleItem.type == 4) {
			twFlag.setVisibility(View.INVISIBLE);
			rl_videoRl.setLayoutParams(videoParams);
			circleViewPager.setVisibility(View.GONE);
			rl_videoRl.setVisibility(View.VISIBLE);
			LinearLayouttg.setVisibility(View.GONE);
			linearLayoutCircleFollow.setVisibility(View.VISIBLE);
			// The video view gets id 0 and carries the whole post as its tag.
			vsp_video.getSuperVideoView().setId(0);
			vsp_video.getSuperVideoView().setTag(circleItem);
			CircleCommentContentData assetsc = circleItem.circleCommentContentDatas
					.get(0);
			ImageLoaderManager.getImageLoaderManager(mContext)
			.setDisplayImage(assetsc.thumbnail, iv_videoshot, -1,-1, 1);
			
			// Off Wi-Fi, playback waits for a tap on the play button; on Wi-Fi the button is
			// hidden because initCircleData starts the video itself.
			if (!SystemUtils.isWifi(mContext)) {
				rl_playbtn.setOnClickListener(new VideoOnclick(assetsc.url,
						pb_loadvideo, iv_videoshot, vsp_video));
				
			} else {
				rl_playbtn.setVisibility(View.GONE);
			}

		} else if (circleItem.type == 5) {
			linearLayoutCircleFollow.setVisibility(View.GONE);
			LinearLayouttg.setVisibility(View.VISIBLE);
		}
		
		if (circleItem.user != null) {
			// Authors whose type is 101 get the iv_userv badge; any other type hides it.
			if (circleItem.user.type == 101) {
				iv_userv.setVisibility(View.VISIBLE);
			} else {
				iv_userv.setVisibility(View.GONE);
			}
		}
		
		ImageDetailLikeData user = circleItem.user;
		if (user != null) {
			// Avatars load at 52dp square; an empty avatar string uses the default image.
			if (!TextUtils.isEmpty(user.avatar) && user.avatar.length() > 0) {
				 ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(user.avatar,ivAvatar, SystemUtils.dip2px(mContext, 52), SystemUtils.dip2px(mContext, 52), 0);
			} else {
				ivAvatar.setImageResource(R.drawable.icon_default_avatar);
			}
			tvTitle.setText(user.nickName);
			tvTime.setText(SystemUtils.convert2String(circleItem.creatTime));
		}

		/* 添加关注 */
		if (circleItem.userId == myUserId) {
			linearLayoutCircleFollow.setVisibility(View.GONE);
		} else {
			linearLayoutCircleFollow.setVisibility(View.VISIBLE);
			followMap.put(0, textCircleFollow);
			boolean currentHasFollow = circleItem.hasFollowUser;
			updateFollow(textCircleFollow, currentHasFollow);
		}
		// followOnclikc takes the TextView to restyle from this tag, so the tag is set even when
		// the button is hidden.
		linearLayoutCircleFollow.setTag(textCircleFollow);
		linearLayoutCircleFollow.setOnClickListener(followOnclikc);

		ivAvatar.setOnClickListener(HeaderOnclick);
		ArrayList<CircleCommentContentData> tempAssets = circleItem
				.getCircleCommentContentDatas();

		// Repeats the type 5 rule because the follow block above may have made the follow button
		// visible again.
		if (circleItem.type == 5) {
			linearLayoutCircleFollow.setVisibility(View.GONE);
			LinearLayouttg.setVisibility(View.VISIBLE);
		}
		// With no content items the method stops here, so the pager gets no adapter and no
		// thumbnail strip is built.
		if (tempAssets == null || tempAssets.size() == 0) { 	
			myHorizontalScrollView.setVisibility(View.GONE);
			return;
		}
		if (tempAssets.size() == 1) {
			myHorizontalScrollView.setVisibility(View.GONE);
		} else {
			myHorizontalScrollView.setVisibility(View.VISIBLE);
		}
	
		
		// 画廊镜像容器
		idGallery.removeAllViews();
		int imageWidth = display[0];

		CircleCommentContentData tempAsset = tempAssets.get(0);

		if (!TextUtils.isEmpty(circleItem.text)) {
			tvPictureTitle.setVisibility(View.VISIBLE);
			tvPictureTitle.setText(circleItem.text);
		} else {
			tvPictureTitle.setVisibility(View.GONE);
		}

		// Single item, landscape or square: height is scaled to the screen width, e.g. a 2000x1000
		// image on a 1080-wide screen gives 1000 * 1080 / 2000 = 540, and pager and image both use
		// 1080x540.
		int itemWidth2 = tempAsset.width;
		int itemHeight2 = tempAsset.height;
		int itemHeightLarg;
		RelativeLayout.LayoutParams layoutParams;
		LinearLayout.LayoutParams layoutParams2;

		if (tempAssets.size() == 1) {
			if (itemWidth2 >= itemHeight2) {
				itemHeightLarg = (int) (itemHeight2 * ((float) imageWidth / itemWidth2));
				layoutParams = new RelativeLayout.LayoutParams(imageWidth,
						itemHeightLarg);
				layoutParams2 = new LinearLayout.LayoutParams(imageWidth,
						itemHeightLarg);
			} else {

				// Single portrait item: the scaled height is capped at floor(1.2 * width), e.g.
				// 1296 on a 1080 screen. The image view is then the screen width minus 90dp wide
				// and one screen width tall, centred in a square pager; the capped height is still
				// used below for the requested image size.
				itemHeightLarg = (int) (itemHeight2 * ((float) imageWidth / itemWidth2));

				if (itemHeightLarg > ((Double) (Math
						.floor(imageWidth * 1.2)))
						.intValue()) {
					itemHeightLarg = ((Double) (Math
							.floor(imageWidth * 1.2)))
							.intValue();
				}
				layoutParams = new RelativeLayout.LayoutParams(imageWidth
						- SystemUtils.dip2px(mContext, 90), imageWidth);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

				layoutParams2 = new LinearLayout.LayoutParams(imageWidth,
						imageWidth);
			}

		} else {
			// 大于1，取横屏最大的图片高度

			CircleCommentContentData tempAsset3 = findbiggestAsset(tempAssets);
			int imageHeight3 = 0;

			if (tempAsset3.width >= tempAsset3.height) {
				float sx = (float) imageWidth / (float) tempAsset3.width;
				imageHeight3 = (int) (tempAsset3.height * sx);
				itemHeightLarg = imageHeight3;

			} else {
				float sx = (float) imageWidth / (float) tempAsset3.width;
				imageHeight3 = (int) (tempAsset3.height * sx);
				itemHeightLarg = imageHeight3;

				if (itemHeightLarg > ((Double) (Math
						.floor(imageWidth * 1.2)))
						.intValue()) {
					itemHeightLarg = ((Double) (Math
							.floor(imageWidth * 1.2)))
							.intValue();
				}

			}

			layoutParams = new RelativeLayout.LayoutParams(imageWidth,
					itemHeightLarg);
			layoutParams2 = new LinearLayout.LayoutParams(imageWidth,
					itemHeightLarg);
		}

		// One inflated page per content item, handed to CirclePargeAdapter in order, so page index
		// equals content index.
		ArrayList<View> viewAll = new ArrayList<View>();

		if (tempAssets.size() >= 1) {
			for (int i = 0; i < tempAssets.size(); i++) {
				final HoldeImage holdeImage = new HoldeImage();
				View view = View.inflate(mContext,
						R.layout.item_scroll_linearlayout, null);
				holdeImage.imageView = (ImageView) view
						.findViewById(R.id.index_gallery_item_image);
				holdeImage.actvityFlag=(TextView) view
						.findViewById(R.id.id_activity_flag);
				
				holdeImage.actvityTwFlag=(TextView) view.findViewById(R.id.id_tw_activity_flag);
				holdeImage.actvityAcFlag=(TextView) view.findViewById(R.id.id_ac_activity_flag);
				
				view.setTag(holdeImage);
				holdeImage.imageView.setLayoutParams(layoutParams);
				CommentSourceData source = tempAssets.get(i).source;
				// Items with a source tag get the tag text, the item itself and actvityFlagOnclick
				// on their flag view; items without one only hide it.
				if (source != null && !TextUtils.isEmpty(source.tag)) {
					holdeImage.actvityFlag.setVisibility(View.GONE);
					holdeImage.actvityFlag.setText(source.tag);
					
					holdeImage.actvityFlag.setTag(tempAssets.get(i));
					
					holdeImage.actvityFlag.setOnClickListener(actvityFlagOnclick);
				}else{
					holdeImage.actvityFlag.setVisibility(View.GONE);
				}
				// Type 3 posts show the ac flag and type 2 posts the tw flag; every other type
				// hides both.
				if(circleItem.type == 3){
					holdeImage.actvityAcFlag.setVisibility(View.VISIBLE);
					holdeImage.actvityTwFlag.setVisibility(View.GONE);
				}else if(circleItem.type == 2){
					holdeImage.actvityTwFlag.setVisibility(View.VISIBLE);
					holdeImage.actvityAcFlag.setVisibility(View.GONE);
				}else{
					holdeImage.actvityAcFlag.setVisibility(View.GONE);
					holdeImage.actvityTwFlag.setVisibility(View.GONE);	
				}

				// Height to request from the server for a 640-wide image with the page's aspect
				// ratio; both branches come to 640 * height / width. For example, a 1080x540 page
				// gives 640 / 2 = 320, and a 1080x1296 page gives 640 * 1.2 = 768.
				double webSiteDoule = 0;
				if (imageWidth >= itemHeightLarg) {
					double webSiteDoule1 = (double) imageWidth
							/ (double) itemHeightLarg;
					webSiteDoule = 640 / webSiteDoule1;
				} else {
					double webSiteDoule1 = (double) itemHeightLarg
							/ (double) imageWidth;
					webSiteDoule = 640 * webSiteDoule1;
				}
				if(tempAssets.get(i).url.contains("file://")){
					Log.e("url", tempAssets.get(i).url);
					Picasso.with(mContext)
					.load(tempAssets.get(i).url)
					.config(Bitmap.Config.RGB_565)
					.into(holdeImage.imageView);
					
				}else{
					DecimalFormat df = new DecimalFormat("0");
					String urlString = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(tempAssets.get(i).url, 640,
							Integer.parseInt(df.format(webSiteDoule)));
					
					Picasso.with(mContext).
					load(urlString)
					.config(Bitmap.Config.RGB_565)
					.into(holdeImage.imageView);

				}
			
				viewAll.add(view);

				long currentUserId = -1;
				currentUserId = circleItem.userId;
				// The page's view id is its index, which bigOnclick passes as the start position
				// of the image viewer; the tag carries the whole post.
				holdeImage.imageView.setId(i);

				holdeImage.imageView.setTag(circleItem);
				holdeImage.imageView.setOnClickListener(bigOnclick);

			}
			circleViewPager.setLayoutParams(layoutParams2);
			// A limit of 999 keeps every page alive, matching the pages built up front above.
			circleViewPager.setOffscreenPageLimit(999);
			circleViewPager.setAdapter(new CirclePargeAdapter(viewAll));

		}
	
		// The thumbnail strip appears only for more than one item. A strip tap moves the pager,
		// and a pager move updates the strip highlight and the share button's index.
		if (tempAssets.size() > 1) {
			horizontalListView.setVisibility(View.VISIBLE);
			MyAdapter adapter = new MyAdapter(tempAssets);
			horizontalListView.setAdapter(adapter);
			
			horizontalListView
					.setOnItemClickListener(new onItemClickListener(circleViewPager,adapter));
			circleViewPager.setOnPageChangeListener(new onPageChangeListener(
					adapter, horizontalListView, rl_asinfo_share));

		} else {
			horizontalListView.setVisibility(View.GONE);
		}

	}

	/**
	 * 关注
	 */
	OnClickListener followOnclikc = new OnClickListener() {
		// Ignores fast double taps and requires a logged-in user with a nickname before following
		// or unfollowing the author.
		public void onClick(View v) {
			if (SystemUtils.isFastDoubleClick()) {
				return;
			}
			if (!MWTUserManager.getInstance().isLoaded()) {
				TiplandingDialogUtil.loadMessage(mContext, "请登录后使用该功能");
				return;
			}
			if (!MWTUserManager.getInstance().isUserName()) {
				TiplandingDialogUtil.CheckUserName(mContext);
				return;
			}
			// The tag is the follow TextView set in setheadView.
			TextView textView = (TextView) v.getTag();
			v.getId();
			if (circleItem != null) {
				// The button is restyled at once, but hasFollowUser flips only in onSuccess and a
				// failed reply restyles the button back. The next click therefore picks follow or
				// unfollow from the last state the server confirmed.
				if (circleItem.hasFollowUser == false) {
					updateFollow(textView, true);
					MyFriendManager.getInstall().getFollow(mContext,
							circleItem.user,
							new OnAsyncResultListener<ImageDetailLikeData>() {

								@Override
								public void onSuccess(ImageDetailLikeData item) {
									circleItem.hasFollowUser = !circleItem.hasFollowUser;

								}

								@Override
								public void onFailure(int errorno,
										String strMsg) {
									updateFollow(textView, false);
								}

								@Override
								public void onCache(int userId, ImageDetailLikeData item) {

								}
							});
				} else {
					updateFollow(textView, false);
					MyFriendManager.getInstall().getCacelFollow(mContext,
							circleItem.user,
							new OnAsyncResultListener<ImageDetailLikeData>() {

								@Override
								public void onSuccess(ImageDetailLikeData item) {
									circleItem.hasFollowUser = !circleItem.hasFollowUser;

								}

								@Override
								public void onFailure(int errorno,
										String strMsg) {
									updateFollow(textView, true);
								}

								@Override
								public void onCache(int userId, ImageDetailLikeData item) {

								}
							});

				}

			}
		}
	};

	OnClickListener likeOnclick = new OnClickListener() {
		// Toggles the viewer's like on the post. The icon, like list and counter change first,
		// then the request is sent.
		public void onClick(View v) {

			if (SystemUtils.isFastDoubleClick()) {
				return;
			}
			if (!MWTUserManager.getInstance().isLoaded()) {
				TiplandingDialogUtil.loadMessage(mContext, mContext.getResources()
						.getString(R.string.loaded_is_like));
				return;
			} else {
				if (!MWTUserManager.getInstance().isUserName()) {
					TiplandingDialogUtil.CheckUserName(mContext);
					return;
				}
			}
			if (circleItem == null) {
				return;
			}
			ArrayList<ImageDetailLikeData> imageLikelist = circleItem.like != null ? circleItem.like.list : null;

			// The like state comes from the like list, not from the icon, so it reflects the
			// entries added or removed by earlier taps.
			boolean isHasLike = isHasLiked(circleItem);
			final long circleid = circleItem.id;

			if (!isHasLike) {
				setlikeButton(true);// change like button
				// Builds a like entry from the current user's id, avatar, nickname and type,
				// creating the like holder and list if the post has none, and puts it first in the
				// list.
				ImageDetailLikeData data = new ImageDetailLikeData();
				data.id = MWTUserManager.getInstance().getmCurrentUser().id;
				if (!TextUtils.isEmpty(MWTUserManager.getInstance()
						.getmCurrentUser().avatar)) {
					data.avatar = MWTUserManager.getInstance()
							.getmCurrentUser().avatar;
				}
				if (!TextUtils.isEmpty(MWTUserManager.getInstance()
						.getmCurrentUser().nickName)) {
					data.nickName = MWTUserManager.getInstance().getmCurrentUser().nickName;
				}
				data.type = MWTUserManager.getInstance().getmCurrentUser().type;
				if (circleItem.like == null) {
					circleItem.like = new DynamicLikeData();
					circleItem.like.list = new ArrayList<ImageDetailLikeData>();
				}
				circleItem.like.list.add(0, data);
				tv_likecount.setText("点赞" + circleItem.like.list.size());
				SVProgressHUD.dismiss(mContext);
				// The reply is parsed as SmsCodeData and its code is passed to ResetTicketService
				// whatever result.success is. On a false result, a parse error or a failed
				// request, only the progress HUD is dismissed; the local list and icon stay as set
				// above.
				CircleManager.getInstall(mContext).getLike(circleid,
						new OnAsyncHttpResultListener() {

							@Override
							public void onSuccess(String respone) {
								Gson gson = new Gson();
								try {
									SmsCodeData result = gson.fromJson(respone,
											SmsCodeData.class);
									ResetTicketService.getInstall(mContext)
											.getResetTicket(result.code,
													new MWTCallback() {

														@Override
														public void success() {

														}

														@Override
														public void failure(MWTError error) {

														}

													});
									if (result.success) {

									} else {
										SVProgressHUD.dismiss(mContext);
									}

								} catch (Exception e) {
									e.printStackTrace();
									SVProgressHUD.dismiss(mContext);
								}

							}

							@Override
							public void onFailure(int errorno, String strMsg) {
								SVProgressHUD.dismiss(mContext);
							}

							@Override
							public void onCache(int userId, String respone) {

							}

						});

			} else if (isHasLike) {
				// Removes the current user's entries from the like list and refreshes the counter
				// before asking the server to cancel the like.
				SVProgressHUD.dismiss(mContext);
				setlikeButton(false);
				for (int i = 0; i < circleItem.like.list.size(); i++) {
					if (circleItem.like.list.get(i).id == MWTUserManager
							.getInstance().getmCurrentUser().id) {
						circleItem.like.list.remove(i);
					}
				}
				tv_likecount.setText("点赞" + circleItem.like.list.size());

				// Handles the reply the same way as the like request: the code goes to
				// ResetTicketService, and failures only dismiss the HUD.
				CircleManager.getInstall(mContext).getCacelLike(circleid,
						new OnAsyncHttpResultListener() {

							@Override
							public void onSuccess(String respone) {

								Gson gson = new Gson();
								try {
									SmsCodeData result = gson.fromJson(respone,
											SmsCodeData.class);
									ResetTicketService.getInstall(mContext)
											.getResetTicket(result.code,
													new MWTCallback() {

														@Override
														public void success() {

														}

														@Override
														public void failure(MWTError error) {

														}

													});
									if (result.success) {

									} else {
										SVProgressHUD.dismiss(mContext);
									}

								} catch (Exception e) {
									e.printStackTrace();
									SVProgressHUD.dismiss(mContext);
								}

							}

							@Override
							public void onFailure(int errorno, String strMsg) {

								SVProgressHUD.dismiss(mContext);
							}

							@Override
							public void onCache(int userId, String respone) {

							}

						});

			}
		}
	};
	/**
	 * 点击图片进入详情
	 */
	OnClickListener bigOnclick = new OnClickListener() {
		// Opens the detail screen for the tapped page. It returns early if the tag has no post,
		// content list or user, or the post id is 0, then branches on the post type; type 4 posts
		// have no branch here and do nothing.
		public void onClick(View v) {
			int id = v.getId();

			CircleListData itemtag = (CircleListData) v.getTag();
			if (itemtag == null)
				return;
			if (itemtag.getCircleCommentContentDatas() == null)
				return;
			if (itemtag.user == null)
				return;
			if (itemtag.id == 0)
				return;
			/* 跳转到数据详情 */
			int currentUserId = -1;

			if (itemtag.type == 1) {
				// Type 1: stamps the author id on every content item, then opens the image viewer
				// with all items, a users map keyed by that id, and the tapped page's index.
				currentUserId = itemtag.user.id;
				if (itemtag != null) {

					int size = itemtag.getCircleCommentContentDatas().size();
					for (int i = 0; i < size; i++) {
						itemtag.getCircleCommentContentDatas().get(i).userId = currentUserId;
					}
					ImageInfoModel imageInfoModel = new ImageInfoModel();
					ArrayList<CircleCommentContentData> assets = new ArrayList<CircleCommentContentData>();
					HashMap<Long, ImageDetailLikeData> users = new HashMap<Long, ImageDetailLikeData>();
					imageInfoModel.setDatas(assets);
					imageInfoModel.setUsers(users);
					imageInfoModel.setSourceType(0); // 晒图

					// Runs exactly once, copying this post's items and author into the model.
					for (int m = 0; m < 1; m++) {
						ArrayList<CircleCommentContentData> assetts = itemtag
								.getCircleCommentContentDatas();
						ImageDetailLikeData user = itemtag.user;
						// currentUserId + "" is never empty, so this check only tests that user is
						// not null.
						if (!TextUtils.isEmpty(currentUserId + "")
								&& user != null) {
							users.put(Long.parseLong(currentUserId + ""), user);
						}
						assets.addAll(assetts);
					}
					Intent intent = new Intent(mContext,
							ActivityViewPageImageInfo.class);
					intent.putExtra("DATAINFO", imageInfoModel);
					intent.putExtra("postion", id);

					mContext.startActivity(intent);
				}
			} else if (itemtag.type == 2)

			{
				// Type 2: opens the article page for the first content item, built from articleSys
				// with the item id and author id, and uses the same address as the share link.
				if (itemtag.circleCommentContentDatas != null&& itemtag.circleCommentContentDatas.size() > 0) {
					FoundNewFragment.isAPPOpen=true;
					Intent intent = new Intent(mContext, MWTContentActivity.class);
					intent.putExtra("content",itemtag.circleCommentContentDatas.get(0).summary);
					intent.putExtra("contentUrl",
							NetRequestParams.NetUr.articleSys
									+ "?id="
									+ itemtag.circleCommentContentDatas
											.get(0).id + "&userid="
									+ itemtag.user.id);
					intent.putExtra("imageUrl",
							itemtag.circleCommentContentDatas.get(0).url);
					intent.putExtra("caption",
							itemtag.circleCommentContentDatas.get(0).subtitle);
					intent.putExtra("SOURCE", 3);
					intent.putExtra("shareUrl", NetRequestParams.NetUr.articleSys + "?id="
							+ itemtag.circleCommentContentDatas.get(0).id
							+ "&userid=" + itemtag.user.id);
					mContext.startActivity(intent);
				}
			} else if (itemtag.type == 3)

			{
				// Type 3: opens the activity detail screen with the first content item's id.
				if (itemtag.circleCommentContentDatas != null&& itemtag.circleCommentContentDatas.size() > 0) {

					Intent intent = new Intent();
					intent.setClass(mContext, Activity_Info.class);
					intent.putExtra(Activity_Info.ACTIVITY_ID,
							itemtag.circleCommentContentDatas.get(0).id + "");
					mContext.startActivity(intent);
				}
			}
			else if (itemtag.type == 5)

			{
				// Type 5: the first item's thumbnail field is used as both the content address and
				// the share address, and its url as the image.
				if (itemtag.circleCommentContentDatas != null && itemtag.circleCommentContentDatas.size() > 0) {
					Intent intent = new Intent(mContext, MWTContentActivity.class);
					intent.putExtra("contentUrl",itemtag.circleCommentContentDatas.get(0).thumbnail);
					intent.putExtra("imageUrl",itemtag.circleCommentContentDatas.get(0).url);
					intent.putExtra("shareUrl",itemtag.circleCommentContentDatas.get(0).thumbnail);

					mContext.startActivity(intent);
				}
			}

		}
	};

	/**
	 * 分享
	 */
	OnClickListener shareOnclick = new OnClickListener() {
		// Builds share content per post type and hands it to UmengShareUtils. Any exception, such
		// as an index past the content list, is caught and printed, so a failed share does
		// nothing.
		public void onClick(View v) {

			try {
				// For type 1 this is the current pager page, kept up to date by onPageSelected,
				// and picks the image to share.
				int id = v.getId();

				if (umengShareUtils == null)
					return;

				if (circleItem.type == 1) {
					// Type 1 falls back to a default nickname and a placeholder text when either
					// is empty.
					String nickName = circleItem.user.nickName;
					if (TextUtils.isEmpty(nickName))
						nickName = "图趣社区用户";
					String content = circleItem.text;
					if (TextUtils.isEmpty(content))
						content = "暂无";
					if (circleItem.getCircleCommentContentDatas() == null)
						return;
					String url = circleItem.getCircleCommentContentDatas()
							.get(id).url;
					String targetUrl = UmengShareUtils.getTargetUrl(
							0, circleItem.id + "", "",
							circleItem.getCircleCommentContentDatas().get(id).id
									+ "");
					umengShareUtils.shareContentImageUri(nickName, content, url,
							targetUrl);

				} else if (circleItem.type == 2)

				{
					if (circleItem.circleCommentContentDatas != null && circleItem.circleCommentContentDatas.size() > 0) {

						// Type 2 shares the article address with showDownload=1 appended, titled
						// by the item's summary.
						String articleUrl = NetRequestParams.NetUr.articleSys + "?id="
								+ circleItem.circleCommentContentDatas.get(0).id;
						String title = circleItem.circleCommentContentDatas.get(0).summary;
						String content = circleItem.circleCommentContentDatas.get(0).subtitle;
						String url = circleItem.circleCommentContentDatas.get(0).url;
						articleUrl = articleUrl + "&showDownload=1";
						umengShareUtils.shareContentImageUri( -1,title, content, url,articleUrl);
					}
				} else if (circleItem.type == 3) {
					if (circleItem.circleCommentContentDatas != null
							&& circleItem.circleCommentContentDatas.size() > 0) {

						CircleCommentContentData contentData = circleItem
								.circleCommentContentDatas.get(0);
						String url = contentData.url;
						String title = "";
						// Type 3 titles the share with the current viewer's nickname, or a
						// fallback label when nobody is logged in, followed by the item's
						// subtitle.
						UserInfoData user = MWTUserManager.getInstance()
								.getmCurrentUser();
						if (user != null) {
							title = user.nickName;
						} else {
							title = "图趣社区:";
						}
						title = title + contentData.subtitle;

						String id1=contentData.id+"";

						String targetUrl = UmengShareUtils.getTargetUrl(
								1, "", id1, "");

						if (mContext != null) {
							umengShareUtils.shareContentImageUri(title,
									contentData.summary, url, targetUrl);
						}
					}
				} else if (circleItem.type == 4) {
					// Type 4 shares the video's thumbnail as the image, with the same target link
					// form as type 1.
					String nickName = circleItem.user.nickName;
					if (TextUtils.isEmpty(nickName))
						nickName = "图趣社区用户";
					String content = circleItem.text;
					if (TextUtils.isEmpty(content))
						content = "暂无";
					if (circleItem.getCircleCommentContentDatas() == null)
						return;
					String url = circleItem.getCircleCommentContentDatas()
							.get(0).thumbnail;
					String targetUrl = UmengShareUtils.getTargetUrl(
							0, circleItem.id + "", "",
							circleItem.getCircleCommentContentDatas().get(0).id
									+ "");
					umengShareUtils.shareContentImageUri(
							4, nickName, content,
							url, targetUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	OnKeyListener EnteyKey = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				flag = true;
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return flag;
				}
				String editText = asset_commentText.getText().toString();
				if (!TextUtils.isEmpty(editText)) {
					if (editText.length() >= 200) {
						Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT)
								.show();
					} else {
						// A nonzero replyUserid sends a reply, otherwise a plain comment.
						if (replyUserid != 0) {
							addreplyComment(editText);
						} else {
							addComment(editText);
						}

						// The box is cleared and the keyboard hidden right after the request
						// starts, before the server answers.
						asset_commentText.setText("");
						SystemUtils.hideKeyboard(mContext, asset_commentText);
					}
				} else {
					Toast.makeText(mContext, "评论不能为空，请输入内容",
							Toast.LENGTH_SHORT).show();
				}
			}

			return flag;

		}
	};
	/**
	 * 0 means a plain comment. It is set by the adapter's reply callback and reset by preOnclick
	 * when the box is empty.
	 */
	long replyUserid = 0;

	OnClickListener preOnclick = new OnClickListener() {
		// Tapping an empty box drops any pending reply target and restores the normal hint, then
		// opens the keyboard for a logged-in user with a nickname.
		public void onClick(View v) {

			if (TextUtils.isEmpty(asset_commentText.getText().toString())) {
				replyUserid = 0;
				asset_commentText.setHint("写评论...");
			}
			if (!MWTUserManager.getInstance().isLoaded()) {
				TiplandingDialogUtil.loadMessage(mContext, getResources()
						.getString(R.string.loaded_is_comment));
				return;
			} else {
				if (!MWTUserManager.getInstance().isUserName()) {
					TiplandingDialogUtil.CheckUserName(mContext);
					return;
				}
			}
			SystemUtils.showKey(asset_commentText);
		}
	};

	private void addComment(final String content) {

		// Posts a plain comment on circleId. On success the comment is added locally by
		// updateView; a refusal shows the server's message for 2 seconds; a failed request offers
		// a retry dialog that calls addComment again with the same text.
		CircleManager.getInstall(mContext).getCircleComment(circleId, content,
				new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String respone) {

						Gson gson = new Gson();
						try {
							SmsCodeData result = gson.fromJson(respone,
									SmsCodeData.class);
							if (result.success) {
								updateView(content);
							} else {
								if (!TextUtils.isEmpty(result.msg))
									SVProgressHUD.showInViewWithoutIndicator(
											mContext, result.msg, 2f);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int errorno, String strMsg) {

						new AlertDialog.Builder(mContext)
								.setTitle("提示")
								.setMessage("发布失败，再试一次？")
								.setPositiveButton(android.R.string.yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												addComment(content);
											}
										})
								.setNegativeButton(android.R.string.no,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();

					}

					@Override
					public void onCache(int userId, String respone) {

					}

				});

	}

	// getCircleUserComment
	private void addreplyComment(final String content) {

		// Like addComment but sends replyUserid as it is when the request starts. On success,
		// updatereplyView uses replytype to find the comment that was replied to, and a failed
		// request can be retried with the same text.
		CircleManager.getInstall(mContext).getCircleUserComment(circleId,
				content, replyUserid, new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String respone) {

						Gson gson = new Gson();
						try {
							SmsCodeData result = gson.fromJson(respone,
									SmsCodeData.class);
							if (result.success) {
								updatereplyView(content,replytype);
							} else {
								if (!TextUtils.isEmpty(result.msg))
									SVProgressHUD.showInViewWithoutIndicator(
											mContext, result.msg, 2f);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int errorno, String strMsg) {

						new AlertDialog.Builder(mContext)
								.setTitle("提示")
								.setMessage("发布失败，再试一次？")
								.setPositiveButton(android.R.string.yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												addreplyComment(content);
											}
										})
								.setNegativeButton(android.R.string.no,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();

					}

					@Override
					public void onCache(int userId, String respone) {

					}

				});

	}

	/**
	 * 更新评论
	 */
	public void updateView(String content) {

		// Builds a local copy of the new comment from the current user, falling back to a default
		// nickname, and puts it first in the post's comment list.
		CircleCommentData data = new CircleCommentData();
		data.comment = content;
		data.time = System.currentTimeMillis();
		UserInfoData user = MWTUserManager.getInstance().getmCurrentUser();
		if (user != null) {
			if (!TextUtils.isEmpty(user.avatar))
				data.avatar = user.avatar;
			if (TextUtils.isEmpty(user.nickName)) {
				data.nickname = mContext.getString(R.string.no_nickName);
			} else {
				data.nickname = user.nickName;
			}
			data.userId = user.id;
			data.type = user.type;
		}
		circleItem.comment.list.add(0, data);
		// The adapter is set again before the new list is handed over, so the list is rebuilt from
		// the top with the new comment.
		circleinfo_ListView.setAdapter(commentListAdapter);
		commentListAdapter.setCommentList(true, circleItem.comment.list);
		
		// Restarts the type 4 video on Wi-Fi, as initCircleData does on first display.
		if( circleItem.type==4&&SystemUtils.isWifi(mContext)){
			wifiVideo(circleItem.circleCommentContentDatas.get(0).url, pb_loadvideo, iv_videoshot, vsp_video);
		}

	}
	/*
	 * update reply
	 * */
	int replytype;
	public void updatereplyView(String content,int index) {

		// Builds the reply like updateView does, adding the nickname of the comment at index. Any
		// exception, such as an index outside the list, is swallowed and nothing is added.
		try {
			CircleListData mCircleItem = circleItem;
			CircleCommentData data = new CircleCommentData();
			// 我回复了某人
			data.replyNickname = mCircleItem.comment.list.get(index).nickname;
			data.comment = content;
			data.time = System.currentTimeMillis();
			UserInfoData user = MWTUserManager.getInstance().getmCurrentUser();
			if (user != null) {
				if (!TextUtils.isEmpty(user.avatar))
					data.avatar = user.avatar;
				if (TextUtils.isEmpty(user.nickName)) {
					data.nickname = mContext.getString(R.string.no_nickName);
				} else {
					data.nickname = user.nickName;
				}
				data.userId = user.id;
				data.type = user.type;
			}
			circleItem.comment.list.add(0, data);
			circleinfo_ListView.setAdapter(commentListAdapter);
			commentListAdapter.setCommentList(true, circleItem.comment.list);
			
			if( circleItem.type==4&&SystemUtils.isWifi(mContext)){
				wifiVideo(circleItem.circleCommentContentDatas.get(0).url, pb_loadvideo, iv_videoshot, vsp_video);
			}
				
		} catch (Exception e) {
		}

	}

	

	/**
	 * Feeds the thumbnail strip under the pager. currentId is the highlighted position, and
	 * getItem and getItemId return placeholders because callers use only positions.
	 */
	class MyAdapter extends BaseAdapter {

		ArrayList<CircleCommentContentData> assets;
		int currentId = 0;

		public MyAdapter(ArrayList<CircleCommentContentData> assets) {
			this.assets = assets;
		}

		@Override
		public int getCount() {
			return assets != null ? assets.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			int width = 0;

			// Each call inflates a fresh row with its own holder.
			HoldeImage holdeImage = new HoldeImage();
			View view = View.inflate(mContext,
					R.layout.item_scroll_linearlayout, null);
			holdeImage.imageView = (ImageView) view
					.findViewById(R.id.index_gallery_item_image);
			holdeImage.actvityFlag=(TextView) view.findViewById(R.id.id_activity_flag);
			holdeImage.actvityTwFlag=(TextView) view.findViewById(R.id.id_tw_activity_flag);
		     view.setTag(holdeImage);

			holdeImage.actvityFlag.setVisibility(View.GONE);
			holdeImage.actvityTwFlag.setVisibility(View.GONE);


			// Fits four square thumbnails across: (screen width - 10dp) / 4 - 10dp. For example, a
			// 1080 screen at 3x density gives (1080 - 30) / 4 - 30 = 232 px.
			int splits = display[0] - SystemUtils.dip2px(mContext, 10);
			int itemWidthHeight = splits / 4 - SystemUtils.dip2px(mContext, 10);
			width = assets.get(position).width;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					itemWidthHeight, itemWidthHeight);

			// The first item has only a right margin and the last only a left margin, so the outer
			// edges sit flush; middle items get 5dp on each side.
			if (position == 0) {
				params.setMargins(0, 0, SystemUtils.dip2px(mContext, 5), 0);
			} else if (position == assets.size() - 1) {
				params.setMargins(SystemUtils.dip2px(mContext, 5), 0, 0, 0);
			} else {
				params.setMargins(SystemUtils.dip2px(mContext, 5), 0,
						SystemUtils.dip2px(mContext, 5), 0);
			}
			// Only the selected thumbnail gets the padded yellow frame.
			if (position == currentId) {
				setBackgroudPaddingt(holdeImage.imageView);
			}
			holdeImage.imageView.setLayoutParams(params);

			if(assets.get(position).url.contains("file://")){
				Picasso.with(mContext)
				.load(assets.get(position).url)
				.config(Bitmap.Config.RGB_565)
				.into(holdeImage.imageView);
			}else{
			// Remote thumbnails are requested at 160x160; local files go to Picasso as they are.
			String  urlString=ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(assets.get(position).url, 160, 160);
			ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(urlString, holdeImage.imageView, -1, -1, 1);
			}
			return view;
		}

		/**
		 * Moves the highlight and redraws the strip.
		 */
		public void setCurrentId(int id) {
			currentId = id;
			notifyDataSetChanged();

		}
	}

	/**
	 * A tap on a thumbnail moves the pager to the same index and highlights that thumbnail.
	 */
	class onItemClickListener implements OnItemClickListener {

		ViewPager myViewPager;
		MyAdapter myAdapter;

		public onItemClickListener(ViewPager circleViewPager,
				MyAdapter myAdapter) {
			this.myViewPager = circleViewPager;
			this.myAdapter = myAdapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			myViewPager.setCurrentItem(position);
			myAdapter.setCurrentId(position);

		}

	}

	/**
	 * Keeps the strip and share button in step with the pager: the strip highlights and scrolls to
	 * the new page, and the share button's id becomes the page index that shareOnclick reads.
	 */
	class onPageChangeListener implements OnPageChangeListener {

		MyAdapter myAdapter;
		HorizontalListView horizontalListView;
		RelativeLayout rl_asinfo_share;

		public onPageChangeListener(MyAdapter myAdapter,
				HorizontalListView horizontalListView,
				RelativeLayout rl_asinfo_share) {
			this.myAdapter = myAdapter;
			this.horizontalListView = horizontalListView;
			this.rl_asinfo_share = rl_asinfo_share;
		}

		@Override
		public void onPageSelected(int position) {
			myAdapter.setCurrentId(position);
			horizontalListView.setSelection(position);
			rl_asinfo_share.setId(position);

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

	}

	/**
	 * View holder for a pager page or thumbnail: the image and its flag labels.
	 */
	class HoldeImage {
		ImageView imageView;
		TextView actvityFlag,actvityTwFlag,actvityAcFlag;
	}

	/**
	 * Returns the item with the greatest height, keeping the earliest on ties; e.g. heights 600,
	 * 900, 900 give index 1. The list must not be empty because index 0 is read first.
	 */
	private CircleCommentContentData findbiggestAsset(
			List<CircleCommentContentData> list) {
		ArrayList<CircleCommentContentData> assets = new ArrayList<CircleCommentContentData>();
		int assetHeight = 0;
		int assetIndex = 0;
		assetHeight = list.get(0).height;
		for (int i = 0; i < list.size(); i++) {
			if (assetHeight < list.get(i).height) {
				assetHeight = list.get(i).height;
				assetIndex = i;
			}
		}
		return list.get(assetIndex);
	}

	public void setBackgroudPaddingt(ImageView imageView) {

		// A 1dp padding exposes the yellow background as a border around the image.
		imageView.setPadding(SystemUtils.dip2px(mContext, 1),
				SystemUtils.dip2px(mContext, 1),
				SystemUtils.dip2px(mContext, 1),
				SystemUtils.dip2px(mContext, 1));
		imageView.setBackgroundResource(R.color.new_light_yellow);
	}

	/**
	 * Play-button handler for non-Wi-Fi video: it hides the tapped button, releases any playing
	 * media, shows a pulsing loader, then hands the views and url to VideoLoadUtils to start
	 * playback.
	 */
	class VideoOnclick implements OnClickListener {
		String url;
		
		ImageView progressBar;
		VideoSuperPlayer mSuperVideoPlayer;
		ImageView mPlayBtnView;

		public VideoOnclick(String url, ImageView progressBar,ImageView mPlayBtnView ,
				VideoSuperPlayer mSuperVideoPlayer) {
			this.url = url;
			this.progressBar = progressBar;
			this.mSuperVideoPlayer = mSuperVideoPlayer;
			this.mPlayBtnView = mPlayBtnView;
		}

		@Override
		public void onClick(View v) {
			v.setVisibility(View.GONE);
			MediaHelp.release();
			progressBar.setVisibility(View.VISIBLE);
			setLoadanim(progressBar);
			VideoLoadUtils.getInstall(mContext).setView(mPlayBtnView,mSuperVideoPlayer, progressBar,
					url);
			VideoLoadUtils.getInstall(mContext).showVideo();
			commentListAdapter.notifyDataSetChanged();
		}
	}

	private void setLoadanim(ImageView iv_video_playbtn) {
		// Fades from 10% to full opacity over 500ms and back, repeating until the view is hidden
		// or its animation is replaced.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		iv_video_playbtn.setAnimation(animation);
		animation.start();
	}

	/**
	 * Starts playback without a tap, as VideoOnclick does but with no button to hide; it runs on
	 * Wi-Fi and again after each local comment on a type 4 post.
	 */
	public void wifiVideo(String url, ImageView progressBar, ImageView playBtnView,
			VideoSuperPlayer mSuperVideoPlayer) {
		MediaHelp.release();
		progressBar.setVisibility(View.VISIBLE);
		setLoadanim(progressBar);
		VideoLoadUtils.getInstall(mContext).setView(playBtnView,
				mSuperVideoPlayer, progressBar, url);
		VideoLoadUtils.getInstall(mContext).showVideo();
		commentListAdapter.notifyDataSetChanged();
	}
	
	// ---------------------------------------------------------------
	/**
	 * 处理关注显示
	 * @param textView
	 * @param isFollowed
	 */
	private void updateFollow(TextView textView, boolean isFollowed) {
		// A followed author shows icon_followed, otherwise icon_following.
		if (isFollowed) {
			textView.setBackgroundResource(R.drawable.icon_followed);
		} else {
			textView.setBackgroundResource(R.drawable.icon_following);
		}
	}

	/**
	 * Sends circleItem, with any like, follow and comment changes made here, as the "DATA" extra
	 * under the action from the "STRING" extra before closing. Nothing is sent when circleItem is
	 * null.
	 */
	@Override  
	public void finish() {
		if (circleItem != null) {
			Intent intent = new Intent();  
			intent.setAction(Caststring);
			intent.putExtra("DATA", circleItem);  
			mContext.sendBroadcast(intent); 
		}
	
		super.finish();
	}

}
