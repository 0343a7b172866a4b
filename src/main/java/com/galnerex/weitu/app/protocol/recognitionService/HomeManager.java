/*
 * Wraps the app's home, article, search, version and statistics HTTP endpoints for Android
 * screens, on top of the async client, cache and context inherited from BaseHttpManager. Each
 * fetch method builds a URL or RequestParams, starts one asynchronous request and reports back
 * only through the listener it was given. Plain-string methods pass the raw body to
 * OnAsyncHttpResultListener, while typed methods hand the body and an empty result object to
 * NetHttpClientUtilProxy, which drives the OnAsyncResultListener. Several methods share the
 * mAcache store: they hand a stored body to onCache before or instead of the request, and
 * overwrite that body after a successful response.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.ArticleComonList;
import com.galnerex.weitu.app.protocol.ArticleData;
import com.galnerex.weitu.app.protocol.AssertInfoResutlt;
import com.galnerex.weitu.app.protocol.FoundSearchData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.NewImageClassify;
import com.galnerex.weitu.app.protocol.NewVer;
import com.galnerex.weitu.app.protocol.RcKeyResult;
import com.galnerex.weitu.app.protocol.SearchChildrenResult;
import com.galnerex.weitu.app.protocol.service.HomeStaggeredResult;
import com.galnerex.weitu.app.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;

import org.apache.http.Header;

/**
 * Fetch methods return nothing; results, cached copies and errors arrive only through listener
 * callbacks, so callers must not expect data right after the call.
 */
public class HomeManager extends BaseHttpManager {
	private final static String TAG = "HomeManager";
	/**
	 * Shared instance created lazily by getInstall and kept for the life of the process.
	 */
	private static HomeManager homeManager = null;
	/**
	 * Cache keys, one per method that caches; each stores the last successful raw body of that
	 * method's request, so changing a key leaves earlier stored bodies unread.
	 */
	private static final String HOMECAROUSELFIGURE = "homecarouselFigure";
	private static final String CACHEFOUDNBUTIFU = "found_beatiful";
	private static final String CACHEWONDERFULLIFE = "wonderfulLife";
	private static final String SEARCHCLASSIFY = "search_classify";
	private static final String HOMEINDEX = "HOMEINDEX";
	private static final String CIRCLEDVERT = "Circleadvert";
	private static final String HOMEADVERT = "homeadvert";
	private static final String HOMEINDEXV1 = "HOMEINDEXV1";

	private HomeManager(Context context) {
		super(context);
	}

	/**
	 * Only the first call builds the instance, so the Context passed on later calls is ignored and
	 * the first one stays held by the manager.
	 */
	public static HomeManager getInstall(Context context) {
		if (null == homeManager) {
			homeManager = new HomeManager(context);
		}
		return homeManager;
	}

	/**
	 * 发送评论
	 * 
	 * @param articleSysId
	 * @param content
	 * @param onCallbace
	 */
	public void getArticleCommonuser(long articleSysId, String content, final OnAsyncHttpResultListener onCallbace) {

		String sendArticleCom = NetRequestParams.NetUr.sendArticleCom;
		RequestParams params = new RequestParams();
		// -1 marks an absent article id; any other value, including 0, is sent.
		if (articleSysId != -1) {
			params.put("articleSysId", articleSysId);
		}
		// Null or empty content is left out of the form rather than sent as an empty field.
		if (!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}
		LogUtils.i(TAG, sendArticleCom);
		getAsyncClient().post(sendArticleCom, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String rsp = new String(responseBody);
				LogUtils.i(TAG, rsp);
				// Success hands the raw body to the listener unparsed, decoded with the platform
				// default charset.
				onCallbace.onSuccess(rsp);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				LogUtils.i(TAG, error.toString());
				// The HTTP status is not forwarded; the listener always sees code 0 and the
				// error's text.
				onCallbace.onFailure(0, error.toString());
			}
		});
	}

	/**
	 * 获取评论
	 * 
	 * @param articleSysId
	 * @param listener
	 */
	public void getArticleCommonlist(long articleSysId, int pageNum, int pageSize,
			final OnAsyncResultListener<ArticleComonList> listener) {
		// articleSysId is always in the query; paging is added only when positive, so 0 or less
		// leaves it to the server. Example: id 5, pageNum 2, pageSize 0 gives
		// "?articleSysId=5&pageNum=2".
		String url = NetRequestParams.NetUr.ArticleCommonList + "?articleSysId=" + articleSysId;
		if (pageNum > 0) {
			url += "&pageNum=" + pageNum;
		}
		if (pageSize > 0) {
			url += "&pageSize=" + pageSize;
		}
		LogUtils.i(TAG, url);
		final NetHttpClientUtilProxy<ArticleComonList> proxy = new NetHttpClientUtilProxy<ArticleComonList>(listener);
		getAsyncClient().get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String rsp = new String(responseBody);
				LogUtils.i(TAG, rsp);
				// The empty result object and raw bytes go to the proxy, which reports to the
				// listener; the MWTCallback hooks here do nothing further.
				ArticleComonList result = new ArticleComonList();

				proxy.doOnSuccess(result, responseBody, new MWTCallback() {
					@Override
					public void success() {

					}

					@Override
					public void failure(MWTError error) {

					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Unlike the plain-string methods, the real status code is passed on with the
				// error message.
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}

	/**
	 * 文章详情
	 * 
	 * @param id
	 * @param listener
	 */
	public void getArticledata(long id, final OnAsyncResultListener<ArticleData> listener) {
		// The id is appended as given, with no check for a sentinel value.
		String url = NetRequestParams.NetUr.ArticleData + "?id=" + id;
		LogUtils.i(TAG, url);
		final NetHttpClientUtilProxy<ArticleData> proxy = new NetHttpClientUtilProxy<ArticleData>(listener);
		getAsyncClient().get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String rsp = new String(responseBody);
				LogUtils.i(TAG, rsp);

				ArticleData result = new ArticleData();

				proxy.doOnSuccess(result, responseBody, new MWTCallback() {
					@Override
					public void success() {

					}

					@Override
					public void failure(MWTError error) {

					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}

	public void getSearchClassify(final OnAsyncHttpResultListener onCallbace) {
		String searchNewClassify = NetRequestParams.NetUr.searchNewClassify;

		// Offline-only cache: with no network the stored body goes to onCache and no request is
		// made. If nothing was stored yet, getAsString's result is passed through without an
		// emptiness check.
		if (!NetUtil.isNetworkAvailable(mContext)) {
			String cache = mAcache.getAsString(SEARCHCLASSIFY);
			onCallbace.onCache(0, cache);
			return;
		}
		asyncClient.get(searchNewClassify, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				// The listener is called before the cache is rewritten, so a listener that reads
				// this key in onSuccess still sees the previous body.
				onCallbace.onSuccess(body);
				mAcache.remove(SEARCHCLASSIFY);
				mAcache.put(SEARCHCLASSIFY, body);
				LogUtils.i(TAG, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				// Failure leaves the cached body untouched and reports code 0 with an empty
				// message.
				onCallbace.onFailure(0, "");
			}
		});
	}

	public void getFoundBeaty(final OnAsyncHttpResultListener onCallbace) {

		String foundBeauty = NetRequestParams.NetUr.foundBeauty;
		// Same offline-only pattern as getSearchClassify, using its own cache key.
		if (!NetUtil.isNetworkAvailable(mContext)) {
			String cache = mAcache.getAsString(CACHEFOUDNBUTIFU);
			onCallbace.onCache(0, cache);
			return;
		}
		asyncClient.get(foundBeauty, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				// Logs the full body twice, once under the literal tag "tag" and once under TAG.
				LogUtils.i("tag", "下载成功---》" + body);
				onCallbace.onSuccess(body);
				mAcache.remove(CACHEFOUDNBUTIFU);
				mAcache.put(CACHEFOUDNBUTIFU, body);
				LogUtils.i(TAG, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				onCallbace.onFailure(0, "");
			}
		});
	}

	public void getWonderfullLift(final OnAsyncHttpResultListener onCallbace) {
		String wonderfullLeft = NetRequestParams.NetUr.wonderfullLeft;
		// Same offline-only pattern, keyed by CACHEWONDERFULLIFE.
		if (!NetUtil.isNetworkAvailable(mContext)) {
			String cache = mAcache.getAsString(CACHEWONDERFULLIFE);
			onCallbace.onCache(0, cache);
			return;
		}
		asyncClient.get(wonderfullLeft, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				onCallbace.onSuccess(body);
				mAcache.remove(CACHEWONDERFULLIFE);
				mAcache.put(CACHEWONDERFULLIFE, body);
				LogUtils.i(TAG, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				onCallbace.onFailure(0, "");
			}
		});
	}

	public void getHomeRotation(final OnAsyncHttpResultListener onCallbace) {
		String homeRotation2 = NetRequestParams.NetUr.homeRotation2;
		// When offline the stored body goes to onCache, and then the request is still started, so
		// onFailure or onSuccess can follow the cached callback.
		if (!NetUtil.isNetworkAvailable(mContext)) {
			String cache = mAcache.getAsString(HOMECAROUSELFIGURE);
			onCallbace.onCache(0, cache);
		}
		asyncClient.get(homeRotation2, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				onCallbace.onSuccess(body);
				mAcache.remove(HOMECAROUSELFIGURE);
				mAcache.put(HOMECAROUSELFIGURE, body);
				LogUtils.i(TAG, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				onCallbace.onFailure(0, "");
			}
		});
	}

	public void getHomeClassify(final OnAsyncHttpResultListener onCallbace) {
		String homeClassify = NetRequestParams.NetUr.homeClassify;
		// No caching: each call goes to the network and only onSuccess or onFailure is called.
		asyncClient.get(homeClassify, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				onCallbace.onSuccess(body);
				LogUtils.i(TAG, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				onCallbace.onFailure(0, "");
			}
		});
	}

	public void getHomeClassifyInfo(String classifyId, final OnAsyncHttpResultListener onCallbace) {
		// The classify id is joined straight onto the endpoint string with no separator added, so
		// the endpoint constant must end where the id belongs.
		String homeClassifyInfo = NetRequestParams.NetUr.homeClassifyInfo + classifyId;
		asyncClient.get(homeClassifyInfo, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				onCallbace.onSuccess(body);
				LogUtils.i(TAG, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				onCallbace.onFailure(0, "");
			}
		});
	}

	/**
	 * 获旅游信息
	 * 
	 * @param lastTitle
	 * @param onCallbace
	 */
	public void getTourismInfo(String lastTitle, final OnAsyncHttpResultListener onCallbace) {
		// lastTitle is a path appended to the base URL, so the caller picks the endpoint.
		String url = NetRequestParams.BASETURL + lastTitle;
		asyncClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				onCallbace.onSuccess(body);
				LogUtils.i(TAG, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				onCallbace.onFailure(0, "");
			}
		});
	}

	/**
	 * 获取首页HomeIndex
	 * 
	 * @param onCallbace
	 */
	public void getHomeIndex(final OnAsyncHttpResultListener onCallbace) {
		// Requests the same endpoint as getHomeClassify but stores the body under HOMEINDEX, so
		// the two methods keep separate cached copies.
		String homeClassify = NetRequestParams.NetUr.homeClassify;
		String cache = mAcache.getAsString(HOMEINDEX);
		// Cache-first: a non-empty stored body is delivered whatever the network state, then the
		// request runs anyway, so the listener may get onCache followed by onSuccess or onFailure
		// for one call.
		if (!TextUtils.isEmpty(cache)) {
			onCallbace.onCache(0, cache);
		}
		asyncClient.get(homeClassify, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				onCallbace.onSuccess(body);
				mAcache.remove(HOMEINDEX);
				mAcache.put(HOMEINDEX, body);
				LogUtils.i(TAG, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				onCallbace.onFailure(0, "");
			}
		});
	}

	/**
	 * 获取homead
	 * 
	 * @param onCallbace
	 */
	public void gethomeadAdvert(final OnAsyncHttpResultListener onCallbace) {
		String url = NetRequestParams.NetUr.homeAdvert;
		// Same cache-first pattern as getHomeIndex, keyed by HOMEADVERT; an empty or missing entry
		// skips onCache.
		String cache = mAcache.getAsString(HOMEADVERT);
		if (!TextUtils.isEmpty(cache)) {
			onCallbace.onCache(0, cache);
		}
		asyncClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				onCallbace.onSuccess(body);
				mAcache.remove(HOMEADVERT);
				mAcache.put(HOMEADVERT, body);
				LogUtils.i(TAG, body);
				LogUtils.i(TAG, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				onCallbace.onFailure(0, "");
			}
		});
	}

	/**
	 * Dropping the entry means the next getCircleAdvert calls only the network callbacks until a
	 * request succeeds and stores a body again.
	 */
	public void removeCircleAd() {
		mAcache.remove(CIRCLEDVERT);
	}

	/**
	 * 获取circle Ad
	 * 
	 * @param position
	 * @param onCallbace
	 */
	public void getCircleAdvert(String position, final OnAsyncHttpResultListener onCallbace) {
		String url = NetRequestParams.NetUr.quanziAd;
		// The cache key does not include position, so the body delivered to onCache is whatever
		// the last successful call stored, whichever position it was fetched for.
		String cache = mAcache.getAsString(CIRCLEDVERT);
		if (!TextUtils.isEmpty(cache)) {
			onCallbace.onCache(0, cache);
		}
		RequestParams params = new RequestParams();
		// position is sent as a query parameter through RequestParams rather than joined into the
		// URL string.
		params.put("position", position);
		asyncClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				onCallbace.onSuccess(body);
				mAcache.remove(CIRCLEDVERT);
				mAcache.put(CIRCLEDVERT, body);
				LogUtils.i(TAG, body);
				LogUtils.i(TAG, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				onCallbace.onFailure(0, "");
			}
		});
	}

	/**
	 * 获取首页indexv1，无网络时先回调缓存
	 * 
	 * @param onCallbace
	 */
	public void getHomeIndexv1(final OnAsyncHttpResultListener onCallbace) {
		String homeClassify = NetRequestParams.NetUr.indexv1;

		String cache = mAcache.getAsString(HOMEINDEXV1);

		// Cached data is shown only when both offline and a body exists; when online the listener
		// waits for the network. The request is started in either case.
		if (!NetUtil.isNetworkAvailable(mContext) && !TextUtils.isEmpty(cache)) {
			onCallbace.onCache(0, cache);
		}

		asyncClient.get(homeClassify, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				onCallbace.onSuccess(body);
				mAcache.remove(HOMEINDEXV1);
				mAcache.put(HOMEINDEXV1, body);
				LogUtils.i(TAG, body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				onCallbace.onFailure(0, "");
			}
		});
	}

	public void getSearchSimilar(final String tag, final String key, final int pageNum, final int pageSize,
			final OnAsyncResultListener<AssertInfoResutlt> onAsyncResultListener) {

		// tag and key are always in the query; paging values follow the same only-if-positive rule
		// as the comment list.
		String url = NetRequestParams.NetUr.searchSimiar + "?tag=" + tag + "&key=" + key;
		if (pageNum > 0) {
			url += "&pageNum=" + pageNum;
		}
		if (pageSize > 0) {
			url += "&pageSize=" + pageSize;
		}
		LogUtils.i("HomeManager", url);
		final NetHttpClientUtilProxy<AssertInfoResutlt> proxy = new NetHttpClientUtilProxy<AssertInfoResutlt>(
				onAsyncResultListener);
		asyncClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is not logged here; it goes straight to the proxy with an empty
				// AssertInfoResutlt.
				AssertInfoResutlt result = new AssertInfoResutlt();
				proxy.doOnSuccess(result, responseBody, new MWTCallback() {

					@Override
					public void success() {
						getSearchSimilar(tag, key, pageNum, pageSize, onAsyncResultListener);
					}

					@Override
					public void failure(MWTError error) {
						getSearchSimilar(tag, key, pageNum, pageSize, onAsyncResultListener);
					}
				});

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}

	/**
	 * 首页底部推荐列表
	 * 
	 * @param pageNum
	 * @param pageSize
	 * @param listener
	 */
	public void getHomebottom(int pageNum, int pageSize, final OnAsyncResultListener<HomeStaggeredResult> listener) {
		// Unlike the other paged requests, pageNum and pageSize are always sent, even when 0 or
		// negative. Example: 1 and 20 give "?pageNum=1&pageSize=20".
		String url = NetRequestParams.NetUr.homeBottom + "?pageNum=" + pageNum + "&pageSize=" + pageSize;
		LogUtils.i(TAG, url);
		final NetHttpClientUtilProxy<HomeStaggeredResult> proxy = new NetHttpClientUtilProxy<HomeStaggeredResult>(
				listener);
		getAsyncClient().get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String rsp = new String(responseBody);
				LogUtils.i(TAG, rsp);
				HomeStaggeredResult result = new HomeStaggeredResult();

				proxy.doOnSuccess(result, responseBody, new MWTCallback() {
					@Override
					public void success() {

					}

					@Override
					public void failure(MWTError error) {

					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}

	public void downloadImage(String url, final OnAsyncResultListener<Bitmap> onBack) {

		// BinaryHttpResponseHandler is used so the image arrives as raw bytes rather than text.
		getAsyncClient().get(url, new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// Only a 200 with a non-empty body is decoded; any other success status, such as
				// 204, goes to onFailure with that status and an empty message.
				if (statusCode == HttpURLConnection.HTTP_OK && responseBody != null && responseBody.length > 0) {
					try {
						// decodeByteArray returns null rather than throwing when the bytes are not
						// a decodable image, so onSuccess can receive null; the catch only handles
						// thrown exceptions.
						Bitmap bmp = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
						onBack.onSuccess(bmp);
					} catch (Exception e) {
						// -2 separates decode exceptions from HTTP status codes in the failure
						// callback.
						onBack.onFailure(-2, e.getMessage());
					}

				} else {
					onBack.onFailure(statusCode, "");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				onBack.onFailure(statusCode, error.getMessage());
			}
		});
	}

	/**
	 * 上传埋点数据
	 * 
	 * @param file
	 * @throws FileNotFoundException
	 */
	public void uploadStatics(File file, final OnAsyncResultListener onCallbace) throws FileNotFoundException {
		LogUtils.i(TAG, NetRequestParams.NetUr.uploadStatistics);
		// A missing or zero-length file fails at once with code 0 and no request; this callback
		// runs before the method returns.
		if (!file.exists() || file.length() <= 0) {
			onCallbace.onFailure(0, "");
			return;
		}
		RequestParams params = new RequestParams();
		// RequestParams.put with a File declares FileNotFoundException, which is why this method
		// declares it too; the existence check above does not cover a file removed between the
		// check and this call.
		params.put("file", file);
		LogUtils.i(TAG, params.toString());

		String length = "" + file.length();
		LogUtils.i(TAG, "文件是否存在：" + file.exists() + "，文件路径：" + file.getAbsolutePath() + ",长度：" + file.length() + ",:"
				+ length);
		getAsyncClient().post(NetRequestParams.NetUr.uploadStatistics, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = new String(responseBody);
				LogUtils.i(TAG, body);
				// The raw body goes to the listener unparsed even though the listener type is
				// generic, so the listener must accept a String.
				onCallbace.onSuccess(body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i(TAG, error.toString());
				// Status and error text are dropped; every upload failure reports 0 and an empty
				// message.
				onCallbace.onFailure(0, "");
			}
		});
	}

	/**
	 * 得到素材图片分类
	 * 
	 * @param listener
	 */
	public void getImgCategory(final OnAsyncResultListener<NewImageClassify> listener) {
		// No parameters and no caching; the category list is parsed by the proxy into
		// NewImageClassify.
		String url = NetRequestParams.NetUr.searhcMgCategory;
		LogUtils.i(TAG, url);
		final NetHttpClientUtilProxy<NewImageClassify> proxy = new NetHttpClientUtilProxy<NewImageClassify>(listener);
		getAsyncClient().get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String rsp = new String(responseBody);
				LogUtils.i(TAG, rsp);
				NewImageClassify result = new NewImageClassify();

				proxy.doOnSuccess(result, responseBody, new MWTCallback() {
					@Override
					public void success() {

					}

					@Override
					public void failure(MWTError error) {

					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}

	public void getcheckVer(String version, final OnAsyncResultListener<NewVer> listener) {
		// The version string the caller supplies is sent as a query value; what counts as newer is
		// decided by the server's NewVer response.
		String url = NetRequestParams.NetUr.Version + "?version=" + version;
		LogUtils.i(TAG, url);
		final NetHttpClientUtilProxy<NewVer> proxy = new NetHttpClientUtilProxy<NewVer>(listener);
		getAsyncClient().get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String rsp = new String(responseBody);
				LogUtils.i(TAG, rsp);
				NewVer result = new NewVer();

				proxy.doOnSuccess(result, responseBody, new MWTCallback() {
					@Override
					public void success() {

					}

					@Override
					public void failure(MWTError error) {

					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}

	public void getrcKey(final OnAsyncResultListener<RcKeyResult> listener) {
		// Fixed endpoint with no parameters; each call goes to the network.
		String url = NetRequestParams.NetUr.rcKeylist;

		LogUtils.i(TAG, url);
		final NetHttpClientUtilProxy<RcKeyResult> proxy = new NetHttpClientUtilProxy<RcKeyResult>(listener);
		getAsyncClient().get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String rsp = new String(responseBody);
				LogUtils.i(TAG, rsp);
				RcKeyResult result = new RcKeyResult();

				proxy.doOnSuccess(result, responseBody, new MWTCallback() {
					@Override
					public void success() {

					}

					@Override
					public void failure(MWTError error) {

					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}

	/**
	 * 首页搜索
	 * 
	 * @param listener
	 */
	public void getFoundImgCategory(final OnAsyncResultListener<FoundSearchData> listener) {
		String url = NetRequestParams.NetUr.Categorybig;
		LogUtils.i(TAG, url);
		final NetHttpClientUtilProxy<FoundSearchData> proxy = new NetHttpClientUtilProxy<FoundSearchData>(listener);
		getAsyncClient().get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String rsp = new String(responseBody);
				LogUtils.i(TAG, rsp);
				FoundSearchData result = new FoundSearchData();

				proxy.doOnSuccess(result, responseBody, new MWTCallback() {
					@Override
					public void success() {

					}

					@Override
					public void failure(MWTError error) {
						// Logs the proxy's error message under the tag "dsds"; the listener is
						// still informed by the proxy.
						Log.e("dsds", error.message);
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}

	public void getSearchsmall(final String parentId, final int pageNum, final int pageSize,
			final OnAsyncResultListener<SearchChildrenResult> onAsyncResultListener) {
		// parentId is always sent; paging follows the only-if-positive rule, so pageNum 0 and
		// pageSize 10 give "?parentId=X&pageSize=10".
		String url = NetRequestParams.NetUr.Categorysm + "?parentId=" + parentId;
		if (pageNum > 0) {
			url += "&pageNum=" + pageNum;
		}
		if (pageSize > 0) {
			url += "&pageSize=" + pageSize;
		}
		LogUtils.i(TAG, url);
		final NetHttpClientUtilProxy<SearchChildrenResult> proxy = new NetHttpClientUtilProxy<SearchChildrenResult>(
				onAsyncResultListener);
		asyncClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				SearchChildrenResult result = new SearchChildrenResult();
				proxy.doOnSuccess(result, responseBody, new MWTCallback() {

					@Override
					public void success() {
						getSearchsmall(parentId, pageNum, pageSize, onAsyncResultListener);
					}

					@Override
					public void failure(MWTError error) {
						Log.e("dfg", error.getMessage());
						getSearchsmall(parentId, pageNum, pageSize, onAsyncResultListener);
					}
				});

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network failures go to the proxy with the real status code and the error
				// message.
				proxy.doOnFailure(statusCode, error.getMessage());
			}
		});
	}

}
