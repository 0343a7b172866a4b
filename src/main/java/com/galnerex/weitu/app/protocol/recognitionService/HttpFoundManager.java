/*
 * Wraps the content endpoints: asset search, preview, article save and update, image-asset save,
 * article list and detail, comments, follow and unfollow. Each method builds a URL or
 * RequestParams and sends it through the inherited asyncClient. Each method logs the exchange and
 * hands the decoded body to the listener. Raw-string methods report every failure as code 0 with
 * an empty message. The comment and follow methods instead pass the response bytes to
 * NetHttpClientUtilProxy, which fills an SmsCodeData. When that proxy calls back success, these
 * methods reissue the same request.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.SmsCodeData;
import com.galnerex.weitu.app.protocol.service.EventData;
import com.galnerex.weitu.app.utils.LogUtils;

import java.util.ArrayList;

import org.apache.http.Header;

public class HttpFoundManager extends BaseHttpManager {

	private static ArrayList<EventData> Game;
	private static String TAG = "HttpFoundManager";
	private static HttpFoundManager mHttpFoundManager;

	private HttpFoundManager(Context mContext) {
		super(mContext);
	}

	/**
	 * 获取实例
	 */
	public static HttpFoundManager getInstall(Context mContext) {
		if (mHttpFoundManager == null) {
			mHttpFoundManager = new HttpFoundManager(mContext);
		}
		return mHttpFoundManager;
	}

	public void searchAssets(String key, int pageNum, int pageSize,
			final OnAsyncHttpResultListener onCallbace) {
		// The query string is built by hand, so key goes in exactly as given: key "cat", pageNum
		// 1, pageSize 20 yields "?key=cat&pageNum=1&pageSize=20".
		String url = NetRequestParams.NetUr.searchAssert + "?key=" + key + "&pageNum=" + pageNum
				+ "&pageSize=" + pageSize;
		LogUtils.i(TAG, url);
		asyncClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// new String(byte[]) decodes with the platform default charset.
				String result = new String(responseBody);
				LogUtils.i(TAG, result);
				onCallbace.onSuccess(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, statusCode + "");
				// Only the status code is logged; the listener always gets 0 and "" whatever the
				// cause.
				onCallbace.onFailure(0, "");
			}
		});
	}
	
	/**
	 * Posts the JSON text as a single form field named "json" and returns the raw response string.
	 */
	public void preview(String json, final OnAsyncHttpResultListener onCallbace) {
		String url = NetRequestParams.NetUr.preview;
		RequestParams params = new RequestParams();
		params.put("json", json);
		LogUtils.i(TAG, url);
		LogUtils.i(TAG, json);
		asyncClient.post(mContext, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				LogUtils.i(TAG, result);
				onCallbace.onSuccess(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, statusCode + "");
				onCallbace.onFailure(0, "");
			}
		});
	}

	/**
	 * Same form as preview, sent to the article save endpoint.
	 */
	public void articleUserSave(String json,
			final OnAsyncHttpResultListener onCallbace) {
		String url = NetRequestParams.NetUr.articleUserSave;
		RequestParams params = new RequestParams();
		params.put("json", json);
		LogUtils.i(TAG, url);
		LogUtils.i(TAG, json);
		asyncClient.post(mContext, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				LogUtils.i(TAG, result);
				onCallbace.onSuccess(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, statusCode + "");
				onCallbace.onFailure(0, "");
			}
		});
	}

	/**
	 * Same "json" form post, sent to the article update endpoint.
	 */
	public void articleUpdataSave(String json,
			final OnAsyncHttpResultListener onCallbace) {
		String url = NetRequestParams.NetUr.articleupdataSave;
		RequestParams params = new RequestParams();
		params.put("json", json);
		LogUtils.i(TAG, url);
		LogUtils.i(TAG, json);
		asyncClient.post(mContext, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				LogUtils.i(TAG, result);
				onCallbace.onSuccess(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, statusCode + "");
				onCallbace.onFailure(0, "");
			}
		});
	}

	/**
	 * Posts to the same endpoint as articleUserSave, adding an "id" field next to "json".
	 */
	public void savetopicImageAssert(long id, String json,
			final OnAsyncHttpResultListener onCallbace) {
		String url = NetRequestParams.NetUr.articleUserSave;
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("json", json);
		LogUtils.i(TAG, url);
		LogUtils.i(TAG, json);
		asyncClient.post(mContext, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				LogUtils.i(TAG, result);
				onCallbace.onSuccess(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, statusCode + "");
				onCallbace.onFailure(0, "");
			}
		});
	}
	
	/**
	 * A value of -1 leaves that filter out: (-1, 5, 10, 1) sends categoryId=5, pageSize=10 and
	 * pageNum=1 with no withCategory.
	 */
	public void getArticleUserList(long withCategory,long categoryId,long pageSize,long pageNum, final OnAsyncHttpResultListener onCallbace){
		String url = NetRequestParams.NetUr.articleUserList;
		RequestParams params = new RequestParams();
		if (withCategory != -1) {
			params.put("withCategory", withCategory);
		}
		if (categoryId != -1) {
			params.put("categoryId", categoryId);
		}
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		LogUtils.i(TAG, url);
		asyncClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				LogUtils.i(TAG, result);
				onCallbace.onSuccess(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, statusCode + "");
				onCallbace.onFailure(0, "");
			}
		});
	}
	
	/**
	 * Unfiltered listing: passes -1 for both category arguments so neither is sent.
	 */
	public void getArticleUserList(long pageSize,long pageNum, final OnAsyncHttpResultListener onCallbace){
		getArticleUserList(-1, -1, pageSize, pageNum, onCallbace);
	}
	
	/**
	 * Requests one article by id as a GET query parameter.
	 */
	public void getArticleUserDetail(long id,final OnAsyncHttpResultListener onCallbace){
		String url = NetRequestParams.NetUr.articleUserDetail;
		RequestParams params = new RequestParams();
		params.put("id", id);
		LogUtils.i(TAG, url);
		asyncClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				LogUtils.i(TAG, result);
				onCallbace.onSuccess(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, statusCode + "");
				onCallbace.onFailure(0, "");
			}
		});
	}
	
	/**
	 * Sends articleSysId and content as GET query parameters; the typed result goes through the
	 * proxy rather than straight to the listener.
	 */
	public void getArticleComment(final long id,final String content, final OnAsyncResultListener<SmsCodeData> onCallbace) {
		String url = NetRequestParams.NetUr.commentArticle;
		RequestParams params = new RequestParams();
		params.put("articleSysId", id);
		params.put("content", content);
		LogUtils.i(TAG, url);
		final NetHttpClientUtilProxy proxy = new NetHttpClientUtilProxy<SmsCodeData>(
				onCallbace);
		asyncClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				LogUtils.i(TAG, result);
				// Each time the proxy calls success, the same comment is sent again with the same
				// arguments and listener; its failure branch does nothing here.
				proxy.doOnSuccess(new SmsCodeData(), responseBody,
						new MWTCallback() {

							@Override
							public void success() {
								getArticleComment(id,content, onCallbace);
							}

							@Override
							public void failure(MWTError error) {

							}
						});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, statusCode + "");
				// Hands the HTTP status and the error's message, which may be null, to the proxy's
				// failure path.
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}

	/**
	 * Follows an article by articleSysId, using the same proxy flow and reissue-on-success
	 * callback as getArticleComment.
	 */
	public void getArticleFollow(final long id, final OnAsyncResultListener<SmsCodeData> onCallbace) {
		String url = NetRequestParams.NetUr.articleFollow;
		RequestParams params = new RequestParams();
		params.put("articleSysId", id);
		LogUtils.i(TAG, url);
		final NetHttpClientUtilProxy proxy = new NetHttpClientUtilProxy<SmsCodeData>(
				onCallbace);
		asyncClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				LogUtils.i(TAG, result);
				proxy.doOnSuccess(new SmsCodeData(), responseBody,
						new MWTCallback() {

							@Override
							public void success() {
								getArticleFollow(id,onCallbace);
							}

							@Override
							public void failure(MWTError error) {

							}
						});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, statusCode + "");
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}
	
	/**
	 * Unfollows an article by articleSysId; apart from the endpoint it matches getArticleFollow
	 * step for step.
	 */
	public void getArticleCancelFollow(final long id, final OnAsyncResultListener<SmsCodeData> onCallbace) {
		String url = NetRequestParams.NetUr.articleCancelFollow;
		RequestParams params = new RequestParams();
		params.put("articleSysId", id);
		LogUtils.i(TAG, url);
		final NetHttpClientUtilProxy proxy = new NetHttpClientUtilProxy<SmsCodeData>(
				onCallbace);
		asyncClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				LogUtils.i(TAG, result);
				proxy.doOnSuccess(new SmsCodeData(), responseBody,
						new MWTCallback() {

							@Override
							public void success() {
								getArticleCancelFollow(id,onCallbace);
							}

							@Override
							public void failure(MWTError error) {

							}
						});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, statusCode + "");
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}
}
