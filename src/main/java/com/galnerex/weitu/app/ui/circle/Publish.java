package com.galnerex.weitu.app.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galnerex.weitu.app.ui.user.LocalAlbumActivity;

/**
 * Opens the local album to pick pictures for publishing.
 */
public class Publish {

	/**
	 * @param title      title of the album screen
	 * @param sourceInfo what the picked pictures are for, read by the album as "com.galnerex.sourceInfo"
	 */
	public static void publishPicture(Context context, String title, int sourceInfo) {
		Intent intent = new Intent(context, LocalAlbumActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("com.galnerex.sourceInfo", sourceInfo);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Pictures for a topic: the album hands "TOPICID" on to the upload screen. */
	public static void publishTopicPicture(Context context, long topicId) {
		Intent intent = new Intent(context, LocalAlbumActivity.class);
		intent.putExtra("title", "发布图片");
		intent.putExtra("TOPICID", topicId + "");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
