package com.galnerex.weitu.app.protocol.service;

import android.content.Context;

import com.google.gson.Gson;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.ArticleUserListResult;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.recognitionService.HttpFoundManager;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncHttpResultListener;
import com.galnerex.weitu.app.protocol.recognitionService.OnAsyncResultListener;

/**
 * The signed-in user's own articles (drafts and published), parsed into protocol results.
 */
public class ArticleService {
	private static ArticleService articleService = null;
	private Context mContext;

	private ArticleService(Context context) {
		this.mContext = context;
	}

	/**
	 * Only the first caller's context is kept.
	 */
	public static ArticleService getInstall(Context context) {
		if (articleService == null) {
			articleService = new ArticleService(context);
		}
		return articleService;
	}

	/**
	 * One page of the user's articles. A reply with success false reaches onFailure with the
	 * server's code and msg; for an expired ticket (-3) that waits for the reset, and after a
	 * renewed ticket the same page is asked again instead.
	 */
	public void getArticleUserList(final int pageSize, final long pageNum,
			final OnAsyncResultListener<ArticleUserListResult> onCallbace) {
		HttpFoundManager.getInstall(mContext).getArticleUserList(pageSize, pageNum, new OnAsyncHttpResultListener() {

			@Override
			public void onSuccess(String json) {
				final ArticleUserListResult result;
				try {
					result = new Gson().fromJson(json, ArticleUserListResult.class);
				} catch (Exception e) {
					e.printStackTrace();
					onCallbace.onFailure(OnAsyncResultListener.JSON_Exception, "解析数据错误");
					return;
				}
				if (result == null) {
					onCallbace.onFailure(-1, "服务器错误");
					return;
				}
				ResetTicketService.getInstall(mContext).getResetTicket(result.code, new MWTCallback() {
					@Override
					public void success() {
						getArticleUserList(pageSize, pageNum, onCallbace);
					}

					@Override
					public void failure(MWTError e) {
						if (result.code == -3) {
							onCallbace.onFailure(result.code, result.msg);
						}
					}
				});
				if (result.success) {
					onCallbace.onSuccess(result);
				} else if (result.code != -3) {
					onCallbace.onFailure(result.code, result.msg);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				onCallbace.onFailure(code, msg);
			}

			@Override
			public void onCache(int code, String msg) {
			}
		});
	}
}
