/* Stand-in for the umeng social SDK (not served): a platform's sign-in handler, registered under its request code. */
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	protected final Context mContext;
	private final int mRequestCode;
	private final String mClientPackage;

	protected UMSsoHandler(Context context, int requestCode, String clientPackage) {
		mContext = context;
		mRequestCode = requestCode;
		mClientPackage = clientPackage;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** Whether the platform's own app is on this device. */
	public boolean isClientInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo(mClientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The stand-in starts no sign-in screen, so no sign-in result comes back here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
