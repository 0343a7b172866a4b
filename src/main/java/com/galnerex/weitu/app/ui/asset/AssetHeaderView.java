/*
 * Builds the header of one image detail screen: the picture sized to the screen width, the
 * uploader row, a tag caption, the liker avatars, a short comment list, and actions for like,
 * share, download, follow, present and a long-press report. The host wires it with
 * setInfoFragment, setmActivity and setUmengShareUtils, then calls setAssertModel and setAsset,
 * because later steps read infoFragment, mActivity and _asset without null checks. setAsset fans
 * out to the image, text, like and comment updaters, which share _asset, mHavelikes and
 * mCommentDatas and together decide which areas are visible. Like and follow taps change the
 * counts and icons at once, before their network request, and mirror the state into infoFragment.
 */
package com.galnerex.weitu.app.ui.asset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.google.gson.Gson;
import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.AssertModel;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTImageInfo;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.ImageDetailCommentData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.ImageInfoDetailData;
import com.galnerex.weitu.app.protocol.ImageInfoDetailResult;
import com.galnerex.weitu.app.protocol.MWTCommentData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.MyFriendManager;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityService;
import com.galnerex.weitu.app.protocol.service.MWTCommentService;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.ui.circle.CircleFragment;
import com.galnerex.weitu.app.ui.found.ImagePagerActivity;
import com.galnerex.weitu.app.ui.user.NewOtherUserActivity;
import com.galnerex.weitu.app.utils.ImageDownload;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.LogUtils;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TextParser;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;
import com.galnerex.weitu.app.widget.ListViewForScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lcsky.SVProgressHUD;

public class AssetHeaderView extends FrameLayout implements View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Log tag; used only when the shared bitmap arrives in downLoadImage.
	 */
	private final static String TAG = "AssetHeaderView";
	private LinearLayout _downloadButton;
	private LinearLayout _shareButton;
	private LinearLayout _LikeButton;

	// 长按时手指的触摸位置
	private int motionX;
	private int motionY;
	private Context mContext;
	/**
	 * Screen width and the content height scaled to it, both set by setmContentData.
	 */
	public int dWidth;
	public int dHeight;

	public AssetHeaderView(Context context) {
		super(context);
		construct(context);
	}

	public AssetHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}

	public AssetHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		construct(context);
	}

	private LinearLayout PresentButton;
	private LinearLayout LinearLayoutCircleFollow;
	private TextView textCircleFollow;
	private LinearLayout commonButton;
	private LinearLayout newlikeButton;
	private LinearLayout newShareButton;
	private RelativeLayout mBtnLike;
	private ImageView likeImage;
	private ListView commonList;
	private RelativeLayout comment_area;
	private RelativeLayout like_area;
	private LinearLayout like_comment_area;

	private RelativeLayout layout_imguserinfo;
	private ImageView iv_imgavatar;
	private ImageView iv_usertag;
	private DynamicHeightImageView _imageView;
	private TextView tv_imguserName;
	private TextView tv_imgtime;
	private TextView tv_aslikesizeinfo;
	private TextView _serialTextView;
	private TextView _captionTextView;
	private ListView _commentListView;

	private List<String> images = new ArrayList<String>();

	private TextView _likeTextView;

	private AssertModel assertModel;
	private CommentAdapter mCommentAdapter;
	// 第一页获取的评论总集合，大于0显示蒙版
	private ArrayList<ImageDetailCommentData> mCommentDatas = new ArrayList<ImageDetailCommentData>();
	private boolean mHaveComment;
	/**
	 * True when the current user is in the like list; performLike reads it to choose between
	 * liking and cancelling.
	 */
	private boolean mHavelikes;
	/**
	 * Set once setmContentData has started loading a content URL, so updateImageView skips its own
	 * Picasso load and does not replace that image.
	 */
	private boolean URLISNOTNULL;
	/**
	 * When true the comment adapter lists every comment; otherwise it caps the list at six rows.
	 */
	private boolean isMore;
	private String mUserName;
	private int[] display;

	private CircleCommentContentData mContentData;

	// 新加点赞按钮数目
	private TextView tv_liketext;
	private ImageView btn_likeimg;
	private MWTCommentService commentService;
	private MWTAsset _asset;
	private List<MWTCommentData> commentDataList;
	private AssertImageInfoFragment infoFragment;
	private Activity mActivity;
	/**
	 * Zero makes performShare download the bitmap and share it locally; any other value shares by
	 * URL.
	 */
	private int sourceType;
	/**
	 * Copied from the model; 1 makes the share sender name the literal "1", and the value also
	 * goes to the share target URL and AssertLikeActivity.
	 */
	private int imageType;
	private UmengShareUtils umengShareUtils;
	/**
	 * Server detail of the uploader, filled by updataImageUserInfo; follow() does nothing until it
	 * is set.
	 */
	private ImageInfoDetailData detailData;
	/**
	 * The report popup currently shown, kept so that a second long press dismisses it before
	 * making a new one.
	 */
	private PopupWindow pw;
	/**
	 * The image click inserts _asset at the front of the caller's list in place; this flag keeps
	 * that insert to the first click.
	 */
	private boolean isFrist = true;

	/**
	 * assertModel.user must be non-null, since its nickname is read before setUserInfo's own null
	 * check. setmContentData runs first so URLISNOTNULL is set before any later setAsset, and
	 * setUserInfo may call infoFragment, so that must already be set.
	 */
	public void setAssertModel(AssertModel assertModel) {
		this.assertModel = assertModel;
		mUserName = assertModel.user.nickName;
		imageType = assertModel.mImageType;
		setmContentData(assertModel.imageInfo);
		setUserInfo(assertModel.user);
		setSourceType(assertModel.sourceType);
	}

	public void setInfoFragment(AssertImageInfoFragment infoFragment) {
		this.infoFragment = infoFragment;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setUmengShareUtils(UmengShareUtils umengShareUtils) {
		this.umengShareUtils = umengShareUtils;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
	 * which lets setupViews find them by id.
	 */
	private void construct(Context context) {
		this.mContext = context;

		LayoutInflater.from(context).inflate(R.layout.view_asset_header, this,
				true);
		setupViews();
	}

	/**
	 * When the view comes from XML, this runs setupViews again after inflation, finding the same
	 * views and attaching the listeners a second time.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setupViews();
	}

	/**
	 * Looks up every child view and attaches the click handlers. The follow button and the
	 * uploader row start hidden; setAsset shows the uploader row only for image type 2.
	 */
	private void setupViews() {
		// 新加点赞数目
		tv_liketext = (TextView) findViewById(R.id.tv_liketext);
		btn_likeimg = (ImageView) findViewById(R.id.btn_likeimg);
		PresentButton = (LinearLayout) findViewById(R.id.PresentButton);
		newlikeButton = (LinearLayout) findViewById(R.id.newlikeButton);
		commonButton = (LinearLayout) findViewById(R.id.commonButton);
		newShareButton = (LinearLayout) findViewById(R.id.newShareButton);
		textCircleFollow = (TextView) findViewById(R.id.textCircleFollow);
		LinearLayoutCircleFollow = (LinearLayout) findViewById(R.id.LinearLayoutCircleFollow);
		LinearLayoutCircleFollow.setVisibility(View.GONE);
		layout_imguserinfo = (RelativeLayout) findViewById(R.id.layout_imguserinfo);
		iv_imgavatar = (ImageView) findViewById(R.id.iv_imgavatar);
		_imageView = (DynamicHeightImageView) findViewById(R.id.ImageView);
		tv_imguserName = (TextView) findViewById(R.id.tv_imguserName);
		tv_imgtime = (TextView) findViewById(R.id.tv_imgtime);
		layout_imguserinfo.setVisibility(View.GONE);
		_downloadButton = (LinearLayout) findViewById(R.id.DownloadButton);
		_shareButton = (LinearLayout) findViewById(R.id.ShareButton);
		_LikeButton = (LinearLayout) findViewById(R.id.likeButton);
		iv_usertag = (ImageView) findViewById(R.id.iv_usertag);
		like_comment_area = (LinearLayout) findViewById(R.id.like_comment_background);
		tv_aslikesizeinfo = (TextView) findViewById(R.id.tv_aslikesizeinfo);
		_serialTextView = (TextView) findViewById(R.id.SerialTextView);
		_captionTextView = (TextView) findViewById(R.id.CaptionTextView);
		_commentListView = (ListView) findViewById(R.id.commentList);
		_likeTextView = (TextView) findViewById(R.id.likenum);
		mBtnLike = (RelativeLayout) findViewById(R.id.btn_like);
		comment_area = (RelativeLayout) findViewById(R.id.comment_area);
		like_area = (RelativeLayout) findViewById(R.id.like_area);
		likeImage = (ImageView) findViewById(R.id.click_likerImage);
		// The layout must declare this id as a ListViewForScrollView, or the cast throws.
		commonList = (ListViewForScrollView) findViewById(R.id.click_commentList);
		display = SystemUtils.getDisplayWidth(mContext);

		commonList.setDivider(null);

		_LikeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performLike();
			}
		});

		_downloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performDownload();
			}
		});
		_shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performShare();
			}
		});

		newlikeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performLike();
			}
		});
		newShareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performShare();
			}
		});
		// Requires setInfoFragment to have run before the tap.
		PresentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infoFragment.sendPresent();
			}
		});
		commonButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performDownload();
			}
		});
		// The touch listener records the finger position and installs the long-press report
		// handler.
		_imageView.setOnTouchListener(this);

		// The asset ID is parsed as a long, so a non-numeric ID throws NumberFormatException here.
		tv_aslikesizeinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AssertLikeActivity.class);
				intent.putExtra("IMAGEID", Long.parseLong(_asset.getAssetID()));
				intent.putExtra("IMAGETYPE", imageType);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * A null asset leaves every view as it was. The like and comment data objects and the like
	 * list must be non-null, because the visibility steps call size() on them.
	 */
	public void setAsset(MWTAsset asset) {
		_asset = asset;
		if (_asset != null) {
			if (asset.getImageType() == 2) {
				layout_imguserinfo.setVisibility(View.VISIBLE);
				updataImageUserInfo(asset);
			}
			updateImageView(asset);
			updateTextViews(asset);
			// Likes go first; comments then fill mCommentDatas, which updatelikeCommentVisible
			// reads to set the final visibility.
			updataImageLike(asset.getLikeData().list);
			updataCommentData(asset.getCommentData().list);
			updatelikeCommentVisible(asset);// 更新赞和评论
			asset.getCommentData().list.size();
		}

	}

	// 把得到的user信息展示到用户的信息区
	private void setUserInfo(final ImageDetailLikeData user) {
		// A null user leaves the uploader row unchanged. Type 101 shows the badge icon, and the
		// avatar is loaded as a 52dp square.
		if (user == null) {
			return;
		}
		if (!TextUtils.isEmpty(user.nickName)) {
			tv_imguserName.setText(user.nickName);// 用户名
		} else {
			tv_imguserName.setText("");
		}
		if (user.type == 101)
			iv_usertag.setVisibility(View.VISIBLE);
		else
			iv_usertag.setVisibility(View.GONE);
		long userid = user.id;
		// When the uploader is the signed-in user, the fragment is told to hide its bottom bar.
		if (userid == MWTUserManager.getInstance().getmCurrentUserId())
			infoFragment.setGoneBlackBottom();
		if (TextUtils.isEmpty(user.avatar))
			iv_imgavatar.setImageResource(R.drawable.icon_default_avatar);
		else
			ImageLoaderManager.getImageLoaderManager(mContext)
					.setloadImageSmall(
							user.avatar,
							iv_imgavatar,
							SystemUtils.dip2px(mContext, 52),
							SystemUtils.dip2px(mContext, 52),
							0);

		iv_imgavatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long avuserid = user.id;
				String avuserID = avuserid + "";
				if (!TextUtils.isEmpty(avuserID)) {
					Intent intent = new Intent(mContext, NewOtherUserActivity.class);
					intent.putExtra("userID", avuserID);
					mContext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Requests the server detail for this asset. On success the fields that setUserInfo filled are
	 * replaced with server values, the creation time is added, and the follow button receives
	 * detailData as its tag for followOnclikc. A failed request is ignored, so the values from the
	 * model stay.
	 */
	private void updataImageUserInfo(final MWTAsset asset) {
		ActivityService.getInstall(mContext).getActivityImageDetail(
				Long.parseLong(asset.getAssetID()),
				new OnAsyncResultListener<ImageInfoDetailResult>() {
					@Override
					public void onCache(int requestID,
							ImageInfoDetailResult result) {
					}

					@Override
					public void onSuccess(ImageInfoDetailResult result) {
						if (result != null) {
							final ImageInfoDetailData detailData = result.data;

							// Kept on the view as well as in the tag, so that follow() can work
							// without the button.
							AssetHeaderView.this.detailData = detailData;

							LinearLayoutCircleFollow.setTag(detailData);
							LinearLayoutCircleFollow
									.setOnClickListener(followOnclikc);
							updateFollow(textCircleFollow,
									detailData.user.hasFollowed);

							if (!TextUtils.isEmpty(detailData.user.nickName)) {
								tv_imguserName
										.setText(detailData.user.nickName);// 用户名
							} else {
								tv_imguserName.setText("");
							}
							tv_imgtime.setText(""
									+ SystemUtils
											.convert2String(detailData.creatTime));// 时间
							if (detailData.user.type == 101)
								iv_usertag.setVisibility(View.VISIBLE);
							else
								iv_usertag.setVisibility(View.GONE);

							if (TextUtils.isEmpty(detailData.user.avatar))
								iv_imgavatar
										.setImageResource(R.drawable.icon_default_avatar);
							else
								ImageLoaderManager.getImageLoaderManager(
										mContext)
										.setloadImageSmall(
												detailData.user.avatar,
												iv_imgavatar,
												SystemUtils.dip2px(mContext, 52),
												SystemUtils.dip2px(mContext, 52),
												0);

							iv_imgavatar
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// This avatar opens the profile by detailData.userId,
											// while the one set in setUserInfo uses user.id.
											long avuserid = detailData.userId;
											String avuserID = avuserid + "";
											if (!TextUtils.isEmpty(avuserID)) {
												Intent intent = new Intent(
														mContext,
														NewOtherUserActivity.class);
												intent.putExtra("userID",
														avuserID);
												mContext.startActivity(intent);
											}
										}
									});
						}
					}

					@Override
					public void onFailure(int errorCode, String message) {

					}
				});

	}

	/**
	 * The click builds three parallel lists, small image URLs, web URLs and captions, and opens
	 * ImagePagerActivity at index 0, which is the current asset after the first-click insert.
	 */
	public void setAssets(final List<MWTAsset> assets) {
		_imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> imgs = new ArrayList<String>();
				ArrayList<String> caption = new ArrayList<String>();
				ArrayList<String> webs = new ArrayList<String>();
				// The caller's list is changed in place, so it must be mutable; an unmodifiable
				// list throws here.
				if (isFrist) {
					assets.add(0, _asset);
					isFrist = false;
				}
				MWTAsset asset = null;
				for (int i = 0; i < assets.size(); i++) {
					asset = assets.get(i);
					int loadImgWidth = 480;
					int loadImgHeight = 720;
					if (asset != null && asset.getImageInfo() != null) {
						loadImgWidth = asset.getImageInfo().width;
						loadImgHeight = asset.getImageInfo().height;
					}
					int imgwidth = SystemUtils.getDisplayWidth(mActivity)[0];
					// Display height keeps the aspect ratio: a 1080px screen and an 800x1200 image
					// give 1080 / 800 * 1200 = 1620. Assets without image info are skipped, so
					// list positions can differ from positions in assets.
					int imgheight = (int) ((float) imgwidth / loadImgWidth * loadImgHeight);
					if (asset != null && asset.getImageInfo() != null) {
						if (i == 0) {
							imgs.add(ImageLoaderManager
									.getImageLoaderManager(mActivity)
									.smallImageSrc(asset.getImageInfo().smallURL,
												   imgwidth, imgheight));
						} else {
							imgs.add(ImageLoaderManager
									.getImageLoaderManager(mActivity)
									.smallImageSrc(asset.getImageInfo().smallURL,
												   imgwidth, imgheight));
						}
						webs.add(asset.get_webURL());
						caption.add(asset.getCaption());
					}
				}

				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				intent.putExtra("image_urls", imgs);
				intent.putExtra("captions", caption);
				intent.putExtra("webs", webs);
				intent.putExtra("image_index", 0);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Both guards must pass: a signed-out user gets the login prompt, and a user without a
	 * username gets the username prompt.
	 */
	public void performLike() { // 点击喜欢
		if (!MWTUserManager.getInstance().isLoaded()) {
			TiplandingDialogUtil.loadMessage(mContext, getResources()
					.getString(R.string.loaded_is_like));
			return;
		} else if(!MWTUserManager.getInstance().isUserName()) {
			TiplandingDialogUtil.CheckUserName(mContext);
			return;
		}
		if (_asset == null) {
			return;
		}

		String imageID = _asset.getAssetID();
		if (TextUtils.isEmpty(imageID)) {
			return;
		}
		long imageid = Long.parseLong(imageID);

		if (!mHavelikes)// asset中是否被赞，如果未赞
		{
			_asset.getLikeData().total++;// 喜欢数目加一
			refreshImageLike(true);
			// The total and the liker list are updated before the request. A network failure keeps
			// that optimistic state.
			CircleManager.getInstall(mContext).getImageLike(imageid,
					_asset.getImageType(),
					new OnAsyncHttpResultListener() {
						@Override
						public void onCache(int requestID, String content) {
						}

						@Override
						public void onSuccess(String content) {
							SmsCodeData resultPlease;
							Gson gson = new Gson();
							try {
								resultPlease = gson.fromJson(content,
										SmsCodeData.class);
								// The JSON reply is parsed as SmsCodeData and its code goes to the
								// ticket service. When that succeeds, the optimistic change is
								// undone and performLike runs again, which re-applies it and
								// resends the like; a parse error only prints the stack trace.
								ResetTicketService
										.getInstall(mContext)
										.getResetTicket(
												resultPlease.code,
												new MWTCallback() {

													@Override
													public void success() {
														// Reverting first makes mHavelikes false, so the
														// recursive call takes the like branch again instead
														// of cancelling.
														_asset.getLikeData().total -= 1;
														refreshImageLike(false);
														performLike();
													}

													@Override
													public void failure(
															MWTError error) {

													}
												});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int errorCode, String message) {

						}
					});

		} else {// 已赞
			if (mHavelikes) {
				_asset.getLikeData().total -= 1;// 喜欢数目减一
				refreshImageLike(false);
				CircleManager.getInstall(mContext).getCacleImageLike(imageid,
						_asset.getImageType(),
						new OnAsyncHttpResultListener() {
							@Override
							public void onCache(int requestID, String content) {
							}

							@Override
							public void onSuccess(String content) {
								SmsCodeData resultPlease;
								Gson gson = new Gson();
								try {
									resultPlease = gson.fromJson(content,
											SmsCodeData.class);
									ResetTicketService.getInstall(mContext)
											.getResetTicket(resultPlease.code,
													new MWTCallback() {

														@Override
														public void success() {
															_asset.getLikeData().total += 1;
															refreshImageLike(true);
															performLike();
														}

														@Override
														public void failure(
																MWTError error) {

														}
													});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int errorCode, String message) {

							}
						});
			}
		}
	}

	/**
	 * @param b false 取消喜欢 ，true 喜欢
	 */
	private void refreshImageLike(boolean b) {
		// Liking puts the current user at the front of the list; unliking removes entries with the
		// current user's ID. updataImageLike then recomputes the flag and the icons from the list.
		List<ImageDetailLikeData> list = _asset.getLikeData().list;
		if (_asset == null) {
			return;
		}
		if (list == null) {
			list = new ArrayList<ImageDetailLikeData>();
		}
		if (b) {
			if (_asset == null || list == null) {
				return;
			}
			setmHavelikes(b);
			setlikeButton(b);
			ImageDetailLikeData model = new ImageDetailLikeData();
			UserInfoData like = MWTUserManager.getInstance().getmCurrentUser();
			model.id = like.id;
			model.nickName = like.nickName;
			model.avatar = like.avatar;
			model.type = like.type;
			// A list made above when the asset's list was null is local, so the asset's own list
			// stays null.
			list.add(0, model);// 将自已添加进去
			updataImageLike(list);
		} else {
			if (_asset == null || list == null) {
				return;
			}
			setmHavelikes(b);
			setlikeButton(b);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).id == MWTUserManager.getInstance().getmCurrentUserId()) {
					list.remove(i);
				}

			}
			updataImageLike(list);// 去掉自己
		}
		tv_aslikesizeinfo.setText(_asset.getLikeData().total + "次喜欢");// 首页加上喜欢数
	}

	/**
	 * Stores the flag, then recomputes the area visibility.
	 */
	private void setHaveComment(boolean haveComment) {
		mHaveComment = haveComment;
		showbackground();
	}

	/**
	 * Swaps the favourite icon and recomputes the visibility of the like and comment areas.
	 */
	private void setmHavelikes(boolean havelikes) {
		mHavelikes = havelikes;
		if (havelikes) {
			mBtnLike.setBackgroundResource(R.drawable.ic_talent_faverated);
		} else {
			_asset.getLikeData().list.size();
			mBtnLike.setBackgroundResource(R.drawable.ic_talent_faverate);
		}
		showbackground();
	}

	// 有赞或者评论时显示对应区域，都没有就隐藏背景
	private void showbackground() {
		// Example: zero likes and two comments show the outer area, hide like_area and show
		// comment_area; zero of both hides the whole block.
		if (_asset.getLikeData() != null
				&& (_asset.getLikeData().list.size() > 0 || mCommentDatas.size() > 0)) {
			like_comment_area.setVisibility(VISIBLE);
			if (mCommentDatas.size() <= 0) {
				comment_area.setVisibility(GONE);
			} else {
				comment_area.setVisibility(VISIBLE);
			}
			if (_asset.getLikeData().list.size() <= 0) {
				like_area.setVisibility(GONE);
			} else {
				like_area.setVisibility(VISIBLE);
			}

		} else {
			like_comment_area.setVisibility(GONE);
		}
	}

	/**
	 * Same rule as showbackground; it reads _asset and mCommentDatas, not the argument.
	 */
	private void updatelikeCommentVisible(MWTAsset asset) {
		if (_asset.getLikeData() != null
				&& (_asset.getLikeData().list.size() > 0 || mCommentDatas.size() > 0)) {
			like_comment_area.setVisibility(VISIBLE);
			if (mCommentDatas.size() <= 0) {
				comment_area.setVisibility(GONE);
			} else {
				comment_area.setVisibility(VISIBLE);
			}
			if (_asset.getLikeData().list.size() <= 0) {
				like_area.setVisibility(GONE);
			} else {
				like_area.setVisibility(VISIBLE);
			}

		} else {
			like_comment_area.setVisibility(GONE);
		}
	}

	/**
	 * A null list keeps the previous comments. Otherwise the contents are replaced, not appended.
	 */
	private void updataCommentData(List<ImageDetailCommentData> list) {
		if (list != null) {
			mCommentDatas.clear();
			mCommentDatas.addAll(list);
			updateComment();
		}
	}

	/**
	 * A newly posted comment goes to the top and raises the total, which the sixth adapter row
	 * shows.
	 */
	public void refreshCommentData(ImageDetailCommentData list) {
		if (list != null) {
			_asset.getCommentData().total += 1;
			mCommentDatas.add(0, list);
			updateComment();
		}
	}

	/**
	 * Converts each comment for the adapter, sets the comment flag and installs a new adapter. The
	 * adapter constructor sets the area visibility again.
	 */
	private void updateComment() {
		commentDataList = new ArrayList<MWTCommentData>();
		if (mCommentDatas == null) {
			return;
		}
		try {
			// Walks from the last comment to the first; the reverse below restores the order.
			// Example: [a, b, c] is built as [c, b, a] and reversed to [a, b, c].
			for (int i = mCommentDatas.size(); i > 0; i--) {
				if (mCommentDatas.size() > 0) {
					ImageDetailCommentData temp = mCommentDatas.get(i - 1);
					MWTCommentData mwtCommentData = new MWTCommentData();
					mwtCommentData.commentID = temp.userId;
					mwtCommentData.content = temp.comment;
					mwtCommentData.userID = temp.userId;
					mwtCommentData.avatar = temp.avatar;
					mwtCommentData.nickName = temp.nickname;
					mwtCommentData.type = temp.type;
					mwtCommentData.reply = temp.reply;
					mwtCommentData.replyAvatar = temp.replyAvatar;
					mwtCommentData.replyNickname = temp.replyNickname;
					commentDataList.add(mwtCommentData);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (commentDataList.size() > 0) {
			setHaveComment(true);
		} else {
			setHaveComment(false);

		}

		Collections.reverse(commentDataList);
		mCommentAdapter = new CommentAdapter(mContext, commentDataList);
		commonList.setAdapter(mCommentAdapter);
	}

	/**
	 * A null or empty list clears the liked state. A non-empty list only sets it when the current
	 * user is found, so a list without them leaves mHavelikes as it was.
	 */
	private void updataImageLike(List<ImageDetailLikeData> list) {

		if (_asset == null || list == null) {
			setmHavelikes(false);
			setlikeButton(false);
		} else {
			if (list.size() > 0) {
				updataIsLike(list);
			} else {
				setmHavelikes(false);
				setlikeButton(false);
			}
			tv_aslikesizeinfo.setText(_asset.getLikeData().total + "次喜欢");// 首页加上喜欢数
		}

	}

	/**
	 * Scans every entry; any match with the current user ID marks the image as liked.
	 */
	private void updataIsLike(List<ImageDetailLikeData> list) {
		long currentid;
		for (int i = 0; i < list.size(); i++) {
			currentid = MWTUserManager.getInstance().getmCurrentUserId();
			if (list.get(i).id == currentid) {
				setmHavelikes(true);
				setlikeButton(true);
			}
		}
	}

	// 设置有没有按下“赞”按钮
	public void setlikeButton(boolean b) {
		// infoFragment must be set; its like button is kept in step with this view's icon and text
		// colour.
		infoFragment.setlikeButton(b);
		if (b == true) {
			btn_likeimg.setImageResource(R.drawable.ic_cicle_liket);
			tv_liketext.setTextColor(Color.parseColor("#ed4956"));// 红色
		} else {
			btn_likeimg.setImageResource(R.drawable.ic_cicle_likef);
			tv_liketext.setTextColor(Color.parseColor("#666666"));// 灰色
		}
	}

	/**
	 * 先求出图片高宽之比，再按屏幕宽度求出显示的宽高并加载图片
	 * */
	private void updateImageView(MWTAsset asset) {
		if (asset != null && asset.getImageInfo() != null) {
			MWTImageInfo imageInfo = asset.getImageInfo();
			// Height over width: an 800x1200 image gives 1.5, so the view is drawn 1.5 times as
			// tall as it is wide.
			float ratio = imageInfo.height / (float) imageInfo.width;
			String primaryColorString = "#" + imageInfo.primaryColorHex;
			try {
				@SuppressWarnings("unused")
				int primaryColor = Color.parseColor(primaryColorString);
			} catch (RuntimeException ex) {
			}
			_imageView.setHeightRatio(ratio);
			if (ratio > 0) {
				try {
					int width = imageInfo.width;
					int height = imageInfo.height;
					int imgWidth = SystemUtils.getDisplayWidth(mActivity)[0];
					int imgHeight = (int) (imgWidth / (float) width * height);
					String smallUrl = ImageLoaderManager
							.getImageLoaderManager(mActivity)
							.smallImageSrc(imageInfo.smallURL, imgWidth,
										   imgHeight);
					// Skipped when setmContentData already loaded a content image, so that image
					// stays.
					if (!URLISNOTNULL) {
						Picasso.with(mContext).load(smallUrl)
								.config(Bitmap.Config.RGB_565).into(_imageView);
					}
				} catch (Exception e) {
				}
			}
		} else {
			// With no image info, a placeholder colour is shown at a height of two thirds of the
			// width.
			_imageView.setImageResource(R.color.ClearImageViewColor);
			_imageView
					.setHeightRatio(0.6666666666666666);
		}
	}

	/**
	 * The serial text always ends up hidden. Image type 2 captions with the tag, or with the
	 * original-picture text when there is no tag; other types use the title.
	 */
	private void updateTextViews(MWTAsset asset) {
		if (asset != null) {

			String oriPic = asset.get_oriPic();
			String tag = asset.getTag();
			String title = asset.getTitle();
			String s = asset.getAssetID();

			if (s == null || s.isEmpty()) {
				_serialTextView.setVisibility(GONE);
			} else {
				_serialTextView.setVisibility(View.VISIBLE);
				_serialTextView.setText("NO." + s);
				_serialTextView.setVisibility(View.GONE);// 底部条不需要

			}
			if (!TextUtils.isEmpty(tag)) {
				oriPic = tag;
			}
			if (asset.getImageType() == 2) {
				if (!TextUtils.isEmpty(oriPic)) {
					updateTextKey(oriPic);
				} else {
					_captionTextView.setVisibility(GONE);
				}
			} else {
				if (!TextUtils.isEmpty(title)) {
					updateTextKey(title);
				} else {
					_captionTextView.setVisibility(GONE);
				}
			}
		} else {
			_serialTextView.setVisibility(GONE);
			_captionTextView.setVisibility(GONE);
		}
	}

	private void updateTextKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			// Commas become spaces: "cat,dog" is shown as "# cat dog", the hash in dark text and
			// the key in the accent colour.
			key = key.trim().replaceAll(",", " ");
			if (!TextUtils.isEmpty(key)) {
				// The literal words "null" and "NULL" count as no caption and hide the view.
				if (key.equals("null") | key.equals("NULL") | key.equals("")) {
					_captionTextView.setVisibility(GONE);
				} else {
					_captionTextView.setVisibility(View.VISIBLE);
					if (_asset.getImageType() == 2) {
						TextParser textParser = new TextParser();
						textParser.append("# ", 14, Color.parseColor("#1e1e1e"));
						textParser.append(key, 14, Color.parseColor("#dd4916"));
						textParser.parse(_captionTextView);
					} else {
						TextParser textParser = new TextParser();
						textParser.append("# ", 14, Color.parseColor("#1e1e1e"));
						textParser.append(key, 14, Color.parseColor("#dd4916"));
						textParser.parse(_captionTextView);
					}
				}
			} else {
				_captionTextView.setVisibility(GONE);
			}
		} else {
			_captionTextView.setVisibility(GONE);
		}

	}

	/**
	 * Downloads the small image URL; it returns quietly when there is no asset, no image info or
	 * an empty URL.
	 */
	private void performDownload() {
		if (_asset == null) {
			return;
		} else {
			if (_asset.getImageInfo() == null) {
				return;
			}
			String imageUrl = _asset.getImageInfo().smallURL;
			if (TextUtils.isEmpty(imageUrl)) {
				return;
			}
			ImageDownload.performDownload(getContext(), imageUrl);
		}
	}

	/**
	 * Returns early when pleaseLoad returns true for the login prompt; it also needs a non-empty
	 * numeric asset ID.
	 */
	private void performCollect() {
		// 判断是否登录
		if (TiplandingDialogUtil.pleaseLoad(mContext, "请在登录后使用收藏功能")) {
			return;
		}
		if (_asset == null || _asset.getImageInfo() == null
				|| _asset.getImageInfo().smallURL == null) {
			return;
		}
		if (TextUtils.isEmpty(_asset.getAssetID())) {
			return;
		}

		CircleManager.getInstall(mContext).getImageCollect(
				Long.parseLong(_asset.getAssetID()), _asset.getImageType(),
				new OnAsyncHttpResultListener() {
					@Override
					public void onCache(int requestID, String content) {
					}

					@Override
					public void onSuccess(String content) {
						SmsCodeData resultPlease;
						Gson gson = new Gson();
						try {
							resultPlease = gson.fromJson(content,
									SmsCodeData.class);
							// As in performLike, a ticket-service success reruns the whole collect
							// request.
							ResetTicketService.getInstall(mContext)
									.getResetTicket(resultPlease.code,
											new MWTCallback() {

												@Override
												public void success() {
													performCollect();
												}

												@Override
												public void failure(
														MWTError error) {

												}
											});
							// The success toast depends on the parsed flag, and any exception
							// while parsing shows the failure toast.
							if (resultPlease.success) {
								Toast.makeText(mContext, "收藏成功！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext, "收藏失败！", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(int errorCode, String message) {

					}
				});
	}

	/**
	 * The URL branch needs _asset and its image info to be non-null. The share only happens after
	 * setmActivity, although mActivity itself is not passed on.
	 */
	public void performShare() {
		if (sourceType == 0) {
			downLoadImage();
		} else {
			String imgUrl = _asset.getImageInfo().smallURL;
			String fromName;
			if (imageType == 1)
				fromName = "1";
			else
				fromName = mUserName;
			String description1 = _asset.get_oriPic();

			long imgId = _asset.getImageInfo().imageId;
			String targetUrl = UmengShareUtils.getTargetUrl(imageType, "", "",
					imgId + "");

			if (mActivity != null) {
				umengShareUtils.shareContentImageUri(fromName, description1,
						imgUrl, targetUrl);
			}
		}
	}

	/**
	 * Fetches the small image as a Bitmap and hands it to the share helper. Error code -2 shows an
	 * out-of-memory hint, and other failures are ignored.
	 */
	private void downLoadImage() {
		if (_asset == null) {
			return;
		}
		String imgUrl = _asset.getImageInfo().smallURL;

		String fromName;
		if (imageType == 1)
			fromName = "1";
		else
			fromName = mUserName;
		String description1 = _asset.get_oriPic();
		long imgId = _asset.getImageInfo().imageId;
		String targetUrl = UmengShareUtils.getTargetUrl(imageType, "", "",
				imgId + "");
		HomeManager.getInstall(mActivity).downloadImage(imgUrl,
				new OnAsyncResultListener<Bitmap>() {

					@Override
					public void onCache(int requestID, Bitmap loadedImage) {
					}

					@Override
					public void onSuccess(Bitmap s) {
						if (s != null) {
							LogUtils.i(TAG, s.toString());
							umengShareUtils.sharLocalImage(s);
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						if(errorCode == -2){
							SVProgressHUD.showInViewWithoutIndicator(mActivity, "内存不够，请清理内存", 2);
						}
					}
				});
	}

	/**
	 * Scales the content to the screen width: a 1080px screen and 720x960 content give scale 1.5
	 * and dHeight 1440. It sets those layout params and loads the URL in RGB_565. A null argument
	 * or a failing step is caught and only logged.
	 */
	public void setmContentData(CircleCommentContentData pcontentdata) {
		this.mContentData = pcontentdata;
		if (_imageView != null) {
			try {
				dWidth = SystemUtils.getDisplayWidth(mActivity)[0];
				int height = pcontentdata.height;
				int width = pcontentdata.width;
				float scale = dWidth / (float) (width);
				dHeight = (int) (height * scale);
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						dWidth, dHeight);
				_imageView.setLayoutParams(mLayoutParams);

				String imageUrl = pcontentdata.url;
				if (!TextUtils.isEmpty(imageUrl)) {
					// Marks the image as loaded here, so a later updateImageView does not load
					// over it.
					URLISNOTNULL = true;

					int imgWidth = SystemUtils.getDisplayWidth(mActivity)[0];
					int imgHeight = (int) (scale * pcontentdata.height);
					String smallUrl = ImageLoaderManager
							.getImageLoaderManager(mActivity)
							.smallImageSrc(imageUrl, imgWidth, imgHeight);

					Picasso.with(mContext).load(smallUrl)
							.config(Bitmap.Config.RGB_565).into(_imageView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records the finger position in view coordinates for placing the report popup.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// 记录手指触摸的位置，供长按弹窗定位
		motionX = (int) event.getX();
		motionY = (int) event.getY();

		// The long-press handler is attached again on every touch.
		v.setOnLongClickListener(this);

		// 调整坐标
		int marginLeft = (int) v.getY();
		// Returning false lets the event go on to the click and long-click handlers.
		return false;
	}

	/**
	 * 长按弹出举报窗口
	 */
	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no click fires after it, even when there is
		// no asset ID.
		if (_asset == null) {
			return true;
		}
		if (TextUtils.isEmpty(_asset.getAssetID())) {
			return true;
		}
		// Only one report popup stays open at a time.
		if (pw != null) {
			pw.dismiss();
		}
		try {
			ImageView pwView = new ImageView(mContext);
			pwView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			pwView.setImageResource(R.drawable.ic_report);

			pw = new PopupWindow(pwView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			int pwHeight = v.getHeight();
			pw.setBackgroundDrawable(new BitmapDrawable());// 点击外面popupwindow消失必须有这句话
			pw.setOutsideTouchable(true);// 设置外部可以触摸
			pw.setAnimationStyle(R.style.PopupAnimation);

			// 获取popupwindow布局的宽和高
			int popupWidth = 0;// 布局宽
			int popupHeight = 0;// 布局高
			// Measuring with unspecified specs gives the icon's natural size before it is shown.
			pwView.measure(0, 0);
			popupWidth = pwView.getMeasuredWidth();
			popupHeight = pwView.getMeasuredHeight();
			// 得到popupwindow显示的长和宽之后将其调整到手指点击的位置。

			int toBottom = SystemUtils.px2dp(mContext, 1);
			// The offsets are from the view's bottom-left corner. With a 1000px view, a touch at y
			// 400 and a 60px popup, y is 400 - 1000 - 120 = -720, so the popup top sits at 280,
			// 120px above the finger; x centres the popup on the finger.
			pw.showAsDropDown(v, motionX - popupWidth / 2 + toBottom, motionY
					- pwHeight - popupHeight * 2);

			pwView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Either result shows a toast and closes the popup.
					CircleManager.getInstall(mContext).setReport(

					Long.parseLong(_asset.getAssetID()),
							new OnAsyncHttpResultListener() {

								@Override
								public void onCache(int requestID,
										String content) {
								}

								@Override
								public void onSuccess(String content) {
									Toast.makeText(mContext, "投诉成功！",
											Toast.LENGTH_SHORT).show();
									pw.dismiss();
								}

								@Override
								public void onFailure(int errorCode,
										String message) {
									Toast.makeText(mContext, "投诉失败！",
											Toast.LENGTH_SHORT).show();
									pw.dismiss();
								}
							});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Reads the ImageInfoDetailData that updataImageUserInfo stored as this view's tag. The follow
	 * state, button and broadcast flip at once, before the request. A failed request sets them
	 * back.
	 */
	OnClickListener followOnclikc = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rapid repeat taps are dropped, so one tap sends one request.
			if (SystemUtils.isFastDoubleClick()) {
				return;
			}
			if (!MWTUserManager.getInstance().isLoaded()) {
				TiplandingDialogUtil.loadMessage(mContext, "请登录后使用该功能");
				return;
			} else if(!MWTUserManager.getInstance().isUserName()) {
				TiplandingDialogUtil.CheckUserName(mContext);
				return;
			}
			// The tag is null until the detail request succeeds, so taps before then do nothing.
			ImageInfoDetailData tag = (ImageInfoDetailData) v.getTag();
			if (tag != null) {
				if (!tag.user.hasFollowed) {
					tag.user.hasFollowed = !tag.user.hasFollowed;
					updateFollow(textCircleFollow, true);
					sendFollowChageBroast("" + tag.user.id, true);
					MyFriendManager.getInstall().getFollow(mContext,
							to(tag.user),
							new OnAsyncResultListener<ImageDetailLikeData>() {
								@Override
								public void onCache(int requestID,
										ImageDetailLikeData content) {

								}

								@Override
								public void onSuccess(ImageDetailLikeData content) {

								}

								@Override
								public void onFailure(int errorCode,
										String message) {
									tag.user.hasFollowed = false;
									updateFollow(textCircleFollow, false);
									sendFollowChageBroast("" + tag.user.id, false);
								}
							});
				} else {
					tag.user.hasFollowed = !tag.user.hasFollowed;
					updateFollow(textCircleFollow, false);
					sendFollowChageBroast("" + tag.user.id, false);
					MyFriendManager.getInstall().getCacelFollow(mContext,
							to(tag.user),
							new OnAsyncResultListener<ImageDetailLikeData>() {
								@Override
								public void onCache(int requestID,
										ImageDetailLikeData content) {

								}

								@Override
								public void onSuccess(ImageDetailLikeData content) {

								}

								@Override
								public void onFailure(int errorCode,
										String message) {
									tag.user.hasFollowed = true;
									updateFollow(textCircleFollow, true);
									sendFollowChageBroast("" + tag.user.id, true);
								}
							});
				}
			}
		}
	};

	/**
	 * Public form of the follow toggle that uses the detailData field instead of the button tag;
	 * it does nothing until the detail has loaded.
	 */
	public void follow() {
		if (SystemUtils.isFastDoubleClick()) {
			return;
		}
		if (!MWTUserManager.getInstance().isLoaded()) {
			TiplandingDialogUtil.loadMessage(mContext, "请登录后使用该功能");
			return;
		} else if(!MWTUserManager.getInstance().isUserName()) {
			TiplandingDialogUtil.CheckUserName(mContext);
			return;
		}
		// The state, button and broadcast change first, and only a failed request sets them back.
		if (detailData != null) {
			if (!detailData.user.hasFollowed) {
				detailData.user.hasFollowed = !detailData.user.hasFollowed;
				updateFollow(textCircleFollow, true);
				sendFollowChageBroast("" + detailData.user.id, true);
				MyFriendManager.getInstall().getFollow(mContext,
						to(detailData.user),
						new OnAsyncResultListener<ImageDetailLikeData>() {
							@Override
							public void onCache(int requestID,
									ImageDetailLikeData content) {

							}

							@Override
							public void onSuccess(ImageDetailLikeData content) {

							}

							@Override
							public void onFailure(int errorCode,
									String message) {
								detailData.user.hasFollowed = false;
								updateFollow(textCircleFollow, false);
								sendFollowChageBroast("" + detailData.user.id, false);
							}
						});
			} else {
				detailData.user.hasFollowed = !detailData.user.hasFollowed;
				updateFollow(textCircleFollow, false);
				sendFollowChageBroast("" + detailData.user.id, false);
				MyFriendManager.getInstall().getCacelFollow(mContext,
						to(detailData.user),
						new OnAsyncResultListener<ImageDetailLikeData>() {
							@Override
							public void onCache(int requestID,
									ImageDetailLikeData content) {

							}

							@Override
							public void onSuccess(ImageDetailLikeData content) {

							}

							@Override
							public void onFailure(int errorCode,
									String message) {
								detailData.user.hasFollowed = true;
								updateFollow(textCircleFollow, true);
								sendFollowChageBroast("" + detailData.user.id, true);
							}
						});
			}
		}
	}

	/**
	 * Copies the user fields into the type the friend service takes.
	 */
	private ImageDetailLikeData to(ImageDetailCommentData detail) {
		ImageDetailLikeData likeuser = new ImageDetailLikeData();
		likeuser.type = detail.type;
		likeuser.id = detail.id;
		likeuser.hasFollowed = detail.hasFollowed;
		likeuser.nickName = detail.nickName;
		likeuser.avatar = detail.avatar;
		likeuser.creatTime = detail.creatTime;
		likeuser.nickname = detail.nickname;
		return likeuser;
	}

	/**
	 * Sets the followed or follow background and passes the state to infoFragment, which must be
	 * set.
	 */
	private void updateFollow(TextView follow, boolean hasFollow) {
		if (hasFollow) {
			follow.setBackgroundResource(R.drawable.icon_followed);
		} else {
			follow.setBackgroundResource(R.drawable.icon_following);
		}
		infoFragment.setuserflowText(hasFollow);
	}

	/**
	 * Broadcasts the follow change so that other screens can update the same user.
	 */
	public void sendFollowChageBroast(String userID, boolean hasFollow) {
		if (!TextUtils.isEmpty(userID)) {
			Intent intent = new Intent();
			intent.setAction("FOLLOWCHANGESUCCESS");
			// The ID must fit in an int, since parseInt throws NumberFormatException otherwise.
			int id = Integer.parseInt(userID);
			intent.putExtra(CircleFragment.CIRCLEUSERID, id);
			intent.putExtra(CircleFragment.CIRCLEFOLLOWED, hasFollow);
			mContext.sendBroadcast(intent);
		}
	}

	// 评论列表的适配器
	private class CommentAdapter extends BaseAdapter {

		/**
		 * The list is shared with the outer commentDataList, which the row click reads.
		 */
		private List<MWTCommentData> commentDataLists;
		private Context context;

		/**
		 * Besides storing the data, it shows or hides the comment and like areas from the list
		 * size and the asset's like list.
		 */
		public CommentAdapter(Context context,
				List<MWTCommentData> commentDataLists) {
			this.context = context;
			this.commentDataLists = commentDataLists;
			if (this.commentDataLists.size() > 0) {
				like_comment_area.setVisibility(View.VISIBLE);
				if (_asset.getLikeData().list.size() <= 0) {
					like_area.setVisibility(GONE);
				} else {
					like_area.setVisibility(VISIBLE);
				}

				comment_area.setVisibility(VISIBLE);
			} else {
				comment_area.setVisibility(GONE);
			}
		}

		/**
		 * Example: ten comments give six rows unless isMore is set.
		 */
		@Override
		public int getCount() {
			// 未展开时最多显示6条
			if (isMore) {
				return commentDataLists.size();
			} else {
				if (commentDataLists.size() < 6) {
					return commentDataLists.size();
				}
				return 6;
			}
		}

		@Override
		public Object getItem(int position) {
			return commentDataLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row for every call instead of reusing convertView.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_comment_activity, null);
			holder.tv_TITTLE = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.rl_r = (RelativeLayout) convertView.findViewById(R.id.rl_r);
			holder.tv_TITTLE.setVisibility(View.VISIBLE);
			MWTCommentData commentData = commentDataLists.get(position);
			String usename = "";
			TextParser textParser = new TextParser();
			// The sixth row is replaced by the total-count link even when exactly six comments
			// exist, so the sixth comment is shown only in the full list.
			if (position == 5) {
				// 第6条显示评论总数，点击查看全部
				textParser.append("所有" + (_asset.getCommentData().total) + "条评论",
						14, Color.parseColor("#888888"));
				textParser.parse(holder.tv_TITTLE);

			} else {
				// A comment without a reply target renders as "name：content"; a reply renders the
				// name, "回复", and the target name in blue before the content.
				if (TextUtils.isEmpty(commentData.replyNickname)) {
					usename = commentData.nickName + "：";
					textParser.append(usename, 14, Color.parseColor("#1e1e1e"),
							Typeface.BOLD);
					textParser.append(commentData.content, 14,
							Color.parseColor("#1e1e1e"));
					textParser
							.parse(holder.tv_TITTLE);
				} else {
					usename = commentData.nickName;
					textParser.append(usename, 14, Color.parseColor("#1e1e1e"),
							Typeface.BOLD);
					String replay = "回复";
					textParser.append(replay, 14, Color.BLACK);
					String refer = commentData.replyNickname + "：";
					textParser.append(refer, 14, Color.parseColor("#003596"),
							Typeface.BOLD);
					textParser.append(commentData.content, 14,
							Color.parseColor("#1e1e1e"));
					textParser
							.parse(holder.tv_TITTLE);
				}
			}
			holder.tv_TITTLE
					.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							MWTCommentData commentData = commentDataList
									.get(position);
							// Only the count row opens the full comment list; other rows do
							// nothing when tapped.
							if (position == 5) {
								Intent intent = new Intent(mContext,
										AssertCommentMoreActivity.class);
								intent.putExtra("FROMWHERE", 0);// 第一次进入
								intent.putExtra("IMAGEID",
										Long.parseLong(_asset.getAssetID()));
								intent.putExtra("IMAGETYPE",
										_asset.getImageType());
								mContext.startActivity(intent);

							}

						}
					});

			return convertView;
		}

		private class ViewHolder {
			TextView tv_TITTLE;
			RelativeLayout rl_r;
		}
	}
}
