package com.galnerex.weitu.app.ui.asset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnerex.umengshare.UmengShareUtils;
import com.galnerex.weitu.R;
import com.galnerex.weitu.app.model.MWTAsset;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.ImageDetailCommentData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.UserInfoData;
import com.galnerex.weitu.app.protocol.recognitionService.CircleManager;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.ui.found.ImagePagerActivity;
import com.galnerex.weitu.app.utils.ImageLoaderManager;
import com.galnerex.weitu.app.utils.SystemUtils;
import com.galnerex.weitu.app.utils.TiplandingDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of the picture detail (MWTAssetFragment): the picture, its caption, the like count and
 * button, and the comments. Likes go to the server through CircleManager.
 */
public class MWTAssetHeaderView extends FrameLayout {

	private Context mContext;
	private Activity mActivity;
	private MWTAssetFragment mFragment;
	private UmengShareUtils mUmengShareUtils;
	private String mUserName;
	private int mImageType = 1;
	private int mSourceType = 1;
	private CircleCommentContentData mContentData;
	private MWTAsset mAsset;
	private boolean mLiked;

	private ImageView mImageView;
	private TextView mCaptionText;
	private TextView mLikeText;
	private ImageView mLikeButton;
	private LinearLayout mCommentList;

	public MWTAssetHeaderView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_mwt_asset_header, this, true);
		mImageView = (ImageView) findViewById(R.id.mwt_asset_image);
		mCaptionText = (TextView) findViewById(R.id.mwt_asset_caption);
		mLikeText = (TextView) findViewById(R.id.mwt_asset_likes);
		mLikeButton = (ImageView) findViewById(R.id.mwt_asset_like);
		mCommentList = (LinearLayout) findViewById(R.id.mwt_asset_comments);
		setLikebtn(false);
		mLikeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performLike();
			}
		});
		findViewById(R.id.mwt_asset_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performShare();
			}
		});
	}

	public void setFragment(MWTAssetFragment fragment) {
		mFragment = fragment;
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setmUserName(String userName) {
		mUserName = userName;
	}

	public void setImageType(int imageType) {
		mImageType = imageType;
	}

	public void setUmengShareUtils(UmengShareUtils umengShareUtils) {
		mUmengShareUtils = umengShareUtils;
	}

	/** 0: the picture is shared as a downloaded bitmap, otherwise by its URL. */
	public void setSourceType(int sourceType) {
		mSourceType = sourceType;
	}

	/** Sizes the picture to the screen width before the details arrive, and loads the URL if given. */
	public void setmContentData(CircleCommentContentData contentData) {
		mContentData = contentData;
		if (contentData != null && contentData.width > 0 && contentData.height > 0) {
			showImage(contentData.url, contentData.width, contentData.height);
		}
	}

	public int getContentHeight() {
		int width = SystemUtils.getDisplayWidth(mContext)[0];
		measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return getMeasuredHeight();
	}

	private void showImage(String url, int width, int height) {
		int w = SystemUtils.getDisplayWidth(mContext)[0];
		int h = width > 0 ? (int) (w / (float) width * height) : w;
		mImageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		if (!TextUtils.isEmpty(url)) {
			ImageLoaderManager manager = ImageLoaderManager.getImageLoaderManager(mContext);
			manager.setDisplayImageSmall(url, mImageView, w, h, ImageLoaderManager.PICTURE);
		}
	}

	/** Shows the details of the picture: image, caption, likes and comments. */
	public void setAsset(MWTAsset asset) {
		mAsset = asset;
		if (asset == null) {
			return;
		}
		if (asset.getImageInfo() != null) {
			String url = asset.getImageInfo().smallURL;
			if (TextUtils.isEmpty(url)) {
				url = asset.getImageInfo().url;
			}
			showImage(url, asset.getImageInfo().width, asset.getImageInfo().height);
		}
		String caption = asset.getImageType() == 2 ? asset.getTag() : asset.getTitle();
		if (TextUtils.isEmpty(caption)) {
			caption = asset.get_oriPic();
		}
		mCaptionText.setText(TextUtils.isEmpty(caption) ? "" : "# " + caption.trim().replace(',', ' '));
		mLiked = false;
		if (asset.getLikeData() != null && asset.getLikeData().list != null) {
			long me = MWTUserManager.getInstance().getmCurrentUserId();
			for (ImageDetailLikeData like : asset.getLikeData().list) {
				if (me != 0 && like.id == me) {
					mLiked = true;
				}
			}
		}
		showLikes();
		mCommentList.removeAllViews();
		if (asset.getCommentData() != null && asset.getCommentData().list != null) {
			for (ImageDetailCommentData comment : asset.getCommentData().list) {
				addComment(comment, -1);
			}
		}
	}

	/** A tap on the picture shows it and the related pictures full screen. */
	public void setAssets(final List<MWTAsset> assets) {
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> images = new ArrayList<String>();
				ArrayList<String> captions = new ArrayList<String>();
				ArrayList<String> webs = new ArrayList<String>();
				List<MWTAsset> all = new ArrayList<MWTAsset>();
				if (mAsset != null) {
					all.add(mAsset);
				}
				all.addAll(assets);
				for (MWTAsset asset : all) {
					if (asset.getImageInfo() != null) {
						images.add(asset.getImageInfo().smallURL);
						captions.add(asset.getCaption());
						webs.add(asset.get_webURL());
					}
				}
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				intent.putExtra("image_urls", images);
				intent.putExtra("captions", captions);
				intent.putExtra("webs", webs);
				intent.putExtra("image_index", 0);
				mContext.startActivity(intent);
			}
		});
	}

	public void setLikebtn(boolean isLike) {
		mLiked = isLike;
		mLikeButton.setImageResource(isLike ? R.drawable.ic_cicle_liket : R.drawable.ic_cicle_likef);
	}

	private void showLikes() {
		int total = mAsset != null && mAsset.getLikeData() != null ? mAsset.getLikeData().total : 0;
		mLikeText.setText(total + "次喜欢");
		if (mFragment != null) {
			mFragment.setlikeButton(mLiked);
		} else {
			setLikebtn(mLiked);
		}
	}

	/** Likes or unlikes the picture; guests and users without a name are asked first. */
	public void performLike() {
		if (!MWTUserManager.getInstance().isLoaded()) {
			TiplandingDialogUtil.loadMessage(mContext, getResources().getString(R.string.loaded_is_like));
			return;
		} else if (!MWTUserManager.getInstance().isUserName()) {
			TiplandingDialogUtil.CheckUserName(mContext);
			return;
		}
		if (mAsset == null || TextUtils.isEmpty(mAsset.getAssetID()) || mAsset.getLikeData() == null) {
			return;
		}
		long imageId = Long.parseLong(mAsset.getAssetID());
		OnAsyncHttpResultListener listener = new OnAsyncHttpResultListener() {
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onFailure(int statusCode, String error) {
			}

			@Override
			public void onCache(int statusCode, String result) {
			}
		};
		mLiked = !mLiked;
		if (mLiked) {
			mAsset.getLikeData().total++;
			CircleManager.getInstall(mContext).getImageLike(imageId, mImageType, listener);
		} else {
			mAsset.getLikeData().total--;
			CircleManager.getInstall(mContext).getCacleImageLike(imageId, mImageType, listener);
		}
		showLikes();
	}

	/** Shares the picture: as a downloaded bitmap for source type 0, else by its link. */
	public void performShare() {
		if (mAsset == null || mAsset.getImageInfo() == null || mUmengShareUtils == null) {
			return;
		}
		String imgUrl = mAsset.getImageInfo().smallURL;
		if (mSourceType == 0) {
			HomeManager.getInstall(mContext).downloadImage(imgUrl, new OnAsyncResultListener<Bitmap>() {
				@Override
				public void onSuccess(Bitmap bitmap) {
					if (bitmap != null) {
						mUmengShareUtils.sharLocalImage(bitmap);
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
				}

				@Override
				public void onCache(int errorCode, Bitmap bitmap) {
				}
			});
			return;
		}
		String fromName = mImageType == 1 ? "1" : mUserName;
		String targetUrl = UmengShareUtils.getTargetUrl(mImageType, "", "", mAsset.getImageInfo().imageId + "");
		mUmengShareUtils.shareContentImageUri(fromName, mAsset.get_oriPic(), imgUrl, targetUrl);
	}

	/** Puts a comment just written by the current user on top. */
	public void refreshCommentData(ImageDetailCommentData comment) {
		if (comment == null) {
			return;
		}
		if (mAsset != null && mAsset.getCommentData() != null) {
			mAsset.getCommentData().total++;
		}
		addComment(comment, 0);
	}

	private void addComment(ImageDetailCommentData comment, int index) {
		TextView text = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_mwt_asset_comment, mCommentList, false);
		String name = TextUtils.isEmpty(comment.nickname) ? comment.nickName : comment.nickname;
		String line = name == null ? "" : name;
		if (!TextUtils.isEmpty(comment.replyNickname)) {
			line += " 回复 " + comment.replyNickname;
		}
		text.setText(line + ": " + (comment.comment == null ? "" : comment.comment));
		mCommentList.addView(text, index);
	}
}
