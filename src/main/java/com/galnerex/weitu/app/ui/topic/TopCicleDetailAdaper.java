/*
 * Binds a feed of posts (CircleListData) to ListView rows and handles the actions on each row. A
 * row shows the author, time and optional distance, an image pager or a video player, a thumbnail
 * strip, likes, and up to six comments. Taps open detail screens, share, report, follow, like or
 * start a comment. Listeners find their row or image through the view id and tag set in getView,
 * so ids double as indexes. Likes, follows and comments change the local list and call
 * notifyDataSetChanged before their request is sent; follow failures are undone through
 * updateCircle. indexPostion marks the one row whose video player stays open.
 */
package com.galnerex.weitu.app.ui.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.ui.ChatActivity;
import com.google.gson.Gson;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.StatisticsManger;
import com.galnerex.weitu.app.model.ImageInfoModel;
import com.galnerex.weitu.app.model.MWTCircleLike;
import com.galnerex.weitu.app.model.MWTNewCircle;
import com.galnerex.weitu.app.model.MWTNewCircleManager;
import com.galnerex.weitu.app.model.MWTRestManager;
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
import com.galnerex.weitu.app.protocol.service.ActivityDetailData;
import com.galnerex.weitu.app.protocol.service.MWTAssetService;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.Video.MediaHelp;
import com.galnerex.weitu.app.ui.Video.VideoLoadUtils;
import com.galnerex.weitu.app.ui.Video.VideoSuperPlayer;
import com.galnerex.weitu.app.ui.activity.Activity_Info;
import com.galnerex.weitu.app.ui.asset.ActivityViewPageImageInfo;
import com.galnerex.weitu.app.ui.circle.CicleLikeActivity;
import com.galnerex.weitu.app.ui.circle.CircleCommentListener;
import com.galnerex.weitu.app.ui.circle.CircleInfoActivity;
import com.galnerex.weitu.app.ui.circle.CirclePargeAdapter;
import com.galnerex.weitu.app.ui.common.CircleFramgetUtils;
import com.galnerex.weitu.app.ui.enjoyplaying.OnPresentListener;
import com.galnerex.weitu.app.ui.found.FoundNewFragment;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageDownload;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TextParser;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.widget.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lcsky.SVProgressHUD;

/**
 * getItemId returns 0 for every row, so callers must identify rows by position or by getItem,
 * never by id.
 */
public class TopCicleDetailAdaper extends BaseAdapter{
	/**
	 * Log tag used by the touch and comment logging below.
	 */
	private static String TAG = TopCicleDetailAdaper.class.getSimpleName();
	/**
	 * Static and reassigned in every constructor, so all instances share whichever statistics
	 * manager was created last.
	 */
	public static StatisticsManger mStatisticsManger;
	public static final String Tag = "CircleAdapter";
	/**
	 * Screen size from SystemUtils; only display[0], the width in pixels, is read, and it drives
	 * every image, video and thumbnail size.
	 */
	private int[] display;
	private View popView, canclepopView;
	private List<MWTNewCircle> circleList;
	/**
	 * Backing list for every row. It stays null until setmCircleListData runs, and getCount
	 * reports 0 until then.
	 */
	private ArrayList<CircleListData> mCircleListData;
	/**
	 * pw is the report icon shown on long press; morePop and canclemorePop are bottom sheets
	 * rebuilt each time they are opened.
	 */
	private PopupWindow pw, morePop, canclemorePop;
	private CircleCommentListener mCircleCommentListener;
	private UmengShareUtils umengShareUtils;

	private Activity mActivity;

	private ListView listView;

	private Context mContext;

	/**
	 * Row position to image pager, written in getView for every row that has assets.
	 */
	private Map<Integer, ViewPager> map;

	private Map<Integer, CircleCommentContentData> asstClick;

	/**
	 * Row position to follow button, filled only for rows whose author is not the current user.
	 */
	private Map<Integer, TextView> followMap = new HashMap<Integer, TextView>();

	private ActivityDetailData activityDetailData;

	private Map<Integer, Integer> selectorMap;

	/**
	 * Row whose comment box or comment line was tapped last; updateView and updatereplyView read
	 * it when given position 0.
	 */
	private int tempPosition;
	/**
	 * Current user's id, compared with post authors to hide follow controls; refreshed by
	 * upMyUserId.
	 */
	private int myUserId = 0;
	private boolean isEvent;
	private boolean hasLiked;
	
	/**
	 * Static switch read in getView: when true each row shows its distance through latlng.
	 */
	public static boolean isGps;
	/**
	 * Set to true just before the present broadcast is sent; nothing in this class resets it.
	 */
	public static boolean isPresent;
	public boolean isPlaying;
	/**
	 * Row whose video is playing, or -1 for none. getView keeps the player open only for this row
	 * and closes the others.
	 */
	public int indexPostion = -1;
	/**
	 * One-based row number used in the statistics keys.
	 */
	private int cursorIndex;

	/**
	 * Needs both an Activity and a Context, plus the ListView that hosts the rows so the follow
	 * handlers can walk its visible children.
	 */
	public TopCicleDetailAdaper(Activity mActivity, Context mContext,boolean isEvent,ListView listView) {
		this.mContext = mContext;
		this.listView = listView;
		mStatisticsManger = StatisticsManger.getInstall(mContext);
		this.isEvent = isEvent;
		this.mActivity = mActivity;
		display = SystemUtils.getDisplayWidth(mContext);
		map = new HashMap<Integer, ViewPager>();
		asstClick = new HashMap<Integer, CircleCommentContentData>();
		selectorMap = new HashMap<Integer, Integer>();
		myUserId = MWTUserManager.getInstance().getmCurrentUserId();
		// Square video frame with the screen width as its side.
		videoParams = new LinearLayout.LayoutParams(display[0],display[0]);
		// The returned instance is discarded; the shared loader is fetched again wherever it is
		// needed.
		VideoLoadUtils.getInstall(mContext);
		// Example: a 1080 px screen at density 3 gives 12dp = 36 px, so (1080 - 36) / 9 = 116 with
		// integer division, minus 36 = 80 px.
		likeitemwidth =(display[0]-SystemUtils.dip2px(mContext, 12))/9-SystemUtils.dip2px(mContext, 12);
	}

	@Override
	public int getCount() {
		// Returns 0 while the list is null, so the ListView can be attached before any data
		// arrives.
		int count = 0;
		if (mCircleListData!= null) {
			count =  mCircleListData.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (mCircleListData!= null) {
			return mCircleListData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Four "show" events are logged every time a row is bound, rebinds while scrolling
		// included, so these counts are per bind, not per distinct post.
		cursorIndex = position+1;
		mStatisticsManger.addStatist("show", "h|2|1|"+cursorIndex+"|1", null);
		mStatisticsManger.addStatist("show", "h|2|1|"+cursorIndex+"|2", null);
		mStatisticsManger.addStatist("show", "h|2|1|"+cursorIndex+"|3", null);
		mStatisticsManger.addStatist("show", "h|2|1|"+cursorIndex+"|4", null);
		
		View v;
		Holde holde;
		// View holder pattern: a row layout is inflated once and reused. That is why every branch
		// below resets all the visibilities it relies on; a reused view keeps the state of its
		// previous post.
		if (convertView == null) {
			holde = new Holde();
			v = View.inflate(mContext, R.layout.item_adapter_circle, null);
			holde.iv_userv = (ImageView) v.findViewById(R.id.iv_userv);
			holde.rl_playbtn = (RelativeLayout) v.findViewById(R.id.rl_playbtn);
			holde.vsp_video = (VideoSuperPlayer) v.findViewById(R.id.vsp_video);
			holde.pb_loadvideo= (ImageView) v.findViewById(R.id.pb_loadvideo);
			holde.iv_videoshot= (ImageView) v.findViewById(R.id.iv_videoshot);
			holde.rl_videoRl= (RelativeLayout) v.findViewById(R.id.rl_videoRl);
			holde.ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
			holde.tvTitle = (TextView) v.findViewById(R.id.tv_title);
			holde.tvTime = (TextView) v.findViewById(R.id.tv_time);
			holde.imagePicture = (ImageView) v.findViewById(R.id.image_picture);
			holde.idGallery = (LinearLayout) v.findViewById(R.id.id_gallery);
			holde.myHorizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.id_horizontalScrollView);
			holde.tvPictureTitle = (TextView) v.findViewById(R.id.tv_picture_title);
			holde.like = (LinearLayout) v.findViewById(R.id.likeButton);
			holde.collect = (LinearLayout) v.findViewById(R.id.CollectButton);
			holde.share = (LinearLayout) v.findViewById(R.id.ShareButton);
			holde.likeimageView = (ImageView) v.findViewById(R.id.btn_favorate);
			holde.common = (LinearLayout) v.findViewById(R.id.commonButton);
			holde.likeRL = (RelativeLayout) v.findViewById(R.id.click_likeRL);
			holde.LikeImage = (ImageView) v.findViewById(R.id.click_likerImage);
			holde.commentList = (ListView) v.findViewById(R.id.click_commentList);
			holde.commentLikeBackgrod = (LinearLayout) v.findViewById(R.id.comment_like_backgrod);
			holde.linearLayoutCircleFollow = (LinearLayout) v.findViewById(R.id.LinearLayoutCircleFollow);
			holde.textCircleFollow = (TextView) v.findViewById(R.id.textCircleFollow);
			holde.circleViewPager = (ViewPager) v.findViewById(R.id.circle_heroPager);
			holde.horizontalListView = (HorizontalListView) v.findViewById(R.id.listview);
			holde.twFlag = (TextView) v.findViewById(R.id.twFlag);
			holde.LinearLayouttg = (LinearLayout) v.findViewById(R.id.LinearLayouttg);
			holde.ll_bar = (RelativeLayout) v.findViewById(R.id.ll_bar);
			holde.rl_ad = (RelativeLayout) v.findViewById(R.id.rl_ad);
			holde.tv_loc = (TextView) v.findViewById(R.id.tv_loc);
			holde.tv_likesize = (TextView) v.findViewById(R.id.tv_likesize);
			holde.PresentButton= (LinearLayout) v.findViewById(R.id.PresentButton);
			holde.tv_liketext= (TextView) v.findViewById(R.id.tv_liketext);
			holde.tv_commentsize= (TextView) v.findViewById(R.id.tv_commentsize);
			v.setTag(holde);
		} else {
			holde = (Holde) convertView.getTag();
			v = convertView;
		}
		final CircleListData circleItem = mCircleListData.get(position);
		// Types 1, 2 and 3 share one layout: image pager on, video frame, sponsored menu and ad
		// area off, follow button on.
		if(circleItem.type == 1){
            holde.circleViewPager.setVisibility(View.VISIBLE);
            holde.twFlag.setVisibility(View.INVISIBLE);
            holde.rl_videoRl.setVisibility(View.GONE);
            holde.LinearLayouttg.setVisibility(View.GONE);
            holde.linearLayoutCircleFollow.setVisibility(View.VISIBLE);
            holde.rl_ad.setVisibility(View.GONE);
        }else if(circleItem.type == 2){
            holde.circleViewPager.setVisibility(View.VISIBLE);
            holde.twFlag.setVisibility(View.INVISIBLE);
            holde.rl_videoRl.setVisibility(View.GONE);
            holde.LinearLayouttg.setVisibility(View.GONE);
            holde.linearLayoutCircleFollow.setVisibility(View.VISIBLE);
            holde.rl_ad.setVisibility(View.GONE);
        }else if(circleItem.type == 3){
            holde.circleViewPager.setVisibility(View.VISIBLE);
            holde.twFlag.setVisibility(View.INVISIBLE);
            holde.rl_videoRl.setVisibility(View.GONE);
            holde.LinearLayouttg.setVisibility(View.GONE);
            holde.linearLayoutCircleFollow.setVisibility(View.VISIBLE);
            holde.rl_ad.setVisibility(View.GONE);
        }else if(circleItem.type == 4){
			holde.twFlag.setVisibility(View.INVISIBLE);
            holde.rl_videoRl.setLayoutParams(videoParams);
            holde.circleViewPager.setVisibility(View.GONE);
            holde.rl_videoRl.setVisibility(View.VISIBLE);
            holde.LinearLayouttg.setVisibility(View.GONE);
            holde.linearLayoutCircleFollow.setVisibility(View.VISIBLE);
            holde.rl_ad.setVisibility(View.GONE);
            holde.vsp_video.getSuperVideoView().setId(0);
            holde.vsp_video.getSuperVideoView().setTag(circleItem);
            holde.vsp_video.getSuperVideoView().setOnTouchListener(myOnTouchListener);
            CircleCommentContentData circleCommentContentDatas = circleItem.circleCommentContentDatas.get(0);
            ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(circleCommentContentDatas.thumbnail,holde.iv_videoshot,-1,-1,1);
			// Off Wi-Fi a tap on the play button starts playback through VideoOnclick. On Wi-Fi
			// the play button is hidden.
			if(!SystemUtils.isWifi(mContext)){
				holde.rl_playbtn.setOnClickListener(new VideoOnclick(circleCommentContentDatas.url, holde.pb_loadvideo, holde.iv_videoshot, holde.vsp_video, position));
			} else {
				holde.rl_playbtn.setVisibility(View.GONE);
			}
        }else if(circleItem.type == 5){

			holde.circleViewPager.setVisibility(View.VISIBLE);
			holde.rl_videoRl.setVisibility(View.GONE);
			holde.linearLayoutCircleFollow.setVisibility(View.GONE);
            holde.LinearLayouttg.setVisibility(View.VISIBLE);
            holde.rl_ad.setVisibility(View.GONE);
			holde.LinearLayouttg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					View view = View.inflate(mContext, R.layout.cicle_adpop, null);
					final PopupWindow adpop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					adpop.setBackgroundDrawable(new BitmapDrawable());
					adpop.setFocusable(true);
					adpop.setOutsideTouchable(true);
					Button deladButton = (Button) view.findViewById(R.id.item_delad);

					Button cancel = (Button) view.findViewById(R.id.item_cancel);
					deladButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// position is the bind position captured by this listener, so the
							// removal assumes the list has not shifted since this row was bound.
							mCircleListData.remove(position);
							if (adpop != null) {
								adpop.dismiss();
							}
							notifyDataSetChanged();
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (adpop != null) {
								adpop.dismiss();
							}
							
						}
					});
					View frameView = View.inflate(mContext, R.layout.fragment_new_circle, null);
					view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));

					// Shown from the bottom of the screen; the freshly inflated layout is passed
					// only as the view that showAtLocation requires.
					adpop.showAtLocation(frameView, Gravity.BOTTOM, 0, 0);
				}
			});
		}
		// isGps is static, so switching it affects every adapter instance at the next bind.
		if(isGps){
			holde.tv_loc.setVisibility(View.VISIBLE);
			holde.tv_loc.setText(latlng(circleItem.distance));
		}else{
			holde.tv_loc.setVisibility(View.GONE);
		}
		ImageDetailLikeData  user = circleItem.user;
		if(user!=null) {
			// The badge image is shown only when the author's type has this value and hidden for
			// any other type.
			if(user.type==101){
				holde.iv_userv.setVisibility(View.VISIBLE);
			}else{
				holde.iv_userv.setVisibility(View.GONE);
			}
		}

		// Only the row whose video was started keeps its player. Every other row closes its player
		// and shows the thumbnail: off Wi-Fi with the play button, on Wi-Fi with the loading
		// indicator instead.
		if(indexPostion == position){
			holde.vsp_video.setVisibility(View.VISIBLE);
        } else {
        	if(!SystemUtils.isWifi(mContext)){
        		holde.pb_loadvideo.clearAnimation();
        		holde.pb_loadvideo.setVisibility(View.GONE);
            	holde.iv_videoshot.setVisibility(View.VISIBLE);
            	holde.rl_playbtn.setVisibility(View.VISIBLE);
                holde.vsp_video.setVisibility(View.GONE);
                holde.vsp_video.close();
            }else{
            	holde.pb_loadvideo.clearAnimation();
            	holde.pb_loadvideo.setVisibility(View.VISIBLE);
            	holde.iv_videoshot.setVisibility(View.VISIBLE);
                holde.vsp_video.setVisibility(View.GONE);
                holde.vsp_video.close();
            }
			
        }
		
		
		if (circleItem.user != null) {
			// The avatar is requested at 52dp square; an empty URL falls back to the default
			// avatar drawable.
			if (!TextUtils.isEmpty(circleItem.user.avatar) && circleItem.user.avatar.length()>0) {
				ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImageSmall(circleItem.user.avatar, holde.ivAvatar, SystemUtils.dip2px(mContext, 52), SystemUtils.dip2px(mContext, 52), 0);
			} else {
				holde.ivAvatar.setImageResource(R.drawable.icon_default_avatar);
			}
			holde.tvTitle.setText(user.nickName);
			holde.tvTime.setText(SystemUtils.convert2String(circleItem.creatTime));
			// The avatar's id carries the row position for HeaderOnclick.
			holde.ivAvatar.setId(position);
		}
		
		// On every path through these branches and the ones below, the present button ends up
		// hidden.
		if(circleItem.type == 1 || circleItem.type == 2 || circleItem.type == 4){
            holde.PresentButton.setVisibility(View.GONE);
        }else{
            holde.PresentButton.setVisibility(View.GONE);
        }

		// On the current user's own posts the follow button is hidden and the row is not entered
		// in followMap.
		if (circleItem.userId == myUserId) {// 当前作者用户id和 自己id相同
			holde.linearLayoutCircleFollow.setVisibility(View.GONE);
            holde.PresentButton.setVisibility(View.GONE);
		} else {
            holde.PresentButton.setVisibility(View.GONE);
			holde.linearLayoutCircleFollow.setVisibility(View.VISIBLE);
			followMap.put(position, holde.textCircleFollow);
			boolean hasFollow = circleItem.hasFollowUser;
			updateFollow(holde.textCircleFollow, hasFollow);
		}
		// Listener state travels on the views: the present and share buttons carry the post as tag
		// and an image index as id, and the follow button carries its text view as tag and the row
		// as id.
		holde.PresentButton.setTag(circleItem);
		holde.PresentButton.setId(0);
		holde.PresentButton.setOnClickListener(PresentClick);
		holde.linearLayoutCircleFollow.setTag(holde.textCircleFollow);
		holde.linearLayoutCircleFollow.setId(position);
		holde.linearLayoutCircleFollow.setOnClickListener(followOnclikc);
		// A new comment adapter is built on every bind, so it always reads the post's current
		// comment list.
		CommentAdapter adapter = new CommentAdapter(mContext, circleItem, position);
		holde.commentList.setDivider(null);
		holde.commentList.setAdapter(adapter);

		holde.common.setId(position);
		holde.common.setOnClickListener(commonOnclick);

		// 用户点赞数据
		ArrayList<ImageDetailLikeData> user_like = circleItem.like.list;
		holde.like.setId(position);
		// likeOnclick reads this array from the tag: index 0 is the heart icon, index 1 the like
		// label.
		View[] views = new View[2];
		views[0] = holde.likeimageView;
		views[1] = holde.tv_liketext;
		holde.like.setTag(views);
		
		// The background's visibility is decided in three passes, and later passes override
		// earlier ones. With like and comment both present it ends visible only when the comment
		// list has entries. For example, 3 likes and 0 comments ends hidden; 0 likes and 2
		// comments ends visible.
		if (circleItem.like == null && circleItem.comment == null) {
			holde.commentLikeBackgrod.setVisibility(View.GONE);
		} else {
			holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
		}
		
		if (user_like == null || circleItem.comment == null || user_like.size() <= 0 || circleItem.comment.list.size() <= 0) {
			if (user_like != null && user_like.size() > 0) {
				holde.commentLikeBackgrod.setVisibility(View.GONE);
			}
			else if (circleItem.comment != null&&circleItem.comment.list.size()>0) {
				holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
			} else {
				holde.commentLikeBackgrod.setVisibility(View.GONE);
				
			}
		}
		
		holde.like.setOnClickListener(likeOnclick);

		if (circleItem.like != null && circleItem.comment != null) {
			if(circleItem.comment.list.size()>0){
				holde.commentLikeBackgrod.setVisibility(View.VISIBLE);
			}else{
				holde.commentLikeBackgrod.setVisibility(View.GONE);
			}
		}

		// Must run after setAdapter. The nested comment list is sized to the total height of its
		// rows, so all of them show without scrolling inside the feed row.
		setListViewHeightBasedOnChildren(holde.commentList);
		
		// setLikeBackgroud reads the row from the image view's id, so the id has to be set first.
		holde.likeimageView.setId(position);
		setLikeBackgroud(holde.likeimageView, holde.tv_liketext);
		if (circleItem.comment.list.size() == 0) {
			holde.tv_commentsize.setText("评论");
		}
		// The like count label uses the server total, not the length of the list that was
		// received.
		if (user_like != null && user_like.size() > 0) {
			holde.likeRL.setVisibility(View.VISIBLE);
			holde.tv_likesize.setText(circleItem.like.total+"次喜欢");
		} else {
			holde.likeRL.setVisibility(View.GONE);
		}
		// Opens the full like list for this post by its id.
		holde.tv_likesize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mContext, CicleLikeActivity.class);
				intent.putExtra("CICLELIKEID", circleItem.id);
				mContext.startActivity(intent);
			}
		});
		holde.ivAvatar.setOnClickListener(HeaderOnclick);
		ArrayList<CircleCommentContentData> assets = circleItem.getCircleCommentContentDatas();
		// The share button starts on image 0; onPageSelected moves its id to the page being
		// viewed.
		holde.share.setId(0);
		holde.share.setTag(circleItem);
		holde.share.setOnClickListener(shareOnclick);
		// The sponsored type keeps its menu and hides the follow button; every other type shows
		// the action bar.
		if (circleItem.type ==5) {
			holde.linearLayoutCircleFollow.setVisibility(View.GONE);
		 holde.LinearLayouttg.setVisibility(View.VISIBLE);
		 holde.rl_ad.setVisibility(View.GONE);
		}else{
			holde.ll_bar.setVisibility(View.VISIBLE);}
		if (assets != null && assets.size() != 0) {
	             // The scroll strip is shown only when there is more than one asset.
	             if(assets.size()==1){
					 holde.myHorizontalScrollView.setVisibility(View.GONE);
				 }else{
                    holde.myHorizontalScrollView.setVisibility(View.VISIBLE);
				 }
			
			// Old thumbnails from a reused row are cleared before the new ones are added.
			holde.idGallery.removeAllViews();
			int assetWidth, assetHeight;
			int screeWidth = display[0];
			CircleCommentContentData  asset = assets.get(0);
			if (!TextUtils.isEmpty(circleItem.text)){
				holde.tvPictureTitle.setVisibility(View.VISIBLE);
				holde.tvPictureTitle.setText(circleItem.text);
			}else{
				holde.tvPictureTitle.setVisibility(View.GONE);
			}
			// Sizing for a single asset: the image is scaled to screen width. A portrait image is
			// capped at 1.2 times that width. Example: screen 1080 and an asset of 600 x 1000
			// gives a scale of 1.8 and a height of 1800, which is capped at floor(1296.0) = 1296.
			int width = asset.width;
			int height = asset.height;
			if (assets.size() == 1) {
				
				if(width >= height){
					float temp = (float) screeWidth/ (float) width;
					assetWidth = screeWidth;
					assetHeight = (int) ((float) height * temp);
				}else{
					float temp = (float) screeWidth/ (float) width;
					assetWidth = screeWidth;
					assetHeight = (int) ((float) height * temp);  
					//将高度进行判断，如果高度大于图片的1.2倍则按照1.2倍来实现，否则实现
					
					double number = assetWidth * 1.2;
					int heightnumber = (int) Math.floor(number);
					if (assetHeight > heightnumber) {
						heightnumber = (int) Math.floor(number);
						assetHeight = heightnumber;
					}
				}
			
			} else {
				// With several assets, the pager is sized from the tallest one by raw height, so
				// all pages share one frame and shorter images get extra space.
				CircleCommentContentData  sortmax= findbiggestAsset(assets);
				if(sortmax.width >= sortmax.height){
					float temp = (float) screeWidth/ (float) sortmax.width;
					assetWidth = screeWidth;
					assetHeight = (int) ((float) sortmax.height * temp);
					
				}else{
					float temp = (float) screeWidth/ (float) sortmax.width;
					assetWidth = screeWidth;
					assetHeight = (int) ((float) sortmax.height * temp);  
					//将高度进行判断，如果高度大于图片的1.2倍则按照1.2倍来实现，否则实现
					double number1 = assetWidth * 1.2;
					int heightnumber1 = (int) Math.floor(number1);
					if (assetHeight > heightnumber1) {
						heightnumber1 = (int) Math.floor(number1);
						assetHeight = heightnumber1;
					}
				}
			}
			
			
			// One size object serves every page image, another the pager itself.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(assetWidth, assetHeight);
			LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(assetWidth, assetHeight);

			map.put(position, holde.circleViewPager);
			// Any touch on the row closes an open report popup; the listener returns false so the
			// touch still reaches the row.
			v.setOnTouchListener(myViewItemOnTouchListener);
			ArrayList<View> inflaterViews = new ArrayList<View>();
			if (assets.size() >= 1) {
				// One page view is built per asset; the same views go to the pager adapter.
				for (int i = 0; i < assets.size(); i++) {
					HoldeImage tempHolderimage = new HoldeImage();
					View image_view = View.inflate(mContext, R.layout.item_scroll_linearlayout, null);
					tempHolderimage.imageView = (ImageView) image_view.findViewById(R.id.index_gallery_item_image);
					tempHolderimage.actvityFlag = (TextView) image_view.findViewById(R.id.id_activity_flag);
					tempHolderimage.actvityTwFlag = (TextView) image_view.findViewById(R.id.id_tw_activity_flag);
					tempHolderimage.actvityAcFlag = (TextView) image_view.findViewById(R.id.id_ac_activity_flag);
					image_view.setTag(tempHolderimage);
					tempHolderimage.imageView.setLayoutParams(layoutParams);

					CommentSourceData commentSourceData = assets.get(i).source; 
					// When a source tag exists the flag is filled and wired to actvityFlagOnclick,
					// but it stays hidden in both branches.
					if (commentSourceData != null && !TextUtils.isEmpty(commentSourceData.tag)) {
						tempHolderimage.actvityFlag.setVisibility(View.GONE);
						tempHolderimage.actvityFlag.setText(commentSourceData.tag);
						tempHolderimage.actvityFlag.setTag(assets.get(i));
						tempHolderimage.actvityFlag.setOnClickListener(actvityFlagOnclick);
					} else {
						tempHolderimage.actvityFlag.setVisibility(View.GONE);
					}
					double imageHeightDecimal;
					// Type 3 shows one corner marker and type 2 the other; every other type shows
					// neither.
					if (circleItem.type == 3) {
						tempHolderimage.actvityAcFlag.setVisibility(View.VISIBLE);
						tempHolderimage.actvityTwFlag.setVisibility(View.GONE);
					} else if (circleItem.type == 2) {
						tempHolderimage.actvityTwFlag.setVisibility(View.VISIBLE);
						tempHolderimage.actvityAcFlag.setVisibility(View.GONE);
					} else {
						tempHolderimage.actvityAcFlag.setVisibility(View.GONE);
						tempHolderimage.actvityTwFlag.setVisibility(View.GONE);
					}
					
					// Height to request for an image 640 px wide, keeping the displayed aspect
					// ratio. Example: 1080 x 720 gives 640 / 1.5 = 426.67, which DecimalFormat "0"
					// rounds to 427; 1080 x 1296 gives 640 x 1.2 = 768.
					if(assetWidth>=assetHeight){
						imageHeightDecimal = 640d/((double) assetWidth/(double) assetHeight);
					}else{
						imageHeightDecimal = 640d*((double) assetHeight/(double) assetWidth);
					}
					
			        	if(assets.get(i).url.contains("file://")){
							Log.e("url",assets.get(i).url);
								Picasso.with(mContext).load(assets.get(i).url).config(Bitmap.Config.RGB_565).into(tempHolderimage.imageView);
						}else{

							String od=ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(assets.get(i).url,640 ,Integer.parseInt(new DecimalFormat("0").format(imageHeightDecimal)));
							Picasso.with(mContext).load(od).config(Bitmap.Config.RGB_565).into(tempHolderimage.imageView);
						}
					
					inflaterViews.add(image_view);
					long circleUserId = circleItem.userId;

					// The image's id is its index within the post and its tag is the post. Both
					// bigOnclick and the long-press report read these.
					tempHolderimage.imageView.setId(i);
					tempHolderimage.imageView.setTag(circleItem);
					tempHolderimage.imageView.setOnClickListener(bigOnclick);
					if (circleItem.type == 5) {
						// For the sponsored type the whole ad area opens the post too; after the
						// loop its id is the last image's index.
						holde.rl_ad.setId(i);
						holde.rl_ad.setTag(circleItem);
						holde.rl_ad.setOnClickListener(bigOnclick);
					}
					tempHolderimage.imageView.setOnTouchListener(myOnTouchListener);
				}
				holde.circleViewPager.setLayoutParams(pageParams);
				// A limit this high keeps every page alive, so pages are never rebuilt while the
				// user swipes.
				holde.circleViewPager.setOffscreenPageLimit(999);
				holde.circleViewPager.setAdapter(new CirclePargeAdapter(inflaterViews));
			}
			// The thumbnail strip and the pager are linked both ways: a tap on a thumbnail moves
			// the pager, and a page change moves the highlight.
			if (assets.size() > 1) {
				holde.horizontalListView.setVisibility(View.VISIBLE);
				MyAdapter myAdapter = new MyAdapter(assets);
				holde.horizontalListView.setAdapter(myAdapter);
				holde.horizontalListView.setOnItemClickListener(new onItemClickListener(holde.circleViewPager, myAdapter));
				holde.circleViewPager.setOnPageChangeListener(new onPageChangeListener(myAdapter, holde.horizontalListView, holde.share,holde.PresentButton)); 
			} else {
				holde.horizontalListView.setVisibility(View.GONE);
			} 
		} else {
			holde.myHorizontalScrollView.setVisibility(View.GONE);
		} 
		return v;
	}

	/**
	 * Tag without a source page opens the activity screen by sourceId; with a source page,
	 * CircleFramgetUtils decides where to go.
	 */
	private View.OnClickListener actvityFlagOnclick = new View.OnClickListener() {
		public void onClick(View view) {
			CircleCommentContentData asset = (CircleCommentContentData) view.getTag();
			CommentSourceData commentSourceData = asset.source;
			if (commentSourceData == null || TextUtils.isEmpty(commentSourceData.sourcePage)) {
				Intent intent = new Intent();
				intent.setClass(mContext, Activity_Info.class);
				intent.putExtra(Activity_Info.ACTIVITY_ID, "" + commentSourceData.sourceId);
				mContext.startActivity(intent);
			}
			else {
				CircleFramgetUtils.startAdActivity(mContext, asset);
			}
		}
	};

	private void pwdismiss() {
		if (pw != null) {
			pw.dismiss();
		}
	}

	/**
	 * The report endpoint depends on the post type. Types 2 and 4 report the first content item's
	 * id and ignore assetid; every other type reports assetid. Success and failure both show a
	 * toast and close the report icon.
	 */
	private void setReport(final CircleListData circleListData, final long assetid) {
		if(circleListData.type == 2){
			CircleManager.getInstall(mContext).setarticleReport(circleListData.circleCommentContentDatas.get(0).id, new OnAsyncHttpResultListener() {

				@Override
				public void onSuccess(String result) {
					Toast.makeText(mContext, "投诉成功！", Toast.LENGTH_SHORT).show();
					pwdismiss();
				}

				@Override
				public void onFailure(int code, String result) {
					Toast.makeText(mContext, "投诉失败！", Toast.LENGTH_SHORT).show();
					pwdismiss();
				}

				@Override
				public void onCache(int code, String message) {

				}
			});
		}else if(circleListData.type == 4){
			CircleManager.getInstall(mContext).setVideoReport(circleListData.circleCommentContentDatas.get(0).id, new OnAsyncHttpResultListener() {

				@Override
				public void onSuccess(String result) {
					Toast.makeText(mContext, "投诉成功！", Toast.LENGTH_SHORT).show();
					pwdismiss();
				}

				@Override
				public void onFailure(int code, String result) {
					Toast.makeText(mContext, "投诉失败！", Toast.LENGTH_SHORT).show();
					pwdismiss();
				}

				@Override
				public void onCache(int code, String message) {

				}
			});
		}else{
			CircleManager.getInstall(mContext).setReport(assetid, new OnAsyncHttpResultListener() {

				@Override
				public void onSuccess(String result) {
					Toast.makeText(mContext, "投诉成功！", Toast.LENGTH_SHORT).show();
					pwdismiss();
				}

				@Override
				public void onFailure(int code, String result) {
					Toast.makeText(mContext, "投诉失败！", Toast.LENGTH_SHORT).show();
					pwdismiss();
				}

				@Override
				public void onCache(int code, String message) {

				}
			});
		}
		

	}

	/**
	 * Returns false so scrolling and clicks on the row still work after the popup is closed.
	 */
	View.OnTouchListener myViewItemOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (pw != null) {
				pw.dismiss();
			}
			return false;
		}
	};
	
	


	/**
	 * Records where the finger went down in motionX and motionY for the long-press popup, and sets
	 * the long-click listener on the first touch. Returning false lets click and long-click
	 * detection continue.
	 */
	View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int h = v.getWidth();// 在 X轴上的 距离
			int w = v.getHeight();// 在 Y轴上的距离
			motionX = (int) (event.getX());// 手势在X轴
			motionY = (int) (event.getY());// 手势在Y轴
			v.setOnLongClickListener(myOnLongClick);
			event.getY();
			Log.i(TAG, "在x轴上的距离:" + h+",在y："+w+",手势X："+ motionX + ",手势Y："+motionY);
			return false;
		}
	};

	/**
	 * Only motionY is explicitly initialised; as a field, motionX also starts at 0.
	 */
	int motionX, motionY = 0;
	/**
	 * The view's id is the image index and its tag the post, as set in getView. Returning true
	 * consumes the long press, so the image's click does not fire as well.
	 */
	View.OnLongClickListener myOnLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(final View v) {
			if (pw != null) {
				pw.dismiss();
			}
			try {
				int index = v.getId();
				final CircleListData circleListData = (CircleListData) v.getTag();
				// Any failure here, such as an index outside the content list, is caught below and
				// no popup appears.
				final long circileCommentContentDatasid = circleListData.getCircleCommentContentDatas().get(index).id;
				// 举报图标
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setImageResource(R.drawable.ic_report);
				pw = new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
				int viewHeight = v.getHeight();
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.setOutsideTouchable(true);
				pw.setAnimationStyle(R.style.PopupAnimation);
				imageView.measure(0, 0);
				int width = imageView.getMeasuredWidth();
				int height = imageView.getMeasuredHeight();
				// 弹窗显示在手势位置上方
				int showX = (motionX - width / 2) + SystemUtils.px2dp(mContext, 1);
				// showAsDropDown measures from the view's bottom edge. Example: touch at y = 400
				// in a 1000 px view with a 50 px icon gives 400 - 1000 - 100 = -700, that is 300
				// px from the top, 100 px above the finger.
				final int showY = ((motionY -viewHeight) - height * 2);
				// No report popup is shown for type 3 posts.
				if(circleListData.type == 3){
					
				}else{
					pw.showAsDropDown(v, showX, showY);
				}
			
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						setReport(circleListData,circileCommentContentDatasid);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};

	/**
	 * The list must hold at least one item. Picks the tallest by raw pixel height; on ties the
	 * earlier item wins because the comparison is strict.
	 */
	private CircleCommentContentData findbiggestAsset(List<CircleCommentContentData> list) {
		int temp=list.get(0).height;
		int position=0;
		for (int i = 0; i < list.size(); i++) {
			if(temp<list.get(i).height){
				temp=list.get(i).height;
				position=i;
			}
		}
		return list.get(position);
	}

	/**
	 * Keeps only landscape assets (width greater than height) and sorts them from tallest to
	 * flattest ratio. It picks the first whose height is at least half its width, using integer
	 * division. Example: ratios 0.8 and 0.4 pick the 0.8 one. If none qualifies, the loop leaves
	 * the last, flattest one. Without any landscape asset the first item is returned.
	 */
	private CircleCommentContentData findsmallestAsset(List<CircleCommentContentData> list) {
		ArrayList<CircleCommentContentData> tempList = new ArrayList<CircleCommentContentData>();
		CircleCommentContentData asset;
		for (int i = 0; i < list.size(); i++) {
			asset = list.get(i);
			if (asset.width > asset.height) {
				tempList.add(list.get(i));
			}
		}
		if (tempList.size() >= 1) {
			if (tempList.size() >= 2) {
				Collections.sort(tempList, new Comparator<CircleCommentContentData>() {
					@Override
					public int compare(CircleCommentContentData first, CircleCommentContentData second) {
						return Float.compare((float) second.height / second.width, (float) first.height / first.width);
					}
				});
				CircleCommentContentData biggestAsset = null;
				for (int i = 0; i < tempList.size(); i++) {
					biggestAsset = tempList.get(i);
					if (biggestAsset.height >= biggestAsset.width / 2) {
						break;
					}
				}
				if (biggestAsset == null) {
					biggestAsset = tempList.get(0);
				}
				return biggestAsset;
			} else {
				return tempList.get(0);
			}
		} else {
			return list.get(0);
		}
	}

	/**
	 * Chooses the button art: one drawable for followed authors, another for not yet followed.
	 */
	private void updateFollow(TextView followTextView, boolean hasFollow) {
		if (hasFollow) {
			followTextView.setBackgroundResource(R.drawable.icon_canclemore);
		} else {
			followTextView.setBackgroundResource(R.drawable.icon_following);
		}
	}

	/**
	 * Reads circleList, which only updatePresentingTalents fills, not the list that getView uses.
	 */
	public MWTNewCircle getCircle(int position) {
		if (circleList != null) {
			return circleList.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Shows at most six lines per post. The sixth slot, position 5, becomes a link to all comments
	 * instead of a sixth comment.
	 */
	private class CommentAdapter extends BaseAdapter {
		private int imageType;
		private Context context;
		private long imageId;
		private ArrayList<CircleCommentData> commentDataList;
		private CircleListData circleListData;
		private int mtempPosition;

		public CommentAdapter(Context context, CircleListData circleListData, int position) {
			super();
			this.context = context;
			this.circleListData = circleListData;
			this.imageId = circleListData.id;
			// Holds the post's own comment list, so comments added by updateView appear once the
			// row is rebound.
			this.commentDataList = circleListData.comment.list;
			this.mtempPosition = position;
		}

		@Override
		public int getCount() {
			if (commentDataList != null) {
				if (commentDataList.size() < 6) {
					return commentDataList.size();
				} else {
					return 6;
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return commentDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			// A new row view is inflated every time; setListViewHeightBasedOnChildren calls this
			// with a null view for each line anyway.
			ViewHolder viewHolde = new ViewHolder();
			View convertView = View.inflate(context, R.layout.item_circle_comment, null);
			viewHolde.senderTV = (TextView) convertView.findViewById(R.id.tv_sender);
			viewHolde.getterTV = (TextView) convertView.findViewById(R.id.tv_getter);
			viewHolde.contentTextView = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolde.iv_userv = (ImageView) convertView.findViewById(R.id.iv_userv);
			final CircleCommentData commentData = commentDataList.get(position);
			viewHolde.senderTV.setVisibility(View.GONE);

			
			TextParser textParser = new TextParser();
			if (position==5){
				// The link shows the server total, for example "所有12条评论" when total is 12.
				textParser.append("所有"+circleListData.comment.total+"条评论", 14, Color.parseColor("#888888"));
				textParser.parse(viewHolde.getterTV);
				
			}else{
				// A top-level comment reads "name：text"; a reply reads "name 回复 replyName：text",
				// with the replied-to name in a different colour.
				if (TextUtils.isEmpty(commentData.replyNickname)) {
					textParser.append(commentData.nickname + "：", 14, Color.parseColor("#1e1e1e"), Typeface.BOLD);
					textParser.append(commentData.comment, 14, Color.parseColor("#1e1e1e"));
					textParser.parse(viewHolde.getterTV);
				} else {
					textParser.append(commentData.nickname, 14, Color.parseColor("#1e1e1e"), Typeface.BOLD);
					textParser.append("回复", 14, Color.BLACK);
					textParser.append(commentData.replyNickname + "：", 14, Color.parseColor("#003569"), Typeface.BOLD);
					textParser.append(commentData.comment, 14, Color.parseColor("#1e1e1e"));
					textParser.parse(viewHolde.getterTV);
				}
			}
			
			
			
			
			viewHolde.getterTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The last line opens the full post with its id and data. Tapping one's own
					// comment shows a notice. Any other line starts a reply: tempPosition is set
					// so the reply can find its row, and the line index goes to the listener as
					// the reply target.
					if (position==5){
						Intent broadcastIntent = new Intent();  
						broadcastIntent.putExtra("STRING", "InfoTopicBoardcastString");
						broadcastIntent.putExtra(CircleInfoActivity.CIRCILID, circleListData.id);  
						broadcastIntent.putExtra(CircleInfoActivity.CIRCILData, circleListData);  
						broadcastIntent.setClass(mContext, CircleInfoActivity.class);  
						mContext.startActivity(broadcastIntent);  
					}else {
						if (myUserId == commentData.userId) {
							SVProgressHUD.showInViewWithoutIndicator(mContext, "不能回复自己哦", 2.0f);
						} else {
							if (mCircleCommentListener != null) {
								tempPosition = mtempPosition;
								mCircleCommentListener.onSuccess("", mCircleListData.get(mtempPosition).type, mtempPosition, mCircleListData.get(mtempPosition).id, position);
							}
						}
					}
					
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView senderTV;
			TextView getterTV;
			TextView contentTextView;
			ImageView iv_userv;
		}
	}
	
	/**
	 * A 1dp padding over a coloured background draws a thin frame around the selected thumbnail.
	 */
	public void setBackgroudPaddingt(ImageView imagerView) {
		int dip2px = SystemUtils.dip2px(mContext, 1);
		imagerView.setPadding(dip2px, dip2px, dip2px, dip2px);
		imagerView.setBackgroundResource(R.color.new_light_yellow);
	}

	class HoldeImage {
		ImageView imageView;
		TextView actvityFlag, actvityTwFlag, actvityAcFlag;
	}

	class Holde {
		ImageView imagePicture,ivAvatar,iv_videoshot, likeimageView, LikeImage,pb_loadvideo,iv_userv;
		TextView tvTitle, tvTime, tvPictureTitle, textCircleFollow, tv_commentsize, twFlag,tv_loc,tv_likesize,tv_liketext;
		LinearLayout idGallery, like, collect, share, common, listviewLayout, LinearLayouttg,PresentButton;
		RelativeLayout likeRL,rl_ad,rl_videoRl,ll_bar,rl_playbtn;
		ViewPager circleViewPager;
		ListView commentList;
		LinearLayout linearLayoutCircleFollow;
		HorizontalScrollView myHorizontalScrollView;
		HorizontalListView horizontalListView;
		VideoSuperPlayer vsp_video;
		LinearLayout commentLikeBackgrod;
	}
	

	/**
	 * A tap on a thumbnail moves the pager to that image and highlights the thumbnail.
	 */
	class onItemClickListener implements AdapterView.OnItemClickListener {
		ViewPager circleViewPager;
		MyAdapter myAdapter;

		public onItemClickListener(ViewPager circleViewPager, MyAdapter myAdapter) {
			this.circleViewPager = circleViewPager;
			this.myAdapter = myAdapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			circleViewPager.setCurrentItem(position);
			myAdapter.setCurrentId(position);
		}
	}

	class onPageChangeListener implements ViewPager.OnPageChangeListener {
		MyAdapter myAdapter;
		HorizontalListView horizontalListView;
		LinearLayout shareLinear,PresentButton;

		public onPageChangeListener(MyAdapter myAdapter, HorizontalListView horizontalListView, LinearLayout shareLinear,LinearLayout PresentButton) {
			this.myAdapter = myAdapter;
			this.horizontalListView = horizontalListView;
			this.shareLinear = shareLinear;
			this.PresentButton = PresentButton;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * The highlight, the strip's scroll, and the share and present indexes all follow the
		 * visible page, so a share sends the image on screen.
		 */
		@Override
		public void onPageSelected(int currentPosition) {
			myAdapter.setCurrentId(currentPosition);
			horizontalListView.setSelection(currentPosition);
			shareLinear.setId(currentPosition);
			PresentButton.setId(currentPosition);
		}
	}

	/**
	 * Thumbnail strip adapter; currentId is the highlighted index and starts at 0 to match the
	 * pager's first page.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<CircleCommentContentData> assets;
		int currentId = 0;

		public MyAdapter(ArrayList<CircleCommentContentData> assets) {
			super();
			this.assets = assets;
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
		public int getCount() {
			if (assets != null) {
				return assets.size();
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldeImage viewHolde = new HoldeImage();
			View image_view = View.inflate(mContext, R.layout.item_scroll_linearlayout, null);
			viewHolde.imageView = (ImageView) image_view.findViewById(R.id.index_gallery_item_image);
			viewHolde.actvityFlag = (TextView) image_view.findViewById(R.id.id_activity_flag);
			viewHolde.actvityTwFlag = (TextView) image_view.findViewById(R.id.id_tw_activity_flag);
			image_view.setTag(viewHolde);
			viewHolde.actvityFlag.setVisibility(View.GONE);
			viewHolde.actvityTwFlag.setVisibility(View.GONE);
			// Four thumbnails per screen width. Example: 1080 px at density 3 gives (1080 - 30) /
			// 4 = 262, minus 30 = 232 px square.
			int display = (TopCicleDetailAdaper.this.display[0] - SystemUtils.dip2px(mContext, 10)) / 4 - SystemUtils.dip2px(mContext, 10);
			int assetWidth = assets.get(position).width;
			int width = display;
			int height =width;
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
			// The outer edges get no margin: the first item has only a right margin and the last
			// only a left margin.
			if (position == 0) {
				param.setMargins(0, 0, SystemUtils.dip2px(mContext, 5), 0);
			} else if (position == assets.size() - 1) {
				param.setMargins(SystemUtils.dip2px(mContext, 5), 0, 0, 0);
			} else {
				param.setMargins(SystemUtils.dip2px(mContext, 5), 0, SystemUtils.dip2px(mContext, 5), 0);
			}
			if (position == currentId) {
				setBackgroudPaddingt(viewHolde.imageView);
			}
			viewHolde.imageView.setLayoutParams(param);
			if(assets.get(position).url.contains("file://")){

					Picasso.with(mContext).load(assets.get(position).url).config(Bitmap.Config.RGB_565).into(viewHolde.imageView);

			}else{
				String od=ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(assets.get(position).url,
						smallpic, smallpic);
				// Remote thumbnails are requested at smallpic square, not at their display size.
				ImageLoaderManager.getImageLoaderManager(mContext).setDisplayImage(od, viewHolde.imageView,-1,-1,1);
			}
			return image_view;
		}

		/**
		 * Redraws the strip so the frame moves to the new index.
		 */
		public void setCurrentId(int currentId) {
			this.currentId = currentId;
			this.notifyDataSetChanged();
		}
	}

	public void setUmengShareUtils(UmengShareUtils umengShareUtils) {
		this.umengShareUtils = umengShareUtils;
	}

	public PopupWindow getPw() {
		return pw;
	}

	/**
	 * Requires login and a user name first. The row comes from the view id, and -1 as the last
	 * argument means a new comment rather than a reply.
	 */
	View.OnClickListener commonOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
				if (!MWTUserManager.getInstance().isLoaded()) {

					TiplandingDialogUtil.loadMessage(mContext, "请登录后使用评论功能！");

				} else {
					
					if (!MWTUserManager.getInstance().isUserName()) {
						
						TiplandingDialogUtil.CheckUserName(mContext);
						
					}else {
						Log.i(TAG, "" + MWTUserManager.getInstance().getmCurrentUserId());
					
					// Saved so updateView can find this row when it is called with position 0.
					tempPosition = view.getId();
					if (mCircleCommentListener != null) {
							mCircleCommentListener.onSuccess("", mCircleListData.get(tempPosition).type, tempPosition, mCircleListData.get(tempPosition).id,-1);
					}
					}
				}
			
		}
	};

	

	/**
	 * Sets the follow flag on every post by this author, then rebinds. The follow handlers use
	 * this to undo a change when the request fails. Errors are printed and ignored.
	 */
	public void updateCircle(int userId, boolean hasFollowUser) {
		upMyUserId();
		try {
			for (int i = 0; i < mCircleListData.size(); i++) {
				if (mCircleListData.get(i).userId == userId) {
					CircleListData circleListData = mCircleListData.get(i);
					circleListData.hasFollowUser = hasFollowUser;
					mCircleListData.set(i, circleListData);
				}
			}
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void upMyUserId() {
		myUserId = MWTUserManager.getInstance().getmCurrentUserId();
	}

	/**
	 * Follow and unfollow. The first tap of a fast double tap is the one that runs. Following is
	 * optimistic: data and visible buttons change before the request, and a failed request sets
	 * them back.
	 */
	View.OnClickListener followOnclikc = new View.OnClickListener() {
		// The row comes from the view id and the button from the tag; the click is logged before
		// the follow state is read.
		public void onClick(View view) {
			if (SystemUtils.isFastDoubleClick()) {
                return;
			}else {
			if (!MWTUserManager.getInstance().isLoaded()) {
				TiplandingDialogUtil.loadMessage(mContext,"请登录后使用该功能");
			}else {
			if (!MWTUserManager.getInstance().isUserName()) {
				TiplandingDialogUtil.CheckUserName(mContext);
			}else {
			TextView followTextView = (TextView) view.getTag();
			int postion = view.getId();
			mStatisticsManger.addStatist("click", "h|2|1|"+(postion+1)+"|2", null);
			CircleListData circleListData = mCircleListData.get(postion);
			final long mUserId = circleListData.userId;

			if (circleListData != null) {
				if (!circleListData.hasFollowUser) {// 没关注
					// run() is called directly, so this loop runs at once on the click thread,
					// before the visible buttons are updated.
					new Runnable() {
						@Override
						public void run() {
							try {
								for (int i = 0; i < mCircleListData.size(); i++) {
									if (mCircleListData.get(i).userId == mUserId) {
										CircleListData circleListData = mCircleListData.get(i);
										circleListData.hasFollowUser = true;
										mCircleListData.set(i, circleListData);
									}
								}
							} catch (Exception e) {
							}
						}
					}.run();
					// 父布局
					int childCount = listView.getChildCount();
					for (int j = 0; j < childCount; j++) {
						View lllView = listView.getChildAt(j);
						// Child j of the ListView is taken to be data row firstVisible - 2 + j,
						// and the mapping is used only when the first visible position is at least
						// 2. Example: first visible 5 makes child 0 row 3 and child 1 row 4.
						if (listView.getFirstVisiblePosition() >= 2) {// 第一个可见视图位置
							CircleListData mcircleListData = mCircleListData.get(listView.getFirstVisiblePosition() - 2 + j);
							if (mcircleListData.userId == mUserId) {
								View viewById = lllView.findViewById(R.id.textCircleFollow);
								TextView textCircleFollow = (TextView) viewById;
								updateFollow(textCircleFollow, true);
							}
						}
					}
					// The tapped button is updated directly as well, since the loop above skips it
					// when the first visible position is below 2.
					updateFollow(followTextView, true);
					// Success needs no work because the state was already changed; failure resets
					// every post by this author to unfollowed.
					MyFriendManager.getInstall().getFollow(mContext, circleListData.user, new OnAsyncResultListener<ImageDetailLikeData>() {
						@Override
						public void onSuccess(ImageDetailLikeData result) {

						}

						@Override
						public void onFailure(int code, String message) {
							updateCircle((int) mUserId, false);
						}

						@Override
						public void onCache(int code, ImageDetailLikeData result) {

						}
					});
				} else {
					// An author who is already followed is not unfollowed at once; a bottom sheet
					// asks first.
					initcanclefllowpop(followTextView,circleListData);
					showcanclePop();
					//取消关注
				}
			}
			}
			}
			}
		}
	};

	View.OnClickListener collectionOnclick = new View.OnClickListener() {
		public void onClick(View view) {
			CircleCommentContentData asset = (CircleCommentContentData) view.getTag();
			performCollect(asset);
		}
	};
	/**
	 * The id is the image index and the tag the post; video posts (type 4) are never downloaded.
	 */
	View.OnClickListener downloadOnclick = new View.OnClickListener() {
		public void onClick(View view) {
			int position = view.getId();
			CircleListData circleListData = (CircleListData) view.getTag();
			if (circleListData == null) {
				return;
			}else {
				if ((circleListData.getCircleCommentContentDatas()!=null)&&(circleListData.getCircleCommentContentDatas().get(position)!=null)&&circleListData.type != 4) {
                    String tempUrl = circleListData.getCircleCommentContentDatas().get(position).url;
                    if (!TextUtils.isEmpty(tempUrl)) {
                        ImageDownload.performDownload(mContext, tempUrl);
                    }

                }
			}
			
		}
	};

	/**
	 * The id is the index of the image on screen, kept current by onPageSelected. Any exception,
	 * such as a missing user, is printed and the share is dropped.
	 */
	View.OnClickListener shareOnclick = new View.OnClickListener() {
		public void onClick(View view) {
			try {
				int position = view.getId();
				if (umengShareUtils == null) {
					return;
				}
				CircleListData circleListData = (CircleListData) view.getTag();
				// Type 1 shares the image on screen, with fallback text when the author name or
				// the post text is empty.
				if (circleListData.type == 1) {
					String userName = circleListData.user.nickName;
					if (TextUtils.isEmpty(userName)) {
						userName = "图趣社区用户";
					}
					String content = circleListData.text;
					if (TextUtils.isEmpty(content)) {
						content = "暂无";
					}
					ArrayList<CircleCommentContentData> list = circleListData.getCircleCommentContentDatas();
					if(list==null){
						return;
					}
					String imgurl = circleListData.getCircleCommentContentDatas().get(position).url;
					String webShareUrl = UmengShareUtils.getTargetUrl(0, circleListData.id + "", "", circleListData.getCircleCommentContentDatas().get(position).id+"");
					umengShareUtils.shareContentImageUri(userName, content, imgurl, webShareUrl);
				} else if (circleListData.type == 2) {
					if (circleListData.circleCommentContentDatas != null && circleListData.circleCommentContentDatas.size() > 0) {
                        String webShareUrl ;


                        String shareUrl= NetRequestParams.NetUr.articleSys + "?id=" + circleListData.circleCommentContentDatas.get(0).id;
                        String summary = circleListData.circleCommentContentDatas.get(0).summary;
                        String subtitle = circleListData.circleCommentContentDatas.get(0).subtitle;
                        String url = circleListData.circleCommentContentDatas.get(0).url;
                        webShareUrl = shareUrl+"&showDownload=1";
						umengShareUtils.shareContentImageUri(-1, summary, subtitle, url, webShareUrl);

					}
				} else if (circleListData.type == 3) {
					if (circleListData.circleCommentContentDatas != null && circleListData.circleCommentContentDatas.size() > 0) {
						CircleCommentContentData circleCommentContentData = circleListData.circleCommentContentDatas.get(0);
						String source = circleCommentContentData.url;
						// By operator precedence the colon is appended only in the fallback: a
						// logged-in user gives "nickname" + subtitle, a guest "图趣社区:" + subtitle.
						String userName = MWTUserManager.getInstance().getmCurrentUser() != null ? MWTUserManager.getInstance().getmCurrentUser().nickName : "图趣社区" + ":";
						String information = userName + circleCommentContentData.subtitle;
						String text = "";
						if (!TextUtils.isEmpty(circleCommentContentData.summary)) {
							text = circleCommentContentData.summary;
						}
						String activeId = String.valueOf(circleCommentContentData.id);
						String shareUrl = UmengShareUtils.getTargetUrl(1, "", activeId, "");
						if (mContext != null) {
							umengShareUtils.shareContentImageUri(information, circleCommentContentData.summary, source, shareUrl);
						}
					}
				}else if (circleListData.type == 4) {
					String userName = circleListData.user.nickName;
					if (TextUtils.isEmpty(userName)) {
						userName = "图趣社区用户";
					}
					String content = circleListData.text;
					if (TextUtils.isEmpty(content)) {
						content = "暂无";
					}
					ArrayList<CircleCommentContentData> list = circleListData.getCircleCommentContentDatas();
					if(list==null){
						return;
					}
					String imgurl = circleListData.getCircleCommentContentDatas().get(0).thumbnail;
					String webShareUrl = UmengShareUtils.getTargetUrl(0, circleListData.id + "", "", circleListData.getCircleCommentContentDatas().get(0).id+"");
					umengShareUtils.shareContentImageUri(4, userName, content, imgurl, webShareUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The avatar's id holds the row position; the author's id goes to the profile screen as a
	 * string, or "-1" when the row is null.
	 */
	View.OnClickListener HeaderOnclick = new View.OnClickListener() {
		public void onClick(View view) {
			int position = view.getId();
			mStatisticsManger.addStatist("click", "h|2|1|"+(position+1)+"|1", "w");
			CircleListData circleListData = mCircleListData.get(position);
			long userId = -1;
			if (circleListData != null) {
				userId = circleListData.userId;
			}

			Intent intent = new Intent(mContext, NewOtherUserActivity.class);
			intent.putExtra("userID", String.valueOf(userId));
			mContext.startActivity(intent);
		}
	};

	/**
	 * 大图点击
	 */
	View.OnClickListener bigOnclick = new View.OnClickListener() {
		public void onClick(View view) {
			if (pw != null) {
				pw.dismiss();
			}
			int index = view.getId();
			CircleListData circleListData = (CircleListData) view.getTag();
			if (circleListData == null) {
				return;
			}
			if(circleListData.getCircleCommentContentDatas()==null){
				return;
			}
			if(circleListData.user==null){
				return;
			}
			if(circleListData.id == 0){
				return;
			}
			// Type 1 stamps the author's id on every image, puts the images and a map with the one
			// author into a model, and opens the viewer at the tapped index.
			if(circleListData.type == 1){
				int userid = circleListData.user.id;
				if (circleListData != null) {
                    
                

				int size = circleListData.getCircleCommentContentDatas().size();
				for (int x = 0; x < size; x++) {
					circleListData.getCircleCommentContentDatas().get(x).userId = userid;
				}
				ImageInfoModel infoModel = new ImageInfoModel();
				ArrayList<CircleCommentContentData> imageInfos = new ArrayList<CircleCommentContentData>();
				HashMap<Long, ImageDetailLikeData> userInfos = new HashMap<Long, ImageDetailLikeData>();
				infoModel.setDatas(imageInfos);
				infoModel.setUsers(userInfos);
				infoModel.setSourceType(0);
				// This loop body runs exactly once.
				for (int j = 0; j < 1; j++) {
					ArrayList<CircleCommentContentData> circleCommentContentDatas = circleListData.getCircleCommentContentDatas();
					if (!TextUtils.isEmpty(userid + "") && (circleListData.user!=null)) {
						userInfos.put(Long.parseLong(userid + ""), circleListData.user);
					}
					imageInfos.addAll(circleCommentContentDatas);
				}
				Intent intent = new Intent(mContext, ActivityViewPageImageInfo.class);
				intent.putExtra("DATAINFO", infoModel);
				intent.putExtra("postion", index);
				mContext.startActivity(intent);
				}
			}else if(circleListData.type == 2){
				if (circleListData.circleCommentContentDatas != null && circleListData.circleCommentContentDatas.size() > 0) {

						// Static flag set before the content screen is opened.
						FoundNewFragment.isAPPOpen = true;
						Intent intent = new Intent(mContext, MWTContentActivity.class);
						intent.putExtra("content",circleListData.circleCommentContentDatas.get(0).summary);
						intent.putExtra("contentUrl", NetRequestParams.NetUr.articleSys + "?id=" + circleListData.circleCommentContentDatas.get(0).id+"&userid="+circleListData.user.id);
						intent.putExtra("imageUrl", circleListData.circleCommentContentDatas.get(0).url);
						intent.putExtra("caption", circleListData.circleCommentContentDatas.get(0).subtitle);
						intent.putExtra("SOURCE", 3);
						intent.putExtra("shareUrl", NetRequestParams.NetUr.articleSys + "?id=" + circleListData.circleCommentContentDatas.get(0).id+"&userid="+circleListData.user.id);
						mContext.startActivity(intent);
					}
				
			}else if(circleListData.type == 3){
				if (circleListData.circleCommentContentDatas != null && circleListData.circleCommentContentDatas.size() > 0) {

					Intent intent=new Intent(mContext, Activity_Info.class);
					intent.putExtra(Activity_Info.ACTIVITY_ID, circleListData.circleCommentContentDatas.get(0).id+"");
					mContext.startActivity(intent);
				}
			}else if(circleListData.type == 5){
				if (circleListData.circleCommentContentDatas != null && circleListData.circleCommentContentDatas.size() > 0) {
					
					Intent intent = new Intent(mContext, MWTContentActivity.class);
					intent.putExtra("contentUrl", circleListData.circleCommentContentDatas.get(0).thumbnail);
					intent.putExtra("imageUrl", circleListData.circleCommentContentDatas.get(0).url);
					intent.putExtra("shareUrl",  circleListData.circleCommentContentDatas.get(0).thumbnail);
					
					mContext.startActivity(intent);
				}
				
			}
			

		}
	};

	/**
	 * Adds the current user's comment locally at the top and raises the total, without waiting for
	 * the server. Passing position 0 means "the row whose comment button or comment was tapped last"
	 * (tempPosition), so row 0 itself is reached only through that path.
	 */
	public void updateView(String content, String capton, long contentID, int position) {
		CircleCommentData commentData = new CircleCommentData();
		commentData.comment = content;
		commentData.time = System.currentTimeMillis();
		UserInfoData userInfoData = MWTUserManager.getInstance().getmCurrentUser();
		if (userInfoData != null) {
			if (!TextUtils.isEmpty(userInfoData.avatar)) {
				commentData.avatar = userInfoData.avatar;
			}
			if (TextUtils.isEmpty(userInfoData.nickName)) {
				commentData.nickname = mContext.getString(R.string.no_nickName);
			} else {
				commentData.nickname = userInfoData.nickName;
			}
			commentData.userId = userInfoData.id;
			commentData.type = userInfoData.type;
		}

		if (position == 0) {
			position = tempPosition;
		}
		if (mCircleListData.get(position).comment == null) {
			mCircleListData.get(position).comment.list = new ArrayList<CircleCommentData>();
		}

		// Inserted at index 0, so the new comment is among the first six lines that CommentAdapter
		// shows.
		mCircleListData.get(position).comment.list.add(0, commentData);
		mCircleListData.get(position).comment.total++;
		notifyDataSetChanged();
	}
	
	/**
	 * The replied-to name is read from the row at position before 0 is replaced by tempPosition.
	 * Any exception, such as a stale index, is swallowed and nothing is added.
	 */
	public void updatereplyView(String content, String capton, long contentID, int position,int replyposition) {
		try {
			CircleListData circleListData = mCircleListData.get(position);
			
			CircleCommentData commentData = new CircleCommentData();
			commentData.replyNickname = circleListData.comment.list.get(replyposition).nickname;
			commentData.comment = content;
			commentData.time = System.currentTimeMillis();
			UserInfoData userInfoData = MWTUserManager.getInstance().getmCurrentUser();
			if (userInfoData != null) {
				if (!TextUtils.isEmpty(userInfoData.avatar)) {
					commentData.avatar = userInfoData.avatar;
				}
				if (TextUtils.isEmpty(userInfoData.nickName)) {
					commentData.nickname = mContext.getString(R.string.no_nickName);
				} else {
					commentData.nickname = userInfoData.nickName;
				}
				commentData.userId = userInfoData.id;
				commentData.type = userInfoData.type;
			}
			
			if (position == 0) {
				position = tempPosition;
			}
			if (mCircleListData.get(position).comment == null) {
				mCircleListData.get(position).comment.list = new ArrayList<CircleCommentData>();
			}

			mCircleListData.get(position).comment.list.add(0, commentData);
			mCircleListData.get(position).comment.total++;
			notifyDataSetChanged();

		} catch (Exception e) {
		}
		
		
	}

	/**
	 * Page 1 takes the caller's list itself, not a copy, so later changes by either side are
	 * shared. Later pages are appended. On Wi-Fi only the new page is passed to the video
	 * preloader.
	 */
	public void setmCircleListData(int page, ArrayList<CircleListData> datalist) {
		upMyUserId();
		if (page == 1) {
			mCircleListData = datalist;
		} else {
			if (mCircleListData == null) {
				mCircleListData = new ArrayList<CircleListData>();
			}
			mCircleListData.addAll(datalist);
		}
		notifyDataSetChanged();
		if(SystemUtils.isWifi(mContext)){
			VideoLoadUtils.getInstall(mContext).setURLlist(datalist);
		}
	}

	/**
	 * Returns the live list, so caller changes show up at the next notifyDataSetChanged.
	 */
	public ArrayList<CircleListData> getmCircleListData() {

		if (mCircleListData != null) {
			return mCircleListData;
		} else {
			return null;
		}
	}

	public void setCommentListener(CircleCommentListener circleCommentListener) {
		this.mCircleCommentListener = circleCommentListener;
	}

	/**
	 * Sizes a ListView that sits inside another scrolling row so all its lines show. Each line is
	 * measured at most the list's width (or the screen width before layout), with height
	 * unbounded. Example: three 40 px lines and 10 px total padding with dividers removed give 130
	 * px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		int viewWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : display[0], View.MeasureSpec.AT_MOST);
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// getView is called with a null view, so each line is inflated again here only to be
			// measured.
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem != null) {
				listItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				listItem.measure(viewWidth, 0);
				totalHeight += listItem.getMeasuredHeight(); // 计算子项View 的高度
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers are counted between lines only, count - 1 of them; the adapter sets a null
		// divider, which makes their height 0.
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Event 1 starts circleList afresh from the circle manager; any other value appends, so it
	 * needs an earlier call with 1.
	 */
	private void updatePresentingTalents(int Event) {
		if (Event == 1) {
			circleList = new ArrayList<MWTNewCircle>();
			circleList.addAll(MWTNewCircleManager.getInstance().getCircles());
		} else {
			circleList.addAll(MWTNewCircleManager.getInstance().getCircles());
		}
	}

	/**
	 * False when the post has no like data or no one is logged in (id not above 0); otherwise true
	 * when the current user's id is in the received like list.
	 */
	private boolean isHasLiked(CircleListData circleListData) {
		boolean hasLiked = false;
		DynamicLikeData dynamicLikeData = circleListData.like;
		if (dynamicLikeData != null) {
			ArrayList<ImageDetailLikeData> user_like = circleListData.like.list;
			long userId=MWTUserManager.getInstance().getmCurrentUserId();
			if (userId>0) {
				if (user_like!=null) {
					for (int j = 0; j < user_like.size(); j++) {
						if (user_like.get(j).id == MWTUserManager.getInstance().getmCurrentUserId()) {
							hasLiked = true;
							break;
						}
					}
				}
			} else {
				hasLiked = false;
			}
		}
		return hasLiked;
	}

	/**
	 * Static state for binding: the row comes from the icon's id. The label is set to "赞" only
	 * when the list is empty and is otherwise left as it was.
	 */
	private void setLikeBackgroud(ImageView imageView, final TextView textView) {
		int postion = imageView.getId();
		CircleListData circleListData = mCircleListData.get(postion);
		if (isHasLiked( circleListData)) {
			imageView.setImageResource(R.drawable.ic_cicle_liket);
			textView.setTextColor(Color.parseColor("#ed4956"));
		} else {
			imageView.setImageResource(R.drawable.ic_cicle_likef);
			textView.setTextColor(Color.parseColor("#666666"));
		}
		if (circleListData.like.list.size() == 0) {
			textView.setText("赞");
		}
	}
	/**
	 * Animated version used right after a tap. The icon is set before, at the start of and at the
	 * end of the animation, so it shows the new state throughout.
	 */
	private void setLikeBackgroud(final CircleListData circleListData, final View sourceView, final View targetView, boolean hasLiked) {
		final ImageView imageView = (ImageView) sourceView;
		final TextView textView = (TextView) targetView;
		if (hasLiked) {
			final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_ciclelike);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					imageView.setImageResource(R.drawable.ic_cicle_liket);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imageView.setImageResource(R.drawable.ic_cicle_liket);
				}
			});
			imageView.startAnimation(animation);
			imageView.setImageResource(R.drawable.ic_cicle_liket);
			textView.setTextColor(Color.parseColor("#ed4956"));
		} else {
			final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_ciclelike);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					imageView.setImageResource(R.drawable.ic_cicle_likef);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imageView.setImageResource(R.drawable.ic_cicle_likef);
				}
			});
			imageView.startAnimation(animation);
			imageView.setImageResource(R.drawable.ic_cicle_likef);
			textView.setTextColor(Color.parseColor("#666666"));
		}
		if (circleListData.like.list.size() == 0) {
			textView.setText("赞");
		}
	}

	private void performCollect(CircleCommentContentData asset) {
		// Collecting requires login; without it a prompt is shown and nothing else happens.
		if (!MWTUserManager.getInstance().isLoaded()) {
			TiplandingDialogUtil.loadMessage(mContext, mContext.getString(R.string.loaded_is_collect));
			return;
		}
		if (asset != null && asset.url != null) {
			MWTAssetService assetService = MWTRestManager.getInstance().create(MWTAssetService.class);
			SVProgressHUD.showInView(mContext, "请稍后...", true);
		}
	}

	private void performShare(CircleCommentContentData asset) {
		if (asset != null && asset.url != null) {
			String url = asset.url;
		}
	}

	/**
	 * Works on the older MWTNewCircle model: shows the filled heart when the current user's id
	 * appears among the circle's likers. Returns early when nobody is logged in.
	 */
	public void likeButton(MWTNewCircle circle, ImageView likeImageView) {
		if (MWTUserManager.getInstance().getCurrentUser() == null) {
			return;
		}
		String userID = MWTUserManager.getInstance().getCurrentUser().getUserID();
		if (userID == null) {
			return;
		}
		List<MWTCircleLike> circleLikes = circle.getCircleLikes();
		boolean liked = false;
		for (int i = 0; i < circleLikes.size(); i++) {
			if (circleLikes.get(i).getLikeUserid().equals(userID)) {
				liked = true;
			}
		}
		if (liked) {
			likeImageView.setImageResource(R.drawable.plaza_like_true);
		} else {
			likeImageView.setImageResource(R.drawable.plaza_like_false);
		}
	}

	View.OnClickListener likeOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A second tap within the double-click window is ignored, so one like cannot be sent
			// twice.
			if (SystemUtils.isFastDoubleClick()) {
                return;
			}else {
			if (!MWTUserManager.getInstance().isLoaded()) {
				TiplandingDialogUtil.loadMessage(mContext, mContext.getResources().getString(R.string.loaded_is_like));
			}else {
				
				if (!MWTUserManager.getInstance().isUserName()) {
					
					TiplandingDialogUtil.CheckUserName(mContext);
				
				}else {
			// The tag is the two-view array set in getView and the id is the row.
			Object[] objects = (Object[]) v.getTag();
			int position = v.getId();
			mStatisticsManger.addStatist("click", "h|2|1|"+(position+1)+"|4", null);
			final CircleListData circleListData = mCircleListData.get(position);
			if (circleListData == null) {
				return;
			}
			ArrayList<ImageDetailLikeData> user_like = circleListData.like.list;

			boolean isChatHave = isHasLiked(circleListData);
			long circleid = circleListData.id;

			// Liking is optimistic: the icon animates, the current user is put first in the list
			// and the total goes up by one before the request is sent.
			if (!isChatHave) {// 设置点赞记录
				// 图标刷新
				final View mimageView = (View) objects[0];

				final View mTextView = (View) objects[1];

				setLikeBackgroud(circleListData, mimageView, mTextView, true);
				ImageDetailLikeData user_likeData = new ImageDetailLikeData();
				user_likeData.id = MWTUserManager.getInstance().getmCurrentUser().id;
				if (!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().avatar)) {
					user_likeData.avatar = MWTUserManager.getInstance().getmCurrentUser().avatar;
				}
				if (!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().nickName)) {
					user_likeData.nickName = MWTUserManager.getInstance().getmCurrentUser().nickName;
				}
				user_likeData.type = MWTUserManager.getInstance().getmCurrentUser().type;
				if (circleListData.like == null) {
					circleListData.like.list = new ArrayList<ImageDetailLikeData>();
				}
				circleListData.like.total++;
				circleListData.like.list.add(0, user_likeData);
				SVProgressHUD.dismiss(mContext);
				notifyDataSetChanged();
				// The response is parsed as SmsCodeData and its code is passed to the reset-ticket
				// service. A failure only closes the progress overlay; the local like stays.
				CircleManager.getInstall(mContext).getLike(circleid, new OnAsyncHttpResultListener() {
					
					@Override
					public void onSuccess(String response) {
						Gson mGson=new Gson();
						try {
							SmsCodeData mSmsCodeData=mGson.fromJson(response, SmsCodeData.class);
							ResetTicketService.getInstall(mContext).getResetTicket(mSmsCodeData.code, new MWTCallback() {
								
								@Override
								public void success() {
									
								}
								
								@Override
								public void failure(MWTError error) {
								
								}
							});
							if (!mSmsCodeData.success) {
								SVProgressHUD.dismiss(mContext);
							}
						} catch (Exception e) {
							e.printStackTrace();
							SVProgressHUD.dismiss(mContext);
						}
					}
				
					@Override
					public void onFailure(int code, String message) {
						SVProgressHUD.dismiss(mContext);
					}
					
					@Override
					public void onCache(int code, String message) {
						
					}
				});
			} else if (isChatHave) {
				SVProgressHUD.dismiss(mContext);
				// 图标刷新
				View mimageView = (View) objects[0];
				View mTextView = (View) objects[1];
				setLikeBackgroud(circleListData, mimageView, mTextView, false);
				// Removes the current user's entry from the like list, then the total drops by one
				// and the request follows, as with liking.
				for (int j = 0; j < circleListData.like.list.size(); j++) {
					ImageDetailLikeData user_likeData;
					user_likeData = circleListData.like.list.get(j);
					if (user_likeData.id == MWTUserManager.getInstance().getmCurrentUser().id) {
						circleListData.like.list.remove(j);
					}
				}
				circleListData.like.total--;
				notifyDataSetChanged();
				CircleManager.getInstall(mContext).getCacelLike(circleid, new OnAsyncHttpResultListener() {
					
					@Override
					public void onSuccess(String response) {
						Gson mGson=new Gson();
						try {
							SmsCodeData mSmsCodeData=mGson.fromJson(response, SmsCodeData.class);
							ResetTicketService.getInstall(mContext).getResetTicket(mSmsCodeData.code, new MWTCallback() {
								
								@Override
								public void success() {
									
								}
								
								@Override
								public void failure(MWTError error) {
								
								}
							});
							if (!mSmsCodeData.success) {
								SVProgressHUD.dismiss(mContext);
							}
						} catch (Exception e) {
							e.printStackTrace();
							SVProgressHUD.dismiss(mContext);
						}
					}
				
					@Override
					public void onFailure(int code, String message) {
						SVProgressHUD.dismiss(mContext);
					}
					
					@Override
					public void onCache(int code, String message) {
						
					}
				});


			}
		}
			}
			}
		}
	};

	/**
	 * False when nobody is logged in; otherwise true when the current user's id string is in the
	 * given list.
	 */
	private boolean isContain(List<String> users) {
		MWTUserManager userManager = MWTUserManager.getInstance();
		if (userManager.getCurrentUser() == null || userManager.getCurrentUser().getUserID().equals("")) {
			return false;
		}
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).equals(userManager.getCurrentUser().getUserID())) {
				return true;
			}
		}
		return false;
	}
	
	

	/**
	 * The id is the image index and the tag the post; the sheet is rebuilt on every tap and then
	 * shown.
	 */
	View.OnClickListener moreClick=new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			final int index=v.getId();
			final CircleListData circleListData=(CircleListData)v.getTag();
			initmorepop(index,circleListData);
			showmorePop();

		}
	};
	private OnPresentListener onPresentListener;
	private int likeitemwidth;
	private LinearLayout.LayoutParams videoParams;
	/**
	 * Side length in pixels requested for remote thumbnails in the strip.
	 */
	private  int  smallpic=160;
	
	/**
	 * Same guards as bigOnclick. Types 2 and 4 send a broadcast with the author's id; type 1 opens
	 * the image viewer with the Present flag at the current page index.
	 */
	View.OnClickListener PresentClick =new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			CircleListData circleListData=(CircleListData)v.getTag();
			final int index=v.getId();
			if(circleListData == null){
				return;
			}
			if(circleListData.getCircleCommentContentDatas()==null){
				return;
			}
			if(circleListData.user==null){
				return;
			}
			if(circleListData.id == 0){
				return;
			}
				if(circleListData.type == 2||circleListData.type == 4){
                    isPresent = true;
                    Intent intent = new Intent();
                    intent.setAction("com.galnerex.galnerex.tuqu.ui.MQJMainActivity.PresentBoardcast");
                    intent.putExtra("userId",circleListData.user.id);
                    mContext.sendBroadcast(intent);
                }
				if(circleListData.type == 1){
					int userid = circleListData.user.id;
					if (circleListData != null) {
						
						
						
						int size = circleListData.getCircleCommentContentDatas().size();
						for (int x = 0; x < size; x++) {
							circleListData.getCircleCommentContentDatas().get(x).userId = userid;
						}
						ImageInfoModel infoModel = new ImageInfoModel();
						ArrayList<CircleCommentContentData> imageInfos = new ArrayList<CircleCommentContentData>();
						HashMap<Long, ImageDetailLikeData> userInfos = new HashMap<Long, ImageDetailLikeData>();
						infoModel.setDatas(imageInfos);
						infoModel.setUsers(userInfos);
						infoModel.setSourceType(0);
						for (int j = 0; j < 1; j++) {
							ArrayList<CircleCommentContentData> circleCommentContentDatas = circleListData.getCircleCommentContentDatas();
							if (!TextUtils.isEmpty(userid + "") && (circleListData.user!=null)) {
								userInfos.put(Long.parseLong(userid + ""), circleListData.user);
							}
							imageInfos.addAll(circleCommentContentDatas);
					  }
					Intent intent = new Intent(mContext, ActivityViewPageImageInfo.class);
					intent.putExtra("Present",true);
					intent.putExtra("DATAINFO", infoModel);
					intent.putExtra("postion", index);
					mContext.startActivity(intent);
				    }
				}
			}
         };

	/**
	 * Must be set before the unfollow sheet's present button is used, since that button calls it
	 * directly.
	 */
	public void setPresentListener(OnPresentListener onPresentListener) {

   this.onPresentListener = onPresentListener;

	}

	/**
	 * Builds the unfollow sheet: a tap outside or on cancel closes it, unfollow calls cancleFlow,
	 * and present hands the author's id to onPresentListener.
	 */
	private void initcanclefllowpop(final TextView textView, final CircleListData circleItem){
		canclepopView = View.inflate(mContext, R.layout.ciclecanclefloow, null);
		canclemorePop = new PopupWindow(canclepopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		canclemorePop.setBackgroundDrawable(new BitmapDrawable());
		canclemorePop.setFocusable(true);
		canclemorePop.setOutsideTouchable(true);
		RelativeLayout relativeLayout = (RelativeLayout) canclepopView.findViewById(R.id.parent);
		
		Button  item_popupwindows_cancle = (Button) canclepopView.findViewById(R.id.item_popupwindows_cancle);
		Button  item_popupwindows_present = (Button) canclepopView.findViewById(R.id.item_popupwindows_present);
		Button  item_popupwindows_cancel = (Button) canclepopView.findViewById(R.id.item_popupwindows_cancel);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				canclemorePop.dismiss();
			}
		});
		item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				canclemorePop.dismiss();
			}
		});
		item_popupwindows_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancleFlow(circleItem, textView);
				canclemorePop.dismiss();
			}
		});
		item_popupwindows_present.setTag(circleItem);
		item_popupwindows_present.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				canclemorePop.dismiss();
				onPresentListener.onPresentListener(circleItem.user.id);

			}
		});

	}
	/**
	 * Mirror of the follow path: every post by the author is marked unfollowed, visible buttons
	 * are reset with the same -2 offset, then the request is sent and a failure sets them back.
	 */
	private void cancleFlow(CircleListData circleListData,final TextView textView){
		final long mUserId = circleListData.userId;
		// Called directly, not on another thread, so the data is changed before the visible
		// buttons below are reset.
		new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < mCircleListData.size(); i++) {
							if (mCircleListData.get(i).userId == mUserId) {
								CircleListData circleListData = mCircleListData.get(i);
								circleListData.hasFollowUser = false;
								mCircleListData.set(i, circleListData);
							}
						}
					}
				}.run();
				// 父布局
				int childCount = listView.getChildCount();
				for (int j = 0; j < childCount; j++) {
					View lllView = listView.getChildAt(j);
					if (listView.getFirstVisiblePosition() >= 2) {// 第一个可见视图位置
						CircleListData mcircleListData = mCircleListData.get(listView.getFirstVisiblePosition() - 2 + j);
						if (mcircleListData.userId == mUserId) {
							View viewById = lllView.findViewById(R.id.textCircleFollow);
							TextView textCircleFollow = (TextView) viewById;
							updateFollow(textCircleFollow, false);
						}
					}
				}
				updateFollow(textView, false);

				MyFriendManager.getInstall().getCacelFollow(mContext, circleListData.user, new OnAsyncResultListener<ImageDetailLikeData> (){
					@Override
					public void onSuccess(ImageDetailLikeData result) {
					}

					@Override
					public void onFailure(int code, String message) {
						// Failure marks every post by this author as followed again.
						updateCircle((int) mUserId, true);
					}

					@Override
					public void onCache(int code, ImageDetailLikeData result) {
					}
				});

	}


	/**
	 * Play button handler for one video row. It hides the button, releases any playing media,
	 * records the row in indexPostion, starts a pulsing loading icon and hands the views and URL
	 * to the shared loader. The final notifyDataSetChanged makes every other row close its player.
	 */
	class VideoOnclick implements View.OnClickListener {
	        ImageView progressBar,mPlayBtnView;
			VideoSuperPlayer mSuperVideoPlayer;
	        String url;
	        int position;
	        public VideoOnclick(String url, ImageView progressBar,
				ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer,
				int position) {
			super();
			this.url = url;
			this.position = position;
			this.progressBar = progressBar;
			this.mSuperVideoPlayer = mSuperVideoPlayer;
			this.mPlayBtnView = mPlayBtnView;
		}
			@Override	
	        public void onClick(View v) {
			 	v.setVisibility(View.GONE);
			 	MediaHelp.release();
				indexPostion = position;
				isPlaying = true;
				progressBar.setVisibility(View.VISIBLE);
				setLoadanim(progressBar);
				VideoLoadUtils.getInstall(mContext).setView(mPlayBtnView,mSuperVideoPlayer,progressBar,url);
				VideoLoadUtils.getInstall(mContext).showVideo();
				notifyDataSetChanged();
	            // 加载视频
	        }
	    }
	/**
	 * Replaces each entry with the same post id and then rebinds; a null or empty list just
	 * rebinds.
	 */
	public void changeCircleData(CircleListData circleListData){
		
		if (mCircleListData!=null&&mCircleListData.size()>0) {
			for (int j = 0; j < mCircleListData.size(); j++) {
				if (mCircleListData.get(j).id==circleListData.id) {
					mCircleListData.set(j, circleListData);
				
			    }
			}
		}
		
		this.notifyDataSetChanged();
		
		
	}
	
	
	/**
	 * Same steps as VideoOnclick without a button to hide. The ImageView named position is the
	 * loading indicator and indexPostion the row that plays.
	 */
	public void  wifiVideo(String url,ImageView position,ImageView mPlayBtnView,VideoSuperPlayer mSuperVideoPlayer ,int indexPostion){
		MediaHelp.release();
		this.indexPostion = indexPostion;
		isPlaying =true;
		position.setVisibility(View.VISIBLE);
		setLoadanim(position);
		VideoLoadUtils.getInstall(mContext).setView(mPlayBtnView,mSuperVideoPlayer,position,url);
		VideoLoadUtils.getInstall(mContext).showVideo();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Fades between 10% and 100% opacity every 500 ms and reverses without end; getView stops it
	 * with clearAnimation when the row is rebound.
	 */
	private void setLoadanim(ImageView loadanim){
		AlphaAnimation alphaAnim= new AlphaAnimation(0.1f,1.0f);
		alphaAnim.setDuration(500);
		alphaAnim.setRepeatCount(Animation.INFINITE);
		alphaAnim.setRepeatMode(Animation.REVERSE);
		loadanim.setAnimation(alphaAnim);
		alphaAnim.start(); 
	}
	/**
	 * Rounds half up to two decimals, for example 1.236 to "1.24km · ". BigDecimal(double) works
	 * on the exact binary value, so 2.675 becomes 2.67.
	 */
	private String latlng(double distance){
		BigDecimal b = new BigDecimal(distance);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() +"km · ";
	}

	public ActivityDetailData Json2Activity(String json){
		Gson gson = new Gson();
		return gson.fromJson(json, ActivityDetailData.class);
	}
	
	/**
	 * Builds the more sheet for one post, with id as the image index. Take-image shows only for
	 * types 1, 2 and 4. On the user's own post take-image, report and chat are hidden, and
	 * download is hidden on every post. Must be called before showmorePop.
	 */
	private void initmorepop(final int id,final CircleListData circleItem){
		popView = View.inflate(mContext, R.layout.cicle_morepop, null);
		morePop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
		morePop.setBackgroundDrawable(new BitmapDrawable());
		morePop.setFocusable(true);
		morePop.setOutsideTouchable(true);
		RelativeLayout relativeLayout = (RelativeLayout) popView.findViewById(R.id.parent);
		
		Button  item_popupwindows_camera = (Button) popView.findViewById(R.id.item_popupwindows_camera);
		Button  item_popupwindows_Photo = (Button) popView.findViewById(R.id.item_popupwindows_Photo);
		Button  bt_save = (Button) popView.findViewById(R.id.bt_down);
		Button  item_popupwindows_cancel = (Button) popView.findViewById(R.id.item_popupwindows_cancel);
		Button  bt_btalk = (Button) popView.findViewById(R.id.bt_talk);
		LinearLayout ll_takeimg= (LinearLayout) popView.findViewById(R.id.ll_takeimg);
		LinearLayout ll_down= (LinearLayout) popView.findViewById(R.id.ll_down);
		LinearLayout ll_report= (LinearLayout) popView.findViewById(R.id.ll_report);
		LinearLayout ll_talk = (LinearLayout) popView.findViewById(R.id.ll_talk);
		
		if (circleItem.type == 1||circleItem.type == 2||circleItem.type == 4) {
			ll_takeimg.setVisibility(View.VISIBLE);
		}else {
			ll_takeimg.setVisibility(View.GONE);
		}
 
	
		if (circleItem.userId == myUserId) {
			ll_takeimg.setVisibility(View.GONE);
			ll_report.setVisibility(View.GONE);
			ll_talk.setVisibility(View.GONE);
		}else {
			ll_talk.setVisibility(View.VISIBLE);
		}
		
		ll_down.setVisibility(View.GONE);
		
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				morePop.dismiss();
			}
		});
		
		// Same guards and per-type actions as PresentClick; the sheet closes afterwards unless a
		// guard returned early.
		item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(circleItem == null){
					return;
				}
				if(circleItem.getCircleCommentContentDatas()==null){
					return;
				}
				if(circleItem.user==null){
					return;
				}
				if(circleItem.id == 0){
					return;
				}
					if(circleItem.type == 2||circleItem.type == 4){
						isPresent = true;
						Intent intent = new Intent();
						intent.setAction("com.galnerex.galnerex.tuqu.ui.MQJMainActivity.PresentBoardcast");
						intent.putExtra("userId",circleItem.user.id);
						mContext.sendBroadcast(intent);
					}
					if(circleItem.type == 1){
						int userid = circleItem.user.id;
						if (circleItem != null) {
							
							
							
							int size = circleItem.getCircleCommentContentDatas().size();
							for (int x = 0; x < size; x++) {
								circleItem.getCircleCommentContentDatas().get(x).userId = userid;
							}
							ImageInfoModel infoModel = new ImageInfoModel();
							ArrayList<CircleCommentContentData> imageInfos = new ArrayList<CircleCommentContentData>();
							HashMap<Long, ImageDetailLikeData> userInfos = new HashMap<Long, ImageDetailLikeData>();
							infoModel.setDatas(imageInfos);
							infoModel.setUsers(userInfos);
							infoModel.setSourceType(0);
							for (int j = 0; j < 1; j++) {
								ArrayList<CircleCommentContentData> circleCommentContentDatas = circleItem.getCircleCommentContentDatas();
								if (!TextUtils.isEmpty(userid + "") && (circleItem.user!=null)) {
									userInfos.put(Long.parseLong(userid + ""), circleItem.user);
								}
								imageInfos.addAll(circleCommentContentDatas);
						  }
						Intent intent = new Intent(mContext, ActivityViewPageImageInfo.class);
						intent.putExtra("Present",true);
						intent.putExtra("DATAINFO", infoModel);
						intent.putExtra("postion", id);
						mContext.startActivity(intent);
					}
				}
				morePop.dismiss();
				
			}
		});
		item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the image index as the asset id; types 2 and 4 ignore it in setReport.
				setReport(circleItem, id);
				morePop.dismiss();
				
			}
		});
		item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				morePop.dismiss();
			}
		});
		// Downloads the image at the sheet's index unless the post is a video; the sheet then
		// closes.
		bt_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ((circleItem.getCircleCommentContentDatas()!=null)&&(circleItem.getCircleCommentContentDatas().get(id)!=null)&&circleItem.type != 4) {
                    String tempUrl = circleItem.getCircleCommentContentDatas().get(id).url;
                    if (!TextUtils.isEmpty(tempUrl)) {
                        ImageDownload.performDownload(mContext, tempUrl);
                    }

                }
				morePop.dismiss();
			}
		});
		
		// The author's id goes to the chat screen as a string; with no author the chat opens
		// without one.
		bt_btalk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,ChatActivity.class);
				ImageDetailLikeData user = circleItem.user;
				if (user != null ){
					long userId=user.id;
					intent.putExtra("userId", userId+"");
				}
				mContext.startActivity(intent);
				morePop.dismiss();
			}
		});
		
		}
	/**
	 * Uses the views that initmorepop created, so it must be called after it; slides the sheet in
	 * from the bottom of the screen.
	 */
	private void showmorePop(){
		View frameView = View.inflate(mContext, R.layout.fragment_new_circle, null);
		popView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
		morePop.showAtLocation(frameView, Gravity.BOTTOM, 0, 0);
		
	}
	/**
	 * Must follow initcanclefllowpop, which creates canclepopView and canclemorePop.
	 */
	private void showcanclePop(){
		View frameView = View.inflate(mContext, R.layout.fragment_new_circle, null);
		canclepopView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
		canclemorePop.showAtLocation(frameView, Gravity.BOTTOM, 0, 0);
	}
	
	


	
}
