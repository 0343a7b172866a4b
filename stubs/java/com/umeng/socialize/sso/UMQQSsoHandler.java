/* Stand-in for the umeng social SDK (not served): QQ sign-in handler (request code 5658). */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, 5658, "com.tencent.mobileqq");
	}
}
