package com.galnerex.weitu.app.ui.qupaicustomuidemo.session;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

/**
 * Settings of one recording session: where the recorded video and its cover are written.
 */
public class VideoSessionClientFactoryImpl implements Serializable {

	private static final String DIR = "video";

	/** A new, not yet existing file for a video of the given extension, e.g. "mp4". */
	public File createOutputFile(Context context, String extension) {
		File dir = context.getExternalFilesDir(DIR);
		if (dir == null) {
			dir = new File(context.getFilesDir(), DIR);
		}
		dir.mkdirs();
		return new File(dir, "video_" + System.currentTimeMillis() + "." + extension);
	}
}
