/* Stand-in for xUtils 2 (not served): the callbacks of one HttpUtils request, all on the main thread. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	private String mRequestUrl;

	public void onStart() {
	}

	/** Bytes so far of total (-1 when the server gives no length). */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public String getRequestUrl() {
		return mRequestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		mRequestUrl = requestUrl;
	}
}
