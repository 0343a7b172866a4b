/* Stand-in for the umeng social SDK (not served): the shared config that keeps the sign-in handlers by request code. */
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private static final SocializeConfig sConfig = new SocializeConfig();
	private final SparseArray<UMSsoHandler> mHandlers = new SparseArray<UMSsoHandler>();
	private boolean mShowToast = true;

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		mHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler registered for this request code, or null. */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return mHandlers.get(requestCode);
	}

	public void closeToast() {
		mShowToast = false;
	}

	public boolean isShowToast() {
		return mShowToast;
	}
}
