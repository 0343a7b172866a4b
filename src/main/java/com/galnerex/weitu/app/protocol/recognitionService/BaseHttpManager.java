/*
 * Gives HTTP managers one static AsyncHttpClient shared by every instance. The constructor stores
 * the context, opens an ACache only for a non-null context, then configures the client on first
 * construction with a timeout, the cookie store and a device user agent; later instances reuse it
 * as is.
 */
package com.galnerex.weitu.app.protocol.recognitionService;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.galnerex.weitu.app.utils.AndroidDeviceInfoUtil;
import com.galnerex.weitu.app.utils.CookieStoreManager;

import org.afinal.simplecache.ACache;

public abstract class BaseHttpManager {

	@SuppressWarnings("unused")
	private static final String TAG = "BaseHttpManager";

	private boolean isCookie = true;

	protected CookieStoreManager mCookieStoreManager;

	protected static AsyncHttpClient asyncClient;

	protected Context mContext;

	public BaseHttpManager(Context ctx) {
		this.mContext = ctx;
		if (ctx != null)
			mAcache = ACache.get(ctx);
		mCookieStoreManager = CookieStoreManager.getInstall(mContext);
		setMyCookieStore();

	}

	protected void setMyCookieStore() {
		if (asyncClient == null) {
			// Ticket and device cookies are added before the store is attached, so the first
			// requests carry them.
			asyncClient = new AsyncHttpClient(false, 80, 443);
			// Must follow creation, since setTimeout does nothing while the client is null; 1000 *
			// 4 gives 4000 ms.
			setTimeout(1000 * 4);
			mCookieStoreManager.addMyTickietCookie();
			mCookieStoreManager.addMydevice();
			if (asyncClient != null) {
				asyncClient.setCookieStore(mCookieStoreManager.getMyCookieStore());
				asyncClient.setUserAgent(getAgent());
			}
		}
	}

	protected AsyncHttpClient getAsyncClient() {
		if (asyncClient == null)
			asyncClient = new AsyncHttpClient(false, 80, 443);
		return asyncClient;
	}

	protected ACache mAcache;

	public void setIsCookie(boolean isCookie) {
		this.isCookie = isCookie;
	}

	/**
	 * 
	 * 得到用户代理
	 * 
	 */
	protected String getAgent() {
		// Each field ends with ";", and manufacturer and model are joined by a space.
		String uaStr = "";
		uaStr += AndroidDeviceInfoUtil.getVersion(mContext) + ";";
		uaStr += AndroidDeviceInfoUtil.getManufacturer() + " "
				+ AndroidDeviceInfoUtil.getModel(mContext) + ";";
		uaStr += AndroidDeviceInfoUtil.getHardWare() + ";";
		uaStr += "Android " + AndroidDeviceInfoUtil.getRelease(mContext) + ";";// Android 设备系统版本
		uaStr += AndroidDeviceInfoUtil.getLanguae(mContext) + ";";
		return uaStr;
	}

	public void setTimeout(int timeout) {
		if (asyncClient != null)
			asyncClient.setTimeout(timeout);
	}

}
