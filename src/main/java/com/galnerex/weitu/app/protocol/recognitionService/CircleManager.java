package com.galnerex.weitu.app.protocol.recognitionService;

import android.content.Context;

import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.AccountResult;
import com.galnerex.weitu.app.protocol.ActivityEndedListResult;
import com.galnerex.weitu.app.protocol.ActivityListResult;
import com.galnerex.weitu.app.protocol.ActivitySearchListResult;
import com.galnerex.weitu.app.protocol.AliPayOrderState;
import com.galnerex.weitu.app.protocol.ArticleCompletResult;
import com.galnerex.weitu.app.protocol.AssertUploadResult;
import com.galnerex.weitu.app.protocol.CircleListData;
import com.galnerex.weitu.app.protocol.ComboListResult;
import com.galnerex.weitu.app.protocol.HasBindWX;
import com.galnerex.weitu.app.protocol.ImageCommentListResult;
import com.galnerex.weitu.app.protocol.ImageLikedListResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.PresentResult;
import com.galnerex.weitu.app.protocol.PromoteActionResult;
import com.galnerex.weitu.app.protocol.PromoteLogResult;
import com.galnerex.weitu.app.protocol.TopUsersResult;
import com.galnerex.weitu.app.protocol.service.Category;
import com.galnerex.weitu.app.protocol.service.CodeData;
import com.galnerex.weitu.app.protocol.service.PartDetailResult;
import com.galnerex.weitu.app.protocol.service.PartListResult;
import com.galnerex.weitu.app.protocol.service.PicCategoryResult;
import com.galnerex.weitu.app.protocol.service.TopicDetailResult;
import com.galnerex.weitu.app.protocol.userPresent;
import com.galnerex.weitu.app.utils.CicleWriteObject;
import com.galnerex.weitu.app.utils.ErrorUpPic;
import com.galnerex.weitu.app.utils.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Requests of the circle, activity, topic, picture, report and wallet screens. Calls with an
 * OnAsyncHttpResultListener hand the raw reply body to onSuccess; calls with an
 * OnAsyncResultListener parse it into the listener's result class through NetHttpClientUtilProxy,
 * which renews the ticket on a negative code and then sends the request again.
 */
public class CircleManager extends BaseHttpManager {
	private static final String TAG = "CircleManager";
	private static CircleManager circleManager = null;

	private CircleManager(Context context) {
		super(context);
	}

	/**
	 * Only the first caller's context is kept.
	 */
	public static CircleManager getInstall(Context context) {
		if (circleManager == null) {
			circleManager = new CircleManager(context);
		}
		return circleManager;
	}

	// ---- plumbing

	private static String text(byte[] body) {
		if (body == null) {
			return "";
		}
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}

	private static String message(Throwable error) {
		return error == null ? "" : String.valueOf(error.getMessage());
	}

	/** Sends the request and hands the raw body to the listener. */
	private void request(boolean post, String url, RequestParams params, final OnAsyncHttpResultListener listener) {
		LogUtils.i(TAG, url + "?" + params);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = text(responseBody);
				LogUtils.i(TAG, body);
				listener.onSuccess(body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				listener.onFailure(statusCode, message(error));
			}
		};
		if (post) {
			getAsyncClient().post(url, params, handler);
		} else {
			getAsyncClient().get(url, params, handler);
		}
	}

	/** Sends the request and parses the body into a result of bean's class. */
	private <T extends CodeData> void request(boolean post, String url, RequestParams params, T bean,
			OnAsyncResultListener<T> listener) {
		send(post, url, params, bean, new NetHttpClientUtilProxy<T>(mContext, listener, false));
	}

	private <T extends CodeData> void send(final boolean post, final String url, final RequestParams params,
			final T bean, final NetHttpClientUtilProxy<T> proxy) {
		LogUtils.i(TAG, url + "?" + params);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				proxy.doOnSuccess(bean, responseBody == null ? new byte[0] : responseBody, new MWTCallback() {
					@Override
					public void success() {
						// ticket renewed: same request again (the proxy stops after three)
						send(post, url, params, bean, proxy);
					}

					@Override
					public void failure(MWTError error) {
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				proxy.doOnFailure(statusCode, message(error));
			}
		};
		if (post) {
			getAsyncClient().post(url, params, handler);
		} else {
			getAsyncClient().get(url, params, handler);
		}
	}

	private static RequestParams page(int pageNum, int pageSize) {
		RequestParams params = new RequestParams();
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		return params;
	}

	private static RequestParams one(String key, long value) {
		RequestParams params = new RequestParams();
		params.put(key, value);
		return params;
	}

	// ---- circle posts (actions)

	/** Square list, newest first; cursorIndex is the creatTime of the last post shown, -1 for the first page. */
	public void getCircleList(long cursorIndex, int pageSize, long userId, OnAsyncHttpResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("cursorIndex", cursorIndex);
		params.put("pageSize", pageSize);
		params.put("userId", userId);
		request(false, NetRequestParams.NetUr.circleListV3, params, listener);
	}

	/** Recommended posts. */
	public void gettopCircleList(long cursorIndex, int pageSize, long userId, OnAsyncHttpResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("cursorIndex", cursorIndex);
		params.put("pageSize", pageSize);
		params.put("userId", userId);
		request(false, NetRequestParams.NetUr.tagUserList, params, listener);
	}

	/** Posts filtered by a keyword, distance to (lat, lon), gender, videos only and type. */
	public void getCircleActionList(long pageNum, int pageSize, String key, int distance, double lat, double lon,
			boolean isgps, int gender, boolean mp4, int type, OnAsyncHttpResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		params.put("key", key);
		params.put("distance", distance);
		params.put("lat", String.valueOf(lat));
		params.put("lon", String.valueOf(lon));
		params.put("isgps", String.valueOf(isgps));
		params.put("gender", gender);
		params.put("mp4", String.valueOf(mp4));
		params.put("type", type);
		request(false, NetRequestParams.NetUr.circleSearchAction, params, listener);
	}

	/** A user's posts; cursorIndex is the id of the last post shown, -1 for the first page. */
	public void getMineListAll(long cursorIndex, int pageSize, int pageNum, int userId,
			OnAsyncHttpResultListener listener) {
		getMineList(cursorIndex, pageSize, pageNum, userId, -1, listener);
	}

	/** A user's posts of one type (4: videos), -1 for all types. */
	public void getMineList(long cursorIndex, int pageSize, int pageNum, int userId, int type,
			OnAsyncHttpResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("cursorIndex", cursorIndex);
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		params.put("userId", userId);
		if (type != -1) {
			params.put("type", type);
		}
		request(false, NetRequestParams.NetUr.userUploadListAll, params, listener);
	}

	/** type 2 asks for the post with its comments and likes. */
	public void getCircleDetail(long actionId, int type, OnAsyncHttpResultListener listener) {
		RequestParams params = one("actionId", actionId);
		params.put("type", type);
		request(false, NetRequestParams.NetUr.cicleDetail, params, listener);
	}

	public void getFriendDynamic(int pageNum, int pageSize, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.dynamic, page(pageNum, pageSize), listener);
	}

	public void getmyPrompt(long cursorIndex, int pageSize, OnAsyncHttpResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("cursorIndex", cursorIndex);
		params.put("pageSize", pageSize);
		request(false, NetRequestParams.NetUr.myPrompt, params, listener);
	}

	public void getPhotographerList(int pageNum, int pageSize, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.photographerList, page(pageNum, pageSize), listener);
	}

	public void getLike(long actionId, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.circleLike, one("actionId", actionId), listener);
	}

	public void getCacelLike(long actionId, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.circleCacelLike, one("actionId", actionId), listener);
	}

	public void getCircleComment(long actionId, String content, OnAsyncHttpResultListener listener) {
		getCircleUserComment(actionId, content, -1, listener);
	}

	/** A comment that answers the user replyUserId, -1 for none. */
	public void getCircleUserComment(long actionId, String content, long replyUserId,
			OnAsyncHttpResultListener listener) {
		RequestParams params = one("actionId", actionId);
		params.put("content", content);
		if (replyUserId != -1) {
			params.put("replyUserId", replyUserId);
		}
		request(true, NetRequestParams.NetUr.circleComment, params, listener);
	}

	public void getCicleLikedList(long actionId, int pageNum, int pageSize,
			OnAsyncResultListener<ImageLikedListResult> listener) {
		RequestParams params = page(pageNum, pageSize);
		params.put("actionId", actionId);
		request(false, NetRequestParams.NetUr.CicleLikedList, params, new ImageLikedListResult(), listener);
	}

	public void deletecicle(long actionId, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.deletecicle, one("actionId", actionId), listener);
	}

	/** Publishes a post; imageData is the JSON array of its pictures and text. */
	public void releasePicture(String imageData, OnAsyncHttpResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("imageData", imageData);
		request(true, NetRequestParams.NetUr.relesePic, params, listener);
	}

	/** Publishes a video post; videoData is the JSON array of its files. */
	public void releaseVodie(String videoData, OnAsyncResultListener<AssertUploadResult> listener) {
		RequestParams params = new RequestParams();
		params.put("videoData", videoData);
		request(true, NetRequestParams.NetUr.vedioUser, params, new AssertUploadResult(), listener);
	}

	public void releaseTopicVodie(long topicId, String videoData, OnAsyncResultListener<AssertUploadResult> listener) {
		RequestParams params = one("topicId", topicId);
		params.put("videoData", videoData);
		request(true, NetRequestParams.NetUr.TopicvedioSave, params, new AssertUploadResult(), listener);
	}

	/**
	 * Offline: the posts still waiting for their upload (id 0) move to the failed list, which
	 * MyNetReceiver publishes again once a network is back; published ones stay.
	 */
	public void setFail() {
		if (mContext == null) {
			return;
		}
		ArrayList<CircleListData> waiting = CicleWriteObject.getCicleWriteObject(mContext).getSdCiclelist();
		if (waiting == null || waiting.isEmpty()) {
			return;
		}
		ArrayList<CircleListData> failed = ErrorUpPic.getCicleWriteObject(mContext).getSdCiclelist();
		if (failed == null) {
			failed = new ArrayList<CircleListData>();
		}
		ArrayList<CircleListData> published = new ArrayList<CircleListData>();
		for (CircleListData post : waiting) {
			if (post.id != 0) {
				published.add(post);
				continue;
			}
			boolean known = false;
			for (CircleListData f : failed) {
				if (f.sdcount == post.sdcount) {
					known = true;
					break;
				}
			}
			if (!known) {
				failed.add(post);
			}
		}
		ErrorUpPic.getCicleWriteObject(mContext).setSdCiclelist(failed);
		CicleWriteObject.getCicleWriteObject(mContext).setSdCiclelist(published);
	}

	// ---- users

	public void getFollow(long userId, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.userFollow, one("userId", userId), listener);
	}

	public void getCacelFollow(long userId, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.userCacelFollow, one("userId", userId), listener);
	}

	/** code 0 with a non-empty msg: the profile still lacks what msg names. */
	public void checkUserInfo(OnAsyncResultListener<CodeData> listener) {
		request(false, NetRequestParams.NetUr.checkUserInfo, new RequestParams(), new CodeData(), listener);
	}

	// ---- pictures

	public void getUserUploadList(long userId, int pageNum, int pageSize, OnAsyncHttpResultListener listener) {
		RequestParams params = page(pageNum, pageSize);
		params.put("userId", userId);
		request(false, NetRequestParams.NetUr.userUploadList, params, listener);
	}

	public void getImageLike(long imageId, int imageType, OnAsyncHttpResultListener listener) {
		RequestParams params = one("imageId", imageId);
		params.put("imageType", imageType);
		request(false, NetRequestParams.NetUr.imageLike, params, listener);
	}

	public void getCacleImageLike(long imageId, int imageType, OnAsyncHttpResultListener listener) {
		RequestParams params = one("imageId", imageId);
		params.put("imageType", imageType);
		request(false, NetRequestParams.NetUr.imageCacleLike, params, listener);
	}

	/** Same parameters as HttpUserManager.collectionPic. */
	public void getImageCollect(long imageId, int imageType, OnAsyncHttpResultListener listener) {
		RequestParams params = one("imageId", imageId);
		params.put("ImageType", imageType);
		request(false, NetRequestParams.NetUr.imageCollet, params, listener);
	}

	public void getImageComment(long imageId, int imageType, String content, OnAsyncHttpResultListener listener) {
		getImagereplyComment(imageId, imageType, content, -1, listener);
	}

	/** A comment that answers the user replyUserId, -1 for none. */
	public void getImagereplyComment(long imageId, int imageType, String content, long replyUserId,
			OnAsyncHttpResultListener listener) {
		RequestParams params = one("imageId", imageId);
		params.put("imageType", imageType);
		params.put("content", content);
		if (replyUserId != -1) {
			params.put("replyUserId", replyUserId);
		}
		request(true, NetRequestParams.NetUr.imageComment, params, listener);
	}

	public void getImageCommentList(long imageId, int imageType, int pageNum, int pageSize,
			OnAsyncResultListener<ImageCommentListResult> listener) {
		RequestParams params = page(pageNum, pageSize);
		params.put("imageId", imageId);
		params.put("imageType", imageType);
		request(false, NetRequestParams.NetUr.imageCommentList, params, new ImageCommentListResult(), listener);
	}

	public void getImageLikedList(long imageId, int imageType, int pageNum, int pageSize,
			OnAsyncResultListener<ImageLikedListResult> listener) {
		RequestParams params = page(pageNum, pageSize);
		params.put("imageId", imageId);
		params.put("imageType", imageType);
		request(false, NetRequestParams.NetUr.imageLikedList, params, new ImageLikedListResult(), listener);
	}

	public void updateImageInfo(String id, String title, String tag, String position,
			OnAsyncHttpResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("title", title);
		params.put("tag", tag);
		params.put("position", position);
		request(true, NetRequestParams.NetUr.updateImageInfo, params, listener);
	}

	public void deleteImage(String id, OnAsyncHttpResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		request(false, NetRequestParams.NetUr.deleteImageInfo, params, listener);
	}

	/** The three default picture categories of an upload. */
	public void getUserPicCategory(OnAsyncResultListener<PicCategoryResult> listener) {
		request(false, NetRequestParams.NetUr.userPicCategory, new RequestParams(), new PicCategoryResult(), listener);
	}

	// ---- reports

	public void setReport(long imageId, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.reportUrl, one("imageId", imageId), listener);
	}

	public void setUserReport(long userId, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.reportUser, one("userId", userId), listener);
	}

	public void setVideoReport(long id, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.reportvedio, one("id", id), listener);
	}

	public void setarticleReport(long id, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.articlereportUrl, one("id", id), listener);
	}

	// ---- activities

	public void getActivityList(OnAsyncResultListener<ActivityListResult> listener) {
		request(false, NetRequestParams.NetUr.activityList, new RequestParams(), new ActivityListResult(), listener);
	}

	public void getActivityEndList(int pageNum, int pageSize, OnAsyncResultListener<ActivityEndedListResult> listener) {
		request(false, NetRequestParams.NetUr.activityEndList, page(pageNum, pageSize), new ActivityEndedListResult(),
				listener);
	}

	/** Activity pictures whose number or whose owner's user id is id. */
	public void getActivitySearchList(long id, OnAsyncResultListener<ActivitySearchListResult> listener) {
		request(false, NetRequestParams.NetUr.activityImageSearch, one("id", id), new ActivitySearchListResult(),
				listener);
	}

	public void getActivityDetail(long activityId, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.activityDetail, one("activityId", activityId), listener);
	}

	public void getActivityBarndList(long brandId, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.activitybrandList, one("brandId", brandId), listener);
	}

	public void getActivityHeadBarnd(long brandId, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.activityHeadbrand, one("brandId", brandId), listener);
	}

	public void getActivityImageList(long activityId, int pageNum, int pageSize, OnAsyncHttpResultListener listener) {
		getActivityImageList(activityId, -1, pageNum, pageSize, null, listener);
	}

	public void getActivityImageList(long activityId, long partId, int pageNum, int pageSize,
			OnAsyncHttpResultListener listener) {
		getActivityImageList(activityId, partId, pageNum, pageSize, null, listener);
	}

	/** partId -1 for the whole activity; sortColumns null (hot order), "id" (newest) or "rand". */
	public void getActivityImageList(long activityId, long partId, int pageNum, int pageSize, String sortColumns,
			OnAsyncHttpResultListener listener) {
		RequestParams params = page(pageNum, pageSize);
		params.put("activityId", activityId);
		if (partId != -1) {
			params.put("partId", partId);
		}
		params.put("sortColumns", sortColumns);
		request(false, NetRequestParams.NetUr.activityImageList, params, listener);
	}

	/** The signed-in user's pictures of an activity (the ticket names the user). */
	public void getActivityMyImageList(long activityId, long partId, int pageNum, int pageSize,
			OnAsyncHttpResultListener listener) {
		RequestParams params = page(pageNum, pageSize);
		params.put("activityId", activityId);
		if (partId != -1) {
			params.put("partId", partId);
		}
		params.put("mine", "true");
		request(false, NetRequestParams.NetUr.activityImageList, params, listener);
	}

	public void getActivityImageSave(long activityId, String imageData, OnAsyncHttpResultListener listener) {
		getActivityImagePartSave(activityId, -1, imageData, listener);
	}

	public void getActivityImagePartSave(long activityId, long partId, String imageData,
			OnAsyncHttpResultListener listener) {
		RequestParams params = one("activityId", activityId);
		if (partId != -1) {
			params.put("partId", partId);
		}
		params.put("imageData", imageData);
		request(true, NetRequestParams.NetUr.activityImageSave, params, listener);
	}

	public void getActivityImageDetail(long imageId, OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.activityImageDetail, one("imageId", imageId), listener);
	}

	public void getActivityImageLike(OnAsyncHttpResultListener listener) {
		request(false, NetRequestParams.NetUr.activityImageLike, new RequestParams(), listener);
	}

	public void getActivityImageUserList(long activityId, int pageNum, int pageSize,
			OnAsyncHttpResultListener listener) {
		RequestParams params = page(pageNum, pageSize);
		params.put("activityId", activityId);
		request(false, NetRequestParams.NetUr.activityImageUserList, params, listener);
	}

	public void partList(long activityId, OnAsyncResultListener<PartListResult> listener) {
		request(false, NetRequestParams.NetUr.partList, one("activityId", activityId), new PartListResult(), listener);
	}

	public void partDetail(long partId, OnAsyncResultListener<PartDetailResult> listener) {
		request(false, NetRequestParams.NetUr.partDetail, one("partId", partId), new PartDetailResult(), listener);
	}

	/** The promotion running for an action key such as "activity:7", "activity:7:3" or "upload". */
	public void getFindByAction(String action, OnAsyncResultListener<PromoteActionResult> listener) {
		RequestParams params = new RequestParams();
		params.put("action", action);
		request(false, NetRequestParams.NetUr.findAction, params, new PromoteActionResult(), listener);
	}

	// ---- topics

	public void getTopicDetail(long topicId, OnAsyncResultListener<TopicDetailResult> listener) {
		request(false, NetRequestParams.NetUr.topicDetail, one("topicId", topicId), new TopicDetailResult(), listener);
	}

	public void getTopicContentList(long topicId, long pageNum, int pageSize, OnAsyncHttpResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		request(false, NetRequestParams.NetUr.topicContentList, params, listener);
	}

	public void getTopicUserList(long cursorIndex, int type, int pageSize, long topicId,
			OnAsyncResultListener<TopUsersResult> listener) {
		RequestParams params = new RequestParams();
		params.put("cursorIndex", cursorIndex);
		params.put("type", type);
		params.put("pageSize", pageSize);
		params.put("topicId", topicId);
		request(false, NetRequestParams.NetUr.topicUserList, params, new TopUsersResult(), listener);
	}

	/** Adds pictures (comma separated ids) to a topic. */
	public void getTopicImageSave(long topicId, String imageIds, OnAsyncHttpResultListener listener) {
		RequestParams params = one("topicId", topicId);
		params.put("imageIds", imageIds);
		request(true, NetRequestParams.NetUr.saveTopic, params, listener);
	}

	// ---- articles

	public void getArtcleDeatil(long id, OnAsyncResultListener<ArticleCompletResult> listener) {
		request(false, NetRequestParams.NetUr.articleUserDetail, one("id", id), new ArticleCompletResult(), listener);
	}

	public void getArticleUserCategory(OnAsyncResultListener<Category> listener) {
		request(false, NetRequestParams.NetUr.articleUserCategory, new RequestParams(), new Category(), listener);
	}

	// ---- wallet, presents and promotion

	public void getAccount(OnAsyncResultListener<AccountResult> listener) {
		request(false, NetRequestParams.NetUr.Account, new RequestParams(), new AccountResult(), listener);
	}

	public void getHasBindwx(OnAsyncResultListener<HasBindWX> listener) {
		request(false, NetRequestParams.NetUr.HasBindWX, new RequestParams(), new HasBindWX(), listener);
	}

	public void getAccountbind(String openid, String unionId, OnAsyncResultListener<CodeData> listener) {
		RequestParams params = new RequestParams();
		params.put("openid", openid);
		params.put("unionId", unionId);
		request(false, NetRequestParams.NetUr.Accountbind, params, new CodeData(), listener);
	}

	public void getComboList(OnAsyncResultListener<ComboListResult> listener) {
		request(false, NetRequestParams.NetUr.ComboList, new RequestParams(), new ComboListResult(), listener);
	}

	/** code 2000 once the order is paid. */
	public void getAliPayOrderState(String orderId, OnAsyncResultListener<AliPayOrderState> listener) {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		request(false, NetRequestParams.NetUr.Alipayrecharge, params, new AliPayOrderState(), listener);
	}

	public void getPresentList(OnAsyncResultListener<PresentResult> listener) {
		request(false, NetRequestParams.NetUr.PropList, new RequestParams(), new PresentResult(), listener);
	}

	/** Gives the present propId to the user userId. */
	public void getUserPresent(long userId, int propId, OnAsyncResultListener<userPresent> listener) {
		RequestParams params = one("userId", userId);
		params.put("propId", propId);
		request(false, NetRequestParams.NetUr.UserPresent, params, new userPresent(), listener);
	}

	public void getPromoteLog(int pageNum, int pageSize, OnAsyncResultListener<PromoteLogResult> listener) {
		request(false, NetRequestParams.NetUr.PromoteLog, page(pageNum, pageSize), new PromoteLogResult(), listener);
	}
}
