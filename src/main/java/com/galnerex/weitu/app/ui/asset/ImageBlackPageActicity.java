/*
 * Full-screen viewer for the images of one circle post. It reads the post id and a starting page
 * from the launching Intent, fetches the post detail asynchronously, and only when that arrives
 * fills the pager, avatar, like icon, comment count and position text. The fetched circleListData
 * is the shared state: sharing, the gift or share slot, the like toggle and comment posting all
 * read it, and several of them return early while it is still null. Likes are applied to the local
 * list before the server call, and comments are typed in a bottom PopupWindow and sent through
 * CircleManager.
 */
package com.galnerex.weitu.app.ui.asset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.CircleDetailResult;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.DynamicLikeData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.CircleListService;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.circle.AllCommentActivity;
import com.galnerex.weitu.app.ui.common.PreImeEditText;
import com.galnerex.weitu.app.ui.enjoyplaying.PresentAnimWindow;
import com.galnerex.weitu.app.ui.enjoyplaying.SendPresentActivity;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.lcsky.SVProgressHUD;

public class ImageBlackPageActicity extends Activity implements OnClickListener {
	/**
	 * Intent extra keys. CICLEID carries the post id as a long, read with default -1.
	 * CICLEPOSITION carries the index of the page to open first, read with default 0.
	 */
	public static String CICLEID = "com.galnerex.weitu.app.ui.asset.ImageBlackPageActicity.CICLEID";
	public static String CICLEPOSITION = "com.galnerex.weitu.app.ui.asset.ImageBlackPageActicity.CICLEPOSITION";
	private TextView tv_commen;
	private ViewPager vp_imageblack;
	private RelativeLayout commentRL;
	private RelativeLayout likeRL;
	private RelativeLayout giftRL;
	private RelativeLayout ll_popup;
	private PreImeEditText commentText;
	/**
	 * One inflated page per image of the loaded post, filled by initViewData and served by index
	 * through MyAdapter; entries are only ever added.
	 */
	private ArrayList<View> mViews = new ArrayList<View>();

	private ImageView iv_close;
	private CircularImageView iv_avatar;
	private ImageView iv_share;
	private ImageView iv_gift;
	private TextView tv_comment_count;
	private ImageView iv_like;
	private TextView tv_vppos;

	private CircleListData circleListData;
	private Context mContext;
	private long circleId;
	private UserInfoData mUserInfoData;
	private int position;
	private UmengShareUtils umengShareUtils;
	public static boolean isPresent = false;
	/**
	 * Installed on the gift slot by setData when the post belongs to the current user, so the
	 * owner gets a share button there instead of a gift button.
	 */
	OnClickListener ShareOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			performShare();
		}
	};
	/**
	 * Reads circleListData.user.id at click time; setData installs it only after checking that
	 * user is non-null, so the id is present by then.
	 */
	OnClickListener GiftOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sendPresent(circleListData.user.id);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageblackpage_layout);
		mContext = this;
		umengShareUtils = UmengShareUtils.getInstall(this);
		mUserInfoData = MWTUserManager.getInstance().getmCurrentUser();
		initView();
		circleId = getIntent().getLongExtra(CICLEID, -1);
		position = getIntent().getIntExtra(CICLEPOSITION, 0);
		initData();
		initOnClick();
		initPop();
	}

	private void initView() {
		tv_commen = (TextView) findViewById(R.id.tv_commen);
		vp_imageblack = (ViewPager) findViewById(R.id.vp_imageblack);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_avatar = (CircularImageView) findViewById(R.id.iv_avatar);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_gift = (ImageView) findViewById(R.id.iv_gift);
		commentRL = (RelativeLayout) findViewById(R.id.commentRL);
		likeRL = (RelativeLayout) findViewById(R.id.likeRL);
		giftRL = (RelativeLayout) findViewById(R.id.giftRL);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		iv_like = (ImageView) findViewById(R.id.iv_like);
		tv_vppos = (TextView) findViewById(R.id.tv_vppos);
		tv_commen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCommon();
			}
		});
	}

	// 初始化InitView完毕后
	private void initData() {
		// Only a successful result with a non-null payload stores circleListData and fills the
		// screen. Failure and cached results are just logged, so the screen stays empty and the
		// data-dependent buttons do nothing.
		CircleListService.getInstall(mContext).getCircleDetail(circleId, new OnAsyncResultListener<CircleDetailResult>() {
			@Override
			public void onSuccess(CircleDetailResult data) {
				if (data != null) {
					if (data.data != null) {
						circleListData = data.data;
						setData();
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String strMsg) {
				Log.e("", "" + strMsg);
			}

			@Override
			public void onCache(int errorCode, CircleDetailResult data) {
				Log.e("", "" + errorCode);
			}
		});
	}

	// 设置VIew 的值
	private void setData() {
		/************************************** user 部分 *********************************************/
		if (circleListData.user != null) {
			ImageDetailLikeData user = circleListData.user;
			// mUserInfoData was captured in onCreate, so ownership is judged against the user
			// logged in when the screen opened.
			if (user.id == mUserInfoData.id) {
				// 自己
				iv_gift.setImageResource(R.drawable.img_shareto);
				giftRL.setOnClickListener(ShareOnClick);
			} else {
				// 别人
				iv_gift.setImageResource(R.drawable.img_gift);
				giftRL.setOnClickListener(GiftOnClick);
			}

			if (!TextUtils.isEmpty(user.avatar)) {
				// Picasso decodes the avatar at 30x30 pixels before putting it into the circular
				// view.
				Picasso.with(mContext).load(user.avatar).resize(30, 30).into(iv_avatar);
			} else {
				iv_avatar.setImageResource(R.drawable.icon_default_avatar);
			}
			iv_avatar.setBorderWidth(1);
			iv_avatar.setBorderColor(Color.WHITE);
		}
		/************************************** like 部分 *********************************************/
		if (circleListData.like != null) {
			// The like icon shows whether the current user's id appears in the post's like list;
			// with no like data it shows the unliked icon.
			if (isHasLiked(circleListData.like)) {
				// 已点赞
                iv_like.setImageResource(R.drawable.img_like_detial);
			} else {
				// 未点赞
				iv_like.setImageResource(R.drawable.img_unlike);
			}
		} else {
			iv_like.setImageResource(R.drawable.img_unlike);
		}
		/************************************** text部分 *********************************************/

		StringBuffer TextBuffer = new StringBuffer();
		// 图片 ViewPageer
		if (circleListData.getCircleCommentContentDatas() != null && circleListData.getCircleCommentContentDatas() != null) {
		    // The pages are built first, because setCurrentItem only moves to a page once the
		    // adapter exists; initViewData itself selects page 0, and this call then jumps to the
		    // requested start page.
		    final ArrayList<CircleCommentContentData> datas = circleListData.getCircleCommentContentDatas();
			// 初始化vp
			initViewData(datas);
			vp_imageblack.setCurrentItem(position);
			// position + 1 is added as a number before string concatenation. For example, position
			// 2 with 5 images gives "3/5".
			TextBuffer.append(position + 1 + "/" + circleListData.getCircleCommentContentDatas().size());

		}
		if (!TextUtils.isEmpty(circleListData.text)) {
			TextBuffer.append("  " + circleListData.text);
		}
		// The badge counts the entries in comment.list. When there is no list, the text is still
		// set to "0", so the parseInt in addComment later finds a number.
		if (circleListData.comment != null && circleListData.comment.list != null) {
			tv_comment_count.setVisibility(View.VISIBLE);
			tv_comment_count.setText(circleListData.comment.list.size() + "");
		} else {
			tv_comment_count.setVisibility(View.GONE);
			tv_comment_count.setText("0");
		}
		// Final form is "index/total  text". Either part may be missing, and the text is empty
		// when the post has neither images nor text.
		tv_vppos.setText(TextBuffer.toString());
	}

	private void initViewData(final ArrayList<CircleCommentContentData> datas) {
		for (int i = 0; i < datas.size(); i++) {
			// Each image gets its own page inflated from black_image. The URL goes through
			// smallImageSrc with 480 and 640 so a scaled image is requested, and RGB_565 stores 2
			// bytes per pixel instead of ARGB_8888's 4.
			View mView = View.inflate(mContext, R.layout.black_image, null);
			ImageView iv_asset = (ImageView) mView.findViewById(R.id.iv_image);
			String urls = datas.get(i).url;
			String url = ImageLoaderManager.getImageLoaderManager(mContext).smallImageSrc(urls, 480, 640);
			Picasso.with(mContext).load(url).config(Bitmap.Config.RGB_565).into(iv_asset);
			mViews.add(mView);
		}
		MyAdapter mAdapter = new MyAdapter();
		vp_imageblack.setAdapter(mAdapter);
		vp_imageblack.setCurrentItem(0);
		// Rebuilds the same "index/total  text" string as setData for the newly selected page, so
		// the two places must keep the same format.
		vp_imageblack.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int selectedPosition) {
				StringBuffer TextBuffer = new StringBuffer();
				TextBuffer.append(selectedPosition + 1 + "/" + datas.size());
				if (!TextUtils.isEmpty(circleListData.text)) {
					TextBuffer.append("  " + circleListData.text);
				}
				tv_vppos.setText(TextBuffer.toString());
			}

			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initOnClick() {
		// The gift slot is not registered here, because setData picks its listener by ownership
		// once the post has loaded.
		iv_close.setOnClickListener(this);
		iv_avatar.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		commentRL.setOnClickListener(this);
		likeRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case matches one of the five views registered in initOnClick, so a new clickable
		// view needs both a registration and a case.
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.iv_avatar:
			enterUserActivity();
			break;
		case R.id.iv_share:
			performShare();
			break;
		case R.id.commentRL:
			enterMWTCommentActivity();
			break;
		case R.id.likeRL:
			changeLike();
			break;
        default:
            break;
		}
	}

	/**
	 * Returns without sharing until the detail and its image list have loaded. The title falls
	 * back to defaultTitle when the author's nickname is empty, and the content falls back to "暂无"
	 * when the post text is empty.
	 */
	public void performShare() {
		String defaultTitle = "图趣社区用户";
		String title = "";
		if (circleListData == null || circleListData.getCircleCommentContentDatas() == null) {
			return;
		}
		String imageUrl = circleListData.getCircleCommentContentDatas().get(0).url;
		title = circleListData.user.nickName;
		if (TextUtils.isEmpty(title)) {
			title = defaultTitle;
		}
		String content = circleListData.text;
		if (TextUtils.isEmpty(content)) {
			content = "暂无";
		}
		if (circleListData.getCircleCommentContentDatas() == null || circleListData.getCircleCommentContentDatas() == null) {
			return;
		}
		// The pager's current item is used, so the shared image and targetUrl follow the page
		// that is visible now.
		String Curl = circleListData.getCircleCommentContentDatas().get(vp_imageblack.getCurrentItem()).url;
		// The link is built from the post id and the id of the image on the current page, with
		// type 0 and an empty third argument.
		String targetUrl = UmengShareUtils.getTargetUrl(0, circleListData.id + "", "", circleListData.getCircleCommentContentDatas().get(vp_imageblack.getCurrentItem()).id + "");
		umengShareUtils.shareContentImageUri(title, content, Curl, targetUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SendPresentActivity.SendPresentResult) {
				// 送礼动画通知
				String animal = data.getStringExtra("animation");
				double animalSeconds = data.getDoubleExtra("animationSeconds", 0);
				String animationname = data.getStringExtra("animationname");
				PresentAnimWindow mPresentAnimWindow = new PresentAnimWindow(ImageBlackPageActicity.this, R.layout.activity_newother_user, animal, animalSeconds);
				mPresentAnimWindow.showmPopWindow();
			}
		}
	}

	/**
	 * The user id is passed as a String. The request code SendPresentResult is what lets
	 * onActivityResult recognise the reply, and the overridden transition slides the gift screen
	 * in from the bottom.
	 */
	private void sendPresent(int userId) {
		Intent intent = new Intent();
		intent.setClass(ImageBlackPageActicity.this, SendPresentActivity.class);
		intent.putExtra(SendPresentActivity.USERID, userId + "");
		startActivityForResult(intent, SendPresentActivity.SendPresentResult);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
	}

	// 评论
	private void enterMWTCommentActivity() {
		// Uses circleId from the Intent rather than the loaded detail, so the comment list can
		// open before the detail request finishes; IMAGETYPE is passed as 2.
		Intent intent = new Intent(mContext, AllCommentActivity.class);
		intent.putExtra("IMAGEID", circleId);
		intent.putExtra("IMAGETYPE", 2);
		mContext.startActivity(intent);
	}

	/**
	 * Returns false when there is no like list or no logged-in user id (0 or below). Otherwise it
	 * scans the list for an entry with the current user's id. For example, liker ids [7, 12] and
	 * current user 12 give true at j = 1.
	 */
	private boolean isHasLiked(DynamicLikeData likeData) {
		ArrayList<ImageDetailLikeData> imageDetailLikeDatas = likeData.list;
		if (imageDetailLikeDatas == null || MWTUserManager.getInstance().getmCurrentUserId() <= 0) {
			return false;
		}
		ArrayList<ImageDetailLikeData> mImageDetailLikeDatas = likeData.list;
		if (mImageDetailLikeDatas != null) {
			for (int j = 0; j < mImageDetailLikeDatas.size(); j++) {
				ImageDetailLikeData mImageDetailLikeData = mImageDetailLikeDatas.get(j);
				if (mImageDetailLikeData.id == MWTUserManager.getInstance().getmCurrentUserId()) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Pages are the prebuilt views in mViews. instantiateItem adds the view as the first child and
	 * returns the view itself as the page key, which is why isViewFromObject is a plain identity
	 * test. destroyItem only detaches the view, so it is reused when the user pages back.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position), 0);
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private void enterUserActivity() {
		if (circleListData == null || circleListData.user == null) {
			return;
		}
		Intent intent = new Intent(mContext, NewOtherUserActivity.class);
		intent.putExtra("userID", String.valueOf(circleListData.user.id));
		mContext.startActivity(intent);
	}

	// 喜欢
	private void changeLike() {
		if (SystemUtils.isFastDoubleClick()) {
			return;
		}
		if (!MWTUserManager.getInstance().isLoaded()) {
			TiplandingDialogUtil.loadMessage(mContext, mContext.getResources().getString(R.string.loaded_is_like));
			return;
		}
		if (!MWTUserManager.getInstance().isUserName()) {
			TiplandingDialogUtil.CheckUserName(mContext);
			return;
		}
		if (circleListData == null) {
			return;
		}
		if (circleListData.like == null) {
			// Gives a post with no like data an empty holder, so the code below can count and
			// store the new like.
			circleListData.like = new DynamicLikeData();
		}
		ArrayList<ImageDetailLikeData> mImageDetailLikeDatas = circleListData.like.list;
		boolean ishas = isHasLiked(circleListData.like);
		final long mycircleID = circleListData.id;

		if (!ishas) {
			iv_like.setImageResource(R.drawable.img_like_detial);
			ImageDetailLikeData mImageDetailLikeData = new ImageDetailLikeData();
			mImageDetailLikeData.id = MWTUserManager.getInstance().getmCurrentUser().id;
			if (!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().avatar)) {
				mImageDetailLikeData.avatar = MWTUserManager.getInstance().getmCurrentUser().avatar;
			}
			if (!TextUtils.isEmpty(MWTUserManager.getInstance().getmCurrentUser().nickName)) {
				mImageDetailLikeData.nickName = MWTUserManager.getInstance().getmCurrentUser().nickName;
			}
			mImageDetailLikeData.type = MWTUserManager.getInstance().getmCurrentUser().type;
			if (mImageDetailLikeDatas == null) {
				circleListData.like.list = new ArrayList<ImageDetailLikeData>();
			}
			circleListData.like.total++;
			// The new entry goes to index 0, so the current user is listed first among the likers.
			circleListData.like.list.add(0, mImageDetailLikeData);
			SVProgressHUD.dismiss(mContext);
			CircleManager.getInstall(mContext).getLike(mycircleID, new OnAsyncHttpResultListener() {

				@Override
				public void onSuccess(String result) {
					Gson g = new Gson();
					try {
						SmsCodeData mSmsCodeData = g.fromJson(result, SmsCodeData.class);
						// The response's code field is passed to ResetTicketService, whose
						// callbacks are empty. Non-success and failure paths only dismiss the HUD
						// and leave the local like state as already changed.
						ResetTicketService.getInstall(mContext).getResetTicket(mSmsCodeData.code, new MWTCallback() {
							@Override
							public void success() {
							}

							@Override
							public void failure(MWTError error) {
							}
						});
						if (mSmsCodeData.success) {
							return;
						} else {
							SVProgressHUD.dismiss(mContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
						SVProgressHUD.dismiss(mContext);
					}
				}

				@Override
				public void onFailure(int errorCode, String strMsg) {
					SVProgressHUD.dismiss(mContext);
				}

				@Override
				public void onCache(int errorCode, String strResult) {

				}
			});
			return;
		} else {
			if (ishas) {
				SVProgressHUD.dismiss(mContext);
				iv_like.setImageResource(R.drawable.img_unlike);
				// Removes the list entries whose id equals the current user's id, then lowers the
				// total by one before telling the server.
				for (int i = 0; i < circleListData.like.list.size(); i++) {
					ImageDetailLikeData mImageDetailLikeData = circleListData.like.list.get(i);
					if (mImageDetailLikeData.id == MWTUserManager.getInstance().getmCurrentUser().id) {
						circleListData.like.list.remove(i);
					}
				}
				circleListData.like.total--;
				CircleManager.getInstall(mContext).getCacelLike(mycircleID, new OnAsyncHttpResultListener() {

					@Override
					public void onSuccess(String result) {
						Gson g = new Gson();
						try {
							SmsCodeData mSmsCodeData = g.fromJson(result, SmsCodeData.class);
							ResetTicketService.getInstall(mContext).getResetTicket(mSmsCodeData.code, new MWTCallback() {
								@Override
								public void success() {
								}

								@Override
								public void failure(MWTError error) {
								}
							});
							if (mSmsCodeData.success) {
								return;
							} else {
								SVProgressHUD.dismiss(mContext);
							}
						} catch (Exception e) {
							e.printStackTrace();
							SVProgressHUD.dismiss(mContext);
						}
					}

					@Override
					public void onFailure(int errorCode, String strMsg) {
						SVProgressHUD.dismiss(mContext);
					}

					@Override
					public void onCache(int errorCode, String strResult) {

					}
				});
				return;
			}
		}
	}

	// 评论软键盘弹出
	private void setCommon() {
		// The edit text is made focusable and given focus before the popup opens. The soft
		// keyboard is requested 500 ms later from the Timer's own thread, after the popup has had
		// time to show.
		commentText.setFocusable(true);
		commentText.setFocusableInTouchMode(true);
		commentText.requestFocus();

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) commentText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(commentText, 0);
			}
		}, 500);
		commentText.setHint("输入评论内容");
		// A freshly inflated layout serves as the anchor for showAtLocation, and any exception
		// thrown while showing the popup is caught and ignored.
		View rootView = getLayoutInflater().inflate(R.layout.fragment_new_circle, null);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
		if (rootView != null) {
			try {
				if (null != pop) {
					pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				}
			} catch (Exception e) {
			}
		}
		// Clears the field on each open, so text left from an earlier attempt is not kept.
		commentText.setText("");
	}

	private PopupWindow pop = null;

	/**
	 * Builds the comment popup once, full width and as tall as its content. It is focusable so the
	 * edit text can take input, and with a background set and outside touches allowed, a tap
	 * outside closes it. It also assigns ll_popup and commentText, which setCommon relies on.
	 */
	public void initPop() {
		pop = new PopupWindow(mContext);
		View view = getLayoutInflater().inflate(R.layout.view_popup_comment, null);
		ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		commentText = (PreImeEditText) view.findViewById(R.id.commentText);
		TextView send = (TextView) view.findViewById(R.id.send);
		// A tap on the surrounding area closes the popup. The touch listener below runs first,
		// hides the keyboard and returns false, so this click still fires.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		parent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
				commentText.clearFocus();
				return false;
			}
		});
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty text shows a HUD prompt, text of 200 or more
				// characters shows a too-long toast and keeps the popup open (199 passes, 200 does
				// not), and whitespace-only text shows an empty-content toast. Valid text is
				// posted and the popup closes.
				if (TextUtils.isEmpty(commentText.getText().toString())) {
					SVProgressHUD.showInViewWithoutIndicator(mContext, "请输入评论内容", 2.0f);
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
				commentText.clearFocus();
				if (!commentText.getText().toString().trim().isEmpty()) {
					if (commentText.getText().toString().length() >= 200) {
						Toast.makeText(mContext, "您的评论内容过长", Toast.LENGTH_SHORT).show();
						return;
					} else {
						addComment(commentText.getText().toString());
						pop.dismiss();
						ll_popup.clearAnimation();
					}
				} else {
					Toast.makeText(mContext, "评论不能为空，请输入内容", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Does nothing before the detail loads. On success the badge goes up by one, parsed from its
	 * own text, for example "3" to "4". A rejected post shows the server's msg when there is one,
	 * and a network failure offers a dialog whose confirm button calls addComment again with the
	 * same content.
	 */
	private void addComment(final String content) {
		if (circleListData == null) {
			return;
		}
		CircleManager.getInstall(mContext).getCircleComment(circleListData.id, content, new OnAsyncHttpResultListener() {

			@Override
			public void onSuccess(String result) {
				Gson g = new Gson();
				try {
					SmsCodeData mSmsCodeData = g.fromJson(result, SmsCodeData.class);
					if (mSmsCodeData.success) {
						tv_comment_count.setVisibility(View.VISIBLE);
						// parseInt(...) + 1 is computed as a number before the concatenation with
						// "", and any parse error falls through to the catch below.
						tv_comment_count.setText(Integer.parseInt(tv_comment_count.getText().toString()) + 1 + "");
					} else {
						if (!TextUtils.isEmpty(mSmsCodeData.msg)) {
							SVProgressHUD.showInViewWithoutIndicator(mContext, mSmsCodeData.msg, 2f);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String strMsg) {
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("发布失败，再试一次？").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addComment(content);
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}

			@Override
			public void onCache(int errorCode, String strResult) {
			}
		});

	}

}
