package com.galnerex.weitu.app.ui.common;

import android.content.Context;
import android.content.Intent;

import com.galnerex.weitu.app.protocol.CircleCommentContentData;
import com.galnerex.weitu.app.ui.found.MWTContentActivity;

/**
 * Opens the page that a circle post's activity flag links to.
 */
public class CircleFramgetUtils {

	/** The flag's source names the page; the post gives the text and picture to share. */
	public static void startAdActivity(Context context, CircleCommentContentData data) {
		Intent intent = new Intent(context, MWTContentActivity.class);
		intent.putExtra("content", data.summary);
		intent.putExtra("contentUrl", data.source.sourcePage);
		intent.putExtra("shareUrl", data.source.sourcePage);
		intent.putExtra("SOURCE", 4);
		intent.putExtra("imageUrl", data.url);
		intent.putExtra("caption", data.source.tag);
		context.startActivity(intent);
	}
}
