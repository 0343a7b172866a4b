package com.galnerex.weitu.app.protocol.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnerex.weitu.app.protocol.recognitionService.HomeManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;

/**
 * Home and discover page data, parsed into protocol results.
 */
public class HomeService {
	private static HomeService homeService = null;
	private Context mContext;

	private HomeService(Context context) {
		this.mContext = context;
	}

	/**
	 * Only the first caller's context is kept.
	 */
	public static HomeService getInstall(Context context) {
		if (homeService == null) {
			homeService = new HomeService(context);
		}
		return homeService;
	}

	/**
	 * The home page blocks. Offline, the last stored reply is handed to onCache first.
	 */
	public void getHomeIndex(final OnAsyncResultListener<HomeIndexVoReusult> onCallbace) {
		HomeManager.getInstall(mContext).getHomeIndexv1(new OnAsyncHttpResultListener() {

			@Override
			public void onSuccess(String json) {
				HomeIndexVoReusult result = parse(json);
				if (result == null) {
					onCallbace.onFailure(OnAsyncResultListener.JSON_Exception, "解析数据错误");
				} else if (result.success) {
					onCallbace.onSuccess(result);
				} else {
					onCallbace.onFailure(result.code, result.msg);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				onCallbace.onFailure(code, msg);
			}

			@Override
			public void onCache(int code, String json) {
				HomeIndexVoReusult result = parse(json);
				if (result != null) {
					onCallbace.onCache(code, result);
				}
			}
		});
	}

	private static HomeIndexVoReusult parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, HomeIndexVoReusult.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * One page of the home page's bottom picture grid.
	 */
	public void getHomebottom(int pageNum, int pageSize, OnAsyncResultListener<HomeStaggeredResult> onCallbace) {
		HomeManager.getInstall(mContext).getHomebottom(pageNum, pageSize, onCallbace);
	}
}
