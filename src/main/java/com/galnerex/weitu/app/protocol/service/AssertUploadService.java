package com.galnerex.weitu.app.protocol.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.AssertUploadResult;
import com.galnerex.weitu.app.protocol.AvaterData;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.VideoAndSort;
import com.galnerex.weitu.app.protocol.recognitionService.BaseHttpManager;
import com.galnerex.weitu.app.protocol.recognitionService.NetHttpClientUtilProxy;
import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;
import com.galnerex.weitu.app.utils.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Uploads of picture, avatar and video files as multipart posts (field "file", the video's
 * thumbnail as "file1"), on the shared client that carries the ticket cookie.
 */
public class AssertUploadService {
	private static final String TAG = "AssertUploadService";
	private static AssertUploadService assertUploadService = null;

	/** First stored file of the last picture upload, null until one succeeds. */
	private AvaterData mAssertData;

	private AssertUploadService() {
	}

	public static AssertUploadService getInstall() {
		if (assertUploadService == null) {
			assertUploadService = new AssertUploadService();
		}
		return assertUploadService;
	}

	/** Gives access to the client shared by the http managers. */
	private static class Client extends BaseHttpManager {
		Client(Context context) {
			super(context);
		}

		AsyncHttpClient get() {
			return getAsyncClient();
		}
	}

	public AvaterData getmAssertData() {
		return mAssertData;
	}

	/**
	 * Uploads a picture. On a reply the body goes to onSuccess and getmAssertData holds its first
	 * stored file (null when the reply holds none).
	 */
	public void uploadFile(Context context, String path, final OnAsyncHttpResultListener onCallbace) {
		mAssertData = null;
		post(context, NetRequestParams.NetUr.uploadPic, path, new OnAsyncHttpResultListener() {
			@Override
			public void onSuccess(String body) {
				try {
					AssertUploadResult result = new Gson().fromJson(body, AssertUploadResult.class);
					if (result != null && result.success && result.data != null && !result.data.isEmpty()) {
						mAssertData = result.data.get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onCallbace.onSuccess(body);
			}

			@Override
			public void onCache(int code, String msg) {
			}

			@Override
			public void onFailure(int code, String msg) {
				onCallbace.onFailure(code, msg);
			}
		});
	}

	/** Uploads an avatar picture; the body goes to onSuccess as it is. */
	public void uploadHeadPic(Context context, String path, OnAsyncHttpResultListener onCallbace) {
		post(context, NetRequestParams.NetUr.uploadAvatar, path, onCallbace);
	}

	private void post(Context context, String url, String path, final OnAsyncHttpResultListener onCallbace) {
		RequestParams params = new RequestParams();
		try {
			params.put("file", new File(path));
		} catch (FileNotFoundException | NullPointerException e) {
			// answered later on the main thread, as the client answers: the caller sets its listener first
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onCallbace.onFailure(-1, "文件不存在");
				}
			});
			return;
		}
		LogUtils.i(TAG, url + " " + path);
		new Client(context).get().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String body = responseBody == null ? "" : new String(responseBody);
				LogUtils.i(TAG, body);
				onCallbace.onSuccess(body);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				onCallbace.onFailure(statusCode, error == null ? "" : error.getMessage());
			}
		});
	}

	/**
	 * Uploads a video with its thumbnail picture (left out when thumbPath names no file). The
	 * reply is parsed into VideoAndSort; a renewed ticket sends the upload again.
	 */
	public void uploadVedio(final Context context, final String path, final String thumbPath,
			final OnAsyncResultListener<VideoAndSort> onCallbace) {
		sendVedio(context, path, thumbPath, new NetHttpClientUtilProxy<VideoAndSort>(context, onCallbace, false));
	}

	private void sendVedio(final Context context, final String path, final String thumbPath,
			final NetHttpClientUtilProxy<VideoAndSort> proxy) {
		RequestParams params = new RequestParams();
		try {
			params.put("file", new File(path));
			if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).isFile()) {
				params.put("file1", new File(thumbPath));
			}
		} catch (FileNotFoundException e) {
			proxy.doOnFailure(-1, "文件不存在");
			return;
		}
		new Client(context).get().post(NetRequestParams.NetUr.uploadVedio, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				proxy.doOnSuccess(new VideoAndSort(), responseBody == null ? new byte[0] : responseBody,
						new MWTCallback() {
							@Override
							public void success() {
								sendVedio(context, path, thumbPath, proxy);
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
