/* Stand-in for the umeng social SDK (not served): WeChat sign-in handler (request code 10085). */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean mRefreshTokenAvailable = true;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(context, 10085, "com.tencent.mm");
	}

	public void setRefreshTokenAvailable(boolean available) {
		mRefreshTokenAvailable = available;
	}
}
