/*
 * Turns raw response text into a CodeData subclass with Gson and reports it to an
 * OnAsyncResultListener. A negative code asks ResetTicketService for a new ticket, at most three
 * times per proxy; any other code counts as success and, when caching is on, the text is stored in
 * ACache under the result class's simple name. doOnCache replays that stored text through the same
 * parsing path, so cached data reaches onSuccess rather than onCache. The Gson instance is static
 * and shared by all proxies.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galnerex.weitu.app.MWTConfig;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.protocol.MWTError;
import com.galnerex.weitu.app.protocol.service.CodeData;
import com.galnerex.weitu.app.protocol.service.ResetTicketService;
import com.galnerex.weitu.app.utils.LogUtils;

import org.afinal.simplecache.ACache;

public class NetHttpClientUtilProxy<T extends CodeData> {
	private OnAsyncResultListener<T> mOnAsyncResultListener;
	private static final String TAG = "NetHttpClientUtilProxy";
	private NetHttpClientUtilProxy proxy;// 代理
	private ACache mCache;
	private boolean onCache;
	private Context mContext;

	/**
	 * mCache is always null at this point, so the cache always comes from MWTConfig's context;
	 * mContext is kept only for ResetTicketService.
	 */
	public NetHttpClientUtilProxy(Context mContext, OnAsyncResultListener<T> mOnAsyncResultListener, boolean onCache) {
		this.mOnAsyncResultListener = mOnAsyncResultListener;
		ticketRequestNumber = 0;
		if (mGson == null) {
			mGson = new Gson();
		}
		this.onCache = onCache;
		this.mContext = mContext;
		if (mCache == null) {
			mCache = ACache.get(MWTConfig.getInstance().getContext());
		}
	}

	/**
	 * This form leaves onCache false and mCache and mContext null, so nothing is cached and
	 * doOnCache always reports onCache(-1, null).
	 */
	public NetHttpClientUtilProxy(OnAsyncResultListener<T> mOnAsyncResultListener) {
		this.mOnAsyncResultListener = mOnAsyncResultListener;
		ticketRequestNumber = 0;
		if (mGson == null) {
			mGson = new Gson();
		}
	}

	private static Gson mGson;

	public void doOnSuccess(final T t, byte[] responseBody, final MWTCallback onTickeCallback) {
		// Decodes with the platform default charset, UTF-8 on Android; a null body throws here,
		// outside doReusult's try.
		String msg = new String(responseBody);
		LogUtils.i(TAG, msg);
		doReusult(t, msg, false, onTickeCallback);
	}

	// 记录tickit请求的次数
	private int ticketRequestNumber;

	private void doReusult(final T t, String msg, boolean isAsync, final MWTCallback onTickeCallback) {
		try {
			// t only supplies the runtime class to parse into; its own field values are ignored.
			T base = (T) mGson.fromJson(msg, t.getClass());
			if (base != null) {
				// 0表示成功，负数时重新获取ticket
				if (base.code < 0) {
					// The count is reset only by the constructors, so it spans every response on
					// this proxy: negative responses one to three each request a ticket, and the
					// fourth fails without a request.
					ticketRequestNumber++;
					if (ticketRequestNumber > 3) {
						if (mOnAsyncResultListener != null) {
							mOnAsyncResultListener.onFailure(0, "获取tickiet失败");
						}
					} else {
						// 重新获取ticket，超过三次不再请求
						ResetTicketService.getInstall(mContext).getResetTicket(base.code, new MWTCallback() {

							@Override
							public void success() {
								// A successful reset only forwards to onTickeCallback; the
								// listener hears nothing from this path.
								if (onTickeCallback != null) {
									onTickeCallback.success();
								}
							}

							@Override
							public void failure(MWTError e) {
								// Reads the count when the reset fails, not when it was requested,
								// so if further negative responses pushed it past 3 in the
								// meantime, no failure is reported.
								if (ticketRequestNumber == 3) {
									if (mOnAsyncResultListener != null) {
										mOnAsyncResultListener.onFailure(0, "获取tickiet失败" + e.getMessage());
									}
								} else if (ticketRequestNumber < 3) {
									if (mOnAsyncResultListener != null) {
										// 如果小于三次就直接回调错误信息
										mOnAsyncResultListener.onFailure(0, e.getMessage());
									}
								}
							}
						});
					}
				} else {
					if (onCache && mCache != null) {
						// One slot per result class: a later success with the same class
						// overwrites the earlier text.
						mCache.put(t.getClass().getSimpleName(), msg);
					}
					if (mOnAsyncResultListener != null) {
						mOnAsyncResultListener.onSuccess(base);
					}
				}
			} else {
				if (mOnAsyncResultListener != null) {
					mOnAsyncResultListener.onFailure(0, "数据解析为空");
				}
			}
		} catch (Exception e) {
			// Catches exceptions from Gson and also from listener callbacks run inside the try,
			// reporting both with code 4444.
			if (mOnAsyncResultListener != null) {
				mOnAsyncResultListener.onFailure(4444, e.getMessage());
			}
		}
	}

	public void doOnFailure(int statusCode, String e) {
		if (mOnAsyncResultListener != null) {
			mOnAsyncResultListener.onFailure(statusCode, e);
		}
	}

	public void doOnCache(T t, MWTCallback onTickeCallback) {
		if (onCache) {
			String cacheString = null;
			String key = t.getClass().getSimpleName();
			if (mCache != null) {
				cacheString = mCache.getAsString(key);
			}
			if (TextUtils.isEmpty(cacheString)) {
				if (mOnAsyncResultListener != null) {
					mOnAsyncResultListener.onCache(-1, null);
				}
			} else {
				if (mOnAsyncResultListener != null) {
					// A cached negative code would start a ticket reset just like a live response.
					doReusult(t, cacheString, true, onTickeCallback);
				}
			}
		} else {
			if (mOnAsyncResultListener != null) {
				mOnAsyncResultListener.onCache(-1, null);
			}
		}

	}

}
