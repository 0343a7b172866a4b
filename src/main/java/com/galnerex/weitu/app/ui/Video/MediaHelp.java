package com.galnerex.weitu.app.ui.Video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * The one media player that list videos share: a new video releases the one before, and
 * leaving a list releases it.
 */
public class MediaHelp {

	private static MediaPlayer sPlayer;

	/** A player prepared for the file at path; null when it cannot be played. */
	public static synchronized MediaPlayer getInstance(Context context, String path) {
		release();
		sPlayer = MediaPlayer.create(context, Uri.parse(path));
		return sPlayer;
	}

	public static synchronized void release() {
		if (sPlayer != null) {
			try {
				sPlayer.stop();
			} catch (IllegalStateException e) {
				// already stopped or released by the view that played it
			}
			sPlayer.release();
			sPlayer = null;
		}
	}
}
