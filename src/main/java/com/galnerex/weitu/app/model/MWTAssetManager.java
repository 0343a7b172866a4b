package com.galnerex.weitu.app.model;

import android.content.Context;

import com.galnerex.weitu.app.MWTConfig;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.common.MWTCallback1;
import com.galnerex.weitu.app.protocol.AssertInfoResutlt;
import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.protocol.ImageInfoDetailData;
import com.galnerex.weitu.app.protocol.ImageInfoDetailResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SearchAssertData;
import com.galnerex.weitu.app.protocol.SearchAssertResult;
import com.galnerex.weitu.app.protocol.UserUploadData;
import com.galnerex.weitu.app.protocol.recognitionService.BaseHttpManager;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.NetHttpClientUtilProxy;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.protocol.service.SearchAssertService;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches pictures and keeps every picture seen in this run by id.
 */
public class MWTAssetManager {
	private static MWTAssetManager mInstance;
	private final Map<String, MWTAsset> mAssets = new HashMap<String, MWTAsset>();

	private MWTAssetManager() {
	}

	public static synchronized MWTAssetManager getInstance() {
		if (mInstance == null) {
			mInstance = new MWTAssetManager();
		}
		return mInstance;
	}

	/** A picture seen in this run, or null. */
	public synchronized MWTAsset getAssetByID(String assetID) {
		return assetID == null ? null : mAssets.get(assetID);
	}

	/** The known pictures among the ids, in their order. */
	public synchronized List<MWTAsset> getAssetsByIDs(String[] assetIDs) {
		List<MWTAsset> assets = new ArrayList<MWTAsset>();
		if (assetIDs != null) {
			for (String id : assetIDs) {
				MWTAsset asset = mAssets.get(id);
				if (asset != null) {
					assets.add(asset);
				}
			}
		}
		return assets;
	}

	/** One page of the pictures matching the key words. */
	public void searchAssets(String key, int pageNum, int pageSize, final MWTCallback1<List<MWTAsset>> callback) {
		SearchAssertService.getInstall().searchAssets(MWTConfig.getInstance().getContext(), key, pageNum, pageSize,
				new OnAsyncHttpResultListener() {
					@Override
					public void onSuccess(String result) {
						List<MWTAsset> assets = new ArrayList<MWTAsset>();
						try {
							SearchAssertResult found = new Gson().fromJson(result, SearchAssertResult.class);
							for (SearchAssertData data : found.data) {
								assets.add(assetOf(data));
							}
						} catch (Exception e) {
							callback.failure(new MWTError(-1, "数据解析错误"));
							return;
						}
						callback.success(assets);
					}

					@Override
					public void onCache(int type, String result) {
					}

					@Override
					public void onFailure(int errno, String message) {
						callback.failure(new MWTError(errno, message));
					}
				});
	}

	/** One page of the pictures like the one with this tag and key. */
	public void searchSimilarAssets(Context context, String tag, String key, int pageNum, int pageSize,
			final MWTCallback1<List<MWTAsset>> callback) {
		HomeManager.getInstall(context).getSearchSimilar(tag, key, pageNum, pageSize, new OnAsyncResultListener<AssertInfoResutlt>() {
			@Override
			public void onSuccess(AssertInfoResutlt result) {
				List<MWTAsset> assets = new ArrayList<MWTAsset>();
				if (result != null && result.data != null) {
					for (CircleCommentContentData data : result.data) {
						assets.add(assetOf(data));
					}
				}
				callback.success(assets);
			}

			@Override
			public void onCache(int type, AssertInfoResutlt result) {
			}

			@Override
			public void onFailure(int errno, String message) {
				callback.failure(new MWTError(errno, message));
			}
		});
	}

	/** Detail of a user's picture (type 1); the answer goes through the ticket check. */
	void queryImageDetail(Context context, final long imageId, final int imageType,
			final OnAsyncResultListener<ImageInfoDetailResult> listener) {
		DetailRequest.get(context).request(imageId, imageType, listener);
	}

	synchronized MWTAsset assetOf(ImageInfoDetailData detail, int imageType) {
		MWTAsset asset = cached(String.valueOf(detail.id));
		asset.setDetail(detail, imageType);
		return asset;
	}

	synchronized MWTAsset assetOf(SearchAssertData data) {
		MWTAsset asset = cached(data.id);
		asset.setSummary(data.id, imageInfo(data.url, data.width, data.height, data.bgcolor), data.tag);
		asset.user = data.user;
		return asset;
	}

	synchronized MWTAsset assetOf(CircleCommentContentData data) {
		String id = String.valueOf(data.id);
		MWTAsset asset = cached(id);
		asset.setSummary(id, imageInfo(data.url, data.width, data.height, data.bgcolor), data.tag);
		return asset;
	}

	synchronized MWTAsset assetOf(UserUploadData data) {
		String id = String.valueOf(data.id);
		MWTAsset asset = cached(id);
		asset.setSummary(id, imageInfo(data.url, data.width, data.height, null), data.tag);
		return asset;
	}

	private MWTAsset cached(String id) {
		MWTAsset asset = mAssets.get(id);
		if (asset == null) {
			asset = new MWTAsset();
			mAssets.put(id, asset);
		}
		return asset;
	}

	private static MWTImageInfo imageInfo(String url, int width, int height, String bgcolor) {
		MWTImageInfo info = new MWTImageInfo();
		info.bgcolor = bgcolor;
		info.url = url;
		info.smallURL = url;
		info.width = width;
		info.height = height;
		return info;
	}

	/** Request for NetUr.imageDetail on the app's shared client. */
	private static class DetailRequest extends BaseHttpManager {
		private static DetailRequest mRequest;

		private DetailRequest(Context context) {
			super(context);
		}

		static synchronized DetailRequest get(Context context) {
			if (mRequest == null) {
				mRequest = new DetailRequest(context);
			}
			return mRequest;
		}

		void request(final long imageId, final int imageType, final OnAsyncResultListener<ImageInfoDetailResult> listener) {
			RequestParams params = new RequestParams();
			params.put("imageId", imageId);
			params.put("imageType", imageType);
			final NetHttpClientUtilProxy<ImageInfoDetailResult> proxy = new NetHttpClientUtilProxy<ImageInfoDetailResult>(listener);
			getAsyncClient().get(NetRequestParams.NetUr.imageDetail, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					proxy.doOnSuccess(new ImageInfoDetailResult(), responseBody, new MWTCallback() {
						@Override
						public void success() {
							request(imageId, imageType, listener);
						}

						@Override
						public void failure(MWTError error) {
						}
					});
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					proxy.doOnFailure(statusCode, error == null ? "" : error.getMessage());
				}
			});
		}
	}
}
