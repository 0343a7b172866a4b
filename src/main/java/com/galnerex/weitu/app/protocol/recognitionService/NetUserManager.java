/*
 * Fetches user data with asynchronous GET requests from AsyncHttpClient and passes the response
 * text to a NetRequestParams.OnResultListener. Each method builds its own client and its URL from
 * NetRequestParams.NetUr, and reports the text with NETSUCCESS on status 200, null with NETSUCCESS
 * on any other success status, and null with NETERROR when the library reports a failure.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.HttpURLConnection;

import org.apache.http.Header;

/**
 * 类描述： 用户管理
 */
public class NetUserManager {
	private static final String TAG = "NetUserManager";

	public void getUserReginfo(final NetRequestParams.OnResultListener onResultListener) {

		// A new client per call, so no connection or setting is shared with other requests.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = NetRequestParams.NetUr.USERREGINFO;
		Log.i(TAG, url);
		// 40000 ms; getUserInfo sets no timeout and keeps the library default.
		client.setTimeout(40000);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == HttpURLConnection.HTTP_OK) {
					// Decoded with the platform default charset, which is UTF-8 on Android.
					String msg = new String(responseBody);
					onResultListener.onGetResult(msg, NetRequestParams.NETSUCCESS);
					Log.i(TAG, msg);
				} else {
					// Reached for a success status other than 200, e.g. 204, so callers must
					// handle a null obj even when WHAT is NETSUCCESS.
					onResultListener.onGetResult(null, NetRequestParams.NETSUCCESS);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				onResultListener.onGetResult(null, NetRequestParams.NETERROR);
			}
		});

	}

	/**
	 * 查询个人信息
	 */
	public void getUserInfo(final NetRequestParams.OnResultListener onResultListener) {

		AsyncHttpClient client = new AsyncHttpClient();
		String url = NetRequestParams.NetUr.QUERYINFO;
		Log.i(TAG, url);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == HttpURLConnection.HTTP_OK) {
					String msg = new String(responseBody);
					onResultListener.onGetResult(msg, NetRequestParams.NETSUCCESS);
					Log.i(TAG, msg);
				} else {
					// Same as in getUserReginfo: a non-200 success status still reports
					// NETSUCCESS, with null as obj.
					onResultListener.onGetResult(null, NetRequestParams.NETSUCCESS);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				onResultListener.onGetResult(null, NetRequestParams.NETERROR);
			}

		});

	}
}
