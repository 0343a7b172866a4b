package com.galnerex.umengshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.galnerex.weitu.app.protocol.recognitionService.NetRequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * The app's share helper over the umeng social service: pictures, posts, articles and invites go
 * out through one share board.
 */
public class UmengShareUtils {
	private static final String TAG = "UmengShareUtils";
	private static UmengShareUtils instance;

	private Context mContext;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private SocializeListeners.SnsPostListener mListener;

	private UmengShareUtils() {
	}

	/**
	 * One shared helper; each call keeps the caller's context, which the share board starts from.
	 */
	public static UmengShareUtils getInstall(Context context) {
		if (instance == null) {
			instance = new UmengShareUtils();
		}
		instance.mContext = context;
		return instance;
	}

	public UMSocialService getmController() {
		return mController;
	}

	/**
	 * The web page of a shared item on the server: type 0 a circle post's picture, 1 an event or its
	 * picture, 2 a picture from the picture detail list.
	 */
	public static String getTargetUrl(int type, String circleId, String activityId, String imageId) {
		return NetRequestParams.BASETURL + "share?type=" + type + "&circleId=" + circleId
				+ "&activityId=" + activityId + "&imageId=" + imageId;
	}

	/** Shares a title, a text, a picture link and the page link. */
	public void shareContentImageUri(String title, String content, String imageUrl, String targetUrl) {
		share(title, content, imageUrl == null ? null : new UMImage(mContext, imageUrl), targetUrl);
	}

	/**
	 * As above for an article (-1) or a video (4), whose picture is the thumbnail; all kinds go out
	 * the same way.
	 */
	public void shareContentImageUri(int type, String title, String content, String imageUrl, String targetUrl) {
		shareContentImageUri(title, content, imageUrl, targetUrl);
	}

	/** Shares a picture that is on the device. */
	public void sharLocalImage(Bitmap bitmap) {
		share(null, null, new UMImage(mContext, bitmap), null);
	}

	/**
	 * Invites friends to the app. The moments caption would title a moments post; the one share
	 * board here uses the caption.
	 */
	public void inviteFriends(String caption, String circleCaption, String content, String imageUrl, String targetUrl) {
		shareContentImageUri(caption, content, imageUrl, targetUrl);
	}

	private void share(String title, String content, UMImage image, String targetUrl) {
		BaseShareContent shareContent = new BaseShareContent();
		shareContent.setTitle(title);
		shareContent.setShareContent(content);
		shareContent.setShareImage(image);
		shareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(shareContent);
		if (mListener == null) {
			mListener = new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
					Log.i(TAG, "share " + platform + " answered " + stCode);
				}
			};
		}
		mController.openShare(mContext, mListener);
	}

	/** Hands a sign-in result that came back to a screen on to its platform's handler. */
	public void onShareActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** Drops the share listener when the screen goes. */
	public void cleanListener() {
		mListener = null;
	}
}
