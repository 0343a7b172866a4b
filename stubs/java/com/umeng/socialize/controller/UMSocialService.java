/*
 * Stand-in for the umeng social SDK (not served). QQ and WeChat sign-in is a sign-in service that is
 * not rebuilt: every sign-in reports an error and no profile. Sharing hands the text, link and picture
 * to Android's own share sheet (ACTION_SEND).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	public static final int ST_CODE_SUCCESSED = 200;
	public static final int ST_CODE_ERROR = 40000;

	private final SocializeEntity mEntity;
	private BaseShareContent mShareContent;

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareMedia(BaseShareContent content) {
		mShareContent = content;
	}

	/** Sign-in: there is no sign-in service here, so it never happens. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		listener.onError(new SocializeException(platform + " sign-in is not available"), platform);
	}

	/** No one is signed in, so there is no profile. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(ST_CODE_ERROR, null);
	}

	/** Shares the content set last, aimed at one platform. */
	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		share(context, platform, listener);
	}

	/** Shares the content set last, letting the user pick where. */
	public void openShare(Context context, SocializeListeners.SnsPostListener listener) {
		share(context, null, listener);
	}

	private void share(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		int code = ST_CODE_ERROR;
		BaseShareContent content = mShareContent;
		if (content != null) {
			Intent send = new Intent(Intent.ACTION_SEND);
			StringBuilder text = new StringBuilder();
			append(text, content.getShareContent());
			append(text, content.getTargetUrl());
			UMImage image = content.getShareImage();
			Uri stream = image == null ? null : image.toShareUri(context);
			if (stream != null) {
				send.setType("image/*");
				send.putExtra(Intent.EXTRA_STREAM, stream);
				send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				send.setType("text/plain");
				if (image != null) {
					append(text, image.getImageUrl());
				}
			}
			if (!TextUtils.isEmpty(content.getTitle())) {
				send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
			}
			send.putExtra(Intent.EXTRA_TEXT, text.toString());
			Intent chooser = Intent.createChooser(send, platform == null ? null : platform.name());
			if (!(context instanceof Activity)) {
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(chooser);
				code = ST_CODE_SUCCESSED;
			} catch (ActivityNotFoundException e) {
				code = ST_CODE_ERROR;
			}
		}
		if (code != ST_CODE_SUCCESSED && getConfig().isShowToast()) {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
		if (listener != null) {
			listener.onComplete(platform, code, mEntity);
		}
	}

	private static void append(StringBuilder text, String part) {
		if (!TextUtils.isEmpty(part)) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(part);
		}
	}
}
