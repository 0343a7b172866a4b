package com.galnerex.weitu.app.model;

import android.content.Context;

import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.ImageDetailCommentV1Data;
import com.galnerex.weitu.app.protocol.ImageDetailLikeData;
import com.galnerex.weitu.app.protocol.ImageDetailLikeV1Data;
import com.galnerex.weitu.app.protocol.ImageInfoDetailData;
import com.galnerex.weitu.app.protocol.ImageInfoDetailResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.ActivityService;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture on the server. Type 1 is a user's picture, type 2 an event picture.
 */
public class MWTAsset {
	/** The owner, when the search answer names one. */
	public ImageDetailLikeData user;
	private String assetID;
	private MWTImageInfo imageInfo;
	private int imageType = 1;
	private String tag;
	private String title;
	private String caption;
	private String oriPic;
	private String webURL;
	private String address;
	private ImageDetailLikeV1Data likeData;
	private ImageDetailCommentV1Data commentData;
	private List<MWTAsset> relatedAssets;

	public String getAssetID() {
		return assetID;
	}

	public void setAssetID(String assetID) {
		this.assetID = assetID;
	}

	public MWTImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(MWTImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public String getCaption() {
		return caption;
	}

	/** The picture's description text. */
	public String get_oriPic() {
		return oriPic;
	}

	public String get_webURL() {
		return webURL;
	}

	public String getAddress() {
		return address;
	}

	/** Who liked the picture; null until the detail is loaded. */
	public ImageDetailLikeV1Data getLikeData() {
		return likeData;
	}

	/** Comments on the picture; null until the detail is loaded. */
	public ImageDetailCommentV1Data getCommentData() {
		return commentData;
	}

	/** The pictures of this picture's series, the picture itself first; null until queried. */
	public List<MWTAsset> getRelatedAssets() {
		return relatedAssets;
	}

	/** Loads the detail of the picture imageId into the related assets. */
	public void queryRelatedAssets(Context context, long imageId, final int imageType, final MWTCallback callback) {
		OnAsyncResultListener<ImageInfoDetailResult> listener = new OnAsyncResultListener<ImageInfoDetailResult>() {
			@Override
			public void onSuccess(ImageInfoDetailResult result) {
				if (result == null || result.data == null) {
					callback.failure(new MWTError(result == null ? -1 : result.code, result == null ? "" : result.msg));
					return;
				}
				MWTAsset asset = MWTAssetManager.getInstance().assetOf(result.data, imageType);
				List<MWTAsset> related = new ArrayList<MWTAsset>();
				related.add(asset);
				relatedAssets = related;
				callback.success();
			}

			@Override
			public void onCache(int type, ImageInfoDetailResult result) {
			}

			@Override
			public void onFailure(int errno, String message) {
				callback.failure(new MWTError(errno, message));
			}
		};
		if (imageType == 2) {
			ActivityService.getInstall(context).getActivityImageDetail(imageId, listener);
		} else {
			MWTAssetManager.getInstance().queryImageDetail(context, imageId, imageType, listener);
		}
	}

	/** Copies what the detail tells about the picture. */
	void setDetail(ImageInfoDetailData detail, int type) {
		assetID = String.valueOf(detail.id);
		imageType = type;
		MWTImageInfo info = new MWTImageInfo();
		info.imageId = detail.id;
		info.url = detail.url;
		info.smallURL = detail.url;
		info.width = detail.width;
		info.height = detail.height;
		imageInfo = info;
		tag = detail.tag;
		title = detail.title;
		caption = detail.captionCn;
		oriPic = detail.descript;
		webURL = detail.url;
		address = detail.position != null ? detail.position : detail.postion;
		likeData = detail.like != null ? detail.like : new ImageDetailLikeV1Data();
		commentData = detail.comment;
		if (commentData == null) {
			commentData = new ImageDetailCommentV1Data();
		}
		if (commentData.list == null) {
			commentData.list = new ArrayList<>();
		}
		if (likeData.list == null) {
			likeData.list = new ArrayList<>();
		}
	}

	/** Copies a search or list entry: id, picture and tag. */
	void setSummary(String id, MWTImageInfo info, String tag) {
		this.assetID = id;
		info.imageId = Long.parseLong(id);
		this.imageInfo = info;
		this.tag = tag;
	}
}
